/*
 * Shows a set of case images full screen, starting at a given index, with an "n of N" title and
 * each image's description beneath it. The images arrive as a JSON array in the "data" extra and
 * the start index in "current"; getData parses them into caseImgs before setData builds the pager,
 * and a page listener keeps the title and caption in step with the visible page.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.CaseImg;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.touchgallery.GalleryWidget.GalleryViewPager;
import com.ralmetix.medicalimaging.widget.touchgallery.GalleryWidget.UrlPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class B0_LesionGlarryActivity extends BaseActivity{
	private GalleryViewPager ralmetix_lesion_detail_imgviewpager;
	private TextView tv_lesion_glarry_title,tv_lesion_glarry_bottom;
	private List<CaseImg> caseImgs=new ArrayList<CaseImg>();
	private ImageView iv_drawingboard_back;
	private int current=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0_lesion_classify_part_detail_glarry_activity);
		// Hides the inherited progress dialog if it is still showing.
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		// getData must run first because setData reads caseImgs and current.
		getData();
		initViews();
		setData();
	}
	private float getImgHeight(){
		// Nine tenths of the screen height, for example 1728 on a 1920-pixel screen.
		return ScreenUtils.getScreenHeight(this)*9/10;
	}
	private void setData(){
		tv_lesion_glarry_title.setText((current+1)+" of "+caseImgs.size());
		tv_lesion_glarry_bottom.setText(caseImgs.get(current).getCase_imgs_des());
		// URLs are copied in list order, so pager position i shows caseImgs.get(i) and the
		// captions line up with the images.
		String[] urls=new String[caseImgs.size()];
		for(int i=0;i<caseImgs.size();i++){
			urls[i]=caseImgs.get(i).getCase_imgs();
		}
	    List<String> items = new ArrayList<String>();
      Collections.addAll(items, urls);
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
		// Keeps one page loaded on each side of the visible one.
		ralmetix_lesion_detail_imgviewpager.setOffscreenPageLimit(1);
		ralmetix_lesion_detail_imgviewpager.setAdapter(pagerAdapter);
		ralmetix_lesion_detail_imgviewpager.setCurrentItem(current);
		ralmetix_lesion_detail_imgviewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				tv_lesion_glarry_title.setText((position + 1) + " of " + caseImgs.size());
				tv_lesion_glarry_bottom.setText(caseImgs.get(ralmetix_lesion_detail_imgviewpager.getCurrentItem()).getCase_imgs_des());
			}
		});
	}
	private void getData(){
		String jsonData=getIntent().getStringExtra("data");
		current=getIntent().getIntExtra("current", 0);
		// An empty string skips parsing; a parse failure is logged and caseImgs keeps whatever was
		// added before it.
		if(!TextUtils.equals(jsonData, "")){
			try {
				changeJsonToList(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Each array element must have both "case_imgs" and "case_imgs_des"; getString throws on a
	 * missing key, which ends the loop and reaches the caller's catch.
	 */
	private void changeJsonToList(String jsonData) throws Exception {
		JSONArray array=new JSONArray(jsonData);
		for(int i=0;i<array.length();i++){
			JSONObject object=array.optJSONObject(i);
			CaseImg caseImg=new CaseImg();
			caseImg.setCase_imgs(object.getString("case_imgs"));
			caseImg.setCase_imgs_des(object.getString("case_imgs_des"));
			caseImgs.add(caseImg);
		}
	}
	private void initViews(){
		iv_drawingboard_back=(ImageView) findViewById(R.id.iv_drawingboard_back);
		iv_drawingboard_back.setOnClickListener(this);
		
		tv_lesion_glarry_title=(TextView) findViewById(R.id.tv_lesion_glarry_title);
		tv_lesion_glarry_bottom=(TextView) findViewById(R.id.tv_lesion_glarry_bottom);
		ralmetix_lesion_detail_imgviewpager=(GalleryViewPager) findViewById(R.id.ralmetix_lesion_detail_imgviewpager);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.iv_drawingboard_back:
			finish();
			break;
		}
	}
}
