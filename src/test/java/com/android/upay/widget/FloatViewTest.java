package com.android.upay.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.android.upay.util.CacheZone;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.WebViewShadow;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

public class FloatViewTest extends GameTest {

	@Override
	protected void prepare() {
		// as in a new process
		FloatViewWidget.widget = null;
		CacheZone.isLogin = false;
	}

	@Test
	public void floatButtonShownAfterLoginOpensTheUserAndCustomerCentres() throws Exception {
		assertNull(device.find("FloatButton"));
		act("tap:googleLogin");
		awaitCallback("onLoginSuccess");
		// hidden while the game is paused, shown when it resumes
		act("tap:userCenter");
		assertNull(device.find("FloatButton"));
		act("back");
		assertNotNull(device.find("FloatButton"));

		act("tap:FloatButton", "tap:uq_btn_person_right");
		assertEquals("User centre", title());
		assertEquals("http://127.0.0.1:28080/user_center/user/loading.json", posted());

		act("back", "tap:FloatButton", "tap:uq_btn_customer_right");
		assertEquals("Customer centre", title());
		assertEquals("http://127.0.0.1:28080/gcs_web/workorder/index", posted());
	}

	private String title() {
		return ((TextView) device.find("uq_navigation_title")).getText().toString();
	}

	private String posted() {
		return ((WebViewShadow) Shadow.extract(device.find("WebView"))).postedUrl;
	}
}
