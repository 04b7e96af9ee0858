/*
 * Asks the server, on a worker thread started by the constructor, whether the host app must
 * update, and ends initialization by calling the InitCallback's success or failure method. The
 * reply's update type is stored in updateType. It chooses between no prompt, an optional-update
 * dialog and a forced-update dialog. Later it decides whether loadApk opens the URL in a browser
 * or downloads it through LoadTools. Types containing "2" end in onInitFailed after the update
 * attempt; the others end in onInitSuccess.
 */
package com.android.upay.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.upay.downLoad.LoadTools;
import com.android.upay.listener.CusLoadListener;
import com.android.upay.listener.InitCallback;
import com.android.upay.net.ConnectionNet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新
 * 
 */
public class UpdateVersion {
	public Activity activity;
	private AlertDialog alertdialog;
	public InitCallback init;
	/**
	 * Defaults to "0". updateInfor overwrites it before either dialog is shown, and loadApk and
	 * its download listener read it again when the user taps update.
	 */
	private String updateType = "0";

	private String cancel;
	private String update;

	/**
	 * Server update types: "0" means no update, "1" and "1_1" are optional, "2" and "2_1" are
	 * forced. The _1 forms open the URL in a browser instead of downloading it.
	 */
	public final String UPDATETYPE_0 = "0";
	public final String UPDATETYPE_1 = "1";
	public final String UPDATETYPE_11 = "1_1";
	public final String UPDATETYPE_2 = "2";
	public final String UPDATETYPE_21 = "2_1";

	/**
	 * With a null activity or callback it returns before any request starts, so the callback is
	 * not called from here.
	 */
	public UpdateVersion(Activity activity, InitCallback initCallback) {	
		this.activity = activity;
		this.init = initCallback;
		if (activity == null || initCallback == null) {
			return;
		}
		String version = CusRes.getIns().getResString("upay_sdk_txt_version");
		cancel = CusRes.getIns().getResString("upay_sdk_txt_cancel");
		update = CusRes.getIns().getResString("uq_txt_update");
		// The version string from resources is sent as the version parameter. The thread later
		// posts updateInfor back to the activity's UI thread.
		new InintAppInfor(this.activity, version).start();

	}

	/**
	 * 通过网页的方式打开更新页面
	 */
	public void LoadAPKbyWeb(String url) {
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url.trim()));
			activity.startActivity(intent);
		}
	}

	public void cancelDialog() {	
		if (alertdialog != null) {
			alertdialog = null;
		}
	}


	/**
	 * @param url
	 *            下载地址
	 */
	public void loadApk(String url) {
		if (activity == null) {
			return;
		}	
		// Example: "2_1" opens the browser and reports failure at once, so the caller stops; "1_1"
		// reports success and initialization carries on.
		if (updateType.equalsIgnoreCase(UPDATETYPE_11)) {
			LoadAPKbyWeb(url);
			init.onInitSuccess();
		} else if (updateType.equalsIgnoreCase(UPDATETYPE_21)) {
			LoadAPKbyWeb(url);
			init.onInitFailed();
		} else {
			// Download path for "1" and "2". The listener is registered before LoadApk so that the
			// outcome reaches it.
			LoadTools.getInstance(activity).setDownLoadListener(
					new CusLoadListener() {

						@Override
						public void loadFail() {
							if (updateType.contains("2")) {
								init.onInitFailed();
							} else {
								init.onInitSuccess();
							}
						}

						@Override
						public void loadSuccess() {
							if (!updateType.contains("2")) {
								init.onInitSuccess();
							} else {
								// For a forced type, even a successful download ends in
								// onInitFailed, delivered through myHander 500 ms later.
								myHander.sendEmptyMessageDelayed(1, 500);
							}
						}

					});
			LoadTools.getInstance(activity).LoadApk(false, url);
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * this object; every message it gets reports failure.
	 */
	Handler myHander = new Handler() {
		public void handleMessage(Message msg) {
			init.onInitFailed();
		};
	};

	/**
	 * 显示是否更新的提示框
	 * 
	 * @param url
	 *            更新地址
	 */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(final String url) {
		// 获得notetitle
		String title = CusRes.getInstance(activity).getResString(
				"uq_txt_title_option_update");
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
				.setPositiveButton(update, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadApk(url);
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						init.onInitSuccess();
					}
				}).create();
		// Not cancelable, so back or outside taps can't close it. A button must decide, and cancel
		// continues initialization as a success.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 显示强制更新的提示框
	 * 
	 */
	@SuppressWarnings("deprecation")
	public void showUpdateDialog(final String updateUrl) {
		// 获得标题
		String title = CusRes.getInstance(activity).getResString(
				"uq_txt_title_force_update");

		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title)
				.setPositiveButton(update, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						loadApk(updateUrl);
					}
				}).create();
		// Only an update button exists, so the forced dialog gives no way to skip the update.
		dialog.setCancelable(false);
		dialog.show();
	}

	public void updateInfor(JSONObject updateInfor) {
		// No data, a missing version-update object, type "0" or an unknown type all report success
		// without showing a dialog.
		if (updateInfor == null) {
			init.onInitSuccess();
			return;
		}
		JSONObject object = updateInfor
				.optJSONObject(Constants.HTTP_VERSIONUPDATE);
		if (object == null) {
			init.onInitSuccess();
			return;
		}
		updateType = object.optString(Constants.HTTP_UPDATETYPE);
		String updateUrl = object.optString(Constants.HTTP_UPDATEURL);
		if (TextUtils.equals(updateType, UPDATETYPE_0)) {
			init.onInitSuccess();
		} else if (TextUtils.equals(updateType, UPDATETYPE_1)
				|| TextUtils.equals(updateType, UPDATETYPE_11)) {
			showAlertDialog(updateUrl);
		} else if (TextUtils.equals(updateType, UPDATETYPE_2)
				|| TextUtils.equals(updateType, UPDATETYPE_21)) {
			showUpdateDialog(updateUrl);
		} else {
			init.onInitSuccess();
		}

	}


	class InintAppInfor extends Thread {
		Context context = null;
		String version = "";
		public InintAppInfor(Context context, String version) {
			this.context = context;
			this.version = version;

		}

		public void run() {
			String[] allInfor = UQUtils.getAppInfor(context);// 获取渠道号，appid，cpid
			
			HashMap<String, String> mapParam = new HashMap<String, String>();
			mapParam.put(Constants.HTTP_VERSION, version);// 版本号
			mapParam.put("channelId", allInfor[0]);// 渠道号
			mapParam.put("appId", allInfor[1]); // APPID
			mapParam.put("cpId", allInfor[2]); // CPID
			mapParam.put("type", "and");
			
			JSONObject jsonobj = ConnectionNet.connectService(
					Constants.URL_INIT_APP_INFOR, mapParam, context);

			// No reply is treated as no update, so initialization is not blocked. Here and in the
			// later fallbacks the callback runs on this worker thread.
			if (jsonobj == null) {
				init.onInitSuccess();
				return;
			}

			int statusCode = jsonobj.optInt(Constants.STATUSCODE);
			String statusInfor = jsonobj.optString(Constants.STATURSINFOR);
			// The reply is nested: the outer status must be 200, and the status info string is
			// itself JSON whose respCode must also be 200.
			if (statusCode == 200) {
				try {
					final JSONObject temp = new JSONObject(statusInfor);
					int respCode = temp.optInt(Constants.HTTP_RESPCODE);
					if (respCode == 200) {
						String data = temp.optString(Constants.HTTP_DATA);
						String[] inforName = new String[] { "appInfor" };
						String[] inforValue = new String[] { data };
						// The raw data string is saved under "appInfor" before the update check
						// runs.
						UQUtils.setInfor(inforName, inforValue, context);
						// updateInfor may build dialogs, so it is moved to the UI thread; temp is
						// final so the Runnable can read it.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateInfor(temp.optJSONObject(Constants.HTTP_DATA));
							}
						});
					} else {
						UQUtils.reportLog("初始化参数失败: "+statusInfor, context);
						init.onInitSuccess();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					init.onInitSuccess();
				}

			} else {
				// 服务端返回异常状态时同样继续初始化流程
				init.onInitSuccess();
			}
		}
	}

}
