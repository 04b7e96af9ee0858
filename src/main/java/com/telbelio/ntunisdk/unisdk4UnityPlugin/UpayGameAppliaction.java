/*
 * Ties the UPay SDK singleton to the app process lifecycle: it sets orientation and initializes
 * the SDK on create, and tears the SDK down on terminate.
 */
package com.telbelio.ntunisdk.unisdk4UnityPlugin;

import android.app.Application;

import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

public class UpayGameAppliaction extends Application {

    @Override
    public void onCreate() {
        // The base Application is set up first, then orientation is set before initApplication
        // runs.
        super.onCreate();
        // 设置横竖屏
        UPayGameSDK.getInstance().setGameOrientation(UpayGameAppliaction.this,"portrait");
        // 初始化UPay SDK
        UPayGameSDK.getInstance().initApplication(getApplicationContext(), true);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated environments, so on real devices this
        // teardown may never run.
        super.onTerminate();
        // 资源销毁
        UPayGameSDK.getInstance().destoryApplication(getApplicationContext());
    }

}
