/*
 * Posted by ChannelInitCallback on init success; when the handler runs it, onInitSuccess is
 * called, and the callback field lets dialog listeners reach the channel.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;

class InitSuccessRunnable implements Runnable {
    final ChannelInitCallback callback;
    private final UPayGameInit init;

    InitSuccessRunnable(ChannelInitCallback callback, UPayGameInit init) {
        this.callback = callback;
        this.init = init;
    }

    public void run() {
        this.init.onInitSuccess();
    }
}
