// Stand-in for outside code (not rebuilt here): com.google.android.gms.common.ConnectionResult of Google Play services.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Why a GoogleApiClient could not connect, and optionally a screen that can resolve it (sign-in).
 */
public final class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int mStatusCode;
	private final Intent mResolution;

	public ConnectionResult(int statusCode) {
		this(statusCode, null);
	}

	/** @param resolution the screen started by startResolutionForResult, or null for none */
	public ConnectionResult(int statusCode, Intent resolution) {
		mStatusCode = statusCode;
		mResolution = resolution;
	}

	public int getErrorCode() {
		return mStatusCode;
	}

	public boolean hasResolution() {
		return mResolution != null;
	}

	/** Starts the resolution screen for a result with requestCode; SendIntentException if it cannot be started. */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (!hasResolution()) {
			return;
		}
		try {
			// Starts an Intent; the real result holds a PendingIntent and starts its IntentSender.
			activity.startActivityForResult(mResolution, requestCode);
		} catch (ActivityNotFoundException e) {
			throw new IntentSender.SendIntentException(e);
		}
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + mStatusCode + ", resolution=" + mResolution + "}";
	}
}
