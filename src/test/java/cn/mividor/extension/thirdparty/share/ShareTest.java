/*
 * Drives the share flow end to end through PlatformGYYX.openShare. Each test opens the chooser,
 * clicks a channel, checks the intent sent to the chosen app, and feeds back an answer intent that
 * carries errCode. Each outcome is read back from the engine's log lines as a share result code.
 * In these cases the code is 0 for success and 1 otherwise.
 */
package cn.mividor.extension.thirdparty.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.mividor.mobile.zjfk.wxapi.WXEntryActivity;

import com.syrador.gyyx.PlatformGYYX;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import start.Harness;

/** Share through PlatformGYYX.openShare: the chooser, WeChat friends and timeline, Weibo, cancel. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String LINK = "http://game.example/share";

	@Before
	public void launch() {
		Harness.launch();
		// Setup waits until the engine has logged nativePlatformInit before any share is opened.
		PlatformGYYX.platformInitEx(7);
		assertTrue(Harness.waitFor(() -> Cocos2dxHelper.lines.toString().contains("nativePlatformInit")));
		assertEquals(0, PlatformGYYX.isPlatformShare());
	}

	private static void choose(String text, String channel) {
		PlatformGYYX.openShare("1", "assets/share/share.png", text, LINK);
		// The cancel button appearing shows that the chooser is up before the channel is clicked.
		assertTrue(Harness.waitFor(() -> Harness.find("rl_adapter_cancel") != null));
		Harness.click(channel);
	}

	/** What reached the engine's share result, in order. */
	private static List<String> results() {
		List<String> results = new ArrayList<String>();
		// Scans the line list while holding that list's monitor, and returns a separate copy.
		synchronized (Cocos2dxHelper.lines) {
			for (String line : Cocos2dxHelper.lines) {
				if (line.startsWith("engine nativeShareResult ")) {
					// 25 is the length of the prefix, 24 characters plus its trailing space, so
					// only the result code remains.
					results.add(line.substring(25));
				}
			}
		}
		return results;
	}

	private static Intent asked(String pkg) {
		Intent last = Harness.outside.get(Harness.outside.size() - 1);
		assertEquals(pkg, last.getPackage());
		return last;
	}

	private static void answer(Class<? extends Activity> to, int errCode) {
		// setClassName with a Context takes that activity's package, so the answer is addressed to
		// the given activity class in the app's own package.
		Harness.deliver(new Intent().setClassName(Harness.front(), to.getName()).putExtra("type", "message")
				.putExtra("errCode", errCode));
	}

	@Test
	public void wechatFriends() {
		choose("好玩的游戏", "rl_adapter_wechat");
		// Before com.tencent.mm is installed, the choice fails at once with 1, and no intent
		// leaves the app.
		assertEquals("[1]", results().toString());
		assertTrue(Harness.outside.isEmpty());

		Harness.install("com.tencent.mm");
		choose("好玩的游戏", "rl_adapter_wechat");
		Intent req = asked("com.tencent.mm");
		assertEquals(0, req.getIntExtra("scene", -1));
		assertEquals("好玩的游戏", req.getStringExtra("title"));
		assertEquals(LINK, req.getStringExtra("webpageUrl"));
		answer(WXEntryActivity.class, 0);
		choose("好玩的游戏", "rl_adapter_wechat");
		answer(WXEntryActivity.class, -2);
		// errCode 0 gives 0 and -2 gives 1; both follow the earlier 1 from the missing app.
		assertEquals("[1, 0, 1]", results().toString());
	}

	@Test
	public void wechatTimeline() {
		Harness.install("com.tencent.mm");
		choose("", "rl_adapter_wechattimeline");
		Intent req = asked("com.tencent.mm");
		// scene 1 here, against 0 in wechatFriends, separates the timeline from friends.
		assertEquals(1, req.getIntExtra("scene", -1));
		assertNotNull(ShareUtil.Bytes2Bimap(req.getByteArrayExtra("imageData")));
		answer(WXEntryActivity.class, 0);
		assertEquals("[0]", results().toString());
		assertTrue(ShadowLog.getLogsForTag("shareListener").get(0).msg.contains("WECHAT_TIMELINE"));
	}

	@Test
	public void weibo() {
		Harness.install("com.sina.weibo");
		for (int errCode = 0; errCode <= 2; errCode++) {
			choose("好玩的游戏", "rl_adapter_weibo");
			assertTrue(Harness.front() instanceof ShareActivity);
			Intent req = asked("com.sina.weibo");
			assertEquals("好玩的游戏", req.getStringExtra("text"));
			assertEquals(LINK, req.getStringExtra("actionUrl"));
			assertNotNull(req.getByteArrayExtra("imageData"));
			answer(ShareActivity.class, errCode);
			assertTrue(Harness.waitFor(() -> !(Harness.front() instanceof ShareActivity)));
		}
		choose("好玩的游戏", "rl_adapter_weibo");
		Harness.result(Activity.RESULT_CANCELED, null);
		assertTrue(Harness.waitFor(() -> results().size() == 4));
		// errCodes 0, 1 and 2 give 0, 1 and 1; the cancelled activity result adds the last 1.
		assertEquals("[0, 1, 1, 1]", results().toString());
	}

	@Test
	public void cancel() {
		choose("好玩的游戏", "rl_adapter_cancel");
		// Cancel closes the dialog and still reports 1.
		assertNull(Harness.dialog());
		assertEquals("[1]", results().toString());
	}
}
