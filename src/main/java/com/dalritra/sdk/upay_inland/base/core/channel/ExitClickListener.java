/*
 * Dialog button handler that ends the game's exit flow: any click calls onExit on its
 * UPayGameExit, whatever the button.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;

class ExitClickListener implements DialogInterface.OnClickListener {
    private final UPayGameExit exit;

    ExitClickListener(UPayGameExit exit) {
        this.exit = exit;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.exit.onExit();
    }
}
