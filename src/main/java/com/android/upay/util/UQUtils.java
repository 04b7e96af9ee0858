/*
 * Static helpers shared across the SDK. Three named SharedPreferences stores hold user info,
 * device info and cookies. Other helpers build Intents with string extras, show toasts and
 * dialogs, read asset properties and resources, and run HTTP work. The network helpers doUpLoad,
 * visitorBind2Thrid and bindLogin go through ConnectionNet or SlientService, and visitorBind2Thrid
 * makes its request on its own thread and posts the result back to the Activity's UI thread. The
 * user-info store also carries the clientId and clientSecret that ThirdLoginTools and
 * visitorBind2Thrid fall back on.
 */
package com.android.upay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.upay.bean.LoginRequest;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.log.LogUpLoad;
import com.android.upay.net.ConnectionNet;
import com.android.upay.view.user.SlientService;
import com.android.upay.widget.UPayProgressDialog;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 公共工具: 用户信息/设备信息存储, 页面跳转, 提示, 联网和日志上报.
 */
public class UQUtils {

	/** 用户信息存储 (SharedPreferences) */
	private static final String USER_INFOR = "UQUserInfor";

	/** 设备信息存储, 登出时不清除 */
	private static final String DEVICE_INFOR = "UQDeviceInfor";

	/** Cookie 存储, 登出时清除 */
	private static final String COOKIE = "Cookie";

	/** 游客绑定第三方账号接口 */
	private static final String URL_BIND_GUEST_3RD = "oauth/bindGuest3rdService.json";

	/** 日志上报的表单字段 */
	private static final String LOG_FIELD = "logs";

	// 最近一次游客登录的token
	private static volatile String guestToken;

	/**
	 * Returns null when the key was never stored, and callers such as visitorBind2Thrid pass that
	 * null straight into request params.
	 */
	public static String getUserInfoForLogin(String key, Context context) {
		return context.getSharedPreferences(USER_INFOR, Context.MODE_PRIVATE)
				.getString(key, null);
	}

	/**
	 * keys and values are paired by index, so values must be at least as long as keys or the loop
	 * throws; commit writes to disk before returning.
	 */
	public static void setInfor(String[] keys, String[] values, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				USER_INFOR, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keys.length; i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	public static String getDeviceInfor(String key, Context context, String def) {
		return context.getSharedPreferences(DEVICE_INFOR, Context.MODE_PRIVATE)
				.getString(key, def);
	}

	public static void setDeviceInfor(String[] keys, String[] values,
			Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				DEVICE_INFOR, Context.MODE_PRIVATE).edit();
		for (int i = 0; i < keys.length; i++) {
			editor.putString(keys[i], values[i]);
		}
		editor.commit();
	}

	/**
	 * 设备号: 第一次生成后保存在设备信息中, 与游客登录使用的 deviceId 相同.
	 */
	public static String getDeviceID(Context context) {
		// The empty default marks a first call; the id found or generated then is stored, so later
		// calls return the same value.
		String deviceId = getDeviceInfor("deviceId", context, "");
		if (TextUtils.isEmpty(deviceId)) {
			try {
				// Without the phone-state permission, the SecurityException path stores a random
				// UUID instead, which stays stable only while the device-info store survives.
				deviceId = new SlientService().getDeviceId(context);
			} catch (SecurityException e) {
				// 没有 READ_PHONE_STATE 权限
				deviceId = UUID.randomUUID().toString();
			}
			setDeviceInfor(new String[] { "deviceId" },
					new String[] { deviceId }, context);
		}
		return deviceId;
	}

	public static String getGuestLoginToken() {
		return guestToken;
	}

	public static void guestLoginToken(String token) {
		// volatile makes a token set on one thread visible to readers on other threads; the token
		// lives only in memory and is lost when the process ends.
		guestToken = token;
	}

	public static void showNote(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 可在子线程调用, Toast 在主线程显示.
	 */
	public static void showToast(final Context context, final String text) {
		// Posts to the main looper so worker threads can call this; the toast appears after the
		// method returns.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				showNote(context, text);
			}
		});
	}

	public static void showTips(Context context, String stringName) {
		// stringName is a resource name resolved through CusRes, not the text itself.
		showNote(context, CusRes.getInstance(context).getResString(stringName));
	}

	public static UPayProgressDialog showUpayDialog(UPayProgressDialog dialog) {
		// The back key dismisses the dialog, but touches outside it do not; the same dialog is
		// returned so calls can be chained.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}

	public static void openActivity(Activity from, Class<?> target,
			String[] keys, String[] values, Serializable order) {
		from.startActivity(getIntent(from, target, keys, values, order));
	}

	public static void openActivityForResult(Activity from, Class<?> target,
			String[] keys, String[] values, Serializable order, int requestCode) {
		from.startActivityForResult(getIntent(from, target, keys, values, order),
				requestCode);
	}

	private static Intent getIntent(Activity from, Class<?> target,
			String[] keys, String[] values, Serializable order) {
		Intent intent = new Intent(from, target);
		// Extras are added only when both arrays are given, pairing values[i] with keys[i]; order
		// goes under Constants.PAYINFOR_BEAN when it is not null.
		if (keys != null && values != null) {
			for (int i = 0; i < keys.length; i++) {
				intent.putExtra(keys[i], values[i]);
			}
		}
		if (order != null) {
			intent.putExtra(Constants.PAYINFOR_BEAN, order);
		}
		return intent;
	}

	/**
	 * 0 channelId, 1 appId, 2 cpId, 3 pubChannel, 读取 UPayinland.properties.
	 */
	public static String[] getAppInfor(Context context) {
		Properties properties = getProperties(context, "UPayinland.properties");
		// A missing asset gives an empty Properties, so each slot comes back null instead of
		// throwing; slot 0 is read from the pubChannelId key.
		if (properties == null) {
			properties = new Properties();
		}
		return new String[] { properties.getProperty("pubChannelId"),
				properties.getProperty("appId"),
				properties.getProperty("cpId"),
				properties.getProperty("pubChannel") };
	}

	public static String getCountryName(Context context) {
		return UPayGameUtils.getCountryName(context);
	}

	/**
	 * 按设备时区匹配区域: GMT-9 至 GMT-3 为 EN, GMT-2 至 GMT+4 为 EU, 其他为 others.
	 */
	public static String autoMatchCountry(Context context) {
		// getRawOffset ignores daylight saving, and integer division truncates toward zero. So
		// GMT-3:30 gives -3 and maps to EN, GMT+4:30 gives 4 and maps to EU, and GMT+5:30 gives 5
		// and maps to others.
		int hour = TimeZone.getDefault().getRawOffset() / (60 * 60 * 1000);
		if (hour >= -9 && hour <= -3) {
			return "EN";
		} else if (hour >= -2 && hour <= 4) {
			return "EU";
		}
		return "others";
	}

	/**
	 * 保存游客账号的用户名和密码, 写入应用外部文件目录下的 <username>.txt. 在子线程调用.
	 */
	public static void saveShot(Context context, String username, String password) {
		File dir = context.getExternalFilesDir(null);
		// If there is no external files directory, as when storage is unavailable, or the username
		// is empty, nothing is written.
		if (dir == null || TextUtils.isEmpty(username)) {
			return;
		}
		String note = Constants.USER_NAME + "=" + username + "\n"
				+ Constants.PASS_WORD + "=" + password + "\n";
		// An existing file for the same username is overwritten, not appended to.
		try (FileOutputStream out = new FileOutputStream(new File(dir, username + ".txt"))) {
			out.write(note.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The accessToken and userId keys are the ones GooglePlusControlActivity reads back from a
	 * success bundle.
	 */
	public static Bundle getSuccessBundle(String accessToken, String userId,
			String extra, int userType) {
		Bundle bundle = new Bundle();
		bundle.putString("accessToken", accessToken);
		bundle.putString("userId", userId);
		bundle.putString("extra", extra);
		bundle.putInt("userType", userType);
		return bundle;
	}

	/**
	 * 第三方账号的图标 drawable "uq_login_<服务名小写>", 例如 Google 为 uq_login_google; 没有时返回 null.
	 */
	public static Drawable getLoginLogo(String thirdLogin) {
		CusRes res = CusRes.getIns();
		if (TextUtils.isEmpty(thirdLogin) || res == null) {
			return null;
		}
		String name = "uq_login_" + thirdLogin.toLowerCase(Locale.US);
		// A resource id of 0 means there is no such drawable, so it is checked before loading.
		if (res.getDrawableId(name) == 0) {
			return null;
		}
		return res.getResDrawable(name);
	}

	/**
	 * 没有绑定手机或邮箱(mobile 为 0)时打开绑定页面.
	 */
	public static void startBindMobileActivity(final Activity activity,
			String region, int mobile, final Class<?> target) {
		// Any nonzero mobile value returns without opening a page.
		if (mobile != 0) {
			return;
		}
		final String url = CusRes.getInstance(activity).getResString(
				"uq_url_bind_mobile") + "?region=" + region;
		// Posted to the UI thread so callers on worker threads can use this method.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				openActivity(activity, target, new String[] {
						Constants.UQ_HTML_URL, Constants.TRANS_SRC_FLAG,
						Constants.UQ_EXTRA01 }, new String[] { url,
						Constants.UQ_URL_FLAG_PSERSION, "uq_txt_bind_mobile" },
						null);
			}
		});
	}

	public static void setPageTitle(String stringName, Activity activity) {
		CusRes res = CusRes.getInstance(activity);
		TextView title = (TextView) activity.findViewById(res
				.getRestViewID("uq_navigation_title"));
		// Pages without the title view are left unchanged.
		if (title != null) {
			title.setText(res.getResString(stringName));
		}
	}

	public static String getMeta(Context context, String key) {
		return LogUtil.getMeta(context, key);
	}

	public static Object getMetas(Context context, String key) {
		return UPayGameUtils.getMetaDataValue(context, key);
	}

	public static String getCurrency(Context context) {
		return LogUtil.getMeta(context, "usdk_currency");
	}

	/**
	 * Returns null when the asset is missing or unreadable, and the callers shown here turn that
	 * null into empty values. The stream is closed in finally on both paths.
	 */
	public static Properties getProperties(Context context, String assetName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			Properties properties = new Properties();
			properties.load(in);
			return properties;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 接口地址取自 strings: uq_url_base_upay, uq_url_base_center.
	 */
	public static HashMap<String, String> getUqSdkUrlOnlineStr(Activity activity) {
		CusRes res = CusRes.getInstance(activity);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("upay", res.getResString("uq_url_base_upay"));
		map.put("center", res.getResString("uq_url_base_center"));
		return map;
	}

	/**
	 * 连接超时 10s, 读取超时 20s. context 可以为 null.
	 */
	public static HttpClient getNewHttpClient(Context context) {
		// context is not read, which is why null is accepted.
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
		HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		return new DefaultHttpClient(params);
	}

	/**
	 * 把保存的 cookie (name=value) 加到请求头.
	 */
	public static void AddCookies(HttpPost request, Context context) {
		Map<String, ?> cookies = context.getSharedPreferences(COOKIE,
				Context.MODE_PRIVATE).getAll();
		if (cookies.isEmpty()) {
			return;
		}
		// Joins every stored pair as name=value, separated by "; ". For example, JSESSIONID=abc
		// and lang=en give JSESSIONID=abc; lang=en, in the map's iteration order, which is
		// unspecified.
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, ?> entry : cookies.entrySet()) {
			if (sb.length() > 0) {
				sb.append("; ");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		request.addHeader("Cookie", sb.toString());
	}

	/**
	 * 保存响应中每个 Set-Cookie 的 name=value (如 JSESSIONID), 属性部分不保存.
	 */
	public static void SaveCookies(HttpResponse response, Context context,
			SharedPreferences prefs) {
		// Writes to the prefs passed in, not to the COOKIE store that AddCookies reads, and never
		// reads context.
		Header[] headers = response.getHeaders("Set-Cookie");
		if (headers == null || headers.length == 0) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (Header header : headers) {
			// Keeps only the part before the first semicolon, so JSESSIONID=abc; Path=/ stores key
			// JSESSIONID with value abc. A pair with no name or no = is skipped, because index
			// must be above 0.
			String cookie = header.getValue().split(";")[0];
			int index = cookie.indexOf('=');
			if (index > 0) {
				editor.putString(cookie.substring(0, index).trim(),
						cookie.substring(index + 1).trim());
			}
		}
		editor.commit();
	}

	public static String convertStreamToString(InputStream in) throws Exception {
		return UPayGameUtils.convertStreamToString(in);
	}

	public static boolean checkUsernamePattern(String username) {
		// A null username fails instead of throwing.
		return username != null
				&& username.matches(Constants.USERNAME_LETTERANDDIGIT_PATTERN);
	}

	public static boolean checkPasswordPattern(String password) {
		return password != null
				&& password.matches(Constants.PASSWORD_LETTERANDDIGIT_PATTERN);
	}

	public static void reportLog(String message, Context context) {
		LogUpLoad.getInstance(context).doLoad("reportLog", message);
	}

	/**
	 * 上报日志数组(表单字段 logs), 返回码 200 且 respCode 为 200 时成功. 在子线程调用.
	 */
	public static boolean doUpLoad(Context context, String jsonArray) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(LOG_FIELD, jsonArray);
		JSONObject result = ConnectionNet.connectServiceByHttp(Constants.URL_BASE_LOG
				+ Constants.URL_LOG_UPLOAD, params, context);
		// A null result, or an outer status other than 200, fails before the inner info is parsed.
		if (result == null || result.optInt(Constants.STATUSCODE) != 200) {
			return false;
		}
		try {
			// optString turns a numeric respCode 200 into "200", so a number or a string both
			// succeed; info that is not a JSON object lands in the catch and returns false.
			return "200".equals(new JSONObject(result.optString(Constants.STATURSINFOR))
					.optString(Constants.HTTP_RESPCODE));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 一条日志记录: 设备信息加 action 和 content.
	 */
	public static JsonObject getDevciesInfors(Context context, String action,
			String content) {
		// Slot 0 of getAppInfor comes from pubChannelId and is reported as channelId.
		String[] appInfor = getAppInfor(context);
		JsonObject json = new JsonObject();
		json.addProperty("channelId", appInfor[0]);
		json.addProperty("appId", appInfor[1]);
		json.addProperty("cpId", appInfor[2]);
		// May write the device-info store on first use.
		json.addProperty("deviceId", getDeviceID(context));
		json.addProperty("packageName", context.getPackageName());
		json.addProperty("model", Build.MODEL);
		json.addProperty("osVersion", Build.VERSION.RELEASE);
		// Epoch milliseconds from the device clock.
		json.addProperty("time", System.currentTimeMillis());
		json.addProperty("action", action);
		json.addProperty("content", content);
		return json;
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 游客账号绑定第三方账号, 结果在主线程回调.
	 */
	public static void visitorBind2Thrid(final Activity activity,
			final UQBind2Thrid listener, final LoginRequest request) {
		// Prefs are read through the application context on the worker thread; the Activity is
		// kept only to post the result to its UI thread.
		final Context context = activity.getApplicationContext();
		new Thread() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("accessToken", getUserInfoForLogin("accessToken", context));
				params.put(Constants.HTTP_THIRD_TOKEN, request.getThirdAccessToken());
				params.put(Constants.HTTP_THIRD_USERID, request.getThirdUserId());
				params.put(Constants.HTTP_SERVICENAME, request.getThirdServiceName());
				// 请求中没有时使用初始化时保存的 clientId/clientSecret
				params.put(Constants.HTTP_CLIENTID,
						TextUtils.isEmpty(request.getClientId()) ? getUserInfoForLogin(
								"clientId", context) : request.getClientId());
				params.put(Constants.HTTP_CLIENTSECRET,
						TextUtils.isEmpty(request.getClientSecret()) ? getUserInfoForLogin(
								"clientSecret", context) : request.getClientSecret());
				params.put(Constants.HTTP_CHANNELID, request.getChannelId());
				params.put(Constants.HTTP_APP_ID, request.getAppId());
				params.put(Constants.HTTP_CP_ID, request.getCpId());
				final JSONObject result = ConnectionNet.connectService(
						Constants.URL_BASE_UPAY + URL_BIND_GUEST_3RD, params, context);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result is reported as a network timeout. Otherwise the status
						// info string goes to success on 200 and to failure on any other code.
						if (result == null) {
							listener.onBind2ThridFailed("the network timeout");
						} else if (result.optInt(Constants.STATUSCODE) == 200) {
							listener.onBind2ThridSuccess(result
									.optString(Constants.STATURSINFOR));
						} else {
							listener.onBind2ThridFailed(result
									.optString(Constants.STATURSINFOR));
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 第三方token登录: 由 SlientService.TaskReportFb 上报 Constants.URL_OTHER_REPORT,
	 * 结果经 CallbackCpUser 回调给 listener.
	 */
	public static void bindLogin(Activity activity, CallbackListener listener,
			LoginRequest request) {
		// Registered before execute so the listener is already in place when the task reports
		// through CallbackCpUser.
		CallbackCpUser.setCallback(listener);
		// Only the application context is passed to the task, so the Activity can finish while the
		// request runs.
		new SlientService(request.getClientId(), request.getClientSecret(), "").new TaskReportFb()
				.execute(request.getThirdUserId(), request.getThirdAccessToken(),
						request.getThirdServiceName(), activity.getApplicationContext());
	}
}
