/*
 * Same route as the cancel listener, through runnable.callback.channel, but passes action 10001
 * with an empty payload to setAction on a click.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

class InitDialogConfirmListener implements DialogInterface.OnClickListener {
    final InitSuccessRunnable runnable;

    InitDialogConfirmListener(InitSuccessRunnable runnable) {
        this.runnable = runnable;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.runnable.callback.channel.setAction(10001, "");
    }
}
