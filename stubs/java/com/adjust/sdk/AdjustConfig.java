package com.adjust.sdk;

import android.content.Context;

/**
 * Stand-in for the Adjust SDK's configuration (not rebuilt here): keeps the app token and the
 * environment.
 */
public class AdjustConfig {

	public static final String ENVIRONMENT_SANDBOX = "sandbox";
	public static final String ENVIRONMENT_PRODUCTION = "production";

	public final String appToken;
	public final String environment;

	public AdjustConfig(Context context, String appToken, String environment) {
		this.appToken = appToken;
		this.environment = environment;
	}

	/**
	 * Ignored here; Adjust's sets its log level.
	 */
	public void setLogLevel(LogLevel logLevel) {
	}

	public void setSendInBackground(boolean sendInBackground) {
	}
}
