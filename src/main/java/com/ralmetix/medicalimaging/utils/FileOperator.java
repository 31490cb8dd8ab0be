package com.ralmetix.medicalimaging.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Moves files between folders. */
public class FileOperator {

	/**
	 * Moves the file at srcPath into the folder destDir (made if missing), keeping its name;
	 * true when it is there and gone from the old place.
	 */
	public static boolean moveFile(String srcPath, String destDir) {
		File src = new File(srcPath);
		if (!src.isFile()) {
			return false;
		}
		File dir = new File(destDir);
		if (!dir.exists() && !dir.mkdirs()) {
			return false;
		}
		File dest = new File(dir, src.getName());
		if (src.renameTo(dest)) {
			return true;
		}
		// Another file system: copy, then delete the original.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			dest.delete();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				// ignore
			}
		}
		return src.delete();
	}
}
