/*
 * Stand-in for the Baidu map SDK: the description of a line through a list of points
 * (not the real SDK). Written from the app's callers only.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	private List<LatLng> points = Collections.emptyList();

	public PolylineOptions() {
	}

	/** Line width in pixels. */
	public PolylineOptions width(int width) {
		return this;
	}

	/** Line colour as ARGB. */
	public PolylineOptions color(int color) {
		return this;
	}

	/** The points the line goes through, in order. The list is copied. */
	public PolylineOptions points(List<LatLng> points) {
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	@Override
	OverlayOptions copy() {
		return new PolylineOptions().points(points);
	}
}
