// Stand-in for outside code (not rebuilt here): com.google.android.gms.auth.api.signin.GoogleSignInOptions of Google Sign-In (Play services auth).
package com.google.android.gms.auth.api.signin;

/**
 * What a sign-in asks for. The account always carries its id; the ID token only if requestIdToken
 * was called.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String mServerClientId;

    private GoogleSignInOptions(String serverClientId) {
        mServerClientId = serverClientId;
    }

    public static final class Builder {
        private String mServerClientId;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.mServerClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            // Ignored; real options then give the account's email.
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId);
        }
    }
}
