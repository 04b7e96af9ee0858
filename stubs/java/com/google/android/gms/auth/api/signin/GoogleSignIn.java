// Stand-in for outside code (not rebuilt here): com.google.android.gms.auth.api.signin.GoogleSignIn of Google Sign-In (Play services auth).
// Google sign-in is not rebuilt: the device has no account unless a test or the example sets one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Entry point: clients for signing in, and the account last signed in through one.
 */
public final class GoogleSignIn {
    static GoogleSignInAccount sDeviceAccount;
    static GoogleSignInAccount sLastSignedIn;
    static final Set<String> sRevoked = new HashSet<String>();

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account signed in through a client; null before that and after signOut/revokeAccess. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        // Kept only in memory; the real one persists it, so it survives a restart.
        return sLastSignedIn;
    }

    /** Test/example hook: the account the device has, which signIn delivers (null = none, the default). */
    public static void setTestAccount(GoogleSignInAccount account) {
        sDeviceAccount = account;
    }

    /** Test hook: true if revokeAccess was called while the account with this id was signed in. */
    public static boolean isRevoked(String id) {
        return sRevoked.contains(id);
    }

    /** Test hook: no device account, nobody signed in, no revokes recorded. */
    public static void resetTest() {
        sDeviceAccount = null;
        sLastSignedIn = null;
        sRevoked.clear();
    }
}
