/*
 * Sends the game's role data after a login and follows it to three places: the zone reports and
 * zone-change statistics on the server, the values kept for the account pages through UQUtils, and
 * the serverId on orders. The server side is reached on other threads, so zones and zoneEvents
 * poll every 100 ms for up to 100 tries (about 10 s) until enough entries arrive. serverIds sorts
 * the ids so that the order of arrival does not matter.
 */
package com.dalritra.sdk.upay_inland.base.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.upay.bean.ChannelBean;
import com.android.upay.util.UQUtils;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;
import com.google.gson.Gson;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RoleDataTest extends GameTest {

	@Test
	public void roleKeptForTheAccountPagesZoneReportedWithTheGamesLoginAndSetOnOrders() throws Exception {
		act("tap:googleLogin");
		awaitCallback("onLoginSuccess");
		act("tap:role");
		// The login the game received; the zone report and the event must carry its userId and
		// token.
		LoginResult game = LoginResult.LoginResultCopy.getLoginResultInstance();
		Map<String, String> report = zones(1).get(0);
		assertEquals(game.getUserId(), report.get("userId"));
		assertEquals(game.getToken(), report.get("token"));
		assertEquals("s1", report.get("serverId"));
		Map<String, String> event = zoneEvents(1).get(0);
		assertEquals(game.getToken(), event.get("token"));
		assertEquals("s1", event.get("serverId"));

		Context app = RuntimeEnvironment.getApplication();
		// The role's server name, zone id and the whole role as JSON under "extra" are kept for
		// the account pages.
		assertEquals("Server 1", UQUtils.getUserInfoForLogin("serviceRegion", app));
		assertEquals("s1", UQUtils.getUserInfoForLogin("zoneId", app));
		ChannelBean role = new Gson().fromJson(UQUtils.getUserInfoForLogin("extra", app), ChannelBean.class);
		assertEquals("r1001", role.getRoleId());

		// the player's tap, without following the cashier it opens afterwards
		device.find("pay").performClick();
		// Polls up to 100 times at 100 ms until the server has an order.
		for (int i = 0; i < 100 && server.orders().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("s1", server.orders().get(0).get("serverId"));
	}

	@Test
	public void sameZoneTwiceIsReportedOnceAndANewZoneAgain() throws Exception {
		act("tap:googleLogin");
		awaitCallback("onLoginSuccess");
		act("tap:role", "tap:role");
		// A second role made from the configured one with the zone "s1" replaced by "s2".
		com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean second = new Gson().fromJson(
				MainActivity.config.getProperty("role").replace("\"s1\"", "\"s2\""),
				com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean.class);
		UPayGameSDK.getInstance().submmitChannelData(second, 1);
		// Tapping the role twice in zone s1 and then submitting s2 gives one report for each zone.
		assertEquals("[s1, s2]", serverIds(zones(2)));
		// Gives a duplicate event for s1, if one were sent late, time to arrive before the count
		// is checked.
		Thread.sleep(500);
		assertEquals("[s1, s2]", serverIds(zoneEvents(2)));
		assertEquals(2, server.zoneReports().size());
	}

	@Test
	public void zoneReportedAfterTheCpInfoInit() throws Exception {
		act("tap:googleLogin");
		awaitCallback("onLoginSuccess");
		// the Application's channel, initialised by the game through the CpInfo overload alone
		UPayGameSDK.getInstance().initApplication(RuntimeEnvironment.getApplication(), false);
		UPayGameSDK.getInstance().initActivity(device.top(), null, new CpInfo());
		act("tap:role");
		Map<String, String> report = zones(1).get(0);
		assertEquals("s1", report.get("serverId"));
		assertEquals("1001", report.get("channelId"));
		assertEquals("10001", report.get("appId"));
	}

	private List<Map<String, String>> zones(int count) throws InterruptedException {
		for (int i = 0; i < 100 && server.zoneReports().size() < count; i++) {
			Thread.sleep(100);
		}
		return server.zoneReports();
	}

	/** The statistics events 2 (zone changed). */
	private List<Map<String, String>> zoneEvents(int count) throws InterruptedException {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		// The list is rebuilt from the server's events on each pass, keeping only eventId "2", so
		// events that arrive during the wait are counted once.
		for (int i = 0; i < 100 && found.size() < count; i++) {
			Thread.sleep(100);
			found.clear();
			for (Map<String, String> event : server.events()) {
				if ("2".equals(event.get("eventId"))) {
					found.add(event);
				}
			}
		}
		return found;
	}

	private static String serverIds(List<Map<String, String>> entries) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> entry : entries) {
			ids.add(entry.get("serverId"));
		}
		Collections.sort(ids);
		return ids.toString();
	}
}
