package com.ralmetix.medicalimaging.constants;

/**
 * 自定义常量KEY规范类
 */
public class ComParamKey {
	/**
	 * 吐槽ID
	 */
	public static String HATE_ID = "hate_id";
}
