/*
 * Fetches a transaction id for a confirmed order off the UI thread and sends the result to the
 * channel's handler as a Message. Before the fetch, the order's currency is set to CNY and its
 * channel transaction id is cleared, so both reach getTransId in that form.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.os.Message;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.core.UPayGameStaticsImpl;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

class PayTransIdThread extends Thread {
    final PayConfirmClickListener listener;
    private final Activity activity;
    private final UserOrder product;
    private final UPayGamePay pay;

    PayTransIdThread(PayConfirmClickListener listener, UserOrder product, Activity activity, UPayGamePay pay) {
        this.listener = listener;
        this.product = product;
        this.activity = activity;
        this.pay = pay;
    }

    public void run() {
        this.product.setCurrency("CNY");
        this.product.setChannelTransId("");
        String transId = this.listener.channel.statics.getTransId(this.product, this.activity.getApplicationContext());
        Message message;
        // A null or empty id sends what 2 carrying only pay; otherwise what 1 carries pay and the
        // id together, and only then is the order reported.
        if (transId == null || transId.isEmpty()) {
            message = Message.obtain();
            message.what = 2;
            message.obj = this.pay;
            this.listener.channel.handler.sendMessage(message);
            return;
        }
        message = Message.obtain();
        message.what = 1;
        message.obj = new Object[]{this.pay, transId};
        this.listener.channel.handler.sendMessage(message);
        new UPayGameStaticsImpl().reportPayInfo(this.product, this.activity);
    }
}
