/*
 * Base activity for payment screens. It reads channel class names from a properties asset and
 * calls an initReport hook on each by reflection. After a payment, TaskReprotFOrPay signs the
 * order fields with the order's private key, encrypts a JSON copy with the server public key and
 * posts both; on any failure it stores the pair in PaymentData. reportPaymentInfor later resends
 * all stored pairs in one batch and deletes them once the server answers code 200. Results reach
 * the partner through CallbackCp.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.upay.bean.UserOrder;
import com.android.upay.db.PaymentData;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.RSASignatureManager;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonPayActivity extends Activity {

	/**
	 * Set by showDialog and dismissed by cancelDialog, which onDestroy and the report task both
	 * call.
	 */
	public UPayProgressDialog proDialog;

	/**
	 * Map key under which each entry holds a channel class name.
	 */
	private String pay_implActivity = "impActivity";

	/**
	 * 取消支付对话框.
	 */
	public void cancelDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}

	/**
	 * 支付路由界面,这个方法是去查找支付界面类名.
	 * 
	 * @param context
	 * @return Adapater长度为0就代表没有找到.
	 */
	public List<HashMap<String, Object>> getAdapaterList(Context context) {

		List<HashMap<String, Object>> adapaterList = new ArrayList<HashMap<String, Object>>();

		Properties prop = new Properties();
		try {

			// Expects PaychannelImpl to hold a JSON array of objects each with implActivity; for
			// example [{"implActivity":"a.B"}] yields one map {impActivity=a.B}.
			InputStream inputStream = context.getAssets().open("payment.properties");
			prop.load(inputStream);
			inputStream.close();

			String payChannels = prop.getProperty("PaychannelImpl");

			JSONArray array = new JSONArray(payChannels);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put(pay_implActivity, obj.getString("implActivity"));
				adapaterList.add(map);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return adapaterList;
	}

	public void initReport(Activity activity) {

	}

	/**
	 * The back key is ignored, so the user cannot leave the screen while a payment runs.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onDestroy() {
		cancelDialog();
		super.onDestroy();
	}

	public void reportData(Activity activity) {
		List<HashMap<String, Object>> adapaterList = getAdapaterList(activity.getApplicationContext());

		int size = adapaterList.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = adapaterList.get(i);
			String className = String.valueOf(map.get(pay_implActivity));

			// 通过类名获取这个类; Class.forName()是获取.
			Class<?> clazz;
			try {

				// Each class is loaded by name and instantiated through its no-arg constructor; a
				// failure for one class is printed and the loop goes on to the next.
				clazz = Class.forName(className);

				// 查找支付实现类里面的initReport方法
				Method payMethod = clazz.getMethod("initReport", Activity.class);

				// getMethod finds only public methods, inherited ones included, so a subclass of
				// this activity with no override resolves to the empty initReport above.
				payMethod.setAccessible(true);

				// clazz.newInstance() 创建新的实例对象.
				payMethod.invoke(clazz.newInstance(), activity);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				// 没有initReport方法就不要管了
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
		}
	}

	public void reportPayInfor(final Activity activity) {
		// Runs on a new thread because the report makes a blocking network call; exceptions are
		// only printed.
		new Thread() {
			public void run() {
				try {
					reportPaymentInfor(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	public void reportPayInfor(final Activity activity, final String reportUrl) {
		new Thread() {
			public void run() {
				try {
					reportPaymentInfor(activity, reportUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * 上报没有上报过的支付结果.
	 * 
	 * @param activity
	 */
	public void reportPaymentInfor(Activity activity) {
		// Sends all stored records at once. It returns without deleting anything when there are
		// none, the response is null, the HTTP status is not 200, or the body's code is not 200,
		// so those records wait for the next call.
		ArrayList<HashMap<String, String>> list = PaymentData.getInstace(activity).queryData();
		if (list.size() == 0) {
			return;
		}

		JSONArray array = new JSONArray();
		for (HashMap<String, String> map : list) {
			JSONObject json = new JSONObject();
			try {
				// Only the signature and encrypted payload are sent; the stored transaction id is
				// used only to delete the record afterwards.
				json.putOpt(Constants.HTTP_SIGN_DATA, map.get(Constants.HTTP_SIGN_DATA));
				json.putOpt(Constants.HTTP_ENCRY_DATA, map.get(Constants.HTTP_ENCRY_DATA));
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		HashMap<String, String> datamap = new HashMap<String, String>();
		datamap.put(Constants.HTTP_DATAS, array.toString());
		JSONObject resp = ConnectionNet.connectService(Constants.URL_GOOGLE_REPORT, datamap, activity);
		if (resp == null) {
			return;
		}

		// optInt yields 0 when the key is missing, so a response with no status counts as a
		// failure.
		int statusCode = resp.optInt(Constants.STATUSCODE);
		if (statusCode != 200) {
			return;
		}

		// The body is JSON text; if it does not parse, the exception is printed and nothing is
		// deleted.
		String content = resp.optString(Constants.STATURSINFOR);
		try {
			JSONObject json = new JSONObject(content);
			int code = json.optInt(Constants.HTTP_RESPCODE);
			if (code == 200) {
				// only the records sent: one stored meanwhile stays for the next report
				for (HashMap<String, String> map : list) {
					PaymentData.getInstace(activity).del(map.get(Constants.HTTP_TRANSID));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报没有上报过的支付结果.
	 * 
	 * @param activity
	 * @param reportUrl
	 */
	public void reportPaymentInfor(Activity activity, String reportUrl) {
		// Same flow as the overload above, but posts to reportUrl.
		ArrayList<HashMap<String, String>> list = PaymentData.getInstace(activity).queryData();
		if (list.size() == 0) {
			return;
		}

		JSONArray array = new JSONArray();
		for (HashMap<String, String> map : list) {
			JSONObject json = new JSONObject();
			try {
				json.putOpt(Constants.HTTP_SIGN_DATA, map.get(Constants.HTTP_SIGN_DATA));
				json.putOpt(Constants.HTTP_ENCRY_DATA, map.get(Constants.HTTP_ENCRY_DATA));
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		HashMap<String, String> datamap = new HashMap<String, String>();
		datamap.put(Constants.HTTP_DATAS, array.toString());

		// A null or empty URL falls back to the default report URL.
		if (TextUtils.isEmpty(reportUrl)) {
			reportUrl = Constants.URL_GOOGLE_REPORT;
		}

		JSONObject resp = ConnectionNet.connectService(reportUrl, datamap, activity);
		if (resp == null) {
			return;
		}

		int statusCode = resp.optInt(Constants.STATUSCODE);
		if (statusCode != 200) {
			return;
		}

		String content = resp.optString(Constants.STATURSINFOR);
		try {
			JSONObject json = new JSONObject(content);
			int code = json.optInt(Constants.HTTP_RESPCODE);
			if (code == 200) {
				// only the records sent: one stored meanwhile stays for the next report
				for (HashMap<String, String> map : list) {
					PaymentData.getInstace(activity).del(map.get(Constants.HTTP_TRANSID));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void showDialog(Activity activity) {
		proDialog = new UPayProgressDialog(activity);
		// proDialog holds whatever showUpayDialog returns, and that is the dialog cancelDialog
		// dismisses.
		proDialog = UQUtils.showUpayDialog(proDialog);

	}

	/**
	 * 显示支付提示.
	 * 
	 * @param key
	 *            资源里面的key.
	 */
	public void showNote(String key) {
		// The toast uses the application context, so it stays visible after finish closes this
		// activity.
		String string = CusRes.getIns().getResString(key);
		Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 支付之后上报支付结果给服务器.
	 */
	public class TaskReprotFOrPay extends AsyncTask<Object, Void, String> {

		/**
		 * Expects four params in this order: UserOrder, Context, channel pay code, raw pay
		 * response. It returns the transaction id only when the server confirms, otherwise null; a
		 * null params array gives a null order and so returns null.
		 */
		@Override
		protected String doInBackground(Object... objects) {

			UserOrder order = null;
			Context context = null;
			String payCode = "";
			String payResponse = "";

			if (objects != null) {
				order = (UserOrder) objects[0];
				context = (Context) objects[1];
				payCode = (String) objects[2];
				payResponse = (String) objects[3];
			}

			if (order == null) {
				return null;
			}
			// 获取app信息;
			String[] appInfors = UQUtils.getAppInfor(context);
			// 先拼接字符串，给服务器签名用。
			StringBuffer orderInforBuffer = new StringBuffer();
			// The appInfors indexes feed the fields below: [0] channelId, [1] appId, [2] cpId, [3]
			// publish channel. The signed text is key=value pairs joined by & in this fixed order,
			// such as transId=T1&...&noticeUrl=U. The encrypted JSON carries the same fields plus
			// country, publish channel, channelId, pay response, deviceId and serverId, which the
			// signature does not cover.
			orderInforBuffer.append(Constants.HTTP_TRANSID).append("=").append(order.getTransId()).append("&")
					.append(Constants.HTTP_CHAN_TRANSID).append("=").append(payCode).append("&")
					.append(Constants.HTTP_GOODSNAME).append("=").append(order.getGoodsName()).append("&").append("cpId")
					.append("=").append(appInfors[2]).append("&").append("appId").append("=").append(appInfors[1])
					.append("&").append(Constants.HTTP_APP_NAME).append("=").append(order.getAppName()).append("&")
					.append(Constants.HTTP_CP_NAME).append("=").append(order.getCpName()).append("&")
					.append(Constants.HTTP_USER_ID).append("=").append(order.getUserId()).append("&")
					.append(Constants.HTTP_MARK_MSG).append("=").append(order.getMarkMsg()).append("&")
					.append(Constants.HTTP_AMOUNT).append("=").append(order.getAmount()).append("&")
					.append(Constants.HTTP_CURRENCY).append("=").append(order.getCurrency()).append("&")
					.append(Constants.HTTP_NOTICE_ULR).append("=").append(order.getNoticeUrl());

			// trim drops leading and trailing whitespace only, such as a space at the end of the
			// notice URL.
			String signData = RSASignatureManager.sign(orderInforBuffer.toString().trim(), order.getRSA_PRIVATE());

			JSONObject contentJson = new JSONObject();
			try {
				contentJson.putOpt(Constants.HTTP_TRANSID, order.getTransId());
				contentJson.putOpt(Constants.HTTP_CHAN_TRANSID, payCode);
				contentJson.putOpt(Constants.HTTP_GOODSNAME, order.getGoodsName());
				contentJson.putOpt("cpId", appInfors[2]);
				contentJson.putOpt("appId", appInfors[1]);
				contentJson.putOpt(Constants.HTTP_APP_NAME, order.getAppName());
				contentJson.putOpt(Constants.HTTP_CP_NAME, order.getCpName());
				contentJson.putOpt(Constants.HTTP_USER_ID, order.getUserId());
				contentJson.putOpt(Constants.HTTP_MARK_MSG, order.getMarkMsg());
				contentJson.putOpt(Constants.HTTP_AMOUNT, String.valueOf(order.getAmount()));
				contentJson.putOpt(Constants.HTTP_CURRENCY, order.getCurrency());
				contentJson.putOpt(Constants.HTTP_NOTICE_ULR, order.getNoticeUrl());
				contentJson.putOpt(Constants.HTTP_COUNTRY_NAME, UQUtils.getCountryName(context));
				contentJson.putOpt(Constants.HTTP_PUB_CHANNEL, appInfors[3]);
				contentJson.putOpt("channelId", appInfors[0]);
				contentJson.putOpt(Constants.HTTP_PAYRESPONSE, payResponse);
				contentJson.putOpt("deviceId", UQUtils.getDeviceID(getApplicationContext()));
				contentJson.putOpt(Constants.HTTP_SERVERID, order.getServerId());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The JSON text is turned into bytes with the platform default charset, UTF-8 on
			// Android, and encrypted with the order's server public key.
			String encData = RSASignatureManager.encrypt(contentJson.toString().trim().getBytes(), order
					.getRSA_UPAY_PUBLIC());

			JSONObject signEncJson = new JSONObject();
			// Wrapped as a one-element array, the same shape as the batch that reportPaymentInfor
			// resends.
			JSONArray jsonArray = new JSONArray();
			try {
				signEncJson.putOpt(Constants.HTTP_SIGN_DATA, signData);
				signEncJson.putOpt(Constants.HTTP_ENCRY_DATA, encData);
				jsonArray.put(signEncJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HashMap<String, String> data = new HashMap<String, String>();
			data.put(Constants.HTTP_DATAS, jsonArray.toString());

			JSONObject respJson = ConnectionNet.connectService(Constants.URL_GOOGLE_REPORT, data, context);
			Logger.d("支付通知结果: " + respJson);
			// With no response, the signed and encrypted pair is stored to be resent later.
			if (respJson == null) {
				PaymentData.getInstace(context).insert(order.getTransId(), signData, encData);
				return null;
			}
			int code = respJson.optInt(Constants.STATUSCODE);
			Logger.d("支付通知反馈:code--->" + code);
			// An HTTP status other than 200 is logged through reportLog and the pair is stored.
			if (code != 200) {
				UQUtils.reportLog("googlePlay--->支付上报结果:" + respJson + " 订单: " + order.getTransId() + " google订单信息: "
						+ payResponse, context);
				PaymentData.getInstace(context).insert(order.getTransId(), signData, encData);
			} else {
				String content = respJson.optString(Constants.STATURSINFOR);
				try {
					JSONObject json = new JSONObject(content);
					int respcode = json.optInt(Constants.HTTP_RESPCODE);
					// Success needs both the HTTP status and the body's code to be 200.
					if (respcode == 200) {
						return order.getTransId();
					} else {
						UQUtils.reportLog("googlePlay--->支付上报结果:" + respJson + " 订单: " + order.getTransId() + " google订单信息: "
								+ payResponse, context);
						PaymentData.getInstace(context).insert(order.getTransId(), signData, encData);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					PaymentData.getInstace(context).insert(order.getTransId(), signData, encData);
				}
			}
			// Reached after the pair was stored, so the caller reports failure even though the
			// record will be resent later.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Logger.d("上报结果--->" + result);
			cancelDialog();
			if (result != null) {
				Bundle bundle = new Bundle();
				bundle.putString(Constants.HTTP_TRANSID, result);
				CallbackCp.callBackSuccess(bundle);
			} else {
				// showNote finishes this activity before callBackError finishes the activities
				// registered with CallbackCp.
				showNote("uq_txt_pay_failed");
				CallbackCp.callBackError(Constants.PAYMENT_FALG_UPAY_CODE, Constants.PAYMENT_FALG_UPAY, null);
			}
		}

	}

}
