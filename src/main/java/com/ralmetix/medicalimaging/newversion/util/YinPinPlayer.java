/*
 * Wraps one lazily created MediaPlayer and one SeekBar. playUrl resets and prepares the player;
 * onPrepared starts playback and a once-a-second main-thread task that copies the position into
 * the bar, and user drags on the bar seek the player. isPrepared and isComplete are the class's
 * own record of progress, which pause() reads to choose between resuming and staying stopped.
 * stop() releases the player; after that, only playUrl or houtui15 create it again.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

/**
 * 专栏音频播放：播放网络音频，进度同步到 SeekBar，支持暂停/继续、快进/快退 15 秒。
 */
public class YinPinPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener, SeekBar.OnSeekBarChangeListener {
    private static final int STEP = 15 * 1000;
    private MediaPlayer mediaPlayer;
    private SeekBar mSeekBar;
    /**
     * Starts true, so pause() on a never-played instance reports paused and starts nothing.
     */
    private boolean isComplete = true;
    private boolean isPrepared = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    // Multiplying before dividing keeps integer precision: max 100, position 30000
                    // and duration 120000 give 25.
                    mSeekBar.setProgress(mSeekBar.getMax() * mediaPlayer.getCurrentPosition() / duration);
                }
            }
            // The task reposts itself even when not playing, so ticks continue through pauses
            // until stop or onCompletion removes it.
            mHandler.postDelayed(this, 1000);
        }
    };

    public YinPinPlayer(SeekBar seekBar) {
        mSeekBar = seekBar;
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    private void ensurePlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        }
    }

    /** 从头播放 url */
    public void playUrl(String url) {
        try {
            ensurePlayer();
            // reset returns the player to the Idle state, the only state in which setDataSource is
            // allowed, so a second playUrl on a used player works.
            mediaPlayer.reset();
            isPrepared = false;
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            // If setDataSource or prepareAsync throws, this line is skipped and isComplete keeps
            // its earlier value.
            isComplete = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放中则暂停，暂停中则继续。
     *
     * @return true 表示现在处于暂停
     */
    public boolean pause() {
        if (mediaPlayer == null) {
            return true;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            return true;
        }
        if (!isComplete) {
            // Before onPrepared nothing is started, yet false is returned, because onPrepared
            // starts playback itself.
            if (isPrepared) {
                mediaPlayer.start();
            }
            return false;
        }
        return true;
    }

    /** 正在播放时暂停 */
    public void zanting() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mProgressTask);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isComplete = true;
    }

    public boolean isPlayplayComplete() {
        return isComplete;
    }

    /** 快进 15 秒 */
    public void qianjin15() {
        if (mediaPlayer != null) {
            // Clamped to the end: position 110000 of 120000 seeks to 120000, not 125000.
            mediaPlayer.seekTo(Math.min(mediaPlayer.getCurrentPosition() + STEP, mediaPlayer.getDuration()));
        }
    }

    /** 快退 15 秒；播放器已释放时重新播放 url */
    public void houtui15(String url) {
        if (mediaPlayer == null) {
            playUrl(url);
            return;
        }
        mediaPlayer.seekTo(Math.max(mediaPlayer.getCurrentPosition() - STEP, 0));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        mp.start();
        // Removing before posting keeps a single task running when a player is prepared again.
        mHandler.removeCallbacks(mProgressTask);
        mHandler.post(mProgressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isComplete = true;
        mHandler.removeCallbacks(mProgressTask);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // percent runs from 0 to 100 and is scaled to the bar: max 1000 at 40 percent gives 400.
        mSeekBar.setSecondaryProgress(percent * mSeekBar.getMax() / 100);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; the progress task's setProgress calls arrive with fromUser false
        // and must not seek back. Example: progress 50 of 100 with duration 200000 seeks to
        // 100000.
        if (fromUser && mediaPlayer != null && mediaPlayer.getDuration() > 0) {
            mediaPlayer.seekTo(progress * mediaPlayer.getDuration() / seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
