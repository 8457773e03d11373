/*
 * Draws a background ring, then an arc from the top whose sweep is progress over max of 360
 * degrees, then the text at the centre. In STROKE style the arc is a band on the ring; in FILL
 * style it is a filled sector and is skipped at zero progress. The centre and radius come from the
 * width alone, so the ring is placed as if the view were square. Values set from other threads
 * appear on the next postInvalidate.
 */
package com.ixroria.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixroria.R;

/**
 * A ring that fills with progress and shows a text in its middle. Setters may be called from any
 * thread (CarConditionFragment calls them from its animation thread), so they redraw with
 * postInvalidate.
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint();
	private int roundColor;
	private int roundProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textIsDisplayable;
	private int style;
	private String text = "";

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xffdddddd);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xff009000);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xff009000);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 30);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 10);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_styles, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		// Pulling the radius in by half the stroke keeps the ring inside the view, e.g. width 200
		// and roundWidth 10 give radius 95.
		int radius = (int) (centre - roundWidth / 2);
		paint.setAntiAlias(true);
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		if (style == STROKE) {
			paint.setStyle(Paint.Style.STROKE);
			// Integer arithmetic: progress 33 of 100 sweeps 360 * 33 / 100 = 118 degrees, and -90
			// starts the arc at twelve o'clock.
			canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
		} else if (progress != 0) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
		}

		if (textIsDisplayable && text != null) {
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float textWidth = paint.measureText(text);
			// A baseline at the centre plus half the text size puts the text roughly in the
			// vertical middle; horizontally it is centred by its measured width.
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}
	}

	/**
	 * Does not redraw; the new max shows at the next redraw, such as after setProgress.
	 */
	public synchronized void setMax(int max) {
		this.max = max;
	}

	public synchronized void setProgress(int progress) {
		if (progress > max) {
			// Progress above max is cut to max, so the sweep stops at a full circle.
			progress = max;
		}
		this.progress = progress;
		postInvalidate();
	}

	public void SetText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public void setCircleProgressColor(int color) {
		this.roundProgressColor = color;
		postInvalidate();
	}
}
