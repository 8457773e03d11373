/*
 * Stand-in for the Baidu map SDK: a change of the map's view, here a centre point and a zoom
 * level (not the real SDK). Written from the app's callers only.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** The point the map is centred on. */
	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}
}
