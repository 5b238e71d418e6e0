/*
 * Checks the static calls the game makes into DeviceInfo and Cocos2dxZip, under Robolectric,
 * against a freshly launched MainActivity. It covers device strings and deep links, a scheduled
 * notification alarm, GPS updates, and reading an entry from a zip asset. Each test gets its own
 * launch from the harness, which clears the recorded intents and engine lines. After each
 * asynchronous call the test runs the main looper with settle or waitFor, then asserts on the
 * platform shadows.
 */
package com.syrador.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxZip;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;

import java.nio.charset.StandardCharsets;

import start.Harness;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	private MainActivity main;

	@Before
	public void launch() {
		// Each launch starts a new server and clears the recorded lists, so one test never sees
		// another's intents or engine lines.
		main = Harness.launch();
	}

	@Test
	public void deviceInfoAndLinks() {
		assertFalse(DeviceInfo.getMac().isEmpty());
		assertTrue(DeviceInfo.getDeviceResolution().matches("\\d+x\\d+"));
		assertEquals("1.0", DeviceInfo.getAppVersion());
		main.getIntent().setData(Uri.parse("puzzle://open?level=3"));
		// The same call is made twice: the first returns the link set on the intent and the second
		// returns an empty string, so reading the link consumes it.
		assertEquals("puzzle://open?level=3", DeviceInfo.getAppIntentUrl());
		assertEquals("", DeviceInfo.getAppIntentUrl());

		DeviceInfo.openUrl("http://www.example.com/news");
		// openUrl reaches the outside list only once the looper has run, so the test waits until
		// the harness has recorded an intent the app sent out.
		Harness.waitFor(() -> !Harness.outside.isEmpty());
		assertEquals("android.intent.action.VIEW", Harness.outside.get(0).getAction());
		assertEquals("http://www.example.com/news", Harness.outside.get(0).getDataString());
	}

	@Test
	public void notificationAlarmFiresOnce() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		DeviceInfo.pushNotification("体力已满", "08:30:00");
		// Pushing the same text and time a second time must still leave exactly one scheduled
		// alarm, so the second push replaces the first rather than adding to it.
		DeviceInfo.pushNotification("体力已满", "08:30:00");
		Harness.settle();
		assertEquals(1, alarms.getScheduledAlarms().size());

		// Firing the alarm posts the notification; its title, text and the activity its tap opens
		// are then read through the shadows.
		assertTrue(Harness.fireAlarm());
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("终极方块", shadowOf(shown).getContentTitle().toString());
		assertEquals("体力已满", shadowOf(shown).getContentText().toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		DeviceInfo.cancelNotification();
		Harness.settle();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void gpsFixReadsBack() {
		ShadowLocationManager gps = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
		// openLBS(5) must request GPS updates every 5 seconds, which shows up as an interval of
		// 5000 ms on the first legacy request.
		DeviceInfo.openLBS(5);
		Harness.waitFor(() -> !gps.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		assertEquals(5000, gps.getLegacyLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		gps.simulateLocation(fix);
		Harness.settle();
		// The coordinates come back as floats, so they are compared within 1e-4 rather than
		// exactly.
		assertEquals(39.9f, DeviceInfo.getLBSLatitude(), 1e-4);
		assertEquals(116.4f, DeviceInfo.getLBSLongitude(), 1e-4);

		DeviceInfo.closeLBS();
		Harness.settle();
		assertTrue(gps.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void zipEntryFromAssets() throws Exception {
		// Each asset stream open counts one reference on the AssetManager until it is closed.
		java.lang.reflect.Field refs = AssetManager.class.getDeclaredField("mNumRefs");
		refs.setAccessible(true);
		// The count is taken before any zip call and compared at the end, so every stream the
		// exists and read calls open must be closed again, including on the missing-entry path.
		int open = refs.getInt(main.getAssets());
		assertTrue(Cocos2dxZip.isExistZipFile("res.zip", "data/version.txt"));
		assertArrayEquals("1.0.0\n".getBytes(StandardCharsets.UTF_8),
				Cocos2dxZip.getZipFileData("res.zip", "data/version.txt"));
		assertFalse(Cocos2dxZip.isExistZipFile("res.zip", "missing.txt"));
		// A missing entry yields an empty array, not null.
		assertEquals(0, Cocos2dxZip.getZipFileData("res.zip", "missing.txt").length);
		assertEquals(open, refs.getInt(main.getAssets()));
	}
}
