/*
 * Sets a recording default handler before boot, so the SDK's init finds it as the handler to pass
 * crashes on to; a real thread then dies, and both the record and the file are checked.
 */
package com.dalritra.sdk.upay_inland.base.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** After init, a crash of a game thread is written to UPSDK/Unhandled and handed to the game's handler. */
public class CrashAfterInitTest extends GameTest {
	private final List<Throwable> handedOn = new ArrayList<Throwable>();

	@Override
	protected void prepare() {
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
	}

	@Test
	public void crashIsWrittenAndHandedOn() throws Exception {
		Thread game = new Thread(() -> {
			throw new IllegalStateException("game thread crashed");
		});
		game.start();
		// join returns only after the dying thread has run its uncaught-exception handler, so both
		// results are in place before the checks.
		game.join();

		assertEquals(1, handedOn.size());
		assertEquals("game thread crashed", handedOn.get(0).getMessage());
		File[] files = new File(Environment.getExternalStorageDirectory(), "UPSDK/Unhandled").listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().startsWith("Ex."));
		assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("game thread crashed"));
	}
}
