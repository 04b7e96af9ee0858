package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;

/**
 * Dialog button that reports a successful real-name registration, passing the fixed string
 * "Success".
 */
class RealNameSuccessClickListener implements DialogInterface.OnClickListener {
    final ChannelImpl channel;
    private final UPayGameRealNameRegistration realNameRegistration;

    RealNameSuccessClickListener(ChannelImpl channel, UPayGameRealNameRegistration realNameRegistration) {
        this.channel = channel;
        this.realNameRegistration = realNameRegistration;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.realNameRegistration.onSuccess("Success");
    }
}
