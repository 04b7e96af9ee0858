/*
 * Singleton fan-out hub: it builds one UQAdMiddleLayer per configured ad channel by reflection,
 * then relays each SDK call to each of them in list order. The list of instances is the only state
 * the relays read; it is filled by initApplication or, if that never ran, by initUQAdSDK. Each
 * relay method wraps each child call in its own try/catch, so a child that throws is logged and
 * skipped while the rest still receive the call. When the list is null, the relays only log and
 * return.
 */
package com.android.uq.ad.plugin.core.dev;

import android.app.Activity;
import android.content.Context;

import com.android.uq.ad.plugin.core.bean.UQAdInfo;
import com.android.uq.ad.plugin.core.bean.UQEvent;
import com.android.uq.ad.plugin.core.bean.UserInfor;
import com.android.uq.ad.plugin.core.util.Logger;
import com.android.uq.ad.plugin.core.util.UQAdUtils;

import java.util.ArrayList;

public class UQAdDispense {
	
	/**
	 * Eager singleton shared by UQAdSDK; all state below lives on this one object, with no
	 * synchronisation.
	 */
	private static final UQAdDispense instance = new UQAdDispense();
	
	/**
	 * Instances built from adChilds. Null until an init method runs; initApplication replaces the
	 * list, and initUQAdSDK keeps the instances it finds there.
	 */
	private ArrayList<UQAdMiddleLayer> adChildsFroLayer;
	/**
	 * Channel descriptions read from UQAdUtils; only their class names are used here, during
	 * loading.
	 */
	private ArrayList<UQAdInfo> adChilds;
	private UQAdDispense(){
		
	}
	
	public static UQAdDispense getInstance(){
		return instance;
	}

	/**
	 * Logs the product id once, then passes it to each child in list order.
	 */
	public void buy(String productId){
		Logger.d("UQAdDispense>--buy>--:"+productId);
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					 middle.buy(productId);
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--buy>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--buy>--:adChildsFroLayer为null");
		}
	}

	/**
	 * Same relay as the single-argument buy, with amount and currency passed through untouched.
	 */
	public void buy(String productId,double amount,String currency){
		Logger.d("UQAdDispense>--buy>--:"+productId+" amount: "+amount +" currency: "+currency);
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					 middle.buy(productId, amount, currency);
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--buy>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--buy>--:adChildsFroLayer为null");
		}
	}
	
	/**
	 * First-launch marker relayed to each child; the value is not checked or parsed here.
	 */
	public void firstTimeExperience(String value){
		Logger.d("UQAdDispense>--firstTimeExperience: "+value);
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					middle.firstTimeExperience(value);
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--firstTimeExperience>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--firstTimeExperience>--:adChildsFroLayer为null");
		}
	}
	
	/**
	 * Each call rebuilds the list from scratch and drops earlier instances. If UQAdUtils returns
	 * null, the list is still set to an empty one, so a later initUQAdSDK sees a non-null list,
	 * takes its reuse branch and loads nothing.
	 */
	public void initApplication(Context context){
		adChilds = UQAdUtils.getAdChannelChilds(context);
		adChildsFroLayer = new ArrayList<UQAdMiddleLayer>();
		if(adChilds!=null){
			UQAdMiddleLayer middle;
			for(UQAdInfo info:adChilds){
				try {
					// Class.newInstance needs a public no-argument constructor. A class that is
					// missing or cannot be built is logged and skipped, so the list can hold fewer
					// entries than adChilds.
					middle = (UQAdMiddleLayer) Class.forName(info.getAdClassName()).newInstance();
					adChildsFroLayer.add(middle);
				} catch (InstantiationException e) {
					e.printStackTrace();
					Logger.d("程序异常：UQAdDispense>--initApplication>>--:"+e.getMessage());
				} catch (IllegalAccessException e) {
					Logger.d("程序异常：UQAdDispense>--initApplication>>--:"+e.getMessage());
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					Logger.d("程序异常：UQAdDispense>--initApplication>>--:"+e.getMessage());
					e.printStackTrace();
				}
			}
			if(adChildsFroLayer!=null){
				// Runs after the build loop. Each child's initApplication has its own try, so one
				// failing child does not keep the next from starting.
				for(UQAdMiddleLayer middlelayer:adChildsFroLayer){
					try{
						middlelayer.initApplication(context);
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--initApplication>>--:adChilds为null");
		}
	}
	/**
	 * 利用java反射机制加载不同的广告类
	 * @param activity
	 */
	public void initUQAdSDK(Activity activity) {
		// Children created by initApplication are reused, so the application-initialised instances
		// get initUQAdSDK and the lifecycle calls; a new list is built only when none exists.
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					middle.initUQAdSDK(activity);
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
			// Returning here keeps initUQAdSDK from building a second set of instances while any
			// list exists.
			return;
		}
		// Fallback when initApplication never ran: the channel list is read with the Activity as
		// the Context.
		adChilds = UQAdUtils.getAdChannelChilds(activity);
		adChildsFroLayer = new ArrayList<UQAdMiddleLayer>();
		if(adChilds!=null){
			UQAdMiddleLayer middle;
			for(UQAdInfo info:adChilds){
				try {
					// Unlike in initApplication, the child is added before its initUQAdSDK runs,
					// so it stays in the list and receives later calls even if that init throws.
					middle = (UQAdMiddleLayer) Class.forName(info.getAdClassName()).newInstance();
					adChildsFroLayer.add(middle);
					// Any exception from a child's initUQAdSDK is caught below, so the remaining
					// classes are still loaded.
					middle.initUQAdSDK(activity);
				} catch (InstantiationException e) {
					e.printStackTrace();
					Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:"+e.getMessage());
				} catch (IllegalAccessException e) {
					Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:"+e.getMessage());
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:"+e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:"+e.getMessage());
					e.printStackTrace();
				}
				
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--initUQAdSDK>>--:adChilds为null");
		}
	}
	
	/**
	 * The lifecycle relays below share one shape: log begin, call the child, log end. A begin log
	 * with no matching end log points to the child that threw.
	 */
	public void onCreate(Activity activity){
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					Logger.d("UQAdDispense>--onCreate>--:begin");
					middle.onCreate(activity);
					Logger.d("UQAdDispense>--onCreate>--:end");
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--onCreate>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--onCreate>--:adChildsFroLayer为null");
		}
	}
	
	public void onDestroy(Activity activity){
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					Logger.d("UQAdDispense>--onDestroy>--:begin");
					middle.onDestroy(activity);
					Logger.d("UQAdDispense>--onDestroy>--:end");
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--onDestroy>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--onDestroy>--:adChildsFroLayer为null");
		}
	}

	/**
	 * onPause and onResume are abstract in UQAdMiddleLayer, so every child implements them; the
	 * other lifecycle hooks may be empty defaults.
	 */
	public void onPause(Activity activity){
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					Logger.d("UQAdDispense>--onPause>--:begin");
					middle.onPause(activity);
					Logger.d("UQAdDispense>--onPause>--:end");
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--onPause>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--onPause>--:adChildsFroLayer为null");
		}
	}

	public void onResume(Activity activity){
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					Logger.d("UQAdDispense>--onResume>--:begin");
					middle.onResume(activity);
					Logger.d("UQAdDispense>--onResume>--:end");
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--onResume>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--onResume>--:adChildsFroLayer为null");
		}
	}

	public void onStart(Activity activity){
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					Logger.d("UQAdDispense>--onStart>--:begin");
					middle.onStart(activity);
					Logger.d("UQAdDispense>--onStart>--:end");
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--onStart>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--onStart>--:adChildsFroLayer为null");
		}
	}

	public void onStop(Activity activity){
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					Logger.d("UQAdDispense>--onStop>--:begin");
					middle.onStop(activity);
					Logger.d("UQAdDispense>--onStop>--:end");
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--onStop>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--onStop>--:adChildsFroLayer为null");
		}
	}

	/**
	 * The retention count is relayed as the caller's string; no counting happens here.
	 */
	public void retention(String value){
		Logger.d("UQAdDispense>--retention>--:"+value);
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					middle.retention(value);
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--retention>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--retention>--:adChildsFroLayer为null");
		}
	}

	/**
	 * The same UserInfor reference goes to each child in turn.
	 */
	public void setUserInfor(UserInfor userInfor){
		Logger.d("UQAdDispense>--setUserInfor");
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					middle.setUserInfor(userInfor);
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--setUserInfor>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--setUserInfor>--:adChildsFroLayer为null");
		}
	}

	/**
	 * A null event throws at the begin log inside the try, so the failure is logged once per child
	 * and no child receives it.
	 */
	public void trackEvent(UQEvent event){
		if(adChildsFroLayer!=null){
			for(UQAdMiddleLayer middle:adChildsFroLayer){
				try{
					Logger.d("UQAdDispense>--trackEvent>--:begin--"+event.getEventName());
					middle.trackEvent(event);
					Logger.d("UQAdDispense>--trackEvent>--:end--"+event.getEventName());
				}catch(Exception ex){
					Logger.d("程序异常：UQAdDispense>--trackEvent>--:"+ex.getMessage());
					ex.printStackTrace();
				}
			}
		}else{
			Logger.d("程序异常：UQAdDispense>--trackEvent>--:adChildsFroLayer为null");
		}
	}
}
