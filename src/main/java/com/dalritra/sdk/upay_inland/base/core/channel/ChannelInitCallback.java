/*
 * Receives the user plugin's init result: failure calls init.onInitFailed on the calling thread,
 * while success is posted to the channel's handler so InitSuccessRunnable calls onInitSuccess on
 * that handler's thread.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import com.android.upay.listener.InitCallback;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;

class ChannelInitCallback implements InitCallback {
    final ChannelImpl channel;
    private final UPayGameInit init;

    ChannelInitCallback(ChannelImpl channel, UPayGameInit init) {
        this.channel = channel;
        this.init = init;
    }

    public void onInitFailed() {
        this.init.onInitFailed();
    }

    public void onInitSuccess() {
        this.channel.handler.post(new InitSuccessRunnable(this, this.init));
    }
}
