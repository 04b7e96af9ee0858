/*
 * Runs an in-app billing purchase for the one order passed in the launching intent. onCreate calls
 * init, which reads the order and the public key and starts billing setup behind a progress
 * dialog. When setup succeeds, a receiver for purchase updates is registered and the inventory is
 * queried, and each successful query calls pay. pay fetches a transaction id on a background
 * thread, then on the UI thread either consumes the product if it is already owned or launches the
 * purchase flow with a payload built from the order. The purchase callback checks the payload and
 * the signature, consumes the item and passes the order id, signature and purchase JSON to a
 * report task.
 */
package com.android.upay.view.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.upay.bean.UserOrder;
import com.android.upay.interfaceUpay.CallbackCp;
import com.android.upay.interfaceUpay.CommonPayActivity;
import com.android.upay.listener.PaymentListener;
import com.android.upay.statistics.DataStatics;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.UQUtils;
import com.android.upay.view.googleplay.util.IabBroadcastReceiver;
import com.android.upay.view.googleplay.util.IabHelper;
import com.android.upay.view.googleplay.util.IabResult;
import com.android.upay.view.googleplay.util.Inventory;
import com.android.upay.view.googleplay.util.Purchase;
import com.android.upay.view.googleplay.util.Security;
import com.android.upay.widget.UPayProgressDialog;

public class GooglePlayActivity extends CommonPayActivity implements IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Fixed SKU names checked against the inventory to set the premium and subscription flags; the
     * order's own product id is looked up separately in MyRunable.
     */
    private static final String SKU_INFINITE_GAS_MONTHLY = "infinite_gas_monthly";
    private static final String SKU_INFINITE_GAS_YEARLY = "infinite_gas_yearly";
    private static final String SKU_PREMIUM = "premium";
    private String base64PublicKey;

    // Tracks the currently owned infinite gas SKU and the subscription choices
    private String mInfiniteGasSku = "";
    private String mFirstChoiceSku = "";
    private String mSecondChoiceSku = "";

    public IabHelper helper;
    private Activity activity;
    private IabBroadcastReceiver mBroadcastReceiver;
    private UserOrder infor;
    /**
     * Set true when MyRunable finds the order's product already owned and consumes it; the consume
     * callback reads it to decide whether to show a failure note, then clears it.
     */
    private boolean ownItems = false;// 是否拥有该商品
    /**
     * Static, so it is shared by all instances; init replaces it with an empty Inventory, and the
     * inventory callback replaces it with the queried result.
     */
    private static Inventory inventory;
    private DataStatics dataStatic=null;

    /**
     * Needs init to have created helper and dataStatic; with no helper it shows the failure note
     * and stops. The transaction id is fetched on a new thread, and MyRunable is posted to the UI
     * thread only after the id is set, because MyRunable rejects an order with an empty id. The
     * payL argument is not read.
     */
    public void pay(Activity context, UserOrder order, PaymentListener payL) {
        Logger.d("google play支付");
        this.infor = order;
        this.activity = context;
        if (helper == null) {
            showNote("uq_txt_pay_failed");
            Logger.d("谷歌支付失败回调: helper isnull");
            return;
        }

        new Thread() {

           public void run() {

                infor.setTransId(dataStatic.getOutTradeNumber());
                runOnUiThread(new MyRunable());

            }

        }.start();

    }

    public void init() {
        CallbackCp.setMianActivity(this);
        CusRes.getInstance(this);
        // getExtras() must be non-null, and the intent must carry the order as a Serializable
        // under Constants.PAYINFOR_BEAN.
        infor = (UserOrder) getIntent().getExtras().getSerializable(Constants.PAYINFOR_BEAN);
        if(infor == null){
            showNote("upay_sdk_note_init_error");
            return;
        }
        inventory = new Inventory();
        activity = this;
        // Key read from the application's manifest meta-data; it is kept for verifySignature as
        // well as passed to the helper.
        base64PublicKey =  UQUtils.getMeta(activity, "com.uq.googlePublicKey");
        helper = new IabHelper(activity, base64PublicKey);
        helper.enableDebugLogging(true);
        // The dialog stays up until a successful inventory query calls cancelDialog; the failure
        // paths only show a note.
        proDialog = UQUtils.showUpayDialog(new UPayProgressDialog(this));
        helper.startSetup(stepListener);
        // pay reads dataStatic when the inventory query finishes, so it must be assigned by then.
        dataStatic=DataStatics.getInstance(activity);
        reportPayInfor(this);

    }

    /**
     * On success this registers the purchases-updated receiver and starts the first inventory
     * query; an async call already in progress is only logged, and the dialog stays up.
     */
    IabHelper.OnIabSetupFinishedListener stepListener = new IabHelper.OnIabSetupFinishedListener() {

        @Override
        public void onIabSetupFinished(IabResult result) {
            if (!result.isSuccess()) {
                Logger.d("google 支付 初始化失败" + result.getMessage());
                showNote("upay_sdk_note_init_error");
            } else {
                if (helper == null) {
                    showNote("upay_sdk_note_init_error");
                } else {
                    mBroadcastReceiver = new IabBroadcastReceiver(GooglePlayActivity.this);
                    // Matches the Play Store's purchases-updated broadcast, which reaches
                    // receivedBroadcast and re-queries the inventory.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);

                    try {
                        helper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /**
     * Runs after every inventory query, both the first one and those started by receivedBroadcast.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {

            if (helper == null) {
                showNote("upay_sdk_note_init_error");
                return;
            }

            if (result.isFailure()) {
               showNote("upay_sdk_note_init_error");
                Logger.d("查询失败msg: "+result.getMessage()+"--->code: "+result.getResponse());

                return;
            }

            // Do we have the premium upgrade?
            Purchase premiumPurchase = GooglePlayActivity.inventory.getPurchase(SKU_PREMIUM);
            // A purchase counts only if its developer payload is non-empty. The flags below read
            // the static inventory as it was before this query, because the new inv is stored only
            // afterwards.
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            // First find out which subscription is auto renewing
            Purchase gasMonthly = GooglePlayActivity.inventory.getPurchase(SKU_INFINITE_GAS_MONTHLY);
            Purchase gasYearly = GooglePlayActivity.inventory.getPurchase(SKU_INFINITE_GAS_YEARLY);
            // Monthly wins when both subscriptions auto-renew, and the SKU is cleared when neither
            // does. Example: monthly present but not renewing and yearly renewing gives the yearly
            // SKU.
            if (gasMonthly != null && gasMonthly.isAutoRenewing()) {
                mInfiniteGasSku = SKU_INFINITE_GAS_MONTHLY;
                mAutoRenewEnabled = true;
            } else if (gasYearly != null && gasYearly.isAutoRenewing()) {
                mInfiniteGasSku = SKU_INFINITE_GAS_YEARLY;
                mAutoRenewEnabled = true;
            } else {
                mInfiniteGasSku = "";
                mAutoRenewEnabled = false;
            }

            // The user is subscribed if either subscription exists, even if neither is auto
            // renewing
            mSubscribedToInfiniteGas = (gasMonthly != null && verifyDeveloperPayload(gasMonthly)) || (gasYearly != null && verifyDeveloperPayload(gasYearly));
            // From here on, MyRunable looks up the order's product in this result.
            GooglePlayActivity.inventory = inv;
            cancelDialog();
            // Every successful query ends here, so a query started by the broadcast also restarts
            // payment for infor.
            pay(GooglePlayActivity.this, infor, null);
        }

    };

    private boolean mIsPremium = false;
    private String TAG = "GooglePlayActivity";
    // Does the user have an active subscription to the infinite gas plan?
    private boolean mSubscribedToInfiniteGas = false;

    // Will the subscription auto-renew?
    private boolean mAutoRenewEnabled = false;

    /**
     * The checks run in order: result failure, non-empty payload, payload equal to the one built
     * in MyRunable, then the signature over the original JSON. Only a purchase that passes all
     * four is consumed and reported.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase info) {

            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + info);

          

            // if we were disposed of in the meantime, quit.
            if (helper == null)
                return;
            
            Logger.d("支付结果回调: "+result.toString()+"  infor: "+info);
            UQUtils.reportLog("GooglePlay支付订单:"+infor.getTransId()+"  支付结果: "+result.getMessage(),getApplicationContext());
            

            if (result.isFailure()) {
            	Logger.d("支付失败");
                showNote("uq_txt_pay_failed");
              
                Logger.d("谷歌支付失败回调: result isFailure()");
                Logger.d("谷歌支付失败回调: GooglePlay.payFailure:"+infor.getTransId());
                UQUtils.reportLog("GooglePlay.payFailure:"+infor.getTransId(),getApplicationContext());
                return;
            }
            // An empty or null payload stops here with only a log line and no note.
            if (!verifyDeveloperPayload(info)) {
            	Logger.d("支付失败:verifyDeveloperPayload");

               
                return;
            }

            // Compares, ignoring case, against markMsg_transId_userId rebuilt from infor, so infor
            // must still be the order that launched the flow.
            if (!verifyDeveloperPayload(info.getDeveloperPayload())) {
                showNote("uq_txt_pay_failed");

                Logger.d("谷歌支付失败回调: !verifyDeveloperPayload(info getDeveloperPayload())");
                Logger.d("谷歌支付失败回调: GooglePlay.verifyDeveloperPayload.订单验证失败:"+info.getDeveloperPayload());
                UQUtils.reportLog("GooglePlay.verifyDeveloperPayload.订单验证失败:"+info.getDeveloperPayload(),getApplicationContext());
                return;
            }
            if (!verifySignature(info.getOriginalJson(), info.getSignature())) {
            	UQUtils.reportLog("GooglePlay.verifySignature.订单验签失败:"+info.getOriginalJson()+"\n---"+info.getSignature(),getApplicationContext());
                showNote("uq_txt_pay_failed");

                Logger.d("谷歌支付失败回调: !verifySignature(info.getOriginalJson()  info getSignature())");
                Logger.d("谷歌支付失败回调: GooglePlay.verifySignature.订单验签失败:"+info.getOriginalJson()+"\n---"+info.getSignature());
                return;
            }

            if (helper != null) {
                try {
                    // Consumes the product so it can be bought again; ownItems is false on this
                    // path, so the consume callback shows nothing.
                    helper.consumeAsync(info, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
            showDialog(GooglePlayActivity.this);
            String orderId = info.getOrderId();
            Logger.d("支付结果回调: orderId="+orderId);
            String signature = info.getSignature();
            Logger.d("支付结果回调: singature="+signature);

            // Reports the order with orderId and signature joined by "_#", plus the purchase JSON;
            // infor is cleared only after its values are handed to the task.
            new TaskReprotFOrPay().execute(infor, activity, orderId + "_#" + signature, info.getOriginalJson());
            infor = null;

        }
    };
    /**
     * Only consumes started from MyRunable set ownItems; for those, a failed consume shows the
     * pay-failed note and the flag is reset. If the helper is already gone, error 105 is also sent
     * to the caller.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase info, IabResult result) {

        	Logger.d("消耗回调.purchase: "+info+" result: "+result.toString());
            if(helper==null&&ownItems){
                CallbackCp.callBackError(105, "pay fail", "");
            }
            if (ownItems) {
                // 说明此商品已经存在
                if (!result.isSuccess()) {
                    showNote("uq_txt_pay_failed");
                   
                    Logger.d("谷歌支付失败回调: result isSuccess()");
                }
                ownItems = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       init();
    }

    @Override
    public void receivedBroadcast() {
        Log.d(getClass().getSimpleName(), "Received broadcast notification. Querying inventory.");
        try {
            helper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * True for any non-null, non-empty payload; only presence is checked, not content.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        if (!"".equals(payload) && payload != null) {

            return true;
        }
        return false;
    }

    /**
     * Runs on the UI thread after pay has set the transaction id.
     */
    class MyRunable implements Runnable {

        @Override
        public void run() {
      
            if (TextUtils.isEmpty(infor.getTransId())) {
            showNote("uq_txt_pay_failed");
                Logger.d("谷歌支付失败回调: TextUtils isEmpty(infor.getTransId())");
                return;
            }

            Purchase purchase = inventory.getPurchase(infor.getProductId());
            // An owned product is consumed instead of bought again, and no purchase flow starts in
            // this branch.
            if (purchase != null) {
                System.out.println("Purchase is null");
                ownItems = true;
                try {
                    helper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("Purchase isn't null");
                ownItems = false;
                // Payload format is markMsg_transId_userId; for example, mark m, id 42 and user u
                // give m_42_u, which the purchase callback rebuilds and compares.
                String payload = infor.getMarkMsg()+"_"+infor.getTransId()+"_"+infor.getUserId();
                try {
                    // Request code 10001 tags the result that onActivityResult forwards to the
                    // helper.
                    helper.launchPurchaseFlow(activity, infor.getProductId(), 10001,mPurchaseFinishedListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
                
            }
        }

    }

    /**
     * String overload used by the purchase callback; it needs infor to be non-null.
     */
    public boolean verifyDeveloperPayload(String payload) {
    	String thisOut=infor.getMarkMsg()+"_"+infor.getTransId()+"_"+infor.getUserId();
        if(thisOut.equalsIgnoreCase(payload))
            return true;
        return false;
    }

    /**
     * Any exception from Security.verifyPurchase counts as a failed check.
     */
    public boolean verifySignature(String orginInfor, String orginSignature) {
        boolean result = false;
        try {
            result = Security.verifyPurchase(base64PublicKey, orginInfor, orginSignature);
            Logger.d("google 订单验证结果： "+result);
            if(!result)
                UQUtils.reportLog("google 订单验证结果："+result+"orginInfor: "+orginInfor, this);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Unregisters the receiver and disposes of the helper; once helper is null, the callbacks
     * above return early or show notes.
     */
    public void onDestory(Activity context) {
        super.onDestroy();

        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        Log.d(TAG, "Destroying helper.");

        if (helper != null) {
            helper.disposeWhenFinished();
            helper = null;
        }
    }

    /**
     * Results the helper does not recognise fall through to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (helper == null){
            return;
        }
        // Pass on the activity result to the helper for handling
        if (!helper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so let the superclass handle it
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void initReport(Activity activity) {
        reportPayInfor(activity);
    }

    /**
     * The back press is swallowed and super is not called, so back does not close the activity.
     */
    @Override
    public void onBackPressed() {
        return;        
    }

}
