// Stand-in for outside code (not rebuilt here): SkuDetails of Google's in-app billing sample helper (TrivialDrive util).
package com.android.upay.view.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details as the store reports them (productId, price, title, ...). toString() is the
 * store's JSON text.
 */
public class SkuDetails {
    private final String mSku;
    private final String mJson;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        mSku = new JSONObject(jsonSkuDetails).optString("productId");
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        // The sample prefixes "SkuDetails:" to the JSON.
        return mJson;
    }
}
