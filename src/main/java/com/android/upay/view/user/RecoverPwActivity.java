/*
 * Shows a web page in a full-screen WebView under an inflated title bar, opened by an Intent that
 * carries "url", "flag" and "extra01". onCreate calls init, which builds the layout, sets up the
 * WebView and a JavaScript bridge named "callback", then POSTs a form-encoded body of app, client
 * and stored login details to the URL. When the page navigates, shouldOverrideUrlLoading reads a
 * "method=" marker in the URL. Depending on the marker it logs out and reopens login, revokes
 * third-party access, closes, opens an email link in another app, or stores a new token and user
 * name before loading the URL itself.
 */
package com.android.upay.view.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.upay.bean.ChannelBean;
import com.android.upay.db.DbTool;
import com.android.upay.db.UserData;
import com.android.upay.interfaceUpay.CallbackCpUser;
import com.android.upay.interfaceUpay.UserPlugin;
import com.android.upay.util.AutoLanguage;
import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.Logger;
import com.android.upay.util.ThirdLoginTools;
import com.android.upay.util.UQUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.http.util.EncodingUtils;

public class RecoverPwActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private String url = "";
    /**
     * Value of the "flag" extra; only "persion_center" turns on the exit/switch-account handling
     * in shouldOverrideUrlLoading.
     */
    private String urlSource = "";
    /**
     * Starts as a resource key from "extra01" and is replaced in init by the string it resolves to
     * through CusRes.
     */
    private String title = "";
    private  LayoutInflater inflater;
    @SuppressLint("JavascriptInterface")
    private void init() {

        // The Intent must carry an extras Bundle, since getExtras() is dereferenced directly; the
        // three values are read once, at creation.
        url = getIntent().getExtras().getString("url");
        urlSource = getIntent().getExtras().getString("flag");
        title = getIntent().getExtras().getString("extra01");
        Logger.d("请求url: "+url+" 请求来源: "+urlSource);
        /***************自定义标题栏********************/
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL); // 线性布局
        inflater = getLayoutInflater();
        // The title bar layout is looked up by name at runtime through CusRes, so that resource
        // must exist in the host app.
        int id = CusRes.getInstance(this).getResLayoutId("upay_sdk_navigation_title");
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(id, null, false);
        RelativeLayout back_game = (RelativeLayout) CusRes.getIns().getResView(relativeLayout,"upay_sdk_back_to_game");
        back_game.setOnClickListener(this);

        title = CusRes.getIns().getResString(title);
        TextView navigationTitle = (TextView) CusRes.getIns().getResView(relativeLayout,"uq_navigation_title");
        navigationTitle.setText(title);
        LinearLayout.LayoutParams layoutParam1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // 填充父窗口
                LinearLayout.LayoutParams.WRAP_CONTENT); // 自适应大小

        LinearLayout.LayoutParams layoutParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, // 填充父窗口
                LinearLayout.LayoutParams.MATCH_PARENT); // 填充父窗口
        // The title bar is added first with WRAP_CONTENT height, so the WebView below it takes the
        // remaining height.
        webView = new WebView(this);
        linearLayout.addView(relativeLayout, layoutParam1);
        linearLayout.addView(webView, layoutParam2);
        setContentView(linearLayout);
        // client and choromeClient are field initializers, so both are already built when onCreate
        // reaches this line.
        webView.setWebViewClient(client);

        webView.setWebChromeClient(choromeClient);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Image loading is held back here and switched on again in onPageFinished, so the page
        // text can render before its images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }

        Callback callback = new Callback();
        // Exposes a Callback instance to page scripts as the global "callback" object; only its
        // @JavascriptInterface method is callable.
        webView.addJavascriptInterface(callback,"callback");

        // Index order as used here: 0 is the channel id, 1 the app id, 2 the cp id, so the array
        // needs at least three entries.
        String[] strArray = UQUtils.getAppInfor(getApplicationContext());
        String appId = strArray[1];                                       //appid
        String cpId = strArray[2];                                        //cpId
        String channelId = strArray[0];                                   //渠道id

        String clientId = UQUtils.getUserInfoForLogin("clientId", this);
        String clientSecret = UQUtils.getUserInfoForLogin("clientSecret", this);
        String accessToken = UQUtils.getUserInfoForLogin("accessToken", getApplicationContext());
        String userId = UQUtils.getUserInfoForLogin(Constants.HTTP_USER_ID, getApplicationContext());
        String userName = UQUtils.getUserInfoForLogin(Constants.HTTP_USER_NAME, getApplicationContext());
        String ServieceRegion = UQUtils.getUserInfoForLogin(Constants.HTTP_SEVIECREGION,getApplicationContext());
        String extra = "";
        String roleId = "";
        // The stored extra is JSON holding the role id; malformed JSON is only printed, and a null
        // result from Gson also leaves roleId as "".
        try {
            extra = UQUtils.getUserInfoForLogin(Constants.HTTP_EXTRA,getApplicationContext());
            Gson gson = new Gson();
            ChannelBean channelBean = gson.fromJson(extra, ChannelBean.class);
            if(channelBean != null){
                roleId = channelBean.getRoleId();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        String language = AutoLanguage.getInstance(this).getLanguage();
        String region = UQUtils.getCountryName(getApplicationContext());

        // 提交给页面的参数
        StringBuffer sBuffer = new StringBuffer();
        // Every stored value goes through Uri.encode, so an '&' or '=' inside a value cannot split
        // a field; for example the user name "a&b" is sent as "a%26b". The extra and client-type
        // fields are the literal "AND".
        sBuffer.append("accessToken").append("=").append(Uri.encode(accessToken))
                .append("&").append("cpId").append("=").append(Uri.encode(cpId))
                .append("&").append("appId").append("=").append(Uri.encode(appId))
                .append("&").append("clientId").append("=").append(Uri.encode(clientId))
                .append("&").append("clientSecret").append("=").append(Uri.encode(clientSecret))
                .append("&").append("channelId").append("=").append(Uri.encode(channelId))
                .append("&").append(Constants.HTTP_EXTRA).append("=").append("AND")
                .append("&").append(Constants.HTTP_USER_ID).append("=").append(Uri.encode(userId))
                .append("&").append(Constants.HTTP_USER_NAME).append("=").append(Uri.encode(userName))
                .append("&").append(Constants.HTTP_SEVIECREGION).append("=").append(Uri.encode(ServieceRegion))
                .append("&").append(Constants.HTTP_CLIENTTYPE).append("=").append("AND")
                .append("&").append("acceptLanguage").append("=").append(Uri.encode(language))
                .append("&").append(Constants.HTTP_REGION).append("=").append(Uri.encode(region))
                .append("&").append(Constants.HTTP_ROLEID).append("=").append(Uri.encode(roleId));
        String data = sBuffer.toString().trim();
        Logger.d("requestData length: "+data.length());
        // Sends the body as the payload of a POST, encoded as UTF-8 bytes.
        webView.postUrl(url, EncodingUtils.getBytes(data, "UTF-8"));
    }

    /**
     *获取url中的字段的值
     * @param url
     * @param name uid uesrname ,,
     * @return 字段的值，没有时为null
     */
    public String getUrlParamerValue(String url ,String name){
        // Takes the text after the first '?' (up to any next '?'), splits it on '&', then splits
        // each field on its first '=' and URL-decodes the value. For
        // ".../p?method=updateAccount&username=a%20b" and name "username" it returns "a b". It
        // returns null when there is no query, the key is absent, or a field has no '='; the first
        // match wins.
        String result = null;
        String[] arrAll = url.split("\\?");
        if(arrAll.length>1){
            String params = arrAll[1];
            String[] arrFiel = params.split("&");
            for(String filed : arrFiel){
                String[] arrValue = filed.split("=", 2);
                if(arrValue.length > 1){
                    String key = arrValue[0];
                    if(key.equals(name)){
                        result = Uri.decode(arrValue[1]);
                        System.out.println("result found for: "+name);
                        break;
                    }
                }
            }
        }
        return result;
    }
    final class Callback{
        public  Callback(){

        }

        @JavascriptInterface
        public void callBackMsg(String t){
            System.out.println("返回信息"+t+" currentThread: "+Thread.currentThread());
            // JavascriptInterface methods run off the UI thread, and the WebView must be touched
            // on the UI thread, so the reply is posted there; the message itself is only printed.
            runOnUiThread(myRunable);
        }
    }

    Runnable myRunable = new Runnable() {
        @Override
        public void run() {
            // Calls the page's global wave() function as the reply to callBackMsg.
            webView.loadUrl("javascript:wave()");
        }
    };

    WebViewClient client = new WebViewClient() {

        // Any certificate error cancels the load, so the page is not shown.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书错误时取消加载
            handler.cancel();
        }
        // Returns true for every URL, so the WebView never navigates by itself: each branch either
        // acts natively or reloads the URL through view.loadUrl. Markers are checked in order with
        // contains, so a URL matching two markers takes the earlier branch.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("访问的 url-->: " + url);

            // Outside the "persion_center" source, exit and switch URLs fall through to the later
            // checks and end up loaded in the page.
            if((url.contains("method=exitAccount") || url.contains("method=switchAccount")) && urlSource.equals("persion_center")){//切换用户
                UserPlugin.getInstance().loginOut(RecoverPwActivity.this);
                UserPlugin.getInstance().openLogin(RecoverPwActivity.this, CallbackCpUser.getCallbackForExitGame());
                RecoverPwActivity.this.finish();
            }else if(url.contains("method=accessRevoked")){
                Logger.d("取消google 授权登录");
                ThirdLoginTools.getInstance(RecoverPwActivity.this).onAccessRevoked(RecoverPwActivity.this);
            }else if(url.contains("method=close")){
                RecoverPwActivity.this.finish();
            }else if(url.contains("method=goEmai")){
                try {
    				// Takes everything after "&emailUrl=" to the end of the URL, undecoded, so it
    				// must be the last parameter. For "...method=goEmail&emailUrl=mailto:a@b" this
    				// yields "mailto:a@b". If the marker is missing, indexOf gives -1, substring
    				// throws, and the catch only prints it.
    				String emailUrl = url.substring(url.indexOf("&emailUrl="));
    				emailUrl = emailUrl.replace("&emailUrl=", "");
    				Intent intent = new Intent();
    				intent.setAction("android.intent.action.VIEW");
    				Uri uri = Uri.parse(emailUrl.trim());
    				intent.setData(uri);
    				startActivity(intent);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
            } else {

                // The updateAccount and updatePassword checks are not exclusive of each other, and
                // the URL is still loaded after either update.
                if(url.contains("method=updateAccount")){
                    String userName = getUrlParamerValue(url,"username");
                    String accessToken = getUrlParamerValue(url,"accessToken");
                    String userId = getUrlParamerValue(url,"userId");
                    updateUserInfor(userName,accessToken,userId);
                }
                //忘记密码，重置密码。
                if(url.contains("method=updatePassword")){
                	String accessToken = getUrlParamerValue(url,"accessToken");
                	String userId = getUrlParamerValue(url,"userId");
                	// Passing a null user name keeps the stored name and updates only the token.
                	updateUserInfor(null,accessToken,userId);
                }

                if(url.contains("method=goCService")){
                    UQUtils.setPageTitle("uq_txt_customer_certer",RecoverPwActivity.this);
                }
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("开始加载页面");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("加载页面完成 url: "+url);
            // Restores the image loading that init turned off on KitKat and later.
            if(!webView.getSettings().getLoadsImagesAutomatically()){
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

    };
    WebChromeClient choromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        // Alerts are confirmed without showing a dialog, so a page script blocked on alert()
        // carries on at once.
        @Override
        public boolean onJsAlert(WebView view, String url, String message,final JsResult result)
        {
            Log.d("Twitter", "result: " +url);
            result.confirm();
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        // super finishes the activity rather than stepping back through page history; the history
        // is cleared afterwards.
        super.onBackPressed();
        webView.clearHistory();
    }

    @Override
    public void onClick(View v) {
            // Only the title bar's back button is registered, so any click closes the page the
            // same way as the Back key.
            onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }
    /**
     * Writes the token, plus the user name when it is non-empty, to the login preferences at once.
     * The database row whose user id matches is updated on a background thread. values,
     * whereClause and whereArgs are captured by that thread, so they must stay unchanged after
     * this point.
     */
    public void updateUserInfor(final String userName, String token, String userId) {
        String whereClause = UserData.COL_USERID + "=?";
        String[] whereArgs = new String[] {userId};

        final ContentValues values = new ContentValues();
        values.put(UserData.COL_TOKEN, token);
        if(!TextUtils.isEmpty(userName)){
            values.put(UserData.COL_USERNAME, userName);
            UQUtils.setInfor(new String[]{"accessToken", Constants.HTTP_USER_NAME},
                    new String[]{token, userName}, this);

        }else{
            UQUtils.setInfor(new String[]{"accessToken"},
                    new String[]{token}, this);
        }

        // The database write is started and not awaited, so finishing the activity does not wait
        // for it.
        new Thread(){

            @Override
            public void run() {
                DbTool.udateUserInfo(getApplicationContext(), whereClause, whereArgs, values);
            }
        }.start();
    }
}
