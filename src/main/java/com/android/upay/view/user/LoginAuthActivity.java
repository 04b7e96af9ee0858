/*
 * Shows a username and password login page for a calling app and reports the outcome through the
 * static CallbackCpUser hooks. onCreate reads clientId, clientSecret and an optional username from
 * the intent extras, wires the views, and starts QueryUserTask to load saved accounts from the
 * local database into cacheData. The arrow icon opens a drop-down of those accounts; picking one
 * returns RESULT_OK with that account's stored token and closes the page without a server call.
 * The login button posts the credentials, client pair, app info and region from a worker thread.
 * Status 200 saves the user, reports success and opens the mobile binding page, 621 reports an
 * error and closes, and any other status shows the server's status text.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.upay.db.DbTool;
import com.android.upay.db.UserData;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.net.ConnectionNet;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登陆页
 */
public class LoginAuthActivity extends Activity implements View.OnClickListener {

	/**
	 * 返回到上一页
	 */
	private RelativeLayout rl_back_to_game;
	/**
	 * 用户名
	 */
	private EditText et_acount;
	/**
	 * 登陆密码
	 */
	private EditText et_login_psw;
	/**
	 * 登陆按钮
	 */
	private Button bt_login;
	/**
	 * 忘记密码
	 */
	private LinearLayout ll_forget_pass_word;

	private UPayProgressDialog uPayProgressDialog;
	/**
	 * 显示登录等待框
	 */
	private UPayProgressDialog showUpayDialog;
	/**
	 * 箭头图片，点击后显示下拉框
	 */
	private ImageView btn_img;
	/**
	 * 下拉弹出框
	 */
	private PopupWindow popupWindow = null;

	/**
	 * 下拉弹出框的数据源
	 */
	private ArrayList<HashMap<String, String>> cacheData;
	/**
	 * 下拉框的Adapter
	 */
	private MyAdapter userAdapter;

	/***
	 * 调用方的clientId
	 */
	private String clientId;
	/**
	 * 调用方的clientSecret
	 */
	private String clientSecret;

	/**
	 * initView must run before initListener, because the listeners attach to the fields it
	 * assigns. QueryUserTask fills cacheData asynchronously, so until it finishes the drop-down
	 * sees the empty list from initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CusRes.getIns().getResLayoutId("uq_cybelio_activity_login"));
		initView();
		initListener();
		// 查询本地数据
		new QueryUserTask().execute(this.getApplicationContext());
	}

	/**
	 * Called from the login worker thread on status 621. It posts to the UI thread, reports error
	 * code 200 with a fixed message, and closes the page.
	 */
	private void dealResult() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				CallbackCpUser.callBackError(200, "Invalid clientId or clientSecret");

				LoginAuthActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化按钮及文本框的监听
	 */
	private void initListener() {
		rl_back_to_game.setOnClickListener(this);
		ll_forget_pass_word.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		et_acount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The login button is enabled only when both fields hold text. For example, typing
				// "a" as the account with an empty password keeps it disabled.
				int accLength = s.length();
				int pswLength = et_login_psw.getText().length();
				if (accLength > 0 && pswLength > 0) {
					bt_login.setEnabled(true);
				} else {
					bt_login.setEnabled(false);
				}
			}
		});

		// The password field uses watcherListener, which runs the same check from the password
		// side.
		et_login_psw.addTextChangedListener(watcherListener);
		// A username prefilled in initView was set before these watchers were attached, so it does
		// not enable the button by itself; typing a password does.
		bt_login.setEnabled(false);
		// 若存在缓存登录时保存的回调，则恢复为当前回调
		if (CallbackCpUser.getCallbackForCacheLogin() != null) {
			CallbackCpUser.setCallback(CallbackCpUser.getCallbackForCacheLogin());
			CallbackCpUser.setCallbackForCacheLogin(null);
		}
	}

	/**
	 * A new list view is inflated on every call, but the PopupWindow and adapter are built only on
	 * the first call, sized to the account field's width at that moment.
	 */
	private void initPopupWindow() {
		// 获取自定义布局文件的视图
		int id = CusRes.getIns().getResLayoutId("uq_popupwindow");
		View popupWindow_view = getLayoutInflater().inflate(id, null, false);
		popupWindow_view.setBackgroundResource(android.R.drawable.alert_light_frame);
		if (popupWindow == null) {
			// 创建PopupWindow实例，宽度与用户名输入框相同，高度自适应
			popupWindow = new PopupWindow(popupWindow_view, et_acount.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			ColorDrawable dw = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(dw); // 点击窗口外部可消失
			popupWindow.setOutsideTouchable(true); // 设置非PopupWindow区域可触摸
			popupWindow.setTouchable(true);

			userAdapter = new MyAdapter(cacheData);

		}
		ListView lst = (ListView) CusRes.getIns().getResView(
				popupWindow_view, "uq_lst_name");
		lst.setCacheColorHint(0);
		lst.setAdapter(userAdapter);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
									long l) {
				// Checks the index against the current cacheData, since onPostExecute can replace
				// that list.
				if (i < cacheData.size()) {
					HashMap<String, String> data = cacheData.get(i);
					String userName = data.get(UserData.COL_USERNAME);
					String extra01 = data.get(UserData.COL_THIRD_LOGIN);
					String token = data.get(UserData.COL_TOKEN);
					// Returns the saved account's name, token and third-login value as extra01,
					// then closes the page.
					Intent intent = new Intent();
					intent.putExtra(Constants.HTTP_USER_NAME, userName);
					intent.putExtra("accessToken", token);
					intent.putExtra("extra01", extra01);
					LoginAuthActivity.this
							.setResult(Activity.RESULT_OK, intent);
					popupWindow.dismiss();
					finish();
				}
			}
		});

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The starting intent must carry extras. clientId and clientSecret are read once here and
		// reused by every login request.
		clientId = this.getIntent().getExtras().getString("clientId");
		clientSecret = this.getIntent().getExtras().getString("clientSecret");
		String userName = this.getIntent().getExtras().getString(Constants.HTTP_USER_NAME);

		rl_back_to_game = (RelativeLayout) findViewById(CusRes.getIns().getRestViewID(
				"upay_sdk_back_to_game"));
		et_acount = (EditText) this.findViewById(CusRes.getIns().getRestViewID(
				"uq_et_acount"));
		et_login_psw = (EditText) findViewById(CusRes.getIns().getRestViewID(
				"et_login_psw"));
		bt_login = (Button) findViewById(CusRes.getIns().getRestViewID("uq_btn_login"));

		ll_forget_pass_word = (LinearLayout) findViewById(CusRes.getIns().getRestViewID(
				"uq_ll_forget_pass_word"));
		CusRes.getIns().getRestViewID("et_verfication_code");

		TextView txt = (TextView) findViewById(CusRes
				.getIns().getRestViewID("txt_forget_psw"));
		txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btn_img = (ImageView) findViewById(CusRes.getIns().getRestViewID(
				"uq_img_jump_cache"));
		if (!TextUtils.isEmpty(userName)) {
			et_acount.setText(userName);
		}

		// Stays empty until QueryUserTask delivers; createPopWindow treats an empty list as having
		// no login records.
		cacheData = new ArrayList<HashMap<String, String>>(31);
	}

	/**
	 * Runs the whole request on a new thread, so UI work from here is either posted with
	 * runOnUiThread or goes through UQUtils helpers.
	 */
	private void login(final String counts, final String psws,
					   final String manufacturer) {

		new Thread() {
			public void run() {
				try {

					HashMap<String, String> hashMap = new HashMap<String, String>(3);
					hashMap.put(Constants.HTTP_USER_NAME, counts);
					hashMap.put(Constants.PASS_WORD, psws);
					hashMap.put("clientId", clientId);
					hashMap.put("clientSecret", clientSecret);

					// Requires at least three entries, mapped by position to channelId, appId and
					// cpId.
					String[] appInfo = UQUtils.getAppInfor(getApplicationContext());
					hashMap.put("channelId", appInfo[0]);
					hashMap.put("appId", appInfo[1]);
					hashMap.put("cpId", appInfo[2]);
					hashMap.put(Constants.HTTP_REGION, UQUtils.getCountryName(getApplicationContext()));

					String url = Constants.URL_LOGIN_IDENTI_CODE_URL;

					JSONObject obj = ConnectionNet
							.connectService(url, hashMap,
									LoginAuthActivity.this.getApplicationContext());
					System.out.println("星河login地址:" + url);

					// The dialog is closed before the response is inspected, so it closes on every
					// outcome, including a null response; the catch block does the same.
					if(showUpayDialog != null) {
						showUpayDialog.dismiss();
					}

					// No response: a time-out note, and the page stays open for another try.
					if (null == obj) {
						String msg = CusRes.getIns().getResString(
								"upay_sdk_note_net_time_out");
						UQUtils.showToast(getApplicationContext(), msg);
						return;
					}
					// optInt yields 0 when the key is missing, which falls through to the branch
					// that shows the status text.
					int statusCode = obj.optInt(Constants.STATUSCODE);
					String strStatus = obj.optString(Constants.STATURSINFOR);


					if (statusCode == 200) {
						// The status field holds a nested JSON string. If it does not parse, the
						// JSONException lands in the catch block and shows the server error tip.
						JSONObject jsonStatur = new JSONObject(strStatus);
						String accessToken = jsonStatur.optString("accessToken");
						String userId = jsonStatur.optString("userId");
						String user = jsonStatur.optString("user");
						String region = jsonStatur.optString("region");
						int mobile = jsonStatur.optInt("mobile");

						//区分是否直接关闭页面,还是进行手机号码绑定
						DbTool.insterUserData(LoginAuthActivity.this, user, accessToken);
						Bundle bundle = UQUtils.getSuccessBundle(accessToken, userId, "", 0);
						DataStatics.getInstance(LoginAuthActivity.this).recordUserAction(accessToken, userId, "2", LoginAuthActivity.this,"");

						// callback only queues the success report and finish on the UI thread, so
						// startBindMobileActivity is called right after it from this worker thread
						// with the returned region and mobile values.
						callback(bundle);
						UQUtils.startBindMobileActivity(LoginAuthActivity.this, region, mobile, BindMobileOrEmailActivity.class);

					} else if (statusCode == 621) {//clientid or clientsecret is invalid

						dealResult();

					} else {
						UQUtils.showToast(getApplicationContext(), strStatus);
					}

				} catch (Exception e) {
					e.printStackTrace();
					if(showUpayDialog != null) {
						showUpayDialog.dismiss();
					}
					UQUtils.showToast(getApplicationContext(), CusRes.getIns().getResString("uq_txt_server_error_tip"));
				}
			}
		}.start();
	}

	/**
	 * Posts to the UI thread, so it can be called from the login worker; it delivers the bundle
	 * before closing the page.
	 */
	public void callback(final Bundle bundle) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				CallbackCpUser.callBackSuccess(bundle);
				LoginAuthActivity.this.finish();
			}
		});
	}

	/**
	 * Toggles the drop-down. A second click closes it, and with no cached records a note is shown
	 * instead.
	 */
	public void createPopWindow(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();

		} else {
			int size = cacheData.size();
			if (size == 0) {
				String key = "uq_txt_no_login_record";
				String message = CusRes.getIns().getResString(key);
				UQUtils.showNote(LoginAuthActivity.this, message);
				return;
			}
			initPopupWindow();
			// A y offset of -25 pixels pulls the popup up over the bottom of the anchor field.
			popupWindow.showAsDropDown(v, 0, -25);
		}
	}


	/**
	 * super finishes the activity, then cancel code 100 is reported. The in-page back button
	 * routes here too, so both paths report the same result.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		CallbackCpUser.callBackError(100, "user cancel");
	}

	@Override
	public void onClick(View v) {
		if (v == rl_back_to_game) {
			onBackPressed();

		} else if (v == ll_forget_pass_word) {
			// 触发加载忘记密码
			String[] keysKeys = {"url", "flag", "extra01"};
			Class activity = RecoverPwActivity.class;
			String url = Constants.URL_HTML_URL_PW;
			String flag = "pw";
			String title = "uq_txt_recover_pw";
			String[] values = {url, flag, title};
			UQUtils.openActivity(LoginAuthActivity.this, activity, keysKeys, values, null);

		} else if (v == bt_login) {
			// The dialog is shown before the worker starts; login dismisses it.
			showUpayDialog = UQUtils.showUpayDialog(new UPayProgressDialog(
					LoginAuthActivity.this));

			// Both values are trimmed, so leading and trailing spaces are not sent.
			String userName = et_acount.getEditableText().toString().trim();
			String psw = et_login_psw.getEditableText().toString().trim();
			login(userName, psw, "");

		} else if (v == btn_img) {
			createPopWindow(et_acount);
		}
	}


	/**
	 * Dismisses any dialog still showing so it does not outlive the activity window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uPayProgressDialog != null && uPayProgressDialog.isShowing()) {
			uPayProgressDialog.dismiss();
		}

		if(showUpayDialog != null && showUpayDialog.isShowing()) {
			showUpayDialog.dismiss();
		}
	}

	TextWatcher watcherListener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Here s is the password text, and the other length is read from the account field.
			int accLength = s.length();
			int pswLength = et_acount.getText().length();
			if (accLength > 0 && pswLength > 0) {
				bt_login.setEnabled(true);
			} else {
				bt_login.setEnabled(false);
			}

		}
	};

	class QueryUserTask extends AsyncTask<Context, Void, ArrayList<HashMap<String, String>>> {


		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Context... params) {

			// A null params array passes a null context to the database helpers.
			ArrayList<HashMap<String, String>> data = DbTool.queryUserInfor(
					(params != null ? params[0] : null), null, null);
			int size = data.size();
			// With more than 30 rows, database rows whose id is below the id of the 30th entry
			// (index 29) are deleted. The list is then cut to its first 30 by dropping entries
			// from the end; for example, 35 rows means 5 removals.
			if (size > 30) {
				String index = data.get(29).get(UserData.COL_ID);
				String where = UserData.COL_ID + "<?";
				String[] args = {index};
				DbTool.deleteUserRecoder((params != null ? params[0] : null), where, args);

				while (data.size() > 30) {
					data.remove(data.size() - 1);
				}

				return data;

			}

			return data;
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			super.onPostExecute(result);
			// A null result keeps the earlier cacheData.
			if (result != null) {
				cacheData = result;
			}
		}
	}

	// 下拉框的列表Adapter
	private class MyAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, String>> lst;

		/**
		 * The list is kept in lst, but getCount, getItem and getView read the activity's cacheData
		 * field, so they follow any list QueryUserTask swaps in.
		 */
		public MyAdapter(ArrayList<HashMap<String, String>> lst) {
			this.lst = lst;
		}

		@Override
		public int getCount() {
			return cacheData.size();
		}

		@Override
		public Object getItem(int index) {
			return cacheData.get(index);
		}

		@Override
		public long getItemId(int id) {
			// The item id is just the position.
			return id;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			// Only a newly inflated row looks up its children by tag, hides the image view and
			// stores both in a LoginUQActivity.DataPackage holder; recycled rows reuse that
			// holder.
			if (view == null) {
				int id = CusRes.getIns().getResLayoutId("uq_lst_items");
				view = getLayoutInflater().inflate(id, null);
				TextView txt_userName = (TextView) view
						.findViewWithTag("uq_lst_item_name");
				ImageView img_loginLogo = (ImageView) view
						.findViewWithTag("uq_lst_item_img");
				img_loginLogo.setVisibility(View.GONE);
				LoginUQActivity activity = new LoginUQActivity();
				LoginUQActivity.DataPackage pack = activity.new DataPackage(txt_userName,
						img_loginLogo);
				view.setTag(pack);
			}
			HashMap<String, String> dataSource = cacheData.get(index);
			LoginUQActivity.DataPackage pack = (LoginUQActivity.DataPackage) view.getTag();
			pack.name = dataSource.get(UserData.COL_USERNAME);
			pack.txt_userName.setText(pack.name);
			// The login-type icon is drawn to the left of the name as a compound drawable, chosen
			// from the third-login column.
			Drawable drawable = UQUtils.getLoginLogo(dataSource.get(UserData.COL_THIRD_LOGIN));
			pack.txt_userName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			return view;
		}

	}


}
