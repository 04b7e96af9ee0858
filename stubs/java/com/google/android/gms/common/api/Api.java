// Stand-in for outside code (not rebuilt here): com.google.android.gms.common.api.Api of Google Play services.
package com.google.android.gms.common.api;

/**
 * One service API that a GoogleApiClient is built with.
 */
public final class Api {
}
