/*
 * Supplies a ListView to the pull-to-refresh base and, as the list's scroll listener, reports when
 * the last item is on screen. A pull counts as ready when the list is empty or its first row sits
 * at the top.
 */
package com.ixroria.client.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh; OnLastItemVisibleListener is called whenever the list shows
 * its last item, which its callers use to load the next page.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements OnScrollListener {

	private OnLastItemVisibleListener onLastItemVisibleListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context, attrs);
		// Lets findViewById(android.R.id.list) find the inner list.
		lv.setId(android.R.id.list);
		// This view is the list's scroll listener; setting another one on the list replaces it and
		// stops the last-item callback.
		lv.setOnScrollListener(this);
		return lv;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView lv = getRefreshableView();
		// An empty list, or one with no child views yet, counts as at the top, so it can still be
		// pulled.
		if (lv.getCount() == 0 || lv.getChildCount() == 0) {
			return true;
		}
		View first = lv.getChildAt(0);
		// Ready only when row 0 is the first visible row and its top has not scrolled above the
		// list's top padding.
		return lv.getFirstVisiblePosition() == 0 && first.getTop() >= lv.getPaddingTop();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires on every scroll callback while the end is visible, not once: with 20 items, first
		// 15 and 5 visible, 20 ≥ 20 fires each time.
		if (onLastItemVisibleListener != null && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			onLastItemVisibleListener.onLastItemVisible();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
