/*
 * Lets a caller register a listener for one named event, chosen by the flag string.
 */
package cn.mividor.extension.common;

public interface ISetExtendListener {
	/**
	 * flag："logout"、"postive"、"login"
	 */
	void setExtendListener(String flag, GyyxListener listener);
}
