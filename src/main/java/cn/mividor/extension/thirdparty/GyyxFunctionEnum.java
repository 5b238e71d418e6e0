/*
 * Lists the third-party functions a bean can name; SHARE is the only one.
 */
package cn.mividor.extension.thirdparty;

public enum GyyxFunctionEnum {
	SHARE
}
