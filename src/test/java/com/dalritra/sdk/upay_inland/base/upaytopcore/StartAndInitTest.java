/*
 * Checks what a normal start leaves behind: the game on top with one init callback and one
 * activation event at the server, the channel and ad configuration made by the application, and
 * the splash screen's image and its hand-over to the game. It also checks a second init through
 * the CpInfo overload.
 */
package com.dalritra.sdk.upay_inland.base.upaytopcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.channel.ChannelImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.upayGame.sdk.demo.GameTest;
import com.upayGame.sdk.demo.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

/** Start and init. */
public class StartAndInitTest extends GameTest {

	@Test
	public void startShowsTheGameAndInitSucceeds() {
		assertTrue(device.top() instanceof MainActivity);
		assertEquals("[onInitSuccess]", callbacks().toString());
		assertEquals(1, activations());
	}

	@Test
	public void applicationMakesTheChannelAndTheSplashShowsItsImageThenTheGame() {
		assertTrue(UPayGameGloableParams.newInstance instanceof ChannelImpl);
		// the ad SDK too, from the same Application
		assertEquals("2fm9gkqubvpc", Adjust.config.appToken);

		UPayGameSplashActivity splash = Robolectric.buildActivity(UPayGameSplashActivity.class).setup().get();
		// The image is the first child of the first child of the content view, so a change in the
		// splash layout's nesting breaks this cast.
		ImageView image = (ImageView) ((ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(splash.getResources().getIdentifier("upay_sdk_zhifubao", "drawable", splash.getPackageName()),
				shadowOf(image.getDrawable()).getCreatedFromResId());
		// Advancing the main looper clock by 2 s runs any delayed main-thread work due by then; by
		// that point the splash must have started MainActivity and be finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void cpInfoOverloadSetsOrientationAndReportsActivation() throws Exception {
		Activity game = device.top();
		// Landscape is requested before init, so init finds it and stores landscape in the
		// Orientation preferences.
		game.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		UPayGameSDK.getInstance().initActivity(game, new UPayGameInit() {
			public void onInitSuccess() {
				callbacks().add("cpInfo onInitSuccess");
			}

			public void onInitFailed() {
				callbacks().add("cpInfo onInitFailed");
			}
		}, new CpInfo());
		device.settle();

		assertEquals("landscape", game.getSharedPreferences("Orientation", 0).getString("orientation", null));
		// Two: one from boot and one from this init.
		assertEquals(2, activations());
		// ChannelImpl overrides only the two-argument init, so this one runs AddextraInterface's part and calls back nothing
		assertEquals("[onInitSuccess]", callbacks().toString());
	}

	/** Activation events (eventId 4, UPayGameStaticsImpl.reportActivation) the server got. */
	private int activations() {
		int count = 0;
		for (Map<String, String> event : server.events()) {
			// Comparing from the literal side counts an event with no eventId as zero rather than
			// failing.
			count += "4".equals(event.get("eventId")) ? 1 : 0;
		}
		return count;
	}
}
