/*
 * Holds process-wide static state and constants shared across the SDK: the init callback, the
 * proxy instance, the game activity and context, the two orientation names and a set of event
 * tags.
 */
package com.dalritra.sdk.upay_inland.base.commonparams;

import android.app.Activity;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.core.UPayGameProxy;

public class UPayGameGloableParams {
	public static UPayGameInit init;
	public static UPayGameProxy newInstance = null;
	public static Activity gameActivity;
	public static final String landScape="landscape";
	public static final String portrait="portrait";
	/**
	 * Assigned by AddextraInterface.initActivity to the activity passed in, replacing any earlier
	 * value.
	 */
	public static Context context;
	/**
	 * The five tags take the distinct values 0 through 4.
	 */
	public static final int CREATE_ROLE_TAG = 0;
	public static final int LOGIN_GAME_TAG = 0x01;
	public static final int EXIT_GAME_TAG = 0x02;
	public static final int LEVEL_UP_TAG = 0x03;
	public static final int PAY_TAG = 0x04;
	public static boolean isLogin = false;
}
