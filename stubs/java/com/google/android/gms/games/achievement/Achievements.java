// Stand-in for outside code (not rebuilt here): com.google.android.gms.games.achievement.Achievements of Google Play Games services.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Achievements of the signed-in player: unlocked ids and summed increments per id.
 */
public class Achievements {
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private final Set<String> mUnlocked = new HashSet<String>();
	private final Map<String, Integer> mIncrements = new HashMap<String, Integer>();

	public void unlock(GoogleApiClient client, String id) {
		Games.checkConnected(client);
		mUnlocked.add(id);
		System.out.println("[games] unlocked " + id);
	}

	public void increment(GoogleApiClient client, String id, int numSteps) {
		Games.checkConnected(client);
		Integer old = mIncrements.get(id);
		// Sums without a cap; the real service stops at the total steps and unlocks.
		mIncrements.put(id, (old == null ? 0 : old) + numSteps);
		System.out.println("[games] incremented " + id + " by " + numSteps);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		Games.checkConnected(client);
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}

	/** The achievement ids unlocked so far. */
	public Set<String> getUnlocked() {
		return new HashSet<String>(mUnlocked);
	}

	/** The steps added to id so far (0 if none). */
	public int getIncrement(String id) {
		Integer n = mIncrements.get(id);
		return n == null ? 0 : n;
	}

	public void clear() {
		mUnlocked.clear();
		mIncrements.clear();
	}
}
