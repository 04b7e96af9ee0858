/*
 * Dialog button handler for the real-name dialog's register button: any click calls onSuccess with
 * the fixed text Success, carrying no data from the dialog.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;

class RealNameSuccessClickListener implements DialogInterface.OnClickListener {
    private final UPayGameRealNameRegistration realNameRegistration;

    RealNameSuccessClickListener(UPayGameRealNameRegistration realNameRegistration) {
        this.realNameRegistration = realNameRegistration;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.realNameRegistration.onSuccess("Success");
    }
}
