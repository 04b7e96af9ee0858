/*
 * Static helpers over one shared UserData instance, created lazily from the first context any
 * method receives and reused afterwards. insterUserData turns a user JSON string into a row and
 * records the user name in UQUtils and CacheZone at once. It then writes the row on a background
 * thread, first deleting rows with the same user id, so the table keeps one row per id for users
 * stored this way.
 */
package com.android.upay.db;

import android.content.ContentValues;
import android.content.Context;

import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.UQUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DbTool {

	/**
	 * Shared by every method and by the background insert; it stays null until the first call
	 * creates it.
	 */
	public static UserData data;

	/**
	 * Method deleteUserRecoder
	 * 
	 * @param selection
	 * @param selectionArgs
	 */
	public static void deleteUserRecoder(Context mContext, String selection,
			String[] selectionArgs) {
		if (data == null) {
			data = new UserData(mContext);
		}
		data.deleteUserRecoder(selection, selectionArgs);
	}

	public static void insterThirdUser(final Context mContext,
			final String userInfo, final String token) {
		try {
			JSONObject json =new JSONObject(userInfo);
			// Copies the third-party name field into the user-name key so that the stored row's
			// userName holds the third-party name. Malformed JSON is only logged, and nothing is
			// stored.
			json.put(Constants.HTTP_USER_NAME,json.optString(Constants.HTTP_THIRDNAME));
			insterUserData(mContext,json.toString(),token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method insterUserData
	 *
	 * @param mContext
	 * @param userInfo
	 * @param token
	 */
	public static void insterUserData(final Context mContext,
			final String userInfo, String token) {
		final ContentValues values = new ContentValues();
		try {
			JSONObject json = new JSONObject(userInfo);
			String thirdName = json.optString(Constants.HTTP_THIRDSERNAME);
			final String source = json.optString(Constants.HTTP_SOURCE);
			values.put(UserData.COL_TOKEN, token);
			values.put(UserData.COL_UERRTYPE, json.optString("userType"));
			values.put(UserData.COL_USERNAME, json.optString("username"));
			values.put(UserData.COL_USERID, json.optString("id"));
			values.put(UserData.COL_DEVID, json.optString("deviceId"));
			values.put(UserData.COL_SOURCE, source);
			values.put(UserData.COL_THIRD_LOGIN, thirdName);
			UQUtils.setInfor(new String[] { Constants.HTTP_USER_NAME },
					new String[] { json.optString("username") }, mContext);

			CacheZone.thirdServiceName = thirdName;
			CacheZone.userName=json.optString("username");
			if (data == null) {
				data = new UserData(mContext);
			}
			// The delete and insert run off the calling thread, so the row may not be in the table
			// yet when this method returns. A source of DEVICEID, compared without case, also
			// hands the token to UQUtils.guestLoginToken.
			new Thread() {
				@Override
				public void run() {
					JSONObject json;
					try {
						json = new JSONObject(userInfo);
						String selection = UserData.COL_USERID + "=?";
						String[] selectionArgs = { json.optString("id") };
						data.deleteUserRecoder(selection, selectionArgs);
						data.insert(values);
						if ("DEVICEID".equalsIgnoreCase(source)) {
							UQUtils.guestLoginToken(token);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method queryUserInfor
	 * 
	 * @param mContext
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public static ArrayList<HashMap<String, String>> queryUserInfor(
			Context mContext, String selection, String[] selectionArgs) {
		if (data == null) {
			data = new UserData(mContext);
		}
		return data.query(selection, selectionArgs);
	}

	/**
	 * Method udateUserInfor 更新用户信息
	 * 
	 * @param mContext
	 * @param selection
	 * @param selectionArgs
	 * @param values
	 */
	public static int udateUserInfo(Context mContext, String selection,
			String[] selectionArgs, ContentValues values) {
		if (data == null) {
			data = new UserData(mContext);
		}
		return data.udateUserInfor(selection, selectionArgs, values);
	}
}
