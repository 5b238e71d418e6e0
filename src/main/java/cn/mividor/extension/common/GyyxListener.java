/*
 * Reports one outcome per call: a result Bundle, an error Bundle, a cancel, or a raised exception.
 */
package cn.mividor.extension.common;

import android.os.Bundle;

/**
 * 统一SDK回调。错误Bundle带"code"和"err_message"。
 */
public interface GyyxListener {
	void onComplete(Bundle params);

	void onError(Bundle params);

	void onCancel();

	void onException(Exception e);
}
