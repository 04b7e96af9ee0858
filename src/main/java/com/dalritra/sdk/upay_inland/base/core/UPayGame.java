/*
 * Loads a channel implementation named in an asset properties file and forwards the game's calls
 * to it. initApplication reads UPayinland.properties through initChannelImpl, creates the class
 * named by channelImpl by reflection and stores it as the shared
 * UPayGameGloableParams.newInstance. Every other method then delegates to that object, so
 * initApplication must run first. Optional calls are forwarded only when that object also
 * implements AddextraInterface, and are otherwise ignored. Login, logout, pay and both
 * initActivity overloads turn a thrown exception into the callback's failure method, while plain
 * pass-throughs let exceptions reach the caller.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.commonparams.UPayGameGloableParams;
import com.dalritra.sdk.upay_inland.base.core.permission.PermissionCheckActivity;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Properties;

/*
 * 游戏类接口
 */

public class UPayGame  {

    //Google支付类型
    @SuppressWarnings("unused")
    private static String PAY_GOOGLE = "googlePlay";
    /**
     * Set from the payStyle property when initApplication reads the asset file; getDefaultCurrency
     * only tests it for null.
     */
    private static String  payStyle  = null;
    private static Class<?> logHelperClass=null;
    /**
     * The static out(Object, Object) of LogHelper, looked up once in the static block below. It
     * stays null if the class or method cannot be found, and out() then prints the resulting
     * exception instead of logging.
     */
    private static Method method=null;
    static {
        try {
            // The class is resolved by name at run time, so a lookup failure here is only printed
            // and does not stop UPayGame from loading.
            logHelperClass= Class.forName("com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper");
            method= logHelperClass.getDeclaredMethod("out",Object.class,Object.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public UPayGame() {
        super();
    }

    /**
     * Returns the channelImpl value from the assets file UPayinland.properties, or null when the
     * file cannot be opened or read or the key is absent. As a side effect it sets payStyle, which
     * keeps its previous value if opening the file fails.
     */
    private String initChannelImpl(Context context){
        out("UPayGame>---initChannelImpl>---", "");
        String channelImpl=null;
        Properties props= new Properties();
        try (InputStream is = context.getAssets().open("UPayinland.properties")) {
            props.load(is);
            payStyle = props.getProperty("payStyle");
            out("UPayGame>---initChannelImpl>---", "渠道实现类全称：" + props.getProperty("channelImpl") + " payStyle: " + payStyle);
            channelImpl = props.getProperty("channelImpl");
        } catch (Exception e) {
            e.printStackTrace();
            // Null tells initApplication to skip creating the channel object.
            channelImpl=null;
        }
        return channelImpl;
    }


    /*
     * 防沉迷功能-渠道完成回调
     *
     * @param actorId  用户游戏账号id
     * @param activity 当前调用游戏界面
     * @param callback 回调
     */
    public void antiAddiction(String actorId, Activity activity, UPayGameAntiAddiction callback) {
        UPayGameGloableParams.newInstance.antiAddiction(actorId, activity, callback);
    }

    /**
     * Forwards only when the channel object also implements AddextraInterface. Otherwise nothing
     * happens and loginCallback is never invoked, so the caller gets no result.
     */
    public void bindLogin(Activity activity, UPayGameLogin loginCallback, LoginRequest loginRequest) {
        try {
            if (UPayGameGloableParams.newInstance instanceof AddextraInterface) {
                ((AddextraInterface) UPayGameGloableParams.newInstance).bindLogin(activity, loginCallback, loginRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destoryApplication(Context context) {
        UPayGameGloableParams.newInstance.destoryApplication(context);
    }

    /*
     * 渠道退出
     *
     * @param activity 当前调用游戏界面
     * @param callback 回调
     */
    public void exit(Activity activity, UPayGameExit callback) {
        UPayGameGloableParams.newInstance.exit(activity, callback);
    }

    /*
     * 提供获取默认币种的方式
     * 0-人民币
     * 1-USD
     */
    public int getDefaultCurrency(Activity activity) {
        // Derived only from whether the properties file set payStyle: a file with
        // payStyle=googlePlay gives 1 (USD), and a file without that key leaves null and gives 0
        // (RMB). The activity argument is unused.
        return payStyle ==null ? 0:1;
    }


    /**
     * Not wrapped in try, unlike the other AddextraInterface forwards, so an exception from the
     * channel's price query reaches the caller. If the channel lacks AddextraInterface, the
     * callback is never called.
     */
    public void getGooglePrice(Activity activity, UpayGameGetPrice callback, ArrayList<String> allproduct) {
        out("UPayGame>---getGooglePrice>---","获取商品定价列表");
        out("UPayGame>---getGooglePrice>---payStyle:", payStyle);
        if (UPayGameGloableParams.newInstance instanceof AddextraInterface) {
            ((AddextraInterface) UPayGameGloableParams.newInstance).getGooglePrice(activity, callback, allproduct);
        }
    }

    public void incremGoogleAchievement(Activity activity, String achievementId, int numSteps) {
        UPayGameGloableParams.newInstance.incremGoogleAchievement(activity, achievementId, numSteps);
    }

    /*
     * 初始化界面函数
     *
     * @param activity 当前游戏界面
     * @param callback  初始化回调
     */
    public void initActivity(Activity activity, UPayGameInit callback) {
        try {
            out("UPayGame>---initActivity>---", "");
            // Stored in the shared params first because on Android 6.0+ this method does not call
            // the channel's initActivity itself. The activity and callback stay available in these
            // static fields while the permission screen runs.
            UPayGameGloableParams.gameActivity = activity;
            UPayGameGloableParams.init = callback;

            // On API 23+ this starts PermissionCheckActivity and returns at once. Below 23 there
            // is no runtime permission step, so the channel is initialised directly with the same
            // activity and callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {        // 6.0及以上先进行运行时权限检查
                Intent intent = new Intent(activity, PermissionCheckActivity.class);
                activity.startActivity(intent);
            } else {
                UPayGameGloableParams.newInstance.initActivity(activity, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a null channel object when initApplication created none, is
            // reported as an init failure instead of being thrown.
            callback.onInitFailed();
        }
    }

    public void initActivity(Activity activity, UPayGameInit callback, CpInfo cpInfo) {
        try {
            out("UPayGame>---initActivity>cpinfo---", "");
            // This overload skips the permission screen and does not store the activity or
            // callback in the shared params; the CpInfo goes straight to the channel.
            UPayGameGloableParams.newInstance.initActivity(activity, callback, cpInfo);

        } catch (Exception e) {
            e.printStackTrace();
            callback.onInitFailed();
        }

    }

    /*
     * application 的onCreate
     *
     * @param context 传入Context
     */

    public void initApplication(Context context) {
        try {
            out("UPayGame>---initApplication>---", "");
            // A missing file or key yields null and leaves newInstance untouched, so later
            // forwarding calls use whatever value it already held.
            String channelImpl = initChannelImpl(context);
            if (channelImpl != null) {
                // The named class needs a public no-argument constructor and must implement
                // UPayGameProxy. A missing class, failed construction or failed cast is caught
                // below and only printed, and the channel's initApplication then does not run.
                UPayGameGloableParams.newInstance = (UPayGameProxy) Class.forName(channelImpl).newInstance();
                UPayGameGloableParams.newInstance.initApplication(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadUnionAd(Activity activity) {
        UPayGameGloableParams.newInstance.loadUnionAd(activity);
    }

    /*
     * 登录接口，当需要切换账号时，需要退出登录
     *
     * @param activity 当前游戏界面
     * @param callback 登录回调
     */
    public void login(Activity activity, UPayGameLogin callback) {
        try {
            // A synchronous exception from the channel becomes onLoginFailed, so the game still
            // receives a failure callback.
            UPayGameGloableParams.newInstance.Login(activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoginFailed();
        }
    }

    public void loginByGooglePlus(Activity activity, UPayGameLogin callback) {
        UPayGameGloableParams.newInstance.loginByGooglePlus(activity, callback);
    }

    /*
     * 用户注销方法
     *
     * @param activity 当前游戏界面
     * @param callback 退出回调
     */
    public void logout(Activity activity, UPayGameLogout callback) {
        try {
            UPayGameGloableParams.newInstance.logout(activity, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLogoutFail();
        }
    }


    /*
     * 方法回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passed through unchanged with no try, so an absent channel object or a channel exception
        // propagates to the calling activity.
        UPayGameGloableParams.newInstance.onActivityResult(activity, requestCode, resultCode, data);
    }

    //返回键的监听
    public void onBackPressed() {
        UPayGameGloableParams.newInstance.onBackPressed();
    }

    /*
     * 生命周期方法
     *
     * @param activity
     */

    public void onCreate(Activity activity) {
        // The lifecycle pass-throughs from here to onStop are single unguarded delegations. Call
        // each from the matching Activity callback, and only after initApplication has set the
        // channel object.
        UPayGameGloableParams.newInstance.onCreate(activity);
    }

    public void onDestroy(Activity activity) {
        UPayGameGloableParams.newInstance.onDestroy(activity);
    }

    /**
     * Ignored when the channel lacks AddextraInterface; any exception is printed, not thrown.
     */
    public void onNewIntent(Intent intent) {
        try {
            if (UPayGameGloableParams.newInstance instanceof AddextraInterface) {
                ((AddextraInterface) UPayGameGloableParams.newInstance).onNewIntent(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause(Activity activity) {
        UPayGameGloableParams.newInstance.onPause(activity);
    }

    public void onRestart(Activity activity) {
        UPayGameGloableParams.newInstance.onRestart(activity);
    }

    public void onResume(Activity activity) {
        UPayGameGloableParams.newInstance.onResume(activity);
    }

    public void onStart(Activity activity) {
        UPayGameGloableParams.newInstance.onStart(activity);
    }

    public void onStop(Activity activity) {
        UPayGameGloableParams.newInstance.onStop(activity);
    }

    public void openNaverCafe(Activity activity) {
        UPayGameGloableParams.newInstance.openNaverCafe(activity);
    }

    public void openUserCenter(Activity activity) {
        try {
            if (UPayGameGloableParams.newInstance instanceof AddextraInterface) {
                ((AddextraInterface) UPayGameGloableParams.newInstance).openUserCenter(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 封装日志方法
     *
     * @param tag 日志标识
     * @param log 日志信息
     */
    public void out(Object tag, Object log) {
        try {
            // setAccessible allows a non-public LogHelper.out to be called. The null receiver
            // means that method must be static. A null method (failed lookup) ends in the catch
            // below.
            method.setAccessible(true);
            method.invoke(null,tag,log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Order 为计费点集合
     * pay 方法
     *
     * @param activity
     * @param order 计费点列表
     * @param callback 支付回调
     */
    public void pay(Activity activity, UserOrder order, UPayGamePay callback) {
        try {
            // Only synchronous exceptions are mapped to onPayFail; the order is not checked here.
            UPayGameGloableParams.newInstance.pay(activity, order, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onPayFail();
        }
    }

    public void realNameRegistration(String actorId, Activity activity, UPayGameRealNameRegistration callback) {
        UPayGameGloableParams.newInstance.realNameRegistration(actorId, activity, callback);
    }

    public void setAction(Activity activity, UPayGameAction callback) {
        try {
            if (UPayGameGloableParams.newInstance instanceof AddextraInterface) {
                ((AddextraInterface) UPayGameGloableParams.newInstance).setAction(activity, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAchievements(Activity activity) {
        UPayGameGloableParams.newInstance.showAchievements(activity);
    }

    public void showLeaderboard(Activity activity, String leaderboard) {
        UPayGameGloableParams.newInstance.showLeaderboard(activity, leaderboard);
    }

    public void submitScore(Activity activity, String leaderboard, long score) {
        UPayGameGloableParams.newInstance.submitScore(activity, leaderboard, score);
    }

    /*
     * 游戏提交渠道数据
     *
     * @param bean 数据
     */
    public void submmitChannelData(ChannelBean bean) {
        // Both submit overloads print and swallow exceptions, so the game gets no signal that a
        // submission failed.
        try {
            UPayGameGloableParams.newInstance.submmitChannelData(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 游戏提交渠道数据
     *
     * @param bean 数据
     * @param type 接口类型
     */
    public void submmitChannelData(ChannelBean bean, int type) {
        try {
            UPayGameGloableParams.newInstance.submmitChannelData(bean, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unlockGoogleAchievement(Activity activity, String achievementId) {
        UPayGameGloableParams.newInstance.unlockGoogleAchievement(activity, achievementId);
    }

    /**
     * Forwarded only through AddextraInterface even though UPayGameProxy declares
     * visitorBind2Thrid. A channel that implements only UPayGameProxy therefore never receives
     * this call.
     */
    public void visitorBind2Thrid
                (Activity activity, UPayGameBind2Thrid bind2ThridCallback, LoginRequest loginRequest)
    {
        try {
            if (UPayGameGloableParams.newInstance instanceof AddextraInterface) {
                ((AddextraInterface) UPayGameGloableParams.newInstance).visitorBind2Thrid(activity, bind2ThridCallback, loginRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
