package com.ralmetix.medicalimaging.shareperf.thirdshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Both Bitmap fields are held directly on this object. A Bitmap is not Serializable, so they are
 * written and read as PNG bytes when the object is serialized.
 */
public class ThirdShareResource implements Serializable {

	private static final long serialVersionUID = -775579719301429178L;
	public transient Bitmap icon;	//图标
	public String name;              //应用名称
	public String description;	   //分享内容简介
	public transient Bitmap picture;       //分享的bitmap图片
	public String webpageUrl;   //分享的网页链接
	/**
	 * Starts as an empty list, so callers can add QQ Zone image addresses without a null check.
	 */
	public ArrayList<String> qzongImages = new ArrayList<String>(); // 分享到qq空间的图片地址

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(toBytes(icon));
		out.writeObject(toBytes(picture));
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		icon = toBitmap((byte[]) in.readObject());
		picture = toBitmap((byte[]) in.readObject());
	}

	private static byte[] toBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	private static Bitmap toBitmap(byte[] bytes) {
		return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
