/*
 * Tests UQUtils helpers under Robolectric without the demo game. It covers the user-name and
 * password patterns, the user-info store, saving and sending cookies, the app ids read from the
 * shipped properties, and opening an activity with an order. Each test works on the application
 * context. The order test passes the intent through a Parcel, so the serialised order, RSA key
 * included, is read back as a receiving activity would see it.
 */
package com.android.upay.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.android.upay.bean.UserOrder;
import com.android.upay.view.NoLoginActivity;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UQUtilsTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void usernameIs6To16LettersOrDigits() {
		// Boundaries: 6 and 16 characters pass, while 5 and 17 fail, as do an underscore and a
		// null name.
		assertTrue(UQUtils.checkUsernamePattern("abc123"));
		assertTrue(UQUtils.checkUsernamePattern("abcdefgh12345678"));
		assertFalse(UQUtils.checkUsernamePattern("abc12"));
		assertFalse(UQUtils.checkUsernamePattern("abcdefgh123456789"));
		assertFalse(UQUtils.checkUsernamePattern("abc_123"));
		assertFalse(UQUtils.checkUsernamePattern(null));
	}

	@Test
	public void passwordIs8To12LettersOrDigits() {
		// Boundaries: 8 and 12 characters pass, while 7 and 13 fail, and so does an inner space.
		assertTrue(UQUtils.checkPasswordPattern("pass1234"));
		assertTrue(UQUtils.checkPasswordPattern("pass12345678"));
		assertFalse(UQUtils.checkPasswordPattern("pass123"));
		assertFalse(UQUtils.checkPasswordPattern("pass123456789"));
		assertFalse(UQUtils.checkPasswordPattern("pass 1234"));
	}

	@Test
	public void userInfoStoreKeepsValuesAndNulls() {
		// A null value is stored and read back as null, the same result as a key that was never
		// set, such as username.
		UQUtils.setInfor(new String[] { "accessToken", "userId", "zoneId" },
				new String[] { "tok", "42", null }, context);

		assertEquals("tok", UQUtils.getUserInfoForLogin("accessToken", context));
		assertEquals("42", UQUtils.getUserInfoForLogin("userId", context));
		assertNull(UQUtils.getUserInfoForLogin("zoneId", context));
		assertNull(UQUtils.getUserInfoForLogin("username", context));
	}

	@Test
	public void savedCookiesAreSentAndLogoutClearsThem() {
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		response.addHeader("Set-Cookie", "JSESSIONID=abc123; Path=/; HttpOnly");
		response.addHeader("Set-Cookie", "lang=en");
		// Two Set-Cookie headers are saved. AddCookies must send both name=value pairs in one
		// Cookie header and drop attributes such as Path.
		UQUtils.SaveCookies(response, context, context.getSharedPreferences("Cookie", Context.MODE_PRIVATE));

		HttpPost request = new HttpPost("http://127.0.0.1/");
		UQUtils.AddCookies(request, context);
		String cookie = request.getFirstHeader("Cookie").getValue();
		assertTrue(cookie, cookie.contains("JSESSIONID=abc123"));
		assertTrue(cookie, cookie.contains("lang=en"));
		assertFalse(cookie, cookie.contains("Path"));

		// UserPlugin clears prefs "Cookie" at logout
		context.getSharedPreferences("Cookie", Context.MODE_PRIVATE).edit().clear().commit();
		HttpPost next = new HttpPost("http://127.0.0.1/");
		UQUtils.AddCookies(next, context);
		// With the prefs emptied, no Cookie header is added at all, not even an empty one.
		assertNull(next.getFirstHeader("Cookie"));
	}

	/** In the order its callers read it: channelId, appId, cpId, pubChannel. */
	@Test
	public void appInforComesFromShippedProperties() {
		assertArrayEquals(new String[] { "1001", "10001", "20001", "GOOGLE" },
				UQUtils.getAppInfor(context));
	}

	@Test
	public void orderSurvivesTheIntent() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UserOrder order = new UserOrder();
		order.setAmount(4.99);
		order.setTransId("T-1");
		order.setGoodsName("gems");
		order.setRSA_PRIVATE("key");

		UQUtils.openActivity(activity, NoLoginActivity.class, new String[] { "id" },
				new String[] { "7" }, order);

		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(NoLoginActivity.class.getName(), intent.getComponent().getClassName());
		// openActivity is given an activity, so it must not add FLAG_ACTIVITY_NEW_TASK; masking
		// the flags gives 0 when that bit is clear.
		assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertEquals("7", intent.getStringExtra("id"));

		// Through a parcel, as between activities: the PayOrder fields travel too.
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The position must be rewound to 0 before reading, since writing left it at the end.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		UserOrder received = (UserOrder) copy.getSerializableExtra(Constants.PAYINFOR_BEAN);
		// A delta of 0 demands the exact double 4.99 back, which Java serialisation keeps bit for
		// bit.
		assertEquals(4.99, received.getAmount(), 0);
		assertEquals("T-1", received.getTransId());
		assertEquals("gems", received.getGoodsName());
		assertEquals("key", received.getRSA_PRIVATE());
	}
}
