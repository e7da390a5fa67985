/*
 * Unpacks gzip bytes held in memory, copying them 4096 bytes at a time into a growing output
 * buffer.
 */
package com.braroto.sdk.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtils {

	/**
	 * Returns the bytes of a gzip stream, unpacked.
	 */
	public static byte[] uncompress(byte[] data) throws IOException {
		// The constructor reads the gzip header, so input that is not gzip fails here with an
		// IOException.
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when a read fails.
			in.close();
		}
	}
}
