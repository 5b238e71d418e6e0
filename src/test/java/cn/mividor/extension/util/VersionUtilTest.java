/*
 * Checks that only a listed Wi-Fi MAC address turns on debug mode. Debug mode shows the version
 * toast and lets Log2File write to a file. Setup resets the VersionUtil and FileUtil statics, so
 * each test starts as a new device.
 */
package cn.mividor.extension.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.syrador.gyyx.PlatformGYYX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import start.Harness;

@RunWith(RobolectricTestRunner.class)
public class VersionUtilTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Harness.launch();
		PlatformGYYX.platformInitEx(1);
		Harness.settle();
		// Each test is a new device: forget the singletons the last one made.
		for (String name : new String[] { "versionUtil", "isDeBug" }) {
			java.lang.reflect.Field f = VersionUtil.class.getDeclaredField(name);
			f.setAccessible(true);
			// Reflection reaches the private statics. versionUtil becomes null so that getInstance
			// builds a new one, and isDeBug returns to off.
			f.set(null, name.equals("isDeBug") ? (Object) false : null);
		}
		java.lang.reflect.Field f = FileUtil.class.getDeclaredField("fileUtil");
		f.setAccessible(true);
		f.set(null, null);
	}

	private void mac(String mac) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The address reaches the app through the WifiManager's connection info.
		shadowOf(info).setMacAddress(mac);
		shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(info);
	}

	@Test
	public void listedDeviceDebugsAndLogsToFile() throws Exception {
		// Listed in the code's list in upper case; the device reports it in lower case.
		mac("4c:8b:ef:37:ca:7e");
		VersionUtil.getInstance(activity).showVersion();
		assertTrue(VersionUtil.deBug());
		// The toast from showVersion is the most recent one.
		assertEquals("统一SDK版本号：1.12.3", Harness.toasts().get(Harness.toasts().size() - 1));
		File file = new File(FileUtil.getInstanse().getFilePath(), "gylog.txt");
		Log2File log = Log2File.getInstanse(activity);
		log.init("gylog.txt");
		log.appendContext("first");
		log.appendContext("second");
		// Each appendContext call writes one line, in call order.
		assertEquals(List.of("first", "second"), Files.readAllLines(file.toPath()));
	}

	@Test
	public void otherDeviceGivesNoLogger() {
		mac("02:00:00:00:00:01");
		// With an address that is not listed, no logger is made and debug stays off.
		assertNull(Log2File.getInstanse(activity));
		assertFalse(VersionUtil.deBug());
	}
}
