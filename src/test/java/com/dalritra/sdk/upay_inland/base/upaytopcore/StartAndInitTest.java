package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.Test;

import java.util.Map;

public class StartAndInitTest extends GameTest {

	@Test
	public void startShowsTheGameAndInitSucceeds() {
		assertTrue(device.top() instanceof MainActivity);
		assertEquals("[onInitSuccess]", callbacks().toString());
		assertEquals(1, activations());
	}

	@Test
	public void secondBootAlsoInits() {
		assertEquals("[onInitSuccess]", callbacks().toString());
	}

	@Test
	public void cpInfoOverloadSetsOrientationAndReportsActivation() throws Exception {
		Activity game = device.top();
		game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		UPayGameSDK.getInstance().initActivity(game, new UPayGameInit() {
			public void onInitSuccess() {
				callbacks().add("cpInfo onInitSuccess");
			}

			public void onInitFailed() {
				callbacks().add("cpInfo onInitFailed");
			}
		}, new CpInfo());
		device.settle();

		assertEquals("landscape", game.getSharedPreferences("Orientation", 0).getString("orientation", null));
		assertEquals(2, activations());
		// ChannelImpl overrides only the two-argument init, so this one runs AddextraInterface's part and calls back nothing
		assertEquals("[onInitSuccess]", callbacks().toString());
	}

	/** Activation events (eventId 4, UPayGameStaticsImpl.reportActivation) the server got. */
	private int activations() {
		int count = 0;
		for (Map<String, String> event : server.events()) {
			count += "4".equals(event.get("eventId")) ? 1 : 0;
		}
		return count;
	}
}
