/*
 * Test version of the ad middle layer that posts a short toast naming each lifecycle callback and
 * tracked event. initUQAdSDK stores the activity and creates the Handler that every other method
 * posts to, so it must run first; until then the handler field is null.
 */
package com.android.uq.ad.plugin.core.dev.test;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.dev.UQAdMiddleLayer;
import com.android.uq.ad.plugin.params.UQAdConstantValue;

public class UQTest extends UQAdMiddleLayer{

	private Activity activity;
	private Handler handler;
	@Override
	public void initUQAdSDK(final Activity activity) {
		this.activity=activity;
		// The no-argument Handler binds to the looper of the calling thread, so that thread needs
		// a looper, and every toast later runs on it.
		handler=new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "广告：initUQAdSDK-->run", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onCreate(final Activity activity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "广告：onCreate-->run", Toast.LENGTH_SHORT).show();

			}
		});

	}

	@Override
	public void onDestroy(final Activity activity) {
		// Only onDestroy, onStart, onStop and trackEvent call the superclass version before
		// posting; the other overrides replace it entirely.
		super.onDestroy(activity);
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "广告：onDestroy-->run", Toast.LENGTH_SHORT).show();

			}
		});

	}

	@Override
	public void onPause(final Activity activity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "广告：onPause-->run", Toast.LENGTH_SHORT).show();

			}
		});


	}

	@Override
	public void onResume(final Activity activity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "广告：onResume-->run", Toast.LENGTH_SHORT).show();

			}
		});


	}

	@Override
	public void onStart(final Activity activity) {
		super.onStart(activity);
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "广告：onStart-->run", Toast.LENGTH_SHORT).show();

			}
		});

		
	}

	@Override
	public void onStop(final Activity activity) {
		super.onStop(activity);
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "广告：onStop-->run", Toast.LENGTH_SHORT).show();
			}
		});

	}


	@Override
	public void trackEvent(final UQEvent event) {
		super.trackEvent(event);
		// The name is read here but compared later on the handler thread, so a null name would
		// throw inside run rather than here.
		final String name = event.getEventName();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only the four UQ_AD_* names get their own toast; any other name, including the
				// UQ_PARTY_* ones, gets the parameter-error toast, shown on the activity stored by
				// initUQAdSDK.
				if(name.equals(UQAdConstantValue.UQ_AD_LOGIN_EVENT)){
					Toast.makeText(activity, "广告：trackEvent-->run:登陆事件", Toast.LENGTH_SHORT).show();
				}else if(name.equals(UQAdConstantValue.UQ_AD_New_USER_GUIDE_EVENT)){
					Toast.makeText(activity, "广告：trackEvent-->run:新手引导事件", Toast.LENGTH_SHORT).show();
				}else if(name.equals(UQAdConstantValue.UQ_AD_PAY_EVENT)){
					Toast.makeText(activity, "广告：trackEvent-->run:支付事件", Toast.LENGTH_SHORT).show();
				}else if(name.equals(UQAdConstantValue.UQ_AD_REGISTER_EVENT)){
					Toast.makeText(activity, "广告：trackEvent-->run:注册事件", Toast.LENGTH_SHORT).show();
				}else{
					Toast
							.makeText(activity, "广告：trackEvent-->run:参数异常", Toast.LENGTH_SHORT).show();
				}
			}
		});


	}

}
