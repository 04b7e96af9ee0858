/*
 * Static helpers that read ad configuration from a properties file in the app's assets and from
 * the meta-data of the app's manifest entry. getAdChannelChilds builds its channel list from a
 * JSON array read through getValueFromProperties. On a caught exception each helper prints the
 * stack trace and returns null or false.
 */
package com.android.uq.ad.plugin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.uq.ad.plugin.core.bean.UQAdInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class UQAdUtils {

	@SuppressWarnings("TryWithIdenticalCatches")
	public static ArrayList<UQAdInfo> getAdChannelChilds(Context context) {
		try {
			ArrayList<UQAdInfo> result = new ArrayList<UQAdInfo>();
			String adChannel = getValueFromProperties(context, "UQAdSDK.properties", "ChannelAd");
			Logger.d("UQAdUtils>---getAdChannelChilds>---:ChannelAd=" + adChannel);
			// The value must be a JSON array of objects, each with string fields adSimpleName and
			// adClassName: one object with both fields gives a one-entry list and [] gives an
			// empty list. A missing key, malformed JSON or one object lacking a field throws, so
			// the method returns null, never a partial list.
			JSONArray jsonArray = new JSONArray(adChannel);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				UQAdInfo uq=new UQAdInfo();
				JSONObject j = jsonArray.getJSONObject(i);
				uq.setAdSimpleName(j.getString("adSimpleName"));
				uq.setAdClassName(j.getString("adClassName"));
				result.add(uq);
			}
			return result;
		} catch (Exception e) {
			Logger.d("UQAdUtils>---getAdChannelChilds>---异常：" + e.getMessage());
			e.printStackTrace();
			try {
				return null;
			} catch (Exception e1) {
				Logger.d("UQAdUtils>---getAdChannelChilds>---异常：" + e.getMessage());
				e.printStackTrace();
			}
		}
		return null;
	}

	public static boolean getUQAdDebugMode(Context context) {
		try {
			ApplicationInfo info = context
					.getPackageManager().getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			boolean ret = false;
			// Returns false when there is no meta-data, no UQ_AD_DEBUG_MODE entry, or an entry not
			// stored as a boolean, because Bundle.getBoolean then gives the default.
			Bundle metaData = info != null ? info.metaData : null;
			if (null != metaData) {
				ret = metaData.getBoolean("UQ_AD_DEBUG_MODE", false);
			}
			return ret;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 *获取Manifest中的MetaData的key-value
	 */

	public static Object getMetas(Context c, String key) {
		try {
			ApplicationInfo appInfo = c.getPackageManager()
					.getApplicationInfo(c.getPackageName(),
							PackageManager.GET_META_DATA);
			Object ret = null;
			Bundle metaData = appInfo != null ? appInfo.metaData : null;
			if (null != metaData) {
				// The value comes back untyped for callers to cast; null means no meta-data at all
				// or no entry for the key.
				ret = metaData.get(key);
				Logger.d("UQAdUtils>---getMetas>---"+key+"="+ret);
			}
			return ret;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;

	}
	@SuppressWarnings("TryWithIdenticalCatches")
	public static String getValueFromProperties(Context context, String fileName, String key) {
		String value=null;
		// Try-with-resources closes the asset stream on every path; a missing file or a key absent
		// from it leaves value null, which callers then receive.
		try (InputStream in = new BufferedInputStream(context.getAssets().open(fileName))) {
			Properties p = new Properties();
            p.load(in);
            value = (String) p.get(key);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return value;
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}

		return value;
	}

}
