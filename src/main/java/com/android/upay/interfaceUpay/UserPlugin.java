/*
 * Serves as the game-facing entry for account features: a singleton keeps the client credentials
 * and an extra string, sets server URLs in Constants, starts statistics, the version check and log
 * upload, and opens login, registration and binding flows. Login callbacks are handed to
 * CallbackCpUser before the login screen or SlientService runs. Lifecycle hooks time play sessions
 * through static timestamps in DataStatics: a pause starts a 30-second timer that reports idling,
 * and resume, start, logout and destroy report or cancel around it. initActivity must run before
 * those hooks, because only it assigns the statics object they report through.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.upay.bean.LoginRequest;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.listener.PriceCallBack;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.log.LogCollection;
import com.android.upay.log.LogUpLoad;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginTools;
import com.android.upay.util.UQUtils;
import com.android.upay.util.UpdateVersion;
import com.android.upay.view.user.LoginUQActivity;
import com.android.upay.view.user.RecoverPwActivity;
import com.android.upay.view.user.SlientService;
import com.android.upay.widget.FloatViewWidget;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class UserPlugin {
	private String clientId;
	private String clientSecret;
	private String extra;
	private Activity activity;

	/**
	 * Set by the first getInstance call with arguments; the no-argument getInstance returns null
	 * until then.
	 */
	private static UserPlugin userPlugin;
	private SlientService service;
	/**
	 * Pending idle-report timer from the latest onPauseActivity; onResumeActivity and
	 * onStartActivity cancel it, and onDestoryActivity does when a user id is found.
	 */
	private CountDownTimer timer;
	/**
	 * Assigned only in initActivity.
	 */
	private DataStatics statics;

	public UserPlugin(String clientId, String clientSecret, String extra,
			Activity activity) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.extra = extra;
		this.activity = activity;
		service = new SlientService(clientId, clientSecret, extra);
		LogCollection.getInstance().init(activity.getApplicationContext());
	}

	public static UserPlugin getInstance(String clientId, String clientSecret,
			String extra, Activity activity) {
		// Only the first call builds the instance; later calls return it and ignore all arguments.
		if (userPlugin == null) {
			// Empty or null credentials are normalised to "". A malformed or null extra is only
			// logged, and the value is still passed on unchanged.
			if (TextUtils.isEmpty(clientId))
				clientId = "";
			if (TextUtils.isEmpty(clientSecret))
				clientSecret = "";
			try {
				new JSONObject(extra);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.d("extra 不是json格式数据");
			}
			userPlugin = new UserPlugin(clientId, clientSecret, extra, activity);
		}
		return userPlugin;
	}

	public static UserPlugin getInstance() {
		return userPlugin;
	}

	public void enableLog(boolean isLog) {
		Logger.setDUG(isLog);
	}

	public void setTestMode(boolean isTestModel) {
		Constants.isTestMode = isTestModel;
		Logger.d("setTestMode-->run");
		// Picks the base URLs in two layers: built-in test or production values, then the
		// configured strings from initUrlOnline when upay is non-empty; a non-empty log string
		// replaces the log base in both modes. If reading the configuration throws, the upay and
		// statistics bases fall back to built-in values, and resetUrl runs in both paths.
		try {
			initUrlOnline(activity, isTestModel);
			if (isTestModel) {
				Constants.URL_BASE_UPAY = "https://testweb.example/upay/";
				Constants.URL_BASE_UPAY_STATICSTICS = "https://testweb.example/stat/";
				// Only upay is checked, so when it is set the other three strings are copied even
				// if empty.
				if (!TextUtils.isEmpty(upay)) {
					Constants.URL_BASE_CENTER_TEST = center;
					Constants.URL_BASE_CENTER_CUSTOMER_TEST = center_customer;
					Constants.URL_BASE_UPAY = upay;
					Constants.URL_BASE_UPAY_STATICSTICS = staticss;
				}
			} else {
				if (!TextUtils.isEmpty(upay)) {
					Constants.URL_BASE_CENTER_PRODUCT = center;
					Constants.URL_BASE_CENTER_CUSTOMER_PRODUCT = center_customer;
					Constants.URL_BASE_UPAY_PRODUCT = upay;
					Constants.URL_BASE_UPAY_STATICSTICS = staticss;
				}
				// In production the upay base always ends as URL_BASE_UPAY_PRODUCT, which the
				// branch above may just have replaced with the configured value.
				Constants.URL_BASE_UPAY = Constants.URL_BASE_UPAY_PRODUCT;
			}

			if (!TextUtils.isEmpty(log)) {
				Constants.URL_BASE_LOG = log;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d("URL初始化配置异常，回归默认状态：国内环境");
			if (isTestModel) {
				Constants.URL_BASE_UPAY = "https://testweb.example/upay/";
				Constants.URL_BASE_UPAY_STATICSTICS = "https://testweb.example/stat/";
			} else {
				Constants.URL_BASE_UPAY = Constants.URL_BASE_UPAY_PRODUCT;
			}
		}
		Constants.resetUrl();
	}

	/**
	 * Filled by initUrlOnline and read only by setTestMode.
	 */
	String upay;
	String center;
	String center_customer;
	String staticss;
	String log;

	private void initUrlOnline(Activity activity, boolean isDebug) {
		HashMap<String, String> hashMap = UQUtils.getUqSdkUrlOnlineStr(activity);
		upay = hashMap.get("upay");
		center = hashMap.get("center");
		center_customer = CusRes.getInstance(activity).getResString(
				"uq_url_base_center_customer");
		staticss = CusRes.getInstance(activity).getResString(
				"uq_url_base_statistics");
		log = CusRes.getInstance(activity).getResString("uq_url_base_log");
	}

	/**
	 * 初始化用户平台，在开启登陆之前调用
	 * 
	 * @param activity
	 * @param initCallback
	 */
	public void initActivity(Activity activity, InitCallback initCallback) {
		// Loads resources, stores the credentials, creates the statistics object and reports user
		// info and activation, then starts the version check with initCallback and uploads pending
		// logs.
		CusRes.getInstance(activity);
		UQUtils.setInfor(new String[] { "clientId", "clientSecret" },
				new String[] { clientId, clientSecret }, activity);
		 statics = DataStatics.getInstance(activity);
		statics.reportUserInfo(activity);
		ThirdLoginTools.getInstance(activity).ActivateAppStatistic(activity);
		new UpdateVersion(activity, initCallback);
		LogUpLoad.getInstance(activity).upLoad();
	}

	/**
	 * 获取商品的价格
	 * 
	 * @param activity 必须是activity
	 * @param priceCallBack  仅限改回调方法（方法中的价格返回）
	 * @param productIdList 商品id列表
	 */
	public void getProductPrices(Activity activity,
			PriceCallBack priceCallBack, ArrayList<String> productIdList) {
		try {
			Class<?> clazz = Class
					.forName("com.android.upay.view.googleplay.ProductPriceInfor");
			// getDeclaredMethod plus setAccessible allow a non-public init taking (Activity,
			// PriceCallBack, List).
			Method initMethod = clazz.getDeclaredMethod("init",
					Activity.class, PriceCallBack.class, List.class);
			initMethod.setAccessible(true);
			// newInstance needs an accessible no-argument constructor. Any of these failures is
			// printed and handed to priceCallBack as null (no prices).
			Object object = clazz.newInstance();
			initMethod.invoke(object, activity, priceCallBack, productIdList);
		} catch (ClassNotFoundException | SecurityException | NoSuchMethodException
				| IllegalArgumentException | IllegalAccessException | InvocationTargetException
				| InstantiationException e) {
			e.printStackTrace();
			priceCallBack.priceCallBack(null);
		}
	}

	/**
	 * 设置提前登录页退出后的返回回调
	 * 
	 * @param callBack
	 */
	public void setExitCallBack(CallbackListener callBack) {
		CallbackCpUser.setCallbackForExitGame(callBack);
	}

	/**
	 * 打开账户中心界面
	 * 
	 * @param activity
	 */
	public void openUserCenter(Activity activity) {

		UQUtils.openActivity(activity, RecoverPwActivity.class, new String[] {
				"url", "flag", "extra01" }, new String[] {
				Constants.URL_HTML_URL_PSERSION, "persion_center",
				"uq_txt_user_center" }, null);
	}

	/**
	 * 显示浮动按钮窗口
	 * 
	 * @param isShow
	 */
	public void showFlaotWindow(boolean isShow) {
		CacheZone.isShowFlaotWindow = isShow;
	}

	/**
	 * 保存用户游戏信息
	 * 
	 * @param bundle
	 */
	public void saveUserGameInfor(Bundle bundle, Activity activity) {
		// A null bundle throws; an empty one stores nothing.
		if (bundle == null)
			throw new RuntimeException("bundle is not empty");
		if (!bundle.isEmpty()) {
			Set<String> keys = bundle.keySet();
			Iterator<String> iterator = keys.iterator();
			String key = null;
			String[] value = new String[keys.size()];
			String[] name = new String[keys.size()];
			int i = 0;
			while (iterator.hasNext()) {
				key = iterator.next();
				// getString gives null for values that are not strings, so such keys are stored as
				// null; names and values stay aligned by index, e.g. {roleId=42, level=3} becomes
				// names [roleId, level] and values [42, 3] in the bundle's key order.
				value[i] = bundle.getString(key);
				name[i] = key;
				i++;
			}
			UQUtils.setInfor(name, value, activity);
		}
	}
 
	public void reportServerId(Activity activity,String serverId,String roleId,String roleName){
		// Records action code 2 with serverId and roleId through its own DataStatics lookup, not
		// the statics field.
		DataStatics.getInstance(activity).recordUserAction(serverId, roleId, "2", activity, "");
	}

	/**
	 * 打开联运用户登录界面
	 * 
	 * @param activity
	 * @param callbackListener
	 */
	public void openLogin(Activity activity, CallbackListener callbackListener) {
		// The null check only logs; execution continues either way.
		if (activity == null || callbackListener == null) {
			Logger.d("activity is null or callback is null");
		}
		// The activity and callback are kept statically in CallbackCpUser for the login screen's
		// result, while the credentials travel in the intent extras.
		CallbackCpUser.setCpActivity(activity);
		CallbackCpUser.setCallback(callbackListener);
		Intent intent = new Intent(activity, LoginUQActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("clientId", this.clientId);
		bundle.putString("clientSecret", this.clientSecret);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** 清空缓存的数据或者删除缓存的文件 */
	public void deleteFile(File file) {
		// Recurses into directories, deleting children before the directory itself; a missing path
		// is only logged.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					this.deleteFile(files[i]);
				}
			}
			file.delete();
		} else {
			Logger.d("delete file no exists " + file.getAbsolutePath());
		}
	}

	private void clearDataWhenExitOrLoinOut(Activity mActivity) {
		Logger.d("UserPlugin.clearDataWhenExitOrLoinOut--->");
		FloatViewWidget.getInstance(mActivity).removeFloatView(mActivity);
		// Zeroing actionTime and eventTime turns off the duration and idle reports, which all
		// require a non-zero actionTime.
		CacheZone.isLogin = false;
		DataStatics.actionTime = 0;
		DataStatics.eventTime = 0;
		// commit writes the cleared cookies synchronously, before the web caches below are
		// removed.
		mActivity.getSharedPreferences("Cookie", Context.MODE_PRIVATE).edit().clear()
				.commit();
		File cacheFile = new File(mActivity.getCacheDir().getAbsolutePath()
				+ "/webviewCache");
		if (cacheFile.exists()) {
			deleteFile(cacheFile);
		}
		// Database deletion errors are ignored so that resetInit below still runs.
		try {
			mActivity.getApplicationContext().deleteDatabase("webview.db");
			mActivity.getApplicationContext().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
		}

		CacheZone.resetInit(); 

	}

	/**
	 * 绑定第三方账户
	 * 
	 * @param activity
	 * @param listener
	 * @param user
	 */
	public void visitorBind2Thrid(Activity activity, UQBind2Thrid listener,
			LoginRequest user) {

		UQUtils.visitorBind2Thrid(activity, listener, user);
	}

	/**
	 * 用户信息绑定或登陆
	 * 
	 * @param activity
	 * @param callbackListener
	 *            (绑定_账号或登录，进入游戏都走此回调)
	 * @param loginrequest
	 *            用户信息对象
	 * 
	 * */

	public void bindLogin(Activity activity, CallbackListener callbackListener,
			LoginRequest loginrequest) {
		UQUtils.bindLogin(activity, callbackListener, loginrequest);
	}

	/**
	 * 游戏调用登出操作
	 * 
	 * @param mActivity
	 */
	public void loginOut(Activity mActivity) {
		//记录用户在游戏时长---行为统计
		if (DataStatics.actionTime != 0) {
			Logger.d("loginout");
			// Example: actionTime 100000 ms and now 460000 ms give (460000 - 100000) / 1000 = 360
			// seconds, reported with action code 13.
			long timestamp = SystemClock.elapsedRealtime();
			long actionTime = (timestamp - DataStatics.actionTime) / 1000;
			String userId = UQUtils.getUserInfoForLogin("userId", mActivity);
			statics.recordUserAction("", userId, "13", mActivity,
					String.valueOf(actionTime));
		}
		// Login type 2 also signs out of the third-party login before local data is cleared.
		if(CacheZone.loginType==2) {
			ThirdLoginTools.getInstance(mActivity).thirdlogout(mActivity);
		}
		clearDataWhenExitOrLoinOut(mActivity);
	}

	/**
	 * 游戏退出
	 * 
	 * @param mActivity
	 */
	public void onExitActivity(Activity mActivity) {
		 clearDataWhenExitOrLoinOut(mActivity);//清空Cookie和关闭浮动框
	}

	/**
	 * 游戏生命周期destroy
	 * 
	 * @param mActivity
	 */
	public void onDestoryActivity(Activity mActivity) {
		// Skipped when the idle timer has already fired (closeEvent true), so the session is
		// reported once.
		if (DataStatics.actionTime != 0 && !DataStatics.closeEvent) {
			long timestamp = SystemClock.elapsedRealtime();
			long actionTime = (timestamp - DataStatics.actionTime) / 1000;
			String userId = UQUtils.getUserInfoForLogin("userId", mActivity);
			if (!TextUtils.isEmpty(userId)) {
				statics.recordUserAction("", userId, "14", mActivity,
						String.valueOf(actionTime));
				if (timer != null) {
					timer.cancel();
				}
			}
		}
		 clearDataWhenExitOrLoinOut(mActivity);

	}

	/**
	 * 游戏生命周期onStart
	 */
	public void onStartActivity(Activity mActivity) {
		long timestamp = SystemClock.elapsedRealtime();
		long eventT = (timestamp - DataStatics.eventTime) / 1000;
		// 点击操作时间超过30s
		if (DataStatics.actionTime != 0 && eventT > 30
				&& DataStatics.eventTime != 0) {
			String userId = UQUtils.getUserInfoForLogin("userId", mActivity);
			statics.recordUserAction("", userId, "12", mActivity, "");
			DataStatics.actionTime = SystemClock.elapsedRealtime();// 重置行为时间startTime
			DataStatics.closeEvent = false;
		} else if (timer != null) {
			timer.cancel();
		}
	}

	public void onPauseActivity(Activity mActivity) {
		Logger.d("uq.userPlugin.onPauseActivity:");
		FloatViewWidget.getInstance(mActivity).removeFloatView(mActivity);
		if (DataStatics.actionTime != 0) {
			Logger.d("onStopActivity1");
			long timestamp = SystemClock.elapsedRealtime();
			// Seconds played up to this pause, fixed now and reported by the timer if the game
			// stays away for 30 seconds.
			final long actionTime = (timestamp - DataStatics.actionTime) / 1000;
			timeCount(mActivity, actionTime);
			DataStatics.eventTime = SystemClock.elapsedRealtime();// 更新上次点击操作更新时间
		}

	}

	public void onResumeActivity(Activity mActivity) {
		// Back within 30 s (with or without onStart): the idle report of the pause is not due.
		if (timer != null) {
			timer.cancel();
		}
		// The float view removed on pause comes back only for a logged-in user with the float
		// window enabled.
		if (CacheZone.isLogin && CacheZone.isShowFlaotWindow) {
			FloatViewWidget.getInstance(mActivity).addFloatView(mActivity);
		}
	}

	// 游戏一定时间不点击，传输页面事件信息
	public void timeCount(final Activity activity, final long actionTime) {

		// A 30-second countdown whose 15-second ticks do nothing; each call replaces the timer
		// field with the new timer.
		timer = new CountDownTimer(30 * 1000, 15 * 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Reports action code 11 with the pause-time duration and sets closeEvent so
				// onDestoryActivity does not report this session again; nothing is sent if logout
				// or exit has already zeroed actionTime.
				if (DataStatics.actionTime != 0) {
					String userId = UQUtils.getUserInfoForLogin("userId",
							activity);
					statics.recordUserAction("", userId, "11", activity,
							String.valueOf(actionTime));
					DataStatics.closeEvent = true;
				}
			}
		}.start();
	}

	/**
	 * 快速注册
	 * 
	 * @param context
	 * @param callbackListener
	 */
	public void quickRegister(Context context,
			CallbackListener callbackListener) {
		// Only logs on null input; the callback is stored in CallbackCpUser before registration
		// starts.
		if (context == null || callbackListener == null) {
			Logger.d("context is null or callback is null");
		}
		CallbackCpUser.setCallback(callbackListener);
		service.quickRegister(context);
	}

	/**
	 * 自动登录
	 * 
	 * @param activity
	 * @param callbackListener
	 * @param userCenterSpashImageName 用户中心闪屏图片名称
	 */
	public void aotoLogin(Activity activity,
			CallbackListener callbackListener, String userCenterSpashImageName) {

		// As in quickRegister, the callback is stored before the silent login starts.
		CallbackCpUser.setCallback(callbackListener);
		service.autoLogin(activity, userCenterSpashImageName);
	}
}
