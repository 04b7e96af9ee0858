/*
 * Application subclass that, at process start, runs UPayGameSDK's application init with the app
 * context, then finds the ad SDK class by name and invokes its static initApplication(Context)
 * through reflection. Any exception in that reflective step, such as the class being absent, is
 * only printed, and startup continues.
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Application;
import android.content.Context;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.lang.reflect.Method;

/**
 * UPay-SDK提供的Application类，在游戏的Manifest文件中声明 
 */
public class UPayGameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UPayGameSDK.getInstance().initApplication(getApplicationContext(), false);
        // 初始化广告SDK
        try {
            Class<?> uqAdSdkClass = Class.forName("com.android.uq.ad.plugin.core.UQAdSDK");
            Method initApplicationMethod = uqAdSdkClass.getMethod("initApplication",
                    Context.class);
            initApplicationMethod.invoke(null, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
