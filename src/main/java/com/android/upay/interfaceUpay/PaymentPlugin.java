/*
 * Entry point for partner apps. pay checks its arguments, sets up the resource helper, registers
 * the payment listener with CallbackCp, logs a signed summary of the order and opens
 * NoLoginActivity with it. Building an instance with an activity also runs
 * CommonPayActivity.reportData, which calls the initReport hook of each configured channel.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;

import com.android.upay.bean.UserOrder;
import com.android.upay.listener.PaymentListener;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.RSASignatureManager;
import com.android.upay.util.UQUtils;
import com.android.upay.view.NoLoginActivity;

public class PaymentPlugin {

	private static PaymentPlugin upay;

	private PaymentPlugin() {

	}

	/**
	 * 初始化上报数据.
	 * 
	 * @param activity
	 */
	private PaymentPlugin(Activity activity) {
		// 初始化上报数据.
		CommonPayActivity cpa = new CommonPayActivity();
		// The activity object is created with new, not started by the system, and is used only for
		// its reflection helper; reportData reads the asset through the passed activity's
		// application context.
		cpa.reportData(activity);
	}

	public synchronized static PaymentPlugin getInstance() {
		// While upay is null, each call returns a newly built instance.
		return upay == null ? new PaymentPlugin() : upay;
	}

	/**
	 * SDK初始化.
	 * 
	 * @param activity
	 */
	public synchronized static PaymentPlugin getInstance(Activity activity) {
		// While upay is null, each call builds a new instance, so reportData runs again on each
		// call.
		return upay == null ? new PaymentPlugin(activity) : upay;
	}

	/**
	 * Builds a string "signedData=<sign>&..." for the debug log; a null order gives an empty
	 * string.
	 */
	private String getPayInfor(UserOrder orderInfor) {
		if (orderInfor == null) {
			return "";
		}

		StringBuffer orderInforBuffer = new StringBuffer();
		orderInforBuffer.append("transId").append("=").append(orderInfor.getTransId()).append("&").append("goodsName")
				.append("=").append(orderInfor.getGoodsName()).append("&").append("cpId").append("=")
				.append(orderInfor.getCpId()).append("&").append("appId").append("=").append(orderInfor.getAppId())
				.append("&").append("appName").append("=").append(orderInfor.getAppName()).append("&").append("cpName")
				.append("=").append(orderInfor.getCpName()).append("&").append("virtualCurrency").append("=")
				.append(orderInfor.getVirtualCurrency()).append("&").append("markMsg").append("=")
				.append(orderInfor.getMarkMsg()).append("&").append("noticeUrl").append("=")
				.append(orderInfor.getNoticeUrl());

		// The signature covers transId, goodsName, cpId, appId, appName, cpName, virtualCurrency,
		// markMsg and noticeUrl. The text built next adds amount, pubChannel, upayPublicKey and
		// currency, which are not signed.
		String sign = RSASignatureManager.sign(orderInforBuffer.toString(), orderInfor.getRSA_PRIVATE());

		orderInforBuffer = new StringBuffer();
		orderInforBuffer.append("virtualCurrency").append("=").append(orderInfor.getVirtualCurrency()).append("&")
				.append("amount").append("=").append(orderInfor.getAmount()).append("&").append("transId").append("=")
				.append(orderInfor.getTransId()).append("&").append("noticeUrl").append("=")
				.append(orderInfor.getNoticeUrl()).append("&").append("goodsName").append("=")
				.append(orderInfor.getGoodsName()).append("&").append("appName").append("=")
				.append(orderInfor.getAppName()).append("&").append("cpName").append("=").append(orderInfor.getCpName())
				.append("&").append("cpId").append("=").append(orderInfor.getCpId()).append("&").append("appId")
				.append("=").append(orderInfor.getAppId()).append("&").append("markMsg").append("=")
				.append(orderInfor.getMarkMsg());

		orderInforBuffer.append("&").append("pubChannel").append("=").append(orderInfor.getPubChannel());

		orderInforBuffer.append("&").append("upayPublicKey").append("=").append(orderInfor.getRSA_UPAY_PUBLIC());

		orderInforBuffer.append("&").append("currency").append("=").append(orderInfor.getCurrency());

		String payInfor = "signedData" + "=" + sign + "&" + orderInforBuffer.toString();
		return payInfor;
	}

	public void enableLog(boolean isLog) {
		// Turns Logger debug output on or off.
		Logger.setDUG(isLog);
	}

	/**
	 * 支付调用这个方法.
	 * 
	 * @param argActivity
	 *            cp的主要activity.
	 * @param argPaymentListner
	 *            支付结果监听实现.
	 * @param userOrder
	 *            用户相关订单信息.
	 * @throws RuntimeException
	 *             传入参数有错误时抛出异常.
	 */
	public synchronized void pay(Activity argActivity, PaymentListener argPaymentListner, UserOrder userOrder) {

		// All three arguments are required; any null throws before state changes.
		if (argActivity == null || argPaymentListner == null || userOrder == null) {
			throw new RuntimeException("activity、callback or orderInfor is null");
		}

		// Called only so the resource helper is set up with the application context; the returned
		// instance is ignored.
		CusRes.getInstance(argActivity.getApplicationContext());

		// Replaces the listener and clears activities registered for an earlier payment.
		CallbackCp.setCallback(argPaymentListner);
		Logger.d("sdk pay infor: " + getPayInfor(userOrder));

		// The order goes to NoLoginActivity as the last argument; the two nulls are left unset.
		UQUtils.openActivity(argActivity, NoLoginActivity.class, null, null, userOrder);

	}
}
