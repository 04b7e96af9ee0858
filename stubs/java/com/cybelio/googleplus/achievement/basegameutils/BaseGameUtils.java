// Stand-in for outside code (not rebuilt here): BaseGameUtils of Google's Play Games samples (BasicSamples/libraries/BaseGameUtils).
package com.cybelio.googleplus.achievement.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers for a GoogleApiClient connection failure. errorName is the name of a string
 * resource that holds the text shown to the user.
 */
public class BaseGameUtils {

	/**
	 * Starts the failure's resolution (e.g. the sign-in screen) for requestCode and returns true.
	 * If it cannot be started, reconnects and returns false. With no resolution it shows the
	 * errorName text in a dialog and returns false.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, String errorName) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent: try to connect again.
				client.connect();
				return false;
			}
		}
		showError(activity, errorName);
		return false;
	}

	/** Shows the errorName text in a dialog after a failed sign-in screen. */
	public static void showActivityResultError(Activity activity, int requestCode, int resultCode, String errorName) {
		// Ignores requestCode and resultCode; the sample picks its message by resultCode.
		showError(activity, errorName);
	}

	private static void showError(Activity activity, String errorName) {
		int id = activity.getResources().getIdentifier(errorName, "string", activity.getPackageName());
		String text = id != 0 ? activity.getString(id) : errorName;
		new AlertDialog.Builder(activity).setMessage(text).setNeutralButton(android.R.string.ok, null).create().show();
	}
}
