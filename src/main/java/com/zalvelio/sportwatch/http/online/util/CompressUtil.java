/*
 * Gzip-compresses and decompresses whole byte arrays in memory, returning null instead of throwing
 * when the stream work fails.
 */
package com.zalvelio.sportwatch.http.online.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressUtil {
	
	public final static int BUFFER = 1024 * 8;
	
	public static byte[] compressGZip(final byte[] bContent) {
		byte[] data = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The input length sets the deflater buffer size, so an empty array gives size 0. The
			// constructor then throws IllegalArgumentException, and the method returns null, as it
			// does for null input.
			GZIPOutputStream gOut = new GZIPOutputStream(out, bContent.length);
			gOut.write(bContent);
			gOut.flush();
			// finish and close push the remaining deflated bytes and the gzip trailer into out
			// before toByteArray copies them.
			gOut.finish();
			gOut.close();
			data = out.toByteArray();
			out.close();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

	public static byte[] decompressGZip(final byte[] bContent) {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(bContent);
			GZIPInputStream pIn = new GZIPInputStream(in);
			byte[] data = new byte[BUFFER];
			int count=0;
			// Reads in chunks of up to BUFFER (8192) bytes until read returns -1 at end of stream.
			while((count=pIn.read(data, 0, BUFFER)) != -1){
				result.write(data, 0, count);
			}
			pIn.close();
			in.close();
			byte[] bs = result.toByteArray();
			result.close();
			return bs;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
