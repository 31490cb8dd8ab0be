/*
 * Pages through the image URLs in the "urls" extra with a ViewPager backed by PicFragmentAdapter
 * and shows an "n of total" counter above it. The base class's progress dialog is dismissed right
 * away if it is showing. Either back control in the title bar finishes the screen.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.PicFragmentAdapter;

/**
 * @className:    ForumPicsActivity
 * @packageName:    com.ralmetix.medicalimaging.activity.forum
 * @description:  帖子详情多张图片查看界面   
 */
public class ForumPicsActivity extends BaseActivity {
    
    private TextView mBackTextView;
    private TextView mBackArrow ;
    private TextView mPicTitleView;
    private TextView mTitleTextView;
    private ViewPager mViewPager ;
    private ImageView iv_lesion_classify_back;//回退
    private PicFragmentAdapter mAdapter;
    String imageUrl[] ;

    @Override
    protected void onCreate(Bundle arg0) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(arg0);
        setContentView(R.layout.ralmetix_forum_picsdetail_layout);
        // The counter reads imageUrl.length, so the caller must supply the "urls" array.
        imageUrl = getIntent().getStringArrayExtra("urls");
        // mProgressDialog comes from BaseActivity; it is closed only if it is currently showing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        initView();
    }

    private void initView() {
        mTitleTextView =(TextView) findViewById(R.id.tvTitleName);
        mBackArrow = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
        iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
        mBackTextView =(TextView) findViewById(R.id.tvTitleBtnLeftButton);
        mTitleTextView.setVisibility(View.VISIBLE);
        mBackArrow.setVisibility(View.VISIBLE);
        iv_lesion_classify_back.setVisibility(View.VISIBLE);
        mBackTextView.setVisibility(View.VISIBLE);
        mBackTextView.setOnClickListener(this);
        mBackArrow.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.ralmetix_forum_detail_imgviewpager);
        mAdapter = new PicFragmentAdapter(getSupportFragmentManager(), imageUrl);
        mViewPager.setAdapter(mAdapter);
        // mPicTitleView is assigned a few lines below; this works because onPageSelected fires
        // only on later page changes, after initView has returned. For page index 2 of five URLs
        // it shows "3 of 5".
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                super.onPageSelected(arg0);
                mPicTitleView.setText((arg0+1)+" of " + imageUrl.length);
            }
        });
        
        mPicTitleView =(TextView) findViewById(R.id.ralmetix_picture_title);
        // onPageSelected does not fire for the starting page, so the first counter is set by hand.
        mPicTitleView.setText("1"+" of " + imageUrl.length);
    }

    @Override
    public void onClick(View v) {
    	super.onClick(v);
        switch (v.getId()) {
            case R.id.tvTitleArrowBtnLeft: // 返回
            case R.id.tvTitleBtnLeftButton:
                finish();
                break;
        }
    }

}
