/*
 * Checks each answer the update check at init can give: optional or forced, with an in-app
 * download or a browser link. prepare runs before each test and looks up that test's method name
 * in UPDATES, so the server answers with the test's own updateType and URL. The bytes of the
 * served file are known, so the installed file can be compared with them. Tests tap through the
 * dialog, wait for worker threads with waitFor, and check the init callback, intents sent outside
 * the app, toasts and the progress dialog.
 */
package com.android.upay.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.android.upay.downLoad.LoadTools;
import com.brarotra.tales.server.SdkServerStub;
import com.upayGame.sdk.demo.GameTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The update sdk/init.json answers at init. */
public class UpdateVersionTest extends GameTest {

	private static final String APK = SdkServerStub.BASE_URL + "files/update.apk";
	/** test -> updateType, updateUrl the server answers */
	private static final Map<String, String[]> UPDATES = Map.of(
			"optionalUpdateDownloadsTheFileThenInstallsIt", new String[] { "1", APK },
			"downloadAtTheNextStartShowsOnTheNewGameScreen", new String[] { "1", APK },
			"declinedOptionalUpdateGoesOn", new String[] { "1", APK },
			"forcedUpdateEndsInitAfterTheDownload", new String[] { "2", APK },
			"failedDownloadOfAnOptionalUpdateGoesOn", new String[] { "1", SdkServerStub.BASE_URL + "files/missing.apk" },
			"optionalBrowserUpdateOpensTheUrlAndGoesOn", new String[] { "1_1", APK },
			"forcedBrowserUpdateOpensTheUrlAndEndsInit", new String[] { "2_1", APK });

	@Rule
	public TestName test = new TestName();

	private final byte[] apk = "a new version of the game".getBytes();

	@Override
	protected void prepare() {
		// Cleared so that a LoadTools left by an earlier test does not carry over; within one test
		// it must survive boot.
		LoadTools.loadTools = null; // one per app process
		server.putFile("update.apk", apk);
		// A test missing from UPDATES gets null here and fails with a NullPointerException.
		String[] update = UPDATES.get(test.getMethodName());
		server.setUpdate(update[0], update[1]);
	}

	@Test
	public void optionalUpdateDownloadsTheFileThenInstallsIt() throws Exception {
		waitFor(() -> device.find("Update") != null);
		assertNotNull(device.find("A new version is ready. Update now?"));
		act("tap:Update");
		waitFor(() -> !device.outside.isEmpty());
		assertEquals(apk.length, ((ProgressDialog) ShadowDialog.getLatestDialog()).getMax());
		assertEquals("The download is complete", ShadowToast.getTextOfLatestToast());
		Intent install = device.outside.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent points at the saved file, whose bytes must match those served.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The optional update does not hold back init: the game gets exactly one onInitSuccess.
		assertEquals("[onInitSuccess]", callbacks().toString());
	}

	@Test
	public void downloadAtTheNextStartShowsOnTheNewGameScreen() throws Exception {
		waitFor(() -> device.find("Update") != null);
		act("tap:Update");
		waitFor(() -> !device.outside.isEmpty());
		// The second boot keeps the first LoadTools, so the progress dialog must belong to the new
		// game activity and not to the one that started the first download.
		boot(); // the same process: LoadTools is still there
		waitFor(() -> device.find("Update") != null);
		Activity game = device.top();
		act("tap:Update");
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertSame(game, ShadowDialog.getLatestDialog().getOwnerActivity());
	}

	@Test
	public void declinedOptionalUpdateGoesOn() throws Exception {
		waitFor(() -> device.find("Cancel") != null);
		act("tap:Cancel");
		assertEquals("[onInitSuccess]", callbacks().toString());
		assertTrue(device.outside.isEmpty());
	}

	@Test
	public void forcedUpdateEndsInitAfterTheDownload() throws Exception {
		waitFor(() -> device.find("Update") != null);
		assertNotNull(device.find("This version can no longer be played. Please update."));
		assertNull(device.find("Cancel"));
		act("tap:Update");
		waitFor(() -> !callbacks().isEmpty());
		// A forced update ends init as failed after the download, and exactly one install intent
		// goes out.
		assertEquals("[onInitFailed]", callbacks().toString());
		assertEquals(1, device.outside.size());
	}

	@Test
	public void failedDownloadOfAnOptionalUpdateGoesOn() throws Exception {
		waitFor(() -> device.find("Update") != null);
		act("tap:Update");
		waitFor(() -> !callbacks().isEmpty());
		assertEquals("[onInitSuccess]", callbacks().toString());
		// The missing file makes the download fail; an optional update still lets init succeed,
		// and nothing is installed.
		assertEquals("The download failed", ShadowToast.getTextOfLatestToast());
		assertTrue(device.outside.isEmpty());
	}

	@Test
	public void optionalBrowserUpdateOpensTheUrlAndGoesOn() throws Exception {
		assertBrowserUpdate("[onInitSuccess]");
	}

	@Test
	public void forcedBrowserUpdateOpensTheUrlAndEndsInit() throws Exception {
		assertBrowserUpdate("[onInitFailed]");
	}

	private void assertBrowserUpdate(String callbacks) throws Exception {
		waitFor(() -> device.find("Update") != null);
		act("tap:Update");
		// In the browser case, init is reported on the tap itself, with no waiting.
		assertEquals(callbacks, callbacks().toString());
		Intent browser = device.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(APK, browser.getDataString());
	}

	/** The app works on worker threads too: let time pass until done. */
	private void waitFor(BooleanSupplier done) throws Exception {
		// At most 40 rounds of 250 ms, about 10 seconds in all, before the final check fails the
		// test.
		for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
			act("wait:250");
		}
		assertTrue(done.getAsBoolean());
	}
}
