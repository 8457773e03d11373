/*
 * Stand-in for the Baidu map SDK: makes changes of the map's view (not the real SDK). Written
 * from the app's callers only.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	/** Centre the map on latLng at the given zoom level. */
	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate();
	}
}
