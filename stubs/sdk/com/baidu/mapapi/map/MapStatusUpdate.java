/*
 * Stand-in for the Baidu map SDK: a change of the map's view (not the real SDK). Written from
 * the app's callers only, which only hand it to the map.
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
