/*
 * Stores logged-in user records in the user table of the cybelio database, each row holding token,
 * name, user id, type, device id, source and third-party login. At schema version 2, onCreate
 * builds all columns on a fresh install, while onUpgrade adds the device id, source and
 * third-party columns to a table created at version 1. Both query methods return rows newest first
 * as maps keyed by column name.
 */
package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class UserData extends SQLiteOpenHelper {

	private String TB_NAME="user";
	private static String DB_NAME="cybelio";
	private static int VERSION=2;
	/**
	 * Column names are public so that DbTool builds its ContentValues and selections from them.
	 */
	public static String COL_ID="_id";
	public static String COL_USERNAME="userName";
	public static String COL_UERRTYPE="userType";
	public static String COL_TOKEN="accessToken";
	public static String COL_USERID="userId";
	/*游客设备号*/
	public static String COL_DEVID="deviceId";
	/*登录来源*/
	public static String COL_SOURCE="source";
	/*第三方类型*/
	public static String COL_THIRD_LOGIN="thirdLogin";
	
	public UserData(Context context) {
		super(context, DB_NAME, null, VERSION);
	}
	/**
	 * Method deleteUserRecoder
	 * @param selection
	 * @param selectionArgs
	 */
	public void deleteUserRecoder(String selection,String[]selectionArgs){
		// A null selection deletes every row of the table.
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TB_NAME, selection, selectionArgs);
	}

	
	/**
	 * Method insert
	 * @param values
	 */
	public void insert(ContentValues values){
		SQLiteDatabase db=getWritableDatabase();
		db.insert(TB_NAME, null,values);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The first four data columns are NOT NULL. deviceId, source and thirdLogin may be null,
		// matching the nullable columns that onUpgrade adds to an older table.
		String CREATE_TB="create table "+TB_NAME+"("+
		COL_ID+" integer primary key autoincrement,"+
		COL_TOKEN+" varchar(200) NOT NULL,"+
		COL_USERNAME+" varchar(200) NOT NULL,"+
		COL_USERID+" varchar(100) NOT NULL,"+
		COL_UERRTYPE+" varchar(100) NOT NULL,"+
		COL_DEVID+" varchar(200),"+
		COL_SOURCE+" varchar(100),"+
		COL_THIRD_LOGIN+" varchar(100) )";
		db.execSQL(CREATE_TB);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Moving from version 1 to 2 adds the three columns, and existing rows get null in each.
		if(oldVersion<newVersion){
			String sqL_DevId="alter  table "+TB_NAME+"  add  COLUMN  "+COL_DEVID+"  varchar(200);";
			String sql_thirdLogin="alter  table "+TB_NAME+"  add  COLUMN  "+COL_THIRD_LOGIN+"  varchar(100);";
			String sql_source="alter  table "+TB_NAME+"  add  COLUMN  "+COL_SOURCE+"  varchar(100);";
			
			db.execSQL(sqL_DevId);
			db.execSQL(sql_thirdLogin);
			db.execSQL(sql_source);
		}
	}
	
	/**
	 * Returns all rows ordered by _id descending, so the most recently inserted user comes first.
	 * An empty table gives an empty list.
	 */
	public ArrayList<HashMap<String, String>> query() {
		ArrayList<HashMap<String, String>>reLst=new ArrayList<HashMap<String,String>>();
		SQLiteDatabase db=getReadableDatabase();
		String orderBy="_id DESC";
		Cursor cur = db.query(TB_NAME, null, null, null, null, null, orderBy);
		if(cur!=null){
			while(cur.moveToNext()){
				HashMap<String, String>tmp=new HashMap<String, String>();
				String userName = cur.getString(cur.getColumnIndex(COL_USERNAME));
				String accessToken = cur.getString(cur.getColumnIndex(COL_TOKEN));
				String type = cur.getString(cur.getColumnIndex(COL_UERRTYPE));
				String devId = cur.getString(cur.getColumnIndex(COL_DEVID));
				String source = cur.getString(cur.getColumnIndex(COL_SOURCE));
				String thirdLogin = cur.getString(cur.getColumnIndex(COL_THIRD_LOGIN));
				
				// _id is read as an int and stored as its string form, so every map value is a
				// String or null.
				int id = cur.getInt(cur.getColumnIndex(COL_ID));
				
				tmp.put(COL_USERNAME, userName);
				tmp.put(COL_TOKEN, accessToken);
				tmp.put(COL_UERRTYPE, type);
				tmp.put(COL_ID, String.valueOf(id));
				tmp.put(COL_DEVID, devId);
				tmp.put(COL_SOURCE,source);
				tmp.put(COL_THIRD_LOGIN,thirdLogin);
				
				reLst.add(tmp);
			}
			cur.close();
		}
		return reLst;
	}

	/**
	 * Method query
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public ArrayList<HashMap<String, String>> query(String selection,String[]selectionArgs) {
		// Uses the same row-to-map mapping as query() but filters by the given selection and
		// arguments. A null selection returns every row.
		ArrayList<HashMap<String, String>>reLst=new ArrayList<HashMap<String,String>>();
		SQLiteDatabase db=getReadableDatabase();
		String orderBy="_id DESC";
		Cursor cur = db.query(TB_NAME, null, selection, selectionArgs, null, null, orderBy);
		if(cur!=null){
			while(cur.moveToNext()){
				HashMap<String, String>tmp=new HashMap<String, String>();
				String userName = cur.getString(cur.getColumnIndex(COL_USERNAME));
				String accessToken = cur.getString(cur.getColumnIndex(COL_TOKEN));
				String type = cur.getString(cur.getColumnIndex(COL_UERRTYPE));
				String devId = cur.getString(cur.getColumnIndex(COL_DEVID));
				String source = cur.getString(cur.getColumnIndex(COL_SOURCE));
				String thirdLogin = cur.getString(cur.getColumnIndex(COL_THIRD_LOGIN));
				
				int id = cur.getInt(cur.getColumnIndex(COL_ID));
				
				tmp.put(COL_USERNAME, userName);
				tmp.put(COL_TOKEN, accessToken);
				tmp.put(COL_UERRTYPE, type);
				tmp.put(COL_ID, String.valueOf(id));
				tmp.put(COL_DEVID, devId);
				tmp.put(COL_SOURCE,source);
				tmp.put(COL_THIRD_LOGIN,thirdLogin);
				
				reLst.add(tmp);
			}
			cur.close();
		}
		return reLst;
	}
	
	/**
	 * Returns the number of rows updated, which is 0 when the selection matches none.
	 */
	public int udateUserInfor(String where, String[] whereArgs,
			ContentValues values) {
		SQLiteDatabase db = this.getWritableDatabase();
		return db.update(TB_NAME, values, where, whereArgs);
	}
}
