/*
 * Lays out a header above a child view and turns vertical drags into header reveals through three
 * states: pull, release and refreshing. onInterceptTouchEvent takes the gesture from the child
 * once a downward move beyond the touch slop begins while isReadyForPull holds. onTouchEvent then
 * moves the header by half the finger distance and switches state at headerHeight. Letting go past
 * that height enters REFRESHING and calls the listener. While refreshing, touches go straight to
 * the child until onRefreshComplete resets the header, which is hidden by negative top padding
 * rather than by visibility.
 */
package com.ixroria.client.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixroria.R;

/**
 * A refreshable view (T) below a header that is hidden until the user pulls down while T shows
 * its top. Pulling further than the header's height and letting go shows "refreshing" and calls
 * OnRefreshListener.onRefresh; the caller hides the header again with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	/**
	 * The pull state switches to release at headerHeight, release starts refreshing, and
	 * resetHeader returns to the pull state.
	 */
	static final int PULL_TO_REFRESH = 0;
	static final int RELEASE_TO_REFRESH = 1;
	static final int REFRESHING = 2;

	private T refreshableView;
	private View headerView;
	private TextView headerText;
	private ImageView headerImage;
	private ProgressBar headerProgress;
	/**
	 * Measured once in init; it is both the hidden offset of the header and the distance needed to
	 * reach the release state.
	 */
	private int headerHeight;
	private int state = PULL_TO_REFRESH;
	private boolean isPullToRefreshEnabled = true;
	private boolean isBeingDragged = false;
	/**
	 * The Y of the last ACTION_DOWN; the pull distance is measured from it in both touch methods.
	 */
	private float initialMotionY;
	/**
	 * Set only on ACTION_DOWN and compared with later moves to tell sideways drags from vertical
	 * ones.
	 */
	private float lastMotionX;
	private int touchSlop;
	private OnRefreshListener onRefreshListener;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflated against this view for its layout params but attached by the addView below, so
		// it becomes child 0 and the refreshable view child 1.
		headerView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
		headerImage = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
		headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
		addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Measured with unspecified specs before any layout, so its natural height is known in the
		// constructor.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();

		refreshableView = createRefreshableView(context, attrs);
		// A height of 0 with weight 1 makes the child fill whatever the header leaves.
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		// Hides the header from the start; this needs headerHeight, so it must come after the
		// measure.
		resetHeader();
	}

	/**
	 * Called from init inside the superclass constructor, so a subclass's own field initializers
	 * have not run yet when it executes.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its top, so a pull down means a refresh.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setPullToRefreshEnabled(boolean enable) {
		isPullToRefreshEnabled = enable;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/**
	 * Ends a refresh: hides the header again.
	 */
	public final void onRefreshComplete() {
		resetHeader();
	}

	private void resetHeader() {
		state = PULL_TO_REFRESH;
		isBeingDragged = false;
		headerText.setText(R.string.pull_to_refresh_pull_label);
		headerImage.setVisibility(View.VISIBLE);
		headerProgress.setVisibility(View.GONE);
		setHeaderShown(0);
	}

	private void setHeaderShown(int shown) {
		// The top padding is shown minus headerHeight: with a 60px header, 0 gives -60 (hidden),
		// 20 gives -40 (20px visible) and 60 gives 0 (fully shown).
		headerView.setPadding(0, shown - headerHeight, 0, 0);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// While disabled or refreshing, the gesture is never taken from the child.
		if (!isPullToRefreshEnabled || state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = event.getY();
			lastMotionX = event.getX();
			isBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - initialMotionY;
			float dx = Math.abs(event.getX() - lastMotionX);
			// The move must go down by more than the slop and more than it goes sideways: with a
			// slop of 8, dy 20 and dx 5 intercepts, while dy 20 and dx 25 does not.
			if (isReadyForPull() && dy > touchSlop && dy > dx) {
				isBeingDragged = true;
			}
			break;
		}
		// Returning true takes the rest of the gesture: the child gets ACTION_CANCEL and later
		// events arrive at onTouchEvent.
		return isBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled || state == REFRESHING) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialMotionY = event.getY();
			// Claiming DOWN only at the top matters, since a view that returns false on DOWN gets
			// no further events of that gesture.
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			if (isBeingDragged || isReadyForPull()) {
				isBeingDragged = true;
				// Half the finger distance, never negative: a 150px drag shows 75px, and dragging
				// back above the start shows 0.
				int shown = Math.max(0, Math.round((event.getY() - initialMotionY) / 2));
				setHeaderShown(shown);
				// The label changes only when headerHeight is crossed in either direction, not on
				// every move.
				if (shown >= headerHeight && state == PULL_TO_REFRESH) {
					state = RELEASE_TO_REFRESH;
					headerText.setText(R.string.pull_to_refresh_release_label);
				} else if (shown < headerHeight && state == RELEASE_TO_REFRESH) {
					state = PULL_TO_REFRESH;
					headerText.setText(R.string.pull_to_refresh_pull_label);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, only the release state starts a refresh; a shorter pull hides the header
			// again.
			if (isBeingDragged) {
				isBeingDragged = false;
				if (state == RELEASE_TO_REFRESH) {
					setRefreshing();
				} else {
					resetHeader();
				}
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * The header stays fully shown and touches are ignored until the caller calls
	 * onRefreshComplete. The listener runs at once on the touch thread.
	 */
	private void setRefreshing() {
		state = REFRESHING;
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		headerImage.setVisibility(View.GONE);
		headerProgress.setVisibility(View.VISIBLE);
		setHeaderShown(headerHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}
}
