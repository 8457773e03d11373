package com.ixroria.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.ixroria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewfinder laid over the camera preview: a dimmed mask around a square frame, and the
 * candidate points the decoder reports while it looks for a code.
 */
public class ErcodeScanView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int resultPointColor;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private int previewWidth;
	private int previewHeight;

	public ErcodeScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		resultPointColor = getResources().getColor(R.color.possible_result_points);
	}

	/** Size of the camera frames, so that reported points can be placed inside the frame. */
	void setPreviewSize(int width, int height) {
		previewWidth = width;
		previewHeight = height;
	}

	private Rect getFramingRect() {
		int side = Math.min(getWidth(), getHeight()) * 3 / 4;
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect frame = getFramingRect();
		int width = getWidth();
		int height = getHeight();

		paint.setColor(maskColor);
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		List<ResultPoint> points;
		synchronized (this) {
			points = possibleResultPoints;
			possibleResultPoints = new ArrayList<ResultPoint>();
		}
		if (previewWidth > 0 && previewHeight > 0) {
			paint.setColor(resultPointColor);
			for (ResultPoint point : points) {
				canvas.drawCircle(frame.left + point.getX() * frame.width() / previewWidth,
						frame.top + point.getY() * frame.height() / previewHeight, 6.0f, paint);
			}
		}
	}

	/** Called from the decoding thread for each point that may belong to a code. */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
		}
		postInvalidate();
	}
}
