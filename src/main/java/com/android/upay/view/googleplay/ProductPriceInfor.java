/*
 * Fetches product details for a list of product ids through the billing helper and returns them to
 * a PriceCallBack. init stores the arguments and starts setup. When setup succeeds, the setup
 * listener runs a details query for the same ids, and the query listener collects each found
 * SkuDetails as a string. A failed setup or a failed query calls back with null instead of a list.
 */
package com.android.upay.view.googleplay;

import android.app.Activity;

import com.android.upay.listener.PriceCallBack;
import com.android.upay.util.UQUtils;
import com.android.upay.view.googleplay.util.IabHelper;
import com.android.upay.view.googleplay.util.IabResult;
import com.android.upay.view.googleplay.util.Inventory;
import com.android.upay.view.googleplay.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class ProductPriceInfor {
    public Activity activity;
    public IabHelper helper;
    public List<String> productIds;
    public PriceCallBack priceBack;
    /**
     * productIds is kept by reference and read again when the query finishes.
     */
    public void init(Activity context, PriceCallBack priceCallBack, List<String> productIds){
        this.activity = context;
        this.priceBack = priceCallBack;
        this.productIds = productIds;
        String base64PublicKey =  UQUtils.getMeta(activity, "com.uq.googlePublicKey");
        System.out.println("ProductPriceInfor googlePublicKey:"+base64PublicKey);
        helper = new IabHelper(activity, base64PublicKey);
        helper.enableDebugLogging(true);
        helper.startSetup(stepListener);
        System.out.println("ProductPriceInfor init");
    }
    public void getPriceInfor(){
        
    }
  

    IabHelper.OnIabSetupFinishedListener stepListener = new IabHelper.OnIabSetupFinishedListener() {

        @Override
        public void onIabSetupFinished(IabResult result) {
            if (!result.isSuccess()) {
                priceBack.priceCallBack(null);
            } else {
                if (helper == null) {
                    priceBack.priceCallBack(null);
                } else{
                    try {
                        // productIds is passed for both id-list arguments; an async call already
                        // in progress is only logged, and no callback follows.
                        helper.queryInventoryAsync(true, productIds, productIds, queryFinishListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    
    IabHelper.QueryInventoryFinishedListener queryFinishListener = new IabHelper.QueryInventoryFinishedListener() {
        
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (helper == null) {
                priceBack.priceCallBack(null);
            } else{
                if (result.isFailure()) {
                    priceBack.priceCallBack(null);
                }else{
                    // Ids without details are skipped, so the list can be shorter than productIds
                    // and positions need not match; for example, ids a, b and c with no details
                    // for b give two entries.
                    int size = productIds.size();
                    ArrayList<String> prices = new ArrayList<String>(size);
                  
                    for (int i=0;i<size;i++) {
                        
                        SkuDetails details = inv.getSkuDetails(productIds.get(i));
                        if(details!=null){
                            prices.add(details.toString());
                        }
                    }
                    priceBack.priceCallBack(prices);
                }
                
            }
        }
        
    };

}
