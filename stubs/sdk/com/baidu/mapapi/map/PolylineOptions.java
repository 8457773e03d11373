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

	private int width = 5;
	private int color = 0xFF000000;
	private List<LatLng> points = Collections.emptyList();

	public PolylineOptions() {
	}

	/** Line width in pixels. */
	public PolylineOptions width(int width) {
		this.width = width;
		return this;
	}

	/** Line colour as ARGB. */
	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	/** The points the line goes through, in order. The list is copied. */
	public PolylineOptions points(List<LatLng> points) {
		this.points = Collections.unmodifiableList(new ArrayList<LatLng>(points));
		return this;
	}

	public int getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	@Override
	OverlayOptions copy() {
		return new PolylineOptions().width(width).color(color).points(points);
	}
}
