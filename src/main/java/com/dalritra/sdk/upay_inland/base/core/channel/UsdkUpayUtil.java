/*
 * Builds channel login requests: both builders copy app, channel, CP and device ids from
 * UPayGameChannelHelper and third-party fields from the game's request, then add a region code.
 * getRegion derives that code from the default time zone: createGmtOffsetString formats the raw
 * offset as "GMT±hh:mm", getRegion reads the sign and hour digits back and maps the hour to "EN",
 * "EU" or "others".
 */
package com.dalritra.sdk.upay_inland.base.core.channel;

import android.app.Activity;

import com.android.upay.bean.LoginRequest;
import com.dalritra.sdk.upay_inland.base.core.UPayGameChannelHelper;
import com.dalritra.sdk.upay_inland.base.upaytopcore.LogHelper;

import java.util.TimeZone;

public class UsdkUpayUtil {
	/**
	 * Left-pads with zeros up to width characters; for example, width 2 and value 8 give "08",
	 * while a value already that wide is appended unchanged.
	 */
	private static void appendNumber(StringBuilder buffer, int width, int value) {
		String str = Integer.toString(value);
		for (int i = 0; i < width - str.length(); i++) {
			buffer.append('0');
		}
		buffer.append(str);
	}

	/**
	 * 计算指定时区和当前时区相差的毫秒数，再转成字符串比如"GMT+08:00"
	 * 
	 * @param diff
	 *            指定时区和当前时区相差的毫秒数
	 * @param includeGmt
	 *            是否包含"GMT"前缀字符串
	 * @param includeMinuteSeparator
	 *            是否包含分钟部分前的分隔符
	 * @return 返回创建的字符串
	 * 
	 */
	public static String createGmtOffsetString(boolean includeGmt, boolean includeMinuteSeparator,
			int diff) {
		// Integer division drops seconds, and the sign is split off so that / 60 and % 60 stay
		// non-negative; for example, 19,800,000 ms becomes 330 minutes and prints as "+05:30".
		int minutes = diff / (60 * 1000);
		char sign = '+';
		if (minutes < 0) {
			sign = '-';
			minutes = -minutes;
		}
		StringBuilder builder = new StringBuilder(9);
		if (includeGmt) {
			builder.append("GMT");
		}
		builder.append(sign);
		appendNumber(builder, 2, minutes / 60);
		if (includeMinuteSeparator) {
			builder.append(':');
		}
		appendNumber(builder, 2, minutes % 60);
		return builder.toString();
	}

	/**
	 * 获取当前时区，
	 */
	public static String getCurrentTimeZone() {
		java.util.TimeZone tz = java.util.TimeZone.getDefault();
		// The raw offset excludes daylight saving, so a zone's summer shift does not change the
		// result.
		return createGmtOffsetString(true, true, tz.getRawOffset());
	}

	/**
	 * 获取区域
	 */
	protected static String getRegion(Activity context) {
		String tempregion = "USDK**时区    " + getCurrentTimeZone() + "  USDK**时区";
		LogHelper.out("当前时间=", tempregion);
		// Splitting on "GMT" leaves element 1 starting with the offset, such as "+08:00", so its
		// characters 0, 1 and 2 are the sign and the two hour digits.
		String regionString[] = tempregion.split("GMT");
		String area = "others";
		
		int hour = 0;
		String sign = (String) regionString[1].subSequence(0, 1);
		String hourTens = (String) regionString[1].subSequence(1, 2);
		String hourUnits = (String) regionString[1].subSequence(2, 3);
		if (sign.equals("-")) {
			// Parsing the sign together with both digits gives a negative hour; for example, "-05"
			// becomes -5.
			hour = Integer.valueOf(sign + hourTens + hourUnits);
			LogHelper.out("当前时区=", hour);
		}

		if (sign.equals("+")) {
			if (hourTens.equals("0")) {
				hour = Integer.valueOf(hourUnits);

				LogHelper.out("当前时区=", hour);
			}
			// Only hour tens 0 or 1 are handled for '+'; anything else leaves hour at 0, which gives
			// "EU".
			if (hourTens.equals("1")) {
				hour = Integer.valueOf(hourTens + hourUnits);
				LogHelper.out("当前时区=", hour);
			}
		}
		// Minutes are ignored; for example, GMT-05:00 gives -5 and "EN", GMT+01:00 gives 1 and
		// "EU", and GMT+08:00 gives 8 and "others".
		if (hour >= -9 && hour <= -3) {
			area = "EN";
		} else if (hour >= -2 && hour <= 4) {
			area = "EU";
		} else {
			area = "others";
		}

		LogHelper.out("当前时区=", area + ":" + hour);
		return area;
	}

	/**
	 * The game's user type is both sent as-is and used to choose the service name: "0" sets
	 * "Google", "1" sets an empty name, and any other value leaves it unset.
	 */
	protected static LoginRequest getRequestParams(
			Activity activity, com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest gameRequest) {
		String UserType = gameRequest.getUserType();
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setAppId(UPayGameChannelHelper.getAppId(activity));
		loginRequest.setChannelId(UPayGameChannelHelper.getPubChannelId(activity));
		loginRequest.setCpId(UPayGameChannelHelper.getCpId(activity));
		loginRequest.setDeviceId(UPayGameChannelHelper.getDeviceCode(activity));
		loginRequest.setThirdAccessToken(gameRequest.getThirdAccessToken());
		loginRequest.setThirdNickName(gameRequest.getThirdNickName());
		loginRequest.setThirdUserId(gameRequest.getThirdUserId());
		loginRequest.setUserType(UserType);
		loginRequest.setClientId(gameRequest.getClientId());
		loginRequest.setClientSecret(gameRequest.getClientSecret());
		loginRequest.setRegion(getRegion(activity));
		if (UserType.equals("0")) {
			loginRequest.setThirdServiceName("Google");
		}
		if (UserType.equals("1")) {
			loginRequest.setThirdServiceName("");
		}
		return loginRequest;
	}

	/**
	 * Fills the same fields as getRequestParams, but the service name is "Google" whatever the
	 * user type.
	 */
	protected static LoginRequest getRequestParamsForVistorBind2GP(
			Activity activity, com.dalritra.sdk.upay_inland.base.upaytopbean.LoginRequest gameRequest) {
		String UserType = gameRequest.getUserType();
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setAppId(UPayGameChannelHelper.getAppId(activity));
		loginRequest.setChannelId(UPayGameChannelHelper.getPubChannelId(activity));
		loginRequest.setCpId(UPayGameChannelHelper.getCpId(activity));
		loginRequest.setDeviceId(UPayGameChannelHelper.getDeviceCode(activity));
		loginRequest.setThirdAccessToken(gameRequest.getThirdAccessToken());
		loginRequest.setThirdNickName(gameRequest.getThirdNickName());
		loginRequest.setThirdUserId(gameRequest.getThirdUserId());
		loginRequest.setUserType(UserType);
		loginRequest.setClientId(gameRequest.getClientId());
		loginRequest.setClientSecret(gameRequest.getClientSecret());
		loginRequest.setRegion(getRegion(activity));
		loginRequest.setThirdServiceName("Google");
		return loginRequest;
	}

}
