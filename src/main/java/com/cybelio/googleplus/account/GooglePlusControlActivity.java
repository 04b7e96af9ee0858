/*
 * Runs without a layout. It builds a Google sign-in client that requests an id token for the
 * passed clientId plus the email, then signs in, signs out or revokes as the action extra says,
 * and finishes. A successful sign-in becomes a LoginRequest sent through UQUtils.bindLogin. The
 * registered CallbackCpUser callback is wrapped so the server's accessToken and userId and the
 * account's display name are saved to user info before the callback is told.
 */
package com.cybelio.googleplus.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.upay.bean.LoginRequest;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.listener.CallbackListener;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Google 账号登录、登出和取消授权. Extras: clientId, clientSecret, LoginType (login, logout,
 * RevokeAccess). 登录结果经 CallbackCpUser 回调.
 */
public class GooglePlusControlActivity extends Activity {

	/** 第三方服务名, 与 UsdkUpayUtil 一致 */
	private static final String THIRD_SERVICE_NAME = "Google";

	/**
	 * Set from the extras in onCreate and read again in loginWithGoogle; null when the starter
	 * left them out.
	 */
	private String clientId;
	private String clientSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		clientId = intent.getStringExtra("clientId");
		clientSecret = intent.getStringExtra("clientSecret");
		String loginType = intent.getStringExtra(Constants.ACTION_TYPE);
		Logger.d("GooglePlusControlActivity--->LoginType: " + loginType);

		// idToken 申请给 SDK 的 clientId, 由服务器校验
		GoogleSignInOptions options = new GoogleSignInOptions.Builder(
				GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(clientId)
				.requestEmail().build();
		GoogleSignInClient client = GoogleSignIn.getClient(this, options);

		if (Constants.ACTION_LOGIN.equals(loginType)) {
			client.signIn(new GoogleSignInClient.Callback() {

				@Override
				public void onSignedIn(GoogleSignInAccount account) {
					loginWithGoogle(account);
					// Finishing does not stop the request, since bindLogin hands the task only the
					// application context.
					finish();
				}

				@Override
				public void onFailed(int statusCode) {
					Logger.d("GooglePlusControlActivity.signIn failed: " + statusCode);
					// A cancel and any other failure both report code 100 and differ only in the
					// message.
					if (statusCode == GoogleSignInClient.SIGN_IN_CANCELLED) {
						CallbackCpUser.callBackError(100, "user cancel");
					} else {
						CallbackCpUser.callBackError(100, "google sign in failed: " + statusCode);
					}
					finish();
				}
			});
		} else {
			if (Constants.ACTION_LOGOUT.equals(loginType)) {
				// The sign-out and revoke results are not waited for before finish.
				client.signOut();
			} else if (Constants.ACTION_REVOKE_ACCESS.equals(loginType)) {
				client.revokeAccess();
			}
			// A missing or unknown action reaches here too, and the Activity finishes without
			// calling the client.
			finish();
		}
	}

	/**
	 * 用 Google 账号登录 SDK 服务器 (Constants.URL_OTHER_REPORT). 成功时先保存登录账号
	 * (accessToken, userId, 用户名), 与登录页一样, 再回调原来的 callback.
	 */
	private void loginWithGoogle(final GoogleSignInAccount account) {
		// 第三方登录, 登出时需要登出 Google
		CacheZone.loginType = 2;
		LoginRequest request = new LoginRequest();
		request.setThirdAccessToken(account.getIdToken());
		request.setThirdUserId(account.getId());
		request.setThirdServiceName(THIRD_SERVICE_NAME);
		request.setClientId(clientId);
		request.setClientSecret(clientSecret);
		// Read before bindLogin registers the wrapper below with CallbackCpUser; reading it
		// afterwards would return the wrapper and make it call itself. It is called without a null
		// check, so a callback must be registered before login.
		final CallbackListener callback = CallbackCpUser.getCallback();
		final Context context = getApplicationContext();
		UQUtils.bindLogin(this, new CallbackListener() {

			@Override
			public void loginSucess(Bundle bundle) {
				UQUtils.setInfor(new String[] { "accessToken", "userId", Constants.HTTP_USER_NAME },
						new String[] { bundle.getString("accessToken"), bundle.getString("userId"),
								account.getDisplayName() }, context);
				callback.loginSucess(bundle);
			}

			@Override
			public void loginError(int code, String msg) {
				callback.loginError(code, msg);
			}

			@Override
			public void bingSucess(String msg) {
				callback.bingSucess(msg);
			}

			@Override
			public void onAccessRevoked(boolean revoked) {
				callback.onAccessRevoked(revoked);
			}
		}, request);
	}
}
