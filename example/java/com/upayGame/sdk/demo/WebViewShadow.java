package com.upayGame.sdk.demo;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The phone's web view engine, which Robolectric does not have: as its own shadow it loads nothing,
 * and it drops what is posted. This one also keeps the last posted form and prints each page the
 * app opens.
 */
@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {

	/**
	 * Set by the latest postUrl and null before one. postedData is the body read as UTF-8.
	 */
	public String postedUrl;
	public String postedData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		postedUrl = url;
		postedData = new String(postData, StandardCharsets.UTF_8);
		System.out.println("[page] post " + url + " " + postedData);
		// Loads the address as the base shadow does, so the last loaded URL reflects the post.
		super.loadUrl(url, null);
	}

	@Override
	@Implementation
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		System.out.println("[page] open " + url);
		super.loadUrl(url, additionalHttpHeaders);
	}
}
