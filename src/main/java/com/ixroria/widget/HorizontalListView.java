/*
 * Lays out every adapter item as a child from left to right and scrolls by shifting their layout
 * positions by mOffsetX rather than by scrolling the view. A GestureDetector fed from
 * dispatchTouchEvent turns drags into scrollByOffset calls and taps into performItemClick on the
 * child under the finger. Children are rebuilt only when mDataChanged is set, by setAdapter or the
 * adapter's observer. Every other layout pass only re-measures and repositions them and records
 * the content width that bounds scrolling.
 */
package com.ixroria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.ixroria.R;

/**
 * A list laid out left to right that the user scrolls sideways; tapping an item calls the
 * OnItemClickListener. Attributes: android:divider and dividerWidth (R.styleable.HorizontalListView).
 * Every item of the adapter is a child view, which suits the short lists it is used for.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private Drawable mDivider;
	private int mDividerWidth;
	private int mOffsetX = 0;
	private int mContentWidth = 0;
	/**
	 * Starts true so that the first layout after an adapter is set creates the children.
	 */
	private boolean mDataChanged = true;
	private GestureDetector mGestureDetector;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
			mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
			mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth, 0);
			if (mDividerWidth == 0 && mDivider != null) {
				mDividerWidth = Math.max(mDivider.getIntrinsicWidth(), 0);
			}
			a.recycle();
		}
		setWillNotDraw(false);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on the down event makes dispatchTouchEvent report the gesture as
				// handled, so the view keeps receiving the later events.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so dragging left gives a
				// positive value and moves the content left.
				scrollByOffset((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index doubles as the adapter position because children are
						// added in adapter order with none skipped.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public HorizontalListView(Context context) {
		this(context, null);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mOffsetX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void scrollByOffset(int dx) {
		// The offset is kept between 0 and content width minus view width; e.g. content of 500 in
		// a view of 320 allows 0 to 180, and content narrower than the view allows only 0.
		int max = Math.max(0, mContentWidth - getWidth());
		mOffsetX = Math.max(0, Math.min(max, mOffsetX + dx));
		// Children move only in a layout pass, since onLayout is where the offset is applied.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		int height = bottom - top;
		if (mDataChanged) {
			removeAllViewsInLayout();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// No convertView is passed, so views are not reused across rebuilds.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}
		int x = -mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each item take its natural width, while its height is
			// capped at this view's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth() + mDividerWidth;
		}
		// x ends past a trailing divider, so adding back the offset and removing that divider
		// gives the content width; e.g. items of 100 and 120 with a divider of 10 give 240 + 0 -
		// 10 = 230.
		mContentWidth = x + mOffsetX - (getChildCount() > 0 ? mDividerWidth : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider != null && mDividerWidth > 0) {
			for (int i = 0; i < getChildCount() - 1; i++) {
				View child = getChildAt(i);
				// Each divider fills the gap just right of a child, between the top and bottom
				// padding; the loop stops before the last child, which has no divider after it.
				mDivider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth,
						getHeight() - getPaddingBottom());
				mDivider.draw(canvas);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, even one a child consumed, so a drag that starts on an
		// item still scrolls the list.
		handled |= mGestureDetector.onTouchEvent(ev);
		return handled;
	}
}
