package com.dalritra.sdk.upay_inland.base.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelImplLoginResultTest {

	private static Bundle success(String userId, String accessToken) {
		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putString("accessToken", accessToken);
		return bundle;
	}

	@Test
	public void loginResultCopyHoldsTheLatestResultHandedToTheGame() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<LoginResult> received = new ArrayList<LoginResult>();
		ChannelImpl channel = new ChannelImpl();
		// No plugin yet, so this only records the game's callback and activity.
		channel.Login(activity, new UPayGameLogin() {
			@Override
			public void onLoginSuccess(LoginResult result) {
				received.add(result);
			}

			@Override
			public void onLoginFailed() {
			}
		});
		assertNotNull(LoginResult.LoginResultCopy.getLoginResultInstance());

		channel.loginListener.loginSucess(success("u1", "t1"));
		channel.loginListener.loginSucess(success("u2", "t2"));

		assertEquals(2, received.size());
		LoginResult latest = LoginResult.LoginResultCopy.getLoginResultInstance();
		assertSame(received.get(1), latest);
		assertEquals("t2", latest.getToken());
		assertEquals(UPayGameChannelHelper.getPubChannelId(activity) + "u2", latest.getUserId());
		assertEquals("", latest.getExtInfo());
	}
}
