/*
 * Dialog button handler for the anti-addiction dialog's positive button: any click calls onAdult
 * on the callback it was built with, whatever the dialog or button.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.content.DialogInterface;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;

class AdultClickListener implements DialogInterface.OnClickListener {
    private final UPayGameAntiAddiction antiAddiction;

    AdultClickListener(UPayGameAntiAddiction antiAddiction) {
        this.antiAddiction = antiAddiction;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.antiAddiction.onAdult();
    }
}
