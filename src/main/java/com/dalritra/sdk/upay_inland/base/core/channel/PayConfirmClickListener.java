/*
 * Dialog button handler that starts a payment after confirmation: it replaces the order's user id
 * with the value UPayGameChannelHelper.getUserId derives from the Activity and the current id,
 * then starts PayTransIdThread. The listener passes itself, so the thread can reach the channel's
 * statics and handler.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;
import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

class PayConfirmClickListener implements DialogInterface.OnClickListener {
    final ChannelImpl channel;
    private final Activity activity;
    private final UserOrder product;
    private final UPayGamePay pay;

    PayConfirmClickListener(ChannelImpl channel, UserOrder product, Activity activity, UPayGamePay pay) {
        this.channel = channel;
        this.product = product;
        this.activity = activity;
        this.pay = pay;
    }

    public void onClick(DialogInterface dialog, int which) {
        String md5UseName = UPayGameChannelHelper.getUserId(this.activity, this.product.getUserId());
        this.product.setUserId(md5UseName);
        new PayTransIdThread(this, this.product, this.activity, this.pay).start();
    }
}
