package cn.mividor.mobile.zjfk;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
