package com.dalritra.sdk.upay_inland.base.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.android.upay.statistics.DataStatics;
import com.upayGame.sdk.demo.GameTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Statistics that cannot be sent are kept in SQLite and sent at the next init. */
public class UPayGameStaticsImplTest extends GameTest {

	@Override
	protected void prepare() {
		// The server is down before the game boots, so the activation and the event cannot be
		// sent.
		server.setDown(true);
	}

	@Test
	public void eventsKeptWhileTheServerIsDownAreSentAtTheNextInit() throws Exception {
		Activity game = device.top();
		// a session event of the com.android.upay side, as the login screens record it
		DataStatics.getInstance(game).recordUserAction("", "", "2", game, "1");
		device.settle();
		// the init goes on without the server; the activation waits in tempdata.db, the event in statistics.db
		assertEquals("[onInitSuccess]", callbacks().toString());
		assertEquals(1, rows(game, "tempdata.db", "TempDataTB"));
		assertEquals(1, rows(game, "statistics.db", "statisticsCache"));
		assertEquals(0, server.events().size());

		server.setDown(false);
		// A new init with the server up sends both stored rows and empties both tables.
		boot();

		// this init's activation, the stored one and the stored event
		assertEquals("[2, 4, 4]", eventIds().toString());
		assertEquals(0, rows(game, "tempdata.db", "TempDataTB"));
		assertEquals(0, rows(game, "statistics.db", "statisticsCache"));
	}

	private List<String> eventIds() {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> event : server.events()) {
			ids.add(event.get("eventId"));
		}
		// Sorted because the order of sending is not checked.
		Collections.sort(ids);
		return ids;
	}

	private static long rows(Activity game, String db, String table) {
		SQLiteDatabase database = SQLiteDatabase.openDatabase(game.getDatabasePath(db).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(database, table);
		} finally {
			database.close();
		}
	}
}
