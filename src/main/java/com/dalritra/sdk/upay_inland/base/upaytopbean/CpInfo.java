package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * CP information handed to the three-argument initActivity; no channel reads any of it yet.
 */
public class CpInfo {
	/**
	 * Holds no data; only its type selects the three-argument initActivity.
	 */
	public CpInfo() {
		super();
	}
}
