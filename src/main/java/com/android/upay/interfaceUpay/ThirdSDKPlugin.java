/*
 * Forwards achievement, leaderboard, lifecycle, ad and cafe calls by reflection to optional plugin
 * classes named in thirdSDKplugin.properties. initPlugin reads the plugin list through
 * thirdSDKs(), files each name by substring into classMap, sets the matching flags and initializes
 * the union plugin. The Google plugin class and instance are loaded lazily by whichever forwarding
 * method first needs them, and the achievement helpers put an eventType and arguments into one
 * shared map that doEvent hands to the plugin. getInstance must run before initPlugin, which reads
 * the stored activity, and initPlugin must run before the rest, since the flags and classMap are
 * set only there.
 */
package com.android.upay.interfaceUpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.upay.util.LogUtil;
import com.android.upay.util.UQUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdSDKPlugin {
	private static ThirdSDKPlugin thirdSDKPlugin;
	/**
	 * Static, so it holds the activity from the latest getInstance call; thirdSDKs() and
	 * initPlugin read it to load the properties and to initialize the union plugin.
	 */
	private static Activity mActivity;
	private Properties props;
	private ArrayList<String> thirdSDKs;
	/**
	 * The three flags start false and are only ever set true, by initPlugin, so a plugin found
	 * once stays enabled; each forwarding method checks its flag before any reflection.
	 */
	private boolean googleAchievementFlag = false;
	private boolean naverCafe = false;
	private boolean unionPlugin = false;

	private final String GOOGLEPLUSACHIEVEMENT = "GooglePlusAchievement";
	private final String NAVERCAFE = "NaverCafe";
	private final String UNIONPLUGIN = "UnionPlugin";
	/**
	 * Keys are the three name constants above; values are the full class names read from the
	 * properties.
	 */
	private HashMap<String, String> classMap;// 存放制定类与类名

	/**
	 * Created with the public no-argument constructor on first use and reused while it stays
	 * non-null.
	 */
	private Object googleInstance;
	private Object unionPluginInstance;
	private Class<?> googlePlusAchievement;
	private Class<?> unionPluginClass;
	/**
	 * One map shared by all achievement helpers and never cleared: keys from earlier calls stay,
	 * so after submitScore a later showAchievements still carries leaderboardId and score next to
	 * the new eventType.
	 */
	private HashMap<String, Object> hashMap;
	private String TAG = "ThirdSDKPlugin-->";

	private ThirdSDKPlugin(Activity activity) {

	}

	/**
	 * Returns null instead of throwing when the name cannot be loaded.
	 */
	private Class<?> getClazz(String name) {
		Class<?> clazz = null;
		try {
			System.out.println("class 的 name:" + name);
			clazz = Class.forName(name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * Needs a public no-argument constructor; any failure, including a null class, is printed and
	 * yields null.
	 */
	private Object getClazzInstance(Class<?> clazz) {
		Object object = null;
		try {
			object = clazz.getConstructor().newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Later calls with another activity return the same object and keep that activity in mActivity.
	 */
	public static ThirdSDKPlugin getInstance(Activity activity) {
		if (thirdSDKPlugin == null) {
			thirdSDKPlugin = new ThirdSDKPlugin(activity);
		}
		mActivity = activity;
		return thirdSDKPlugin;
	}

	/**
	 * 执行sdk操作
	 * 
	 * @param activity
	 * @param params
	 */
	public void doEvent(Activity activity, HashMap<String, Object> params) {
		// Forwards to the plugin's public initGoogleAchievement(Activity, HashMap); class and
		// instance are reloaded only when one of them is null, and every failure, including a
		// missing class, is printed and dropped, so callers never see an error.
		try {
			if (googleAchievementFlag) {
				if (googlePlusAchievement == null || googleInstance == null) {
					googlePlusAchievement = getClazz(classMap
							.get(GOOGLEPLUSACHIEVEMENT));
					googleInstance = getClazzInstance(googlePlusAchievement);
				}
				Method method = googlePlusAchievement.getMethod(
						"initGoogleAchievement", Activity.class, HashMap.class);
				method.invoke(googleInstance, activity, params);
			}
		} catch (Exception e) {
			System.out
					.println("com.cybelio.googleplus.achievement.GooglePlusAchievement 找不到::"
							+ e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 增加进度值
	 * 
	 * @param activity
	 * @param achievementId
	 * @param incremNum
	 */
	public void incremGoogleAchievement(Activity activity,
			String achievementId, int incremNum) {
		// Example: achievementId a1 and incremNum 5 put eventType incremGoogleAchievement,
		// achievementId a1 and the boxed Integer 5 into the shared map before forwarding.
		if (hashMap == null) {
			hashMap = new HashMap<String, Object>();
		}
		hashMap.put("eventType", "incremGoogleAchievement");
		hashMap.put("achievementId", achievementId);
		hashMap.put("incremNum", incremNum);
		doEvent(activity, hashMap);
	}

	//初始化集合中的sdk叉件
	public void initPlugin(){
		// A null list (no properties or a parse error) leaves classMap null and every flag false,
		// so the other methods do nothing; an empty list still creates an empty classMap.
		thirdSDKs = thirdSDKs();
		if (thirdSDKs != null) {
			classMap = new HashMap<String, String>();
			for (String pluginName : thirdSDKs) {
				System.out.println("集合中获取的pluginName:" + pluginName);
				// Substring match in a fixed order: a name containing both GooglePlusAchievement
				// and NaverCafe counts only as the Google plugin, and a later name for the same
				// key replaces the earlier one in classMap.
				if(pluginName.contains(GOOGLEPLUSACHIEVEMENT)){   //谷歌成就插件
					googleAchievementFlag = true;
					classMap.put(GOOGLEPLUSACHIEVEMENT, pluginName);
				}else if(pluginName.contains(NAVERCAFE)){   //naver cafe 插件
					naverCafe = true;
					classMap.put(NAVERCAFE, pluginName);
				}else if(pluginName.contains(UNIONPLUGIN)){
					unionPlugin = true;
					classMap.put(UNIONPLUGIN, pluginName);
				}
			}
			System.out.println("classMap的最终值:" + classMap.toString());
			System.out.println(TAG+"initPlugin--->");
			LogUtil.showLog(TAG, "initPlugin--->");
			System.out.println("unionPlugin:"+unionPlugin+"--googleAchievementFlag:"+googleAchievementFlag+"--naverCafe:"+naverCafe);
			// Uses the static activity rather than a parameter, so getInstance must have been
			// given a live activity first.
			initUnionAD(mActivity);
		}
	}
	

	public void initUnionAD(Activity activity) {
		try {   
			// Each call loads the class and creates a new instance, replacing any earlier one,
			// then calls its public initsdk(Activity); failures are printed.
			if(classMap!=null&&unionPlugin){
				unionPluginClass = getClazz(classMap.get(UNIONPLUGIN));
				unionPluginInstance = getClazzInstance(unionPluginClass);
				Method method = unionPluginClass.getMethod("initsdk",Activity.class);
				method.invoke(unionPluginInstance, activity);
				System.out.println(TAG+"initUnionAD--->初始化成功");
			}
		} catch (Exception e) {
			System.out.println("union 异常:"+e.toString());
			e.printStackTrace();
		}
	}

	//加载union广告
	public void loadUnionAd(Activity activity) {
		// Calls the public no-argument loadUnionAd on the instance built by initUnionAD, so
		// initUnionAD must have run first.
		try {
			if(classMap!=null&&unionPlugin){
				Method method = unionPluginClass.getMethod("loadUnionAd");
				method.invoke(unionPluginInstance);
				System.out.println(TAG+"showUnionAD--->"+"显示Union广告成功");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same lazy loading as doEvent, but done outside the try, so only the lookup and invocation of
	 * onActivityResult(int, int, Intent) are guarded.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (googleAchievementFlag) {
			if (googlePlusAchievement == null || googleInstance == null) {
				googlePlusAchievement = getClazz(classMap
						.get(GOOGLEPLUSACHIEVEMENT));
				googleInstance = getClazzInstance(googlePlusAchievement);
			}
			try {
				Method method = googlePlusAchievement.getMethod(
						"onActivityResult", int.class, int.class, Intent.class);
				method.invoke(googleInstance, requestCode, resultCode, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onBackPressed() {
		if (googleAchievementFlag) {
			if (googlePlusAchievement == null || googleInstance == null) {
				googlePlusAchievement = getClazz(classMap
						.get(GOOGLEPLUSACHIEVEMENT));
				googleInstance = getClazzInstance(googlePlusAchievement);
			}
			try {
				// A null parameter list makes getMethod find the public no-argument onBackPressed,
				// and invoke with null arguments calls it with none.
				Method method = googlePlusAchievement.getMethod("onBackPressed",
						null);
				method.invoke(googleInstance, null);
				System.out.println("upay onBackPressed");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onDestroy() {
		if (googleAchievementFlag) {
			if (googlePlusAchievement == null || googleInstance == null) {
				googlePlusAchievement = getClazz(classMap
						.get(GOOGLEPLUSACHIEVEMENT));
				googleInstance = getClazzInstance(googlePlusAchievement);
			}
			try {
				Method method = googlePlusAchievement
						.getMethod("onDestroy", null);
				method.invoke(googleInstance, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onStart() {
		if (googleAchievementFlag) {
			if (classMap == null || googlePlusAchievement == null
					|| googleInstance == null) {
				googlePlusAchievement = getClazz(classMap
						.get(GOOGLEPLUSACHIEVEMENT));
				googleInstance = getClazzInstance(googlePlusAchievement);
			}
			try {
				Method method = googlePlusAchievement.getMethod("onStart", null);
				method.invoke(googleInstance, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onStop() {
		if (googleAchievementFlag) {
			if (googlePlusAchievement == null || googleInstance == null) {
				googlePlusAchievement = getClazz(classMap
						.get(GOOGLEPLUSACHIEVEMENT));
				googleInstance = getClazzInstance(googlePlusAchievement);
			}
			try {
				Method method = googlePlusAchievement.getMethod("onStop", null);
				method.invoke(googleInstance, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void openNaverCafe(Activity activity) {
		try {
			if (classMap != null && naverCafe) {
				Class<?> naverCafeAchievement = getClazz(classMap.get(NAVERCAFE));
				Method method = naverCafeAchievement.getMethod("initNaverCafe",
						Activity.class);
				// A null receiver means initNaverCafe must be static; the class is looked up again
				// on every call and no instance is kept.
				method.invoke(null, activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示google成就界面
	 * 
	 * @param activity
	 */
	public void showAchievements(Activity activity) {
		if (hashMap == null) {
			hashMap = new HashMap<String, Object>();
		}
		hashMap.put("eventType", "showAchievements");
		doEvent(activity, hashMap);
	}

	/**
	 * 展示google leader board
	 * 
	 * @param activity
	 * @param leaderboardId
	 */
	public void showLeaderboard(Activity activity, String leaderboardId) {
		if (hashMap == null) {
			hashMap = new HashMap<String, Object>();
		}
		hashMap.put("eventType", "showLeaderboard");
		hashMap.put("leaderboardId", leaderboardId);
		doEvent(activity, hashMap);
	}

	/**
	 * 将数据提交到leader board
	 * 
	 * @param activity
	 * @param leaderboardId
	 * @param score
	 */
	public void submitScore(Activity activity, String leaderboardId, long score) {
		if (hashMap == null) {
			hashMap = new HashMap<String, Object>();
		}
		hashMap.put("eventType", "submitScore");
		hashMap.put("leaderboardId", leaderboardId);
		hashMap.put("score", score);
		doEvent(activity, hashMap);
	}

	// 获取集合中的sdk叉件集合
	public ArrayList<String> thirdSDKs() {
		// Returns null when the properties cannot be loaded or the JSON cannot be read, and an
		// empty list when the ThirdSDKplugin key is missing or empty; loaded properties are
		// cached, a failed load is retried on the next call.
		ArrayList<String> thirdSDKplugins = null;
		try {
			if (props == null)
				props = UQUtils.getProperties(mActivity,
						"thirdSDKplugin.properties");
			System.out.println("thirdSDKplugin: props: " + props);
			if (props == null)
				return null;
			String pluginjson = (String) props.get("ThirdSDKplugin");
			System.out.println(TAG + "thirdSDKplugin.properties::"
					+ pluginjson);
			thirdSDKplugins = new ArrayList<String>();
			if (!TextUtils.isEmpty(pluginjson)) {
				// Expects a JSON array of objects, each with a string pluginName:
				// [{"pluginName":"x.UnionPlugin"}] yields a one-element list, while an element
				// without pluginName throws and the whole result becomes null.
				JSONArray plugins = new JSONArray(pluginjson);
				int length = plugins.length();
				for (int i = 0; i < length; i++) {
					JSONObject jsObj = plugins.getJSONObject(i);
					String pluginName = jsObj.getString("pluginName");
					System.out.println(TAG + "pluginName::" + pluginName);
					thirdSDKplugins.add(pluginName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return thirdSDKplugins;
	}

	/**
	 * google解锁指定成就
	 * 
	 * @param activity
	 * @param achievementId
	 */
	public void unlockGoogleAchievement(Activity activity, String achievementId) {
		if (hashMap == null) {
			hashMap = new HashMap<String, Object>();
		}
		hashMap.put("eventType", "unlockAchievement");
		hashMap.put("achievementId", achievementId);
		doEvent(activity, hashMap);
	}

}
