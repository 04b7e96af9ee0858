package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): the activity the game
 * runs in, which the host sets.
 */
public class UnityPlayer {
	/**
	 * Unity's own player sets this when it is created; this stub never does.
	 */
	public static Activity currentActivity;
}
