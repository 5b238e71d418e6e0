/*
 * Tests ControllerKeyMapManager's loading of the controller key-map file, its download of a newer
 * map, and its limits on how often it checks the server. write produces key-map XML with a time
 * attribute and device entries, padded past 20000 bytes unless small. reload replaces the manager
 * over a fresh local file with the check time cleared, and waits until the served map's "Pad New"
 * is loaded. Loads are counted through the load listener, and server checks through requests to
 * /keymap/time. Each test ends by calling exit on the current manager.
 */
package com.brisato.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.brisato.lib.controller.ControllerFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import standin.KeyMapRoutes;
import start.Harness;

@RunWith(RobolectricTestRunner.class)
public class ControllerKeyMapManagerTest {
	private Activity ctx;
	private File map;
	private ControllerKeyMapManager manager;
	/**
	 * Counts calls to the load listener; tests wait on it to know a load finished.
	 */
	private final AtomicInteger loads = new AtomicInteger();

	@Before
	public void launch() {
		ctx = Harness.launch();
		// The map path is the key-map directory and the file name joined as strings.
		map = new File(ControllerFileUtils.getKeyMapDir(ctx) + ControllerFileUtils.KEYMAP_FILE_NAME);
		manager = ControllerKeyMapManager.getInstance(ctx, new Handler(Looper.getMainLooper()));
		manager.setLoadListener(() -> loads.incrementAndGet());
	}

	@After
	public void exit() {
		// Runs after each test on whichever manager is current, including one replaced by reload.
		manager.exit();
	}

	/** A key map with time and devices "name|driver", padded past 20000 bytes unless small. */
	private static void write(File file, long time, boolean small, String... devices) throws Exception {
		StringBuilder xml = new StringBuilder("<keymap time=\"" + time + "\" version=\"2\">\n");
		for (String d : devices) {
			String[] f = d.split("\\|");
			xml.append("<device name=\"" + f[0] + "\" driver=\"" + f[1] + "\"/>\n");
		}
		// 20001 dots inside the XML comment push the file past 20000 bytes; small writes an empty
		// comment instead.
		xml.append("<!-- ").append(small ? "" : new String(new char[20001]).replace('\0', '.')).append(" -->\n</keymap>\n");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A fresh manager, never checked, over a map file written with time; waits for Pad New. */
	private void reload(long time, boolean small, String device) throws Exception {
		// The old manager is exited before a new one is fetched, and the brisato_sdk preferences
		// are cleared so no recent check time stops the next load from checking.
		manager.exit();
		write(map, time, small, device);
		manager = ControllerKeyMapManager.getInstance(ctx, new Handler(Looper.getMainLooper()));
		ctx.getSharedPreferences("brisato_sdk", 0).edit().clear().commit();
		manager.loadKeyMap(false);
		// Waiting for "Pad New" shows that the served map replaced the local file that was just
		// written.
		assertTrue(Harness.waitFor(() -> manager.getDeviceByName("Pad New") != null));
	}

	@Test
	public void loadsAndFinds() throws Exception {
		write(map, 1000, false, "Pad One|4", "Pad Two|3");
		manager.loadKeyMap(false);
		assertTrue(Harness.waitFor(() -> loads.get() > 0));
		// Lookup ignores surrounding spaces; "Pad Two" (driver 3) is not returned, and neither is
		// the absent "Pad Nine".
		assertEquals("Pad One", manager.getDeviceByName(" Pad One ").getDeviceName());
		assertEquals(4, manager.getDeviceByName("Pad One").getDriverType());
		assertNull(manager.getDeviceByName("Pad Two"));
		assertNull(manager.getDeviceByName("Pad Nine"));
	}

	@Test
	public void downloadsWhenMissingOlderOrSmall() throws Exception {
		File served = File.createTempFile("served", ".xml");
		write(served, 2000, false, "Pad New|4");
		// The server offers the map written above, with time 2000.
		KeyMapRoutes.setMap(served.getPath(), 2000);

		// missing
		manager.loadKeyMap(false);
		assertTrue(Harness.waitFor(() -> manager.getDeviceByName("Pad New") != null));

		reload(1000, false, "Pad Old|4"); // older
		reload(3000, true, "Pad Small|4"); // 20000 bytes or less
		// A newer but small local file (time 3000) is still replaced by the download, so "Pad
		// Small" is gone.
		assertNull(manager.getDeviceByName("Pad Small"));
	}

	@Test
	public void noCheckTooOften() throws Exception {
		// no file: the three-minute rule
		manager.loadKeyMap(false);
		// The first check records check_keymap_time; a second load right after it makes no new
		// request.
		assertTrue(Harness.waitFor(() -> Harness.requests("/keymap/time") == 1 && ctx.getSharedPreferences("brisato_sdk", 0).getLong("check_keymap_time", 0) > 0));
		manager.loadKeyMap(false);
		Harness.settle();
		assertEquals(1, Harness.requests("/keymap/time"));

		// a file checked a moment ago: the thirty-minute rule
		write(map, 1000, false, "Pad One|4");
		manager.loadKeyMap(true);
		Harness.waitFor(() -> loads.get() > 0);
		// With a file present and a check just made, loadKeyMap(true) and then false still leave
		// the request count at 1.
		manager.loadKeyMap(false);
		Harness.settle();
		assertEquals(1, Harness.requests("/keymap/time"));
	}
}
