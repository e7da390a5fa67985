package com.bradatro.eforp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local images off the main thread, scaled down to the size asked for, and keeps them in a
 * memory cache.
 */
public class NativeImageLoader {

	private static NativeImageLoader mInstance = new NativeImageLoader();

	private final LruCache<String, Bitmap> mMemoryCache;

	private final ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private NativeImageLoader() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static NativeImageLoader getInstance() {
		return mInstance;
	}

	/**
	 * Returns the cached image of path at once. Otherwise returns null, loads it scaled to fit
	 * mPoint (a size of 0 keeps the full size) and hands it to mCallBack on the main thread.
	 */
	public Bitmap loadNativeImage(final String path, final Point mPoint,
			final NativeImageCallBack mCallBack) {
		Bitmap bitmap = mMemoryCache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		final int width = mPoint.x;
		final int height = mPoint.y;
		mImageThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap mBitmap = decodeThumbBitmapForFile(path, width, height);
				if (mBitmap != null) {
					mMemoryCache.put(path, mBitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mCallBack.onImageLoader(mBitmap, path);
					}
				});
			}
		});
		return null;
	}

	private Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (viewWidth > 0 && viewHeight > 0) {
			while (options.outWidth / (inSampleSize * 2) >= viewWidth
					&& options.outHeight / (inSampleSize * 2) >= viewHeight) {
				inSampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Told when a local image has been loaded.
	 */
	public interface NativeImageCallBack {
		void onImageLoader(Bitmap bitmap, String path);
	}
}
