/*
 * Turns the third-party login entries in the thirdLogins.properties asset into launches of each
 * entry's loginClass Activity. The entries are a JSON array, and each class is looked up by
 * reflection and started with clientId, clientSecret and an action extra. The parsed list is read
 * once and kept in CacheZone.thirdInfor. Login starts one given class. Logout and revoke start
 * every configured class with the clientId and clientSecret saved in user info, or the Google
 * sign-in Activity when nothing is configured.
 */
package com.android.upay.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.upay.bean.ThirdLoginsInfor;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 第三方登录: 可用的登录方式读取 assets/thirdLogins.properties 的 ThirdLogins (JSON 数组),
 * 登录、登出和取消授权都交给对应的 loginClass (Activity) 处理.
 */
public class ThirdLoginTools {

	/** 没有配置第三方登录时使用的 Google 登录 */
	private static final String GOOGLE_LOGIN_CLASS = "com.cybelio.googleplus.account.GooglePlusControlActivity";

	/**
	 * Created lazily on the first getInstance call; nothing in this class resets it.
	 */
	private static ThirdLoginTools thirdLoginTools;

	private Context mContext;

	private ThirdLoginTools() {
	}

	public static ThirdLoginTools getInstance(Context context) {
		if (thirdLoginTools == null) {
			thirdLoginTools = new ThirdLoginTools();
		}
		// Replaced on every call, so the context of the latest caller wins; holding the
		// application context keeps no Activity alive.
		thirdLoginTools.mContext = context.getApplicationContext();
		return thirdLoginTools;
	}

	/**
	 * 可用的第三方登录, 缓存在 CacheZone.thirdInfor; 没有配置时返回空列表.
	 */
	public ArrayList<ThirdLoginsInfor> thirdLoins() {
		// Cached after the first read, even when the list is empty, so a later change to the asset
		// is not seen until CacheZone.thirdInfor is set back to null.
		if (CacheZone.thirdInfor == null) {
			ArrayList<ThirdLoginsInfor> thirdLogins = null;
			Properties props = UQUtils.getProperties(mContext, "thirdLogins.properties");
			String logins = props == null ? null : props.getProperty("ThirdLogins");
			if (!TextUtils.isEmpty(logins)) {
				try {
					thirdLogins = new Gson().fromJson(logins,
							new TypeToken<ArrayList<ThirdLoginsInfor>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					// A malformed array is logged, and the empty list is cached in its place.
					e.printStackTrace();
				}
			}
			CacheZone.thirdInfor = thirdLogins == null ? new ArrayList<ThirdLoginsInfor>()
					: thirdLogins;
		}
		return CacheZone.thirdInfor;
	}

	public void openThirdLogins(Activity activity, String loginClass,
			String clientId, String clientSecret) {
		openLoginClass(activity, loginClass, clientId, clientSecret, Constants.ACTION_LOGIN);
	}

	/**
	 * 取消第三方授权
	 */
	public void onAccessRevoked(Activity activity) {
		openLoginClasses(activity, Constants.ACTION_REVOKE_ACCESS);
	}

	/**
	 * 第三方登出
	 */
	public void thirdlogout(Activity activity) {
		openLoginClasses(activity, Constants.ACTION_LOGOUT);
	}

	/**
	 * 初始化时的激活统计: 没有第三方统计, 只记录日志.
	 */
	public void ActivateAppStatistic(Activity activity) {
		Logger.d("ThirdLoginTools.ActivateAppStatistic--->" + activity.getPackageName());
	}

	private void openLoginClasses(Activity activity, String action) {
		String clientId = UQUtils.getUserInfoForLogin("clientId", activity);
		String clientSecret = UQUtils.getUserInfoForLogin("clientSecret", activity);
		ArrayList<ThirdLoginsInfor> thirdLogins = thirdLoins();
		// The Google fallback runs only for an empty list, and the loop below then does nothing.
		if (thirdLogins.isEmpty()) {
			openLoginClass(activity, GOOGLE_LOGIN_CLASS, clientId, clientSecret, action);
		}
		for (ThirdLoginsInfor infor : thirdLogins) {
			openLoginClass(activity, infor.loginClass, clientId, clientSecret, action);
		}
	}

	private void openLoginClass(Activity activity, String loginClass,
			String clientId, String clientSecret, String action) {
		try {
			// A class missing from the app is logged and skipped, and the other entries in
			// openLoginClasses still start.
			Class<?> clazz = Class.forName(loginClass);
			UQUtils.openActivity(activity, clazz, new String[] { "clientId",
					"clientSecret", Constants.ACTION_TYPE }, new String[] {
					clientId, clientSecret, action }, null);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
