/*
 * Launches MainActivity once through the harness and checks the startup effects. The engine must
 * have logged a controller connection, the notification helper must exist, AlarmSysService must
 * have been started, and the window must keep the screen on with a translucent status bar.
 */
package com.syrador.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Harness;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void theGameLaunches() throws Exception {
		MainActivity main = Harness.launch();

		assertTrue(Cocos2dxHelper.lines.contains("engine connectController 0"));
		assertNotNull(MainActivity.getMyNotification());
		assertEquals(AlarmSysService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The window flags are a bitmask, so each flag is tested by masking rather than by
		// equality.
		int flags = main.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
	}
}
