package com.ixroria.imageviewloader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads image URLs into ImageViews off the main thread. The bitmap is set on the main thread and
 * only if the view was not given another URL in the meantime, so recycled list rows keep the
 * right image. A URL that is empty, or fails to load, leaves the view as it is. Downloaded
 * bitmaps are kept in a small in-memory cache keyed by the full URL (callers append a time query
 * string when they want a fresh copy). The cache, the threads and the view-to-URL map are shared
 * by all instances, because adapters create one instance each and some create one per row.
 */
public class ImageDownloader {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 15000;

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/** Bitmaps by URL, sized in bytes to an eighth of the heap. */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	/** The URL each view currently wants. Only touched on the main thread. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private final Handler handler;

	/**
	 * When false, this instance neither reads nor fills the memory cache, so every download
	 * goes to the network.
	 */
	private final boolean useCache;

	public ImageDownloader(Context context) {
		this(context, true);
	}

	public ImageDownloader(Context context, boolean useCache) {
		this.handler = new Handler(context.getMainLooper());
		this.useCache = useCache;
	}

	/**
	 * Starts loading url into imageView. A null or empty url leaves the view as it is and drops
	 * any pending download for it.
	 */
	public void download(final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		if (Looper.myLooper() == handler.getLooper()) {
			start(url, imageView);
		} else {
			handler.post(new Runnable() {
				public void run() {
					start(url, imageView);
				}
			});
		}
	}

	private void start(final String url, final ImageView imageView) {
		if (url == null || url.trim().length() == 0) {
			wanted.remove(imageView);
			return;
		}
		if (useCache) {
			Bitmap cached = cache.get(url);
			if (cached != null) {
				wanted.put(imageView, url);
				imageView.setImageBitmap(cached);
				return;
			}
		}
		wanted.put(imageView, url);
		executor.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				if (useCache) {
					cache.put(url, bitmap);
				}
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(wanted.get(imageView))) {
							wanted.remove(imageView);
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Downloads and decodes the image, or returns null when the download fails or the data is no image.
	 */
	private static Bitmap load(String url) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url.trim()).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setInstanceFollowRedirects(true);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			byte[] data = out.toByteArray();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

}
