/*
 * Dialog button handler that reaches the channel through runnable.callback.channel and passes
 * action 10000 with an empty payload to setAction.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

class InitDialogCancelListener implements DialogInterface.OnClickListener {
    final InitSuccessRunnable runnable;

    InitDialogCancelListener(InitSuccessRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.runnable.callback.channel.setAction(10000, "");
    }
}
