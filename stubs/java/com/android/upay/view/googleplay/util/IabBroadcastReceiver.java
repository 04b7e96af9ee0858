// Stand-in for outside code (not rebuilt here): IabBroadcastReceiver of Google's in-app billing sample helper (TrivialDrive util).
package com.android.upay.view.googleplay.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the Play Store's "purchases updated" broadcast on to a listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unlike the sample, a null listener throws here.
        mListener.receivedBroadcast();
    }
}
