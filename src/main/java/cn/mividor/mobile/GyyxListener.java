/*
 * Mobile SDK callbacks; unlike the extension listener, errors arrive as a GyyxError rather than a
 * Bundle.
 */
package cn.mividor.mobile;

import android.os.Bundle;

public interface GyyxListener {
	void onComplete(Bundle values);

	void onError(GyyxError error);

	void onCancel();

	void onException(Exception exception);
}
