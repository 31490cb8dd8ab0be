/*
 * XORs the buffer in place with a repeating 8-byte key window and returns the same array, so
 * applying it twice restores the data.
 */
package com.ralmetix.medicalimaging.utils;

/** 图片加解密 */
public class PhotoEncrypt {
	public static byte[] cbt_crypt(byte[] buffer, int srclen) {
		String tmp = "badboy_blue";
		byte[] key = tmp.getBytes();
		for (int i = 0, j = 0; i < srclen; i++, j = (j + 1) % 8)
			buffer[i] ^= key[j];
		return buffer;
	}

	public static byte[] cbt_crypt(byte[] buffer, int srclen, int pos) {
		int pos1 = pos;
		// Starting at pos % 8 keeps chunks aligned with one pass over the whole stream: offset 10
		// begins with key byte 2.
		int j = pos1 % 8;
		int i = 0;

		String tmp = "badboy_blue";
		byte[] key = tmp.getBytes();

		for (; i < srclen; i++, j = (j + 1) % 8)
			buffer[i] ^= key[j];
		return buffer;
	}
}
