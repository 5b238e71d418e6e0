/*
 * Holds one game's client settings, read once from a JSON object. optString gives an empty string
 * when appId, appKey or platformIdMd5 is missing, while extendId falls back to "0" and orientation
 * to "landscape". The getters only return what the constructor stored, so the client id and key
 * getters always match the app id and key getters.
 */
package cn.mividor.extension.common;

import org.json.JSONObject;

/**
 * 游戏的配置参数，来自assets中的gyyx_config.json。appId即clientId，appKey即clientKey。
 */
public class GyyxConfigParameters {
	private String appId;
	private String appKey;
	private String platformIdMd5;
	private String extendId;
	private String oriention;

	public GyyxConfigParameters(JSONObject config) {
		appId = config.optString("appId");
		appKey = config.optString("appKey");
		platformIdMd5 = config.optString("platformIdMd5");
		extendId = config.optString("extendId", "0");
		oriention = config.optString("orientation", "landscape");
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getClientId() {
		return appId;
	}

	public String getClientKey() {
		return appKey;
	}

	public String getPlatformIdMd5() {
		return platformIdMd5;
	}

	/** "0"表示没有扩展渠道 */
	public String getExtendId() {
		return extendId;
	}

	/** "portrait"或"landscape" */
	public String getOriention() {
		return oriention;
	}
}
