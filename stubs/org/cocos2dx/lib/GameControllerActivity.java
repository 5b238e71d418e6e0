/*
 * Stand-in for the Cocos2d-x engine's GameControllerActivity: not the engine. Its onCreate does
 * what the engine's start does for this code (Cocos2dxZip.init), and connectController notes the
 * driver, so the game's Java layer runs without the engine and its renderer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class GameControllerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxZip.init(this);
	}

	/** The engine's view takes the back key and hands it to the game, which decides. */
	@Override
	public void onBackPressed() {
	}

	public void connectController(int driverType) {
		Cocos2dxHelper.reached("engine connectController " + driverType);
	}
}
