/*
 * Reports the outcome of a download, success or failure, with no details.
 */
package com.android.upay.listener;

/**
 * 下载结果回调
 */
public interface CusLoadListener {

	void loadSuccess();

	void loadFail();
}
