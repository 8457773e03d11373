/*
 * Stand-in for the Baidu map SDK: the description of a marker (an icon at a point)
 * (not the real SDK). Written from the app's callers only.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	private LatLng position;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	@Override
	OverlayOptions copy() {
		return new MarkerOptions().position(position);
	}
}
