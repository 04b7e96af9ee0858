/*
 * Contract for the channel class named by channelImpl in UPayinland.properties. UPayGame casts the
 * reflectively created instance to this type and forwards each game call to the matching method
 * with the same arguments. Implementations need a public no-argument constructor for that
 * creation. Login is the only member whose name differs in case from its UPayGame counterpart.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

public interface UPayGameProxy {

    //    初始化应用
    void initApplication(Context context);

    //    销毁应用
    void destoryApplication(Context context);

    /**
     * UPayGame calls this directly only below Android 6.0; from 6.0 it starts
     * PermissionCheckActivity instead, after storing the activity and callback in
     * UPayGameGloableParams.
     */
    void initActivity(Activity activity, UPayGameInit initCallback);

    void Login(Activity activity, UPayGameLogin callback);

    void loginByGooglePlus(Activity activity, UPayGameLogin callback);

    void logout(Activity activity, UPayGameLogout callback);

    /**
     * UPayGame turns an exception thrown here into onPayFail, as it does for Login and logout with
     * their own failure callbacks.
     */
    void pay(Activity activity, UserOrder order, UPayGamePay callback);

    void submmitChannelData(ChannelBean bean);

    void exit(Activity activity, UPayGameExit callback);

    //    生命周期方法
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    //    生命周期onCreate方法
    void onCreate(Activity activity);

    //    生命周期onDestroy方法
    void onDestroy(Activity activity);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    //    安卓原生按键退出事件
    void onBackPressed();


    void antiAddiction(String actorId, Activity activity, UPayGameAntiAddiction callback);

    void realNameRegistration(String actorId, Activity activity, UPayGameRealNameRegistration callback);

    void loadUnionAd(Activity activity);

    void showLeaderboard(Activity activity, String leaderboard);

    void showAchievements(Activity activity);

    void submitScore(Activity activity, String leaderboard, long score);

    void unlockGoogleAchievement(Activity activity, String achievement);

    void incremGoogleAchievement(Activity activity, String achievement, int numSteps);

    void openNaverCafe(Activity activity);

    /**
     * Same as the one-argument form plus a type code passed through unchanged; UPayGame swallows
     * any exception from either form.
     */
    void submmitChannelData(ChannelBean bean, int type);

    /**
     * Reached from UPayGame's three-argument initActivity with no permission screen; exceptions
     * become onInitFailed.
     */
    void initActivity(Activity activity, UPayGameInit initCallback, CpInfo cpInfo);

    /**
     * UPayGame does not reach this through this interface. It forwards bindLogin, and likewise
     * visitorBind2Thrid below, only when the instance also implements AddextraInterface.
     */
    void bindLogin(Activity activity, UPayGameLogin loginCallback, LoginRequest loginRequest);

    void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid bind2ThridCallback, LoginRequest loginRequest);
}
