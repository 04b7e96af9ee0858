/*
 * Game-implemented handlers for log-in, log-out, switch, exit and typed extended actions.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 悬浮窗等渠道界面发起的账号动作，由游戏实现
 */
public interface UPayGameAction {
	void setLogIn();

	void setLogOut();

	void setSwitch();

	void setExit();

	void setExtend(int actionType, String extend);
}
