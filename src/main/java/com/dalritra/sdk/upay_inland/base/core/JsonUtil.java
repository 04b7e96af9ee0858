package com.dalritra.sdk.upay_inland.base.core;

import com.google.gson.Gson;

/**
 * JSON 工具类
 */
public class JsonUtil {
	/**
	 * Serializes only the fields of declaredType, so fields a subclass adds (such as UserOrder's RSA
	 * keys) are left out.
	 */
	public static String toJson(Object src, Class<?> declaredType) {
		// A new default Gson on each call, so null fields are omitted.
		return new Gson().toJson(src, declaredType);
	}
}
