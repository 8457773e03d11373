/*
 * Stand-in for the Umeng update SDK: its global settings (not the real SDK). Written from the
 * app's callers only.
 */
package com.umeng.update;

public class UpdateConfig {

	private UpdateConfig() {
	}

	/** The stand-in has no extra logging to turn on. */
	public static void setDebug(boolean isDebug) {
	}
}
