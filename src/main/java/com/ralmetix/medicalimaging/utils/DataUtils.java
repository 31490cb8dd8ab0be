package com.ralmetix.medicalimaging.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * The protocol's encoding of request and response bodies: the JSON text is compressed (zlib,
 * compressData) and then encoded (ecrypt); a reply is decoded (decrypt) and then decompressed
 * (decompressData). The encoding is Base64 (no line breaks), so the bodies travel as plain text.
 */
public class DataUtils {

	/** zlib-compresses the data. */
	public static byte[] compressData(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			int n = deflater.deflate(buf);
			out.write(buf, 0, n);
		}
		deflater.end();
		return out.toByteArray();
	}

	/** Reverses compressData. */
	public static byte[] decompressData(byte[] data) throws DataFormatException, IOException {
		if (data == null) {
			throw new DataFormatException("no data");
		}
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 2));
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new DataFormatException("truncated data");
				}
				out.write(buf, 0, n);
			}
		} finally {
			inflater.end();
		}
		out.close();
		return out.toByteArray();
	}

	/** Encodes the (compressed) body for sending. */
	public static byte[] ecrypt(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/** Reverses ecrypt; data that is not in the encoding gives an empty array. */
	public static byte[] decrypt(byte[] data) {
		if (data == null) {
			return new byte[0];
		}
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
