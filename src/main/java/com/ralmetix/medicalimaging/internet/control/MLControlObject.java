package com.ralmetix.medicalimaging.internet.control;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.net.MLCommunicationStateInterface;
import com.ralmetix.medicalimaging.result.DownloadResResult;
import com.ralmetix.medicalimaging.utils.DataUtils;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * Base of the control objects: listens to the state of its requests and passes it on to the
 * screen, as messages to the screen's Handler (1 OK with the body, 2 error with the status in
 * arg1 and the body, 3 start, 4 cancel, 5 retry with the number in arg1, 6 finish, 7 loading with
 * the bytes done and total in arg1/arg2) and to the response handler (the answer decoded to its
 * JSON text, or the error text).
 */
public class MLControlObject implements MLCommunicationStateInterface {
	public static final int MSG_OK = 1;
	public static final int MSG_ERROR = 2;
	public static final int MSG_START = 3;
	public static final int MSG_CANCEL = 4;
	public static final int MSG_RETRY = 5;
	public static final int MSG_FINISH = 6;
	public static final int MSG_LOADING = 7;

	private Handler mHandler;
	private MLApi_ResonpseHandler mResonpseHandler;

	public MLControlObject getInstance() {
		return this;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setResonpseHandler(MLApi_ResonpseHandler resonpseHandler) {
		mResonpseHandler = resonpseHandler;
	}

	protected Handler getHandler() {
		return mHandler;
	}

	public MLApi_ResonpseHandler getResonpseHandler() {
		return mResonpseHandler;
	}

	/** The encoded request body; subclasses build it. */
	protected byte[] getRequestData() {
		return null;
	}

	/** Asks for the list of downloadable atlas packages; the body is already encoded. */
	public void getDownloadResResult(Context context, byte[] requestData) {
		DownloadResResult result = DownloadResResult.getInstance(context);
		result.setCommunicationState(this);
		result.downloadRes(requestData);
	}

	private void send(int what, int arg1, int arg2, Object obj) {
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage(what, arg1, arg2, obj);
			mHandler.sendMessage(msg);
		}
	}

	/** The answer as JSON text: decoded (decrypt, decompress) when it is encoded, else as sent. */
	protected static String decodeResponse(byte[] responseBody) {
		if (responseBody == null) {
			return "";
		}
		try {
			byte[] data = DataUtils.decompressData(DataUtils.decrypt(responseBody));
			return new String(data, "UTF-8");
		} catch (Exception e) {
			try {
				return new String(responseBody, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				return new String(responseBody);
			}
		}
	}

	@Override
	public void HttpStart() {
		send(MSG_START, 0, 0, null);
	}

	@Override
	public void HttpCancel() {
		send(MSG_CANCEL, 0, 0, null);
	}

	@Override
	public void HttpFinish() {
		send(MSG_FINISH, 0, 0, null);
	}

	@Override
	public void HttpRetry(int retryNo) {
		send(MSG_RETRY, retryNo, 0, null);
	}

	@Override
	public void HttpLoading(int bytesWritten, int totalSize) {
		send(MSG_LOADING, bytesWritten, totalSize, null);
	}

	@Override
	public void HttpOK(int statusCode, Header[] headers, byte[] responseBody) {
		send(MSG_OK, statusCode, 0, responseBody);
		if (mResonpseHandler != null) {
			mResonpseHandler.onResult(statusCode, decodeResponse(responseBody));
		}
	}

	@Override
	public void HttpError(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		send(MSG_ERROR, statusCode, 0, responseBody);
		if (mResonpseHandler != null) {
			String errorText;
			if (statusCode == 0) {
				errorText = "网络不稳定，请切换至稳定网络";
			} else if (responseBody != null) {
				errorText = decodeResponse(responseBody);
			} else {
				errorText = "网络异常，请您稍后再试!";
			}
			mResonpseHandler.onError(statusCode, errorText);
		}
	}
}
