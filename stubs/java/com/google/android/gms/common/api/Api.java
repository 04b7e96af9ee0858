// Stand-in for outside code (not rebuilt here): com.google.android.gms.common.api.Api of Google Play services.
package com.google.android.gms.common.api;

/**
 * Names one service API that a GoogleApiClient is built with.
 */
public final class Api<O> {
	private final String mName;

	public Api(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}
}
