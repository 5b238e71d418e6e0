/*
 * Collects the constants and enums used by the share classes: app keys, Weibo redirect and
 * permission scope, the default log code, share types, error codes and the implementation class
 * name for each channel.
 */
package cn.mividor.extension.thirdparty.share;

public class ShareContent {
	public static final String WECHAT_APP_ID="YOUR_WECHAT_APP_ID";
	static final String WEIBO_APP_KEY="YOUR_WEIBO_APP_KEY";
	static final String WEIBO_REDIRECT_URL="http://www.sina.com";
	/**
	 * Weibo permissions are given as one comma-separated string with no spaces.
	 */
	static final String WEIBO_SCOPE="email,direct_messages_read,direct_messages_write,"+
		"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+
		"follow_app_official_microblog,"+ "invitation_write";
	/**
	 * Public and mutable, with a default of "0". It serves as the log code for any ShareBean whose
	 * own code is null.
	 */
	public static String shareCode="0";
	public enum ShareType{
		TEXT,
		PIC,  	//单图
		VIDEO,
		WEB,
		MUSIC
	}
	public enum ShareError{
		/**
		 * Each error pairs a numeric code (1001 or 1002) with a message.
		 */
		NOFACTORY(1001,"SDK没有分享功能"),NOCHANNEL(1002,"SDK不支持此分享渠道");
		private int errorCode;
		private String errorMes;
		private ShareError(int errorCode,String errorMes){
			this.errorCode=errorCode;
			this.errorMes=errorMes;
		}
		public int getErrorCode(){
			return errorCode;
		}
		public String getErrorMes(){
			return errorMes;
		}
	}
	public enum ShareChannl{
		/**
		 * Both WeChat channels name the same Share4WeChat class, so one implementation serves
		 * both.
		 */
		WEIBO("Share4WeiBo"),WECHAT("Share4WeChat"),WECHAT_TIMELINE("Share4WeChat");
		private String className;
		private ShareChannl(String className){
			this.className=className;
		}
		public String getClassName(){
			return className;
		}
	}
}
