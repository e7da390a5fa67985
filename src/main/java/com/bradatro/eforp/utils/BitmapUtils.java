/*
 * Decodes an image file scaled down by a power of two, so that both sides are at most 1000 pixels.
 */
package com.bradatro.eforp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
	public static int max = 0;
	public static boolean act_bool = true;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static final String i8CHAT_IMAGE_CACHE_PATH =
			Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "data" + File.separator + "com.bradatro.eforp" + File.separator;
	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按照比例大小压缩文件
	 * @param srcPath
	 * @return
	 * @throws IOException
	 */
	public static Bitmap revitionImageSize(String srcPath) throws IOException {
		// This stream is opened outside the try, so a missing file throws out of the method
		// instead of returning null.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(srcPath)));
		try {
			// 获取这个图片的宽和高，注意此处的bitmap为null
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // 设置了此属性一定要记得将值设置为false
			// This first pass fills only outWidth and outHeight, and the stream is then used up.
			// That is why a second stream is opened for the real decode.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			// 修正比例 将大小缩比 4=1/4原本大小
			int i = 0;

			// Finds the smallest shift that brings both sides within 1000. For example, a
			// 3000x2000 image gives i=1 (1500 wide, still too big), then i=2 (750x500), so
			// inSampleSize is 4.
			while (true) {
				if ((options.outWidth >> i <= 1000)
						&& (options.outHeight >> i <= 1000)) {
					break;
				}
				i++;
			}
			in = new BufferedInputStream(new FileInputStream(new File(srcPath)));
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			// 获得缩放后的图片
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the second stream. If decoding threw, the exception is printed and the method
			// returns null.
			if (in != null) {
				in.close();
			}
		}
		return null;
	}
}
