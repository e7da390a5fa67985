/*
 * Helpers that get a named folder under the app's private files folder, write a string to a file
 * as UTF-8, and delete a file.
 */
package com.braroto.sdk.play.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

	/**
	 * The named folder in the app's files folder, made if missing.
	 */
	public static File getDirectory(Context context, String name) {
		File dir = new File(context.getFilesDir(), name);
		dir.mkdirs();
		return dir;
	}

	public static void writeString(String text, File file) throws IOException {
		// Opening a FileOutputStream truncates an existing file, so the text replaces the file's
		// old content.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	public static boolean deleteFile(File file) {
		// Returns false when the file is missing or could not be removed.
		return file.delete();
	}
}
