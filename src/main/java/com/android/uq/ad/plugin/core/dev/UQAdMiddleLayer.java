/*
 * Base class each ad channel extends to receive the calls UQAdDispense relays. Most hooks default
 * to doing nothing, so a channel overrides only what it supports.
 */
package com.android.uq.ad.plugin.core.dev;

import android.app.Activity;
import android.content.Context;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.bean.UserInfor;

public abstract class UQAdMiddleLayer {
	
	public void initApplication(Context context){
		
	}
	
	/**
	 * Along with onPause and onResume, the only methods a channel must implement.
	 */
	public abstract void initUQAdSDK(Activity activity);
	
	public void onCreate(Activity activity){
		
	}
	
	public void onDestroy(Activity activity){
		
	}
	
	public abstract void onPause(Activity activity);
	
	public abstract void onResume(Activity activity);
	
	public void onStart(Activity activity){
		
	}
	
	public void onStop(Activity activity){
		
	}

	public void firstTimeExperience(String value){
		
	}

	public void retention(String value){
		
	}

	public void buy(String productId){
		
	}

	public void buy(String productId, double amount, String currency){
		
	}

	public void trackEvent(UQEvent event){
		
	}

	public void setUserInfor(UserInfor userInfo){
		
	}
}
