/*
 * Payment screen shown without a login. It displays the order passed in the launching Intent,
 * builds a grid of payment methods from an asset file filtered by cached server data, and opens
 * the chosen method's Activity by class name. A canPay flag, cleared by myHandler two seconds
 * after a launch, stops repeated taps from starting a second payment. TaskPrice, started by
 * getAmountAndCode, fetches an exchange ratio and a converted total in the background. It stores
 * the ratio text in CacheZone and the virtual amount on the order, then redraws the order details.
 */
package com.android.upay.view;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.upay.bean.UserOrder;
import com.android.upay.interfaceUpay.CallbackCp;
import com.android.upay.net.ConnectionNet;
import com.android.upay.util.CacheZone;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;
import com.android.upay.widget.UPayProgressDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoLoginActivity extends ParentActivity {
	
	private TextView tv_currencyAmount, tv_reason, tv_tv_game_name,
			tv_tv_merchant_name,txt_title;
	private GridView gridView;
	private LinearLayout layout_mul_pay;
	private Button btn_signle_play;
	private List<HashMap<String, Object>> lstMap;
	private RelativeLayout layout_back;
	/**
	 * Map keys shared by getAdapaterList, the SimpleAdapter binding and both click handlers. They
	 * are separate from the JSON field names read from the asset.
	 */
	private String pay_name = "name", pay_icon = "icon", pay_id = "id",
			pay_implActivity = "impActivity";
	private boolean storeIs = false;

	private UserOrder order = null;
	private UPayProgressDialog showUpayDialog;
	/**
	 * Debounce flag: it is false for 2 seconds after a payment method is launched, and myHandler
	 * sets it back to true.
	 */
	private boolean canPay = true;
	private UPayProgressDialog progDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order must be present, because initInfo dereferences it right after initView has
		// bound the views it writes to.
		order = (UserOrder) getIntent().getSerializableExtra(
				Constants.PAYINFOR_BEAN);
		setContentView(CusRes.getInstance(getApplicationContext())
				.getResLayoutView("upay_sdk_activity_nologin"));
		initView();
		initInfo();
		initListener();
		CallbackCp.setMianActivity(this);
	}
	
	private void initInfo() {
		// Display rules: a non-empty product description replaces the amount and hides both unit
		// labels. Otherwise non-CNY orders show the currency code in unit_1 and CNY orders show 元
		// in unit_2. Example: amount 6.0 in USD with no description shows "6.0" and "USD". It runs
		// again after TaskPrice succeeds.
		String display = String.valueOf(order.getAmount());
		String currency = order.getCurrency();
		
		if(!"CNY".equalsIgnoreCase(currency)){
			display =  order.getAmount()+"";
			TextView displayUnit =(TextView) findViewById(CusRes.getIns().getRestViewID("uq_display_unit_1"));
			displayUnit.setVisibility(View.VISIBLE);
			displayUnit.setText(currency);
		}else{
			TextView displayUnit =(TextView) findViewById(CusRes.getIns().getRestViewID("uq_display_unit_2"));
			displayUnit.setText("元");
		}
		if(!TextUtils.isEmpty(order.getProductDesc()))
		{
		 display= order.getProductDesc();
		 TextView displayUnit = (TextView)findViewById(CusRes.getIns().getRestViewID("uq_display_unit_1"));
		 displayUnit.setVisibility(View.INVISIBLE);
		 TextView displayUnit2= (TextView)findViewById(CusRes.getIns().getRestViewID("uq_display_unit_2"));
		 displayUnit2.setVisibility(View.INVISIBLE);
		}
		tv_currencyAmount.setText(display);
		tv_reason.setText(order.getGoodsName());
		tv_tv_game_name.setText(order.getAppName());
		tv_tv_merchant_name.setText(order.getCpName());
	}

	/* 注册按钮监听 */
	private void initListener() {
		// getAdapaterList never returns null, only a possibly empty list, so size() can be read
		// before the check below.
		lstMap = getAdapaterList(getApplicationContext());
		resetGridViewHeight(lstMap.size());
		if (lstMap != null) {
			SimpleAdapter adapter = new SimpleAdapter(this, lstMap, CusRes
					.getIns().getResLayoutId("upay_sdk_griditem"),
					new String[] { pay_icon },
					new int[] { CusRes.getIns().getRestViewID("pay_way_img") });
			gridView.setAdapter(adapter);
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < lstMap.size()) {
					if (canPay) {
						// The flag goes false and message 1 restores it in 2000 ms, even if the
						// class lookup below fails.
						canPay = !canPay;
						myHandler.sendEmptyMessageDelayed(1, 2000);
						HashMap<String, Object> map = lstMap.get(position);
						String implActivity = String.valueOf(map
								.get(pay_implActivity));
						// The method's id reaches the opened Activity under the key "id".
						String[] keyInfor = { pay_id };
						String[] valueInfor = { String.valueOf(map.get(pay_id)) };
						try {
							// implActivity must be a fully qualified class name; if no such class
							// exists, only the stack trace is printed.
							UQUtils.openActivity(NoLoginActivity.this,
									Class.forName(implActivity), keyInfor,
									valueInfor, order);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						String note = CusRes
								.getInstance(getApplicationContext())
								.getResString("uq_txt_order_dealing");
						UQUtils.showNote(getApplicationContext(), note);
					}

				}
			}
		});
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back(v);
			}
		});
		btn_signle_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The store layout launches only the first configured method and passes no id.
				if (lstMap.isEmpty()) {
					return;
				}
				if (canPay) {
					canPay = !canPay;
					myHandler.sendEmptyMessageDelayed(1, 2000);
					HashMap<String, Object> map = lstMap.get(0);
					String implActivity = String.valueOf(map
							.get(pay_implActivity));
					try {
						UQUtils.openActivity(NoLoginActivity.this,
								Class.forName(implActivity), null, null, order);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					String note = CusRes.getInstance(getApplicationContext())
							.getResString("uq_txt_order_dealing");
					UQUtils.showNote(getApplicationContext(), note);
				}

			}
		});

	}

	private void initView() {
		tv_currencyAmount = (TextView) findViewById(CusRes.getIns()
				.getRestViewID("upay_sdk_tv_currencyAmount"));
		tv_reason = (TextView) findViewById(CusRes.getIns().getRestViewID(
				"upay_sdk_tv_reason"));
		tv_tv_game_name = (TextView) findViewById(CusRes.getIns()
				.getRestViewID("upay_sdk_tv_game_name"));
		tv_tv_merchant_name = (TextView) findViewById(CusRes.getIns()
				.getRestViewID("upay_sdk_tv_merchant_name"));
		gridView = (GridView) findViewById(CusRes.getIns().getRestViewID(
				"upay_sdk_grid_pay_way"));
		layout_back = (RelativeLayout) findViewById(CusRes.getIns()
				.getRestViewID("upay_sdk_back_to_game"));
		tv_currencyAmount.getPaint().setFakeBoldText(true);
		// 针对商店版本的单一支付按钮
		btn_signle_play = (Button) findViewById(CusRes.getIns().getRestViewID(
				"uq_btn_google"));
		layout_mul_pay = (LinearLayout) findViewById(CusRes.getIns()
				.getRestViewID("uq_layout_paystyle"));
		// Only the text "true", in any case, selects the single-button store layout. Without this
		// meta-data the layout's own visibilities stay.
		Object storeMetaData = UQUtils.getMetas(this, "store");
		if (storeMetaData != null) {
			storeIs = Boolean.parseBoolean(storeMetaData.toString());
			if (storeIs) {
				layout_mul_pay.setVisibility(View.GONE);
				btn_signle_play.setVisibility(View.VISIBLE);
			} else {
				layout_mul_pay.setVisibility(View.VISIBLE);
				btn_signle_play.setVisibility(View.GONE);
			}

		}
		txt_title = (TextView)findViewById(CusRes.getIns().getRestViewID(
				"uq_navigation_title"));
		txt_title.setVisibility(View.VISIBLE);
		String title = CusRes.getIns().getResString("uq_txt_save_pay");
		txt_title.setText(title);
	}

	/***************************************************************************
	 * 显示支付列表
	 * 
	 * @param context
	 * @return
	 */
	public List<HashMap<String, Object>> getAdapaterList(Context context) {
		// Null means there are no cached payment ids; then every configured method is listed.
		ArrayList<String> userpay = getPayList(context);// 从缓存中获取可用的支付方式id
		List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
		Properties prop = new Properties();
		InputStream inputStream;
		try {
			// PaychannelImpl is a JSON array of objects with name, icon, implActivity and id. The
			// first three are required through getString.
			inputStream = context.getAssets().open("payment.properties");
			prop.load(inputStream);
			inputStream.close();
			String PaychannelImpl = prop.getProperty("PaychannelImpl");
			JSONArray jsonObjs = new JSONArray(PaychannelImpl);
			boolean isUserPay = CusRes.getInstance(this).getRestRoolean(
					"uq_open_control_payment");
			for (int i = 0; i < jsonObjs.length(); i++) {

				JSONObject jsonObj = jsonObjs.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(pay_name, jsonObj.getString("name"));
				int iconid = CusRes.getIns().getDrawableId(
						jsonObj.getString("icon"));
				map.put(pay_icon, iconid);
				map.put(pay_implActivity, jsonObj.getString("implActivity"));
				String id = jsonObj.optString("id");
				map.put(pay_id, id);
				// Filtering needs both a cached list and a true uq_open_control_payment resource.
				// Example: cached ids ["3"] keep only the entry whose id is "3".
				if (userpay != null && isUserPay) {
					if (userpay.contains(id)) {
						mList.add(map);
					}
				} else {
					mList.add(map);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing asset, bad JSON or a missing key, ends the loop.
			// Entries added before the failure are still returned.
			e.printStackTrace();
		}
		return mList;
	}

	class TaskPrice extends AsyncTask<String, Void, JSONObject> {
		/**
		 * -1 means the ratio is unknown. getRatio sets it on the worker thread, and setRatio reads
		 * it afterwards in onPostExecute.
		 */
		int conversionRatio = -1;
	
		@Override
		protected JSONObject doInBackground(String... params) {
			String countryId = "";
			String basePrice = "";
			String url = Constants.URL_BASE_UPAY;
			url += Constants.getAmountAndCodeUrl;
			// Only the first two arguments are read: the currency code and the base amount.
			if (params != null) {
				countryId = params[0];// 获取国家码
				basePrice = params[1];// 基本货币金额
			}
			// Two requests run one after the other on the worker thread: the ratio query first,
			// then the amount query whose reply is returned.
			conversionRatio = getRatio(countryId);
			HashMap<String, String> mapParam = new HashMap<String, String>();
			mapParam.put(Constants.HTTP_CURRENCY, countryId);// 国家码
			mapParam.put(Constants.HTTP_BASE_AMOUNT, basePrice);// 基本货币金额

			return ConnectionNet.connectService(url, mapParam,
					getApplicationContext());
		}
		
		
		public int getRatio( String currency)
		{
			// Returns the integer quotient of the reply's vc amount over its base amount; for
			// example 650/100 gives 6. A non-200 status, a request or JSON error, or a zero
			// denominator (ArithmeticException) gives -1.
			try { 
				//解析currency 
				HashMap<String, String> param = new HashMap<String, String>();
				param.put(Constants.HTTP_CURRENCY,currency );
				JSONObject obj = ConnectionNet.connectService(Constants.URL_BASE_UPAY+Constants.URL_QUERY_RATIO, param,
						getApplicationContext());
				int status = obj.optInt(Constants.STATUSCODE);
				String statusInfor = obj.optString(Constants.STATURSINFOR);
				if (status == 200) {
					obj = new JSONObject(statusInfor);
					//分母
					int denominator = obj.optInt(Constants.HTTP_BASE_AMOUNT);	
					//分子
		            int molecular = obj.optInt(Constants.HTTP_VCAMOUNT);	
		            //比率 
					return molecular/denominator;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return -1;
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {		
			super.onPostExecute(result);
			// The progress dialog is closed before either outcome is handled.
			if(showUpayDialog!=null)
			{
				showUpayDialog.dismiss();
			}
			if (result == null) {
				UQUtils.showNote(getApplicationContext(), CusRes.getIns()
						.getResString("upay_sdk_txt_timeout"));
				// A null reply is treated as a timeout; onBackPressed closes the screen and
				// reports error code 0.
				onBackPressed();
			} else {
				int status = result.optInt(Constants.STATUSCODE);
				String statusInfor = result.optString(Constants.STATURSINFOR);
				if (status == 200) {// 处理比率信息
					setRatio(statusInfor);
					// 处理返回数据 国家显示 和 支付金额
					initInfo();
				} else {// 失败
					UQUtils.showNote(
							getApplicationContext(),
							CusRes.getIns().getResString(
									"upay_sdk_note_init_error"));
					onBackPressed();
				}
			}
		}
		
		public void setRatio( String result)
		{
			try{
				 // Starts from the locally stored currency. A parsed reply replaces it with the
				 // server's currency, even when that value is empty.
				 String ratioCurrency  =  UQUtils.getCurrency(getApplicationContext());
                 String virtualValue = "";
                 double physicalValue =order.getAmount(); 
				if (result != null) {
					JSONObject object = new JSONObject(result);
					ratioCurrency = object.optString(Constants.HTTP_CURRENCY);
					virtualValue = object.optString(Constants.HTTP_TOTAL);
					// Example fallback: a total of 600 for an amount of 6.0 gives 600/6.0 = 100. A
					// non-integer total throws NumberFormatException, which skips the rest,
					// including setVirtualCurrency.
					int current = Integer.valueOf(virtualValue);
					//尚未获得比率时按总额计算
					if( conversionRatio<=0)
					{
						//比例
						conversionRatio = (int) (current/physicalValue);
					}
			
					
				} 
				//当前比例
				if(conversionRatio>1)
				{
					// Example: a ratio of 100 with USD stores "1USD=100Ucoins". A ratio of 1 or
					// less, including the unknown -1, stores "1USD=1Ucoin".
					CacheZone.conversionRatio = "1"+ratioCurrency+"="+conversionRatio+"Ucoins";

				}else
				{
					CacheZone.conversionRatio = "1"+ratioCurrency+"="+"1Ucoin";

				}
				//设置order 的虚拟货币
				order.setVirtualCurrency(virtualValue);
				
			}catch(JSONException | NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void getAmountAndCode() {
		// The progress dialog shown here is dismissed in TaskPrice.onPostExecute.
		showUpayDialog = UQUtils.showUpayDialog(new UPayProgressDialog(this));
		String countryId =UQUtils.getCurrency(getApplicationContext());
		String basePrice = String.valueOf(order.getAmount());
		String currency = order.getCurrency();
		new TaskPrice().execute(countryId, basePrice, currency);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs still showing are dismissed so their windows don't stay attached after the
		// activity is destroyed.
		if (progDlg != null) {
			if (progDlg.isShowing()) {
				progDlg.dismiss();
			}

		}
		if(showUpayDialog!=null)
		{
			if(showUpayDialog.isShowing())
			{
				showUpayDialog.dismiss();
			}
		}

	}
	/**
	 * Receives message 1, sent after a payment launch, and allows payment again.
	 */
	Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			canPay = true;
		};
	};

	// 动态调整高度
	public void resetGridViewHeight(int itemCount) {
		int imgLine = 3;
		int raw;
		// Rows are itemCount / 3 + 1, each 80 dp tall. For example, 4 items give 2 rows, which is
		// 160 dp or 320 px at density 2.0; 3 items also give 2 rows.
		raw = itemCount / imgLine + 1;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		float density = NoLoginActivity.this.getResources().getDisplayMetrics().density;
		// Adding 0.5f rounds to the nearest pixel before the cast truncates.
		int height = (int) (raw * 80 * density + 0.5f);
		params.height = height;
		gridView.setLayoutParams(params);
	}
	
	
	public ArrayList<String> getPayList( Context context)
	{
		// Returns null when no init info is cached or it has no payTypes array. Otherwise it
		// returns each element's id in order, possibly an empty list.
		JSONObject object = CacheZone.getInitInfs(context);
		ArrayList<String> data = null; 
		if(object == null) return  data;
		JSONArray payType= object.optJSONArray("payTypes");
		if(payType !=null)
		{
			data = new ArrayList<String>();
			int len = payType.length();;
			for(int i = 0;i<len;i++)
			{ 
				String index = payType.optJSONObject(  i).optString("id");
				data.add(index);
			}
		}
		return data;
	}
}
