/*
 * Drives the demo game's bind buttons and checks the callbacks the game receives and the bindings
 * the server records. guestLogin registers a guest through UserPlugin.quickRegister and stores its
 * token and user id as the logged-in user, so that a later visitor bind acts on that guest.
 * Binding a fresh guest stores one binding of the guest's id to the configured Google account.
 * Binding after that account has logged in on its own fails and stores nothing.
 */
package com.android.upay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.listener.CallbackListener;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.Test;

import java.util.Map;

/** UPayGameSDK.bindLogin and visitorBind2Thrid (UQUtils.bindLogin, UQUtils.visitorBind2Thrid). */
public class BindTest extends GameTest {

	/** Logs a guest in as the login screen's "play now" does (SlientService), keeping its token; its user id. */
	private String guestLogin() throws Exception {
		final Activity game = device.top();
		// A one-element array lets the anonymous callback hand the user id back out.
		final String[] userId = new String[1];
		UserPlugin.getInstance().quickRegister(game, new CallbackListener() {
			@Override
			public void loginSucess(Bundle bundle) {
				userId[0] = bundle.getString("userId");
				UQUtils.setInfor(new String[] { "accessToken", "userId", "extra" },
						new String[] { bundle.getString("accessToken"), userId[0], "true" }, game);
			}

			@Override
			public void loginError(int code, String msg) {
			}

			@Override
			public void bingSucess(String msg) {
			}

			@Override
			public void onAccessRevoked(boolean revoked) {
			}
		});
		// The id is read only after settle, which lets the pending registration work deliver its
		// callback.
		device.settle();
		assertNotNull(userId[0]);
		return userId[0];
	}

	/** The game's last callback. */
	private String last() {
		// Callbacks are kept in the order they arrive, so the last element is the newest; this
		// throws when no callback has arrived yet.
		return callbacks().get(callbacks().size() - 1);
	}

	@Test
	public void bindLoginLogsTheGamesGoogleAccountIn() throws Exception {
		act("tap:bindLogin");
		// the first account the server made (reset starts at 100001), behind the channel id
		assertTrue(last(), last().startsWith("onLoginSuccess {\"userId\":\"1001100001\",\"token\":\""));
	}

	@Test
	public void visitorBindBindsTheGuestToTheGoogleAccount() throws Exception {
		String guest = guestLogin();
		act("tap:visitorBind");
		assertTrue(last(), last().startsWith("onBind2ThridSuccess "));
		Map<String, String> binding = server.bindings().get(0);
		assertEquals(guest, binding.get("userId"));
		assertEquals(MainActivity.config.getProperty("googleAccountId"), binding.get("thirdUserId"));
		assertEquals("Google", binding.get("thirdServiceName"));
	}

	@Test
	public void visitorBindOfAGoogleAccountWithItsOwnAccountFails() throws Exception {
		// The bind login first gives the Google account an account of its own, which is what makes
		// the later visitor bind of that account fail.
		act("tap:bindLogin");
		guestLogin();
		act("tap:visitorBind");
		assertEquals("onBind2ThridFailed This third-party account is already bound to another account", last());
		assertTrue(server.bindings().isEmpty());
	}
}
