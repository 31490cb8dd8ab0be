/*
 * Turns an object's text into an int, returning the default for null, empty or unparsable input.
 */
package com.ralmetix.medicalimaging.utils;

public class ConvertDataUtil{
	
	/**
	 * @param object
	 * @param defaultInt 默认值
	 * @return 转换结果
	 * @description  转为Int类型
	 */
	public static int convertToInt(Object object , int defaultInt){
		
		if(object == null || "".equals(object)){
			return defaultInt;
		}
		try {
			defaultInt = Integer.valueOf(object.toString());
		} catch (Exception e) {
			try {
				// Decimal text such as "3.9" fails Integer.valueOf, then truncates toward zero to
				// 3.
				double temp = Double.valueOf(object.toString());
				defaultInt = (int) temp;
			} catch (Exception e2) {
			}
		}
		return defaultInt;
	}
}
