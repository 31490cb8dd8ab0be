/*
 * Plays one recording with a MediaPlayer as soon as the screen opens, and uses the same button to
 * stop and replay it. Whether mPlayer is null is the only playback state: play creates the player,
 * and release clears it and resets the button text. Release runs on completion, on error, on a
 * stop tap and on destroy.
 */
package com.ralmetix.medicalimaging.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 播放病例录音 case_sound（/QingYingYiXueSystem/case/soundrecordr 下的文件名）。
 */
public class B0_PlayRecorderActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
	/**
	 * Non-null exactly while a recording is prepared or playing; onClick reads this to choose
	 * between play and stop.
	 */
	private MediaPlayer mPlayer;
	private TextView tv_play;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0_play_recorder_activity);
		dismissPd();
		tv_play = (TextView) findViewById(R.id.tv_play);
		tv_play.setOnClickListener(this);
		findViewById(R.id.tv_finish_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_sound_name)).setText(getIntent().getStringExtra("case_sound"));
		// Playback starts at once; the button text changes to stop only if start succeeds.
		play();
	}

	private void play() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/QingYingYiXueSystem/case/soundrecordr/"
				+ getIntent().getStringExtra("case_sound");
		try {
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(path);
			mPlayer.setOnCompletionListener(this);
			// prepare() is synchronous, so start() runs only after the file has been opened and
			// decoded.
			mPlayer.prepare();
			mPlayer.start();
			tv_play.setText("停止");
		} catch (Exception e) {
			e.printStackTrace();
			// Clears the half-built player so mPlayer is null again and the next tap on tv_play
			// retries play().
			release();
			new ToastView("无法播放该录音").showCenter();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		tv_play.setText("播放");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// At the natural end the player is freed and the button returns to "播放", so a tap plays
		// the recording from the beginning.
		release();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_play:
			if (mPlayer == null) {
				play();
			} else {
				release();
			}
			break;
		case R.id.tv_finish_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the player before the screen goes, so playback does not continue after it closes.
		release();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
	}
}
