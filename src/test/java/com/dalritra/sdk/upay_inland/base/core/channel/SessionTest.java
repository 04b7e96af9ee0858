/*
 * Drives the game through GameTest's player actions and checks two things after each step: the
 * session eventIds 11 to 14 that reached the server, and whether a FloatView is attached through
 * the floating widget's window manager. prepare clears SDK statics before boot, and sessionEvents
 * polls the server for up to 3 s.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.upay.statistics.DataStatics;
import com.android.upay.util.CacheZone;
import com.android.upay.widget.FloatView;
import com.android.upay.widget.FloatViewWidget;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Logout, exit, the lifecycle and the session statistics (11 pause, 12 return, 13 logout, 14 destroy). */
public class SessionTest extends GameTest {

	/**
	 * GameTest.startApp calls this before boot, so the app starts from these values even though
	 * static fields outlive a test in the same JVM.
	 */
	@Override
	protected void prepare() {
		// a new process: nothing left from the app run before
		FloatViewWidget.widget = null;
		DataStatics.actionTime = 0;
		DataStatics.eventTime = 0;
		DataStatics.closeEvent = false;
		CacheZone.isLogin = false;
		CacheZone.loginType = 0;
	}

	@Test
	public void pauseReturnLogoutAndExitAfterLogin() throws Exception {
		act("tap:googleLogin");
		assertTrue(floatShown());
		assertNotNull(GoogleSignIn.getLastSignedInAccount(null));

		// 31 s in the background is just over the 30 s that the 29 s test below stays under, so
		// the pause and the return are each reported.
		act("home:31000");
		// both layers: UserPlugin through DataStatics and AddextraInterface through UPayGameStaticsImpl
		assertEquals("[11, 11, 12, 12]", sessionEvents(4).toString());
		assertTrue(floatShown());

		act("tap:logout");
		assertTrue(callbacks().contains("onLogoutSuccessAndDoReleaseUser"));
		assertEquals("[11, 11, 12, 12, 13, 13]", sessionEvents(6).toString());
		assertNull(GoogleSignIn.getLastSignedInAccount(null));
		assertFalse(floatShown());

		act("tap:exit");
		assertTrue(callbacks().contains("onShowExit"));
	}

	@Test
	public void aPauseShorterThan30SecondsSendsNothing() throws Exception {
		// Asking for one id makes sessionEvents wait its full 3 s, so the empty list shows that
		// nothing arrived in that time.
		act("tap:googleLogin", "home:29000");
		assertEquals("[]", sessionEvents(1).toString());
		assertTrue(floatShown());
	}

	@Test
	public void logoutBeforeLoginReleasesTheUserWithoutStatistics() throws Exception {
		act("tap:logout");
		assertTrue(callbacks().contains("onLogoutSuccessAndDoReleaseUser"));
		assertEquals("[]", sessionEvents(1).toString());
	}

	@Test
	public void destroyReportsTheSession() throws Exception {
		act("tap:googleLogin", "back");
		assertEquals("[14]", sessionEvents(1).toString());
	}

	@Test
	public void destroyAfterLogoutSendsNothing() throws Exception {
		// Three are asked for, so the wait runs out and shows that no 14 follows the two logout
		// events.
		act("tap:googleLogin", "tap:logout", "back");
		assertEquals("[13, 13]", sessionEvents(3).toString());
	}

	/** The session eventIds the server stand-in got, sorted, once it has count of them or 3 s have passed. */
	private List<String> sessionEvents(int count) throws InterruptedException {
		List<String> ids = new ArrayList<String>();
		// Each pass sleeps first and rebuilds the list from all events so far, so no event is
		// counted twice; matches needs the whole id to fit, so only 11, 12, 13 and 14 pass.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end && ids.size() < count;) {
			Thread.sleep(100);
			ids.clear();
			for (Map<String, String> event : server.events()) {
				if (event.get("eventId").matches("1[1-4]")) {
					ids.add(event.get("eventId"));
				}
			}
		}
		// Sorting keeps the assertions free of the order in which events arrived.
		Collections.sort(ids);
		return ids;
	}

	private boolean floatShown() {
		// FloatViewWidget.widget must be set here; prepare nulls it, so this works only after the
		// app has made the widget again.
		ShadowWindowManagerImpl manager = Shadow.extract(FloatViewWidget.widget.manager);
		for (View view : manager.getViews()) {
			if (view instanceof FloatView) {
				return true;
			}
		}
		return false;
	}
}
