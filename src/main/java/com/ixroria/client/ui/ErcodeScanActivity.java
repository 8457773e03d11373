/*
 * Runs a capture loop: the camera delivers one preview frame per one-shot callback, the frame is
 * posted to a HandlerThread for QR decoding, and the result returns to the main-thread handler.
 * That handler either opens the result dialog or asks for another frame, so at most one frame is
 * in flight at a time. The camera opens once the activity is resumed and the surface exists,
 * whichever comes last. onPause releases the camera and stops the decode thread.
 */
package com.ixroria.client.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixroria.R;
import com.ixroria.client.SuperActivity;
import com.ixroria.ercode.ViewfinderResultPointCallback;

import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a task's QR code with the camera. Preview frames are decoded one at a time on a worker
 * thread; the first code found opens ScanErcodeDialog with its text as "url". Cancelling the
 * dialog (result 3) scans again; any other return closes this screen.
 */
public class ErcodeScanActivity extends SuperActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private ErcodeScanView viewfinderView;
	private SurfaceView surfaceView;
	/**
	 * The surface can outlive a pause, so onResume checks this to open the camera at once instead
	 * of waiting for surfaceCreated.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	/**
	 * Read once when the camera opens and sent with every frame as arg1 and arg2, because the
	 * decode thread needs the frame's dimensions.
	 */
	private int previewWidth;
	private int previewHeight;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread and reset after every attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(
			DecodeHintType.class);

	/**
	 * Bound to the main looper explicitly, so decode results posted from the decode thread are
	 * handled on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				handleDecode((Result) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				// A failed frame just asks for the next one, which keeps the loop going until a
				// code is found.
				requestFrame();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_news_code_scan);
		viewfinderView = (ErcodeScanView) findViewById(R.id.viewfinder_view);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		// Restricts decoding to QR codes and UTF-8 text; points found during decoding go to the
		// callback built around viewfinderView.
		hints.put(DecodeHintType.POSSIBLE_FORMATS, java.util.EnumSet.of(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
				new ViewfinderResultPointCallback(viewfinderView));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread on every resume, because onPause quits the previous one.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		SurfaceHolder holder = surfaceView.getHolder();
		// If the surface already exists the camera opens now; otherwise surfaceCreated opens it
		// once the surface appears.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		// Quitting drops frames still queued for decoding, and the removals below discard results
		// already posted, so nothing opens the dialog or asks for frames after the camera is
		// released.
		decodeThread.quit();
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
		// The callback is only still registered when the surface never appeared.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against opening the camera twice if onResume already did it.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for surfaceCreated again.
		hasSurface = false;
	}

	private void initCamera(SurfaceHolder holder) {
		// Skips a second open while a camera is held.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// The camera's current preview size is used unchanged; no size is set here.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			viewfinderView.setPreviewSize(previewWidth, previewHeight);
			// Rotates only the on-screen preview in portrait; the bytes passed to onPreviewFrame
			// keep the sensor's orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// The first request starts the loop; every later request comes from a decode failure.
			requestFrame();
		} catch (Exception e) {
			Log.e("ErcodeScanActivity", "camera", e);
			// Releases a camera that opened but failed to start its preview.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// Cleared before release so that no frame arrives after the camera is gone.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/** Asks the camera for the next preview frame. */
	private void requestFrame() {
		if (camera != null) {
			// A one-shot callback delivers a single frame and then unregisters itself, so each
			// request yields at most one onPreviewFrame.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (decodeHandler != null) {
			// Hands the frame off so decoding does not block the thread that receives frames.
			decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data)
					.sendToTarget();
		}
	}

	/** Runs on the decode thread. The frame is NV21, whose first width*height bytes are luminance. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// Uses the whole frame with no horizontal flip; a 640x480 frame reads its first 307200
			// bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			// A frame with no code, or data that does not fit the size, counts as a failure and
			// leads to another frame.
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
		} catch (ReaderException e) {
		} catch (IllegalArgumentException e) {
		} finally {
			// Runs after success and failure alike, clearing the reader's state before the next
			// frame.
			reader.reset();
		}
		if (result != null) {
			handler.obtainMessage(R.id.decode_succeeded, result).sendToTarget();
		} else {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	private void handleDecode(Result result) {
		// No frame is requested here, so scanning stays paused while the dialog is open.
		Intent intent = new Intent(this, ScanErcodeDialog.class);
		intent.putExtra("url", result.getText());
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 3 is the dialog's cancel: stay and scan again (onResume asks for frames anew).
		if (resultCode != 3) {
			finish();
		}
	}
}
