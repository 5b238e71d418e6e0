/*
 * Login channels. name() is the value stored in the channel column.
 */
package cn.mividor.mobile.module.channel.login;

public enum LoginEnum {
	WEIBO,
	WECHAT
}
