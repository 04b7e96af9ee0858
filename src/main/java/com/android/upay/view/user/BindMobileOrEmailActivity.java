/*
 * Hosts a web page for account tasks, shown under a native title bar whose back area closes the
 * screen. On creation it reads the target url, a source flag and a title key from the intent
 * extras. It then POSTs the stored login credentials, app ids, language, region and role id to
 * that url as a form-encoded body. Each navigation from the page goes through
 * shouldOverrideUrlLoading, where method= markers in the url trigger logout and re-login, access
 * revocation, closing, opening an email link, or refreshing the saved token and username. The page
 * can also call into Java through the object registered as callback, which makes the app run the
 * page's own wave() function.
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

/**
 * 绑定手机或者邮箱
 *
 */
public class BindMobileOrEmailActivity extends Activity implements View.OnClickListener {
    private LayoutInflater inflater;
    private WebView webView;
    /**
     * Target page read from the "url" extra in init; it receives the POST body.
     */
    private String url = "";
    /**
     * Value of the "flag" extra; only "persion_center" lets the exitAccount and switchAccount
     * markers log the user out.
     */
    private String urlSource = "";
    /**
     * Starts as a string resource key from "extra01", then is replaced by the text it resolves to
     * before it is shown.
     */
    private String title = "";

    // 回退按钮
    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; clearing the history afterwards discards what
        // the WebView still holds.
        super.onBackPressed();
        webView.clearHistory();
    }

    @Override
    public void onClick(View v) {
        // The only view wired to this listener is the title bar's back area, so a tap behaves like
        // the system back key.
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @SuppressLint("JavascriptInterface")
    private void init() {
        // getExtras() is dereferenced directly, so this screen must be started with an intent that
        // carries extras.
        url = getIntent().getExtras().getString("url");
        urlSource = getIntent().getExtras().getString("flag");
        title = getIntent().getExtras().getString("extra01");
        Logger.d("请求url: " + url + " 请求来源: " + urlSource);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        inflater = this.getLayoutInflater();
        int layoutId = CusRes.getInstance(this).getResLayoutId("upay_sdk_navigation_title");
        RelativeLayout rt = (RelativeLayout) inflater.inflate(layoutId, null, false);
        RelativeLayout back = (RelativeLayout) CusRes.getIns().getResView(rt, "upay_sdk_back_to_game");
        back.setOnClickListener(this);
        // The title extra is treated as a resource name and swapped for its localized text before
        // it is put in the navigation bar.
        title = CusRes.getIns().getResString(title);
        TextView navigatorTitle = (TextView) CusRes.getIns().getResView(rt, "uq_navigation_title");
        navigatorTitle.setText(title);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView = new WebView(this);
        layout.addView(rt, lp1);
        layout.addView(webView, lp2);

        setContentView(layout);
        // Both clients are set before postUrl runs, so the very first load already goes through
        // the url interception and the SSL handling.
        webView.setWebViewClient(client);
        webView.setWebChromeClient(choromeClient);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);// 使网页中js可用;
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and above, images are held back during the first load; onPageFinished
            // turns automatic image loading back on.
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        Callback callback = new Callback();
        // Makes the Callback instance reachable from page JavaScript as window.callback.
        webView.addJavascriptInterface(callback, "callback");

        // Index positions used below: 0 is the channel id, 1 the app id and 2 the cp id.
        String[] appAttr = UQUtils.getAppInfor(getApplicationContext());
        String appId = appAttr[1];
        String cpId = appAttr[2];
        String channelid = appAttr[0];
        String clientId = UQUtils.getUserInfoForLogin("clientId", this);
        String clientSecret = UQUtils.getUserInfoForLogin("clientSecret", this);
        String accessToken = UQUtils.getUserInfoForLogin("accessToken", getApplicationContext());
        String userid = UQUtils.getUserInfoForLogin(Constants.HTTP_USER_ID, getApplicationContext());
        String username = UQUtils.getUserInfoForLogin(Constants.HTTP_USER_NAME, getApplicationContext());
        String serVierCode = UQUtils.getUserInfoForLogin(Constants.HTTP_SEVIECREGION, getApplicationContext());
        String roleId = null;
        // roleId stays null when the stored extra JSON is empty or malformed; a
        // JsonSyntaxException is only printed, so the request is still sent.
        try {
            String extra = UQUtils.getUserInfoForLogin(Constants.HTTP_EXTRA, getApplicationContext());
            ChannelBean channelbean = new Gson().fromJson(extra, ChannelBean.class);
            roleId = channelbean == null ? null : channelbean.getRoleId();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        String acceptLanguage = AutoLanguage.getInstance(this).getLanguage();
        String country = UQUtils.getCountryName(getApplicationContext());
        StringBuffer sarg = new StringBuffer();
        sarg.append("accessToken").append("=").append(Uri.encode(accessToken))
                .append("&").append("cpId").append("=").append(Uri.encode(cpId)).append("&")
                .append("appId").append("=").append(Uri.encode(appId)).append("&").append("clientId")
                .append("=").append(Uri.encode(clientId)).append("&").append("clientSecret").append("=")
                .append(Uri.encode(clientSecret)).append("&")
                .append("channelId").append("=").append(Uri.encode(channelid))
                .append("&")
                .append(Constants.HTTP_EXTRA).append("=").append("AND")
                .append("&")
                .append(Constants.HTTP_USER_ID).append("=").append(Uri.encode(userid)).append("&")
                .append(Constants.HTTP_USER_NAME).append("=").append(Uri.encode(username)).append("&")
                .append(Constants.HTTP_SEVIECREGION).append("=").append(Uri.encode(serVierCode))
                .append("&")
                .append(Constants.HTTP_CLIENTTYPE).append("=").append("AND")
                .append("&").append("acceptLanguage").append("=").append(Uri.encode(acceptLanguage)).append("&")
                .append(Constants.HTTP_REGION).append("=").append(Uri.encode(country)).append("&")
                .append(Constants.HTTP_ROLEID).append("=").append(Uri.encode(roleId));

        String postData = sarg.toString().trim();
        Logger.d("requestData posted to: " + url);
        // The page is opened as a POST with the UTF-8 bytes of the body, not as a GET with a query
        // string.
        webView.postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));
    }

    // 使用javascript:在apk修改页面的某些属性
    final Runnable myRunable = new Runnable() {
        public void run() {
            //该js函数wave为在apk调用的函数，定义在网页中
            webView.loadUrl("javascript:wave()");
        }
    };

    // 供网页js回调的接口
    final class Callback {
        public Callback() {
        }

        /**
         * Page scripts call this on the WebView's bridge thread, which is why the reply is sent
         * through runOnUiThread and not run directly; the message is only printed.
         */
        @JavascriptInterface
        public void callBackMsg(String msg) {
            System.out.println("返回信息" + msg + " currentThread: " + Thread.currentThread());
            runOnUiThread(myRunable);
        }
    }

    WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("开始加载页面");
        }

        // Always returns true, so the WebView never follows a link by itself. Only the final else
        // branch loads the url, so action urls such as method=close are never displayed.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {
            Logger.d("访问的 url-->: " + url);
            // Logout runs before openLogin, which reopens the login screen with the exit-game
            // callback, and then this screen closes.
            if ((url.contains("method=exitAccount") || url.contains("method=switchAccount")) && urlSource.equals("persion_center")) {//退出
                UserPlugin.getInstance().loginOut(BindMobileOrEmailActivity.this);
                UserPlugin.getInstance().openLogin(BindMobileOrEmailActivity.this, CallbackCpUser.getCallbackForExitGame());
                finish();
            } else if (url.contains("method=accessRevoked")) {
                Logger.d("取消google 授权登录");
                ThirdLoginTools.getInstance(BindMobileOrEmailActivity.this).onAccessRevoked(BindMobileOrEmailActivity.this);
            } else if (url.contains("method=close")) { //关闭web页面
                finish();
            } else if (url.contains("method=goEmai")) { // 打开邮箱链接
                try {
                    String emailUrl = url.substring(url.indexOf("&emailUrl="));
                    emailUrl = emailUrl.replace("&emailUrl=", "");
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(emailUrl.trim());
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // These markers are not exclusive: one url can trigger several updates, and it is
                // still loaded in the WebView afterwards.
                if (url.contains("method=updateAccount")) { // 当调用修改用户信息成功，进行SDK的用户信息更新的统一处理，
                    String username = getUrlParamerValue(url, "username");

                    String accessToken = getUrlParamerValue(url, "accessToken");
                    String memberId = getUrlParamerValue(url, "userId");
                    updateUserInfor(username, accessToken, memberId);
                }
                if (url.contains("method=updatePassword")) { // 当修改用户密码成功，进行用户信息更新
                    String accessToken = getUrlParamerValue(url, "accessToken");
                    String memberId = getUrlParamerValue(url, "userId");
                    // Passing a null username makes updateUserInfor store only the new token.
                    updateUserInfor(null, accessToken, memberId);
                }
                if (url.contains("method=goCService")) { // 从web内嵌SDK进入UQ客服使用，修改标题
                    UQUtils.setPageTitle("uq_txt_customer_certer", BindMobileOrEmailActivity.this);
                }
                // The url is loaded by hand here because returning true cancels the WebView's own
                // navigation.
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("加载页面完成 url: " + url);
            // Turns image loading back on after the text-first load set up in init; the check
            // avoids setting it again on later pages.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }

        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so the page stays blank and no proceed
            // option is offered.
            handler.cancel();
        }

    };
    WebChromeClient choromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
            Log.d("Twitter", "result: " + url);
            result.confirm();
            return true;
        }
    };

    public String getUrlParamerValue(String urlAdress, String parName) {
        String[] arry = urlAdress.split("\\?");
        if (arry.length > 1) {
            arry = arry[1].split("&");

            for (String para : arry) {
                String[] par = para.split("=", 2);
                if (par.length > 1) {
                    if (par[0].equals(parName)) {
                        System.out.println("result found for: " + parName);
                        return Uri.decode(par[1]);
                    }
                }
            }
        }
        return null;

    }

    /**
     * 更新本地保存的用户token，以及不为空时的用户名
     */
    public void updateUserInfor(String userName, String accessToken, String memberId) {
        // Rows are matched by the user id column; a null memberId leaves the where argument null.
        String whereClause = UserData.COL_USERID + "=?";
        String[] whereArgs = new String[]{memberId};
        final ContentValues values = new ContentValues();
        values.put(UserData.COL_TOKEN, accessToken);
        // The token is always written to preferences; the username is stored in both the
        // preferences and the database row only when it is non-empty.
        if (!TextUtils.isEmpty(userName)) {
            values.put(UserData.COL_USERNAME, userName);
            UQUtils.setInfor(new String[]{"accessToken", Constants.HTTP_USER_NAME}, new String[]{accessToken, userName}, this);
        } else {
            UQUtils.setInfor(new String[]{"accessToken"}, new String[]{accessToken}, this);
        }

        // Preferences are updated synchronously above, while the database write runs on a new
        // thread, so the row may change after this method returns.
        new Thread() {
            @Override
            public void run() {
                DbTool.udateUserInfo(getApplicationContext(), whereClause, whereArgs, values);
            }
        }.start();
    }
}
