/*
 * Dialog button handler that reports a failed payment: any click calls onPayFail on the
 * UPayGamePay it holds.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;

class PayFailClickListener implements DialogInterface.OnClickListener {
    private final UPayGamePay pay;

    PayFailClickListener(UPayGamePay pay) {
        this.pay = pay;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.pay.onPayFail();
    }
}
