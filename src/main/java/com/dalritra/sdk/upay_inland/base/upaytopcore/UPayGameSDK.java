package com.dalritra.sdk.upay_inland.base.upaytopcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameAntiAddiction;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameBind2Thrid;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameExit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameInit;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogin;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameLogout;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGamePay;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameRealNameRegistration;
import com.dalritra.sdk.upay_inland.base.commoncallback.UPayGameUpdate;
import com.dalritra.sdk.upay_inland.base.commoncallback.UpayGameGetPrice;
import com.dalritra.sdk.upay_inland.base.core.UPayGame;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 类说明: SDK 功能类
 *
 */
public class UPayGameSDK {

    /**
     * Eager singleton; every public method delegates to one shared UPayGame.
     */
    private static final UPayGameSDK upayGameSDK = new UPayGameSDK();
    private static final UPayGame upayGame = new UPayGame();
    /**
     * Created when the class first loads, so that must happen on a thread with a Looper, normally
     * the main thread.
     */
    private Handler handler = new Handler();
    private boolean isCanPay = true;
    public static boolean isDebug;//log控制




    private UPayGameSDK() {
    	
    }

    public static UPayGameSDK getInstance() {
        return upayGameSDK;
    }

    /**
     * @param activity
     * @param userOrder
     * @param callback
     * @param upayGame
     */
    private void resetAmountAndStartPay(Activity activity, UserOrder userOrder, UPayGamePay callback, UPayGame upayGame) {
        LogHelper.out("UPayGameSDK>---pay>---支付转换前的金额：amount= ", userOrder.getAmount());
        // The amount goes in by its decimal string form, so 6.005 is rounded as 6.005 and not as the
        // binary double just below it.
        BigDecimal bg = new BigDecimal(String.valueOf(userOrder.getAmount()));
        // Rounds half up to two places, e.g. 6.005 becomes 6.01 and 12.344 becomes 12.34.
        userOrder.setAmount(bg.setScale(2, RoundingMode.HALF_UP).doubleValue());
        LogHelper.out("UPayGameSDK>---pay>---支付转换后的金额：amount= ", userOrder.getAmount());

        LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头单例模式中判断是否可以启动支付：isCanPay=", isCanPay);
        // The flag is read and cleared without synchronization, so the guard only holds for calls
        // made on a single thread.
        if (isCanPay) {
        	isCanPay = false;
        	upayGame.pay(activity, userOrder, callback);
        	// 设置两秒时间间隔之后  再将 isCanPay 重新设置为 true , 这样实现从UPaySDK源头控制 连续点击支付
        	handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					isCanPay = true;
					LogHelper.out("UPayGameSDK>---pay>---", "2秒之后isCanPay="+isCanPay);
				}
			}, 2000);
        	
		} else {
			LogHelper.out("UPayGameSDK>---pay>---从UPaySDK源头控制连续点击支付的操作：连续点击支付--无效-- return", "");
			return;
		}
        
    }
    
    /**
     * 初始化
     *
     * @param activity Activity
     * @param callback 回调
     */
    public void initActivity(Activity activity, UPayGameInit callback) {
    	// The mode is set up before the delegate initializes, so the initialization can use it.
    	UPayGameUtils.initMode(activity);
        upayGame.initActivity(activity, callback);
    }

    /**
     * 初始化
     *
     * @param context Activity
     */
    public void initApplication(Context context, boolean isColletInfo) {
    	// The isColletInfo argument is not used.
    	upayGame.initApplication(context);
    }

    /**
     * 充值
     *
     * @param activity Activity
     * @param callback 回调
     */
    public void pay(Activity activity, UserOrder userOrder, UPayGamePay callback) {
    	// 给订单对象中的notifyUrl 属性赋值
    	userOrder = UPayGameUtils.resetNoticeUrl(userOrder);
    	// 金额保留两位小数后再调支付
    	resetAmountAndStartPay(activity, userOrder, callback, upayGame);
    }
    
    /**
     * 用户登录
     *
     * @param activity Activity
     * @param callback 回调
     */
    public void login(Activity activity, UPayGameLogin callback) {
    	upayGame.login(activity, callback);
    }

    /**
     * 退出
     *
     * @param activity Activity
     * @param callback 回调
     */
    public void exit(Activity activity, UPayGameExit callback) {
    	upayGame.exit(activity, callback);
    }

    /**
     * 开启用户中心
     *
     * @param activity Activity
     */
    public void openUserCenter(Activity activity) {
    	upayGame.openUserCenter(activity);
    }

    /**
     * Activity 事件上报
     *
     * @param activity Activity
     */
    public void onStart(Activity activity) {
    	upayGame.onStart(activity);
    }
    
    /**
     * Activity 事件上报
     *
     * @param activity Activity
     */
    public void onResume(Activity activity) {
    	upayGame.onResume(activity);
    }
    
    /**
     * Activity 事件上报
     *
     * @param requestIntent Intent
     */
    public void onNewIntent(Intent requestIntent) {
    	upayGame.onNewIntent(requestIntent);
    }
    
    /**
     * Activity 事件上报
     *
     * @param activity Activity
     */
    public void onCreate(Activity activity) {
    	upayGame.onCreate(activity);
    }
    
    /**
     * Activity 事件上报
     *
     * @param activity Activity
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    	upayGame.onActivityResult(activity, requestCode, resultCode, intent);
    }
    
    /**
     * Activity 事件上报
     *
     * @param activity Activity
     */
    public void onRestart(Activity activity) {
    	upayGame.onRestart(activity);
    }
    
    /**
     * Activity 事件上报
     *
     * @param activity Activity
     */
    public void onPause(Activity activity) {
    	upayGame.onPause(activity);
    }
    
    /**
     * Activity 事件上报
     *
     * @param activity Activity
     */
    public void onStop(Activity activity) {
    	upayGame.onStop(activity);
    }
    
    /**
     * Activity 事件上报
     *
     * @param activity Activity
     */
    public void onDestroy(Activity activity) {
    	upayGame.onDestroy(activity);
    }
    
    /**
     * Activity 事件上报
     *
     */
    public void onBackPressed() {
    	upayGame.onBackPressed();
    }

    /**
     * 设置游戏方角色信息
     *
     * @param channelBean 角色信息
     */
    public void submmitChannelData(ChannelBean channelBean) {
    	upayGame.submmitChannelData(channelBean);
    }
    
    /**
     * 设置游戏方角色信息
     *
     * @param channelBean 角色信息
     */
    public void submmitChannelData(ChannelBean channelBean, int cpAutoDissLogin) {
        upayGame.submmitChannelData(channelBean, cpAutoDissLogin);
    }
    /**
     * 保存游戏屏幕方向
     *
     * @param orientation 屏幕方向
     */
    public void setGameOrientation(Object object, String orientation) {
    	try {
    		LogHelper.out("UPayGameSDK>---setGameOrientation>---屏幕方向====", orientation);
			// Fails with a ClassCastException, caught below, if object is not a Context.
			SharedPreferences.Editor editor = ((Context) object).getSharedPreferences("Orientation", Context.MODE_PRIVATE).edit();
			editor.putString("orientation", orientation);
			// commit writes synchronously, so the value is stored before this method returns.
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 从 UPayinland.properties 读取 pubChannel
     * @param context
     */
    public String getPubChannel(Context context) {
        String pubChannel=null;
        try(InputStream in = context.getAssets().open("UPayinland.properties")){
            Properties props = new Properties();
            // Reads the whole asset file on every call; returns null if the file or the key is
            // missing.
            props.load(in);
            pubChannel = props.getProperty("pubChannel");
        }catch(Exception e){
            e.printStackTrace();
        }
        return pubChannel;
    }

    public String getPubChannelId(Context context){
        String channelId=null;
        try(InputStream in = context.getAssets().open("UPayinland.properties")){
            Properties props = new Properties();
            props.load(in);
            channelId = props.getProperty("pubChannelId");
        }catch(Exception e){
            e.printStackTrace();
        }
        return channelId;
    }

    public boolean getSwitchAccountEnable(Context context){
        String switchAccount = UPayGameUtils.getSwitchAccount(context);
        // Only the exact lowercase string "true" enables switching accounts.
        return (switchAccount != null && switchAccount.equals("true"));
    }
    /**
     * 登出接口
     *
     * @param activity activity
     * @param callback
     */
    public void logout(Activity activity, UPayGameLogout callback) {

        upayGame.logout(activity, callback);
    }

    /**
     * @param activity
     */
    public void cleanSdk(Activity activity) {
        // Only logs; it releases nothing.
        try {
            LogHelper.out("UPayGameSDK>---cleanSdk>---", "SDK 游戏cleanSdk启动");
        } catch (Exception e) {
        }
    }

    /**
     * @param activity
     */
    public void openNaverCafe(Activity activity) {
    	upayGame.openNaverCafe(activity);
    }

    /**
     * @param activity
     */
    public void checkUpdate(Activity activity, UPayGameUpdate callback) {

    }

    /**
     * @param activity
     */
    public void loginByGooglePlus(Activity activity, final UPayGameLogin callback) {
    	upayGame.loginByGooglePlus(activity, callback);
    }

    /**
     * @param activity
     */
    public void submitScore(Activity activity, String leaderboardId, long score) {
    	upayGame.submitScore(activity, leaderboardId, score);
    }

    /**
     * @param activity
     */
    public void showLeaderboard(Activity activity, String leaderboardId) {
    	upayGame.showLeaderboard(activity, leaderboardId);
    }

    /**
     * @param activity
     */
    public void showAchievements(Activity activity) {
    	upayGame.showAchievements(activity);
    }

    /**
     * @param activity
     */
    public void unlockGoogleAchievement(Activity activity, String achievementId) {
    	upayGame.unlockGoogleAchievement(activity, achievementId);
    }

    /**
     * @param activity
     */
    public void incremGoogleAchievement(Activity activity, String achievementId, int numSteps) {
    	upayGame.incremGoogleAchievement(activity, achievementId, numSteps);
    }

    /**
     * 加载联盟广告
     */
    public void loadUnionAd(Activity activity) {
    	upayGame.loadUnionAd(activity);
    }
    
    /**
     * 防沉迷接口
     *
     * @param callback
     */
    public void antiAddiction(String userID,Activity activity, UPayGameAntiAddiction callback) {
    	upayGame.antiAddiction(userID,activity, callback);
    }

    /**
     * 获取默认货币类型
     *
     * @param activity
     */
    public int getDefaultCurrency(Activity activity) {
        return upayGame.getDefaultCurrency(activity);
    }

    /**
     * 应用注销
     *
     * @param context
     */
    public void destoryApplication(Context context) {
    	upayGame.destoryApplication(context);
    }


	public void getGooglePrice(Activity activity, UpayGameGetPrice upayGameGetPrice,ArrayList<String> activateskuList) {
		upayGame.getGooglePrice(activity, upayGameGetPrice, activateskuList);
	}


	/**
	 * visitorBind2Thrid 游客绑定 CP调用
	 * @param activity
	 * @param upayGameBind2Thrid
	 */
	public void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid upayGameBind2Thrid,LoginRequest loginRequest) {
		upayGame.visitorBind2Thrid(activity, upayGameBind2Thrid,loginRequest);
	}

	/**
	 * bindLogin 游客绑定 SDK调用
	 * @param activity
	 * @param upayGameLogin
	 * @param loginRequest
	 */
	public void bindLogin(Activity activity, UPayGameLogin upayGameLogin, LoginRequest loginRequest) {
		upayGame.bindLogin(activity, upayGameLogin, loginRequest);
	}
	
	/**
	 * 实名注册接口
	 * @param channelUserId
	 * @param activity
	 * @param upayGameRealnameRegistration
	 */
	public void realNameRegistration(String channelUserId,Activity activity, UPayGameRealNameRegistration upayGameRealnameRegistration) {
		upayGame.realNameRegistration(channelUserId, activity, upayGameRealnameRegistration);
	}
	
	/**
	 * 初始化
	 * @param activity
	 * @param upayGameInitCallback
	 * @param cpInfo
	 */
	public void initActivity(Activity activity,UPayGameInit upayGameInitCallback, CpInfo cpInfo) {
		upayGame.initActivity(activity, upayGameInitCallback, cpInfo);
	}

	/**
	 * 设置 CP 动作回调
	 * @param activity
	 * @param upayGameAction
	 */
	public void setAction(Activity activity , UPayGameAction upayGameAction){
		upayGame.setAction(activity, upayGameAction);
	}
}
