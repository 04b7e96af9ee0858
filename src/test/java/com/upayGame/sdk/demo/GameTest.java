package com.upayGame.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brarotra.tales.server.SdkServerStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Base of the job tests: the server stand-in, and the app started as the start command starts it,
 * with the example game on top once init has ended.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected SdkServerStub server;
	protected GameLauncher.Device device;

	@Before
	public void startApp() throws Exception {
		server = SdkServerStub.start();
		server.reset();
		prepare();
		MainActivity.callbacks.clear();
		device = new GameLauncher.Device();
		device.boot();
	}

	/** Settings a test makes before the app starts. */
	protected void prepare() throws Exception {
	}

	/** Player actions, as the start command takes them. */
	protected void act(String... actions) throws Exception {
		for (String action : actions) {
			device.act(action);
		}
	}

	protected List<String> callbacks() {
		return MainActivity.callbacks;
	}

	/** Lets the app run (up to 10 s) until the game has got a callback that starts so. */
	protected void awaitCallback(String start) throws Exception {
		for (int i = 0; i < 100 && !callbacks().stream().anyMatch(c -> c.startsWith(start)); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		device.settle();
	}
}
