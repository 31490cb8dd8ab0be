/*
 * Share listener that forwards each result to a Handler with the same arg1 codes as
 * PlatformShareCallback. Only the completion message (0) is handled, printing the platform name to
 * standard error. Error (1) and cancel (2) messages match no case, so nothing happens beyond the
 * stack trace printed in onError.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class PostPlatformShareCallback implements PlatformActionListener{
	private Context context;

	public PostPlatformShareCallback(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Bound to the looper of the thread that builds this object, like the handler in
	 * PlatformShareCallback.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				Platform plat = (Platform) msg.obj;
				String platName = plat.getName();
				System.err.println("平台名称是：" + platName);
				break;
			}
		}
	};

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
			Message msg = handler.obtainMessage();
			msg.arg1 = 0;
			msg.obj = plat;
			handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
			// Printed on the calling thread, before the message is forwarded.
			t.printStackTrace();
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
			Message msg = handler.obtainMessage();
			msg.arg1 = 2;
			handler.sendMessage(msg);
	}
}
