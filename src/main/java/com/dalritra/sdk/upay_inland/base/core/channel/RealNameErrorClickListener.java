package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;

/**
 * Dialog button that reports a failed real-name registration to the game's callback.
 */
class RealNameErrorClickListener implements DialogInterface.OnClickListener {
    final ChannelImpl channel;
    private final UPayGameRealNameRegistration realNameRegistration;

    RealNameErrorClickListener(ChannelImpl channel, UPayGameRealNameRegistration realNameRegistration) {
        this.channel = channel;
        this.realNameRegistration = realNameRegistration;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.realNameRegistration.onError();
    }
}
