package com.android.uq.ad.plugin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.params.UQAdConstantValue;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UQAdSDKTest {

	private Activity activity;

	@Before
	public void setUp() {
		// These recorders are static, so without clearing them every test would also count the
		// events of the tests before it.
		Adjust.trackedEvents.clear();
		AppEventsLogger.purchases.clear();
		Chartboost.calls.clear();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UQAdSDK.initApplication(RuntimeEnvironment.getApplication());
		UQAdSDK.getInstance().initUQAdSDK(activity);
	}

	@Test
	public void callsReachEveryPluginOfTheShippedList() {
		UQAdSDK sdk = UQAdSDK.getInstance();
		sdk.onCreate(activity);
		sdk.onResume(activity);
		UQEvent pay = new UQEvent("UQ_AD_PAY_EVENT");
		pay.setRevenue("4.99", "USD");
		sdk.trackEvent(pay);
		sdk.buy("gem_pack", 4.99, "USD");
		// Runs work posted to the main looper so that the later lifecycle and tracking calls have
		// taken effect before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// Adjust: started from the manifest's token in the sandbox (UQ_AD_DEBUG_MODE), events by token
		assertEquals("2fm9gkqubvpc", Adjust.config.appToken);
		assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.environment);
		// Two Adjust events from one trackEvent and one buy; the other tests show that a single
		// ordinary event already yields two, one from each plugin that sends to Adjust.
		assertEquals(2, Adjust.trackedEvents.size());
		AdjustEvent event = Adjust.trackedEvents.get(0);
		assertEquals("ghi789", event.eventToken);
		// The revenue set on the UQEvent with setRevenue("4.99", "USD") reaches the Adjust event
		// as the number 4.99.
		assertEquals(4.99, event.revenue, 0.0001);
		// Facebook: the purchase
		assertEquals("4.99 USD", AppEventsLogger.purchases.get(0));
		// Chartboost: started with the manifest's id, then the lifecycle
		assertEquals("4f7b433509b6025804000002", Chartboost.appId);
		assertTrue(Chartboost.calls.contains("onResume"));
		// the test plugin toasts
		assertEquals("广告：trackEvent-->run:支付事件", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eventWithoutTokenIsSentWithNullToken() {
		UQAdSDK.getInstance().trackEvent(new UQEvent("UQ_PARTY_NO_EVENT_KEY"));
		// An event key with no configured token still goes out from both plugins, with a null
		// token and no revenue.
		assertEquals(2, Adjust.trackedEvents.size());
		assertNull(Adjust.trackedEvents.get(0).eventToken);
		assertNull(Adjust.trackedEvents.get(0).revenue);
	}

	@Test
	public void adjustPluginSkipsTheTwoNoEvents() {
		UQAdSDK.getInstance().trackEvent(new UQEvent("UQ_PARTY_NO_LOGIN_EVENT"));
		UQAdSDK.getInstance().trackEvent(new UQEvent("UQ_PARTY_NO_REGISTER_EVENT"));
		// only the dev plugin, which has no such rule, sends them
		assertEquals(2, Adjust.trackedEvents.size());
		UQAdSDK.getInstance().trackEvent(new UQEvent("UQ_PARTY_LOGIN_EVENT"));
		// A normal login event goes out from both plugins, raising the count from 2 to 4; index 3
		// is the second of the pair and carries the login token.
		assertEquals(4, Adjust.trackedEvents.size());
		assertEquals("mno345", Adjust.trackedEvents.get(3).eventToken);
	}

	@Test
	public void rublePurchaseReachesFacebook() {
		UQAdSDK.getInstance().buy("gem_pack", 99.0, UQAdConstantValue.Russian);
		// The Russian constant is sent to Facebook as the currency code RUB.
		assertEquals(List.of("99.0 RUB"), AppEventsLogger.purchases);
	}
}
