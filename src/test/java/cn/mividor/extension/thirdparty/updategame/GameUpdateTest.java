/*
 * Checks the in-game package update against a scripted server. The offered version and the package
 * bytes are set through UpdateRoutes. Each test reads the dialogs, the downloaded file and the
 * Range headers the server received. The package is fetched in three ranged parts, and each part's
 * progress is kept in a numbered .txt file; those files are gone once the download completes.
 * Before each test the FileUtil singleton is reset, so its folder follows the new device.
 */
package cn.mividor.extension.thirdparty.updategame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import cn.mividor.extension.common.GyyxConfigParameters;
import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.common.R;
import cn.mividor.extension.util.FileUtil;

import com.syrador.gyyx.PlatformGYYX;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;
import standin.UpdateRoutes;
import start.Harness;

@RunWith(RobolectricTestRunner.class)
public class GameUpdateTest {
	/**
	 * Names of the listener callbacks, in the order they fire.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final GyyxListener listener = new GyyxListener() {
		public void onComplete(Bundle b) { heard.add("complete"); }
		public void onError(Bundle b) { heard.add("error"); }
		public void onCancel() { heard.add("cancel"); }
		public void onException(Exception e) { heard.add("exception"); }
	};
	private Activity activity;
	private File dir;

	@Before
	public void setUp() throws Exception {
		activity = Harness.launch();
		PlatformGYYX.platformInitEx(1);
		Harness.settle();
		UpdateRoutes.version = "1.0.1";
		// The package is 150001 bytes. The tests expect the ranges 0-49999, 50000-99999 and
		// 100000-150000: three 50000-byte parts, the last ending on byte 150000.
		UpdateRoutes.apk = UpdateRoutes.makeApk(150001);
		forgetFileUtil();
		// Read after the reset, so dir is the folder FileUtil uses in this test.
		dir = new File(FileUtil.getInstanse().getFilePath());
	}

	/** FileUtil keeps its folder from the first test's device: a fresh device needs a fresh one. */
	private static void forgetFileUtil() throws Exception {
		java.lang.reflect.Field f = FileUtil.class.getDeclaredField("fileUtil");
		f.setAccessible(true);
		// Clearing the static field makes the next getInstanse call build a new FileUtil.
		f.set(null, null);
	}

	/**
	 * Each call builds a new GameUpdate on the same activity and starts it with newVersion; the
	 * listener records how it ends.
	 */
	private GameUpdate update(String newVersion) throws Exception {
		GameUpdate update = new GameUpdate(activity);
		update.update(activity, new GyyxConfigParameters(new JSONObject()
				.put("appId", "1001").put("appKey", "key").put("platformIdMd5", "md5").put("extendId", "0")),
				false, listener, newVersion);
		return update;
	}

	private static boolean shows(String text) {
		return Harness.waitFor(() -> Harness.find(text) != null);
	}

	private String progress(GameUpdate update) {
		return ((TextView) update.mUpdateGamePbDialog.findViewById(R.id.tv_updategame_progress)).getText().toString();
	}

	private void downloadAndInstall(GameUpdate update) throws Exception {
		// The 150001-byte package is shown as 0MB in this question.
		assertTrue(shows("文件总大小:0MB，是否继续更新？"));
		Harness.click("确认");
		assertTrue(shows("下载完成了，是否确认安装？"));
		assertEquals("100%...下载完成，正在准备安装，请稍候！！！", progress(update));
		assertArrayEquals(UpdateRoutes.apk, Files.readAllBytes(new File(dir, "puzzle.apk").toPath()));
		// The part progress files 0.txt to 2.txt are removed once the download is complete.
		for (int i = 0; i < 3; i++) {
			assertFalse(new File(dir, i + ".txt").exists());
		}
		// The completed download is also recorded under the apk's name.
		assertTrue(FileUtil.updateApkIsDownloaded("puzzle.apk"));
		Harness.click("确认");
		Intent install = Harness.outside.get(Harness.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Install is an ACTION_VIEW intent with the package MIME type, pointing at the file on
		// disk.
		assertEquals(new File(dir, "puzzle.apk").getPath(), install.getData().getPath());
	}

	private List<String> ranges() {
		List<String> ranges = new ArrayList<String>();
		for (PlatformServer.Request r : Harness.server().received) {
			// Requests whose Range header is empty are left out.
			if (!r.header("Range").isEmpty()) {
				ranges.add(r.header("Range"));
			}
		}
		return ranges;
	}

	@Test
	public void downloadsInThreePartsAndInstalls() throws Exception {
		GameUpdate update = update("1.0.1");
		downloadAndInstall(update);
		// containsAll rather than equality, so extra ranged requests do not fail this check.
		assertTrue(ranges().containsAll(List.of("bytes=0-49999", "bytes=50000-99999", "bytes=100000-150000")));
		assertEquals("正在安装！请稍后！！！", progress(update));
		assertTrue(heard.isEmpty());
	}

	@Test
	public void resumesFromRecordedOffsetsAndInstallsAtOnceWhenDownloaded() throws Exception {
		// A download stopped part-way: part 0 finished, part 1 had 10000 bytes; each offset is recorded.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "puzzle.apk"))) {
			out.write(UpdateRoutes.apk, 0, 60000);
		}
		Files.write(new File(dir, "0.txt").toPath(), "50000".getBytes());
		Files.write(new File(dir, "1.txt").toPath(), "10000".getBytes());
		GameUpdate update = update("1.0.1");
		downloadAndInstall(update);
		// Part 0 is not requested again. Part 1 resumes at 50000 + 10000 = 60000, and part 2, with
		// no record, starts at 100000. Sorted as strings, "1" comes before "6", which fixes this
		// order.
		assertEquals(List.of("bytes=100000-150000", "bytes=60000-99999"), ranges().stream().sorted().toList());
		// Recorded as downloaded: the install question comes at once, with no request for the apk.
		Harness.dialog().dismiss();
		int before = Harness.server().received.size();
		update("1.0.1");
		assertTrue(shows("下载完成了，是否确认安装？"));
		// Exactly one more request reaches the server for the second update.
		assertEquals(before + 1, Harness.server().received.size());
		// Removing the record, before FileUtil is made, removes the apk too.
		forgetFileUtil();
		FileUtil.removeFlagForApkIsDownloaded();
		assertFalse(FileUtil.updateApkIsDownloaded("puzzle.apk"));
		assertFalse(new File(dir, "puzzle.apk").exists());
	}

	@Test
	public void partsThatFailShowTheErrorAndResumeOnConfirm() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(dir, "puzzle.apk"))) {
			out.write(UpdateRoutes.apk, 0, 50000);
		}
		Files.write(new File(dir, "0.txt").toPath(), "50000".getBytes());
		GameUpdate update = update("1.0.1");
		assertTrue(shows("文件总大小:0MB，是否继续更新？"));
		byte[] apk = UpdateRoutes.apk;
		UpdateRoutes.apk = null; // withdrawn: parts 1 and 2 are answered 404
		Harness.click("确认");
		// The failed parts bring the retry question instead of the install question.
		assertTrue(shows("获取更新信息失败，是否继续更新？"));
		UpdateRoutes.apk = apk;
		// Confirming after the package is restored resumes the download and reaches the same end
		// as a fresh one.
		Harness.click("确认");
		downloadAndInstall(update);
	}

	@Test
	public void aNetworkBroadcastWhileDownloadingStartsNoSecondDownload() throws Exception {
		update("1.0.1");
		assertTrue(shows("文件总大小:0MB，是否继续更新？"));
		synchronized (Harness.server()) { // the server holds its answers
			Harness.find("确认").performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Android's sticky broadcast at registering, then a network change.
			activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Both broadcasts arrive while the parts are still unanswered, so a second download
			// here would show up as extra ranged requests.
			activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(shows("下载完成了，是否确认安装？"));
		assertArrayEquals(UpdateRoutes.apk, Files.readAllBytes(new File(dir, "puzzle.apk").toPath()));
		// Three ranged requests in all: one download of three parts.
		assertEquals(3, ranges().size());
	}

	@Test
	public void noUpdate() throws Exception {
		// newVersion 1.0.0 ends in onCancel and null ends in onError; each is waited for before
		// the next call.
		update("1.0.0");
		Harness.waitFor(() -> !heard.isEmpty());
		update(null);
		Harness.waitFor(() -> heard.size() == 2);
		assertEquals(List.of("cancel", "error"), heard);
		// No apk published: an empty DownLoadUrl; retried when no package at all: the request fails (404).
		UpdateRoutes.apk = null;
		update("1.0.1");
		assertTrue(shows("获取更新信息失败，是否继续更新？"));
		UpdateRoutes.version = null;
		Harness.click("确认");
		assertTrue(shows("获取更新信息失败，是否继续更新？"));
		// The retry dialog also offers to quit the game.
		assertNotNull(Harness.find("退出游戏"));
	}
}
