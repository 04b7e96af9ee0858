package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's log levels (not rebuilt here).
 */
public enum LogLevel {
	/**
	 * Adjust has more levels.
	 */
	VERBOSE
}
