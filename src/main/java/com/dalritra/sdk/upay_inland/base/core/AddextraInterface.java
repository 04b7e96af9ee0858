/*
 * Gives channel implementations of UPayGameProxy a base whose callbacks mostly log or do nothing,
 * so subclasses override only what a channel needs. initActivity has to run first, because it
 * stores the activity, records the screen orientation and creates the statics reporter that Login,
 * onRestart, onStop and submmitChannelData use. The lifecycle calls drive a small state machine:
 * onPause stamps a time, onStop starts a 30-second timer that reports a stay in the background,
 * and onRestart cancels that timer and, if it already fired, reports the return.
 * submmitChannelData caches the channel bean for pay and reports each change of zone id.
 * setAction(int, String) forwards action codes to the callback stored by the other setAction.
 */
package com.dalritra.sdk.upay_inland.base.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;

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
import com.dalritra.sdk.upay_inland.base.core.log.USDKCrashHandler;
import com.dalritra.sdk.upay_inland.base.upaytopbean.ChannelBean;
import com.dalritra.sdk.upay_inland.base.upaytopbean.CpInfo;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.upaytopbean.LoginResult;
import com.dalritra.sdk.upay_inland.base.upaytopbean.UserOrder;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.UPayGameSDK;

import java.util.ArrayList;

public abstract class AddextraInterface implements UPayGameProxy{
	/**
	 * Set only by setAction(Activity, UPayGameAction), which must therefore be called before
	 * setAction(int, String) dispatches any code.
	 */
	private UPayGameAction action;
	/**
	 * Created by onStop after a login and cancelled by onRestart; it stays null until the first
	 * such onStop.
	 */
	protected CountDownTimer timer;
	/**
	 * Becomes true only when a started timer has run its full 30 seconds; onRestart reports only
	 * while it is true and clears it after a counted restart.
	 */
	protected boolean isOnStop=false;
	protected long onStopTime;
	protected long onResumeTime;
	/**
	 * Written by onPause and read by onStop as the end of the foreground span.
	 */
	protected long onPauseTime;
	protected long onDestroyTime;
	protected long onRestartTime;
	protected long onActivityResultTime;
	protected long onCreateTime;
  	/**
  	 * Time of the login or of the last counted return to the foreground; 0 before a login, which
  	 * keeps onStop from starting its timer.
  	 */
  	protected long targetTime;
  	/**
  	 * Starts at 1 and grows by one for each counted restart; it appears only in the log text.
  	 */
  	protected int countOnRestart=1;
  	/**
  	 * Replaced by a fresh instance on every initActivity call, so it is null until the first call.
  	 */
  	public UPayGameStaticsImpl statics;
  	/**
  	 * Computed in each onStop; the timer reads the field only when it finishes, so it sends the
  	 * value from the latest onStop.
  	 */
  	protected long reStartTempTime;
  	
  	/***更新服务区数据***/
  	private Activity activity;
  	/**
  	 * Last bean passed to submmitChannelData; pay reads its zone id.
  	 */
  	private ChannelBean channelBean ;
  	/**
  	 * "-1" means no zone has been reported since creation or since the last login or logout, so
  	 * the next zone id is always treated as a change.
  	 */
  	private String serverId="-1";
  	
  	/**
  	 * Action codes 10000 to 10004 handled by setAction(int, String).
  	 */
  	protected static final int ACTION_LOGIN =10000 ;
	protected static final int ACTION_LOGOUT = 10001;
	protected static final int ACTION_SWITCH = 10002;
	protected static final int ACTION_EXIT = 10003;
	protected static final int ACTION_EXTEND =10004;
	/**
	 * Read by onStop and onRestart, which skip their reporting while it is 0 or less; this class
	 * never assigns it.
	 */
	protected long loginTime;
	@Override
	public void bindLogin(Activity activity, UPayGameLogin login, LoginRequest loginReq) {
		out("AddextraInterface>---bindLogin>---", "run");
	}
	@Override
	public void Login(Activity activity, UPayGameLogin login) {
		// Records a pre-login event and nothing else; statics must already exist, so initActivity
		// has to run before this call.
		statics.recordPreLogin("", "", "201", activity);
		LogHelper.out("AddextraInterface-->Login:run，","并且记录本次预登录事件。");
	}
	
	@Override
	public void realNameRegistration(String platform,
			Activity activity, UPayGameRealNameRegistration realNameRegistration) {
		
	}
	
	@Override
	public void loginByGooglePlus(Activity activity, UPayGameLogin login) {
		out("AddextraInterface>---LoginByGooglePlus>---", "run");
	}
	public void openUserCenter(Activity activity) {
		
	}
	@Override
	public void destoryApplication(Context applicationContext) {
		
	}
	@Override
	public void exit(Activity activity, UPayGameExit exit) {
		
	}
	@Override
	public void logout(Activity activity, UPayGameLogout logout) {
		//注销时服务区编号归成初始值
		serverId="-1";
	}
	@Override
	public void onBackPressed() {
		out("AddextraInterface>---onBackPressed>---", "run");
	}
	@Override
	public void onPause(Activity activity) {
		out("AddextraInterface>---onPause>---onPause","  run");
		onPauseTime=UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onPause>---onPauseTime=",onPauseTime);
	}
	@Override
	public void onResume(Activity activity) {
		out("AddextraInterface>---onResume>---","  run");
		// onResumeTime is only logged here and is not read elsewhere in this class.
		onResumeTime=UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onResume>---onResumeTime=",onResumeTime);
	}
	@Override
	public void onActivityResult(Activity context, int requestCode,
			int resultCode, Intent data) {
		
	}
	@Override
	public void onCreate(Activity activity) {
		
	}
	@Override
	public void onDestroy(Activity activity) {
		
	}
	@Override
	public void initApplication(Context applicationContext) {
		
	}
	@Override
	public void initActivity(Activity context, UPayGameInit init,CpInfo cpInfo) {
		this.activity = context;
		int requestedOrientation=context.getRequestedOrientation();
		out("AddextraInterface>---initActivity>---","requestedOrientation="+requestedOrientation);
		// Maps the three landscape and three portrait constants to an orientation name; any other
		// value, such as unspecified or sensor, makes no setGameOrientation call.
		if(requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE|requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE|requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
			//当前开发商是按照横屏需求集成
			UPayGameSDK.getInstance().setGameOrientation(context, UPayGameGloableParams.landScape);
		}else if(requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT|requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT|requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
			//当前开发商是按照竖屏需求集成
			UPayGameSDK.getInstance().setGameOrientation(context, UPayGameGloableParams.portrait);
		}
		UPayGameGloableParams.context=context;
		// Each call builds a fresh reporter, replacing any one from an earlier call, and sends its
		// init and user-info reports at once.
		statics=new UPayGameStaticsImpl();		
		statics.initReport(context);
		statics.reportUserInfo(context);
		
		USDKCrashHandler.getInstance().init(context);
	}
	@Override
	public void initActivity(Activity activity, UPayGameInit init) {
		// Both overloads store the activity, which submmitChannelData later reads.
		this.activity = activity;
		// Applies the same orientation mapping and setup as the three-argument overload, but
		// without the CpInfo.
		int requestedOrientation=activity.getRequestedOrientation();
		out("AddextraInterface>---initActivity>---","requestedOrientation="+requestedOrientation);
		if(requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE|requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE|requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
			//当前开发商是按照横屏需求集成
			UPayGameSDK.getInstance().setGameOrientation(activity, UPayGameGloableParams.landScape);
		}else if(requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT|requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT|requestedOrientation==ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT){
			//当前开发商是按照竖屏需求集成
			UPayGameSDK.getInstance().setGameOrientation(activity, UPayGameGloableParams.portrait);
		}
		UPayGameGloableParams.context=activity;
		statics=new UPayGameStaticsImpl();		
		statics.initReport(activity);
		statics.reportUserInfo(activity);
		
		USDKCrashHandler.getInstance().init(activity);
	}
	@Override
	public void openNaverCafe(Activity activity) {
		out("AddextraInterface>---openNaverCafe>---", "run");
	}
	@Override
	public void incremGoogleAchievement(Activity activity,
			String achievementId, int numSteps) {
		out("AddextraInterface>---incremGoogleAchievement>---", "run");
	}
	@Override
	public void showAchievements(Activity activity) {
		out("AddextraInterface>---showAchievements>---", "run");
	}
	@Override
	public void submitScore(Activity activity, String leaderBoardId, long score) {
		out("AddextraInterface>---submitScore>---", "run");
	}
	@Override
	public void unlockGoogleAchievement(Activity activity,
			String achievementId) {
		out("AddextraInterface>---unlockGoogleAchievement>---", "run");
	}
	@Override
	public void showLeaderboard(Activity activity, String leaderBoardId) {
		out("AddextraInterface>---showLeaderboard>---", "run");
	}
	@Override
	public void visitorBind2Thrid(Activity activity, UPayGameBind2Thrid bind2Thrid,LoginRequest loginReq) {
		out("AddextraInterface>---visitorBind2Thrid>---", "run");
	}
	@Override
	public void antiAddiction(String userId, Activity activity,UPayGameAntiAddiction addiction) {
		
	}
	
	public void onNewIntent(Intent newIntent) {
		out("AddextraInterface>---onNewIntent>---", "启动微信登陆需求接口");
	}
	@Override
	public void loadUnionAd(Activity activity) {
		out("AddextraInterface>---loadUnionAd>---", "run");
	}
	@Override
	public void pay(Activity activity,UserOrder order,UPayGamePay pay) {
		// Copies the zone id cached by the last submmitChannelData call into the order, so that
		// call must come first; a subclass that overrides pay keeps this step only by calling
		// super.
		order.setServerId(channelBean.getZoneId());
	}
	@Override
	public void onRestart(final Activity activity) {
		// Cancelling first means a return within 30 seconds of onStop drops the background report.
		// For example, a stop at 0 s and a restart at 20 s report nothing, while a restart at 45 s
		// finds isOnStop set by the timer at 30 s and records the return.
		if(timer!=null){
			timer.cancel();
		}
		if(isOnStop){
			out("AddextraInterface>---onRestart>---","  run");
			onRestartTime=UPayGameChannelHelper.getTime();
			// Resetting targetTime makes the next foreground span start at this restart, and the
			// next onStop measures from here.
			targetTime=onRestartTime;
			out("AddextraInterface>---onRestart>---onRestartTime=",onRestartTime+"，第 "+countOnRestart+"次");
			// Without a login, isOnStop stays true, so the first restart after a later login is
			// still counted.
			if(loginTime>0){
				statics.recordGameOnRestart("", "", "12", "",activity);
				countOnRestart++;
				isOnStop=false;
			}		
		}
	}
	@Override
	public void onStart(Activity activity) {
		out("AddextraInterface>---onStart>---","  run");
	}
	@Override
	public void onStop(final Activity activity) {
		out("AddextraInterface>---onStop>---","  run");
		// onStopTime is only logged; the span sent to the reporter uses onPauseTime instead.
		onStopTime=UPayGameChannelHelper.getTime();
		out("AddextraInterface>---onStop>---onStopTime=",onStopTime);
		// Seconds between the login or the last counted restart and this pause, e.g. targetTime
		// 65000 and onPauseTime 125000 give (125000-65000)/1000 = 60. This assumes getTime returns
		// milliseconds.
		reStartTempTime=(onPauseTime-targetTime)/1000;
		// No timer is started before a login.
		if(loginTime>0&&targetTime>0){
			// Runs 30000 ms with 1000 ms ticks; onTick is empty, so only onFinish has any effect.
			timer=new CountDownTimer(30000L, 1000){
				@Override
				public void onFinish() {
					// A reporting failure is caught and logged so it does not escape the timer
					// callback.
					try {
						isOnStop=true;
						statics.recordGameOnStop("", "", "11", reStartTempTime+"", activity);
					} catch (Exception e) {
						e.printStackTrace();
						out("AddextraInterface>---onStop>---"," 结束挂起事件上报异常。。。。。。");
					}
				}
				@Override
				public void onTick(long millisUntilFinished) {
				}
			};
			timer.start();
		}
	}
	/***更新服务区数据***/
	@Override
	public void submmitChannelData(ChannelBean channelBean) {
		// Stored before the comparison, so pay sees the latest bean even when the zone id has not
		// changed.
		this.channelBean = channelBean;
		// Token, user id, ext info and channel action all come from the shared login result copy,
		// so they reflect the last login that filled it.
		String token=LoginResult.LoginResultCopy.getLoginResultInstance().getToken();
		String userId=LoginResult.LoginResultCopy.getLoginResultInstance().getUserId();
		String extInfo=LoginResult.LoginResultCopy.getLoginResultInstance().getExtInfo();
		String channelAction=LoginResult.LoginResultCopy.getLoginResultInstance().getChannelAction();
		String pubChannelId=UPayGameChannelHelper.getPubChannelId(activity);
		String appId = UPayGameChannelHelper.getAppId(activity);
		String cpId = UPayGameChannelHelper.getCpId(activity);
		LogHelper.out("AddextraInterface------------>submmitChannelData", "游戏的ServerId = "+ channelBean.getZoneId());
		// Reports only on a change. With "-1" stored, zone "5" is reported and stored; a second
		// call with "5" does nothing; after a logout or login action resets the field to "-1", "5"
		// is reported again.
		if(!this.serverId.equals(channelBean.getZoneId())){
			this.serverId = channelBean.getZoneId();
			statics.recordServerId(token, userId, "2", this.serverId, activity);
			// 开启一个异步任务 来上报Serverid 数据
			String url_report = "";
			// Debug mode uses the test base with "upay_sdk/common/reportStatGameServer"; otherwise
			// the online base is used with "common/reportStatGameServer".
			if(UPayGameChannelHelper.getDebugMode(activity)) {
				url_report = UPayGameChannelHelper.getUsdkUrlTest(activity)+"upay_sdk/common/reportStatGameServer";
			} else {
				url_report = UPayGameChannelHelper.getUsdkUrlOnline(activity)+"common/reportStatGameServer";
			}
			try {
				// doInBackground reads these nine arguments by position, so their order must match
				// its indices 0 to 8; the upload runs off the calling thread and its outcome is
				// only logged.
				ConnectServerUtil.getConnectInstance().new TaskForUploadServerId().execute(url_report,userId, token, this.serverId,channelAction,pubChannelId,extInfo,appId,cpId);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}	
	}
	public void setAction(int actionType, String extend) {
		// Codes not listed match no case and have no effect.
		switch (actionType) {
		case ACTION_LOGIN:
			action.setLogIn();
			// Clearing serverId makes the next submmitChannelData report its zone even if it is
			// unchanged.
			serverId="-1";
			break;
		case ACTION_LOGOUT:
			action.setLogOut();
			//注销时服务区编号归成初始值
			serverId="-1";
			break;
		case ACTION_SWITCH:
			action.setSwitch();
			// 无 break，继续执行扩展回调
		case ACTION_EXTEND:
			// Reached by both ACTION_SWITCH and ACTION_EXTEND, so after a switch setExtend
			// receives 10002 as its type; a null extend skips the call.
			if(extend!=null){
				action.setExtend(actionType,extend);
			}
			break;
		case ACTION_EXIT:
			action.setExit();
			break;
		}
	}

	public void setAction(Activity activity,UPayGameAction action) {
		this.action = action;
	}
	@Override
	public void submmitChannelData(ChannelBean channelBean, int action) {
		// The action argument is ignored, so this behaves exactly like the one-argument form.
		submmitChannelData(channelBean);
	}
	/**
	 * 打印日志
	 */
	public void out(Object tag,Object msg){
		LogHelper.out(tag, msg);
	}
	
	public void getGooglePrice(Activity activity, UpayGameGetPrice getPrice,
			ArrayList<String> skuList) {
		
	}
	
}
