/*
 * Dialog button handler that calls onShowExit on its UPayGameExit for any click, without looking
 * at the dialog or button.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;

class ExitShowClickListener implements DialogInterface.OnClickListener {
    private final UPayGameExit exit;

    ExitShowClickListener(UPayGameExit exit) {
        this.exit = exit;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.exit.onShowExit();
    }
}
