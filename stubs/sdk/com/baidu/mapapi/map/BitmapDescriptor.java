/*
 * Stand-in for the Baidu map SDK: an image used as a marker icon (not the real SDK). Written
 * from the app's callers only. It holds the drawable resource id; no bitmap is decoded.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** The drawable resource the icon was made from. */
	public int getResourceId() {
		return resourceId;
	}
}
