/*
 * One random boundary per instance separates every part and also appears in the header from
 * getContentType, so that header and the body from writeTo must come from the same instance. Only
 * file parts can be added, and they are always typed image/jpeg.
 */
package com.ralmetix.medicalimaging.request;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * A multipart/form-data body built in memory: the parts are written as they are added, and
 * writeTo writes them with the closing boundary.
 */
public class MultipartEntity {

	private static final String NEW_LINE = "\r\n";
	private static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	private final String mBoundary;
	private final ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();

	public MultipartEntity() {
		StringBuilder sb = new StringBuilder();
		Random random = new Random();
		// Thirty characters drawn from the 64-character set form the boundary.
		for (int i = 0; i < 30; i++) {
			sb.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
		}
		mBoundary = sb.toString();
	}

	/** Adds a file part holding an image (JPEG) under the given field name. */
	public void addImagePart(String key, byte[] data, String fileName) {
		addBinaryPart(key, data, fileName, "image/jpeg");
	}

	private void addBinaryPart(String key, byte[] data, String fileName, String type) {
		try {
			writeBoundary();
			mOutputStream.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\""
					+ fileName + "\"" + NEW_LINE).getBytes("UTF-8"));
			mOutputStream.write(("Content-Type: " + type + NEW_LINE).getBytes("UTF-8"));
			mOutputStream.write(("Content-Transfer-Encoding: binary" + NEW_LINE + NEW_LINE).getBytes("UTF-8"));
			// A null data array still writes the part headers, giving an empty part body.
			if (data != null) {
				mOutputStream.write(data);
			}
			// This CRLF ends the part's data, so the next boundary starts on its own line.
			mOutputStream.write(NEW_LINE.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeBoundary() throws IOException {
		mOutputStream.write(("--" + mBoundary + NEW_LINE).getBytes("UTF-8"));
	}

	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + mBoundary);
	}

	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(mOutputStream.toByteArray());
		// The closing boundary is written here and never stored in the buffer, so writeTo leaves
		// the entity unchanged and can be called again.
		outstream.write(("--" + mBoundary + "--" + NEW_LINE).getBytes("UTF-8"));
	}
}
