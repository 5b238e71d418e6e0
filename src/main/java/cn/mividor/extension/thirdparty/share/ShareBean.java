/*
 * Holds one share request: channel, type, text, image bytes, web, video and voice URLs, and a log
 * code. It is Serializable so it can travel as an Intent extra, which is how ShareActivity
 * receives it. getFunction tags every bean as SHARE for the IGyyxBaseBean interface. Channel and
 * log-code accessors are package-private, so only classes in this package can set or read them.
 */
package cn.mividor.extension.thirdparty.share;

import cn.mividor.extension.thirdparty.GyyxFunctionEnum;
import cn.mividor.extension.thirdparty.IGyyxBaseBean;
import cn.mividor.extension.thirdparty.share.ShareContent.ShareChannl;
import cn.mividor.extension.thirdparty.share.ShareContent.ShareType;

import java.io.Serializable;

public class ShareBean implements IGyyxBaseBean,Serializable{
	private static final long serialVersionUID = 1L;
	private ShareChannl shareChannl;
	private ShareType shareType;
	private String shareText;	//文字内容
	/**
	 * Images are held as byte arrays, which serialize with the bean when it is sent through an
	 * Intent.
	 */
	private byte[] shareDrawable;		
	private byte[] shareMediaDrawable;		//多媒体分享上面的小图片
	private String shareUrl;			//分享网页的url链接
	private String shareVideo;			//视频的URL
	private String shareVoice;
	private String logCode;
	
	public String getShareText() {
		return shareText;
	}
	public void setShareText(String shareText) {
		this.shareText = shareText;
	}
	public byte[] getShareDrawable() {
		return shareDrawable;
	}
	public void setShareDrawable(byte[] shareDrawable) {
		this.shareDrawable = shareDrawable;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getShareVideo() {
		return shareVideo;
	}
	public void setShareVideo(String shareVideo) {
		this.shareVideo = shareVideo;
	}
	public String getShareVoice() {
		return shareVoice;
	}
	public void setShareVoice(String shareVoice) {
		this.shareVoice = shareVoice;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	ShareChannl getShareChannl() {
		return shareChannl;
	}
	void setShareChannl(ShareChannl shareChannl) {
		this.shareChannl = shareChannl;
	}
	public ShareType getShareType() {
		return shareType;
	}
	public void setShareType(ShareType shareType) {
		this.shareType = shareType;
	}
	public byte[] getShareMediaDrawable() {
		return shareMediaDrawable;
	}
	public void setShareMediaDrawable(byte[] shareMediaDrawable) {
		this.shareMediaDrawable = shareMediaDrawable;
	}
	
	void setLogCode(String logCode) {
		this.logCode = logCode;
	}
	
	/**
	 * An unset log code falls back to ShareContent.shareCode, read on each call. If that field
	 * changes, beans without their own code report the new value.
	 */
	String getLogCode() {
		return logCode==null?ShareContent.shareCode:logCode;
	}
	/**
	 * Fixed for every instance, whatever channel or type is set.
	 */
	@Override
	public GyyxFunctionEnum getFunction() {
		return GyyxFunctionEnum.SHARE;
	}
}
