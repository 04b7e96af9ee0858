/*
 * Dialog button handler that reports a cancelled payment: any click calls onPayCancel on its
 * UPayGamePay.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;

class PayCancelClickListener implements DialogInterface.OnClickListener {
    private final UPayGamePay pay;

    PayCancelClickListener(UPayGamePay pay) {
        this.pay = pay;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.pay.onPayCancel();
    }
}
