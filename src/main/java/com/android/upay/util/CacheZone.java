/*
 * Static, process-wide login state plus the app info JSON returned by init. getInitInfs returns
 * the cached initInfor, and only when it is null parses the string stored under INIT_APP_INFOR;
 * setInitInfs replaces the cache directly. resetInit clears the login fields but leaves initInfor,
 * isLogin and isShowFlaotWindow unchanged.
 */
package com.android.upay.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.upay.bean.ThirdLoginsInfor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheZone
{
	//登陆类型
	public static int loginType = 0;
	
	public static String userName;
	public static String thirdServiceName;
	public static String conversionRatio;
	
	//是否显示悬浮窗口
	public static boolean isShowFlaotWindow = true;
	
	//保存初始化接口返回的appinfo
	public static JSONObject initInfor;
	
	public static ArrayList<ThirdLoginsInfor> thirdInfor;
	
	//是否登陆
	public static boolean isLogin = false;
	

	/**
	 * 得到缓存中的app initInfs信息，
	 * 缓存中的信息为null时，读取手机中存储的appInfor
	 * @return
	 */
	public static JSONObject getInitInfs(Context context)
	{
		if (null == initInfor)
		{
			String initInforStr = UQUtils.getUserInfoForLogin(
					Constants.INIT_APP_INFOR, context);

			if (!TextUtils.isEmpty(initInforStr))
			{
				// If parsing fails, initInfor stays null, so each later call reads and parses the
				// stored string again.
				try
				{
					initInfor = new JSONObject(initInforStr);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return initInfor;
	}
	public static void resetInit()
	{
		loginType = 0;
		userName = null;
		thirdServiceName = null;
		conversionRatio = null;
		thirdInfor = null;
	}
	
	public static void setInitInfs(JSONObject initInfs)
	{
		initInfor = initInfs;
	}

}
