/*
 * Follows the floating button from its appearance after login: hidden while the game is paused,
 * shown on resume, and opening the user and customer centres, each checked by its title and the
 * URL posted to its WebView.
 */
package com.android.upay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.WebViewShadow;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

public class FloatViewTest extends GameTest {

	@Test
	public void floatButtonShownAfterLoginOpensTheUserAndCustomerCentres() throws Exception {
		// Before any login there is no floating button.
		assertNull(device.find("FloatButton"));
		act("tap:googleLogin");
		awaitCallback("onLoginSuccess");
		// hidden while the game is paused, shown when it resumes
		act("tap:userCenter");
		assertNull(device.find("FloatButton"));
		act("back");
		assertNotNull(device.find("FloatButton"));

		act("tap:FloatButton", "tap:uq_btn_person_right");
		assertEquals("User centre", shown("uq_navigation_title"));
		// Both centres are loaded by posting to the local test server on port 28080, each on its
		// own path.
		assertEquals("http://127.0.0.1:28080/user_center/user/loading.json", posted());

		act("back", "tap:FloatButton", "tap:uq_btn_customer_right");
		assertEquals("Customer centre", shown("uq_navigation_title"));
		assertEquals("http://127.0.0.1:28080/gcs_web/workorder/index", posted());
	}

	private String posted() {
		// Reads the last URL posted to the page's WebView through the WebViewShadow the tests
		// install.
		return ((WebViewShadow) Shadow.extract(device.find("WebView"))).postedUrl;
	}
}
