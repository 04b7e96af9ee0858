/*
 * Static entry point that forwards each call unchanged to the UQAdDispense singleton, which fans
 * it out to every loaded child. Call initApplication with a Context first, then initUQAdSDK with
 * the Activity, then the lifecycle and tracking methods. Calls made before either init only log
 * that no children exist.
 */
package com.android.uq.ad.plugin.core;

import android.app.Activity;
import android.content.Context;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.bean.UserInfor;
import com.android.uq.ad.plugin.core.dev.UQAdDispense;

public class UQAdSDK {
	
	/**
	 * Created eagerly, so getInstance never returns null and needs no locking.
	 */
	private static final UQAdSDK instance = new UQAdSDK();
	
	private UQAdSDK(){
		
	}
	/**
	 * 获得实例句柄
	 */
	public static UQAdSDK getInstance(){
		return instance;
	}
	/**
	 * 初始化Application
	 * @param context
	 */
	public static void initApplication(Context context){
		// Static, unlike the other methods, so it can run from an Application before any Activity
		// exists.
		UQAdDispense.getInstance().initApplication(context);
	}
	/**
	 * 初始化SDK
	 * @param activity
	 */
	public void initUQAdSDK(Activity activity){
		// Reuses the children built by initApplication if that ran; otherwise it loads them here
		// from this Activity.
		UQAdDispense.getInstance().initUQAdSDK(activity);
	}
	/**
	 * 对应activity中相应的生命周期函数
	 * @param activity
	 */
	public void onCreate(Activity activity){
		UQAdDispense.getInstance().onCreate(activity);
	}
	public void onDestroy(Activity activity){
		UQAdDispense.getInstance().onDestroy(activity);
	}
	public void onPause(Activity activity){
		UQAdDispense.getInstance().onPause(activity);
	}
	public void onResume(Activity activity){
		UQAdDispense.getInstance().onResume(activity);
	}
	public void onStart(Activity activity){
		UQAdDispense.getInstance().onStart(activity);
	}
	public void onStop(Activity activity){
		UQAdDispense.getInstance().onStop(activity);
	}
	/**
	 * 首次打开游戏时调用
	 * @param value
	 */
	public void firstTimeExperience(String value){
		UQAdDispense.getInstance().firstTimeExperience(value);
	}
	/**
	 * 留存次数,记录当前玩家是第几个留存
	 * @param value
	 */
	public void retention(String value){
		UQAdDispense.getInstance().retention(value);
	}
	/**
	 * 设置玩家信息
	 * @param infor
	 */
	public void setUserInfor(UserInfor infor){
		UQAdDispense.getInstance().setUserInfor(infor);
	}
	/**
	 * 购买跟踪
	 * @param productId
	 */
	public void buy(String productId){
		UQAdDispense.getInstance().buy(productId);
	}
	/**
	 * 购买跟踪后结果
	 * @param productId
	 * @param amount
	 * @param currency
	 */
	public void buy(String productId,double amount,String currency){
		// The amount is a double here but a String inside UQEvent.
		UQAdDispense.getInstance().buy(productId, amount, currency);
	}
	/**
	 * 事件跟踪
	 * @param event
	 */
	public void trackEvent(UQEvent event){
		UQAdDispense.getInstance().trackEvent(event);
	}
}
