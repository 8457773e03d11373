/*
 * Stand-in for the Baidu map SDK: a marker shown on the map, as passed to
 * BaiduMap.OnMarkerClickListener (not the real SDK). Written from the app's callers only,
 * which never read from it. The stand-in has no touch handling, so it never creates one.
 */
package com.baidu.mapapi.map;

public class Marker {

	Marker() {
	}
}
