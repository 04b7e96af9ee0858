// Stand-in for outside code (not rebuilt here): com.google.android.gms.auth.api.signin.GoogleSignInAccount of Google Sign-In (Play services auth).
package com.google.android.gms.auth.api.signin;

/**
 * A signed-in Google account: its id, ID token and display name (the email it is made with is not
 * kept: nothing reads it).
 */
public class GoogleSignInAccount {
    private final String mId;
    private final String mIdToken;
    private final String mDisplayName;

    public GoogleSignInAccount(String id, String idToken, String displayName, String email) {
        mId = id;
        mIdToken = idToken;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
