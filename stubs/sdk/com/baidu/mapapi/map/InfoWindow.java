/*
 * Stand-in for the Baidu map SDK: a pop-up window on the map (not the real SDK). Written from
 * the app's callers only, which use just its click callback and never show one.
 */
package com.baidu.mapapi.map;

public class InfoWindow {

	private InfoWindow() {
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}
}
