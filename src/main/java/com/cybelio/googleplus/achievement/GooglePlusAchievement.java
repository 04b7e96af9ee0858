/*
 * Drives Google Play Games achievement and leaderboard actions for a host activity over one shared
 * connection. A caller gets the singleton and passes the activity and a request map to
 * initGoogleAchievement. That call shows a progress dialog, builds the static GoogleApiClient on
 * first use and connects it. Once connected, doEvent reads "eventType" from the map and runs the
 * matching unlock, increment, score submit or screen launch. A connection failure starts one
 * sign-in resolution, whose result must be forwarded through onActivityResult, which reconnects on
 * success; the host activity also forwards onBackPressed and onStop/onDestroy here.
 */
package com.cybelio.googleplus.achievement;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.upay.widget.UPayProgressDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.cybelio.googleplus.achievement.basegameutils.BaseGameUtils;

import java.util.HashMap;

public class GooglePlusAchievement implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**使用google api相关*/
	public static GoogleApiClient mGoogleApiClient;
	/**
	 * Set while a sign-in resolution is in flight so repeated failure callbacks do not launch a
	 * second one; cleared when its result reaches onActivityResult or when resolution could not
	 * start.
	 */
	private boolean mResolvingConnectionFailure = false;
	/**
	 * True until the first connection failure, which lets exactly one automatic sign-in attempt
	 * happen without a user click.
	 */
	private boolean mAutoStartSignInflow = true;
	private boolean mSignInClicked = false;
	private ProgressDialog proDialog;
	private static GooglePlusAchievement achievement;
	private String Tag = "GooglePlusAchievement--->";
	private Activity mActivity;
	/**
	 * Request parameters read by doEvent; its keys and value types must match what the chosen
	 * eventType branch casts to.
	 */
	private HashMap<String, Object> mHashmap;
	/**
	 * Request codes passed to startActivityForResult; only RC_SIGN_IN is checked in
	 * onActivityResult, and the others just tag the launched screens.
	 */
	private static int REQUEST_ACHIEVEMENTS = 5001;
	private int REQUEST_LEADERBOARD = 5002;
	private static int RC_SIGN_IN = 9001;
	public void showProDialog(Activity mainActivity) {
		proDialog = showUpayDialog(new UPayProgressDialog(mainActivity));
	}
	public void dismissMyDialog() {
		if (proDialog != null) {
			proDialog.dismiss();
		}
	}
	/**
	 * Cancelable with the back key but not by tapping outside, so the user can still leave while a
	 * connection hangs.
	 */
	public UPayProgressDialog showUpayDialog(UPayProgressDialog dialog) {
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	/**
	 * Lazily creates one shared instance; later calls return the same object, whose activity and
	 * map are replaced by each initGoogleAchievement.
	 */
	public static GooglePlusAchievement getInstance(){
		if (achievement == null) {
			achievement = new GooglePlusAchievement();
		}
		return achievement;
	}
	/**
	 * 初始化
	 * @param mActivity
	 * @param mHashmap
	 */
	
	public void initGoogleAchievement(Activity mActivity,HashMap<String, Object> mHashmap){
		this.mActivity = mActivity;
		this.mHashmap = mHashmap;
		Log.d(Tag, "oncreate");
		// The dialog is shown before connecting, as doEvent runs at once when already connected;
		// doEvent and onStop dismiss it.
		showProDialog(this.mActivity);//显示进度条
		initmGoogleApiClient();
	}
	/**
	 * 这个方法放到activity的onActivityResult中
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.d(Tag, "onActivityResult--->requestCode:"+requestCode+"resultCode"+resultCode);
		// Before initGoogleAchievement has run, the client is null and every result is ignored.
		if (mGoogleApiClient==null) {
			return;
		}
		// Only the sign-in result is handled. Both flags are reset so a later failure may resolve
		// again, and on RESULT_OK connect() is retried, which ends in onConnected and doEvent; any
		// other result shows the failure dialog.
		if (requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				// sign-in failed: show an error dialog
				BaseGameUtils.showActivityResultError(mActivity,
						requestCode, resultCode, "signin_failure");
			}
		}
	}
	/**
	 * 这个方法放到activity的onBackPressed中
	 */
	public void onBackPressed() {
		Log.d(Tag, "onBackPressed--->");
		// Back only closes the progress dialog; the connection and the pending request are left as
		// they are.
		dismissMyDialog();
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		System.out.println("mGoogleApiClient onConnected   onConnected连接成功");
		Log.d(Tag, "mGoogleApiClient onConnected--->");
		// Runs the stored request; this is the path taken when the client was not yet connected at
		// init time.
		doEvent();
	}
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(Tag, "onConnectionFailed-->"+connectionResult.getErrorCode()+"---"+connectionResult.toString());
		if (mResolvingConnectionFailure) {
			// already resolving
			return;
		}
		// Resolution is tried only for the first automatic failure or when mSignInClicked is set;
		// later failures just log. resolveConnectionFailure starts the sign-in flow under
		// RC_SIGN_IN, and if it returns false the flag is cleared so a future failure can try
		// again.
		if (mSignInClicked || mAutoStartSignInflow) {
			mAutoStartSignInflow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;
			boolean isSuccess = BaseGameUtils.resolveConnectionFailure(mActivity,
					mGoogleApiClient, connectionResult,
					RC_SIGN_IN, "signin_other_error");
				if (!isSuccess) {
					mResolvingConnectionFailure = false;
				}
			
		}
	}
	/**
	 * 初始化事件处理函数 
	 */
	
	
	 public void doEvent() {
		 dismissMyDialog();
		 // A missing or unknown eventType matches no branch and only closes the dialog.
		 String eventType = (String) mHashmap.get("eventType");
		 //找到eventType
		 Log.d(Tag, "mGoogleApiClient onConnected eventType:  "+eventType);
		 if("unlockAchievement".equals(eventType)){//解锁成就
			 String achievementId = (String) mHashmap.get("achievementId");
			 System.out.println("achievement id:"+achievementId);
			 Log.d(Tag, "achievements id:"+achievementId);
			 unlockGoogleAchievement(achievementId);
		 }else if("showAchievements".equals(eventType)){//显示成就列表
			 showAchievements();
		 }else if("incremGoogleAchievement".equals(eventType)){//增量解锁成就
			 String achievementId = (String) mHashmap.get("achievementId");
			 // The map must hold an Integer under "incremNum" and a Long under "score"; a missing
			 // key or another boxed type throws here on cast or unboxing.
			 int incremNum = (Integer) mHashmap.get("incremNum");
			 Log.d(Tag, "achievements--->"+achievementId);
			 Log.d(Tag, "incremNum--->"+incremNum);
			 incremGoogleAchievement(achievementId, incremNum);
		 }else if("submitScore".equals(eventType)){//提交分数到排行榜
			 String leaderboardId = (String) mHashmap.get("leaderboardId");
			 long score = (Long) mHashmap.get("score");
			 submitScore(leaderboardId, score);
		 }else if("showLeaderboard".equals(eventType)){//显示排行榜
			 String leaderboardId = (String) mHashmap.get("leaderboardId");
			 showLeaderboard(leaderboardId);
		 }
		 dismissMyDialog();//关闭进度条
	}
	    /**
	     * 解锁成就
	     * @param achievementId
	     */
	    public void unlockGoogleAchievement(String achievementId) {
	    	Log.d(Tag, "unlockGoogleAchievement achievementId:"+achievementId);
			// Each Games call is guarded by the connected check and is skipped silently otherwise,
			// with no queueing or retry.
			if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
				Games.Achievements.unlock(mGoogleApiClient, achievementId);
			}
			Log.d(Tag, "unlockGoogleAchievement------------------");
		}
	    /**
	     * 增量解锁成就
	     * @param achievementId
	     * @param incremNum
	     */
	    private void incremGoogleAchievement(String achievementId,int incremNum){
			if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
				Games.Achievements.increment(mGoogleApiClient,achievementId,incremNum);
			}
	    }
	    /**
	     * 提交得分的排行榜
	     * @param leaderboardId
	     * @param score
	     */
	    public void submitScore(String leaderboardId,long score) {
	    	Log.d(Tag, "submitScore---leaderboardId---"+leaderboardId+"-----score-----"+score);
			if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
				Games.Leaderboards.submitScore(mGoogleApiClient,leaderboardId, score);
			}
		}
	    /**
	     * 显示排行榜列表
	     * @param leaderboardId
	     */
	    public void showLeaderboard(String leaderboardId) {
	    	Log.d(Tag, "showLeaderboard---leaderboardId---"+leaderboardId);
			if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
				Log.d(Tag, "showLeaderboard2---leaderboardId2---"+leaderboardId);
				// The leaderboard and achievement screens are launched from the stored activity;
				// their results reach onActivityResult but are not acted on there.
				mActivity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(
								mGoogleApiClient, leaderboardId),
						REQUEST_LEADERBOARD);
			}
		}
	    /** 
	     * 显示成就列表
	     */
	    public void showAchievements() {
	    	System.out.println("showAchievements 被执行了");
	    	Log.d(Tag, "showAchievements 被执行了");
	    	Log.d(Tag, "showAchievements mGoogleApiClient 的值="+mGoogleApiClient);
	    	Log.d(Tag, "showAchievements mGoogleApiClient isConnected 的值="+(mGoogleApiClient != null && mGoogleApiClient.isConnected()));
			if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
				mActivity.startActivityForResult(
						Games.Achievements.getAchievementsIntent(mGoogleApiClient),
						REQUEST_ACHIEVEMENTS);
				Log.d(Tag, "showAchievements------------------");
			}
		}
	public void onStart() {
		Log.d(Tag, "onStart------------------");
	}
	/**
	 * 断开和google的连接
	 */
	
	public void	onStop(){
		// Disconnecting keeps the static client, so the next initGoogleAchievement reconnects it
		// instead of building a new one.
		if (mGoogleApiClient!=null) {
			mGoogleApiClient.disconnect();
			Log.d(Tag, "onStop------------------");
			dismissMyDialog();
		}
	}
	public void onDestroy(){
		Log.d(Tag, "onStop------------------");
		if (mGoogleApiClient!=null) {
			mGoogleApiClient.disconnect();
			Log.d(Tag, "onStop------------------");
			dismissMyDialog();
		}
	}
	
	/**
	 * 初始化GoogleApiClient,设置里面的api
	 */
	private void initmGoogleApiClient(){
		// Listeners are registered only when the client is first built, so callbacks always go to
		// that first instance, which is the singleton when getInstance is used.
		if (mGoogleApiClient==null) {
			mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
			.addConnectionCallbacks(this)
			.addOnConnectionFailedListener(this).addApi(Games.API)
			.addScope(Games.SCOPE_GAMES).build();
			Log.d(Tag, "initmGoogleApiClient------------------");
		}
	    // connect() returns before the connection is made, so after a fresh connect doEvent waits
	    // for onConnected; only an already connected client runs doEvent here directly.
	    if( !mGoogleApiClient.isConnected() ){
	    	 mGoogleApiClient.connect();
	    }
	    if (null != mGoogleApiClient && mGoogleApiClient.isConnected()) {
	    	doEvent();
		}
	}
	/**
	 *重新连接
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(Tag, "onConnectionSuspended--->");
		// A successful reconnect calls onConnected and so runs doEvent again with the same map.
		if (mGoogleApiClient!=null) {
			mGoogleApiClient.connect();
		}
	}
}
