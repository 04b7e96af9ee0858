/*
 * assertQueries checks the SDK's query methods for the values the settings give, and that
 * setGameOrientation stores landscape in the Orientation preferences. It runs under the default
 * application and, through @Config, under UpayGameAppliaction.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.telbelio.ntunisdk.unisdk4UnityPlugin.UpayGameAppliaction;
import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The queries answer from assets/UPayinland.properties, also under the Unity Application. */
public class QueriesTest extends GameTest {

	@Test
	public void queriesAnswerFromTheSettings() {
		assertQueries(device.top());
	}

	@Test
	@Config(application = UpayGameAppliaction.class)
	public void queriesAnswerUnderTheUnityApplication() {
		Activity game = device.top();
		assertEquals("[onInitSuccess]", callbacks().toString());
		// set by UpayGameAppliaction.onCreate
		assertEquals("portrait", orientation(game).getString("orientation", null));
		assertQueries(game);
		RuntimeEnvironment.getApplication().onTerminate();
	}

	private static void assertQueries(Activity game) {
		UPayGameSDK sdk = UPayGameSDK.getInstance();
		assertEquals(1, sdk.getDefaultCurrency(game));
		assertEquals("GOOGLE", sdk.getPubChannel(game));
		assertEquals("1001", sdk.getPubChannelId(game));
		assertTrue(sdk.getSwitchAccountEnable(game));
		// landScape is written to the preferences as the text landscape, which the next line reads
		// back.
		sdk.setGameOrientation(game, UPayGameGloableParams.landScape);
		assertEquals("landscape", orientation(game).getString("orientation", null));
		sdk.destoryApplication(game.getApplicationContext());
	}

	private static SharedPreferences orientation(Activity game) {
		// Mode 0 is Context.MODE_PRIVATE.
		return game.getSharedPreferences("Orientation", 0);
	}
}
