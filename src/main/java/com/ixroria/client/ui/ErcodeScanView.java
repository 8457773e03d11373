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
 * The viewfinder laid over the camera preview: a dimmed mask around a square frame, a scan line
 * moving down the frame, and the candidate points the decoder reports while it looks for a code.
 */
public class ErcodeScanView extends View {

	private static final long ANIMATION_DELAY = 50L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;
	private final int resultPointColor;
	private List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();
	private int previewWidth;
	private int previewHeight;
	private int slideTop = -1;

	public ErcodeScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frames);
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

		paint.setColor(frameColor);
		int corner = frame.width() / 10;
		int thick = 6;
		canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
		canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

		// The scan line runs from the top of the frame to its bottom and starts again.
		if (slideTop < frame.top || slideTop >= frame.bottom - thick) {
			slideTop = frame.top;
		} else {
			slideTop += 5;
		}
		canvas.drawRect(frame.left + thick, slideTop, frame.right - thick, slideTop + 2, paint);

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

		postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
	}

	/** Called from the decoding thread for each point that may belong to a code. */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (this) {
			possibleResultPoints.add(point);
		}
		postInvalidate();
	}
}
