package cn.mividor.mobile.module;

public class GyyxConfig {
	public static String SIGN_TYPE = "MD5";
}
