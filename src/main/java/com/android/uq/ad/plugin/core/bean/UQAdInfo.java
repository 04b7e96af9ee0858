/*
 * Holds one ad channel entry: the fully qualified class name that UQAdDispense instantiates by
 * reflection, plus a short name.
 */
package com.android.uq.ad.plugin.core.bean;

/**
 * 广告渠道描述信息 类名 简称
 */
public class UQAdInfo {

	private String adClassName;
	private String adSimpleName;
	public String getAdClassName() {
		return adClassName;
	}
	public String getAdSimpleName() {
		return adSimpleName;
	}
	public void setAdClassName(String adClassName) {
		this.adClassName = adClassName;
	}
	public void setAdSimpleName(String adSimpleName) {
		this.adSimpleName = adSimpleName;
	}
}
