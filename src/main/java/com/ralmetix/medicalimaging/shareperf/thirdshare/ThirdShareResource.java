package com.ralmetix.medicalimaging.shareperf.thirdshare;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Both Bitmap fields are held directly on this Serializable object.
 */
public class ThirdShareResource implements Serializable {

	private static final long serialVersionUID = -775579719301429178L;
	public Bitmap icon;	//图标
	public String name;              //应用名称
	public String description;	   //分享内容简介
	public Bitmap picture;       //分享的bitmap图片
	public String webpageUrl;   //分享的网页链接
	/**
	 * Starts as an empty list, so callers can add QQ Zone image addresses without a null check.
	 */
	public ArrayList<String> qzongImages = new ArrayList<String>(); // 分享到qq空间的图片地址
	
}
