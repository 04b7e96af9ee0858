// Stand-in for outside code (not rebuilt here): com.google.android.gms.common.api.Scope of Google Play services.
package com.google.android.gms.common.api;

/**
 * An OAuth scope a GoogleApiClient asks for; the stand-in signs in without scopes.
 */
public final class Scope {
}
