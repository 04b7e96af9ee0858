/*
 * Calls the crash handler's init straight on the Robolectric application, without booting the
 * game. Each test first sets its own default handler, which the SDK handler must pass crashes on
 * to. It then calls the installed handler's uncaughtException on the test thread, so no thread
 * dies.
 */
package com.dalritra.sdk.upay_inland.base.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUncaughtExceptionHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class USDKCrashHandlerTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// The SDK handler writes its file, and passes the crash on, only with external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void installsOnceThenWritesTheCrashAndPassesItOn() throws Exception {
		final List<Throwable> previous = new ArrayList<Throwable>();
		// Set before init, so init finds this recorder as the previous handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.add(ex));

		USDKCrashHandler.getInstance().init(context);
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		// The second init must leave the default handler as the first left it; the assertSame
		// below checks for the same instance.
		USDKCrashHandler.getInstance().init(context);

		assertTrue(installed instanceof UPayGameUncaughtExceptionHandler);
		assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());

		RuntimeException crash = new RuntimeException("crash-for-test");
		installed.uncaughtException(Thread.currentThread(), crash);

		// Passed on exactly once: a second install would have chained the handler to itself.
		assertEquals(1, previous.size());
		assertSame(crash, previous.get(0));
		File[] files = new File(Environment.getExternalStorageDirectory(), "UPSDK/Unhandled").listFiles();
		assertNotNull(files);
		// The folder may hold files from other crashes, so any Ex. file carrying this message
		// counts.
		boolean written = false;
		for (File file : files) {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			written |= file.getName().startsWith("Ex.") && text.contains("crash-for-test");
		}
		assertTrue(written);
	}

	@Test
	public void crashPassesOnWhenNoFolderCanBeMadeForIt() throws Exception {
		final List<Throwable> previous = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> previous.add(ex));
		USDKCrashHandler.getInstance().init(context);
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		// storage where a file stands in the way: first of the SDK folder, then of its Unhandled folder
		File storage = Files.createTempDirectory("storage").toFile();
		File sdkFolder = new File(storage, "UPSDK");
		assertTrue(sdkFolder.createNewFile());

		// With storage pointed at the plain file, the SDK folder would have to sit under a file;
		// with storage pointed at its parent, the name UPSDK is taken by the file, so Unhandled
		// cannot be made. Either way the crash must still reach the recorder, once more per call.
		ShadowEnvironment.setExternalStorageDirectory(sdkFolder.toPath());
		installed.uncaughtException(Thread.currentThread(), new RuntimeException("no SDK folder"));
		assertEquals(1, previous.size());
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		installed.uncaughtException(Thread.currentThread(), new RuntimeException("no Unhandled folder"));
		assertEquals(2, previous.size());
	}

	@Test
	public void crashPassesOnWhenNoHandlerWasSetBefore() {
		// The default handler is cleared so init has nothing to chain; the test passes when the
		// call below returns without throwing.
		Thread.setDefaultUncaughtExceptionHandler(null);

		USDKCrashHandler.getInstance().init(context);

		// Without a supplied previous handler this throws NullPointerException.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new RuntimeException("crash-without-previous-handler"));
	}
}
