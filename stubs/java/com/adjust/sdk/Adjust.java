package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Adjust SDK (not rebuilt here): keeps what it is given, so a run can see it.
 */
public class Adjust {

	public static AdjustConfig config;
	public static final List<AdjustEvent> trackedEvents = new ArrayList<AdjustEvent>();
	public static boolean enabled;

	public static void onCreate(AdjustConfig adjustConfig) {
		config = adjustConfig;
	}

	public static void onResume() {
		enabled = true;
	}

	public static void onPause() {
		enabled = false;
	}

	public static void trackEvent(AdjustEvent event) {
		trackedEvents.add(event);
	}
}
