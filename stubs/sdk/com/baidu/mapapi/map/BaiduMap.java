/*
 * Stand-in for the Baidu map SDK: the map shown by a MapView (not the real SDK). Written from
 * the app's callers only. Nothing is rendered: the map keeps what it was asked to show (the
 * overlays added) so that it can be inspected.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	BaiduMap() {
	}

	public void setMapType(int mapType) {
	}

	/** Nothing is rendered, so there is no view to change. */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
	}

	/** Adds a copy of the options, as they are at this call, to the overlays shown. */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options.copy());
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
	}

	/** The overlays added so far, oldest first (copies taken when each was added). */
	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<OverlayOptions>(overlays));
	}
}
