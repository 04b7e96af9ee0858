package com.android.upay.view.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.upay.db.PaymentData;
import com.android.upay.util.CacheZone;
import com.android.upay.view.NoLoginActivity;
import com.android.upay.view.googleplay.util.IabHelper;
import com.android.upay.view.googleplay.util.Purchase;
import com.android.upay.view.googleplay.util.SkuDetails;
import com.brarotra.tales.server.SdkServerStub;
import com.upayGame.sdk.demo.GameTest;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Map;

/** Paying through Google Play with a purchase the test sets on the billing stand-in, and the store's prices. */
public class GooglePlayTest extends GameTest {

	@Override
	protected void prepare() {
		IabHelper.resetTest();
	}

	@Before
	public void forgetInit() {
		callbacks().clear();
	}

	@After
	public void letThePayGuardLapse() throws Exception {
		act("wait:2000");
	}

	private static PrivateKey key(String base64) throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
	}

	/** The order the Google Play activity reported (it carries the purchase as payResponse). */
	private Map<String, String> googleReport() {
		for (Map<String, String> order : server.orders()) {
			if (order.containsKey("payResponse")) {
				return order;
			}
		}
		return null;
	}

	/** Taps pay, then Google Play, and lets the Google Play activity end. */
	private void payWithGoogle() throws Exception {
		act("tap:pay");
		waitUntil(() -> device.find("uq_btn_google") != null);
		act("tap:uq_btn_google");
		waitUntil(() -> !(device.top() instanceof GooglePlayActivity));
	}

	@Test
	public void paidPurchaseIsReportedAndEndsInSuccess() throws Exception {
		IabHelper.setTestPurchase("gems_60", key(SdkServerStub.GOOGLE_PLAY_TEST_PRIVATE_KEY));
		act("tap:role");
		payWithGoogle();

		String sdkTransId = server.orders().get(0).get("transId");
		assertEquals("[tap role, tap pay, onPaySuccess " + sdkTransId + "]", callbacks().toString());
		Map<String, String> report = googleReport();
		assertTrue(report.get("payResponse").contains("\"productId\":\"gems_60\""));
		assertEquals("19.99", report.get("amount"));
		waitUntil(() -> payEvent(report.get("transId")) != null);
		assertEquals("19.99", payEvent(report.get("transId")).get("num"));
	}

	/** The statistics event 3 (pay) of this transaction. */
	private Map<String, String> payEvent(String transId) {
		for (Map<String, String> event : server.events()) {
			if ("3".equals(event.get("eventId")) && transId.equals(event.get("transId"))) {
				return event;
			}
		}
		return null;
	}

	@Test
	public void purchaseWithOtherPayloadOrBadSignatureIsNotReported() throws Exception {
		String json = "{\"orderId\":\"GPA.1\",\"productId\":\"gems_60\",\"purchaseState\":0,"
				+ "\"developerPayload\":\"another order\",\"purchaseToken\":\"t1\"}";
		IabHelper.setTestPurchase(new Purchase(IabHelper.ITEM_TYPE_INAPP, json, SdkServerStub.signGooglePurchase(json)));
		act("tap:role");
		payWithGoogle();
		act("back", "wait:2000");
		IabHelper.resetTest();
		// the right payload, signed with a key that is not Google's
		IabHelper.setTestPurchase("gems_60", key(SdkServerStub.SERVER_PRIVATE_KEY));
		payWithGoogle();
		act("back");

		assertNull(googleReport());
		assertEquals(2, server.orders().size());
		assertEquals("[tap role, tap pay, onPayCancel, tap pay, onPayCancel]", callbacks().toString());
	}

	@Test
	public void reportTheServerRefusesIsStoredAndResentAtNextInit() throws Exception {
		PaymentData store = PaymentData.getInstace(RuntimeEnvironment.getApplication());
		store.delAll();
		server.setPayReportsDown(true);
		IabHelper.setTestPurchase("gems_60", key(SdkServerStub.GOOGLE_PLAY_TEST_PRIVATE_KEY));
		act("tap:role");
		payWithGoogle();
		waitUntil(() -> store.queryData().size() == 1);
		assertNull(googleReport());
		awaitCallback("onPayFail");
		assertEquals("[tap role, tap pay, onPayFail]", callbacks().toString());
		String transId = store.queryData().get(0).get("transId");

		server.setPayReportsDown(false);
		boot();
		waitUntil(() -> store.queryData().isEmpty());
		assertEquals(transId, googleReport().get("transId"));
	}

	@Test
	public void cashierWithoutAnAllowedChannelLeavesThePayButtonIdle() throws Exception {
		// the server allows only a channel this build lacks (kept in a static, so put back after)
		CacheZone.initInfor = new JSONObject("{\"payTypes\":[{\"id\":\"2\"}]}");
		try {
			act("tap:role", "tap:pay");
			waitUntil(() -> device.find("uq_btn_google") != null);
			act("tap:uq_btn_google");
			assertTrue(device.top() instanceof NoLoginActivity);
			act("back");
		} finally {
			CacheZone.initInfor = null;
		}
		assertEquals("[tap role, tap pay, onPayCancel]", callbacks().toString());
	}

	@Test
	public void pricesComeFromTheStore() throws Exception {
		String gems60 = "{\"productId\":\"gems_60\",\"type\":\"inapp\",\"price\":\"$0.99\",\"title\":\"60 gems\"}";
		String gems300 = "{\"productId\":\"gems_300\",\"type\":\"inapp\",\"price\":\"$4.99\",\"title\":\"300 gems\"}";
		IabHelper.setTestSkuDetails(new SkuDetails(IabHelper.ITEM_TYPE_INAPP, gems60),
				new SkuDetails(IabHelper.ITEM_TYPE_INAPP, gems300));
		act("tap:prices");
		assertEquals("[tap prices, priceCallBack [" + gems60 + ", " + gems300 + "]]", callbacks().toString());
	}
}
