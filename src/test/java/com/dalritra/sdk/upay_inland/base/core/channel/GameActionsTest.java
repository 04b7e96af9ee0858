package com.dalritra.sdk.upay_inland.base.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.upay.util.Constants;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.Gson;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.Test;

import java.util.List;

/** An account switched in the user centre reaches the game's action callback and its next login. */
public class GameActionsTest extends GameTest {

	/**
	 * Fails unless the newest callback is a login, so call it only right after one.
	 */
	private LoginResult lastLogin() {
		List<String> callbacks = callbacks();
		String last = callbacks.get(callbacks.size() - 1);
		assertTrue(last, last.startsWith("onLoginSuccess "));
		// 15 is the length of "onLoginSuccess " (14 letters and the space), so only the JSON after
		// it is parsed.
		return new Gson().fromJson(last.substring(15), LoginResult.class);
	}

	@Test
	public void accountSwitchedInTheUserCentreReachesTheGameAndItsNextLogin() throws Exception {
		act("tap:login", "tap:uq_btn_third01");
		awaitCallback("onLoginSuccess");
		LoginResult first = lastLogin();
		act("tap:userCenter", "page:" + Constants.URL_HTML_URL_PSERSION + "?method=switchAccount");
		// logged out, the Google account too, and back on the login screen, where the player logs in again
		assertEquals(null, GoogleSignIn.getLastSignedInAccount(device.top()));
		act("tap:uq_btn_third01");
		awaitCallback("setLogOut");
		assertTrue(device.top() instanceof MainActivity);

		act("tap:login");
		assertTrue(device.top() instanceof MainActivity);
		LoginResult switched = lastLogin();
		// Same user, fresh token, and LoginResultCopy must hold that fresh one rather than the
		// first.
		assertEquals(first.getUserId(), switched.getUserId());
		assertNotEquals(first.getToken(), switched.getToken());
		assertEquals(LoginResult.LoginResultCopy.getLoginResultInstance().getToken(), switched.getToken());
	}
}
