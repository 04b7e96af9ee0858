/*
 * Connects the plugin's middle-layer callbacks to the Facebook app-events SDK. initUQAdSDK reads
 * the app id from metadata, creates an events logger bound to that id, and reports an app
 * activation. Every lifecycle hook and trackEvent only logs, and create, destroy, start and stop
 * also call the base, so nothing after init reaches Facebook.
 */
package com.android.uq.ad.plugin.core.dev.facebook;

import android.app.Activity;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;
import com.facebook.AppEventsLogger;

public class UQFaceBook extends UQAdMiddleLayer {

    private Activity actvity;
    /**
     * Created by initUQAdSDK for the app id read from metadata, and null before that.
     */
    private AppEventsLogger log;

    @Override
    public void initUQAdSDK(Activity activity) {

        this.actvity = activity;
        Logger.d("UQFaceBook>---initUQAdSDK>---run:actvity=" + this.actvity);

        String appId = (String) UQAdUtils.getMetas(activity, "UQ_AD_FACEBOOK_APP_ID");

        this.log = AppEventsLogger.newLogger(activity, appId);


        // Activation is reported on every initUQAdSDK call, separately from the logger created
        // above.
        AppEventsLogger.activateApp(activity);

        Logger.d("UQFaceBook>---initUQAdSDK>---run: FaceBook应用激活");


    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);

        Logger.d("UQFaceBook>---onCreate>---run:暂时无具体业务逻辑");


    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);

        Logger.d("UQFaceBook>---onStop>---run:暂时无具体业务逻辑");

    }

    @Override
    public void onPause(Activity activity) {

        Logger.d("UQFaceBook>---onPause>---run:暂时无具体业务逻辑");

    }

    @Override
    public void onResume(Activity activity) {
        Logger.d("UQFaceBook>---onResume>---run:暂时无具体业务逻辑");

    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Logger.d("UQFaceBook>---onStart>---run:暂时无具体业务逻辑");

    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Logger.d("UQFaceBook>---onStop>---run:暂时无具体业务逻辑");

    }

    @Override
    public void trackEvent(UQEvent uqEvent) {
        // Returns after logging, without calling the base trackEvent or sending anything through
        // the stored logger.
        Logger.d("UQFaceBook>---trackEvent>---run:暂时无具体业务逻辑");
    }

}
