package com.dalritra.sdk.upay_inland.base.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.android.upay.util.Constants;
import com.android.upay.util.ThirdLoginTools;
import com.android.upay.util.UQUtils;
import com.android.upay.view.user.LoginUQActivity;
import com.cybelio.googleplus.account.GooglePlusControlActivity;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.google.gson.Gson;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.Test;

import java.util.List;

public class GameActionsTest extends GameTest {

	@Test
	public void accountSwitchedInTheUserCentreReachesTheGameAndItsNextLogin() throws Exception {
		act("tap:googleLogin");
		awaitCallback("onLoginSuccess");
		act("tap:userCenter");
		String firstToken = LoginResult.LoginResultCopy.getLoginResultInstance().getToken();
		Activity centre = device.top();
		WebView page = (WebView) device.find("WebView");
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				Constants.URL_HTML_URL_PSERSION + "?method=switchAccount");

		// logged out (the Google account too), and the login screen opened
		assertTrue(centre.isFinishing());
		Intent loginScreen = shadowOf(centre).getNextStartedActivity();
		assertEquals(LoginUQActivity.class.getName(), loginScreen.getComponent().getClassName());
		Intent signOut = shadowOf(centre).getNextStartedActivity();
		assertEquals(Constants.ACTION_LOGOUT, signOut.getStringExtra(Constants.ACTION_TYPE));

		// there the player logs in with Google (the login screen's third-party button)
		ThirdLoginTools.getInstance(centre).openThirdLogins(centre, GooglePlusControlActivity.class.getName(),
				UQUtils.getUserInfoForLogin("clientId", centre), UQUtils.getUserInfoForLogin("clientSecret", centre));
		awaitCallback("setLogOut");
		List<String> callbacks = callbacks();
		assertEquals("setLogOut", callbacks.get(callbacks.size() - 1));

		act("tap:login");
		assertTrue(device.top() instanceof MainActivity);
		String handedOver = callbacks.get(callbacks.size() - 1);
		assertTrue(handedOver, handedOver.startsWith("onLoginSuccess "));
		LoginResult switched = new Gson().fromJson(handedOver.substring(15), LoginResult.class);
		assertNotEquals(firstToken, switched.getToken());
		assertEquals(LoginResult.LoginResultCopy.getLoginResultInstance().getToken(), switched.getToken());
	}
}
