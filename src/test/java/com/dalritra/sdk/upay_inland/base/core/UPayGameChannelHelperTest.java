package com.dalritra.sdk.upay_inland.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UPayGameChannelHelperTest {

	@Test
	public void urlGettersReadTheShippedSettings() {
		Context context = RuntimeEnvironment.getApplication();
		String usdkTest = UPayGameChannelHelper.getUsdkUrlTest(context);
		String usdkOnline = UPayGameChannelHelper.getUsdkUrlOnline(context);
		String statTest = UPayGameChannelHelper.getStatUrlTest(context);
		String statOnline = UPayGameChannelHelper.getStatUrlOnline(context);
		assertNotNull(usdkTest);
		assertNotNull(statTest);

		// Callers append "upay_sdk/..." to the test root and "..." to the online base, and
		// "stat/datacollection/sdk" and "datacollection/sdk" to the stats ones: with the shipped
		// settings both modes reach the same endpoints.
		assertTrue(usdkTest, usdkTest.endsWith("/"));
		assertEquals(usdkTest + "upay_sdk/", usdkOnline);
		assertEquals(usdkOnline, UPayGameChannelHelper.getUsdkUrlOnlineStr(context));
		assertEquals(statTest + "stat/", statOnline);
	}

	@Test
	public void deviceCodeIsCreatedOnceAndSharedWithTheStatistics() {
		Context context = RuntimeEnvironment.getApplication();
		String deviceCode = UPayGameChannelHelper.getDeviceCode(context);

		assertNotEquals("null", deviceCode);
		assertEquals(deviceCode, UPayGameChannelHelper.getDeviceCode(context));
		assertEquals(deviceCode, new UPayGameStaticsImpl().getDeviceCode(context));
	}
}
