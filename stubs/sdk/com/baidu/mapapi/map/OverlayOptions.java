/*
 * Stand-in for the Baidu map SDK: the description of something to draw on the map
 * (not the real SDK). Written from the app's callers only.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/**
	 * A copy of these options as they are now. The map keeps this copy, so later changes to
	 * an options object (the app reuses one MarkerOptions for two markers) do not alter what
	 * was already added.
	 */
	abstract OverlayOptions copy();
}
