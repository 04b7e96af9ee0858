/*
 * Dialog button handler for the real-name dialog's later button: any click calls onError on the
 * registration callback, so putting off registration is reported as an error.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;

class RealNameErrorClickListener implements DialogInterface.OnClickListener {
    private final UPayGameRealNameRegistration realNameRegistration;

    RealNameErrorClickListener(UPayGameRealNameRegistration realNameRegistration) {
        this.realNameRegistration = realNameRegistration;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.realNameRegistration.onError();
    }
}
