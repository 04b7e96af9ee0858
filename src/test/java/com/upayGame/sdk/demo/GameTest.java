package com.upayGame.sdk.demo;

import android.widget.TextView;

import com.brarotra.tales.server.SdkServerStub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the game tests: the server stand-in, and the app started as the start command starts it,
 * with the example game on top once init has ended.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected SdkServerStub server;
	protected GameLauncher.Device device;

	@Before
	public void startApp() throws Exception {
		// reset clears the events and orders earlier tests left in the server.
		server = SdkServerStub.start();
		server.reset();
		// Before boot, so a test's settings are in place when the app starts.
		prepare();
		// callbacks is static; cleared so each test sees only its own app's callbacks.
		MainActivity.callbacks.clear();
		boot();
	}

	/** Starts the app as the start command does; again, for the next start of the same install. */
	protected void boot() throws Exception {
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

	/** The text of the view named so (id name, tag or text) on the screen. */
	protected String shown(String name) {
		return ((TextView) device.find(name)).getText().toString();
	}

	/** Lets the app run until done holds (work on worker threads can outlast the device's quiet time), at most 30 s. */
	protected void waitUntil(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		// Checked before each sleep, so a condition already true returns at once; at the deadline
		// it returns without failing, leaving the check to the caller.
		while (!done.call() && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			device.settle();
		}
	}

	/** Lets the app run until the game has got a callback that starts so. */
	protected void awaitCallback(String start) throws Exception {
		// A prefix, since a login callback carries its JSON after the name.
		waitUntil(() -> callbacks().stream().anyMatch(c -> c.startsWith(start)));
	}
}
