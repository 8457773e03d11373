/*
 * Stand-in for the Baidu map SDK: the view that shows a map (not the real SDK). Written from
 * the app's callers only. It is an ordinary empty FrameLayout, so it can be placed in layouts;
 * it draws no map. Its BaiduMap records what the app asks it to show.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The same BaiduMap on every call. */
	public BaiduMap getMap() {
		return map;
	}

	/** Lifecycle call from the host; nothing to resume here. */
	public void onResume() {
	}

	/** Lifecycle call from the host; nothing to pause here. */
	public void onPause() {
	}

	/** Lifecycle call from the host; nothing to release here. */
	public void onDestroy() {
	}
}
