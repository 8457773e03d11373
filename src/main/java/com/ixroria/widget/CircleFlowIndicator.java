/*
 * Draws one inactive circle per page in a row, then one active circle over the slot of
 * currentPosition. The page count comes from the attached ViewFlow's getViewsCount, or is 3 before
 * one is attached. A ViewFlow drives it through onSwitched, which records the position, and
 * onScrolled; both redraw and, when fadeOutTime is positive, show the view and restart a delayed
 * hide. setViewFlow asks for a new layout because the width depends on the count.
 */
package com.ixroria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.ixroria.R;

/**
 * Row of dots under a ViewFlow, one per page, with the current page's dot drawn in the active
 * colour. With fadeOut > 0 the row hides that many milliseconds after the last switch or scroll.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius = 4;
	private float activeRadius = 4;
	private float circleSeparation = 12;
	private boolean centered = false;
	/**
	 * Milliseconds before fadeRunnable hides the row; 0 keeps it visible and turns the fade off.
	 */
	private int fadeOutTime = 0;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentPosition = 0;

	/**
	 * Hides with INVISIBLE rather than GONE, so the row keeps its space in the layout.
	 */
	private Runnable fadeRunnable = new Runnable() {
		public void run() {
			setVisibility(View.INVISIBLE);
		}
	};

	public CircleFlowIndicator(Context context) {
		super(context);
		// Instances built in code get opaque white filled active dots and translucent white
		// outlined inactive ones; the sizes keep their field defaults.
		initColors(0xFFFFFFFF, 0x44FFFFFF, STYLE_FILL, STYLE_STROKE);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4.0f);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// The default spacing is three radii from centre to centre, e.g. radius 4 gives 12, which
		// leaves a gap of one radius between dots.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * radius + radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
		initColors(activeColor, inactiveColor, activeType, inactiveType);
	}

	private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		// Any type other than STYLE_FILL strokes the inactive dots, and any type other than
		// STYLE_STROKE fills the active one.
		mPaintInactive.setStyle(inactiveType == STYLE_FILL ? Style.FILL : Style.STROKE);
		mPaintInactive.setColor(inactiveColor);
		mPaintActive.setStyle(activeType == STYLE_STROKE ? Style.STROKE : Style.FILL);
		mPaintActive.setColor(activeColor);
	}

	private int getCount() {
		return viewFlow != null ? viewFlow.getViewsCount() : 3;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float maxRadius = Math.max(radius, activeRadius);
		float left = getPaddingLeft() + maxRadius;
		if (centered) {
			// Centred mode places the first centre so that the span from the first to the last
			// centre sits in the middle, e.g. width 100, 3 dots and separation 12 give centres at
			// 38, 50 and 62.
			left = (getWidth() - (count - 1) * circleSeparation) / 2;
		}
		float top = getPaddingTop() + maxRadius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * circleSeparation, top, radius, mPaintInactive);
		}
		// The modulo maps a position beyond the count onto a slot, e.g. position 7 with 3 dots
		// lights slot 1.
		canvas.drawCircle(left + (currentPosition % count) * circleSeparation, top, activeRadius,
				mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxRadius = Math.max(radius, activeRadius);
		// The width covers the outer halves of the first and last dots plus the separations
		// between centres, with 1 added for rounding; e.g. 3 dots, radius 4, separation 12 and no
		// padding give 8 + 24 + 1 = 33.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * maxRadius
				+ (getCount() - 1) * circleSeparation + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * maxRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		requestLayout();
		invalidate();
	}

	public void onSwitched(View view, int position) {
		currentPosition = position;
		show();
	}

	public void onScrolled(int h, int v, int oldh, int oldv) {
		show();
	}

	private void show() {
		if (fadeOutTime > 0) {
			setVisibility(View.VISIBLE);
			// Removing the pending hide first means only the last event in a burst decides when
			// the row hides.
			removeCallbacks(fadeRunnable);
			postDelayed(fadeRunnable, fadeOutTime);
		}
		invalidate();
	}
}
