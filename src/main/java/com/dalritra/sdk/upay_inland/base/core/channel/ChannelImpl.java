/*
 * Bridges the game-facing channel methods of AddextraInterface to UserPlugin, PaymentPlugin and
 * ThirdSDKPlugin, so initActivity has to run first: it reads clientId and clientSecret from
 * manifest meta-data and creates all three plugins. Logins started by Login, bindLogin or
 * loginByGooglePlus come back through loginListener, while exitListener handles floating-window
 * logins and stores a result that the next Login call replays. pay fetches a transaction id on a
 * worker thread, then MyRunable converts the order and starts payment on the UI thread, with
 * callback turning the outcome into game callbacks. Inherited loginTime and targetTime timestamps
 * drive the session statistics recorded on logout.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.interfaceUpay.PaymentPlugin;
import com.android.upay.interfaceUpay.ThirdSDKPlugin;
import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.listener.CallbackListener;
import com.android.upay.listener.PaymentListener;
import com.android.upay.listener.PriceCallBack;
import com.android.upay.listener.UQBind2Thrid;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;
import com.google.gson.Gson;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.AddextraInterface;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class ChannelImpl extends AddextraInterface {
	private String TAG = "UQ";
	private LoginRequest loginRequestvisitorBind2Thrid;
	private LoginRequest loginRequestbindLogin;
	/**
	 * Last Activity handed in by Login, bindLogin, loginByGooglePlus or pay; listeners, getUrl and
	 * submmitChannelData read it, so it is null until one of those has run.
	 */
	private Activity activitycp;
	private Context contextCp;
	/**
	 * Written as the channel action into every LoginResult built here.
	 */
	private String action = "UQ";
	/**
	 * Null until initActivity; methods that check it do nothing without it, while
	 * visitorBind2Thrid, bindLogin and logout call it directly.
	 */
	private UserPlugin plugin; // 首先需要获取UserPlugin实例
	private PaymentPlugin payMent;
	private ThirdSDKPlugin thirdPlugin;
	/**
	 * Read from the manifest in initActivity; passed to the plugin and also picks which fallback
	 * notice URL MyRunable uses.
	 */
	private boolean isTestMode = false;
	boolean logDebugMode;

	/**
	 * Bound to the Looper of the thread that constructs this object; ChannelInitCallback and
	 * PayTransIdThread post to it to get back onto that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Order being paid: pay sets it, its worker thread fills in the transaction id or sets it to
	 * null, and paySucess later rewrites its id and amount before reporting.
	 */
	private UserOrder productOrder;
	/**
	 * Game callback for the most recent pay call; callback and MyRunable read it when a result
	 * arrives, so each pay call replaces the target of earlier outcomes.
	 */
	private UPayGamePay pay;
	private UPayGameLogin login;
	private UPayGameLogin googlePlusLogin;

	private HashMap<String, Object> hashMap;
	private String clientId;
	private String clientSecret;
	/**
	 * Zone id from the last submmitChannelData call, copied into each payment order as its server
	 * id; empty before that call.
	 */
	private String serverId = "";// 服务器id

	// 用于记录当前GP悬浮框登录状态是true,否则为false
	private boolean bFloatViewLogin = false;
	/**
	 * Login built by exitListener from a floating-window login; Login hands it to the game instead
	 * of opening the login UI.
	 */
	private LoginResult mLoginResult = null;
	/**
	 * Translates payment results for the game: error code 100 becomes onPayCancel, any other code
	 * onPayFail, and success reports the order.
	 */
	private PaymentListener callback = new PaymentListener() {

		@Override
		public void payError(int errorCode, String payResult, String transId) {
			switch (errorCode) {
			case 100:// 取消支付
				pay.onPayCancel();
				break;
			default:
				pay.onPayFail();
				break;
			}
		}

		@Override
		public void paySucess(Bundle responseBundle) {
			String transId = responseBundle.getString("transId");
			Logger.d("支付成功: " + transId);
			// The game gets the transaction id fetched in pay; only afterwards is the order's id
			// replaced by the one in the payment response, which is the id the report carries.
			pay.onPaySuccess(productOrder.getTransId());
			productOrder.setTransId(transId);

			// Truncates the amount to two decimals by its decimal form, so 12.345 becomes 12.34 and
			// 0.999 becomes 0.99 (it never rounds up), and 19.99 stays 19.99.
			int tempInt = java.math.BigDecimal.valueOf(productOrder.getAmount()).movePointRight(2).intValue();
			double value = (tempInt) / 100.0;
			productOrder.setAmount(value);
			Logger.d("上报支付成功的数据: "
					+ new Gson().toJson(productOrder));

			// Reports the rewritten order, with the response transaction id and the truncated
			// amount, through the inherited statics object.
			statics.reportPayInfo(productOrder,activitycp);
		}
	};
	private boolean isCanPay = true;

	/**
	 * Opens the login UI with loginListener as the result path, unless a floating-window login is
	 * pending: then mLoginResult goes straight to the game, the session clock restarts, and the
	 * flag is cleared so the next call opens the UI again. With no plugin the call does nothing
	 * and the game gets no answer.
	 */
	public void Login(Activity context, UPayGameLogin login) {
		Logger.d("" + TAG + "登录");
		this.login = login;
		contextCp = context.getBaseContext();
		activitycp = context;
		if (plugin != null) {
			if (bFloatViewLogin == false) {
				plugin.openLogin(context, loginListener);
			} else {
				if(login != null){
					login.onLoginSuccess(mLoginResult);
				}
				loginTime = targetTime = UPayGameChannelHelper.getTime();
				bFloatViewLogin = false;
			}
		}
	}

	// 悬浮窗登录结果监听类
	CallbackListener exitListener = new CallbackListener() {
		@Override
		public void loginSucess(Bundle responseBundle) {
			String userId = responseBundle.getString("userId");
			String accessToken = responseBundle.getString("accessToken");
			// Updates the stored result in place or creates it; the user id is the channel id
			// followed by the SDK user id, so channel 12 and user 345 give 12345.
			if (mLoginResult != null) {
				mLoginResult.setChannelAction(action);
				mLoginResult.setChannelId(UPayGameChannelHelper.getPubChannelId(contextCp));
				mLoginResult.setToken(accessToken);
				mLoginResult.setUserId(UPayGameChannelHelper.getPubChannelId(contextCp) + userId);
			} else {
				mLoginResult = new LoginResult();
				mLoginResult.setChannelAction(action);
				mLoginResult.setChannelId(UPayGameChannelHelper.getPubChannelId(contextCp));
				mLoginResult.setToken(accessToken);
				mLoginResult.setUserId(UPayGameChannelHelper.getPubChannelId(contextCp) + userId);
			}
			String result = new Gson().toJson(mLoginResult);
			out(TAG, "悬浮窗体登陆结果loginresult=" + result);
			// Hands the JSON of this login to the inherited setAction under ACTION_LOGOUT.
			setAction(ACTION_LOGOUT, result);
			
			// Whole seconds since targetTime, e.g. 95500 ms elapsed gives 95; it is only recorded
			// once a login has set loginTime above zero.
			final long Time = (UPayGameChannelHelper.getTime() - targetTime)/1000;
			if(loginTime > 0){
				statics.recordGameOnLogout("",UPayGameChannelHelper.getDivceUserId(activitycp),
    					"13",Time+"",activitycp);
			}
			// Makes the next Login call replay mLoginResult instead of opening the login UI.
			bFloatViewLogin = true;
		}

		@Override
		public void loginError(int errorCode, String errorInfor) {
		}

		@Override
		public void bingSucess(String bindMsg) {

		}

		@Override
		public void onAccessRevoked(boolean b) {

		}

	};

	// 登录结果监听类
	CallbackListener loginListener = new CallbackListener() {
		@Override
		public void loginSucess(Bundle responseBundle) {
			// Marks the login moment on the elapsed-realtime clock in DataStatics, which logout
			// later prints.
			DataStatics.actionTime = SystemClock.elapsedRealtime();
			// The session that the logout and background-time statistics count starts here.
			loginTime = targetTime = UPayGameChannelHelper.getTime();
			String userId = responseBundle.getString("userId");
			String accessToken = responseBundle.getString("accessToken");
			String region = responseBundle.getString("region");
			out(TAG, "loginSucess>>>>token=" + accessToken);
			String channelId = UPayGameChannelHelper.getPubChannelId(activitycp);
			System.out.println("channelId:" + channelId);
			// Same id rule as exitListener: channel id followed by the SDK user id.
			String channelUserId = channelId + userId;
			LoginResult result = new LoginResult();
			result.setUserId(channelUserId);
			result.setToken(accessToken);
			result.setChannelId(channelId);
			result.setChannelAction(action);
			result.setRegion(region);
			String loginMsg = new Gson().toJson(result);
			out(TAG, "loginSucess>>>>result=" + loginMsg);
			// Each game callback that has been set gets the result; neither field is cleared, so
			// once both login flows have run, one login reaches both.
			if (login != null) {
				login.onLoginSuccess(result);
			}
			
			if(googlePlusLogin != null){
				googlePlusLogin.onLoginSuccess(result);
			}
		}

		@Override
		public void loginError(int errorCode, String errorInfor) {
			out(TAG, "errorCode:" + errorCode + "--->errorInfor: " + errorInfor);
			// Failures go to the same two callbacks as successes, with no error details passed on.
			if (login != null) {
				login.onLoginFailed();
			}
			if (googlePlusLogin != null) {
				googlePlusLogin.onLoginFailed();
			}
		}

		@Override
		public void bingSucess(String bindMsg) {
		}

		@Override
		public void onAccessRevoked(boolean b) {

		}

	};

	/**
	 * 游客账号绑定GP+账号
	 */
	public void visitorBind2Thrid(Activity context,
			final UPayGameBind2Thrid bind2Thrid,
			LoginRequest loginRequestvisitorBind2Thrid) {
		// plugin is called without a null check, so initActivity must have run. The request is
		// kept, converted by UsdkUpayUtil, and the outcome goes straight to bind2Thrid and the
		// log.
		super.visitorBind2Thrid(context, bind2Thrid,
				loginRequestvisitorBind2Thrid);
		this.loginRequestvisitorBind2Thrid = loginRequestvisitorBind2Thrid;
		final com.android.upay.bean.LoginRequest loginRequest = UsdkUpayUtil
				.getRequestParamsForVistorBind2GP(context,
						this.loginRequestvisitorBind2Thrid);
		plugin.visitorBind2Thrid(context, new UQBind2Thrid() {
			@Override
			public void onBind2ThridFailed(Object result) {
				bind2Thrid.onBind2ThridFailed(result);
				LogHelper.out(TAG, "游客账号绑定GP+账号失败！！ 原因：" + result);
			}

			@Override
			public void onBind2ThridSuccess(Object result) {
				bind2Thrid.onBind2ThridSuccess(result);

				LogHelper.out(TAG, "游客账号绑定GP+账号成功。");
			}
		}, loginRequest);

	}

	/**
	 * 绑定登录。
	 * 
	 * @param context
	 */
	public void bindLogin(final Activity context,
			final UPayGameLogin login,
			final LoginRequest bindloginRequest) {
		super.bindLogin(context, login, bindloginRequest);
		// Replaces the login callback, so the result plugin.bindLogin sends through loginListener
		// reaches this caller.
		this.login = login;
		this.activitycp = context;
		this.loginRequestbindLogin = bindloginRequest;
		// 构造一个授权请求参数
		this.loginRequestbindLogin.setClientId(clientId);
		this.loginRequestbindLogin.setClientSecret(clientSecret);
		LogHelper
				.out("绑定登录请求参数：", "loginRequest="
						+ new Gson().toJson(bindloginRequest));
		com.android.upay.bean.LoginRequest loginRequest = UsdkUpayUtil
				.getRequestParams(context, this.loginRequestbindLogin);
		// Called without a null check; initActivity must have created plugin.
		plugin.bindLogin(context, loginListener, loginRequest);
	}

	/**
	 * 通过GP登录，登录结果由loginListener处理。
	 * 
	 * @param context
	 */
	public void loginByGooglePlus(final Activity context,
			final UPayGameLogin googlePlusLogin) {

		try {
			this.googlePlusLogin = googlePlusLogin;
			this.activitycp = context;
			// 通知CP当前游戏页面Activity
			CallbackCpUser.setCpActivity(context);
			// Results come back through loginListener and reach the game through googlePlusLogin,
			// not through the login field.
			CallbackCpUser.setCallback(loginListener);// 自行处理回调结果

			// 游戏登录绑定第三方的Activity类
			Class<?> clazz = Class
					.forName("com.cybelio.googleplus.account.GooglePlusControlActivity");
			// 传递参数:登录
			String[] keys = new String[] { "clientId", "clientSecret",
					"LoginType" };
			// keys and values pair by index: clientId, clientSecret and a LoginType of login.
			String[] values = new String[] { this.clientId,
					this.clientSecret, "login" };
			System.out.println("loginByGooglePlus--->clientId:" + clientId);
			UQUtils.openActivity(context, clazz, keys, values, null);

		} catch (ClassNotFoundException e) {
			// Reached when the activity class cannot be loaded; the trace is printed and
			// googlePlusLogin is never called back.
			e.printStackTrace();
		}
	}

	/**
	 * 开发者注销
	 * 
	 * @param parentActivity
	 */
	public void logout(Activity parentActivity, UPayGameLogout logout) {
		super.logout(parentActivity, logout);
		System.out.println("Upay logout DataStatics actionTime:"+DataStatics.actionTime);
		plugin.loginOut(parentActivity);
		// The game is told the logout succeeded as soon as plugin.loginOut returns, without
		// waiting for any result from it.
		logout.onLogoutSuccessAndDoReleaseUser();
		// Session length in whole seconds since targetTime, recorded only when loginTime is above
		// zero.
		final long Time = (UPayGameChannelHelper.getTime() - targetTime)/1000;
		System.out.println("Upay logout loginTime::"+loginTime);
		System.out.println("Upay logout targetTime::"+targetTime);
		System.out.println("Upay logout logoutTempTime::"+Time);
		if(loginTime > 0){
			statics.recordGameOnLogout("",UPayGameChannelHelper.getDivceUserId(parentActivity),
					"13",Time+"",parentActivity);
		}
		
	}

	/**
	 * 只收集游戏数据。
	 * 
	 * @param channelBean
	 */
	public void submmitChannelData(ChannelBean channelBean) {
		super.submmitChannelData(channelBean);
		// serverId is kept even when plugin is null, so later orders still carry this zone id.
		serverId = channelBean.getZoneId();
		Gson gson = new Gson();
		Bundle gameBundle = new Bundle();
		gameBundle.putString("serviceRegion", channelBean.getZoneName());// 选服期间时需要的信息
		gameBundle.putString("zoneId", channelBean.getZoneId());// 选服期间时需要的信息
		gameBundle.putString("extra", gson.toJson(channelBean));// 选服期间时需要的信息 json字符串
		if (plugin != null) {
			// activitycp is null unless a login or pay call has already stored an Activity.
			plugin.saveUserGameInfor(gameBundle, activitycp);
		}
		LogHelper.out("渠道参数：", gson.toJson(channelBean));
	}

	@Override
	public void exit(Activity parent, final UPayGameExit exit) {
		if (plugin != null) {
			// The plugin gets the exit request, then onShowExit is called; with no plugin the game
			// gets no callback at all.
			plugin.onExitActivity(parent);
			exit.onShowExit();
		}
	}

	/**
	 * 防沉迷: the player answers in a dialog, whose buttons report adult or minor to the game.
	 */
	@Override
	public void antiAddiction(String userId, Activity activity, UPayGameAntiAddiction addiction) {
		CusRes res = CusRes.getInstance(activity);
		// Not cancelable, so the dialog closes only through one of its two buttons, each tied to
		// one callback.
		new AlertDialog.Builder(activity).setMessage(res.getResStringId("uq_txt_anti_addiction"))
				.setPositiveButton(res.getResStringId("uq_txt_adult"), new AdultClickListener(addiction))
				.setNegativeButton(res.getResStringId("uq_txt_minors"), new MinorsClickListener(addiction))
				.setCancelable(false).show();
	}

	/**
	 * 实名注册: the player registers or not in a dialog, whose buttons report success or error to the game.
	 */
	@Override
	public void realNameRegistration(String platform, Activity activity,
			UPayGameRealNameRegistration realNameRegistration) {
		CusRes res = CusRes.getInstance(activity);
		// Same pattern as antiAddiction: not cancelable, register maps to onSuccess and later to
		// onError.
		new AlertDialog.Builder(activity).setMessage(res.getResStringId("uq_txt_real_name"))
				.setPositiveButton(res.getResStringId("uq_txt_real_name_register"),
						new RealNameSuccessClickListener(realNameRegistration))
				.setNegativeButton(res.getResStringId("uq_txt_real_name_later"),
						new RealNameErrorClickListener(realNameRegistration))
				.setCancelable(false).show();
	}

	public void initApplication(Context context) {
		out("媒体 initApplication", ": run");
	}

	@Override
	public void initActivity(Activity context, final UPayGameInit init) {
		super.initActivity(context, init);
		out("媒体 initActivity", ": run");
		out(TAG, "CP当前线程：" + Thread.currentThread().getName());
		// Stores the Activity in the shared global params used elsewhere in the SDK.
		UPayGameGloableParams.context = context;
		// Seconds since the helper's time base; only logged.
		long time = UPayGameChannelHelper.getTime() / 1000;
		out(TAG, "initActivity0: " + time);
		clientId = (String) UPayGameChannelHelper.getMetaDataValue(context, "clientId");
		clientSecret = (String) UPayGameChannelHelper.getMetaDataValue(context, "clientSecret");
		// The meta-data client id and secret are also kept in fields for bindLogin and
		// loginByGooglePlus.
		plugin = UserPlugin.getInstance(clientId, clientSecret, "{}", context);

		isTestMode = UPayGameChannelHelper.getDebugMode(context);
		logDebugMode = UPayGameChannelHelper.getLogDebugMode(context);
		LogHelper.out("isTestMode=  ", isTestMode);
		LogHelper.out("logDebugMode=  ", logDebugMode);
		// Log and test mode are set, and the exit listener registered, before plugin.initActivity
		// starts.
		plugin.enableLog(logDebugMode);// false为不打印
		plugin.setTestMode(isTestMode);// true为测试模式。false为正式环境支付 发布产品时注意！
		Logger.d("isTestMode: " + isTestMode);
		Logger.d("logDebugMode: " + logDebugMode);
		plugin.setExitCallBack(exitListener);

		// Failure reaches init directly; ChannelInitCallback posts success through handler.
		plugin.initActivity(context, new ChannelInitCallback(this, init));

		// 单例模式获取支付实例
		payMent = PaymentPlugin.getInstance(context);
		thirdPlugin = ThirdSDKPlugin.getInstance(context);
		thirdPlugin.initPlugin();
	}

	public void pay(final Activity context, final UserOrder parent,
			UPayGamePay pay) {

		super.pay(context, parent, pay);
		try {
			// Clears any channel transaction id left on the caller's order.
			parent.setChannelTransId("");
			out("ChannelImpl--->currency: ", parent.getCurrency()
					+ "amount: " + parent.getAmount());
			out("ChannelImpl--->pay--->", new Gson().toJson(parent));
			// 未检测到币种时，从meta-data中读取
			if (TextUtils.isEmpty(parent.getCurrency())) {
				String currency = getCurrency(context);
				parent.setCurrency(currency);
			}
			activitycp = context;
			// productOrder and parent are the same object, so the worker's changes show through
			// both names.
			productOrder = parent;
			this.pay = pay;
			// getTransId runs on a new thread; the result reaches the UI thread through MyRunable.
			new Thread() {
				public void run() {
					String transId = statics.getTransId(productOrder,
							activitycp);

					productOrder.setTransId(transId);
					System.out.println("productOrder pay"
							+ new Gson().toJson(productOrder));
					// 业务流水返回 - 非空
					if (TextUtils.isEmpty(transId) || transId == "") {
						// A null order makes MyRunable leave orderUpay null, so its run reports
						// onPayFail and no payment starts.
						productOrder = null;
					}

					// Must come before MyRunable is built, since its constructor copies the
					// channel id; it runs even after productOrder was nulled, because parent still
					// refers to the order.
					parent.setChannelId(UPayGameChannelHelper.getPubChannelId(context));

					// MyRunable is constructed here on the worker thread, so copyOrderInfor and
					// its asset read happen off the UI thread; only run goes to the UI thread.
					activitycp.runOnUiThread(new MyRunable(productOrder));
				}

			}.start();

		} catch (Exception e) {
			// Only exceptions thrown before the worker starts arrive here; failures inside the
			// thread do not reach this block.
			out(TAG, "  支付异常信息：" + e.getMessage());
			isCanPay = true;
			out(TAG, "  catch (Exception e)>>>>>支付异常还原标记为isCanPay="
					+ isCanPay);
			pay.onPayFail();
		}

	}

	public String getUrl() {

		// Reads notifyUrl from the UPayinland.properties asset through activitycp; null when the
		// asset cannot be opened or lacks the key.
		Properties properties = new Properties();
		String notifyUrl = null;
		try (InputStream in = activitycp.getAssets().open("UPayinland.properties")) {
			properties.load(in);
			notifyUrl = properties.getProperty("notifyUrl");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return notifyUrl;
	}

	/**
	 * Converts the order into the plugin's UserOrder type, then starts payment when run; orderUpay
	 * stays null when built without an order.
	 */
	class MyRunable implements Runnable {

		com.android.upay.bean.UserOrder orderUpay;

		public MyRunable(UserOrder productOrder) {
			if (productOrder != null) {
				copyOrderInfor(productOrder);
			}
			out("order0", new Gson().toJson(productOrder));
		}

		public void copyOrderInfor(UserOrder temp) {
			Gson gson = new Gson();
			out("order", gson.toJson(temp));
			System.out.println("order" + gson.toJson(temp));
			orderUpay = new com.android.upay.bean.UserOrder();
			orderUpay.setAmount(temp.getAmount());
			orderUpay.setAppId(temp.getAppId());
			orderUpay.setAppName(temp.getAppName());
			orderUpay.setChannelId(temp.getChannelId());
			orderUpay.setChannelTransId(temp.getChannelTransId());// 票据信息
			orderUpay.setCpId(temp.getCpId());
			orderUpay.setCpName(temp.getCpName());
			orderUpay.setCurrency(temp.getCurrency());
			orderUpay.setGoodsName(temp.getGoodsName());
			// Joins transaction id and mark message, e.g. T1 and gem give T1-gem; a null mark
			// message becomes the text null.
			orderUpay.setMarkMsg(temp.getTransId() + "-" + temp.getMarkMsg());

			out("orderUpay1", gson.toJson(orderUpay));

			String noticeUrl = getUrl();
			// With no notifyUrl in the asset, isTestMode picks between two fixed bases; a
			// configured URL is used in either mode.
			if (TextUtils.isEmpty(noticeUrl) && !isTestMode) {
				noticeUrl = "http://notify.example/";
			} else if (TextUtils.isEmpty(noticeUrl) && isTestMode) {
				noticeUrl = "http://test.notify.example/upay_sdk/";
			}

			// Wraps the base, e.g. base B/ gives SI-B/channel/UQ/notify, while B without the slash
			// gives SI-Bchannel/UQ/notify.
			noticeUrl = "SI-" + noticeUrl + "channel/UQ/notify";
			orderUpay.setNoticeUrl(noticeUrl);
			orderUpay.setPubChannel(temp.getPubChannel());
			orderUpay.setRSA_PRIVATE(temp.getRSA_PRIVATE());
			orderUpay.setRSA_UPAY_PUBLIC(temp.getRSA_UPAY_PUBLIC());
			orderUpay.setTransId(temp.getTransId());
			orderUpay.setUserId(temp.getUserId());
			orderUpay.setProductId(temp.getProductId());

			// 商品描述
			orderUpay.setProductDesc(temp.getPriceDesc());
			Logger.d("商品id: " + temp.getProductId());
			// 服务区Id
			orderUpay.setServerId(serverId);
			out("orderUpay2", gson.toJson(orderUpay));
			System.out.println("orderUpay2" + gson.toJson(orderUpay));
		}

		@Override
		public void run() {
			// A null orderUpay means no transaction id was obtained; the game gets onPayFail and
			// no payment starts.
			if (orderUpay == null) {
				isCanPay = true;
				out(TAG, "  MyRunable>>>>run()>>>>>isCanPay=" + isCanPay);
				pay.onPayFail();// 异常不需要打票。
			} else {
				// The outcome comes back through callback, which uses the productOrder and pay set
				// by pay.
				payMent.pay(activitycp, callback, orderUpay);
			}
		}
	}

	@Override
	public void openUserCenter(Activity context) {
		if (plugin != null) {
			plugin.openUserCenter(context);
		}
	}

	public void onPause(Activity context) {
		super.onPause(context);
		if (plugin != null) {
			out(TAG, "Upay onPause: 执行了");
			System.out.println("Upay onPause: 执行了");
			plugin.onPauseActivity(context);
		}
	}

	public void onResume(Activity context) {
		out(TAG, "onResume: " + context + "  plugin: " + plugin);
		if (plugin != null) {
			// Each resume signals start and then resume to the plugin.
			plugin.onStartActivity(context);
			plugin.onResumeActivity(context);
		}
	}

	@Override
	public void onBackPressed() {
		if (thirdPlugin != null) {
			thirdPlugin.onBackPressed();
		}
	}

	public void onDestroy(Activity context) {
		if (plugin != null) {
			plugin.onDestoryActivity(context);
		}
		// thirdPlugin has no null check here, so initActivity must have run before onDestroy.
		thirdPlugin.onDestroy();
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (thirdPlugin != null) {
			thirdPlugin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onStart(Activity activity) {
		if (thirdPlugin != null) {
			thirdPlugin.onStart();
		}
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		if (thirdPlugin != null) {
			thirdPlugin.onStop();
		}
	}

	@Override
	public void showLeaderboard(Activity activity, String id) {
		if (thirdPlugin != null) {
			thirdPlugin.showLeaderboard(activity, id);
		}
	}

	@Override
	public void getGooglePrice(Activity activity,
			final UpayGameGetPrice UpayGameGetPrice, ArrayList<String> Skus) {
		// Returns without any callback if any argument or plugin is null.
		if (activity == null || UpayGameGetPrice == null || Skus == null
				|| plugin == null) {
			return;
		}
		System.out.println("Upay_getGooglePrice执行了");
				
		plugin.getProductPrices(activity, new PriceCallBack() {
			
			@Override
			public void priceCallBack(List<String> priceList) {
				
				// A null price list is only logged; the game is not called back.
				if(priceList != null){
					UpayGameGetPrice.priceCallBack(priceList);
					System.out.println("Upay_getGooglePrice Listp不为空");
					System.out.println("Upay_getGooglePrice price:"+priceList);
					for(String product:priceList){
						System.out.println("Upay_getGooglePrice product:"+product);
					}
					
				}else{
					System.out.println("Upay_getGooglePrice Listp==null");
				}
			}
		}, Skus);
	}

	@Override
	public void openNaverCafe(Activity activity) {
		if (thirdPlugin != null) {
			thirdPlugin.openNaverCafe(activity);
		}
	}

	@Override
	public void submitScore(Activity activity, String id, long score) {
		if (thirdPlugin != null) {
			thirdPlugin.submitScore(activity, id, score);
		}
	}

	@Override
	public void showAchievements(Activity activity) {
		if (thirdPlugin != null) {
			thirdPlugin.showAchievements(activity);
		}
	}

	@Override
	public void unlockGoogleAchievement(Activity activity,
			String UnlockAchievementId) {
		if (thirdPlugin != null) {
			thirdPlugin.unlockGoogleAchievement(activity, UnlockAchievementId);
		}
	}

	@Override
	public void loadUnionAd(Activity activity) {
		if (thirdPlugin != null) {
			thirdPlugin.loadUnionAd(activity);
		}
	}

	@Override
	public void incremGoogleAchievement(Activity activity, String Id, int num) {
		if (thirdPlugin != null) {
			thirdPlugin.incremGoogleAchievement(activity, Id, num);
		}
	}

	public String getCurrency(Context context) {
		ApplicationInfo appInfo;
		String currency = null;
		try {
			// Reads usdk_currency from manifest meta-data; null when the package lookup fails,
			// meta-data is absent or the key is unset.
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// 取出
			Bundle metaData = appInfo == null ? null : appInfo.metaData;
			currency = metaData == null ? null : metaData
					.getString("usdk_currency");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return currency;
	}
	
	public String convertStreamToString(InputStream is) {
	    try {
	        // Reads as UTF-8 and joins lines without separators, so text a and b on two lines
	        // gives ab; the stream is closed either way.
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is,"utf-8"));
	        StringBuilder sb = new StringBuilder();
	        String line = null;
	        try {
	            while ((line = reader.readLine()) != null) {
	                sb.append(line);
	            }
	        }
	        catch (IOException e) {
	            // On a read error the text read so far is still returned.
	            e.printStackTrace();
	        }
	        finally {
	            try {
	                is.close();
	            }
	            catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	        return sb.toString();
	    } catch (Exception e) {  
            e.printStackTrace();  
        }  
	    // Reached only when an exception escapes before the text is built.
	    return null;
	}
}
