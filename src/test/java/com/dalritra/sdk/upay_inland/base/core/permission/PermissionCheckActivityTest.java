package com.dalritra.sdk.upay_inland.base.core.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PermissionCheckActivityTest extends GameTest {

	@Override
	protected void prepare() {
		// a game that wrote its clientId as a number: the channel init cannot read it as text
		Application app = RuntimeEnvironment.getApplication();
		// Edited in prepare, before boot reads the metadata.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putInt("clientId", 10001001);
	}

	@Test
	public void initFailureIsReportedToTheGame() {
		// The failure is the only callback; no onInitSuccess follows it.
		assertEquals("[onInitFailed]", callbacks().toString());
	}
}
