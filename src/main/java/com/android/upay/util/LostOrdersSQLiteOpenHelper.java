/*
 * Keeps a table of transactions in tempdata.db, each a transId with its signed and encrypted
 * payloads, so they can be read back with queryAll and removed with del or delAll. insert and
 * queryAll ask the helper for a database each time. del reuses the handle cached in db, which
 * onCreate or the first del sets.
 */
package com.android.upay.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LostOrdersSQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "tempdata.db";
	private static final String TBL_NAME = "TempDataTB";
	private static final String CREATE_TBL = " create table  TempDataTB(_id integer primary key autoincrement,transId varchar(200) NOT NULL,"
			+ "signedData varchar(200000) NOT NULL,encryptedData varchar(200000) NOT NULL "
			+ ")";
	private SQLiteDatabase db;

	public LostOrdersSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	/**
	 * Closes the handle cached in db, then the helper's own database.
	 */
	public void close() {
		if (this.db != null) {
			this.db.close();
		}
		super.close();
	}

	public void del(String order) {
		if (this.db == null)
			this.db = getWritableDatabase();
		// Removes every row with this transId, not just one.
		this.db.delete(TBL_NAME, "transId=?", new String[] { order });
	}

	public void delAll() {
		Cursor cursor = queryAll();
		// Deletes row by row through del; a transId held by several rows is fully removed the
		// first time it is seen.
		while (cursor.moveToNext()) {
			String transId = cursor.getString(cursor
					.getColumnIndex("transId"));
			del(transId);
		}
		cursor.close();
	}

	public void insert(String transId, String signedData,
			String encryptedData) {
		SQLiteDatabase database = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("transId", transId);
		values.put("signedData", signedData);
		values.put("encryptedData", encryptedData);
		database.insert(TBL_NAME, null, values);
	}

	public void onCreate(SQLiteDatabase database) {
		this.db = database;
		database.execSQL(CREATE_TBL);
	}

	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public Cursor queryAll() {
		SQLiteDatabase database = getReadableDatabase();
		return database.rawQuery("select * from TempDataTB", null);
	}
}
