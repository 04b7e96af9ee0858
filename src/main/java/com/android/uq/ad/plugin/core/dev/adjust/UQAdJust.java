/*
 * Connects the plugin's middle-layer callbacks to the Adjust SDK. initUQAdSDK reads the app token
 * and the debug flag from metadata, starts Adjust with a matching config, and keeps the activity
 * for later metadata lookups. Pause and resume are forwarded to Adjust, while the other lifecycle
 * hooks only call the base and log. trackEvent turns an event name into an Adjust token through
 * the same metadata, so initUQAdSDK must run before any event is tracked.
 */
package com.android.uq.ad.plugin.core.dev.adjust;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;

/**
 * 实现第三方支持SDK的接口 AdJust
 */
public class UQAdJust extends UQAdMiddleLayer {

    /**
     * Set only by initUQAdSDK and stays null until then; trackEvent reads metadata through it.
     */
    private Activity activity;

    @Override
    public void initUQAdSDK(Activity activity) {

        this.activity = activity;
        Logger.d("UQAdJust>---initUQAdSDK>---activity=" + activity);

        //获取开发者的AppToken
        String appToken = (String) UQAdUtils.getMetas(activity, "UQ_AD_Adjust_APP_TOKEN");
        Logger.d("UQAdJust>---initUQAdSDK>---appToken=" + appToken);

        //也是通过配置文件获取的  控制是否为debug模式
        boolean isDebug = UQAdUtils.getUQAdDebugMode(activity);
        Logger.d("UQAdJust>---initUQAdSDK>---uqAdDebugMode=" + isDebug);

        // A true debug flag sends data to the Adjust sandbox, and false sends it to production.
        String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(activity, appToken, environment);
        // Verbose SDK logging is turned on in both environments, not only in debug.
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
    }


    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        Logger.d("UQAdJust>---onCreate>---run暂时无业务逻辑");
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        Logger.d("UQAdJust>---onDestroy>---run暂时无业务逻辑");
    }

    @Override
    public void onPause(Activity activity) {
        Logger.d("UQAdJust>---onPause>---run");
        // These pause and resume calls are the only lifecycle hooks here that reach Adjust, which
        // tracks sessions from them.
        Adjust.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        Logger.d("UQAdJust>---onResume>---run");
        Adjust.onResume();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        Logger.d("UQAdJust>---onStart>---run暂时无业务逻辑");
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        Logger.d("UQAdJust>---onStop>---run暂时无业务逻辑");
    }

    @Override
    public void trackEvent(UQEvent uqEvent) {

        Logger.d("UQAdJust>---trackEvent>---context=" + this.activity);

        // The event name is used as a metadata key, not as the token itself: an event named
        // "purchase" is sent with the token stored under the key "purchase".
        String eventToken = (String) UQAdUtils.getMetas(this.activity, uqEvent.getEventName());
        Logger.d("UQAdJust>---trackEvent>---eventName=" + eventToken);
        Logger.d("UQAdJust>---trackEvent>---amoutn=" + uqEvent.getAmount());
        Logger.d("UQAdJust>---trackEvent>---currency=" + uqEvent.getCurrency());
        AdjustEvent event = new AdjustEvent(eventToken);
        //金额和币种都有时才上报收入

        if(!TextUtils.isEmpty(uqEvent.getAmount()) && !TextUtils.isEmpty(uqEvent.getCurrency())){
            // Double.valueOf needs a numeric amount: "9.99" with "USD" reports a revenue of 9.99
            // USD, while "abc" throws NumberFormatException before the event is sent.
            event.setRevenue(Double.valueOf(uqEvent.getAmount()), uqEvent.getCurrency());
        }

        Adjust.trackEvent(event);
    }
}
