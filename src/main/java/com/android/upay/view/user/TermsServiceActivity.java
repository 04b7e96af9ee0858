/*
 * Shows the user agreement in a WebView and returns the user's choice to the calling activity.
 * Agreeing finishes with RESULT_OK and an Intent whose boolean extra "flag" is true; the back key
 * or the back layout finishes through onBackPressed. onCreate wires the views found through
 * CusRes, installs both WebView clients and loads the agreement URL with the region added as a
 * query parameter.
 */
package com.android.upay.view.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.upay.util.Constants;
import com.android.upay.util.CusRes;
import com.android.upay.util.UQUtils;

public class TermsServiceActivity extends Activity implements View.OnClickListener {

	private Button btn_agress;
	private RelativeLayout layou_btn_back;
	private WebView webView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with the views that onCreate stored.
		if (v == btn_agress) {
			Intent intent = new Intent();
			intent.putExtra("flag", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else if (v == layou_btn_back) {
			onBackPressed();
		}
	}
	
	WebViewClient client = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads each link inside this WebView and returns true, so no other app is asked to
			// handle it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Switches image loading back on when a page finishes; below API 19 onCreate leaves it
			// on, so this check does nothing there.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
		}
	};
	
	WebChromeClient choromeClient = new WebChromeClient(){
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms the alert at once, so the page is never blocked waiting for a dialog, and
			// returns true so that the WebView shows none of its own.
			result.confirm();
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(CusRes.getIns().getResLayoutId("uq_term_service"));

		btn_agress = (Button) findViewById(CusRes.getIns().getRestViewID("uq_btn_agress"));
		layou_btn_back = (RelativeLayout) findViewById(CusRes.getIns().getRestViewID("upay_sdk_back_to_game"));
		webView = (WebView) findViewById(CusRes.getIns().getRestViewID("uq_scr_term_service"));
		btn_agress.setOnClickListener(this);
		layou_btn_back.setOnClickListener(this);
		
		webView.setWebViewClient(client);
		webView.setWebChromeClient(choromeClient);
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Overview mode with a wide viewport fits the page width to the screen, and zoom lets the
		// user enlarge it.
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);   
		webSetting.setSupportZoom(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			// On API 19 and above images load only once the page has finished (onPageFinished).
			webSetting.setLoadsImagesAutomatically(false);
		}
		
		String url = CusRes.getIns().getResString("uq_url_user_agreement");
		// isEmpty covers both a null and an empty resource string, and either one falls back to
		// the fixed address.
		if(TextUtils.isEmpty(url)){
			url = "http://www.gamesite.example/html/agreement.html";
		}
		
		String countryName = UQUtils.getCountryName(TermsServiceActivity.this);
		// The region is added after "?", so the base URL must not already contain a query; e.g.
		// region XX gives agreement.html?<HTTP_REGION>=XX.
		url = url + "?" + Constants.HTTP_REGION + "=" + countryName;
		webView.loadUrl(url);
	}

}
