/*
 * setUp puts a bare Robolectric activity in UnityPlayer.currentActivity and grants
 * READ_PHONE_STATE. Each test then sets phone state through Robolectric shadows and compares the
 * answers of the static AndroidPlatformTools methods.
 */
package com.example.androidplatformtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformToolsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = activity;
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Test
	public void answersFromThePhone() {
		assertTrue(AndroidPlatformTools.GetTotalSpace() >= AndroidPlatformTools.GetFreeSpace());
		// Total and free are read again here, so the used value must equal their difference with
		// no storage change in between.
		assertEquals(AndroidPlatformTools.GetTotalSpace() - AndroidPlatformTools.GetFreeSpace(),
				AndroidPlatformTools.GetUsedSpace());
		assertNotNull(AndroidPlatformTools.GetMacAddress());
		assertFalse(AndroidPlatformTools.isRoot());
		// Restart must leave an alarm scheduled with the AlarmManager, which the shadow reports.
		AndroidPlatformTools.Restart();
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void carrierFromTheSubscriberId() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the subscriber id changes between the two calls: this one is expected to name China
		// Unicom, while the next one is not recognised and falls back to unknown net business.
		shadowOf(tm).setSubscriberId("460011234567890");
		assertEquals("China Unicom", AndroidPlatformTools.GetCurNetBusiness());
		shadowOf(tm).setSubscriberId("310260000000000");
		assertEquals("unknown net business", AndroidPlatformTools.GetCurNetBusiness());
	}

	@Test
	public void networkTypeFromTheActiveNetwork() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Three cases of the active network: mobile with LTE gives 4G, Wi-Fi with subtype 0 gives
		// Wifi, and no active network gives Unknown Net Type.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		assertEquals("4G", AndroidPlatformTools.GetCurNetType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("Wifi", AndroidPlatformTools.GetCurNetType());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("Unknown Net Type", AndroidPlatformTools.GetCurNetType());
	}
}
