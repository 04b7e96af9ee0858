// Stand-in for outside code (not rebuilt here): com.google.android.gms.common.api.Scope of Google Play services.
package com.google.android.gms.common.api;

/**
 * An OAuth scope a GoogleApiClient asks for.
 */
public final class Scope {
	private final String mScopeUri;

	public Scope(String scopeUri) {
		mScopeUri = scopeUri;
	}

	public String getScopeUri() {
		return mScopeUri;
	}

	@Override
	public String toString() {
		return mScopeUri;
	}
}
