package com.dalritra.sdk.upay_inland.base.core;

import android.content.Context;
import android.os.Environment;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 渠道辅助类：读取 UPayinland.properties 中的渠道参数和服务器地址、设备码(DEID)、调试开关等
 */
public class UPayGameChannelHelper {
	/**
	 * The DEID file: one line holding the id, under the SDK folder of external storage, so the id
	 * outlives a reinstall of the game.
	 */
	private static final String DEID_DIR = "UPSDK";
	/**
	 * The leading dot hides the file from ordinary directory listings.
	 */
	private static final String DEID_FILE = ".deid";

	/**
	 * Reads a key of assets/UPayinland.properties; null when the file or the key is missing.
	 */
	private static String getProperty(Context context, String key) {
		Properties properties = new Properties();
		String value = null;
		// Any failure, including a missing asset, is only logged and yields null. The file is
		// reopened for every key that is read.
		try (InputStream in = context.getAssets().open("UPayinland.properties")) {
			properties.load(in);
			value = properties.getProperty(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	private static File getDEIDFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), DEID_DIR);
		return new File(dir, DEID_FILE);
	}

	/**
	 * 从SD卡读取设备码；文件不存在时返回 null，文件为空时返回 ""
	 */
	public static String getDEIDFroSDCard(Context context) throws IOException {
		File file = getDEIDFile();
		if (!file.exists()) {
			return null;
		}
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			String deid = reader.readLine();
			// Only the first line counts, and trim drops any spaces around the id.
			return deid == null ? "" : deid.trim();
		} finally {
			reader.close();
		}
	}

	/**
	 * 生成新的设备码(随机 UUID)并写入SD卡，覆盖已有的文件
	 */
	public static void setDEIDToSDCard(Context context) throws IOException {
		File file = getDEIDFile();
		File dir = file.getParentFile();
		// exists is checked first because mkdirs returns false for a folder that is already there.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir.getAbsolutePath());
		}
		// FileWriter truncates the file, so each call replaces the id. Call this only when reading
		// gave null or "".
		FileWriter writer = new FileWriter(file);
		try {
			writer.write(UUID.randomUUID().toString());
		} finally {
			writer.close();
		}
	}

	/**
	 * 获取设备码，不存在时先生成；读写失败时返回 "null"
	 */
	public static String getDeviceCode(Context context) {
		return new UPayGameStaticsImpl().getDeviceCode(context);
	}

	/**
	 * A DefaultHttpClient, whose getParams() accepts the timeouts callers set on it.
	 */
	public static HttpClient getNewHttpClient() {
		return new DefaultHttpClient();
	}

	public static boolean getDebugMode(Context context) {
		return UPayGameUtils.getDebugMode(context);
	}

	/**
	 * Returns false until UPayGameUtils.initMode has stored the UQMODE flag.
	 */
	public static boolean getLogDebugMode(Context context) {
		return context.getSharedPreferences("LogDebugMode", Context.MODE_PRIVATE).getBoolean(
				"LogDebugMode", false);
	}

	/**
	 * 测试环境 SDK 服务器根地址，以 / 结尾；调用方再拼上 upay_sdk/...
	 */
	public static String getUsdkUrlTest(Context context) {
		return getProperty(context, "usdkUrlTest");
	}

	/**
	 * 正式环境 SDK 服务器地址，已包含 SDK 路径；与 getUsdkUrlOnline 同一来源
	 */
	public static String getUsdkUrlOnlineStr(Context context) {
		return getUsdkUrlOnline(context);
	}

	public static String getUsdkUrlOnline(Context context) {
		return getProperty(context, "usdkUrlOnline");
	}

	/**
	 * 测试环境统计服务器根地址；调用方再拼上 stat/datacollection/sdk
	 */
	public static String getStatUrlTest(Context context) {
		return getProperty(context, "statUrlTest");
	}

	/**
	 * 正式环境统计服务器地址，已包含 stat/；调用方再拼上 datacollection/sdk
	 */
	public static String getStatUrlOnline(Context context) {
		return getProperty(context, "statUrlOnline");
	}

	/**
	 * Never null, since callers compare it with equals: "" when the key is missing.
	 */
	public static String getPubChannel(Context context) {
		String pubChannel = UPayGameUtils.getPubChannel(context);
		return pubChannel == null ? "" : pubChannel;
	}

	/**
	 * Read here rather than through UPayGameSDK.getPubChannelId: loading UPayGameSDK creates a
	 * Handler, which fails on the worker threads that call this.
	 */
	public static String getPubChannelId(Context context) {
		return getProperty(context, "pubChannelId");
	}

	public static String getAppId(Context context) {
		return getProperty(context, "appId");
	}

	public static String getCpId(Context context) {
		return getProperty(context, "cpId");
	}

	/**
	 * md5(mac+imei), as UPayGameStaticsImpl.getUserid computes it.
	 */
	public static String getDivceUserId(Context context) {
		return new UPayGameStaticsImpl().getUserid(context);
	}

	/**
	 * The user id as lowercase MD5 hex.
	 */
	public static String getUserId(Context context, String userId) {
		// context is unused. The given id is hashed as it is, so equal ids always give equal
		// hashes.
		return UPayGameStatics.MD5Util.md5Hex(userId);
	}

	public static Object getMetaDataValue(Context context, String key) {
		return UPayGameUtils.getMetaDataValue(context, key);
	}

	/**
	 * 当前时间，毫秒
	 */
	public static long getTime() {
		return System.currentTimeMillis();
	}
}
