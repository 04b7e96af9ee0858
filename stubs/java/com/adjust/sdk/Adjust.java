package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adjust SDK (not rebuilt here): keeps the configuration and the events it is
 * given, so a run can see them.
 */
public class Adjust {

	public static AdjustConfig config;
	public static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	/**
	 * Only recorded; Adjust itself sends the event.
	 */
	public static void trackEvent(AdjustEvent event) {
		trackedEvents.add(event);
	}
}
