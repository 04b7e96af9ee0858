// Stand-in for outside code (not rebuilt here): com.google.android.gms.games.Games (legacy client entry point) of Google Play Games services.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Play Games entry points. The Achievements and Leaderboards objects keep what they are given,
 * so a test can read it back.
 */
public final class Games {

	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();

	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();

	private Games() {
	}

	/** Test hook: forgets unlocked achievements, increments, scores and a pending connect failure. */
	public static void resetTest() {
		Achievements.clear();
		Leaderboards.clear();
		GoogleApiClient.setTestConnectionFailure(null);
	}

	/** Throws as Play services does when the client is not connected with Games.API. */
	public static void checkConnected(GoogleApiClient client) {
		if (client == null || !client.hasConnectedApi(API)) {
			throw new IllegalStateException("GoogleApiClient is not connected with Games.API.");
		}
	}
}
