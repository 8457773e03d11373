/*
 * Stand-in for the Baidu map SDK: the map shown by a MapView (not the real SDK). Written from
 * the app's callers only. Nothing is rendered: the map keeps what it was asked to show (the
 * overlays added and the last view change) so that it can be inspected.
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
	private int mapType = MAP_TYPE_NORMAL;
	private MapStatusUpdate mapStatusUpdate;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	BaiduMap() {
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	/** Applies the change at once; there is no animation, so durationMs is not used. */
	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		this.mapStatusUpdate = update;
	}

	/** Adds a copy of the options, as they are at this call, to the overlays shown. */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options.copy());
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	/** The overlays added so far, oldest first (copies taken when each was added). */
	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<OverlayOptions>(overlays));
	}

	/** The last view change applied by animateMapStatus, or null if there was none. */
	public MapStatusUpdate getMapStatusUpdate() {
		return mapStatusUpdate;
	}
}
