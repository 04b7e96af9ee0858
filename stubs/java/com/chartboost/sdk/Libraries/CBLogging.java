package com.chartboost.sdk.Libraries;

/**
 * Stand-in for the Chartboost SDK's logging levels (not rebuilt here).
 */
public class CBLogging {
	public enum Level {
		/**
		 * SDK also defines NONE and INTEGRATION.
		 */
		ALL
	}
}
