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
 * the main looper, never made inline. The purchase flow posts its own result through
 * handleActivityResult, because no real purchase screen answers here.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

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
    private static boolean sBillingUnavailable = false;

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

    /** Test hook: the user already owns this (unconsumed) purchase; inventory queries report it. */
    public static void setTestOwnedPurchase(Purchase purchase) {
        sOwned.put(purchase.getSku(), purchase);
    }

    /** Test hook: product details the store knows. */
    public static void setTestSkuDetails(SkuDetails... details) {
        for (SkuDetails d : details) {
            sSkuDetails.put(d.getSku(), d);
        }
    }

    /** Test hook: setup fails with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. */
    public static void setTestBillingUnavailable(boolean unavailable) {
        sBillingUnavailable = unavailable;
    }

    /** Test hook: forgets every purchase, owned item and product detail; billing available again. */
    public static void resetTest() {
        sNextPurchases.clear();
        sNextSigners.clear();
        sOwned.clear();
        sSkuDetails.clear();
        sBillingUnavailable = false;
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;
    private String mAsyncOperation = null;
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                if (sBillingUnavailable) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.");
                } else {
                    mSetupDone = true;
                    result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                }
                if (listener != null) {
                    listener.onIabSetupFinished(result);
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
     * through handleActivityResult(requestCode, ...).
     */
    public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        mRequestCode = requestCode;
        mPurchaseListener = listener;

        final Intent data = new Intent();
        int resultCode = Activity.RESULT_OK;
        Purchase given = sNextPurchases.remove(sku);
        PrivateKey signer = sNextSigners.remove(sku);
        if (sOwned.containsKey(sku)) {
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
        } else if (given != null) {
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, given.getOriginalJson());
            data.putExtra(RESPONSE_INAPP_SIGNATURE, given.getSignature());
        } else if (signer != null) {
            try {
                JSONObject o = new JSONObject();
                o.put("orderId", "GPA." + UUID.randomUUID());
                o.put("packageName", mContext.getPackageName());
                o.put("productId", sku);
                o.put("purchaseTime", System.currentTimeMillis());
                o.put("purchaseState", 0);
                o.put("developerPayload", extraData);
                o.put("purchaseToken", UUID.randomUUID().toString());
                String json = o.toString();
                Signature s = Signature.getInstance("SHA1withRSA");
                s.initSign(signer);
                s.update(json.getBytes("UTF-8"));
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, json);
                data.putExtra(RESPONSE_INAPP_SIGNATURE, Base64.encodeToString(s.sign(), Base64.NO_WRAP));
            } catch (Exception e) {
                throw new IllegalStateException("test purchase could not be signed", e);
            }
        } else {
            resultCode = Activity.RESULT_CANCELED;
            data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        }
        final int finalResultCode = resultCode;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, finalResultCode, data);
            }
        });
    }

    /**
     * Handles the purchase screen's result: true if requestCode is the one the flow was launched
     * with, and then the purchase listener (once per flow) gets the outcome.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        if (listener == null) {
            return true;
        }
        mPurchaseListener = null;
        flagEndAsync();

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String json = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, json, signature);
            } catch (Exception e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            sOwned.put(purchase.getSku(), purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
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
