package cn.mividor.mobile.pay.baidu;

/**
 * 百度钱包的商户配置。
 */
public class PartnerConfig {
	/** 商户号 */
	public static final String PARTNER_ID = "1000000001";
	/** 商户的MD5密钥 */
	public static final String MD5_PRIVATE = "gyyxbaidupaykey";
}
