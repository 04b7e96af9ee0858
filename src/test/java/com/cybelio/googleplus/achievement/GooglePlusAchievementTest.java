package com.cybelio.googleplus.achievement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.upay.interfaceUpay.ThirdSDKPlugin;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

/** The game's Play Games calls through ThirdSDKPlugin and GooglePlusAchievement. */
public class GooglePlusAchievementTest extends GameTest {

	private static final String ACHIEVEMENT = MainActivity.config.getProperty("achievementId");
	private static final String LEADERBOARD = MainActivity.config.getProperty("leaderboardId");
	/**
	 * The resolution intent given to a failed connection; the tests expect it to be the only
	 * intent sent outside the app.
	 */
	private final Intent signIn = new Intent("com.google.android.gms.SIGN_IN");

	@Rule
	public TestName test = new TestName();

	@Override
	protected void prepare() throws Exception {
		// a new process: no plugin, no client, nothing kept by Games
		Field plugin = ThirdSDKPlugin.class.getDeclaredField("thirdSDKPlugin");
		// The singleton field is private and static, so it is cleared through reflection to start
		// each test without a plugin.
		plugin.setAccessible(true);
		plugin.set(null, null);
		GooglePlusAchievement.mGoogleApiClient = null;
		Games.resetTest();
		// That test's calls must run in prepare, where the plugin has just been cleared, so that
		// they meet an SDK with no plugin yet.
		if (test.getMethodName().equals("callsBeforeInitDoNothing")) {
			Activity game = Robolectric.buildActivity(Activity.class).setup().get();
			UPayGameSDK.getInstance().unlockGoogleAchievement(game, ACHIEVEMENT);
			UPayGameSDK.getInstance().submitScore(game, LEADERBOARD, 1200L);
			UPayGameSDK.getInstance().showAchievements(game);
		}
	}

	@Test
	public void gameCallsReachPlayGamesAndShowItsScreens() throws Exception {
		act("tap:unlockAchievement", "tap:incrementAchievement", "tap:submitScore", "tap:showAchievements",
				"tap:showLeaderboard");
		assertEquals(Set.of(ACHIEVEMENT), Games.Achievements.getUnlocked());
		// The increment button adds 5 steps to the achievement.
		assertEquals(5, Games.Achievements.getIncrement(ACHIEVEMENT));
		assertEquals(List.of(1200L), Games.Leaderboards.getScores(LEADERBOARD));
		assertEquals(Achievements.ACTION_SHOW_ACHIEVEMENTS, device.outside.get(0).getAction());
		assertEquals(LEADERBOARD, device.outside.get(1).getStringExtra(Leaderboards.EXTRA_LEADERBOARD_ID));
		// The progress dialog shown while connecting has been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
		// Stopping the game disconnects the shared client.
		act("back"); // the game stops: the plugin disconnects
		assertFalse(GooglePlusAchievement.mGoogleApiClient.isConnected());
	}

	@Test
	public void callsBeforeInitDoNothing() {
		assertTrue(Games.Achievements.getUnlocked().isEmpty());
		assertTrue(Games.Leaderboards.getScores(LEADERBOARD).isEmpty());
		assertTrue(device.outside.isEmpty());
	}

	@Test
	public void failedConnectionIsResolvedThenRetried() throws Exception {
		GoogleApiClient.setTestConnectionFailure(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
		act("tap:unlockAchievement");
		// A failure with a resolution starts the sign-in intent, and the unlock waits.
		assertEquals(List.of(signIn), device.outside);
		assertTrue(Games.Achievements.getUnlocked().isEmpty());
		// A RESULT_OK sign-in result makes the plugin connect again and carry out the waiting
		// unlock.
		shadowOf(device.top()).receiveResult(signIn, Activity.RESULT_OK, null);
		device.settle();
		assertEquals(Set.of(ACHIEVEMENT), Games.Achievements.getUnlocked());
	}

	@Test
	public void cancelledSignInShowsTheFailure() throws Exception {
		GoogleApiClient.setTestConnectionFailure(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
		act("tap:showAchievements");
		// A cancelled sign-in shows the failure text and does not launch the sign-in intent a
		// second time.
		shadowOf(device.top()).receiveResult(signIn, Activity.RESULT_CANCELED, null);
		device.settle();
		assertNotNull(device.find("Google Play Games sign-in failed"));
		assertEquals(List.of(signIn), device.outside);
	}
}
