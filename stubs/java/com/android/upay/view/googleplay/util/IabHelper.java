// Stand-in for outside code (not rebuilt here): IabHelper of Google's in-app billing sample helper (TrivialDrive util).
// Billing itself is not rebuilt: the "store" below answers unpaid unless a test has set a purchase.
package com.android.upay.view.googleplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONObject;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Billing helper: setup, inventory query, purchase flow and consume. Every callback is posted to
 * the main looper, never made inline. No purchase screen answers here: the purchase flow delivers
 * the store's answer itself.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String ITEM_TYPE_INAPP = "inapp";

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    // ---- the store's state; only the test hooks below put anything in it ----
    private static final Map<String, Purchase> sNextPurchases = new HashMap<String, Purchase>();
    private static final Map<String, PrivateKey> sNextSigners = new HashMap<String, PrivateKey>();
    private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();
    private static final Map<String, SkuDetails> sSkuDetails = new HashMap<String, SkuDetails>();

    /** Test hook: the next purchase flow for purchase.getSku() is paid and delivers this purchase as it is. */
    public static void setTestPurchase(Purchase purchase) {
        sNextPurchases.put(purchase.getSku(), purchase);
    }

    /**
     * Test hook: the next purchase flow for sku is paid; the store writes the purchase JSON with the
     * payload given to launchPurchaseFlow and signs it (SHA1withRSA) with signingKey.
     */
    public static void setTestPurchase(String sku, PrivateKey signingKey) {
        sNextSigners.put(sku, signingKey);
    }

    /** Test hook: product details the store knows. */
    public static void setTestSkuDetails(SkuDetails... details) {
        for (SkuDetails d : details) {
            sSkuDetails.put(d.getSku(), d);
        }
    }

    /** Test hook: forgets every purchase, owned item and product detail. */
    public static void resetTest() {
        sNextPurchases.clear();
        sNextSigners.clear();
        sOwned.clear();
        sSkuDetails.clear();
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private String mAsyncOperation = null;
    private int mRequestCode;

    /**
     * base64PublicKey is ignored; the sample keeps it to check purchase signatures, which never
     * happens here.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Setup always succeeds here, even a second time; the sample binds the billing service,
        // can fail, and refuses a second setup.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSetupDone = true;
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    /** Reports the owned purchases and, if querySkuDetails, the known details of those and the given skus. */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                Inventory inv = new Inventory();
                List<String> skus = new ArrayList<String>(sOwned.keySet());
                for (Purchase p : sOwned.values()) {
                    inv.addPurchase(p);
                }
                if (moreItemSkus != null) {
                    skus.addAll(moreItemSkus);
                }
                if (moreSubsSkus != null) {
                    skus.addAll(moreSubsSkus);
                }
                if (querySkuDetails) {
                    for (String sku : skus) {
                        SkuDetails d = sSkuDetails.get(sku);
                        if (d != null) {
                            inv.addSkuDetails(d);
                        }
                    }
                }
                if (listener != null) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
                }
            }
        });
    }

    /**
     * The store answers at once: paid if a test set a purchase for sku, already owned if an
     * unconsumed purchase of sku exists, otherwise cancelled (unpaid). The answer comes, posted,
     * to the listener; a paid purchase is then owned until consumed.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        mRequestCode = requestCode;

        Purchase given = sNextPurchases.remove(sku);
        PrivateKey signer = sNextSigners.remove(sku);
        final IabResult result;
        final Purchase purchase;
        if (sOwned.containsKey(sku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Problem purchasing item.");
            purchase = null;
        } else if (given != null) {
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            purchase = given;
        } else if (signer != null) {
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            purchase = signedPurchase(sku, extraData, signer);
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
            purchase = null;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (purchase != null) {
                    sOwned.put(purchase.getSku(), purchase);
                }
                // No null check: a null listener throws here, where the sample skips it.
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /** The purchase JSON the store writes for sku with the flow's payload, signed (SHA1withRSA) with signer. */
    private Purchase signedPurchase(String sku, String payload, PrivateKey signer) {
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", "GPA." + UUID.randomUUID());
            o.put("packageName", mContext.getPackageName());
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", payload);
            o.put("purchaseToken", UUID.randomUUID().toString());
            String json = o.toString();
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(signer);
            s.update(json.getBytes("UTF-8"));
            return new Purchase(ITEM_TYPE_INAPP, json, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
        } catch (Exception e) {
            throw new IllegalStateException("test purchase could not be signed", e);
        }
    }

    /**
     * True if requestCode is the one the purchase flow was launched with. The flow has already
     * delivered its answer, so nothing is left to do with the result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == mRequestCode;
    }

    /** Consuming removes an owned purchase, so the product can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                IabResult result;
                // The sample consumes by purchase token through the billing service; here the
                // stored JSON must match exactly.
                Purchase owned = sOwned.get(purchase.getSku());
                if (owned != null && owned.getOriginalJson().equals(purchase.getOriginalJson())) {
                    sOwned.remove(purchase.getSku());
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                } else {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
                }
                if (listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    /** Callbacks already posted still arrive; later calls fail as not set up. */
    public void disposeWhenFinished() {
        logDebug("Disposing.");
        mSetupDone = false;
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = null;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
