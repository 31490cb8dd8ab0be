package com.ralmetix.medicalimaging.widget.chatview;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

/**
 * The hold-to-talk button of the comment box: pressing starts recording to a file, releasing stops
 * and hands the file and its length in seconds to the {@link RecordSendListener}; sliding the finger
 * up off the button and releasing cancels (the file is deleted). Recording stops by itself at the
 * longest length of the voice type. A recording that could not start reports a null file.
 */
public class RecordCommentBtnController extends Button {

	/** Voice comments on posts: up to 60 seconds. */
	public static final int VOICE_TYPE_COMMENT = 1;

	private static final int MAX_SECONDS_COMMENT = 60;

	public interface RecordSendListener {
		/** url: the recorded file's path (null when nothing was recorded); times: seconds. */
		void onSendListener(String url, int times);
	}

	private RecordSendListener mListener;
	private int mVoiceType = VOICE_TYPE_COMMENT;
	private MediaRecorder mRecorder;
	private File mFile;
	private long mStartTime;
	private boolean mRecording;
	private boolean mCancel;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mMaxLengthReached = new Runnable() {
		@Override
		public void run() {
			if (mRecording) {
				finishRecording(false);
			}
		}
	};

	public RecordCommentBtnController(Context context) {
		super(context);
		setText("按住 说话");
	}

	public RecordCommentBtnController(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText() == null || getText().length() == 0) {
			setText("按住 说话");
		}
	}

	public void setListener(RecordSendListener listener) {
		this.mListener = listener;
	}

	public void setVoiceType(int voiceType) {
		this.mVoiceType = voiceType;
	}

	private int maxSeconds() {
		return MAX_SECONDS_COMMENT;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			startRecording();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mRecording) {
				boolean cancel = event.getY() < -getHeight() / 2f;
				if (cancel != mCancel) {
					mCancel = cancel;
					setText(cancel ? "松开手指 取消发送" : "松开 结束");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (mRecording) {
				finishRecording(mCancel);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (mRecording) {
				finishRecording(true);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void startRecording() {
		mCancel = false;
		File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
		mFile = new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			releaseRecorder();
			mFile = null;
			if (mListener != null) {
				mListener.onSendListener(null, 0);
			}
			return;
		}
		mRecording = true;
		mStartTime = System.currentTimeMillis();
		setText("松开 结束");
		mHandler.postDelayed(mMaxLengthReached, maxSeconds() * 1000L);
	}

	private void finishRecording(boolean cancel) {
		mRecording = false;
		mHandler.removeCallbacks(mMaxLengthReached);
		int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
		try {
			if (mRecorder != null) {
				mRecorder.stop();
			}
		} catch (RuntimeException e) {
			// stopped right after starting: no valid audio
			seconds = 0;
		}
		releaseRecorder();
		setText("按住 说话");
		if (cancel) {
			if (mFile != null) {
				mFile.delete();
			}
			return;
		}
		if (mListener != null) {
			mListener.onSendListener(mFile == null ? null : mFile.getAbsolutePath(), Math.min(seconds, maxSeconds()));
		}
	}

	private void releaseRecorder() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}
}
