/*
 * Reports a payment's outcome: a failure with code, text and transaction id, or a success Bundle.
 */
package com.android.upay.listener;

import android.os.Bundle;

/**
 * 支付结果回调
 */
public interface PaymentListener {

	void payError(int code, String payResult, String transId);

	/** 支付成功: transId */
	void paySucess(Bundle bundle);
}
