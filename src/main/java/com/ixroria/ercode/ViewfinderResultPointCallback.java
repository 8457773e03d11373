/*
 * Passes each candidate point that ZXing reports during decoding straight to the scan view through
 * addPossibleResultPoint, with no filtering or coordinate change.
 */
package com.ixroria.ercode;

import com.ixroria.client.ui.ErcodeScanView;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {
	private final ErcodeScanView viewfinderView;

	public ViewfinderResultPointCallback(ErcodeScanView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void foundPossibleResultPoint(ResultPoint point) {
		viewfinderView.addPossibleResultPoint(point);
	}
}
