/*
 * Stand-in for the Baidu map SDK: an image used as a marker icon (not the real SDK). Written
 * from the app's callers only, which only hand it to a marker; no bitmap is decoded.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}
}
