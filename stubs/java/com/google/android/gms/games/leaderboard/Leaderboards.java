// Stand-in for outside code (not rebuilt here): com.google.android.gms.games.leaderboard.Leaderboards of Google Play Games services.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Leaderboards of the signed-in player: the scores submitted per leaderboard id, in order.
 */
public class Leaderboards {
	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	private final Map<String, List<Long>> mScores = new HashMap<String, List<Long>>();

	/**
	 * Keeps the score in memory only; Play Games sends it to Google's servers.
	 */
	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Games.checkConnected(client);
		List<Long> list = mScores.get(leaderboardId);
		if (list == null) {
			list = new ArrayList<Long>();
			mScores.put(leaderboardId, list);
		}
		list.add(score);
		System.out.println("[games] score " + score + " on " + leaderboardId);
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		Games.checkConnected(client);
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
	}

	/** The scores submitted to leaderboardId so far, oldest first (empty if none). */
	public List<Long> getScores(String leaderboardId) {
		List<Long> list = mScores.get(leaderboardId);
		return list == null ? new ArrayList<Long>() : new ArrayList<Long>(list);
	}

	public void clear() {
		mScores.clear();
	}
}
