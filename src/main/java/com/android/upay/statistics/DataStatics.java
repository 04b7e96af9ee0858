/*
 * Gathers device, network and channel details into per-event statistics records and posts them
 * with an MD5 hash to a statistics endpoint. A record whose upload fails is stored in a local
 * database, and reportUserInfo later re-sends all stored records as one batch. It also fetches a
 * transaction id from the server and uploads the order as RSA-encrypted JSON plus a SHA1withRSA
 * signature over a parameter string. Construction runs initReport, which fixes the endpoint URLs
 * and copies channel, cp and app ids into the "PubChannel" shared preferences that later reports
 * read. The static isReport flag gates most upload entry points.
 */
package com.android.upay.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;

import com.android.upay.bean.UserOrder;
import com.android.upay.db.Staticsdb;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.crypto.Cipher;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataStatics {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	public static DataStatics statics;
	/**
	 * Replaced in initReport by the upay base URL plus "pay/reportData".
	 */
	private String URL_REPORT = "upay/pay/test/reportData";
	private String URL_GET_TRANSID = "upay/common/genTransId.json";// 获取交易号的接口
	// 获取统计接口
	public String URL_STATISTICS = "datacollection/sdk";

	/* 交易号 */
	public String PAY_TRANS_ID = "transId";
	/* 商品名称 */
	public String PAY_GOODS_NA = "goodsName";
	/* cp编号 */
	public String PAY_CP_ID = "cpId";
	/* 应用id */
	public String PAY_APP_ID = "appId";
	/* 游戏名称 */
	public String PAY_APP_NAME = "appName";
	/* cp名称 */
	public String PAY_CP_NAME = "cpName";
	/* 用户id */
	public String PAY_USER_ID = "userId";
	/* 订单描述 */
	public String PAY_MARK_MSG = "markMsg";
	/* 订单金额 */
	public String PAY_AMOUNT = "amount";
	/* 异步回调地址 */
	public String PAY_NOTICE_URL = "noticeUrl";

	/**
	 * These key names are used both in the JSON from toJsonString and in the signed text in
	 * upLoadOrder, so renaming one changes both.
	 */
	public String PAY_PUB_CHNNEL = "pubChannel";

	public String baseUrl;

	public static long actionTime = 0;
	public static long eventTime = 0;
	public static boolean closeEvent = false;

	// 是否开其他上报
	public static boolean isReport = true;

	private DataStatics(Context context) {
		// Runs before any method can read the URL fields, so they are already absolute when used.
		initReport(context);
	}

	public static DataStatics getInstance(Context c) {
		// Later calls get the existing instance and ignore their context, so initReport only ever
		// sees the first caller's context.
		if (statics == null) {
			statics = new DataStatics(c);
		}
		return statics;
	}

	private String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	// 获取上报结果
	private boolean isReportSuccess(Context context, String JsonArray,
			String time, String sign) {
		// Success needs two things: the wrapper returned by ConnectionNet must carry status 200,
		// and its info string must parse to JSON whose result code is "2000". Anything else,
		// including a parse error, returns false.
		JSONObject obj = null;
		boolean isSuccess = false;

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("dataJsonArray", JsonArray);
		params.put("time", time);
		params.put("hash", sign);

		obj = ConnectionNet.connectServiceByHttp(URL_STATISTICS, params,
				context);

		if (null != obj
				&& obj.optInt(Constants.STATUSCODE) == 200) {
			String strObj = obj.optString(Constants.STATURSINFOR);
			try {
				JSONObject object = new JSONObject(strObj);
				// getString throws if the key is absent; the catch below then leaves isSuccess
				// false.
				String resultCode = object.getString(Constants.HTTP_RESULTCODE);

				if (resultCode.equals("2000")) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			isSuccess = false;
		}
		return isSuccess;
	}

	public String convertStreamToString(InputStream is) {

		// Returns null only if building the reader throws; a read error mid-stream returns
		// whatever text was read before it.
		String rs = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				// readLine drops line terminators, so a multi-line body comes back joined on one
				// line.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			rs = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * 加密
	 * 
	 * @param bytes
	 *            明文
	 * @param RSA_UPAY_PUBLIC
	 *            公钥
	 * @return 密文
	 */
	public String encrypt(byte[] bytes, String RSA_UPAY_PUBLIC) {
		// Decodes a Base64 X.509 public key, loads it through the "BC" provider and encrypts with
		// RSA PKCS#1 v1.5. Any failure returns null.
		try {
			byte[] keyBytes = Base64.decode(RSA_UPAY_PUBLIC, Base64.NO_WRAP);
			X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			PublicKey key = keyFactory.generatePublic(spec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// 117 bytes is a 128-byte (1024-bit) modulus minus the 11 bytes of PKCS#1 padding. For
			// example, 300 input bytes are split into 117, 117 and 66, giving three cipher blocks
			// joined in order.
			int MAX_ENCRYPT_BLOCK = 117;
			int inputlen = bytes.length;
			int offSet = 0;
			byte[] cache;
			int i = 0;
			// 对数据分段加密
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while (inputlen - offSet > 0) {
				if (inputlen - offSet > MAX_ENCRYPT_BLOCK) {
					cache = cipher.doFinal(bytes, offSet, MAX_ENCRYPT_BLOCK);
				} else {
					cache = cipher.doFinal(bytes, offSet, inputlen - offSet);
				}

				out.write(cache, 0, cache.length);
				i++;
				// The offset is recomputed from the block count, so it always lands on a multiple
				// of 117.
				offSet = i * MAX_ENCRYPT_BLOCK;
			}
			byte[] dataTem = out.toByteArray();
			out.close();

			// Switches to the URL-safe Base64 alphabet but keeps any '=' padding.
			String encode = Base64.encodeToString(dataTem, Base64.NO_WRAP)
					.replace('+', '-').replace('/', '_');
			return encode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getAndroid_id(Context context) {
		// A null context yields an empty string instead of throwing.
		if (context == null) {
			return "";
		} else {
			return Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
	}

	public String getDeviceId(Context context) {
		return UQUtils.getDeviceID(context);
	}

	/* 获取IMEI */
	public String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Absent IMEI becomes the literal string "null", so the report field is still present.
		if (telephonyManager.getDeviceId() == null) {
			return "null";
		} else {
			String imei = telephonyManager.getDeviceId();
			return imei;
		}
	}

	/* 获取IMSI */
	public String getImsi(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSubscriberId();
		// Same literal "null" convention as getImei.
		if (imsi == null) {
			return "null";
		} else {
			return imsi;
		}
	}

	/* 获取IP */
	public String getIp(Context context) {
		String ip = null;
		// Returns the first non-loopback IPv4 address over all interfaces in enumeration order.
		// Returns null if there is none or if enumeration throws SocketException.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& inetAddress instanceof Inet4Address) {
						ip = inetAddress.getHostAddress();
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
		}
		return ip;
	}

	/**
	 * Unlike getIp, this accepts any address family, so it can return an IPv6 text, and it returns
	 * the string "null" when nothing is found.
	 */
	public String getIpByGprs() {
		String ip = null;
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						ip = inetAddress.getHostAddress().toString();
						return ip;
					}
				}
			}
		} catch (SocketException ex) {
		}
		return "null";
	}

	/* 获取MAC */
	public String getMac(Context context) {
		// Reads the wlan0 hardware address by running cat in a shell process. Only the first line
		// is used, trimmed; "null" is kept if nothing is read or an IOException occurs.
		String macSerial = "null";
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);
			// Stops at the first non-null line, or when readLine returns null at end of output.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;

	}

	/* 获取手机型号 */
	public String getModel(Context context) {
		return Build.MODEL;
	}

	/* 获取操作系统 */
	public String getOs(Context context) {
		return "android";
	}

	/* 获取操作系统版本 */
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/* 从服务端获取交易号 */
	public String getOutTradeNumber() {
		return getOutTradeNumber(null);
	}

	public String getOutTradeNumber(Context context) {
		HttpResponse response = null;
		try {
			// Posts an empty body; the server reply is expected to be JSON holding a "transId"
			// string.
			HttpClient httpClient = UQUtils.getNewHttpClient(context);
			HttpPost httpPost = new HttpPost(URL_GET_TRANSID);
			response = httpClient.execute(httpPost);
			int responseCode = response.getStatusLine().getStatusCode();
			Logger.d("获取交易号响应码==========" + responseCode + " url: "
					+ URL_GET_TRANSID);
			// The body is read before the status check, so the entity is consumed even on a
			// non-200 reply.
			String result = convertStreamToString(response.getEntity()
					.getContent());

			JSONObject obj = null;
			if (responseCode != 200) {
				return null;
			} else if (result != null) {
				obj = new JSONObject(result);
				// A missing key or a non-string value throws; the catch turns that into a null
				// result.
				return (String) obj.get("transId");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/* 获取分辨率 */
	public String getResolution(Activity activity) {
		// Gives the default display size as "width x height", e.g. "1080 x 1920".
		Display display = activity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		return width + " x " + height;
	}

	/* 获取时间 */
	public String getTime() {
		Date date = new Date();
		// Local-time text; the same string is sent as "time" and is part of the hashed text, so
		// both must use one value.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sf.format(date);
		time = sf.format(date);
		return time;
	}

	// 获取交易号
	public String getTransId(UserOrder product, Context ctx) {

		// 获取交易号到服务端上报
		try {
			// Returns the id only when the order upload also reports success; on any other path
			// the caller gets "".
			String transId = getOutTradeNumber(ctx);
			if (!TextUtils.isEmpty(transId)) {
				product.setTransId(transId);
				// upLoadOrder overwrites this pubChannel with UQUtils.getAppInfor(context)[3]
				// before building the payload.
				product.setPubChannel(ctx.getSharedPreferences("PubChannel",
						ctx.MODE_PRIVATE).getString(
						"pubChannel", "null"));
				// 上报当前订单信息
				if (upLoadOrder(product, transId, ctx)) {
					Logger.d("UPay_inlandInterface.transId====上报成功");
					return transId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.d("UPay_inlandInterface.transId====获取交易号异常");
		return "";
	}

	/*
	 * 获取用户ID
	 */

	public String getUserid(Context context) {
		// The reported user id is the device id, not the caller's account id.
		return UQUtils.getDeviceID(context);
	}

	// 设置上报url及获取渠道信息
	public void initReport(Context context) {
		// URL_STATISTICS is built from its own current value, so each call prepends the base once
		// more; the constructor calls this once per instance.
		URL_REPORT = Constants.URL_BASE_UPAY + "pay/reportData";
		URL_GET_TRANSID = Constants.URL_BASE_UPAY + "common/genTransId.json";
		URL_STATISTICS = Constants.URL_BASE_UPAY_STATICSTICS
				+ URL_STATISTICS;
		Properties p = new Properties();
		try {
			// If the asset is missing, the exception is caught and the preferences stay unchanged.
			// A missing key gives null, and putString with null removes the entry, so readers fall
			// back to "null".
			p.load(context.getAssets().open("UPayinland.properties"));
			String pubChannel = p.getProperty("pubChannel");
			String pubChannelId = p.getProperty("pubChannelId");
			String cpId = p.getProperty("cpId");
			String appId = p.getProperty("appId");
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"PubChannel", context.MODE_PRIVATE).edit();
			editor.putString("pubChannel", pubChannel);
			editor.putString("pubChannelId", pubChannelId);
			editor.putString("cpId", cpId);
			editor.putString("appId", appId);
			// commit writes synchronously, so reports run after construction see these values.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 记录 注册帐号
	public void recordRegister(String userId, String serverId,
			String eventType, Activity activity) {
		if (!isReport) {
			Logger.d("上报功能已关闭");
		} else {
			// A registration is user action event "1" with count "1".
			recordUserAction(userId, serverId, eventType, activity, "1");
		}
	}

	// 记录用户行为
	public void recordUserAction(final String userId, final String serverId,
			final String eventId, final Activity activity, final String num) {
		Logger.d("recordUserAction-->启动数据上报");
		if (!isReport) {
			Logger.d("上报功能已关闭");
		} else {
			// Each call starts a new thread because reportStaticsData does blocking network and
			// process work.
			new Thread() {
				public void run() {
					reportStaticsData(activity, userId, serverId, eventId, num, "",
							"");
				}
			}.start();
		}
	}

	// 激活上报
	public void reportActivation(Activity mActivity) {
		if (!isReport) {
			Logger.d("上报功能已关闭");
		} else {
			// Activation is event "4" with empty user and server ids.
			recordUserAction("", "", "4", mActivity, "1");
		}
	}

	// 客户端上报交易信息
	public void reportPayInfo(final UserOrder product,
			final Activity currentActivity) {

		new Thread() {
			public void run() {
				String userId = product.getUserId();
				String transId = product.getTransId();
				String goodsName = product.getGoodsName();
				String amount = String.valueOf(product.getAmount());
				// The order's user id goes in the serverId slot and "" in the userId slot, so no
				// "token" field is written. The amount is sent as "num" under event "3".
				reportStaticsData(currentActivity, "", userId, "3", amount,
						goodsName, transId);
			}
		}.start();

	}

	public void reportStaticsData(Activity activity, String userId,
			String serverId, String eventId, String num, String goodsName,
			String transId) {
		// Builds one JSON record, hashes it, posts it, and on failure stores it for
		// reportUserInfo. It blocks, so callers run it off the main thread.
		Context applicationContext = activity.getApplicationContext();
		// 通道ID
		String channelId = applicationContext.getSharedPreferences(
				"PubChannel", applicationContext.MODE_PRIVATE).getString(
				"pubChannelId", "null");
		String appId = applicationContext.getSharedPreferences("PubChannel",
				applicationContext.MODE_PRIVATE)
				.getString("appId", "null");
		String cpId = applicationContext.getSharedPreferences("PubChannel",
				applicationContext.MODE_PRIVATE).getString(
				"cpId", "null");
		// serverId
		String upay_zoneid = UQUtils.getUserInfoForLogin("zoneId",
				applicationContext);
		// 用户id
		String user_id = getUserid(activity);
		// 时间戳
		String time = getTime();
		// imei
		String imei = getImei(applicationContext);
		// imsi
		String imsi = getImsi(applicationContext);
		// 获取deviceId
		String deviceId = getDeviceId(applicationContext);
		// 操作系统版本
		String osVersion = getOsVersion();
		// 手机型号
		String model = getModel(applicationContext);
		// 获取ip
		String ip = getIp(applicationContext);
		// 获取mac，
		String mac = getMac(applicationContext);
		// 获取android_id,没有为空
		String android_id = getAndroid_id(applicationContext);

		JSONArray array = new JSONArray();
		JSONObject obj = new JSONObject();
		// The array holds a reference to obj, so fields added below still appear in
		// array.toString().
		array.put(obj);

		/* 准备上报数据 */
		try {
			// putOpt skips null values; a null ip, for example, leaves the "ip" key out entirely.
			obj.putOpt("imei", imei);
			obj.putOpt("imsi", imsi);
			obj.putOpt("deviceId", deviceId);
			obj.putOpt("resolution", getResolution(activity));
			// Sends the literal "Android" rather than getOs's lower-case value.
			obj.putOpt("os", "Android");
			obj.putOpt("osVersion", osVersion);
			obj.putOpt("model", model);
			obj.putOpt("ip", ip);
			obj.putOpt("mac", mac);
			obj.putOpt("userId", user_id);
			obj.putOpt("channelId", channelId);
			obj.putOpt("eventId", eventId);
			obj.putOpt("num", num);
			obj.putOpt("dataTime", time);
			obj.putOpt("androidId", android_id);
			obj.putOpt("appId", appId);
			obj.putOpt("cpId", cpId);

			// 商品名称
			if (!TextUtils.isEmpty(goodsName)) {
				obj.putOpt("goodsName", goodsName);
			}
			// 交易号
			if (!TextUtils.isEmpty(transId)) {
				obj.putOpt("transId", transId);
			}
			// userId
			if (!TextUtils.isEmpty(userId)) {
				// The caller's userId is sent as "token"; "userId" above holds the device id.
				obj.putOpt("token", userId);
			}
			// serverId
			if (!TextUtils.isEmpty(upay_zoneid)) {
				obj.putOpt("serverId", upay_zoneid);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 先上传一次，失败后，存数据库

		String dataJsonArray = array.toString();
		// The hash is the lowercase hex MD5 of "dataJsonArray=<json>&time=<time>&key=SDK",
		// computed over exactly the strings posted.
		String sign = MD5Util.md5Hex("dataJsonArray=" + dataJsonArray
				+ "&time=" + time + "&key=" + "SDK");

		boolean isSuccess = isReportSuccess(applicationContext, dataJsonArray,
				time, sign);

		if (!isSuccess) {
			// Stores the bare object text, not the one-element array, so reportUserInfo can wrap
			// several stored rows into one array.
			Staticsdb.getInstance(applicationContext).insert(obj.toString(),
					sign, time);
		}

	}

	// 检查并上传数据库的未上报数据
	public void reportUserInfo(final Context context) {
		if (!isReport) {
			Logger.d("上报功能已关闭");
		} else {
			new Thread() {
				public void run() {

					// Reads the stored rows in cursor order and keeps the _id of the last row
					// read; "0" remains if the table is empty.
					ArrayList<String> list = new ArrayList<String>();
					String lastId = "0";
					Cursor mCursor = Staticsdb.getInstance(context).queryAll();
					while (mCursor.moveToNext()) {
						String dataJsonAray = mCursor.getString(mCursor
								.getColumnIndex("dataJsonArray"));
						list.add(dataJsonAray);
						lastId = mCursor.getString(mCursor.getColumnIndex("_id"));
					}
					mCursor.close();
					String time = getTime();
					// ArrayList.toString gives "[a, b]", which is valid JSON array text because
					// each entry is JSON object text. An empty table gives "[]", which is not
					// sent.
					String dataJsonArray = list.toString();
					if (!dataJsonArray.equals("[]")) {
						// The hash is recomputed over the whole batch with the current time.
						String sign = MD5Util.md5Hex("dataJsonArray="
								+ dataJsonArray + "&time=" + time + "&key="
								+ "SDK");
						boolean isSuccess = isReportSuccess(context,
								dataJsonArray, time, sign);
						if (isSuccess) {
							// only the rows sent: one stored meanwhile stays for the next report
							Staticsdb.getInstance(context).delUpTo(lastId);
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 页面报文签名
	 * 
	 * @param plaintext
	 *            明文
	 * @param RSA_PRIVATE
	 *            密钥
	 * @return 签名
	 */
	public String sign(String plaintext, String RSA_PRIVATE) {
		// Decodes a Base64 PKCS#8 private key through the "BC" provider and signs the UTF-8 bytes.
		// The result is URL-safe Base64, or null on any failure.
		String sigAlg = "SHA1WithRSA";

		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(RSA_PRIVATE, Base64.NO_WRAP));

			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			PrivateKey key = keyFactory.generatePrivate(keySpec);
			Signature sig = Signature.getInstance(sigAlg);
			sig.initSign(key);
			sig.update(plaintext.getBytes("utf-8"));
			byte[] signature = sig.sign();
			String buf = Base64.encodeToString(signature, Base64.NO_WRAP)
					.replace('+', '-').replace('/', '_');
			return buf;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String toJsonString(UserOrder order) {
		// channelTransId, cpId and appId are always empty strings here, and putOpt leaves out any
		// getter that returns null.
		JSONObject json = new JSONObject();
		try {
			json.putOpt(PAY_TRANS_ID, order.getTransId());
			json.putOpt("channelTransId", "");
			json.putOpt("cpId", "");
			json.putOpt("appId", "");
			json.putOpt(PAY_APP_NAME, order.getAppName());
			json.putOpt(PAY_CP_NAME, order.getCpName());
			json.putOpt(PAY_USER_ID, order.getUserId());
			json.putOpt(PAY_MARK_MSG, order.getMarkMsg());
			json.put(PAY_AMOUNT, order.getAmount());
			json.putOpt("currency", order.getCurrency());
			json.putOpt(PAY_NOTICE_URL, order.getNoticeUrl());
			json.putOpt(PAY_GOODS_NA, order.getGoodsName());
			json.putOpt(PAY_PUB_CHNNEL, order.getPubChannel());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public boolean upLoadOrder(UserOrder order, String transId, Context context) {
		// True only when reporting is on, the wrapper status is 200 and the inner response code is
		// "201".
		boolean flag = false;
		if (!isReport) {
			Logger.d("上报功能已关闭");
		} else {
			// This value replaces any pubChannel set earlier, including the one getTransId reads
			// from preferences.
			order.setPubChannel(UQUtils.getAppInfor(context)[3]);
			String data = toJsonString(order);
			// The signed text follows its own field order and leaves out pubChannel, which the
			// encrypted JSON does include. A null getter prints as "null" in this string.
			String sign = PAY_TRANS_ID + "=" + transId + "&channelTransId=&" + PAY_GOODS_NA + "="
					+ order.getGoodsName() + "&cpId=&appId=&" + PAY_APP_NAME + "=" + order.getAppName()
					+ "&" + PAY_CP_NAME + "=" + order.getCpName() + "&"
					+ PAY_USER_ID + "=" + order.getUserId() + "&" + PAY_MARK_MSG
					+ "=" + order.getMarkMsg() + "&" + PAY_AMOUNT + "="
					+ order.getAmount() + "&currency=" + order.getCurrency()
					+ "&" + PAY_NOTICE_URL + "=" + order.getNoticeUrl();
			Logger.d("加密数据====" + data);
			Logger.d("签名数据====" + sign);
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			String encryptedData = encrypt(data.getBytes(),
					order.getRSA_UPAY_PUBLIC());
			String signedData = sign(sign, order.getRSA_PRIVATE());

			JSONObject obj = null;

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("signedData", signedData);
			params.put("encryptedData", encryptedData);

			obj = ConnectionNet.connectServiceByHttp(URL_REPORT, params,
					context);

			if (obj != null && obj.optInt(Constants.STATUSCODE) == 200) {
				String strObj = obj.optString(Constants.STATURSINFOR);
				try {
					JSONObject object = new JSONObject(strObj);
					String resultCode = object
							.getString(Constants.HTTP_RESPCODE);
					if (resultCode.equals("201")) {
						flag = true;
					} else {
						flag = false;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
		return flag;
	}

	/**
	 * Hex encoding util.
	 */
	public static class HexUtil {
		public static byte[] toByteArray(String hexString) {
			// Two hex digits per byte, e.g. "0aFf" gives 0x0a, 0xff. A trailing odd character is
			// ignored, and non-hex characters are not rejected: Character.digit returns -1 for
			// them.
			byte[] bytes = new byte[hexString.length() / 2];
			for (int i = 0, k = 0; i < bytes.length; i++, k = k + 2) {
				int x = (Character.digit(hexString.charAt(k), 16) << 4)
						| Character.digit(hexString.charAt(k + 1), 16);

				bytes[i] = (byte) x;
			}

			return bytes;
		}

		public static String toHexString(byte[] bytes) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// The byte is sign-extended before the shift, but masking with 0x0F keeps only its
				// high nibble, so (byte)0xAB gives "ab".
				sb.append(HEX_CHARS.charAt((bytes[i] >>> 4) & 0x0F));
				sb.append(HEX_CHARS.charAt(bytes[i] & 0x0F));
			}

			return sb.toString();
		}

		private static final String HEX_CHARS = "0123456789abcdef";

		private HexUtil() {
			// empty
		}
	}

	/**
	 * MD5 utilities.
	 */
	public static class MD5Util {
		private MD5Util() {
			// empty
		}

		static MessageDigest getDigest() {
			try {
				// Turns the checked exception into an unchecked one so callers need no try block.
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		public static byte[] md5(String s) {
			// Uses the platform default charset for the string bytes.
			return md5(s.getBytes());
		}

		public static byte[] md5(byte[] b) {
			return getDigest().digest(b);
		}

		public static String md5Hex(String s) {
			// Always 32 lowercase hex characters, since an MD5 digest is 16 bytes.
			return HexUtil.toHexString(md5(s));
		}

		public static String md5Hex(byte[] b) {
			return HexUtil.toHexString(md5(b));
		}

	}

}
