/*
 * Collects device identifiers and posts event records to a statistics endpoint, and posts
 * RSA-signed, RSA-encrypted orders to a payment endpoint. initReport must run first. It rewrites
 * the static URL fields from debug or online base addresses and copies cpId, appId and channel
 * values from the UPayinland.properties asset into the "PubChannel" preferences that later uploads
 * read. Each record method starts a thread that calls upLoadData; when the post fails, most of
 * them store the event in a local SQLite table. reportUserInfo later sends those rows in one batch
 * and deletes them only after the server answers resultCode "2000". getTransId asks the server for
 * a transaction number, then passes the order to upLoadOrder, which signs and encrypts it.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Display;

import com.google.gson.Gson;
import com.dalritra.sdk.upay_inland.base.commonbean.Payment;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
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
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONObject;

/**
 * The URL fields are static and mutable, so every instance shares whatever initReport last
 * assigned; until it runs they hold bare paths with no host. The private fields further down are
 * per-instance state written by upLoadData.
 */
public class UPayGameStaticsImpl implements UPayGameStatics {

	// 立即支付业务参数
	public final static String PAY_TRANS_ID = "transId";
	public final static String PAY_GOODS_NA = "goodsName";
	public final static String PAY_CP_ID = "cpId";
	public final static String PAY_CP_NAME = "cpName";
	public final static String PAY_APP_NAME = "appName";
	public final static String PAY_APP_ID = "appId";
	public final static String PAY_USER_ID = "userId";
	public final static String PAY_AMOUNT = "amount";
	public final static String PAY_NOTICE_URL = "noticeUrl";
	public final static String PAY_MARK_MSG = "markMsg";
	public final static String PAY_PUB_CHNNEL = "pubChannel";

	// 中国移动支付请求地址
	public static String URL_REPORT_MOBILCE = "upay_inland/pay/cmpay/reportData";
	//支付上报地址
	public static String URL_REPORT = "upay_sdk/pay/test/reportData";
	//请求交易号地址
	public static String URL_GET_TRANSID = "upay_sdk/common/genTransId.json";
	//数据统计上报地址
	public static String URL_STATISTICS = "stat/datacollection/sdk";
	//传入商品编号获取交易号请求地址
	public static String URL_GET_SPECIAL_TRANSID = "common/genTransId/#";

	/**
	 * Used only for logging in reportActivation; the post-increment there means the first call
	 * logs 1, the second 2, and so on.
	 */
	private int count = 1;
	/**
	 * These fields, from time through androidId, start as empty strings and hold the values
	 * gathered by the most recent upLoadData call. reportActivation's fallback insert stores them
	 * instead of querying the device again, so its row reflects whichever upload last refreshed
	 * them.
	 */
	private String time = "";
	private String userid = "";
	private String imei = "";
	private String imsi = "";
	private String deviceId = "";
	private String osVersion = "";
	private String model = "";
	private String ip = "";
	private String mac = "";
	private String androidId = "";
	
	// 通过context获取Android ID
	private String getAndroidID(Context context) {
		// Reads Settings.Secure.ANDROID_ID through the content resolver; upLoadData sends it as
		// androidId and the fallback rows store it in their androidId column.
		return Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Walks every network interface and returns the first non-loopback address it meets, which may
	 * be IPv4 or IPv6 depending on enumeration order. The text "null", not a null reference, comes
	 * back when a SocketException occurs or no non-loopback address exists, matching the other
	 * getters.
	 */
	private String getIpByGprs() {
		String ipStr = "null";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return ipStr = inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return ipStr;
	}

	/**
	 * wifi下获取ip
	 */
	private String intToIp(int ipInt) {
		return (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF)
				+ "." + (ipInt >> 24 & 0xFF);
	}

	// http请求返回流转字符串
	@Override
	public String convertStreamToString(InputStream is) {
		// Lines are joined with no separator, so a body "a\nb" comes back as "ab"; this suits the
		// single JSON objects parsed by the callers. Once the reader exists, the stream is closed
		// in the inner finally, and a read error midway still returns the text gathered so far. A
		// null stream makes the reader constructor throw, which the outer catch turns into a null
		// result; the callers then fail inside their own catch blocks when JSONObject gets null.
		String resultStr = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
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
			resultStr = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	// 使用公钥加密，并返回加密后的字符串
	@Override
	public String encrypt(byte[] content, String publicKey) {
		String result = null;
		try {
			// publicKey must be Base64 text, without line breaks, of an X.509-encoded RSA public
			// key. A bad key, or any cipher error, is caught and null is returned.
			byte[] keyBytes = Base64.decode(publicKey, Base64.NO_WRAP);
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			PublicKey key = keyFactory.generatePublic(x509KeySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int sumLength = content.length;
			int offSet = 0;
			int blockNum = 0;
			// Content is cut into 117-byte chunks, each encrypted on its own with PKCS#1 padding,
			// and the cipher blocks are concatenated. For example, 300 bytes give chunks at
			// offsets 0, 117 and 234 with lengths 117, 117 and 66, so three blocks. Empty content
			// skips the loop and yields an empty string.
			int maxBlockSize = 117;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while (sumLength - offSet > 0) {
				byte[] doFinal = null;
				if (sumLength - offSet > maxBlockSize) {
					doFinal = cipher.doFinal(content, offSet, maxBlockSize);
				} else {
					doFinal = cipher.doFinal(content, offSet, sumLength
							- offSet);
				}
				bos.write(doFinal, 0, doFinal.length);
				// offSet is recomputed from the block counter rather than by adding the chunk
				// length; the two agree because every chunk but the last is exactly maxBlockSize
				// bytes.
				offSet = (++blockNum) * maxBlockSize;
			}
			byte[] encryptedData = bos.toByteArray();
			bos.close();
			// The output uses the URL-safe alphabet, with '+' mapped to '-' and '/' to '_', while
			// '=' padding is kept. A standard Base64 decoder needs the mapping reversed first.
			result = Base64.encodeToString(encryptedData, Base64.NO_WRAP)
					.replace('+', '-').replace('/', '_');
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 获取设备码
	public String getDeviceCode(Context context) {
		// The code comes from UPayGameChannelHelper's SD-card storage. When the first read is null
		// or empty, the helper writes one and the value is read again, and that second value is
		// returned as is. Putting the literal first in equals keeps a null result from throwing.
		// Only IOException is caught, and it yields "null". upLoadData sends this code as both
		// deviceId and userId.
		String resultStr = "null";
		try {
			resultStr = UPayGameChannelHelper.getDEIDFroSDCard(context);
			if ("".equals(resultStr) || resultStr == null) {
				UPayGameChannelHelper.setDEIDToSDCard(context);
				resultStr = UPayGameChannelHelper.getDEIDFroSDCard(context);
			}
		} catch (IOException e) {
			e.printStackTrace();
			resultStr = "null";
		}
		return resultStr;
	}

	// 获取设备号
	@Override
	public String getDeviceId(Context context) {
		// 取出imei
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the same TelephonyManager.getDeviceId value as getImei, so both return identical
		// strings, with null replaced by "null". Without the phone-state permission
		// TelephonyManager throws SecurityException, which is not caught here.
		String deviceId = tm.getDeviceId();
		if (deviceId == null) {
			deviceId = "null";
		}
		return deviceId;
	}

	@Override
	public String getId(Map<String, String> logInfo, String userId,
			String transId) {
		String id = "";

		return id;
	}

	// 获取手机IMEI码
	@Override
	public String getImei(Context context) {
		// 读取IME号
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null IMEI becomes the text "null", the sentinel that getUserid checks for.
		String imei = tm.getDeviceId();
		if (imei == null) {
			imei = "null";
		}
		return imei;
	}

	// 获取SIM卡IMSI码
	@Override
	public String getImsi(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId gives null when no SIM identity is available; that case is reported as
		// the text "null".
		String imsi = tm.getSubscriberId();
		if (imsi == null) {
			imsi = "null";
		}
		return imsi;
	}

	// 获取手机IP
	@Override
	public String getIp(Context context) {
		// Only the Wi-Fi address is reported. getIpByGprs is not consulted, so a device on mobile
		// data alone reports "null".
		return getIpByWifi(context);
	}

	public String getIpByWifi(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (!wifiManager.isWifiEnabled()) {
			return "null";
		}
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiinfo.getIpAddress();
		return intToIp(ipAddress);
	}

	// 获取手机Mac码
	@Override
	public String getMac(Context context) {
		// Reads the wlan0 hardware address from sysfs through a shell cat and keeps the first
		// line, trimmed. The loop stops at the first non-null line or at end of output. With no
		// output, or on IOException, the text "null" is returned, which getUserid treats as
		// missing.
		String macSerial = "null";
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
		}
		return macSerial;
	}

	// 获取手机型号
	@Override
	public String getModel(Context context) {
		return Build.MODEL;
	}

	// 获取操作系统
	@Override
	public String getOs(Context context) {
		// Returns lowercase "android", while upLoadData and reportUserInfo write "Android" into
		// the os field themselves.
		return "android";
	}

	// 获取操作系统版本号
	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	// 从服务器获取交易号
	@Override
	public String getOutTradeNumber() {
		// Posts an empty body to URL_GET_TRANSID, so initReport must already have set a full
		// address. The body is read and logged whatever the status, but a transId is returned only
		// for HTTP 200 with a readable body. A missing "transId" key throws JSONException and a
		// non-string value throws ClassCastException; both are caught and give null.
		String out_trade_no = null;
		try {
			HttpClient httpclient = UPayGameChannelHelper.getNewHttpClient();
			LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====",
					UPayGameStaticsImpl.URL_GET_TRANSID);
			HttpPost httppost = new HttpPost(UPayGameStaticsImpl.URL_GET_TRANSID);
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应码==========",statusCode);
			
			// 从状态行中获取状态码，判断响应是否成功
			String jsonStr = convertStreamToString(response.getEntity()
					.getContent());
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====",
					jsonStr);
			if (statusCode == 200) {
				if (jsonStr != null) {
					JSONObject json = new JSONObject(jsonStr);
					out_trade_no = (String) json.get("transId");
					return out_trade_no;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out_trade_no;
	}

	/*
	 * URL_GET_SPECIAL_TRANSID = common/genTransId/#
	 */
	public String getOutTradeNumber(String goodsId){
		// A null or empty goodsId returns null without any request. The '#' in
		// URL_GET_SPECIAL_TRANSID is replaced by goodsId as given, not URL-encoded: base +
		// "common/genTransId/#" with "g01" becomes base + "common/genTransId/g01". This variant
		// builds a plain DefaultHttpClient rather than the helper's client.
		String out_trade_no = null;
		try {
			if(TextUtils.isEmpty(goodsId)){
				return out_trade_no ;
			}
			
			HttpClient httpclient = new DefaultHttpClient();

			String specialTransIdUrl = URL_GET_SPECIAL_TRANSID.replace("#", goodsId);
			final HttpPost httppost = new HttpPost(specialTransIdUrl);
			
			HttpResponse response = httpclient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应码==========",statusCode);
			
			// 从状态行中获取状态码，判断响应是否成功
			String jsonStr = convertStreamToString(response.getEntity()
					.getContent());
			LogHelper.out("UPayGameStaticsImpl>---获取交易号请求地址====",
					httppost.getURI());
			LogHelper.out("UPayGameStaticsImpl>---获取交易号响应内容=====",
					jsonStr);
			if (statusCode == 200) {
				if (jsonStr != null) {
					JSONObject json = new JSONObject(jsonStr);
					out_trade_no = (String) json.get("transId");
					return out_trade_no;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out_trade_no;
	}
	
	// 获取手机分辨率
	@Override
	public String getResolution(Activity currentActivity) {
		// Returns pixel width and height joined by " x ", e.g. "1080 x 1920". The record methods
		// call this on the caller's thread, before starting their worker, because it reads from
		// the Activity.
		Display display = currentActivity.getWindowManager()
				.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int widthPixels = display.getWidth();
		@SuppressWarnings("deprecation")
		int heightPixels = display.getHeight();
		return widthPixels + " x " + heightPixels;
	}

	// 获取当前系统时间
	@Override
	public String getTime() {
		// Formats the current time in the device's default time zone to the second. A new
		// SimpleDateFormat each call keeps the worker threads from sharing one, since that class
		// is not thread-safe. The string serves as both dataTime and the time folded into the
		// upload hash.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	@Override
    public String getTransId(UserOrder product, Context context) {
        // 此处由后台拿到外部交易订单号
        String o;
        // The transaction number is returned only when both steps succeed: the server issues it
        // and upLoadOrder accepts the order. Otherwise, including after any exception, the result
        // is the empty string, not null. The product is changed in place: transId and pubChannel
        // are set before the upload and stay set when it fails. pubChannel comes from the
        // "PubChannel" preferences that initReport writes, defaulting to "null".
        String orderParamInfo = "";
        try {
            String out_trade_no = getOutTradeNumber();
            if (out_trade_no != null && !out_trade_no.equals("")) {
                product.setTransId(out_trade_no);
                product.setPubChannel(context
                        .getSharedPreferences("PubChannel", 0)
                        .getString("pubChannel", "null"));
                /* 上报参数信息并检查返回验证信息 */
                boolean isUpOrder =  upLoadOrder(product, out_trade_no, context);
                if (isUpOrder) {
                    LogHelper.out(
                            "UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---",
                            "上报成功");
                    orderParamInfo = out_trade_no;
                } else {
                    LogHelper
                            .out("UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---",
                                    "上报异常");
                    orderParamInfo = "";
                }
            } else {
                LogHelper.out(
                        "UPayGameStaticsImpl>---getTransId(UserOrder product, Context context)>---",
                        "获取交易号异常");
                orderParamInfo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        o = orderParamInfo;
        return o;
    }
	
	public String getTransId(UserOrder product, Context context,String goodsId) {
		// 此处由后台拿到外部交易订单号
		String o;
		// Same flow as the two-argument getTransId, but the number comes from
		// getOutTradeNumber(goodsId), so an empty goodsId ends in "" without a request.
		String orderParamInfo = "";
		try {
			String out_trade_no = getOutTradeNumber(goodsId);
			if (out_trade_no != null && !out_trade_no.equals("")) {
				product.setTransId(out_trade_no);
				product.setPubChannel(context
						.getSharedPreferences("PubChannel", 0)
						.getString("pubChannel", "null"));
				/* 上报参数信息并检查返回验证信息 */
				boolean isUpOrder =  upLoadOrder(product, out_trade_no, context);
				if (isUpOrder) {
					LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====","上报成功");
					orderParamInfo = out_trade_no;
				} else {
					LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====","上报异常");
					orderParamInfo = "";
				}
			} else {
				LogHelper.out("UPayGameStaticsImpl>---UPay_inlandInterface.transId====","获取交易号异常");
				orderParamInfo = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		o = orderParamInfo;
		return o;
	}
	
	
	// 根据mac和imei获取userId
	@Override
	public String getUserid(Context context) {
		// Hashes mac + imei into 32 lowercase hex characters. When both reads returned the "null"
		// sentinel, a fixed string is hashed instead, so every such device shares one id. When
		// only one is missing, its "null" text becomes part of the hashed input.
		String mac = getMac(context);
		String imei = getImei(context);
		if (mac.equals("null") && imei.equals("null")) {
			return MD5Util.md5Hex("CYBELIO").toLowerCase();
		}
		return MD5Util.md5Hex(mac + imei).toLowerCase();
	}

	// 初始化sdk动态加载渠道实现类
	public String initChannelImpl(Context context) {
		LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---", "initChannelImpl(Context context):run");
		// Returns the "channelImpl" property from the UPayinland.properties asset. It returns null
		// when the asset is missing or unreadable, or lacks that key. The try-with-resources
		// closes the asset stream either way.
		String channelImpl = null;
		Properties prop = new Properties();
		try (InputStream in = context.getAssets().open("UPayinland.properties")) {
			prop.load(in);
			LogHelper.out("UPayGameStaticsImpl>---initChannelImpl(Context context)>---",
					"渠道实现类全称：" + prop.getProperty("channelImpl"));
			channelImpl = prop.getProperty("channelImpl");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelImpl;
	}

	// 初始化SDK上报
	@Override
	public void initReport(Context context) {
		// 判断是否为调试模式
		LogHelper.out("UPayGameStaticsImpl-->initReport-->", " run");
		// Debug mode and a pubChannel of "TEST" choose among four URL sets. Debug base addresses
		// get paths prefixed with "upay_sdk/", and their statistics path is
		// "stat/datacollection/sdk". Online base addresses get the shorter paths without that
		// prefix. Within each mode only the report path differs: pay/test/reportData for TEST,
		// pay/reportData otherwise. If either base address is null, the URL fields keep their
		// previous values.
		if (UPayGameChannelHelper.getDebugMode(context)) {
			// 调试模式获取测试地址
			String usdkUrlTest = UPayGameChannelHelper.getUsdkUrlTest(context);
			String statUrlTest = UPayGameChannelHelper.getStatUrlTest(context);
			if ((usdkUrlTest != null) && (statUrlTest != null)) {
				if((UPayGameChannelHelper.getPubChannel(context)).equals("TEST")){
					URL_REPORT = usdkUrlTest + "upay_sdk/pay/test/reportData";
					URL_GET_TRANSID = usdkUrlTest + "upay_sdk/common/genTransId.json";
					URL_GET_SPECIAL_TRANSID = usdkUrlTest + "upay_sdk/common/genTransId/#";
				}else{				
				URL_REPORT = usdkUrlTest + "upay_sdk/pay/reportData";
				URL_GET_TRANSID = usdkUrlTest + "upay_sdk/common/genTransId.json";
				URL_GET_SPECIAL_TRANSID = usdkUrlTest + "upay_sdk/common/genTransId/#";
				}
				URL_STATISTICS = statUrlTest + "stat/datacollection/sdk";
			}
		} else {
			//线上模式获取真实地址
			String usdkUrlOnlineStr = UPayGameChannelHelper.getUsdkUrlOnlineStr(context);
			String statUrlOnline = UPayGameChannelHelper.getStatUrlOnline(context);
			if ((usdkUrlOnlineStr != null) && (statUrlOnline != null)) {
				if((UPayGameChannelHelper.getPubChannel(context)).equals("TEST")){
					URL_REPORT = usdkUrlOnlineStr + "pay/test/reportData";
					URL_GET_TRANSID = usdkUrlOnlineStr + "common/genTransId.json";
				    URL_STATISTICS = statUrlOnline + "datacollection/sdk";
				    URL_GET_SPECIAL_TRANSID = usdkUrlOnlineStr + "common/genTransId/#";
				}else{				
					URL_REPORT = usdkUrlOnlineStr + "pay/reportData";
					URL_GET_TRANSID = usdkUrlOnlineStr + "common/genTransId.json";
				    URL_STATISTICS = statUrlOnline +"datacollection/sdk";
				    URL_GET_SPECIAL_TRANSID = usdkUrlOnlineStr + "common/genTransId/#";
				}
			}
		}
		
		Properties prop = new Properties();
		try {
			// reportActivation only starts its upload thread and returns at once. The asset's
			// values are then written with commit, which writes synchronously. A missing property
			// hands putString a null, which removes that key, so later reads fall back to their
			// "null" defaults.
			reportActivation(context);
			AssetManager am = context.getAssets();
			try (InputStream in = am.open("UPayinland.properties")) {
				prop.load(in);
			}
			String pubChannelName = prop.getProperty("pubChannel");
			String channelId = prop.getProperty("pubChannelId");
			String cpId = prop.getProperty("cpId");
			String appId = prop.getProperty("appId");
			SharedPreferences.Editor spedit = context.getSharedPreferences(
					"PubChannel", Context.MODE_PRIVATE).edit();
			spedit.putString("pubChannel", pubChannelName);
			spedit.putString("pubChannelId", channelId);
			spedit.putString("cpId", cpId);
			spedit.putString("appId", appId);
			spedit.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 记录游戏销毁
	@Override
	public void recordGameOnDestory(final String token, final String userId, final String eventId, final String num, final Activity activity) {
		// The resolution is read here from the Activity on the caller's thread, then the worker
		// uploads token, device code and eventId with the given num. A failed post or exception is
		// only printed; this method stores no row for later retry.
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			@Override
			public void run() {
				try {
					DataSDK dataSDK = new DataSDK();
					dataSDK.setNum(num);
					Object[] upload = upLoadData(dataSDK, token, getDeviceCode(context), eventId, activity, Resolution);
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out(
							"UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据响应码====",statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordGameOnDestory>---游戏销毁 上报数据：dataJsonArray========",dataJsonArray);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 记录游戏退出
	@Override
	public void recordGameOnLogout(final String token, final String userId, final String eventId, final String num, Activity activity) {
		// Sends token in the serverId field with an empty token, plus num. On a non-200 status or
		// any exception, the event goes into the temp table with freshly read device values, so
		// reportUserInfo can send it later. A 200 response whose resultCode is not "2000" is
		// neither logged as sent nor stored.
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			@Override
			public void run() {
				try {
					DataSDK dataSDK = new DataSDK();
					dataSDK.setNum(num);
					dataSDK.setServerId(token);
					Object[] upload = upLoadData(dataSDK, "", getDeviceCode(context), eventId, activity, Resolution);
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据响应码====",statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出账号 上报数据：dataJsonArray========",dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库","");
						eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordGameOnLogout>---游戏登出上报失败插入数据库","");
					eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId);
				}
			}
		}.start();
	}

	// 记录游戏挂起
	@Override
	public void recordGameOnPause(final String token, final String userId, final String eventId, final String num, Activity activity) {
		// Same flow and fallback as recordGameOnLogout, except that token is sent as the token and
		// serverId is left unset.
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		
		new Thread() {
			@Override
			public void run() {
				try {
					DataSDK dataSDK = new DataSDK();
					dataSDK.setNum(num);
					Object[] upload = upLoadData(dataSDK, token, getDeviceCode(context), eventId, activity, Resolution);
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---游戏挂起OnPause 上报数据响应码====",statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("游戏挂起OnPause 上报数据：dataJsonArray========",dataJsonArray);
						}
					} else {
						LogHelper.out(
								"UPayGameStaticsImpl>---挂起上报失败插入数据库","");
						eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---挂起上报失败插入数据库","");
					eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId);
				}
			}
		}.start();
	}

	// 记录游戏再激活
	@Override
	public void recordGameOnRestart(final String token, final String userId, final String eventId, final String num, Activity activity) {
		// Same upload and fallback as recordGameOnPause; only the log text differs.
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		
		new Thread() {
			@Override
			public void run() {
				try {
					DataSDK dataSDK = new DataSDK();
					dataSDK.setNum(num);
					Object[] upload = upLoadData(dataSDK, token, getDeviceCode(context), eventId, activity, Resolution);
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---游戏再激活 上报数据响应码====",statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---游戏再激活 上报数据：dataJsonArray========",dataJsonArray);
						}
					} else {
						LogHelper
								.out("UPayGameStaticsImpl>---再激活上报失败插入数据库","");
						eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---再激活上报失败插入数据库","");
					eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId);
				}
			}
		}.start();
	}

	// 记录游戏停止
	@Override
	public void recordGameOnStop(final String token, final String userId, final String eventId, final String num, Activity activity) {
		System.out.println("   进入方法recordGameOnStop");
		// Same upload and fallback as recordGameOnPause, with extra logging of the status code.
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			@Override
			public void run() {
				try {
					LogHelper.out(
							"UPayGameStaticsImpl>---recordGameOnStop上报状态  ",
							"   进入");
					DataSDK dataSDK = new DataSDK();
					dataSDK.setNum(num);
					Object[] upload = upLoadData(dataSDK, token, getDeviceCode(context), eventId, activity, Resolution);
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out(
							"UPayGameStaticsImpl>---recordGameOnStop>---上报状态  ",
							"   请求响应码==" + statusCode);
					LogHelper.out(
							"UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据响应码====",statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out(
									"UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起onStop上报数据：dataJsonArray========",dataJsonArray);
						}
					} else {
						LogHelper.out(
								"UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库","");
						eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out(
							"UPayGameStaticsImpl>---recordGameOnStop>---游戏挂起上报失败插入数据库","");
					eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId);
				}
			}
		}.start();
	}

	// 记录游戏登入
	@Override
	public void recordLogin(final String token, final String userId, final String eventId, Activity activity) {

		// num is left unset, so upLoadData fills in "1" when getNum returns null. Failures and
		// non-200 statuses store a temp row as in the other record methods.
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		
		new Thread() {
			@Override
			public void run() {
				try {
					Object[] upload = upLoadData(new DataSDK(), token, getDeviceCode(context), eventId, activity, Resolution);
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====",statusCode);
					LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", URL_STATISTICS);
					if (statusCode == HttpStatus.SC_OK) {
						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");					
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登录dataJsonArray========",dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库","");
						eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordLogin>---登陆上报失败插入数据库","");
					eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId);
				}
			}
		}.start();
	}

	// 记录游戏预登录
	public void recordPreLogin(final String token, final String userId, final String eventId, Activity activity) {

		// Identical flow to recordLogin apart from the log text; the caller's eventId is what
		// tells the two events apart in the upload.
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		
		new Thread() {
			@Override
			public void run() {
				try {
					Object[] upload = upLoadData(new DataSDK(), token, getDeviceCode(context), eventId, activity, Resolution);
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====",statusCode);
					LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", URL_STATISTICS);
					if (statusCode == HttpStatus.SC_OK) {

						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录dataJsonArray========",dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录上报失败插入数据库","");
						eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordPreLogin>---预登录上报失败插入数据库","");
					eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId);
				}
			}
		}.start();
	}

	@Override
	public void recordRegister(final String token, final String userId, final String eventId, Activity activity) {
	}

	public void recordServerId(final String token, final String userId, final String eventId,final String serverId, Activity activity) {

		// Sends serverId in its own field, with num defaulting as in recordLogin. The fallback row
		// has the same columns as the other record methods, so serverId is not kept in it.
		final Context context = activity.getApplicationContext();
		final String Resolution = getResolution(activity);
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		
		new Thread() {
			@Override
			public void run() {
				try {
					DataSDK dataSDK = new DataSDK();
					dataSDK.setServerId(serverId);
					Object[] upload = upLoadData(dataSDK, token, getDeviceCode(context), eventId, activity, Resolution);
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---上报数据响应码====",statusCode);
					LogHelper.out("UPayGameStaticsImpl>---上报数据地址====", URL_STATISTICS);
					if (statusCode == HttpStatus.SC_OK) {

						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---recordServerId>---上报服务器dataJsonArray========",dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库","");
						eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
								getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
								getIp(context), getTime(), androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---recordServerId>---登陆上报失败插入数据库","");
					eventHelper.insert(userId, token, eventId, Resolution,getImei(context), getImsi(context),
							getDeviceCode(context), getMac(context),getOsVersion(), getModel(context),
							getIp(context), getTime(), androidId);
				}
			}
		}.start();
	}
	
	// 上报激活
	@Override
	public void reportActivation(final Context context) {
		// Logs the call count, then uploads event "4" with an empty token and empty resolution.
		// The fallback row takes the instance fields last filled by upLoadData, not fresh reads.
		// If upLoadData threw before refreshing them, they still hold earlier values or their
		// initial empty strings. upLoadData never writes the userid field, so that column is
		// stored as "".
		LogHelper.out("UPayGameStaticsImpl>---激活次数count=", count++);

		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(context);
		new Thread() {
			@Override
			public void run() {
				try {
					Object[] upload = upLoadData(new DataSDK(), "",
							getDeviceCode(context), "4", context, "");
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					LogHelper.out("UPayGameStaticsImpl>---激活状态吗statusCode=====",statusCode);
					if (statusCode == HttpStatus.SC_OK) {
						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活dataJsonArray========",dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库","");
						eventHelper.insert(userid, "", "4", "null", imei, imsi,
								deviceId, mac, osVersion, model, ip, time,
								androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---reportActivation>---激活上报失败插入数据库","");
					eventHelper.insert(userid, "", "4", "null", imei, imsi,
							deviceId, mac, osVersion, model, ip, time,
							androidId);
				}
			}
		}.start();
	}

	// 上报支付信息（交易号、商品名、金额等）
	@Override
	public void reportPayInfo(final UserOrder product,final  Activity currentActivity) {
		// Sends event "3" with transId, goodsName, the amount as num, and serverId taken from the
		// order, plus an empty token. The resolution is read inside the thread. The catch calls
		// getResolution again because the try block's local is out of scope there. Fallback rows
		// use the device code as userId.
		final Context context = currentActivity.getApplicationContext();
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);
		new Thread() {
			@Override
			public void run() {
				try {
					String Resolution = getResolution(currentActivity);
					 DataSDK dataSDK = new DataSDK();
					 dataSDK.setTransId(product.getTransId());
					 dataSDK.setGoodsName(product.getGoodsName());
					 dataSDK.setNum(product.getAmount() + "");
					 // upLoadData sets channelId again from the same preference, so this value is
					 // replaced by an equal one.
					 dataSDK.setChannelId(context.getSharedPreferences(
							"PubChannel", Context.MODE_PRIVATE)
							.getString("pubChannelId", "null"));
					dataSDK.setServerId(product.getServerId());
					Object[] upload = upLoadData(dataSDK, "", getDeviceCode(context), "3",
							context, Resolution);
					 
					HttpResponse response = (HttpResponse) upload[0];
					String dataJsonArray = (String) upload[1];
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {

						InputStream iStream = response.getEntity().getContent();
						String iString = convertStreamToString(iStream);
						JSONObject jArray = new JSONObject(iString);
						String resultCode = jArray.getString("resultCode");
						if (resultCode.equals("2000")) {
							LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付统计dataJsonArray========", dataJsonArray);
						}
					} else {
						LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库","");
						eventHelper.insert(getDeviceCode(context), "", "3",
								Resolution, getImei(context),getImsi(context), getDeviceCode(context),
								getMac(context), getOsVersion(),getModel(context),
								getIp(context), getTime(), androidId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.out("UPayGameStaticsImpl>---reportPayInfo>---支付上报失败插入数据库","");
					eventHelper.insert(getDeviceCode(context), "", "3",
							getResolution(currentActivity), getImei(context),
							getImsi(context), getDeviceCode(context),
							getMac(context), getOsVersion(),
							getModel(context), getIp(context), getTime(),androidId);
				}
			}
		}.start();
	}

	// 把历史数据上报，并删除数据库
	@Override
	public void reportUserInfo(final Context context) {
		LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据","begin");
		final EventSQLiteOpenHelper eventHelper = new EventSQLiteOpenHelper(
				context);

		List<String> list = new ArrayList<String>();
		// The rows sent in this upload; only these are deleted once it succeeds.
		final List<String> ids = new ArrayList<String>();
		// The cursor is read on the calling thread. The upload runs on a new thread, which closes
		// the cursor in its finally block.
		final Cursor cursor = eventHelper.queryAll();
		boolean moveToNext = true;
		while (moveToNext) {
			moveToNext = cursor.moveToNext();
			if (!moveToNext) {
				break;
			}
			final String userId = cursor.getString(cursor
					.getColumnIndex("userId"));
			final String eventId = cursor.getString(cursor
					.getColumnIndex("eventId"));
			final String imei = cursor.getString(cursor.getColumnIndex("Imei"));
			final String imsi = cursor.getString(cursor.getColumnIndex("Imsi"));
			final String deviceId = cursor.getString(cursor
					.getColumnIndex("deviceId"));
			// The MAC is read from the device now, not from the row's Mac column. userId, appId,
			// cpId and channelId below likewise come from the current device code and preferences,
			// so every batched object carries the current values for those fields.
			final String mac = getMac(context);
			final String osVersion = cursor.getString(cursor
					.getColumnIndex("osVersion"));
			final String model = cursor.getString(cursor
					.getColumnIndex("Model"));
			final String ip = cursor.getString(cursor.getColumnIndex("Ip"));
			final String Resolution = cursor.getString(cursor
					.getColumnIndex("Resolution"));
			final String time = cursor.getString(cursor.getColumnIndex("time"));
			ids.add(cursor.getString(cursor.getColumnIndex("_id")));

			// Each row becomes one JSON object built by string concatenation. num is fixed to "1"
			// and os to "Android" whatever the stored event had. A column stored as NULL is read
			// back as null and shows up as the text "null".
			list.add("{\"imei\":\"" + imei + "\",\"androidId\":\""
					+ cursor.getString(cursor.getColumnIndex("androidId"))
					+ "\",\"imsi\":\"" + imsi + "\",\"deviceId\":\"" + deviceId
					+ "\",\"resolution\":\"" + Resolution + "\",\"os\":\""
					+ "Android" + "\",\"osVersion\":\"" + osVersion
					+ "\",\"model\":\"" + model + "\",\"ip\":\"" + ip
					+ "\",\"mac\":\"" + mac + "\",\"appId\":\""
					+ context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("appId", "null") + "\",\"userId\":\""
					+ getDeviceCode(context) + "\",\"cpId\":\""
					+ context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("cpId", "null") + "\",\"channelId\":\""
					+ context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId", "null") + "\",\"eventId\":\""
					+ eventId + "\",\"num\":\"" + "1" + "\",\"dataTime\":\""
					+ time + "\"}");

		}

		final String sendTime = getTime();
		// list.toString wraps the entries in brackets with ", " between them, e.g. "[{...},
		// {...}]", which is still a valid JSON array. An empty table yields "[]", and then nothing
		// is sent.
		final String dataJsonArray = list.toString();
		if (!dataJsonArray.equals("[]")) {
			// Same scheme as upLoadData: the lowercase hex MD5 of
			// "dataJsonArray=<json>&time=<sendTime>&key=SDK". It is computed over exactly the
			// strings posted below, so the form values and the hashed text must stay identical.
			final String hash = MD5Util.md5Hex("dataJsonArray="
					+ dataJsonArray + "&time=" + sendTime + "&key=" + "SDK");
			new Thread() {
				@Override
				public void run() {
					try {
						HttpClient httpclient = new DefaultHttpClient();
						// The batch goes to URL_STATISTICS with the same three form fields that
						// upLoadData sends.
						HttpPost httppost = new HttpPost(URL_STATISTICS);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("dataJsonArray",
								dataJsonArray));
						params.add(new BasicNameValuePair("time", sendTime));
						params.add(new BasicNameValuePair("hash", hash));
						httppost.setEntity(new UrlEncodedFormEntity(params,
								"utf-8"));
						HttpResponse response = httpclient.execute(httppost);
						// 从状态行中获取状态码，判断响应是否成功
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							InputStream iStream = response.getEntity()
									.getContent();
							String iString = convertStreamToString(iStream);
							JSONObject jArray = new JSONObject(iString);
							String resultCode = jArray.getString("resultCode");
							if (resultCode.equals("2000")) {
								LogHelper.out("UPayGameStaticsImpl>---dataJsonArray历史数据========",dataJsonArray);
								// Rows inserted by other threads while this upload was in flight
								// are not in ids, so they survive for the next call.
								for (String id : ids) {
									eventHelper.del(id);
								}
							}
						}
						LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据","end");
					} catch (Exception e) {
						e.printStackTrace();
				}finally{
					LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end",",关闭数据库 begin");
					// The cursor opened on the caller's thread is closed here whether the post
					// succeeded, failed or threw.
					cursor.close();
				LogHelper.out("UPayGameStaticsImpl>---reportUserInfo>---上报历史数据end",",关闭数据库 end");
				}
				}
			}.start();
		}

	}

	@Override
	public String sign(String text, String privateKey) {
		// privateKey must be Base64 of a PKCS#8 RSA private key. The UTF-8 bytes of text are
		// signed with SHA1withRSA, and the result uses the same URL-safe mapping as encrypt. A
		// null privateKey throws at the length log; that is caught and gives null, like any other
		// failure.
		String result = null;
		try {
			LogHelper.out("UPayGameStaticsImpl>---支付签名私钥privateKey长度=", privateKey.length());
			
			PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.NO_WRAP));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
			PrivateKey key = keyFactory.generatePrivate(encodedKeySpec);
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(text.getBytes("utf-8"));
			
			byte[] signedData = signature.sign();
			result = Base64.encodeToString(signedData, Base64.NO_WRAP).replace('+', '-').replace('/', '_');
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 统一上报数据
	public Object[] upLoadData(DataSDK dataSDK, String token, String userId,
			String eventId, Context context, String resolution)
			throws Exception {

		// Takes the time once, so dataTime and the time in the hash always match. The method
		// refreshes the shared device fields, fills dataSDK and posts it to URL_STATISTICS.
		// Exceptions propagate to the caller, which decides whether to store the event. The result
		// is {HttpResponse, json}, and the caller reads the response body. The userId field always
		// gets the device code, whatever the userId argument holds.
		time = getTime();

		imei = getImei(context);
		imsi = getImsi(context);
		deviceId = getDeviceCode(context);
		osVersion = getOsVersion();
		model = getModel(context);
		ip = getIp(context);
		mac = getMac(context);
		androidId = getAndroidID(context);

		dataSDK.setImei(imei);
		dataSDK.setImsi(imsi);
		dataSDK.setDeviceId(deviceId);
		dataSDK.setResolution(resolution);
		dataSDK.setOs("Android");
		dataSDK.setOsVersion(osVersion);
		dataSDK.setModel(model);
		dataSDK.setToken(token);
		dataSDK.setIp(ip);
		dataSDK.setMac(mac);
		
		dataSDK.setAppId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("appId", "null"));
		dataSDK.setCpId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("cpId", "null"));
		dataSDK.setUserId(getDeviceCode(context));
		dataSDK.setChannelId(context.getSharedPreferences("PubChannel", Context.MODE_PRIVATE).getString("pubChannelId", "null"));
		dataSDK.setEventId(eventId);
		// Only a num the caller left null defaults to "1"; the lifecycle record methods set it
		// from their num argument.
		if (dataSDK.getNum() == null) {
			dataSDK.setNum("1");
		}
		dataSDK.setDataTime(time);
		dataSDK.setAndroidId(androidId);

		// Gson serializes the single DataSDK as a one-element array "[{...}]", the same shape that
		// reportUserInfo builds for many rows.
		List<DataSDK> data = new ArrayList<DataSDK>();
		data.add(dataSDK);
		// dataJsonArray数据
		String dataJsonArray = new Gson().toJson(data);
		// hash数据
		String hash = MD5Util.md5Hex("dataJsonArray=" + dataJsonArray + "&time="
				+ dataSDK.getDataTime() + "&key=" + "SDK");
		LogHelper.out("UPayGameStaticsImpl>---数据上报DATAJSONArray====","dataJsonArray=" + dataJsonArray + "&time="
				+ dataSDK.getDataTime() + "&key=" + "SDK");
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(URL_STATISTICS);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("dataJsonArray", dataJsonArray));
		params.add(new BasicNameValuePair("time", dataSDK.getDataTime()));
		params.add(new BasicNameValuePair("hash", hash));
		httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		HttpResponse response = httpclient.execute(httppost);
		return new Object[] { response, dataJsonArray };
	}

	// 上报订单信息
	@Override
	public boolean upLoadOrder(UserOrder product, String transId,Context context) {
		// Returns true only when the post gets HTTP 200 and a JSON body whose respCode is "201";
		// any other status, code or exception gives false. The product is updated in place with
		// the device code and channel id before serialization, so both travel inside the encrypted
		// JSON.
		boolean o;
		
		try {
			LogHelper.out("UPayGameStaticsImpl>---传入设备ID号：", getDeviceCode(context));
			product.setDeviceId(getDeviceCode(context));
			product.setServerId(product.getServerId());
			product.setChannelId(UPayGameChannelHelper.getPubChannelId(context));
			
			
			// The encrypted payload is this JSON, while the signed text is a separate, fixed-order
			// key=value string. Renaming or reordering its fields changes the signature. Null
			// fields appear as the text "null" through concatenation.
			String jsonStr = JsonUtil.toJson(product,Payment.class);

			// 签名数据
			String signPlainData = "transId=" + transId + "&channelTransId="
					+ product.getChannelTransId() + "&goodsName="
					+ product.getGoodsName() + "&cpId=" + product.getCpId()
					+ "&appId=" + product.getAppId() + "&appName="
					+ product.getAppName() + "&cpName=" + product.getCpName()
					+ "&userId=" + product.getUserId() + "&markMsg="
					+ product.getMarkMsg() + "&amount=" + product.getAmount()
					+ "&currency=" + product.getCurrency() + "&noticeUrl="
					+ product.getNoticeUrl();

			// The JSON bytes for encryption use the platform default charset, whereas sign encodes
			// its text as UTF-8.
			LogHelper.out("UPayGameStaticsImpl>---加密数据====", jsonStr);
			LogHelper.out("UPayGameStaticsImpl>---签名数据====", signPlainData);

			// 加密结果
			String encryptedData = encrypt(jsonStr.getBytes(),
					product.getRSA_UPAY_PUBLIC());
			// 签名结果
			String signedData = sign(signPlainData, product.getRSA_PRIVATE());

			LogHelper.out("UPayGameStaticsImpl>---加密后数据  encryptedData=", encryptedData);
			LogHelper.out("UPayGameStaticsImpl>---签名后数据  signedData=", signedData);
			HttpClient httpclient = UPayGameChannelHelper.getNewHttpClient();
			// Both timeouts are 20000 ms. The raw names "http.connection.timeout" and
			// "http.socket.timeout" are the values behind the CoreConnectionPNames constants used
			// in upLoadOrderForCn_mobile.
			httpclient.getParams().setParameter("http.connection.timeout",
					20000);
			httpclient.getParams().setParameter("http.socket.timeout", 20000);
			LogHelper.out("UPayGameStaticsImpl>---支付数据上报地址 URL_REPORT=", URL_REPORT);
			HttpPost httppost = new HttpPost(URL_REPORT);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("signedData", signedData));
			params.add(new BasicNameValuePair("encryptedData", encryptedData));
			httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpResponse response = httpclient.execute(httppost);
			// 从状态行中获取状态码，判断响应是否成功
			boolean res = false;
			// respCode is read with getString, so a body without it throws JSONException and the
			// catch returns false.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream iStream = response.getEntity().getContent();
				String iString = convertStreamToString(iStream);
				JSONObject jArray = new JSONObject(iString);
				String respCode = jArray.getString("respCode");
				if (respCode.equals("201")) {
					res = true;
				} else
					res = false;
			} else {
				res = false;
			}
			o = res;
		} catch (Exception e) {
			e.printStackTrace();
			o = false;
		}
		return o;
	}
	
	 @Override
	 public boolean upLoadOrderForCn_mobile(
	            final Map<String, String> orderParam, String APP_RSA_PRIVATE,
	            String CN_MOBGILE_RSA_PUBLIC, String transId,
	            String channelTransId) {
	        // One text is signed and a longer one is encrypted. The encrypted text adds
	        // currency=CNY, pubChannel and channelTransId; the signed text has none of these.
	        // Absent map entries become the word "null" through concatenation. The result rule
	        // matches upLoadOrder: true only for HTTP 200 with respCode "201".
	        try {
	            // 签名数据
	            String signPlainData = "transId=" + transId + "&goodsName="
	                    + orderParam.get("goodsName") + "&cpId="
	                    + orderParam.get("cpId") + "&appId="
	                    + orderParam.get("appId") + "&appName="
	                    + orderParam.get("appName") + "&cpName="
	                    + orderParam.get("cpName") + "&markMsg="
	                    + orderParam.get("markMsg") + "&amount="
	                    + orderParam.get("amount")
	                    + "&noticeUrl=" + orderParam.get("noticeUrl");

	            // 加密原始数据
	            String encryptPlainData = "transId=" + transId + "&goodsName="
	                    + orderParam.get("goodsName") + "&cpId="
	                    + orderParam.get("cpId") + "&appId="
	                    + orderParam.get("appId") + "&appName="
	                    + orderParam.get("appName") + "&cpName="
	                    + orderParam.get("cpName") + "&markMsg="
	                    + orderParam.get("markMsg") + "&amount="
	                    + orderParam.get("amount") + "&currency=CNY"
	                    + "&pubChannel=" + orderParam.get("pubChannel")
	                    +"&channelTransId="+channelTransId
	                    + "&noticeUrl=" + orderParam.get("noticeUrl");

	            // 签名结果
	            String signedData = sign(signPlainData, APP_RSA_PRIVATE);

	            // 加密结果
	            String encryptedData = encrypt(encryptPlainData.getBytes(),
	                    CN_MOBGILE_RSA_PUBLIC);

	            HttpClient httpclient = new DefaultHttpClient();
	            httpclient.getParams().setParameter(
	                    CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
	            httpclient.getParams().setParameter(
	                    CoreConnectionPNames.SO_TIMEOUT, 20000);
	            // initReport never reassigns URL_REPORT_MOBILCE, so this post uses exactly its
	            // declared value.
	            HttpPost httppost = new HttpPost(URL_REPORT_MOBILCE );
	            List<NameValuePair> params = new ArrayList<NameValuePair>();
	            params.add(new BasicNameValuePair("signedData", signedData));
	            params.add(new BasicNameValuePair("encryptedData", encryptedData));
	            httppost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
	            HttpResponse response = httpclient.execute(httppost);
	            // 从状态行中获取状态码，判断响应是否成功
	            if (response.getStatusLine().getStatusCode() == 200) {
	                InputStream iStream = response.getEntity().getContent();
	                String iString = convertStreamToString(iStream);
	                JSONObject jArray = new JSONObject(iString);
	                String respCode = jArray.getString("respCode");
	                if (respCode.equals("201")) {
	                    return true;
	                } else {
	                    return false;
	                }
	            } else {
	                return false;
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            return false;
	        }

	    }

	/**
	 * Keeps events that failed to upload in table TempDataTB of tempdata.db, one row per event.
	 * The db field is set only by onCreate or lazily by del. insert and queryAll get their handles
	 * through the helper, which caches the database it opened. Every caller builds its own helper,
	 * so instances share the file but not that cache.
	 */
	private static class EventSQLiteOpenHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "tempdata.db";
		private static final String TBL_NAME = "TempDataTB";

		private static final String CREATE_TBL = " create table  "
				+ TBL_NAME
				+ "(_id integer primary key autoincrement"
				+ ",userId varchar(200) "
				+ ",token varchar(200) "
				+ ",eventId varchar(200) "
				+ ",Resolution varchar(200) "
				+ ",Imei varchar(200) "
				+ ",Imsi varchar(200) "
				+ ",deviceId varchar(200)"
				+ ",Mac varchar(200)"
				+ ",osVersion varchar(200)"
				+ ",Model varchar(200) "
				+ ",Ip varchar(200) "
				+ ",time varchar(200)" + ",androidId varchar(200)" + ")";

		private SQLiteDatabase db;

		public EventSQLiteOpenHelper(Context context) {
			// Building the helper does not open the file; that waits for the first
			// getReadableDatabase or getWritableDatabase call. The schema is version 1.
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void close() {
			// Closes the db field when one was set, then the database the helper itself cached.
			if (db != null) {
				db.close();
			}
			super.close();
		}

		/**
		 * Deletes by _id with a bound argument; an id no longer in the table deletes nothing.
		 */
		public void del(String id) {
			if (db == null) {
				db = this.getWritableDatabase();
			}
			db.delete(TBL_NAME, "_id=?", new String[] { id });
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---del(String _id)>---上报历史数据结束，删除数据 _id=",id);
		}

		/**
		 * Walks every row and deletes it through del while the read cursor is still open, closing
		 * the cursor only at the end.
		 */
		public void delAll() {
			Cursor cursor = queryAll();
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 begin","");
			while (cursor.moveToNext()) {
				String _id = cursor.getString(cursor.getColumnIndex("_id"));
				del(_id);
			}
			
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end","");
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end,关闭数据库 begin","");
			cursor.close();
			LogHelper.out("UPayGameStaticsImpl>---EventSQLiteOpenHelper>---delAll()>---上报历史数据结束，删除数据 end,关闭数据库 end","");
		}

		public void insert(String userId, String token, String eventId,
				String Resolution, String Imei, String Imsi, String deviceId,
				String Mac, String osVersion, String Model, String Ip,
				String time, String androidId) {
			// The nullColumnHack "NULL" only matters for an empty ContentValues, which cannot
			// occur because all thirteen columns are put. Null arguments are stored as SQL NULL.
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();

			values.put("userId", userId);
			values.put("token", token);
			values.put("eventId", eventId);
			values.put("Resolution", Resolution);
			values.put("Imei", Imei);
			values.put("Imsi", Imsi);
			values.put("deviceId", deviceId);
			values.put("Mac", Mac);
			values.put("osVersion", osVersion);
			values.put("Model", Model);
			values.put("Ip", Ip);
			values.put("time", time);
			values.put("androidId", androidId);

			db.insert(TBL_NAME, "NULL", values);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; keeping db here lets del and
			// close reuse that handle.
			this.db = db;
			db.execSQL(CREATE_TBL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		public Cursor queryAll() {
			SQLiteDatabase db = this.getReadableDatabase();
			// There is no ORDER BY, so rows come back in table order. The caller owns the returned
			// cursor and must close it.
			Cursor cursor = db.rawQuery("select * from " + TBL_NAME, null);
			return cursor;
		}

	}

	private static class MD5Util {
		/**
		 * Each call builds a fresh MessageDigest, so concurrent worker threads never share digest
		 * state. A missing MD5 provider becomes a RuntimeException.
		 */
		static MessageDigest getDigest() {
			try {
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException(e);
			}
		}

		// do nothing constructor
		public MD5Util() {
		}

		/**
		 * md5
		 * 
		 * @param data
		 *            data
		 * @return digest
		 */
		public static byte[] md5(String data) {
			// getBytes uses the platform default charset, which decides the digest of any
			// non-ASCII text.
			return md5(data.getBytes());
		}

		/**
		 * md5 in hex
		 * 
		 * @param data
		 *            data
		 * @return digest
		 */
		public static String md5Hex(String data) {
			// Always yields 32 lowercase hex characters, because MD5 gives 16 bytes and
			// toHexString writes two characters per byte.
			return HexUtil.toHexString(md5(data));
		}

		/**
		 * md5 Hex
		 * 
		 * @param data
		 *            data
		 * @return hex digest
		 */
		public static String md5Hex(byte[] data) {
			return HexUtil.toHexString(md5(data));
		}

		/**
		 * md5 digest
		 * 
		 * @param data
		 *            data
		 * @return digest
		 */
		public static byte[] md5(byte[] data) {
			return getDigest().digest(data);
		}

		public static void main(String args[]) {
		}
	}

	private static class HexUtil {

		private static final String HEX_CHARS = "0123456789abcdef";

		// do nothing constructor
		public HexUtil() {
		}

		/**
		 * Converts a byte array to a lowercase hex string.
		 * 
		 * @param bytes
		 *            data
		 * @return hex string
		 */
		public static String toHexString(byte bytes[]) {
			// Each byte gives its high nibble, then its low nibble. The unsigned shift plus the
			// 0x0F mask discard sign extension: byte 0xA5 (-91) widens to 0xFFFFFFA5, shifts to
			// 0x0FFFFFFA and masks to 10, giving 'a', then 5 gives '5', so the pair is "a5".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				sb.append(HEX_CHARS.charAt((bytes[i] >>> 4) & 0x0F));
				sb.append(HEX_CHARS.charAt(bytes[i] & 0x0F));
			}
			return sb.toString();
		}

		/**
		 * Parses a hex string into a byte array.
		 * 
		 * @param hexString
		 *            string
		 * @return byte array
		 */
		public static byte[] toByteArray(String hexString) {
			// Reads two characters per byte, high digit first. An odd-length string loses its last
			// character, because length/2 rounds down. Example: "a5" gives 10<<4 | 5 = 165, stored
			// as byte -91. Input must be hex digits, since Character.digit returns -1 for anything
			// else.
			byte[] bytes = new byte[hexString.length() / 2];
			for (int i = 0, j = 0, len = bytes.length; i < len; i++) {
				bytes[i] = (byte) (Character.digit(hexString.charAt(j++), 16) << 4 | Character
						.digit(hexString.charAt(j++), 16));
			}
			return bytes;
		}
	}
}
