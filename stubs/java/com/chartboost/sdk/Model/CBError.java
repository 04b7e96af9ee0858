package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's error kinds (not rebuilt here).
 */
public class CBError {
	public enum CBImpressionError {
		INTERNAL, NO_AD_FOUND
	}

	public enum CBClickError {
		INTERNAL, URI_INVALID
	}
}
