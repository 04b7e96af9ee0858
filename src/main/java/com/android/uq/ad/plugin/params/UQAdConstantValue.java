package com.android.uq.ad.plugin.params;

/**
 *            *****1、事件传输区*****
 */



public class UQAdConstantValue {


	/** 1、1、UQ中）登陆事件，类型为String：UQ_AD_LOGIN_EVENT */
	public static final String UQ_AD_LOGIN_EVENT = "UQ_AD_LOGIN_EVENT";
	/** 1、2、UQ中）新手引导事件，类型为String：UQ_AD_New_USER_GUIDE_EVENT */
	public static final String UQ_AD_New_USER_GUIDE_EVENT = "UQ_AD_New_USER_GUIDE_EVENT";
	/** 1、3、UQ中）支付事件，类型为String：UQ_AD_PAY_EVENT */
	public static final String UQ_AD_PAY_EVENT = "UQ_AD_PAY_EVENT";
	/** 1、4、UQ中）注册事件，类型为String：UQ_AD_REGISTER_EVENT */
	public static final String UQ_AD_REGISTER_EVENT = "UQ_AD_REGISTER_EVENT";

	/** 1、5、友盟）登陆事件，类型为String：UQ_PARTY_LOGIN_EVENT */
	public static final String UQ_PARTY_LOGIN_EVENT = "UQ_PARTY_LOGIN_EVENT";
	/** 1、6、友盟）非登陆事件，类型为String：UQ_PARTY_NO_LOGIN_EVENT */
	public static final String UQ_PARTY_NO_LOGIN_EVENT = "UQ_PARTY_NO_LOGIN_EVENT";
	/** 1、7、友盟）注册事件，类型为String：UQ_PARTY_REGISTER_EVENT */
	public static final String UQ_PARTY_REGISTER_EVENT = "UQ_PARTY_REGISTER_EVENT";
	/** 1、8、友盟）非注册事件，类型为String：UQ_PARTY_NO_REGISTER_EVENT */
	public static final String UQ_PARTY_NO_REGISTER_EVENT = "UQ_PARTY_NO_REGISTER_EVENT";
	/** 1、9、友盟）新手事件，类型为String：UQ_PARTY_New_USER_GUIDE_EVENT */
	public static final String UQ_PARTY_New_USER_GUIDE_EVENT = "UQ_PARTY_New_USER_GUIDE_EVENT";

	/*
	 *
	 *            *****2、货币说明区*****
	 */

	/** 2、1、美元 = "USD" */
	public static final String UnitedStates = "USD";
	/** 2、2、人民币 = "CNY" */
	public static final String China = "CNY";
	/** 2、3、韩元 = "KRW" */
	public static final String SouthKorean = "KRW";
	/** 2、4、新台币 = "TWD" */
	public static final String Taiwan = "TWD";
	/** 2、5、泰铢 = "THB" */
	public static final String Thailand = "THB";
	/** 2、6、菲律宾比索 = "PHP" */
	public static final String Philippines = "PHP";
	/** 2、7、俄罗斯卢布="RUB" */
	public static final String Russian="RUB";



}
