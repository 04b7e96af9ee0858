/*
 * Checks that a log record written under UQLOG before init is uploaded during boot and its file
 * then removed. The test writes one record through reportLog, boots the game, and expects the
 * folder to be empty. It also expects the server to hold both the init and the reportLog records,
 * compared as action=content pairs.
 */
package com.android.upay.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.android.upay.util.UQUtils;
import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

/** Log records written under UQLOG are uploaded at init and removed; reportLog sends its record. */
public class LogUpLoadTest extends GameTest {

	@Test
	public void recordsAreUploadedAtInitThenRemoved() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/UQLOG");
		// what UserPlugin starts when it is created
		LogCollection.getInstance().init(app);
		UQUtils.reportLog("report failed: 500", app);
		device.settle();
		// The record must be on disk before boot, or the test would not show it being uploaded.
		assertTrue(dir.list().length > 0);

		boot();

		assertEquals(0, dir.list().length);
		String kept = "";
		for (Map<String, String> record : server.logs()) {
			kept += record.get("action") + "=" + record.get("content") + ";";
		}
		// The records are joined into one string so that a failure message shows every record the
		// server got.
		assertTrue(kept, kept.contains("init=app start;") && kept.contains("reportLog=report failed: 500;"));
	}
}
