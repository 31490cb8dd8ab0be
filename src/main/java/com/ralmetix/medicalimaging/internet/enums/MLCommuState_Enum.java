/*
 * Integer codes for the stages of an HTTP exchange (start, loading, OK, error, retry, cancel,
 * finish), numbered 1 to 7 with no repeats.
 */
package com.ralmetix.medicalimaging.internet.enums;

public class MLCommuState_Enum {
	/**
	 * 通信状态--成功
	 */
	 public final static int HTTP_OK = 1;
	 /**
	  * 通信状态--错误
	  */
	 public final static int HTTP_ERROR = 2;
	 /**
	  * 开始通信
	  */
	 public final static int HTTP_START = 3;
	 /**
	  * 取消通信
	  */
	 public final static int HTTP_CANCEL = 4;
	 /**
	  * 重试
	  */
	 public final static int HTTP_RETRY = 5;
	 /**
	  * 通信结束
	  */
	 public final static int HTTP_FINISH = 6;
	 /**
	  * 通信中
	  */
	 public final static int HTTP_LOADING = 7;
}
