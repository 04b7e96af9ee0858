package com.dalritra.sdk.upay_inland.base.commoncallback;

/**
 * 版本更新回调，由游戏实现
 */
public interface UPayGameUpdate {
}
