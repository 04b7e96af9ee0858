/*
 * Bridges the UQ ad middle layer to the Adjust SDK: initApplication configures and starts Adjust
 * once at application start, and a lifecycle callback then reports every activity's resume and
 * pause to Adjust. initUQAdSDK stores the activity that trackEvent later uses to look up event
 * tokens, so it must run before any event is tracked. The per-activity lifecycle overrides only
 * log, because the registered callback already covers Adjust's resume and pause.
 */
package com.android.adjust.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;

public class UQAdJust extends UQAdMiddleLayer {

	private Activity activity;

	/**
	 * Registered once in initApplication so that Adjust.onResume and Adjust.onPause fire for every
	 * activity of the app, not just the one passed to this layer. The other callbacks do nothing.
	 */
	private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
		@Override public void onActivityResumed(Activity activity) { Adjust.onResume(); }
		@Override public void onActivityPaused(Activity activity) { Adjust.onPause(); }
		@Override public void onActivityStopped(Activity activity) { }
		@Override public void onActivityStarted(Activity activity) { }
		@Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
		@Override public void onActivityDestroyed(Activity activity) { }
		@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
	}

	@Override
	public void initApplication(Context application) {
		Logger.d("UQAdJust>---initApplication>---activity="+application);
		// The app token comes from a meta-data entry keyed UQ_AD_Adjust_APP_TOKEN, and the cast
		// requires that entry to be a string.
		String appToken = (String) UQAdUtils.getMetas(application, "UQ_AD_Adjust_APP_TOKEN");
		Logger.d("UQAdJust>---initApplication>---appToken="+appToken);
		boolean uqAdDebugMode = UQAdUtils.getUQAdDebugMode(application);
		Logger.d("UQAdJust>---initApplication>---uqAdDebugMode="+uqAdDebugMode);
		// Debug mode true selects the sandbox environment; false selects production.
		String environment = uqAdDebugMode ?  AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

		AdjustConfig config = new AdjustConfig(application, appToken, environment);
		config.setLogLevel(LogLevel.VERBOSE);
		config.setSendInBackground(true);
		// The context passed in must be an Application, because the next line casts it to one to
		// register the lifecycle callbacks.
		Adjust.onCreate(config);
		((Application) application).registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
		Logger.d("UQAdJust>---initApplication>---initOK");

	}

	@Override
	public void initUQAdSDK(Activity activity) {
		this.activity=activity;
	}

	@Override
	public void onCreate(Activity activity) {
		Logger.d("UQAdJust>---onCreate>---run暂时无业务逻辑");
	}
	
	@Override
	public void onPause(Activity activity) {
		Logger.d("UQAdJust>---onPause>---run");
	}

	@Override
	public void onResume(Activity activity) {
		Logger.d("UQAdJust>---onResume>---run");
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
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		Logger.d("UQAdJust>---onDestroy>---run暂时无业务逻辑");
	}
	
	@Override
	public void trackEvent(UQEvent uqEvent) {
		Logger.d("UQAdJust>---trackEvent>---context="+activity);
		// Events with these two names are dropped and never reach Adjust.
		if (uqEvent.getEventName().equals("UQ_PARTY_NO_LOGIN_EVENT")
				|| uqEvent.getEventName().equals("UQ_PARTY_NO_REGISTER_EVENT")) {
			return;
		}
		//获取EventName
		String eventToken = (String) UQAdUtils.getMetas(activity, uqEvent.getEventName());
		Logger.d("UQAdJust>---trackEvent>---eventName="+eventToken);
		Logger.d("UQAdJust>---trackEvent>---amoutn="+uqEvent.getAmount());
		Logger.d("UQAdJust>---trackEvent>---currency="+uqEvent.getCurrency());
		// The Adjust event token is the meta-data value stored under the event's own name, read
		// through the activity saved by initUQAdSDK.
		AdjustEvent event = new AdjustEvent(eventToken);
		// Revenue is attached only when both amount and currency are non-empty. For amount "0.99"
		// and currency "USD" the event carries 0.99 USD. A non-numeric amount makes Double.valueOf
		// throw NumberFormatException before the event is sent.
		if (!TextUtils.isEmpty(uqEvent.getAmount()) && !TextUtils.isEmpty(uqEvent.getCurrency())) {
			event.setRevenue(Double.valueOf(uqEvent.getAmount()), uqEvent.getCurrency());
		}
		Adjust.trackEvent(event);
	}
	
}
