/*
 * A composite control that shows one of three states in the same spot: a text title, a standalone
 * image, or a progress area with a bar. Each setter makes its own view visible and hides the other
 * two, so the last setter called decides what shows.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public final class DownloadProgressButton extends FrameLayout
{
    @Override
    public void setSelected(boolean selected) {
        // Forwards the state so that the inner button's selected state follows this frame's.
        super.setSelected(selected);
        mButton.setSelected(selected);
    }
    public DownloadProgressButton(Context context)
    {
        this(context, null);
    }

    public DownloadProgressButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the internal layout is always inflated into this
     * frame and the child views are found before any setter can run.
     */
    public DownloadProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.download_progress_button_internal, this);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView(){
        mArea = findViewById(R.id.ll_area);
        mButton = (ImageButton)findViewById(R.id.ib_button);
        mProgressBar = (ProgressBar)findViewById(R.id.pb_progress);
        mTitle = (TextView)findViewById(R.id.tv_title);
        ivYun = (ImageView) findViewById(R.id.iv_yun);
    }

    private View mArea;
    private TextView mTitle;
    private ImageButton mButton;
    private ProgressBar mProgressBar;
    private ImageView  ivYun;
    public void setTitle(String title){
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        mArea.setVisibility(View.GONE);
        ivYun.setVisibility(View.GONE);
    }
    
    public void setYun() {
        ivYun.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.GONE);
        mArea.setVisibility(View.GONE);
    }

    public void setProgress(int progress){
        mTitle.setVisibility(View.GONE);
        ivYun.setVisibility(View.GONE);
        mArea.setVisibility(View.VISIBLE);
        // progress is passed straight to the ProgressBar, which clamps it to that bar's range.
        mProgressBar.setProgress(progress);
    }
}
