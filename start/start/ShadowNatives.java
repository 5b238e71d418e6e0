/*
 * The start's shadows of the native methods the project's own classes declare (ZBarUtil's and
 * GPSUtil's): each prints one line ("engine <name> <argument>"), as the engine stand-ins do.
 */
package start;

import cn.dalvezo.effectxengine.GPSUtil;
import cn.syrador.zbar.ZBarUtil;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public final class ShadowNatives {

	private ShadowNatives() {
	}

	static void reached(String line) {
		Cocos2dxHelper.lines.add(line);
		System.out.println(line);
	}

	@Implements(ZBarUtil.class)
	public static class ShadowZBarUtil {

		@Implementation
		protected static void nativeScanQRcode(String content) {
			reached("engine nativeScanQRcode " + content);
		}
	}

	@Implements(GPSUtil.class)
	public static class ShadowGPSUtil {

		@Implementation
		protected static void nativeLBSError(String error) {
			reached("engine nativeLBSError " + error);
		}

		@Implementation
		protected static void nativeLBSOpen(String ret) {
			reached("engine nativeLBSOpen " + ret);
		}
	}
}
