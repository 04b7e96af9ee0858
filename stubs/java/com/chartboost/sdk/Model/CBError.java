package com.chartboost.sdk.Model;

/**
 * Stand-in for the Chartboost SDK's error kinds (not rebuilt here): the types the delegate's
 * failure callbacks take; the stand-in never fails, so no kind is named.
 */
public class CBError {
	public enum CBImpressionError {
	}

	public enum CBClickError {
	}
}
