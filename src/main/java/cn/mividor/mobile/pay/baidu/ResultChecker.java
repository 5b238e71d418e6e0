package cn.mividor.mobile.pay.baidu;

/**
 * 验证百度钱包返回结果的签名。
 * 结果形如 statecode={0};order_no={...};notify={字段&sign=签名}，
 * 签名是 MD5(字段&key=商户密钥)。
 */
public class ResultChecker {
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	public static int checkSign(String payDesc) {
		int start = payDesc.indexOf("notify={");
		int end = payDesc.lastIndexOf("}");
		if (start < 0 || end < start) {
			return RESULT_INVALID_PARAM;
		}
		String notify = payDesc.substring(start + "notify={".length(), end);
		int signAt = notify.lastIndexOf("&sign=");
		if (signAt < 0) {
			return RESULT_INVALID_PARAM;
		}
		String sign = notify.substring(signAt + "&sign=".length());
		String content = notify.substring(0, signAt);
		if (sign.equalsIgnoreCase(BaiduMD5.toMD5(content + "&key=" + PartnerConfig.MD5_PRIVATE))) {
			return RESULT_CHECK_SIGN_SUCCEED;
		}
		return RESULT_CHECK_SIGN_FAILED;
	}
}
