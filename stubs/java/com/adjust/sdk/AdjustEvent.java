package com.adjust.sdk;

/**
 * Stand-in for an Adjust event (not rebuilt here): its token and revenue.
 */
public class AdjustEvent {

	public final String eventToken;
	public Double revenue;

	public AdjustEvent(String eventToken) {
		this.eventToken = eventToken;
	}

	/**
	 * Currency is dropped.
	 */
	public void setRevenue(double revenue, String currency) {
		this.revenue = revenue;
	}
}
