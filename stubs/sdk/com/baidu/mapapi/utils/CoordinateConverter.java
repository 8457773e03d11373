/*
 * Stand-in for the Baidu map SDK: conversion of points from another coordinate system into
 * the map's own (not the real SDK). Written from the app's callers only. The real datum shift
 * is not available here, so convert() returns the same point it was given, unchanged.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	/** Coordinate systems a point can be converted from. */
	public enum CoordType {
		GPS
	}

	private LatLng coord;

	public CoordinateConverter() {
	}

	public CoordinateConverter from(CoordType from) {
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	/** Returns the point given to coord() as it is (no shift applied), or null if none was given. */
	public LatLng convert() {
		return coord;
	}
}
