package com.dalritra.sdk.upay_inland.base.upaytopbean;

/**
 * Role and zone details of the current player, filled by the game; every field starts as an empty
 * string, so getters return "" rather than null until set. The fields match
 * com.android.upay.bean.ChannelBean, which reads back the gson JSON stored as user info "extra".
 */
public class ChannelBean {
	public ChannelBean(){
		super();
	}
	private String roleId="";
	private String roleName="";
	private String roleLevel="";
	private String zoneId="";
	private String zoneName="";
	private String balance="";
	private String vip="";
	private String partyName="";

	public String getBalance() {
		return balance;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getVip() {
		return vip;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	
}
