/*
 * Checks that the device code is created only once and that the statistics implementation reads
 * that same code.
 */
package com.dalritra.sdk.upay_inland.base.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UPayGameChannelHelperTest {

	@Test
	public void deviceCodeIsCreatedOnceAndSharedWithTheStatistics() {
		Context context = RuntimeEnvironment.getApplication();
		String deviceCode = UPayGameChannelHelper.getDeviceCode(context);

		// The code is compared with the text "null", which the check rejects as a value.
		assertNotEquals("null", deviceCode);
		assertEquals(deviceCode, UPayGameChannelHelper.getDeviceCode(context));
		assertEquals(deviceCode, new UPayGameStaticsImpl().getDeviceCode(context));
	}
}
