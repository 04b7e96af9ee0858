/*
 * Exercises the user centre, a RecoverPwActivity that shows a WebView, through the demo game. The
 * first test logs in with Google, stores the account row with DbTool, opens the centre and checks
 * the posted form. It then feeds page links of the form method=... to the WebViewClient and checks
 * each effect: user info and database row updated, customer centre shown, mail and revoke intents
 * started, and the activity closed. A link with an unknown method is loaded as a page instead.
 */
package com.android.upay.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.android.upay.db.DbTool;
import com.android.upay.util.Constants;
import com.android.upay.util.UQUtils;
import com.cybelio.googleplus.account.GooglePlusControlActivity;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.WebViewShadow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.Map;

public class AccountCentreTest extends GameTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void userCentrePostsTheAccountAndActsOnThePageCommands() throws Exception {
		act("tap:googleLogin");
		awaitCallback("onLoginSuccess");
		LoginResult game = LoginResult.LoginResultCopy.getLoginResultInstance();
		// The game's user id is the pub channel id followed by the SDK's own id, so that prefix is
		// cut off by its length.
		String userId = game.getUserId().substring(UPayGameChannelHelper.getPubChannelId(app).length());
		// the account's row and user name, as the login screen keeps them (DbTool)
		DbTool.insterUserData(app, "{\"id\":\"" + userId + "\",\"username\":\"ayla\",\"userType\":\"2\"}", game.getToken());
		act("tap:role", "tap:userCenter");

		RecoverPwActivity centre = (RecoverPwActivity) device.top();
		assertEquals("User centre", shown("uq_navigation_title"));
		WebViewShadow page = Shadow.extract(device.find("WebView"));
		assertEquals("http://127.0.0.1:28080/user_center/user/loading.json", page.postedUrl);
		for (String field : new String[] { "accessToken=" + game.getToken(), "userId=" + userId, "username=ayla",
				"serviceRegion=Server%201", "roleId=r1001", "clientId=10001001", "appId=10001" }) {
			// Wrapping both sides in & makes each check match a whole field, so userId=1 cannot
			// match inside userId=10.
			assertTrue(field, ("&" + page.postedData + "&").contains("&" + field + "&"));
		}

		// a token with base64 padding and a percent-encoded character
		go("method=updateAccount&username=ayla2&accessToken=tokenB%2B==&userId=" + userId);
		// The query is decoded: %2B becomes + while the = padding stays as it is.
		assertEquals("ayla2", UQUtils.getUserInfoForLogin("username", app));
		assertEquals("tokenB+==", UQUtils.getUserInfoForLogin("accessToken", app));
		// each command writes the row on a thread of its own: wait for one write before the next command
		waitUntil(() -> {
			Map<String, String> written = row(userId);
			return "tokenB+==".equals(written.get("accessToken")) && "ayla2".equals(written.get("userName"));
		});
		go("method=updatePassword&accessToken=tokenC&userId=" + userId);
		assertEquals("tokenC", UQUtils.getUserInfoForLogin("accessToken", app));
		waitUntil(() -> "tokenC".equals(row(userId).get("accessToken")));
		// The password change rewrites only the token; the user name from the previous command
		// stays.
		Map<String, String> row = row(userId);
		assertEquals("tokenC", row.get("accessToken"));
		assertEquals("ayla2", row.get("userName"));

		go("method=goCService");
		assertEquals("Customer centre", shown("uq_navigation_title"));
		go("method=goEmai&emailUrl=mailto:help@example.com");
		Intent mail = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:help@example.com", mail.getDataString());
		go("method=accessRevoked");
		Intent revoke = shadowOf(centre).getNextStartedActivity();
		// accessRevoked starts the Google sign-in control activity with the revoke action, and the
		// centre stays open until close.
		assertEquals(GooglePlusControlActivity.class.getName(), revoke.getComponent().getClassName());
		assertEquals(Constants.ACTION_REVOKE_ACCESS, revoke.getStringExtra(Constants.ACTION_TYPE));
		assertFalse(centre.isFinishing());
		go("method=close");
		assertTrue(centre.isFinishing());
	}

	@Test
	public void pageCommandOfAnUnknownMethodIsOpenedAsAPage() throws Exception {
		act("tap:userCenter");
		RecoverPwActivity centre = (RecoverPwActivity) device.top();
		go("method=shareRole&roleId=r1001");
		WebViewShadow page = Shadow.extract(device.find("WebView"));
		// The link is loaded as given, query and all, in the same WebView.
		assertEquals(Constants.URL_HTML_URL_PSERSION + "?method=shareRole&roleId=r1001", page.getLastLoadedUrl());
		assertFalse(centre.isFinishing());
		assertNull(shadowOf(centre).getNextStartedActivity());
		assertEquals("User centre", shown("uq_navigation_title"));
	}

	private Map<String, String> row(String userId) {
		return DbTool.queryUserInfor(app, "userId=?", new String[] { userId }).get(0);
	}

	/** The page on top goes to its own address with these parameters, as its links do. */
	private void go(String query) {
		WebView page = (WebView) device.find("WebView");
		// shouldOverrideUrlLoading must return true, meaning the centre handles the link itself
		// instead of letting the WebView load it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
				Constants.URL_HTML_URL_PSERSION + "?" + query));
	}
}
