/*
 * Keeps a window of children, mLoadedViews, holding the current adapter view and up to mSideBuffer
 * neighbours on each side, laid out one width apart, and shows the current one by scrolling the
 * whole group to it. Drags scroll directly; on release snapToScreen animates with the Scroller to
 * a buffer slot. When computeScroll sees the animation end, postViewSwitched shifts the window,
 * jumps the scroll to the new slot and tells the indicator. setSelection rebuilds the window
 * around any position. A handler timer advances one page every timeSpan milliseconds, paused while
 * touched and stopped on detach.
 */
package com.ixroria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.ixroria.R;

import java.util.LinkedList;

/**
 * Horizontal flow of the adapter's views, one screen wide each, swiped or advanced by a timer.
 * Only the current view and mSideBuffer views on each side are kept as children. mSideBuffer is
 * also the number of distinct pages an endless adapter cycles through, which the indicator shows.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	private LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * Index in mLoadedViews of the shown view; it differs from mCurrentAdapterIndex when fewer
	 * views lie to the left, e.g. adapter position 1 with a side buffer of 2 sits at buffer index
	 * 1.
	 */
	private int mCurrentBufferIndex;
	private int mCurrentAdapterIndex;
	/**
	 * Used as is when built in code; the XML constructor reads sidebuffer and defaults to 3.
	 */
	private int mSideBuffer = 2;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private boolean mScrolling = false;
	private float mLastMotionX;
	private int mTouchSlop;
	/**
	 * Set while a snap animation runs; computeScroll uses it to call postViewSwitched once, when
	 * the animation ends.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private int mLastScrollDirection;
	/**
	 * Makes the next layout with a non-zero width jump the scroll to the current slot, since
	 * scroll positions depend on the width.
	 */
	private boolean mFirstLayout = true;
	private Adapter mAdapter;
	private FlowIndicator mIndicator;

	private long timeSpan = 3000;
	private boolean autoFlow = false;
	private Handler handler = new Handler();
	private Runnable flowRunnable = new Runnable() {
		public void run() {
			// Advances only while a view is loaded to the right, so at the adapter's last item the
			// timer keeps running without moving.
			if (mCurrentBufferIndex + 1 < mLoadedViews.size()) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			handler.postDelayed(this, timeSpan);
		}
	};

	/**
	 * Told of every switch: the view now shown and its adapter position.
	 */
	public static interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 3);
		a.recycle();
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/**
	 * Number of pages the indicator shows.
	 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		handler.removeCallbacks(flowRunnable);
		handler.postDelayed(flowRunnable, timeSpan);
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/**
	 * Shows the adapter's view at position and loads mSideBuffer views on each side of it.
	 */
	@Override
	public void setSelection(int position) {
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		position = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		// The old views are handed to the adapter as convertViews in turn, so a rebuild reuses up
		// to as many views as were loaded.
		LinkedList<View> recycle = new LinkedList<View>(mLoadedViews);
		mLoadedViews.clear();
		removeAllViewsInLayout();

		View current = makeView(position, recycle.poll());
		mLoadedViews.add(current);
		// Left neighbours go to the front and right ones to the back, keeping the list in adapter
		// order; near an end fewer are loaded, e.g. position 0 with a buffer of 2 loads positions
		// 0 to 2.
		for (int offset = 1; offset <= mSideBuffer; offset++) {
			if (position - offset >= 0) {
				mLoadedViews.addFirst(makeView(position - offset, recycle.poll()));
			}
			if (position + offset < mAdapter.getCount()) {
				mLoadedViews.addLast(makeView(position + offset, recycle.poll()));
			}
		}
		// Looked up by identity after the side views are added, since views added at the front
		// shift its index.
		mCurrentBufferIndex = mLoadedViews.indexOf(current);
		mCurrentAdapterIndex = position;
		mFirstLayout = true;
		requestLayout();
		notifySwitched();
	}

	private View makeView(int position, View convertView) {
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, -1, p, true);
		return child;
	}

	private void notifySwitched() {
		View current = getSelectedView();
		if (mIndicator != null) {
			mIndicator.onSwitched(current, mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Without an exact height the tallest child sets it; the width always takes the spec's
		// size.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			height = maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutBuffer(r - l, b - t);
		if (mFirstLayout && r - l > 0) {
			// Jumps without animation, e.g. buffer index 2 at width 480 gives scrollX 960.
			scrollTo(mCurrentBufferIndex * (r - l), 0);
			mFirstLayout = false;
		}
	}

	/**
	 * Places the loaded views side by side in their adapter order.
	 */
	private void layoutBuffer(int width, int height) {
		int left = 0;
		for (View child : mLoadedViews) {
			// Children already measured at this width keep their measurement; others, such as
			// views added during a switch, are measured to the full size.
			if (child.getMeasuredWidth() != width) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			child.layout(left, 0, left + width, height);
			left += width;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(flowRunnable);
			mLastMotionX = x;
			// A touch that lands while a snap animation runs is taken at once, so the page can be
			// caught mid-scroll.
			mScrolling = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				mScrolling = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mScrolling = false;
			resumeAutoFlow();
			break;
		}
		// Returning true takes the gesture away from the children; a tap that never moves past
		// mTouchSlop stays with them.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeCallbacks(flowRunnable);
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			// Drags are clamped to the loaded views, so they cannot pull beyond the first or last
			// view in the buffer.
			int maxX = (mLoadedViews.size() - 1) * getWidth();
			int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
			scrollTo(newX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Pixels per second; a flick faster than SNAP_VELOCITY moves one page in its
			// direction, and a rightward flick goes back.
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
				snapToScreen(mCurrentBufferIndex - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < mLoadedViews.size() - 1) {
				snapToScreen(mCurrentBufferIndex + 1);
			} else {
				int width = getWidth();
				// Otherwise it snaps to the slot holding most of the screen, e.g. width 480 and
				// scrollX 1250 give (1250 + 240) / 480 = 3.
				snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurrentBufferIndex);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mScrolling = false;
			resumeAutoFlow();
			break;
		}
		return true;
	}

	private void resumeAutoFlow() {
		if (autoFlow) {
			handler.removeCallbacks(flowRunnable);
			handler.postDelayed(flowRunnable, timeSpan);
		}
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, mLoadedViews.size() - 1));
		// The signed number of slots moved is kept for postViewSwitched, which shifts the window
		// that many pages.
		mLastScrollDirection = whichScreen - mCurrentBufferIndex;
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds is twice the distance in pixels, e.g. 480 px takes 960 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			mNextScreen = INVALID_SCREEN;
			postViewSwitched(mLastScrollDirection);
		}
	}

	/**
	 * Moves the buffer by the pages of a switch, one page a step: each step drops the view that
	 * fell out of the side buffer and loads the next one on the other side, reusing the dropped
	 * view.
	 */
	private void postViewSwitched(int direction) {
		if (direction == 0) {
			return;
		}
		for (int step = 0; step < Math.abs(direction); step++) {
		View recycled = null;
		if (direction > 0) {
			mCurrentAdapterIndex++;
			mCurrentBufferIndex++;
			// Once more than mSideBuffer views lie left of the current one, the leftmost is
			// dropped and its view is offered for the new right neighbour.
			if (mCurrentBufferIndex > mSideBuffer) {
				recycled = mLoadedViews.removeFirst();
				removeViewInLayout(recycled);
				mCurrentBufferIndex--;
			}
			// The new right neighbour is mSideBuffer positions past the current one; nothing is
			// added past the adapter's end.
			int newPosition = mCurrentAdapterIndex + mSideBuffer;
			if (newPosition < mAdapter.getCount()) {
				mLoadedViews.addLast(makeView(newPosition, recycled));
			}
		} else {
			mCurrentAdapterIndex--;
			mCurrentBufferIndex--;
			// Moving left, the rightmost view is dropped once more than mSideBuffer views lie
			// right of the current one.
			if (mLoadedViews.size() - 1 - mCurrentBufferIndex > mSideBuffer) {
				recycled = mLoadedViews.removeLast();
				removeViewInLayout(recycled);
			}
			int newPosition = mCurrentAdapterIndex - mSideBuffer;
			if (newPosition >= 0) {
				mLoadedViews.addFirst(makeView(newPosition, recycled));
				// A view added at the front shifts the current view one slot to the right.
				mCurrentBufferIndex++;
			}
		}
		}
		layoutBuffer(getWidth(), getHeight());
		// Jumps the scroll to the current view's new slot so the screen stays put while views
		// shift beneath it.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		requestLayout();
		notifySwitched();
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// Adds the width of the pages left of the buffer, so the indicator sees the scroll as
			// if all pages were laid out, e.g. adapter index 5 at buffer index 2 with width 480
			// adds 1440.
			mIndicator.onScrolled(h + (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth(), v,
					oldh, oldv);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the timer only if startAutoFlowTimer was called earlier.
		resumeAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(flowRunnable);
		super.onDetachedFromWindow();
	}
}
