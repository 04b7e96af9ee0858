/*
 * Turns off the floating button through the isShowFolat meta-data and checks that none appears
 * after a login or when the game resumes.
 */
package com.android.upay.widget;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FloatViewHiddenTest extends GameTest {

	@Override
	protected void prepare() {
		Application app = RuntimeEnvironment.getApplication();
		// prepare edits the package meta-data before the game starts, so the SDK reads false when
		// it decides whether to show the button.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putBoolean("isShowFolat", false);
	}

	@Test
	public void noFloatButtonWhenIsShowFolatIsFalse() throws Exception {
		act("tap:googleLogin");
		awaitCallback("onLoginSuccess");
		// Resuming from the user centre is the moment the button would otherwise appear.
		act("tap:userCenter", "back");
		assertNull(device.find("FloatButton"));
	}
}
