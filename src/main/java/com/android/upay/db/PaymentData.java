/*
 * Keeps payment records in the storePay table of the payData database, each row holding a
 * transaction id with its signed and encrypted data. getInstace hands out a single shared helper.
 * Callers add rows with insert, read them back as maps with queryData, and remove them by
 * transaction id or all at once.
 */
package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.upay.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentData extends SQLiteOpenHelper {

	private String TABLE_PAY = "storePay";
	private static String name = "payData";
	private static int version = 1;
	public static PaymentData paydb;
	private String COL_TRANSID="transId";
	private String COL_SIGNED="signedData";
	private String COL_ENCRYPTED="encryptedData";
	

	private PaymentData(Context context) {
		super(context, name, null, version);
	}
	/**
	 * Method getInstace
	 * @param context
	 * @return
	 */
	public static synchronized PaymentData getInstace(Context context){
		// Synchronized so that concurrent first calls build only one helper. The context of the
		// first call is the one kept, and later calls ignore their argument.
		if (paydb == null) {
			paydb = new PaymentData(context);
		}
		return paydb;
	}

	/**
	 * Method del
	 * @param transId
	 */
	public void del(String transId){
		SQLiteDatabase db=getWritableDatabase();
		// Removes every row with this transId, since the column is not unique and insert does not
		// check for an existing row.
		db.delete(TABLE_PAY,COL_TRANSID+"=?",new String[]{transId});
	} 
	
	/**
	 * Method delAll
	 */
	public void delAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		// delete all
		db.delete(TABLE_PAY, null, null);
	}
	/**
	 * Method insert
	 * @param transId
	 * @param signedData
	 * @param encryptedData
	 */
	public void insert (String transId,String signedData,String encryptedData){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(COL_TRANSID, transId);
		values.put(COL_SIGNED, signedData);
		values.put(COL_ENCRYPTED, encryptedData);
		db.insert(TABLE_PAY, null, values);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an autoincrement key. All three data columns are NOT NULL, so inserting a null
		// value fails and SQLiteDatabase.insert returns -1 without adding a row.
		String str_createTable = "create table " + TABLE_PAY + "(" + "id"
				+ " integer primary key autoincrement, " + COL_TRANSID
				+ " varchar(200) NOT NULL," + COL_SIGNED
				+ " varchar(200000) NOT NULL," + COL_ENCRYPTED
				+ " varchar(200000) NOT NULL )";
		db.execSQL(str_createTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


	/**
	 * Method queryAll
	 * @return
	 */
	public Cursor queryAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + TABLE_PAY;
		// The caller owns the returned cursor and must close it; queryData does so.
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}

	/**
	 * Method queryData
	 * @return
	 */
	public ArrayList<HashMap<String, String>> queryData() {
		ArrayList<HashMap<String, String>> records = new ArrayList<HashMap<String, String>>();
		Cursor cursor = queryAll();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Each row becomes a map keyed by the Constants HTTP names rather than by column
				// names. The query has no ORDER BY, so row order is not guaranteed.
				String transId = cursor.getString(cursor.getColumnIndex(COL_TRANSID));
				String signedData = cursor.getString(cursor.getColumnIndex(COL_SIGNED));
				String encryptedData = cursor.getString(cursor
						.getColumnIndex(COL_ENCRYPTED));
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(Constants.HTTP_TRANSID, transId);
				map.put(Constants.HTTP_SIGN_DATA, signedData);
				map.put(Constants.HTTP_ENCRY_DATA, encryptedData);
				records.add(map);
			}
			cursor.close();
		}
		return records;
	}
}
