/*
 * Stand-in for the WeChat open SDK: its helper for turning a bitmap into bytes (not the real
 * SDK). Written from the app's callers only.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	private Util() {
	}

	/**
	 * Encodes the bitmap as PNG and returns the bytes, recycling the bitmap afterwards when
	 * needRecycle is true. A null bitmap gives null.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
