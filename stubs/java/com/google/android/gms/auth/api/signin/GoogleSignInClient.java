// Stand-in for outside code (not rebuilt here): com.google.android.gms.auth.api.signin.GoogleSignInClient of Google Sign-In (Play services auth).
// The sign-in screen is replaced by a Callback that is answered, posted to the main looper, from the device account.
package com.google.android.gms.auth.api.signin;

import android.os.Handler;
import android.os.Looper;

/**
 * Signs the device account in (as the options ask), out, or revokes its access.
 */
public class GoogleSignInClient {
    /** Status code when sign-in ends without an account. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public interface Callback {
        void onSignedIn(GoogleSignInAccount account);

        void onFailed(int statusCode);
    }

    private final GoogleSignInOptions mOptions;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    /** Later, on the main looper: onSignedIn with the device account, or onFailed(SIGN_IN_CANCELLED) if there is none. */
    public void signIn(final Callback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GoogleSignInAccount device = GoogleSignIn.sDeviceAccount;
                if (device == null) {
                    callback.onFailed(SIGN_IN_CANCELLED);
                    return;
                }
                GoogleSignInAccount account = mOptions.mServerClientId != null ? device
                        : new GoogleSignInAccount(device.getId(), null, null, null);
                GoogleSignIn.sLastSignedIn = account;
                callback.onSignedIn(account);
            }
        });
    }

    /**
     * Clears at once and returns nothing; the real call returns a Task that completes later.
     */
    public void signOut() {
        GoogleSignIn.sLastSignedIn = null;
    }

    public void revokeAccess() {
        if (GoogleSignIn.sLastSignedIn != null) {
            GoogleSignIn.sRevoked.add(GoogleSignIn.sLastSignedIn.getId());
        }
        GoogleSignIn.sLastSignedIn = null;
    }
}
