/*
 * Checks platform-level calls on PlatformGYYX: init, exit, the user-centre call, game logs and the
 * key-driven exit prompt. launch keeps the main activity for key events and finishing checks, and
 * init waits for the exact successful init line. log searches the logs the server collected in
 * PlatformRoutes for the first one with a given "log" name, or returns null. Fields posted by each
 * game-log call are compared with the values passed in.
 */
package cn.mividor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.syrador.gyyx.PlatformGYYX;
import com.syrador.puzzle.MainActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.PlatformRoutes;
import start.Harness;

/** Init, exit, user centre, game logs and lifecycle forwards, through PlatformGYYX. */
@RunWith(RobolectricTestRunner.class)
public class GyyxSDKUnifyTest {
	/**
	 * The exact init-success line; init waits for this string rather than a count.
	 */
	private static final String INIT_OK = "engine nativePlatformInit {\"Event\":\"1\",\"Result\":\"0\"}";
	private MainActivity main;

	@Before
	public void launch() {
		main = Harness.launch();
	}

	private void init() {
		PlatformGYYX.platformInitEx(7);
		assertTrue(Harness.waitFor(() -> Cocos2dxHelper.lines.contains(INIT_OK)));
	}

	private Map<String, String> log(String name) {
		// Holds PlatformRoutes' class monitor while walking logs, and returns the first entry
		// whose "log" field equals name.
		synchronized (PlatformRoutes.class) {
			for (Map<String, String> log : PlatformRoutes.logs) {
				if (log.get("log").equals(name)) {
					return log;
				}
			}
		}
		return null;
	}

	@Test
	public void initReachesTheEngineAndFillsTheLifeId() {
		// isPlatformInit reports 0 before init and 1 after it.
		assertEquals(0, PlatformGYYX.isPlatformInit());
		init();
		assertEquals(1, PlatformGYYX.isPlatformInit());
		// The life ID and the start log arrive asynchronously after init, so both are awaited; the
		// start log carries client_id "1001".
		assertTrue(Harness.waitFor(() -> !PlatformGYYX.getPlatformLifeID().isEmpty()));
		assertTrue(Harness.waitFor(() -> log("PostStartLog") != null));
		assertEquals("1001", log("PostStartLog").get("client_id"));
	}

	@Test
	public void exitAsksAndCancelKeepsTheGame() {
		// Before init, Exit shows no dialog.
		PlatformGYYX.Exit();
		Harness.settle();
		assertNull(Harness.dialog());

		init();
		// After init, the back key raises the exit prompt; "取消" closes it and the main activity
		// keeps running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Harness.settle();
		assertNotNull(Harness.find("你确定退出游戏?"));
		Harness.click("取消");
		assertNull(Harness.dialog());
		assertFalse(main.isFinishing());
	}

	@Test
	public void noUserCentre() {
		init();
		// isPlatformOpation reports 1, yet platformOpation opens nothing: no dialog appears and
		// the main activity stays in front.
		assertEquals(1, PlatformGYYX.isPlatformOpation());
		PlatformGYYX.platformOpation();
		Harness.settle();
		assertNull(Harness.dialog());
		assertSame(main, Harness.front());
	}

	@Test
	public void eachGameLogReachesTheServerWithItsFields() throws Exception {
		init();
		PlatformGYYX.platformLogin();
		assertTrue(Harness.waitFor(() -> Harness.find("gy_rl_login_quick") != null));
		Harness.click("gy_rl_login_quick");
		// Waits until the newest engine line is the login line, then reads the user id through its
		// token.
		assertTrue(Harness.waitFor(() -> Cocos2dxHelper.lines.get(Cocos2dxHelper.lines.size() - 1)
				.startsWith("engine nativePlatformLogin ")));
		String login = Cocos2dxHelper.lines.get(Cocos2dxHelper.lines.size() - 1);
		String userId = Harness.server().byToken(new JSONObject(login.substring(login.indexOf('{'))).getString("Token")).id;
		PlatformGYYX.platformEnterLog("s1", "一区", "r1", "勇者", "10", "u1");
		PlatformGYYX.platformCharacterLog("s1", "一区", "r1", "勇者", "11", "u1");
		PlatformGYYX.postUpdatingGameLog("d7");
		PlatformGYYX.postUpdatedGameLog("d7", "100", "1");
		assertTrue(Harness.waitFor(() -> log("PostEnterGameLog") != null && log("PostUserLevelUpGameLog") != null
				&& log("PostUpdatingGameLog") != null && log("PostUpdatedGameLog") != null));
		Map<String, String> enter = log("PostEnterGameLog");
		// The enter log's fields are joined with "|" and compared in one assertion; its user_id
		// must equal the logged-in account's id.
		assertEquals("r1|勇者|10|s1|一区|u1|1001", enter.get("roleId") + "|" + enter.get("roleName") + "|"
				+ enter.get("roleLevel") + "|" + enter.get("serverId") + "|" + enter.get("serverName") + "|"
				+ enter.get("userId") + "|" + enter.get("client_id"));
		assertEquals(userId, enter.get("user_id"));
		Map<String, String> level = log("PostUserLevelUpGameLog");
		assertEquals("勇者|11|s1", level.get("roleName") + "|" + level.get("roleLevel") + "|" + level.get("serverId"));
		assertEquals("d7", log("PostUpdatingGameLog").get("updateDataId"));
		Map<String, String> updated = log("PostUpdatedGameLog");
		assertEquals("d7|100|1", updated.get("updateDataId") + "|" + updated.get("updateProgress") + "|"
				+ updated.get("updateIsSuccess"));
	}
}
