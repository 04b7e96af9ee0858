/*
 * Reports whether initialization succeeded or failed; neither method carries any detail.
 */
package com.android.upay.listener;

/**
 * 初始化结果回调
 */
public interface InitCallback {

	void onInitSuccess();

	void onInitFailed();
}
