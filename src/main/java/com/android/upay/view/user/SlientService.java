/*
 * Runs the silent sign-in flows of the user module: quick registration by device, auto-login by
 * access token, and reporting a third-party login. Each flow is an AsyncTask that posts a
 * parameter map to a server URL on a background thread. The client id, secret and extra given to
 * the constructor go into these requests. Quick registration and auto-login tag the server reply
 * with a userType and pass it to dealLogin on the main thread, which turns it into a success
 * Bundle or an error for CallbackCpUser. The third-party report builds its own Bundle and retries
 * when there is no reply.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.upay.db.DbTool;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SlientService {
	private String clientId;
	private String clientSecret;
	private String extra;
	/**
	 * Set by autoLogin and quickRegister and read by dealLogin for the DbTool writes; TaskReportFb
	 * sets it back to null after it delivers its result, so dealLogin needs one of those two
	 * methods to have run first.
	 */
	private Context context;

	/**
	 * Leaves clientId, clientSecret and extra null, and those nulls are then put into the request
	 * parameters as they are.
	 */
	public SlientService() {

	};

	public SlientService(String clientId, String clientSecret, String extra) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.extra = extra;
	};

	/**
	 * 自动登录
	 * 
	 * @param token
	 */
	public void autoLogin(Context context, String token) {
		this.context = context;
		// TaskAutoLogin reads its arguments by position: token, then context, then extra.
		new TaskAutoLogin().execute(token, context, extra);

	}

	/**
	 * 快速用户注册
	 * 
	 */
	public void quickRegister(Context context) {
		this.context = context;
		// A device id saved earlier is reused; only when none is saved is one built by getDeviceId
		// and stored, so later registrations send the same id.
		String deviceId = UQUtils.getDeviceInfor("deviceId", context, "");
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getDeviceId(context);
			UQUtils.setDeviceInfor(new String[] { "deviceId" },
					new String[] { deviceId }, context);
		}
		// TaskQuickRegister reads its arguments by position: device id, then context.
		new TaskQuickRegister().execute(deviceId, context);
	}

	public void onActivityResult(Activity activity, int requestoceod,
			int resultCode, Intent data) {

	}

	public String getDeviceId(Context context) {
		String macString = getMac(context);
		String imeiString = getImei(context);
		String deviceId = null;
		// A random UUID is used only when both MAC and IMEI are null; if just one is null,
		// StringBuffer.append writes the text "null" for it, e.g. MAC "aa:bb" with no IMEI gives
		// "aa:bbnull".
		if (macString == null && imeiString == null) {
			deviceId = UUID.randomUUID().toString();
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append(macString).append(imeiString);
			deviceId = buffer.toString();
		}
		return deviceId;
	}

	public String getImei(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A null IMEI passes straight through, and getDeviceId(Context) treats that as missing.
		return telephonyManager.getDeviceId() == null ? null : telephonyManager
				.getDeviceId();
	}

	public String getMac(Context context) {
		String macSerial = null;
		String str = "";
		try {
			// Reads the wlan0 MAC address by running cat in a child process; an IOException leaves
			// the result null.
			Process pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// The loop ends at the first line read; if the process prints nothing, readLine
			// returns null at once and macSerial stays null.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			pp.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return macSerial;
	}

	public String getImsi(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = telephonyManager.getSubscriberId();
		return subscriberId == null ? null : subscriberId;
	}

	/**
	 * Sends the device id with the client and app ids, marks the reply with userType 1 and saves
	 * the returned user name and password before dealLogin runs.
	 */
	class TaskQuickRegister extends AsyncTask<Object, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(Object... args) {
			String url = Constants.URL_U360_QUICK_REGISTER;
			String deviceId = "";
			Context context = null;
			if (args != null) {
				deviceId = (String) args[0];
				context = (Context) args[1];
			}
			CusRes res = CusRes.getInstance(context);
			String version = res.getResString("upay_sdk_txt_version");
			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("deviceId", deviceId);
			params.put("clientId", clientId);
			params.put("clientSecret", clientSecret);
			params.put(Constants.HTTP_EXTRA, extra);
			params.put(Constants.HTTP_REGION, UQUtils.getCountryName(context));
			params.put(Constants.HTTP_VERSION, version);
			params.put(Constants.HTTP_CLIENTTYPE, "AND");

			// Indexes 0 to 2 are read as channel, app and cp ids, so getAppInfor must return at
			// least three entries.
			String[] idStrings = UQUtils.getAppInfor(context);
			params.put("channelId", idStrings[0]); // channelId
			params.put("appId", idStrings[1]); // appId
			params.put("cpId", idStrings[2]); // cpId

			JSONObject jsonObject = ConnectionNet.connectService(url, params, context);
			if (jsonObject != null) {
				try {
					// dealLogin reads this key back, while the loginType it reports comes from the
					// user record's source field.
					jsonObject.put("userType", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Runs on the background thread, before onPostExecute, and does nothing for a null
			// reply.
			saveUserName(context, jsonObject);
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dealLogin(result);
		}

		/**
		 * Only for status 200: statusInfor is a JSON string whose "user" field is another JSON
		 * string, so it is parsed twice to reach the name and password for UQUtils.saveShot; a
		 * parse error is printed and nothing is saved.
		 */
		public void saveUserName(Context context, JSONObject jsonObject) {
			if (jsonObject != null) {
				int statusCode = jsonObject.optInt(Constants.STATUSCODE);
				String statusInfor = jsonObject.optString(Constants.STATURSINFOR);
				if (statusCode == 200) {
					try {
						JSONObject jsonobj = new JSONObject(statusInfor);
						String username = jsonobj.optString("user");

						JSONObject obj = new JSONObject(username);
						String name = obj.optString(Constants.USER_NAME);
						String pwd = obj.optString(Constants.PASS_WORD);
						UQUtils.saveShot(context, name, pwd);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * 使用accessToken自动登录
	 */
	class TaskAutoLogin extends AsyncTask<Object, Void, JSONObject> {

		/**
		 * Sends the access token with the client and app ids and marks the reply with userType 0
		 * before dealLogin handles it.
		 */
		@Override
		protected JSONObject doInBackground(Object... args) {
			String accessToken = "";
			Context context = null;
			String url = Constants.URL_U360_AUTO_LOGIN;
			String params_extra = "";
			if (args != null) {
				accessToken = (String) args[0];
				context = (Context) args[1];
				params_extra = (String) args[2];
			}
			HashMap<String, String> params = new HashMap<String, String>(3);
			params.put("accessToken", accessToken);
			params.put("clientId", clientId);
			params.put("clientSecret", clientSecret);
			params.put(Constants.HTTP_EXTRA, params_extra);

			String[] idStrings = UQUtils.getAppInfor(context);
			params.put("channelId", idStrings[0]); // channelId
			params.put("appId", idStrings[1]); // appId
			params.put("cpId", idStrings[2]); // cpId

			JSONObject jsonObject = ConnectionNet.connectService(url, params, context);

			if (jsonObject != null) {
				try {
					jsonObject.put("userType", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dealLogin(result);
		}

	}

	/**
	 * 绑定Email
	 * 
	 * @param email
	 *            绑定的邮箱
	 * @param token
	 *            Accesstoken
	 */
	public void bindEmail(Context context, String email, String token) {
	}

	/**
	 * 第三方登录之后向服务器上报，失败时重试
	 */
	public class TaskReportFb extends AsyncTask<Object, Void, Bundle> {

		/**
		 * Arguments are the third-party user id, the third-party token, the service name and a
		 * Context. The Bundle takes the server's accessToken and userId from reportFb, plus the
		 * caller's token from args[1], with login type 2.
		 */
		@Override
		protected Bundle doInBackground(Object... args) {
			// A reply that is not 200 gives an array of nulls, which is a failure too.
			String[] tokenStrings = reportFb(args);
			Bundle bundle = null;
			if (tokenStrings != null && tokenStrings[0] != null) {
				String accessToken = (String) args[1];
				String accountName = tokenStrings[0];
				String accountId = tokenStrings[1];

				bundle = UQUtils.getSuccessBundle(accountName, accountId,
						accessToken, 2);
			}
			return bundle;
		}

		@Override
		protected void onPostExecute(Bundle bundle) {
			super.onPostExecute(bundle);
			if (bundle != null) {
				CallbackCpUser.callBackSuccess(bundle);
			} else {
				// Reached when every attempt gave no reply or the status was not 200.
				CallbackCpUser.callBackError(102,
						CusRes.getIns().getResString("uq_txt_server_error_tip"));
			}
			// Clears the outer context field, so a later dealLogin needs autoLogin or
			// quickRegister to set it again.
			context = null;
		}

		protected String[] reportFb(Object... args) {
			String accountId = "";
			String accessToken = "";
			String serviceName = "Facebook";
			// If args is null the defaults stay, and that includes a null Context.
			Context context = null;

			if (args != null) {
				accountId = (String) args[0];
				accessToken = (String) args[1];
				serviceName = (String) args[2];
				context = (Context) args[3];
			}

			String[] result = null;

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("thirdAccessToken", accessToken);
			params.put("thirdUserId", accountId);

			params.put(Constants.HTTP_SERVICENAME, serviceName);

			params.put("clientId", clientId);
			params.put("clientSecret", clientSecret);

			String countryName = UQUtils.autoMatchCountry(context);
			params.put(Constants.HTTP_REGION, countryName);

			params.put(Constants.HTTP_EXTRA, extra);

			String[] idStrings = UQUtils.getAppInfor(context);
			params.put("channelId", idStrings[0]); // channelId
			params.put("appId", idStrings[1]); // appId
			params.put("cpId", idStrings[2]); // cpId

			result = report(params, context);
			// Up to four calls in all: the first, then at most three retries, each followed by a
			// one-second sleep. Only a null result (no reply) is retried; a reply with a status
			// other than 200 is not.
			int maxTry = 3;
			while (result == null && maxTry > 0) {
				result = report(params, context);
				maxTry--;
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		/**
		 * Returns null only when connectService gives no reply. Otherwise it returns a two-slot
		 * array holding accessToken and userId for status 200, with both slots left null on other
		 * statuses or when either key is missing, since getString throws before either slot is
		 * filled.
		 */
		protected String[] report(HashMap<String, String> params, Context context) {
			JSONObject jsonObject = ConnectionNet.connectService(
					Constants.URL_OTHER_REPORT, params, context);
			String[] result = new String[2];
			if (jsonObject == null)
				return null;

			int statusCode = jsonObject.optInt(Constants.STATUSCODE);
			String statusInfor = jsonObject.optString(Constants.STATURSINFOR);
			if (statusCode == 200) {
				try {
					JSONObject jsonobj = new JSONObject(statusInfor);

					String accessTokenStr = jsonobj.getString("accessToken");
					String userId = jsonobj.getString("userId");

					result[0] = accessTokenStr;
					result[1] = userId;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

	}

	/**
	 * ext takes the third slot of getSuccessBundle, where TaskReportFb puts the third-party token;
	 * dealLogin passes either the "jump_to_uq_login" marker or an empty string.
	 */
	public void callback(String userName, String userId, int loginType,
			String ext) {
		Bundle bundle = UQUtils
				.getSuccessBundle(userName, userId, ext, loginType);
		CallbackCpUser.callBackSuccess(bundle);
	}

	/**
	 * Fixes the login type at 2 and puts the token in the slot the other overload uses for userId.
	 */
	public void callback(String userName, String token, String ext) {
		Bundle bundle = UQUtils.getSuccessBundle(userName, token, ext, 2);
		CallbackCpUser.callBackSuccess(bundle);
	}

	/**
	 * Passes the server's status and text to the error callback unchanged, except 621, which is
	 * reported as code 200 with a fixed message about the client id and secret; the other named
	 * cases act like the default.
	 */
	public void dealErrorCode(int statusCode, String statusInfor) {
		switch (statusCode) {
		case 453:
			CallbackCpUser.callBackError(453, statusInfor);
			break;
		case 457:
			CallbackCpUser.callBackError(457, statusInfor);
			break;
		case 621:
			CallbackCpUser.callBackError(200, "Invalid clientId or clientSecret");
			break;
		case 624:
			CallbackCpUser.callBackError(624, statusInfor);
			break;
		case 625:
			CallbackCpUser.callBackError(625, statusInfor);
			break;
		default:
			CallbackCpUser.callBackError(statusCode, statusInfor);
			break;
		}

	}

	/**
	 * 0普通用户登录 1快速注册登录 2第3方登录
	 * 
	 * @param jsonObject
	 */
	public void dealLogin(JSONObject jsonObject) {
		// A null reply from either task is reported as error 103.
		if (jsonObject == null) {
			CallbackCpUser.callBackError(103, "the network timeout");
			return;
		}

		int statusCode = jsonObject.optInt(Constants.STATUSCODE);
		int userType = jsonObject.optInt("userType");
		String statusInfor = jsonObject.optString(Constants.STATURSINFOR);

		if (statusCode == 200) {
			try {
				// statusInfor holds JSON whose "user" field is itself a JSON string, parsed again
				// into temobj.
				JSONObject jsonobj = new JSONObject(statusInfor);
				String accessTokenStr = jsonobj.optString("accessToken");
				String userId = jsonobj.optString("userId");
				String userName = jsonobj.optString("user");

				JSONObject temobj = new JSONObject(userName);
				String email = temobj.optString(Constants.EMAIL);
				String mobileNumer = temobj.optString(Constants.HTTP_MOBILE);
				String user_source = temobj.optString(Constants.HTTP_SOURCE);
				String password = temobj.optString(Constants.PASS_WORD);

				// loginType is 1 for source DEVICEID with no email and mobile "0", 2 for source
				// THRID, and 0 otherwise; e.g. DEVICEID with an email set gives 0.
				int loginType = 0;
				if ("DEVICEID".equals(user_source)
						&& TextUtils.isEmpty(email) && "0".equals(mobileNumer)) {
					loginType = 1;
				} else if ("THRID".equals(user_source)) {
					loginType = 2;
				}

				// Without a password nothing is stored, and the callback carries the user name
				// with the jump marker. Otherwise the user JSON and token are written through the
				// context field, into the third-party table for THRID users, and the callback
				// carries the access token.
				if (TextUtils.isEmpty(password)) {
					String userNameStr = temobj.optString(Constants.USER_NAME);
					// 跳转到登录页面
					callback(userNameStr, userId, loginType, "jump_to_uq_login");
				} else {
					if("THRID".equals(user_source)){
						DbTool.insterThirdUser(context, userName, accessTokenStr);
					}else {
						DbTool.insterUserData(context, userName, accessTokenStr);
					}
					callback(accessTokenStr, userId, loginType, "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Any JSON parse failure is reported as error 101.
				CallbackCpUser.callBackError(101, "system error");
			}
		} else {
			dealErrorCode(statusCode, statusInfor);
		}
	}

}
