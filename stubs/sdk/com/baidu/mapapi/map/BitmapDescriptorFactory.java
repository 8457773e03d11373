/*
 * Stand-in for the Baidu map SDK: makes marker icons (not the real SDK). Written from the
 * app's callers only. The app calls it from field initializers, before any Context exists,
 * so no resource is read.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor();
	}
}
