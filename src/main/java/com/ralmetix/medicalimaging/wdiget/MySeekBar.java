/*
 * Extends the platform SeekBar so that, once a pressed listener is set, it handles touches itself.
 * Each down, move and up reports pressed state, positions the thumb from the current progress, and
 * passes that progress and a derived pixel value dis_x to its own change listener. It then maps
 * the touch x to new progress. Tracking start and stop go to the same listener, and move events
 * claim the drag from the parent. When disabled, or without a pressed listener, touches go to the
 * base class.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {

    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /**
     * Added to the progress computed from a touch that falls inside the padded track; touches left
     * or right of the track ignore it.
     */
    public float mTouchProgressOffset;
    private OnPressedChangeListener mOnPressedChangeListener;
    /**
     * Setting this listener is what switches onTouchEvent to the custom handling below; null
     * restores the base behaviour.
     */
    public void setOnPressedChangeListener(OnPressedChangeListener onPressedChangeListener){
        mOnPressedChangeListener = onPressedChangeListener;
    }


    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs){
        this(context, attrs, android.R.attr.seekBarStyle);
    }


    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    void onProgressRefresh(float scale, boolean fromUser) {
        System.err.println("scalescalescale="+scale);
    }

    public interface OnSeekBarChangeListener {


        void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser,int dis_x);


        void onStartTrackingTouch(MySeekBar seekBar);


        void onStopTrackingTouch(MySeekBar seekBar);



        void onLongClickListener();
    }

    public interface OnPressedChangeListener{

        void onPressedChanged(boolean isPressed);

    }
    public void onStartTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {

            mOnSeekBarChangeListener.onStartTrackingTouch(this);

        }

    }

    public void onStopTrackingTouch() {
        if (mOnSeekBarChangeListener != null) {

            mOnSeekBarChangeListener.onStopTrackingTouch(this);

        }

    }

    public void onLongClickListener(){
        if(mOnSeekBarChangeListener!=null){
            mOnSeekBarChangeListener.onLongClickListener();
        }
    }

    /**
     * Overloads rather than replaces the base setter, since it takes this class's own listener
     * type; only this listener receives the callbacks fired in onTouchEvent.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }
    private Drawable mThumb;

    @Override
    public void setThumb(Drawable thumb) {
        // Keeps its own reference because setThumbPos moves this drawable's bounds directly.
        mThumb = thumb;
        super.setThumb(thumb);
    }
    /**
     * Set by setThumbPos to twice the thumb's left edge plus its width, which equals twice the
     * thumb's centre x.
     */
    public int dis_x;
    /**
     * Treats scale as a percentage of the travel width. Example: w 500, padding 10 on each side,
     * thumb 40 wide, thumb offset 20 gives available 500−20−40+40 = 480; scale 50 then gives
     * thumbPos 240 and dis_x 520. A gap of Integer.MIN_VALUE keeps the thumb's current top and
     * bottom.
     */
    private void setThumbPos(int w, Drawable thumb, int scale, int gap) {
        int available = w - this.getPaddingLeft() - this.getPaddingRight();
        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        available -= thumbWidth;

        // The extra space for the thumb to move on the track
        available += this.getThumbOffset() * 2;
        int thumbPos = scale*available / 100;
        int topBound, bottomBound;
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            topBound = oldBounds.top;
            bottomBound = oldBounds.bottom;
        } else {
            topBound = gap;
            bottomBound = gap + thumbHeight;
        }
        dis_x = (thumbPos+thumbPos+thumbWidth);
        thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or with no pressed listener, the base SeekBar handles the touch.
        if (isEnabled()) {
            if(mOnPressedChangeListener!=null) {
                final int action = event.getAction();
                switch (action) {
                    // On down, the thumb and the reported progress still show the value before
                    // this touch; trackTouchEvent updates progress only after the listener is
                    // called.
                    case MotionEvent.ACTION_DOWN:
                        if (mOnPressedChangeListener != null) {
                            mOnPressedChangeListener.onPressedChanged(true);
                        }
                        setPressed(true);
                        onStartTrackingTouch();

                        setThumbPos(getWidth(), mThumb, getProgress(), Integer.MIN_VALUE);
                        if (mOnSeekBarChangeListener != null) {

                            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), true, dis_x);

                        }
                        trackTouchEvent(event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Move reports pressed again but skips setPressed and start tracking, then
                        // claims the drag after updating progress.
                        mOnPressedChangeListener.onPressedChanged(true);
                        setThumbPos(getWidth(), mThumb, getProgress(), Integer.MIN_VALUE);
                        if (mOnSeekBarChangeListener != null) {
                            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), true, dis_x);
                        }
                        trackTouchEvent(event);
                        attemptClaimDrag();
                        break;

                    // Cancel ends tracking through the change listener. Both cancel and ACTION_UP
                    // report pressed=false to the pressed listener.
                    case MotionEvent.ACTION_CANCEL:
                        mOnPressedChangeListener.onPressedChanged(false);
                        onStopTrackingTouch();
                        setPressed(false);
                        invalidate();
                        break;

                    case MotionEvent.ACTION_UP:
                        // Up applies the final touch position after reporting, then ends tracking
                        // and clears the pressed state.
                        mOnPressedChangeListener.onPressedChanged(false);
                        setThumbPos(getWidth(), mThumb, getProgress(), Integer.MIN_VALUE);
                        if (mOnSeekBarChangeListener != null) {
                            mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), true, dis_x);
                        }
                        trackTouchEvent(event);
                        onStopTrackingTouch();
                        setPressed(false);
                        invalidate();
                        break;
                }
                // Every action, including ones not listed, is consumed here, so the base SeekBar
                // never sees the gesture.
                return true;
            }

        }
        return super.onTouchEvent(event);
    }



    /**
     * Maps touch x to progress. Example: width 500, padding 10 on each side, max 100, x 250 gives
     * scale (250−10)/480 = 0.5, so progress is 50 plus mTouchProgressOffset, truncated by the int
     * cast.
     */
    private void trackTouchEvent(MotionEvent event) {
        final int width = getWidth();
        final int available = width - this.getPaddingLeft() - this.getPaddingRight();
        int x = (int)event.getX();
        float scale;
        float progress = 0;

        // Touches in the padding clamp to 0 or to max.
        if (x < this.getPaddingLeft()) {
            scale = 0.0f;
        } else if (x > width - this.getPaddingRight()) {
            scale = 1.0f;
        } else {
            scale = (float)(x - this.getPaddingLeft()) / (float)available;
            progress = mTouchProgressOffset;
        }

        final int max = getMax();
        progress += scale * max;
        setProgress((int)progress);

    }

    /**
     * Asks the parent not to intercept the remaining events of this gesture.
     */
    private void attemptClaimDrag() {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }
}
