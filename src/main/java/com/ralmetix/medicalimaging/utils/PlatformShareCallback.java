/*
 * Receives share results and forwards each one as a Handler message coded in arg1: 0 for
 * completed, 1 for error, 2 for cancelled. The handling therefore runs on the thread whose looper
 * the handler bound to. On completion, resourceName is appended to the comma-joined list in
 * RecordDownloadAbleState and SHARED_START_DOWNLOAD is broadcast; error and cancel show a centred
 * toast.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.shareperf.RecordDownloadAbleState;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.HashMap;

public class PlatformShareCallback implements PlatformActionListener{
	private Context context;
	private String resourceName;
	private RecordDownloadAbleState ableState;
	private String resourceNames;

	public PlatformShareCallback(Context context, String resourceName) {
		super();
		this.context = context;
		this.resourceName = resourceName;
		ableState = new RecordDownloadAbleState(context);
		// Read once here, so every save from this instance builds on this snapshot, not on
		// anything saved later.
		resourceNames = ableState.read().get("resourceNames");
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object and throws
	 * if that thread has none, so build it on the main thread.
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
				// E.g. "a,b" plus "c" saves "a,b,c". A null snapshot gives "null,c", and a name
				// already in the list is appended again.
				String buffer = resourceNames+","+resourceName;
				ableState.save(buffer);
				Intent intent = new Intent("android.intent.action.SHARED_START_DOWNLOAD");
				context.sendBroadcast(intent);
				break;
			case 1:
				ToastView toast = new ToastView(context, R.string.share_failed);
				toast.showCenter();
				break;
			case 2:
				ToastView toast1 = new ToastView(context, R.string.share_canceled);
				toast1.showCenter();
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
