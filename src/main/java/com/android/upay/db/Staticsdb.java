/*
 * Caches statistics batches in the statisticsCache table of statistics.db, each row holding a JSON
 * array text, a hash and a time string. getInstance shares one helper. Rows are added with insert,
 * read through queryAll, and removed either all at once or up to a given _id.
 */
package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Staticsdb extends SQLiteOpenHelper{
	
	private String TBL_NAME="statisticsCache";
	private static String DB_NAME="statistics.db";
	private static int version=1;
	public static Staticsdb dbHelper;
	private String CREATE_TBL = " create table " + TBL_NAME + " (_id integer primary key autoincrement,"+
	  "dataJsonArray varchar(2000) ,"+
	  "hash  varchar(2000),"+
	  "time varchar(200) )";
	private SQLiteDatabase db;
	private Staticsdb(Context context) {
		super(context, DB_NAME, null, version);
	}
	
	/**
	 * Method getInstance
	 * @param context
	 * @return
	 */
	public static synchronized Staticsdb getInstance(Context context){
		if(dbHelper==null){
			// The first context passed is the one kept; later calls ignore their argument.
			dbHelper=new Staticsdb(context);
		}
		return dbHelper;
	}
	

	@Override
	public void close() {
		if(db!=null){
			db.close();
		}
	}
	
	/**
	 * Method delAll
	 */
	public void delAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		// delete all
		db.delete(TBL_NAME, null, null);
	}
	/**
	 * Deletes the rows up to and including this _id, the ones already sent.
	 */
	public void delUpTo(String id) {
		// Because an autoincrement _id only grows, deleting _id<=id drops the oldest rows. With id
		// "5", rows 1 to 5 are removed and rows from 6 onward stay.
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TBL_NAME, "_id<=?", new String[] { id });
	}
	public void insert(String dataJsonArray,String hash,String time) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("dataJsonArray", dataJsonArray);
		cv.put("hash", hash);
		cv.put("time", time);
		db.insert(TBL_NAME, "NULL", cv);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.db = db;
		db.execSQL(CREATE_TBL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor queryAll() {
		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from " + TBL_NAME;
		// The caller owns the returned cursor and must close it.
		Cursor cursor = db.rawQuery(sql, null);
		return cursor;
	}
}
