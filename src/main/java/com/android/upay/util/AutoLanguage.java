/*
 * Chooses a language tag and can force the resource locale, both steered by the uq_auto_language
 * boolean read through CusRes. When it is true, getLanguage maps the default locale's country
 * through languageMap, which init fills from the constructor. When it is false, getLanguage
 * returns the language meta value, and setLanguage switches the context's resources to
 * Locale.TAIWAN.
 */
package com.android.upay.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

public class AutoLanguage
{
	
	public static AutoLanguage instance = null;
	
	private Context context;

	public AutoLanguage(Context context)
	{
		this.context = context;
		init();
	}
	
	/**
	 * 单例
	 * @return
	 */
	public synchronized static AutoLanguage getInstance(Context context)
	{
		// After the first call the stored instance is returned and the context argument is not
		// used.
		if (instance == null)
		{
			instance = new AutoLanguage(context);
		}
		return instance;
	}
	
	/**
	 * 获取当前语言：自动语言模式下按系统国家映射（默认zh），否则读取meta中配置的language
	 * @return
	 */
	public String getLanguage()
	{
		String language = null; 

		Locale locale = Locale.getDefault();
		String country = locale.getCountry();
		// Unmapped countries, such as US or an empty country, give null and fall back to zh; KR
		// gives ko.
		language = languageMap.get(country);
		if (language == null)
		{
			language = "zh";
		}
		
		boolean flagUqLayout = CusRes.getInstance(context).getRestRoolean("uq_auto_language");
		if (!flagUqLayout)
		{
			language = UQUtils.getMeta(context, "language");
		}
		return language;
	}

	/** 国家代码到语言标识的映射 */
	public HashMap<String, String> languageMap;


	public void init()
	{
		languageMap = new HashMap<String, String>();

		languageMap.put(Locale.CHINA.getCountry(), "zh");
		languageMap.put(("TH"), "th");
		languageMap.put(("VN"), "vi");
		languageMap.put(Locale.KOREA.getCountry(), "ko");
		languageMap.put(Locale.TAIWAN.getCountry(), "zh_t");
		languageMap.put(("RU"), "ru");
	}

	/**
	 * 非自动语言模式下强制设置为繁体中文（台湾）
	 */
	public void setLanguage(Context context)
	{
		boolean flagLayout =  CusRes.getInstance(context).getRestRoolean("uq_auto_language");
		if(!flagLayout)
		{
			Resources res = context.getResources(); 
			
			DisplayMetrics dm = res.getDisplayMetrics(); 
			
			Configuration conf = res.getConfiguration(); 
				
			conf.locale = Locale.TAIWAN; 
				
			res.updateConfiguration( conf, dm );  		
		}
	}

}
