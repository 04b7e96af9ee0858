package com.android.upay.listener;

import java.util.List;

/**
 * 商品价格回调
 */
public interface PriceCallBack {

	/** 价格列表, null 表示获取失败 */
	void priceCallBack(List<String> prices);
}
