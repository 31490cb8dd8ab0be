/*
 * Lets the user pick phone or photo verification, optionally take a photo, and submit a
 * verification request. Clicks set the mode in `type` and switch the visible controls through
 * `setChange`. The capture button starts the camera app, and `onActivityResult` records the saved
 * photo's path and name and shows a thumbnail. The commit button runs `gotoVerify`. It checks the
 * profile reloaded in `onResume`, opens `VerifyBaseMessageActivity` if a field is missing, and
 * otherwise posts the request, uploading the photo first in photo mode. On success the local
 * verify status becomes "2", a local broadcast goes out and the screen closes.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.io.File;

public class UserInfoVerifyAct extends BaseActivity {
	/**
	 * Same values that `onClick` writes into `type` as the literals 1 and 2.
	 */
	public static final int VERIFY_TYPE_PHONE = 1;
	public static final int VERIFY_TYPE_CAMERA = 2;
	/**
	 * Photo submission needs both this path and `cameraFileName` to be non-empty; the delete
	 * button clears both.
	 */
	String cameraFilePath;
	private TextView phoneTV;
	private TextView cameraTV;
	private TextView cameraGetTV;
	private ImageView cameraShowIV;
	private ImageView delView;
	private UserInfoDetail mInfoDetail = null;
	/**
	 * 0 means no mode chosen yet, and the commit button then only shows a toast.
	 */
	private int type = 0; // 1表示通过手机验证，2表示拍照方式验证
	private String cameraFileName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before `setContentView`, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_userinfo_verify);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so that edits saved in `VerifyBaseMessageActivity`, which
		// `gotoVerify` opens, are seen on return.
		mInfoDetail = UserData.getUserInfoDetail(this);
	}
	
	private void initView(){
		dismissPd();
		initTitleView();
		phoneTV = (TextView) findViewById(R.id.verify_phone);
		cameraTV = (TextView) findViewById(R.id.verify_camera);
		cameraGetTV = (TextView) findViewById(R.id.verify_camera_get);
		cameraShowIV = (ImageView) findViewById(R.id.verify_camera_show);
		delView = (ImageView) findViewById(R.id.iv_del);
		phoneTV.setOnClickListener(this);
		cameraTV.setOnClickListener(this);
		cameraGetTV.setOnClickListener(this);
		delView.setOnClickListener(this);
	}
	
	private void initTitleView() {
		TextView mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		findViewById(R.id.tvTitleArrowBtnLeft).setOnClickListener(this);
		// Hides the title bar's left image and next button on this screen.
		for (int id : new int[]{R.id.iv_title_left, R.id.btn_next}) findViewById(id).setVisibility(View.GONE);
		TextView mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mTvRightCompleteBtn.setText(getString(R.string.commit));
		mTvRightCompleteBtn.setOnClickListener(this);
		mTvRightCompleteBtn.setVisibility(View.VISIBLE);

		TextView mTvTitle = (TextView) findViewById(R.id.tvTitleName);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(R.string.userinfo_verify_title);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		case R.id.tvTitleBtnRightButton:
			if(type == 0){
				ToastView toast = new ToastView(UserInfoVerifyAct.this, R.string.userinfo_verify_unselect);
				toast.showCenter();
			}else {
				gotoVerify();
			} 
			break;
		case R.id.verify_phone:
			setChange(true);
			type = 1;
			break;
		case R.id.verify_camera:
			setChange(false);
			type = 2;
			break ;
		case R.id.verify_camera_get:
			takePhoto();
			break ;
		// Removing the photo clears its path and name but leaves `type` at 2, so a later commit
		// reaches the "take a photo first" toast.
		case R.id.iv_del:
			cameraShowIV.setVisibility(View.GONE);
			delView.setVisibility(View.GONE);
			cameraFilePath = null;
			cameraFileName = null;
			break ;
		}
	}
	
	/**
	 * `true` shows the phone area and hides the camera layout, then gives the phone option the
	 * highlight colour and checked icon. `false` does the reverse.
	 */
	private void setChange(boolean isCheckPhone) {
		if (isCheckPhone) {
			findViewById(R.id.verify_phone_get).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_camera_layout).setVisibility(View.GONE);
			phoneTV.setTextColor(getResources().getColor(
					R.color.regiter_edit_button_bg));
			cameraTV.setTextColor(getResources().getColor(
					R.color.userinfo_verify_text_color));
			Drawable topDrawable = getResources().getDrawable(
					R.drawable.userinfo_verify_phone_check);
			// `setCompoundDrawables` draws a drawable within its own bounds, so without
			// `setBounds` the icon would have zero size.
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
					topDrawable.getMinimumHeight());
			phoneTV.setCompoundDrawablePadding(10);
			phoneTV.setCompoundDrawables(null, topDrawable, null, null);
			topDrawable = getResources().getDrawable(
					R.drawable.userinfo_verify_camera_normal);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
					topDrawable.getMinimumHeight());
			cameraTV.setCompoundDrawablePadding(10);
			cameraTV.setCompoundDrawables(null, topDrawable, null, null);

		} else {
			findViewById(R.id.verify_phone_get).setVisibility(View.GONE);
			findViewById(R.id.rl_camera_layout).setVisibility(View.VISIBLE);
			cameraTV.setTextColor(getResources().getColor(
					R.color.regiter_edit_button_bg));
			phoneTV.setTextColor(getResources().getColor(
					R.color.userinfo_verify_text_color));
			Drawable topDrawable = getResources().getDrawable(
					R.drawable.userinfo_verify_camera_check);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
					topDrawable.getMinimumHeight());
			cameraTV.setCompoundDrawablePadding(10);
			cameraTV.setCompoundDrawables(null, topDrawable, null, null);
			topDrawable = getResources().getDrawable(
					R.drawable.userinfo_verify_phone_normal);
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
					topDrawable.getMinimumHeight());
			phoneTV.setCompoundDrawablePadding(10);
			phoneTV.setCompoundDrawables(null, topDrawable, null, null);
		}
	}
	
	private void takePhoto(){
		// `EXTRA_OUTPUT` makes the camera app write the full image to this file, so the returned
		// intent's data is not used.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
	     intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PhotoUtil.getCameraAuthenticateSaveFile()));
	     startActivityForResult(intent, ConfigUtil.REQUEST_CODE_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ConfigUtil.REQUEST_CODE_CAMERA && resultCode == RESULT_OK){
			// Reads back the file requested in `takePhoto` by calling the same `PhotoUtil` method.
			// A cancelled capture or a missing file leaves the previous photo state unchanged.
			File file = PhotoUtil.getCameraAuthenticateSaveFile();
			if(file.exists()){
				// The thumbnail is limited to 118 by 148 dp, converted to pixels for the current
				// screen.
				Bitmap bitmap = BitmapUtil.getThumbnail(file.getAbsolutePath(), DensityUtil.dip2px(App.getContext(), 118.0F), DensityUtil.dip2px(App.getContext(), 148.0F));
				cameraFilePath = file.getAbsolutePath();
				cameraFileName = file.getName();
				cameraShowIV.setImageBitmap(bitmap);
				cameraShowIV.setVisibility(View.VISIBLE);
				delView.setVisibility(View.VISIBLE);
				// A taken photo also selects camera mode, so the commit goes down the upload path.
				type = 2;
			}
		}
	}
	
	private void gotoVerifyBaseMessagePage(){
		Intent intent = new Intent(this,VerifyBaseMessageActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 申请认证
	 */
	private void gotoVerify(){
		// Checks run in order: real name, department (thread), practice hospital, job title. The
		// first empty one shows a toast and opens the profile form. The title is not required when
		// `UserData.getThreadId()` is "-1".
		if(TextUtils.isEmpty(mInfoDetail.getTruename())){
			Toast.makeText(getApplicationContext(), "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			gotoVerifyBaseMessagePage();
		}else if(TextUtils.isEmpty(mInfoDetail.getThread())){
			Toast.makeText(getApplicationContext(), "请填写科室再提交认证", Toast.LENGTH_SHORT).show();
			gotoVerifyBaseMessagePage();
		}else if(TextUtils.isEmpty(mInfoDetail.getPractice_hospital())){
			Toast.makeText(getApplicationContext(), "请填写执业医院再提交认证", Toast.LENGTH_SHORT).show();
			gotoVerifyBaseMessagePage();
		}else if(TextUtils.isEmpty(mInfoDetail.getPost_title()) && !TextUtils.equals(UserData.getThreadId(), "-1")){
			Toast.makeText(getApplicationContext(), "请填写职称再提交认证", Toast.LENGTH_SHORT).show();
			gotoVerifyBaseMessagePage();
		}else if(type == VERIFY_TYPE_PHONE){
			showProgress();
			requestVerify(null);
		} else if(!TextUtils.isEmpty(cameraFilePath) && !TextUtils.isEmpty(cameraFileName)){   // 拍照认证先上传图片，再申请认证 
			showProgress();
			requestVerifyWithPic();
		} else {
			Toast.makeText(getApplicationContext(), "请先拍照", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 拍照认证
	 */
	private void requestVerifyWithPic(){
		// Wraps the captured file's path and name in the form the upload utility accepts.
		PhotoInfo info = new PhotoInfo();
		info.setPathAbsolute(cameraFilePath);
		info.setFileName(cameraFileName);
		
		UploadImageUtil uploadUtil = new UploadImageUtil();
		uploadUtil.setExpertType(2);
		uploadUtil.uploadImage(info);
		uploadUtil.setUpLoadCallBack(new UploadImageUtil.UpLoadCallBack() {
			@Override
			public void response(String[] url) {
				// The upload counts as successful only when at least one URL comes back, and the
				// first URL is then sent. Otherwise the progress dialog started in `gotoVerify` is
				// closed here.
				if(url != null && url.length != 0){
					requestVerify(url[0]);					
				}else {
					dismissPd();
					ToastView view = new ToastView("上传失败");
					view.showCenter();
				}
			}
		});
	}
	
	/**
	 * request verify interface
	 */
	private void requestVerify(String url){
	  // When the profile's thread equals "-1", the job title is replaced by a fixed label before
	  // sending.
	  String post_title = mInfoDetail.getPost_title();
	  if(TextUtils.equals(mInfoDetail.getThread(), "-1")){
		  post_title = "医学生";
	  }
	  // The body carries the mode as "1" or "2", the profile fields, the title and the image URL,
	  // which is null in phone mode.
	  MedicalRequest reuqest =new MedicalRequest(ConstantsNew.getUrl("verified/insert_verified_log"), HttpParams.verifyJson(String.valueOf(type), mInfoDetail.getSex(), mInfoDetail.getTruename(), 
			  mInfoDetail.getPractice_hospital() , mInfoDetail.getHospital_code(), mInfoDetail.getThread(), post_title, url), new BaseParser(), new ICallBack() {
		@Override
		public void onRespose(BaseParser parser) {
			dismissPd();
				// Code "0" means the request was accepted. The local status is set and other
				// screens are told through the broadcast. Any other code shows the server's tips
				// and keeps the screen open for a retry.
				if (TextUtils.equals(parser.getCode(), "0")) {  // 认证信息已提交
					UserData.setVerifyStatus("2");
					LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.VERIFY_STATUS_NOTITY));    //认证状态发生改变的广播
					ToastView toast = new ToastView(UserInfoVerifyAct.this, UserInfoVerifyAct.this.getString(R.string.userinfo_verify_succeed));
					toast.showCenter();
					finish();
				} else {
					Toast.makeText(getApplicationContext(), parser.getTips(), Toast.LENGTH_SHORT).show();
				}
		}
	});
	  // Queued for sending; the callback above runs once the response arrives.
	  HttpUtil.addRequest(reuqest);
	}
}
