/*
 * Calls the ConnectionNet client directly against the test server and checks how refusals come
 * back in the JSON it returns. A statistics post with a wrong hash still answers HTTP 200, with
 * resultCode 4001 inside the status-information string, and no event is stored. An access token
 * the server never issued gives status 624, with the message as the information text.
 */
package com.android.upay.net;

import static org.junit.Assert.assertEquals;

import com.android.upay.util.Constants;
import com.upayGame.sdk.demo.GameTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

/** The server stand-in's refusals, as the SDK's client reads them. */
public class ConnectionNetTest extends GameTest {

	@Test
	public void statisticsWithABadHashAreRefusedAndNotKept() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dataJsonArray", "[{\"eventId\":\"2\"}]");
		params.put("time", "20261212000000");
		params.put("hash", "0123456789abcdef0123456789abcdef");
		// The count is taken before the call, so the last check shows that the refused batch added
		// no event.
		int kept = server.events().size();
		JSONObject answer = ConnectionNet.connectServiceByHttp(Constants.URL_BASE_UPAY_STATICSTICS
				+ "datacollection/sdk", params, device.top());

		assertEquals(200, answer.getInt(Constants.STATUSCODE));
		assertEquals("4001", new JSONObject(answer.getString(Constants.STATURSINFOR)).getString("resultCode"));
		assertEquals(kept, server.events().size());
	}

	@Test
	public void aTokenTheServerNeverIssuedIs624WithItsMessage() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("accessToken", "never-issued");
		params.put("clientId", "10001001");
		params.put("clientSecret", "a1b2c3d4e5f6");
		JSONObject answer = ConnectionNet.connectService(Constants.URL_U360_AUTO_LOGIN, params, device.top());

		assertEquals(624, answer.getInt(Constants.STATUSCODE));
		assertEquals("Invalid access token", answer.getString(Constants.STATURSINFOR));
	}
}
