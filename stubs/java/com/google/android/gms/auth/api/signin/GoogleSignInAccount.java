// Stand-in for outside code (not rebuilt here): com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Sign-In (Play services auth).
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account: its id and ID token (the display name and email it is made with are
 * not kept: nothing reads them).
 */
public class GoogleSignInAccount {
    private final String mId;
    private final String mIdToken;

    public GoogleSignInAccount(String id, String idToken, String displayName, String email) {
        mId = id;
        mIdToken = idToken;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
