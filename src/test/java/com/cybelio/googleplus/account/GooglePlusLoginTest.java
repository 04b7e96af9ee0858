package com.cybelio.googleplus.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.upay.util.ThirdLoginTools;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;
import com.upayGame.sdk.demo.WebViewShadow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.concurrent.Callable;

/**
 * UPayGameSDK.loginByGooglePlus through GooglePlusControlActivity, sign-out and revoke; the
 * account it keeps for the user centre and the destroy statistic.
 */
public class GooglePlusLoginTest extends GameTest {

	@Override
	protected void prepare() {
		GoogleSignIn.resetTest();
	}

	/** The game's last login callback. */
	private String lastLogin() {
		// Stays null when no login callback has been recorded yet.
		String last = null;
		for (String callback : callbacks()) {
			last = callback.startsWith("onLogin") ? callback : last;
		}
		return last;
	}

	private LoginResult lastLoginResult() {
		// The callback string is the assertion message; if no login was recorded, lastLogin() is
		// null and the call throws instead.
		assertTrue(lastLogin(), lastLogin().startsWith("onLoginSuccess "));
		return new Gson().fromJson(lastLogin().substring("onLoginSuccess ".length()), LoginResult.class);
	}

	@Test
	public void googleLoginGivesTheServersAccountAndLogoutAndRevokeSignOut() throws Exception {
		act("tap:googleLogin");
		LoginResult first = lastLoginResult();
		// the first account the server made (reset starts at 100001), behind the channel id
		assertEquals("1001100001", first.getUserId());
		assertFalse(first.getToken().isEmpty());
		assertTrue(device.top() instanceof MainActivity);
		assertNotNull(GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));
		act("tap:userCenter");
		// Surrounding the posted form data with "&" makes each check match a whole field, so
		// "userId=100001" cannot match inside "userId=1000012".
		String posted = "&" + ((WebViewShadow) Shadow.extract(device.find("WebView"))).postedData + "&";
		for (String field : new String[] { "accessToken=" + first.getToken(), "userId=100001",
				"username=" + MainActivity.config.getProperty("googleName") }) {
			assertTrue(field, posted.contains("&" + field + "&"));
		}
		act("back");

		act("tap:logout");
		assertTrue(callbacks().contains("onLogoutSuccessAndDoReleaseUser"));
		assertNull(GoogleSignIn.getLastSignedInAccount(RuntimeEnvironment.getApplication()));

		act("tap:googleLogin");
		LoginResult again = lastLoginResult();
		// A second Google login returns the same account under a new token.
		assertEquals(first.getUserId(), again.getUserId());
		assertFalse(first.getToken().equals(again.getToken()));
		// the account pages' "accessRevoked" command
		ThirdLoginTools.getInstance(device.top()).onAccessRevoked(device.top());
		device.settle();
		assertTrue(GoogleSignIn.isRevoked(MainActivity.config.getProperty("googleAccountId")));
		assertTrue(device.top() instanceof MainActivity);
		act("back");
		// The statistic with eventId "14", the one sent when the game is closed, reaches the
		// server some time after the back press, so it is polled for.
		Callable<Boolean> destroyReported = () -> server.events().stream().anyMatch(event -> "14".equals(event.get("eventId")));
		waitUntil(destroyReported);
		assertTrue(destroyReported.call());
	}

	@Test
	public void noGoogleAccountOrRefusedClientEndsInLoginFailed() throws Exception {
		// With no Google account available the login ends in onLoginFailed.
		GoogleSignIn.setTestAccount(null);
		act("tap:googleLogin");
		assertEquals("onLoginFailed", lastLogin());

		GoogleSignIn.setTestAccount(new GoogleSignInAccount("1", "t", "n", null));
		// A client secret the server does not accept also ends in onLoginFailed, and no success is
		// reported at any point.
		server.setClientSecret("another-secret");
		act("tap:googleLogin");
		assertEquals("onLoginFailed", lastLogin());
		assertFalse(callbacks().toString().contains("onLoginSuccess"));
	}
}
