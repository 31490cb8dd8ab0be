/*
 * Records audio from the microphone as separate AMR segments, one per start/stop pair. mRecorder
 * being non-null marks a segment in progress. stopRecord is the one place a segment is closed and
 * counted, and finish, back and destroy all call it, so a running segment is always ended before
 * the screen goes.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.util.ArrayList;

/**
 * 病例录音：每按一次“开始/停止”录一段，文件存于 /QingYingYiXueSystem/case/soundrecordr；
 * “完成”后以 record_Name（文件名列表）和结果码 10001 交回。
 */
public class B0_SoundRecorderActivity extends BaseActivity {
	private static final String SOUND_DIR = "/QingYingYiXueSystem/case/soundrecordr";
	private MediaRecorder mRecorder;
	/**
	 * File name of the segment being recorded; it is added to mRecordNames only once stop()
	 * succeeds.
	 */
	private String mCurrentName;
	/**
	 * Names of the completed segments, in recording order; this list is what the caller receives.
	 */
	private ArrayList<String> mRecordNames = new ArrayList<String>();
	private TextView tv_record;
	private TextView tv_record_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0_sound_recorder_activity);
		dismissPd();
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_record_count = (TextView) findViewById(R.id.tv_record_count);
		tv_record.setOnClickListener(this);
		findViewById(R.id.tv_finish).setOnClickListener(this);
		findViewById(R.id.tv_finish_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record:
			if (mRecorder == null) {
				startRecord();
			} else {
				stopRecord();
			}
			break;
		case R.id.tv_finish:
			// Stops any running segment first, so the last segment is included in the returned
			// list.
			stopRecord();
			Intent data = new Intent();
			data.putStringArrayListExtra("record_Name", mRecordNames);
			setResult(Constants.RESULTCODE, data);
			finish();
			break;
		case R.id.tv_finish_back:
			// Back returns no result; the segments already written stay on disk.
			stopRecord();
			finish();
			break;
		default:
			break;
		}
	}

	private void startRecord() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + SOUND_DIR);
		// Creates the folder chain if it is missing; if it already exists, mkdirs just returns
		// false.
		dir.mkdirs();
		// The name is the current time in milliseconds plus ".amr", so segment names sort in the
		// order they were started.
		mCurrentName = System.currentTimeMillis() + ".amr";
		try {
			mRecorder = new MediaRecorder();
			// MediaRecorder requires this order: audio source, then output format, then encoder
			// and output file, and only then prepare and start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(new File(dir, mCurrentName).getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
			tv_record.setText("停止");
		} catch (Exception e) {
			e.printStackTrace();
			// The recorder is released on failure and mRecorder stays null, so the button still
			// means start.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			new ToastView("录音不可用").showCenter();
		}
	}

	private void stopRecord() {
		// No-op when idle, so finish, back and destroy can call it freely.
		if (mRecorder == null) {
			return;
		}
		try {
			// stop() throws if too little audio was captured; the name is then not added, but the
			// recorder is still released below.
			mRecorder.stop();
			mRecordNames.add(mCurrentName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
		tv_record.setText("开始");
		// For example, after three successful segments the label reads "已录 3 段".
		tv_record_count.setText("已录 " + mRecordNames.size() + " 段");
	}

	@Override
	protected void onDestroy() {
		// Ends a running segment if the screen is destroyed while recording.
		stopRecord();
		super.onDestroy();
	}
}
