/*
 * Delivers the list of prices, as strings, in a single callback.
 */
package com.dalritra.sdk.upay_inland.base.commoncallback;

import java.util.List;

/**
 * 商品定价回调，由游戏实现
 */
public interface UpayGameGetPrice {
	void priceCallBack(List<String> priceList);
}
