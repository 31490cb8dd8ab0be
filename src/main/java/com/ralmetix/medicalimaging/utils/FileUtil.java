package com.ralmetix.medicalimaging.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files: cached response texts in the app's files folder, saving images, deleting folders. */
public class FileUtil {

	/** Writes the bytes to the app's files folder under the name. */
	public static void saveFileData(byte[] data, String fileName) {
		FileOutputStream fos = null;
		try {
			fos = App.getContext().openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
			fos.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/** The text saved under the name by saveFileData, or null when there is none. */
	public static String readFile(String fileName) {
		File file = new File(App.getContext().getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/** Deletes the file, or the folder with everything in it. */
	public static void recursionDeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File f : children) {
					recursionDeleteFile(f);
				}
			}
		}
		file.delete();
	}

	/** The file name with a ".jpg" suffix when it has none (uploads are JPEG). */
	public static String getFileNameAndSuffix(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return System.currentTimeMillis() + ".jpg";
		}
		return fileName.lastIndexOf('.') > 0 ? fileName : fileName + ".jpg";
	}

	/** Loads the image at the URL and saves it as JPEG in PhotoUtil.DOWNLOAD_SAVE_PATH; tells the result. */
	public static void saveBitmapToLocal(final String url) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String msg;
				try {
					Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
					if (bitmap == null) {
						msg = "图片保存失败";
					} else {
						File dir = new File(PhotoUtil.DOWNLOAD_SAVE_PATH);
						if (!dir.exists()) {
							dir.mkdirs();
						}
						File file = new File(dir, System.currentTimeMillis() + ".jpg");
						FileOutputStream fos = new FileOutputStream(file);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
						} finally {
							fos.close();
						}
						msg = "图片已保存至" + file.getAbsolutePath();
					}
				} catch (Exception e) {
					msg = "图片保存失败";
				}
				final String tips = msg;
				handler.post(new Runnable() {
					@Override
					public void run() {
						new ToastView(App.getContext(), tips).showCenter();
					}
				});
			}
		}).start();
	}
}
