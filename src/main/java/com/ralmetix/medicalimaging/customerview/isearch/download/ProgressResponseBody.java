package com.ralmetix.medicalimaging.customerview.isearch.download;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a download's response body and reports the percentage read (0-99) as it is read, and 100
 * only once the reader has reached the end, so that every chunk it read has been written by then.
 * The listener hears each change of the percentage on the main thread (its callers update views);
 * with an unknown length it hears nothing until the end, then 100.
 */
public class ProgressResponseBody extends ResponseBody {

	public interface ProgressListener {
		void onProgressUpdate(int progress);
	}

	private final ResponseBody responseBody;
	private final ProgressListener progressListener;
	private BufferedSource bufferedSource;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
		this.responseBody = responseBody;
		this.progressListener = progressListener;
	}

	@Override
	public MediaType contentType() {
		return responseBody.contentType();
	}

	@Override
	public long contentLength() {
		return responseBody.contentLength();
	}

	@Override
	public BufferedSource source() {
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(source(responseBody.source()));
		}
		return bufferedSource;
	}

	private Source source(Source source) {
		return new ForwardingSource(source) {
			long totalBytesRead = 0L;
			int lastProgress = -1;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				long bytesRead = super.read(sink, byteCount);
				long length = contentLength();
				int progress;
				if (bytesRead == -1) {
					progress = 100;
				} else {
					totalBytesRead += bytesRead;
					progress = length > 0 ? (int) Math.min(99, totalBytesRead * 100 / length) : lastProgress;
				}
				if (progress != lastProgress && progress >= 0 && progressListener != null) {
					lastProgress = progress;
					final int reported = progress;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							progressListener.onProgressUpdate(reported);
						}
					});
				}
				return bytesRead;
			}
		};
	}
}
