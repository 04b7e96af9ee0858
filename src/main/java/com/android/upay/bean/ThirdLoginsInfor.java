package com.android.upay.bean;

/**
 * One third-party login entry of thirdLogins.properties.
 */
public class ThirdLoginsInfor {
	/** drawable 名称 */
	public String icon;
	/** 第三方登录 Activity 的类名 */
	public String loginClass;
}
