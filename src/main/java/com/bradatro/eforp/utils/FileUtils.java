package com.bradatro.eforp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Files of the app's assets.
 */
public class FileUtils {

	/** The image of an asset, e.g. "tongxunlu_bumenbg.png"; null when it can't be read. */
	public static Bitmap getAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
