package com.android.uq.ad.plugin.core.bean;

/**
 * 玩家信息, handed as-is to every ad child; no child reads it yet.
 */
public class UserInfor {
	public String roleId = "";
	public String roleName = "";
	public String roleLevel = "";
	public String zoneId = "";
	public String zoneName = "";
}
