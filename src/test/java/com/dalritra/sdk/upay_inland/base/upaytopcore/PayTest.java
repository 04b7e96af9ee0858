/*
 * Taps role and pay in the booted game and follows the order to the server, the cashier
 * NoLoginActivity and the Google Play screen. It checks the server's recorded orders and the
 * game's callbacks. forgetInit empties the callbacks so each list starts with the taps, and
 * letThePayGuardLapse waits 2 s so the next test's pay tap is not ignored.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.android.upay.view.NoLoginActivity;
import com.android.upay.view.googleplay.GooglePlayActivity;
import com.brarotra.tales.server.SdkServerStub;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Pay up to the cashier: the order report, the cashier, and Google Play answering unpaid. */
public class PayTest extends GameTest {

	@Before
	public void forgetInit() {
		callbacks().clear();
	}

	@After
	public void letThePayGuardLapse() throws Exception {
		act("wait:2000");
	}

	@Test
	public void unpaidOrderEndsInCancel() throws Exception {
		act("tap:role", "tap:pay");
		waitUntil(() -> device.top() instanceof NoLoginActivity);
		assertEquals(View.VISIBLE, device.find("uq_btn_google").getVisibility());
		// a store build: one Google button instead of the channel grid (payment.properties' Google entry)
		assertNull(device.find("upay_sdk_grid_pay_way"));
		// find does not return the grid, so it is looked up by its resource id to count what its
		// adapter holds.
		GridView grid = device.top().findViewById(device.top().getResources().getIdentifier("upay_sdk_grid_pay_way", "id",
				device.top().getPackageName()));
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, server.orders().size());
		assertEquals("19.99", server.orders().get(0).get("amount"));
		assertEquals("s1", server.orders().get(0).get("serverId"));

		act("tap:uq_btn_google");
		waitUntil(() -> !(device.top() instanceof GooglePlayActivity));
		assertTrue(device.top() instanceof NoLoginActivity);
		act("back");
		assertEquals("[tap role, tap pay, onPayCancel]", callbacks().toString());
		assertTrue(device.top() instanceof MainActivity);
	}

	@Test
	public void amountRoundsHalfUpAndSecondTapWithin2sIsIgnored() throws Exception {
		// 6.005 rounded half up to two places gives 6.01; the two clicks come back to back, inside
		// the 2 s guard, so only one order is made.
		MainActivity.config.setProperty("amount", "6.005");
		try {
			act("tap:role");
			View pay = device.find("pay");
			pay.performClick();
			pay.performClick();
			waitUntil(() -> device.top() instanceof NoLoginActivity);
			assertEquals(1, server.orders().size());
			assertEquals("6.01", server.orders().get(0).get("amount"));

			// After the 2 s wait the guard has lapsed, so this tap makes a second order.
			act("back", "wait:2000", "tap:pay");
			waitUntil(() -> device.top() instanceof NoLoginActivity);
			assertEquals(2, server.orders().size());
		} finally {
			// config is static, so the default amount is put back even if the test fails.
			MainActivity.config.setProperty("amount", "19.99");
		}
	}

	@Test
	public void orderTheServerRefusesGetsNoTransIdAndFails() throws Exception {
		String gameKey = MainActivity.config.getProperty("rsaPrivate");
		// signed with a key that is not the game's
		MainActivity.config.setProperty("rsaPrivate", SdkServerStub.SERVER_PRIVATE_KEY);
		try {
			act("tap:role", "tap:pay");
		} finally {
			MainActivity.config.setProperty("rsaPrivate", gameKey);
		}
		waitUntil(() -> callbacks().contains("onPayFail"));
		assertEquals("[tap role, tap pay, onPayFail]", callbacks().toString());
		assertEquals(0, server.orders().size());
		assertTrue(device.top() instanceof MainActivity);
	}
}
