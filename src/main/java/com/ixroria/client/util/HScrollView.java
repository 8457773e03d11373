/*
 * Reports each horizontal scroll change to one optional listener as one of three cases, judged
 * from the new left offset: at the left edge, at the right edge where the visible window reaches
 * the first child's measured width, or in between. With no listener set, scrolling only runs the
 * base class behaviour.
 */
package com.ixroria.client.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip that tells its listener whether it was scrolled to the left end, the right
 * end or somewhere between.
 */
public class HScrollView extends HorizontalScrollView {
	private OnScrollListener onScrollListener;

	public HScrollView(Context context) {
		super(context);
	}

	public HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener == null) {
			return;
		}
		// The right-end test needs the scrolled content, which is the first child; e.g. a width of
		// 300 and a child of 800 call onRight from l = 500.
		View child = getChildAt(0);
		if (l <= 0) {
			onScrollListener.onLeft();
		} else if (child != null && l + getWidth() >= child.getMeasuredWidth()) {
			onScrollListener.onRight();
		} else {
			onScrollListener.onScroll();
		}
	}

	public interface OnScrollListener {
		void onScroll();

		void onLeft();

		void onRight();
	}
}
