package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust SDK's configuration (not rebuilt here).
 */
public class AdjustConfig {

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	public final Context context;
	public final String appToken;
	public final String environment;
	public LogLevel logLevel;
	public boolean sendInBackground;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.context = context;
		this.appToken = appToken;
		this.environment = environment;
	}

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

	public void setSendInBackground(boolean sendInBackground) {
		this.sendInBackground = sendInBackground;
	}
}
