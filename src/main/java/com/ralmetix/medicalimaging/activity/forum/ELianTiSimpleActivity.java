/*
 * Runs the screen for composing a case post: subject, patient name, age and gender, body text
 * typed or dictated, images from the shared App.mSelectedImgs list, a category picked in a dialog,
 * tags, groups to sync and friends to invite. onPostCreate builds the views, registers a local
 * broadcast receiver, fetches category data, and a second later restores this post type's saved
 * draft on a worker thread, posting visible changes back to the UI thread. Picks made in other
 * screens come back through onActivityResult and go to CaseReviewInterfaceImpl, which fills the
 * views and view tags that posting later reads. Sending checks the fields in a fixed order, builds
 * a PostsBean, hands it with the images to EUploadImageUtil and closes the screen.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.chat.ActivityGroupList;
import com.ralmetix.medicalimaging.adapter.forum.SelectPicAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ELianTiFenLeiResponse;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.customerview.FangWechatPhotoView;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.inter.CaseReviewInterface;
import com.ralmetix.medicalimaging.inter.EFenLeiInterface;
import com.ralmetix.medicalimaging.inter.impl.CaseReviewInterfaceImpl;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ELianTiCategoryDialog;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.controller.FeiLeiDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.DraftUtil;
import com.ralmetix.medicalimaging.utils.posting.EUploadImageUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.GridViewInScrollView;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ELianTiSimpleActivity extends BaseActivity implements PickImagePopupWindow.TypeSelectedListener {
	private ImageView ivTag;
	private TextView tvTag, tv_age_label;
	private EditText et_name, et_subject, et_age;
	private TextView mTvGroup;
	private ImageView mIvGroup;
	/**
	 * Ids of groups to sync the post to; final so the same list object can be filled by the group
	 * result handler and by restoreData, then saved through GroupChatUtil when posting.
	 */
	private final List<String> mSyncGroupIdList = new ArrayList<>();
	private RelativeLayout mRlGroup;
	private GridViewInScrollView noScrollgridview;
	private SelectPicAdapter mSelectPicAdapter;
	private ELianTiCategoryDialog categoryDialog;
	/**
	 * Kept so onDestroy can remove the delayed draft restore if the screen closes before it runs.
	 */
	private Runnable restoreTask;
	private PickImagePopupWindow mImagePickerPopupWindow;
	private EditText et_content;
	private LinearLayout ll_title;
	private RelativeLayout mLlInvent;
	/**
	 * Read from the byte extra "posttype", default 1; 1 is the share post of isSharePost, 3 hides
	 * the spinner and keeps the existing App.mSelectedImgs, and the value is also the draft's type
	 * key.
	 */
	private int postType;
	private Spinner optionSpinner;
	private TextView tv_cancel;
	private TextView tv_title;
	private TextView tv_send;
	private ImageView iv_category;
	/**
	 * Grid position of the image last opened for editing, passed back with the crop result so the
	 * edited image lands in the same slot.
	 */
	private int mIndex;

	private FangWechatPhotoView mFangWechatPhotoView;

	/**
	 * The camera request uses 10001 and the image editor 2001, neither of which is among these
	 * constants.
	 */
	private final int REQUEST_SELECT_FRIEND_CODE = 1001;
	private final int REQUEST_SELECT_GROUP_CODE = 1003;
	private final int REQUEST_SELECT_LABEL_CODE = 1004;
	private RelativeLayout rl_category;
	private TextView tv_category_content;
	private TextView mTvInvite;
	private ImageView mIvInviteView;
	/**
	 * Passed to the group list so it can show current picks, and replaced by the lists it returns.
	 */
	private ArrayList<String> selectedIds = new ArrayList<>();
	private ArrayList<String> selectedNames = new ArrayList<>();
	private TextView tv_posts_tips;
	/**
	 * Camera output file, created in typeSelected before the camera starts and read back when
	 * request 10001 returns.
	 */
	private Uri uri;
	private String[] mSelectIds;
	private RadioGroup genderGroup;
	private RelativeLayout mRlLabel;
	private String shareType = "1";//分享的类型，2是PPT
	private boolean hasTip = false;
	CaseDraft caseDraft;
	/**
	 * Highest age accepted; an edit giving a larger number is undone by restoring originText.
	 */
	private static int MAX_AGE = 999;
	/**
	 * Text of the age field just before the current edit, captured in beforeTextChanged.
	 */
	String originText;
	/**
	 * Listens for CATEGORY_NOTIFY and redraws the category icon and text from the dialog's
	 * department name, so categoryDialog must already exist when it fires; registered in
	 * initFilter and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(TextUtils.equals(action, Constants.CATEGORY_NOTIFY)){
				PostsUtils.setCategoryData(categoryDialog.getDepartmentName(), iv_category, tv_category_content);
			}
		}
	};
	private CaseReviewInterface caseReviewInterface;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dismissPd();
		setContentView(R.layout.activity_e_lianti_simple);
		Constants.showYaoQing=true;
	}

	@Override
	protected void onResume() {
		if(mSelectPicAdapter!=null){//刷新图片列表，并延迟再刷新一次
			mSelectPicAdapter.notifyDataSetChanged();
			noScrollgridview.postDelayed(new Runnable() {
				@Override
				public void run() {
					mSelectPicAdapter.notifyDataSetChanged();
				}
			},500);
		}
		super.onResume();
	}

	/**
	 * initView runs before initFilter because the receiver writes to views that initView looks up.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initView();
		initFilter();
		caseReviewInterface=new CaseReviewInterfaceImpl();
		DialogUtil.showFirstTip(ELianTiSimpleActivity.this);
		//延时进行数据恢复加载
		rl_category.postDelayed(restoreTask = new Runnable() {
			@Override
			public void run() {
				restoreData();
			}
		}, 1000);
	}

	/**
	 * Each result is checked on its own, so several branches could match one call; the crop branch
	 * matches resultCode 2007 alone, whatever the request code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 10001
				&& resultCode == RESULT_OK) {
			caseReviewInterface.onActivityResultForCamera(mSelectPicAdapter, uri);
		}
		//裁切图片返回
		if(resultCode == 2007){
			caseReviewInterface.onActivityResultForDecor(mSelectPicAdapter,data,mIndex);
		}
		if (requestCode == REQUEST_SELECT_FRIEND_CODE && resultCode == RESULT_OK) {//返回邀请好友
			caseReviewInterface.onActivityResultForFriend(data,mTvInvite,mIvInviteView);

		}
		if (requestCode == REQUEST_SELECT_GROUP_CODE && resultCode == RESULT_OK) {//返回同步群组
			// When data is null the previous picks stay, and the handler below still runs with
			// null.
			if(data != null){
				selectedIds = data.getStringArrayListExtra("selectedIds");
				selectedNames = data.getStringArrayListExtra("selectedName");
			}
			caseReviewInterface.onActivityResultForGroup(data,mSyncGroupIdList,mTvGroup,mIvGroup);
			L.e("mSyncGroupIdList " + mSyncGroupIdList.size());
		}
		if(requestCode == REQUEST_SELECT_LABEL_CODE && resultCode == RESULT_OK){
			caseReviewInterface.onActivityResultForTag(data,tvTag,ivTag);
		}
	}
	/**
	 * Clicks on cancel, send, category, label, group, invite and the tips text all land here,
	 * since initView registers this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_cancel:
			showCancelDialog();
			break;
		case R.id.tv_send:
			posting();
			break;
		case R.id.rl_category:
			// With no dialog yet, or one already showing, the tap only fetches category data;
			// requestFenLeiData builds the dialog but does not show it, so a later tap shows it.
			if(categoryDialog!=null&&!categoryDialog.isShowing()) {
				categoryDialog.show();
			}else{
				requestFenLeiData();
			}
			break;	
		case R.id.rl_label://选择标签
			// The icon is reset before leaving; the label result handler sets it again from the
			// picks.
			ivTag.setImageResource(R.drawable.icon_addlabel_n);
			JumpUtil.jumpTagActivity(this, REQUEST_SELECT_LABEL_CODE,null);
			break;
		case R.id.ll_group://邀请群
			Intent groupIntent = new Intent(ELianTiSimpleActivity.this,ActivityGroupList.class);
			groupIntent.putExtra("isSelected", true);
			groupIntent.putStringArrayListExtra("selectedIds", selectedIds);
			groupIntent.putStringArrayListExtra("selectedName", selectedNames);
			startActivityForResult(groupIntent, REQUEST_SELECT_GROUP_CODE);
			if(postType==1){
				UMUtil.onEvent("CommuPostShareGrou");
			}else{
				UMUtil.onEvent("CommuPostHelpGroup");
			}
			break;
		case R.id.ll_invent://邀请好友

			mIvInviteView.setImageResource(R.drawable.ic_at_normal);
			Intent atIntent = new Intent(ELianTiSimpleActivity.this, SelectFriendsActivity.class);
			// The invitee ids stored as the text view's tag (null before any pick) go to the
			// friend picker so it can preselect them.
			atIntent.putExtra("selectedIds", (String[])mTvInvite.getTag());
			startActivityForResult(atIntent, REQUEST_SELECT_FRIEND_CODE);
			if(postType==1){
				UMUtil.onEvent("CommuPostShareInvi");
			}else{
				UMUtil.onEvent("CommuPostHelpInvi");
			}
			break;
		case R.id.tv_posts_tips:
			JumpUtil.jumpPostingSpecifications(this);
			break;

			default:
				break;
		}
	}

	/**
	 * Back goes through the same confirmation as the cancel button, so the screen never closes
	 * from back without it.
	 */
	@Override
	public void onBackPressed() {
		showCancelDialog();
	}

	/**
	 * Removes the pending restore and stops the draft thread so neither runs after the views are
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		if(receiver!=null){
			LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
		}
		rl_category.removeCallbacks(restoreTask);
		DraftUtil.cancel();//关闭草稿线程
		super.onDestroy();
	}

	/**
	 * Confirming clears the shared image list, cancels and deletes the draft for this postType and
	 * finishes; dismissing keeps the screen as it is.
	 */
	private void showCancelDialog() {
		final MyDialog dialog=new MyDialog(this, "", "退出此次编辑?");
		dialog.setNoTitle();
		dialog.show();
		dialog.negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				App.mSelectedImgs.clear();
				DraftUtil.cancleAndDelete(postType);
				finish();
			}
		});
	}

	private void initView() {
		findViewById(R.id.iv_yuyin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//动态申请权限
				onYuYinClick();
			}
		});
		// Types other than 3 start with an empty shared image list; type 3 keeps whatever images
		// are already in it.
		postType = getIntent().getByteExtra("posttype", (byte) 1);
		if (postType!=3) {
			App.mSelectedImgs.clear();
		}
		noScrollgridview = (GridViewInScrollView) findViewById(R.id.noScrollgridview);
		rl_category = (RelativeLayout) findViewById(R.id.rl_category);
		rl_category.setOnClickListener(this);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		mLlInvent = (RelativeLayout) findViewById(R.id.ll_invent);
		mTvInvite = (TextView) findViewById(R.id.tv_invite_content);
		mIvInviteView = (ImageView) findViewById(R.id.iv_invite);
		mLlInvent.setOnClickListener(this);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		iv_category = (ImageView) findViewById(R.id.iv_category);
		tv_category_content = (TextView) findViewById(R.id.tv_category_content);
		mRlGroup = (RelativeLayout)findViewById(R.id.ll_group);
		mTvGroup = (TextView) findViewById(R.id.tv_group_content);
		mIvGroup = (ImageView) findViewById(R.id.iv_group);
		mRlGroup.setOnClickListener(this);
		mRlLabel = (RelativeLayout)findViewById(R.id.rl_label);
		mRlLabel.setOnClickListener(this);
		ivTag = (ImageView) findViewById(R.id.iv_label);
		tvTag = (TextView) findViewById(R.id.tv_label_content);
		genderGroup = (RadioGroup)findViewById(R.id.rg_gender);
		et_age = (EditText)findViewById(R.id.et_age);
		et_name = (EditText)findViewById(R.id.et_name);
		et_content = (EditText)findViewById(R.id.thread_content);
		optionSpinner = (Spinner) findViewById(R.id.option_spinner);
		tv_age_label = (TextView)findViewById(R.id.tv_age_label);
		et_subject = (EditText)findViewById(R.id.et_subject);
		setOnItemSelectedListener();
		mImagePickerPopupWindow = new PickImagePopupWindow(this);
		mImagePickerPopupWindow.setmTypeSelectedListener(this);
		mSelectPicAdapter = new SelectPicAdapter(this);
		optionSpinner.setAdapter(new SpinnerAdapter(this, getResources().getStringArray(R.array.post_option)));
		noScrollgridview.setAdapter(mSelectPicAdapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				// A position equal to the list size is the cell after the last image, which opens
				// the photo picker dialog, built once and reused; other positions open that item.
				if (position == App.mSelectedImgs.size()) {
					if (mFangWechatPhotoView==null){
						mFangWechatPhotoView = new FangWechatPhotoView(ELianTiSimpleActivity.this,R.style.BottomDialogStyle);
						mFangWechatPhotoView.setFromHuZhu(true);
						mFangWechatPhotoView.setActivity(ELianTiSimpleActivity.this);
					}
					mFangWechatPhotoView.show();
				} else {
					// Recorded before the editor starts so the crop result can replace this slot.
					mIndex = position;
					PhotoInfo photoInfo = App.mSelectedImgs.get(position);
					if (photoInfo != null && photoInfo.isVideo()) {
						AppUtils.intentVideo(ELianTiSimpleActivity.this, photoInfo.getUploadVidoUrl());
					} else {
						String url = photoInfo.getPathAbsolute();
						Intent aIntent = new Intent(ELianTiSimpleActivity.this, DecorateImageActivity.class);
						aIntent.putExtra("imagefloder_file_path_keywords", url);
						startActivityForResult(aIntent, 2001);
						overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open,R.anim.medlithger_activity_stay);
					}
				}
			}
		});
		requestFenLeiData();
		// Type 1 and type 3 get their own titles; other types keep the layout's title and the
		// spinner.
		if(isSharePost()){
			//标题："医联体会诊"
			tv_title.setText("医联体会诊");
		}else if (postType==3){
			//标题："互助悬赏"
			tv_title.setText("互助悬赏");
			//隐藏下拉框
			optionSpinner.setVisibility(View.GONE);
		}
		
		tv_posts_tips = (TextView) findViewById(R.id.tv_posts_tips);
		tv_posts_tips.setOnClickListener(this);
		// Limits the age field to 0..MAX_AGE. Example: with "100" typed, adding a 0 gives "1000",
		// parseInt yields 1000 > 999, so the text goes back to "100" and the cursor moves to the
		// end; text starting "00" collapses to "0". The setText calls re-enter this watcher, which
		// then finds a valid value and stops.
		et_age.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				String result = s.toString().trim();
				if(TextUtils.isEmpty(result)){
					return;
				}else if(start<=1){//当未输满两位数的时候  不需要更改
					return;
				}
				if(result.startsWith("00")){
					result = "0";
					et_age.setText(result);
				}
				int age = Integer.parseInt(result);
				if(age>MAX_AGE){
					et_age.setText(originText);
					//光标设置到最后
					et_age.setSelection(et_age.getText().toString().length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				originText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String result = s.toString().trim();
				if(TextUtils.isEmpty(result)){
					return;
				}
				if(result.startsWith("00")){
					result = "0";
					et_age.setText(result);
				}
				int age = Integer.parseInt(result);
				if(age>MAX_AGE){
					et_age.setText(originText);
					//光标设置到最后
					et_age.setSelection(et_age.getText().toString().length());
				}
			}
		});
		//选取单选框按钮的选中状态
		genderGroup.check(R.id.rb_male);
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				group.check(checkedId);
			}
		});
		//设置内容输入框提示
		if(1==postType){
			et_content.setHint(getResources().getString(R.string.your_idea));
		}else {
			et_content.setHint(getResources().getString(R.string.your_idea));
		}
	}

	/**
	 * Share posts (type 1) skip the age and name checks in posting.
	 */
	private boolean isSharePost(){
		return postType==1;
	}
	/**
	 * Position 0 sets shareType "1" and shows the patient fields, any other position sets "2" and
	 * hides gender and age. A Spinner also reports its initial selection, so this sets up the hint
	 * and fields at start.
	 */
	private void setOnItemSelectedListener() {
		optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					shareType = "1";
					et_content.setHint(getResources().getString(R.string.your_idea));
				} else {
					et_content.setHint(getResources().getString(R.string.your_share_idea));
					shareType = "2";
				}
				//当点击的不是PPT时才需要显示所有病例信息
				setPatientStatus(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * The name field is not touched here and stays visible in both cases.
	 */
	private void setPatientStatus(int pos) {
		if(pos==0){
			genderGroup.setVisibility(View.VISIBLE);
			tv_age_label.setVisibility(View.VISIBLE);
			et_age.setVisibility(View.VISIBLE);
		}else{
			genderGroup.setVisibility(View.GONE);
			tv_age_label.setVisibility(View.GONE);
			et_age.setVisibility(View.GONE);
		}
	}

	/**
	 * The capture file is created and kept in uri before the camera starts, so the result for
	 * request 10001 knows where the photo went.
	 */
	@Override
	public void typeSelected(PickImagePopupWindow.SelectType type) {
		switch (type) {
		case TAKE_PHOTO:
			uri = PhotoUtil.getCameraSaveFileByTime();
			CommonUtil.takePhoto(this, uri);
			break;
		case SELECT_FROM_ALBUM:
			CommonUtil.doSelectPhoto(this);
			break;

			default:
			break;
		}
	}

	/**
	 * Registered on the application context's local broadcast manager; onDestroy unregisters with
	 * the same one.
	 */
	private void initFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CATEGORY_NOTIFY);
		
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
	}

	/**
	 * Checks in order: subject, then age and name for non-share posts, content, at least one
	 * image, then category. A missing dialog only starts a fetch and returns, so the user must tap
	 * send again. Without a category the dialog opens; a missing doctor or too many categories
	 * block sending. Only after all checks are analytics sent, groups and the favourite category
	 * saved, the bean built and uploaded, and the screen finished.
	 */
	private void posting(){
		if (TextUtils.isEmpty(et_subject.getText().toString())) {
			new ToastView("标题不能为空").showCenter();
			return;
		}
		if(!isSharePost()&&TextUtils.isEmpty(et_age.getText().toString())){
			new ToastView("年龄不能为空").showCenter();
			return;
		}
		if(!isSharePost()&&TextUtils.isEmpty(et_name.getText().toString())){
			new ToastView("姓名不能为空").showCenter();
			return;
		}

		if(TextUtils.isEmpty(et_content.getText().toString())){
			new ToastView("病例内容不能为空").showCenter();
			return;
		}
		if(App.mSelectedImgs.size()==0){
			ToastView toast = new ToastView("选择图片不能为空");
			toast.showCenter();
			return;
		}
		if(categoryDialog==null){
			requestFenLeiData();
			return;
		}
		if(categoryDialog!=null&&categoryDialog.getAddData()==null) {
			categoryDialog.show();
			return;
		}if(categoryDialog.notSubDomain()){
			categoryDialog.show();
			categoryDialog.setRightSelected();
			new ToastView("请先选择医生").showCenter();
			return;
		}if(categoryDialog.isFenleiCountOut()){
			ToastView view = new ToastView(getResources().getString(R.string.feilei_count_limit_tip));
			view.showCenter();
			return;
		}
		if(postType==1){
			if(TextUtils.equals(shareType,"1")){
				UMUtil.onEvent("CommuPostShare");
			}else{
				UMUtil.onEvent("CommuPostPPT");
			}
		}else {
			UMUtil.onEvent("CommuPostHelp");
		}
		//保存同步群组
		GroupChatUtil.saveSyncGroupIds(mSyncGroupIdList);
		PostsUtils.cacheFavCategory(categoryDialog.getLeftAddData());//保存分类
		EUploadImageUtil uploadImageUtil = new EUploadImageUtil();
		PostsBean.Builder builder = new PostsBean.Builder(postType);
		// Age and gender are sent for every post type, even when the spinner has hidden those
		// fields; gender is "1" for the male button and "2" otherwise.
		PostsBean postsBean = builder.subject(et_subject.getText().toString())
				.age(et_age.getText().toString())
				.gender(genderGroup.getCheckedRadioButtonId()==R.id.rb_male? "1":"2")
				.message(et_content.getText().toString())
				.friends((String[]) mTvInvite.getTag())
				.category(categoryDialog.getAddData())
				.postpatient_name(et_name.getText().toString())
				.postat_friend_list(categoryDialog.getAtFriendList())
				.tagIds((String[]) tvTag.getTag())
				.shareType(shareType)
				.build();
		uploadImageUtil.setPostBean(postsBean);
		uploadImageUtil.uploadImages(App.mSelectedImgs);
		finish();
	}

	/**
	 * The dialog is built from the first response only; later responses leave the existing dialog
	 * unchanged.
	 */
	private void requestFenLeiData() {
		FeiLeiDataUtil.getEFeiLeiData(new EFenLeiInterface() {
                    @Override
                    public void onRespose(ELianTiFenLeiResponse response) {
                        if (categoryDialog == null) {
                            categoryDialog = new ELianTiCategoryDialog(ELianTiSimpleActivity.this, response, "");
                            categoryDialog.setTag(true);
                        }
                    }
                },false);
	}
    /**
     * Every way of closing the screen, including after sending, clears the shared image list.
     */
    @Override
    public void finish() {
        super.finish();
        App.mSelectedImgs.clear();
    }

	/**
	 * 恢复草稿
	 */
	private void restoreData(){
		//开启线程去获取病例数据
		new Thread(){
			// Runs the database read off the main thread; one draft per postType is loaded, and if
			// the query throws, caseDraft stays null and nothing is restored.
			@Override
			public void run() {
				L.e("currentThread-2 " + Thread.currentThread().getName());
				//从数据库查询数据
				From form = new Select().from(CaseDraft.class);
				if(form != null){
					try {
						caseDraft = (CaseDraft) form.where("type = ? ",postType).executeSingle();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(caseDraft != null){
					//内容恢复
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							et_content.setText(caseDraft.getMessage());
						}
					});

					//科室恢复
					final String categoryId = caseDraft.getCategory();
					// Category ids are stored joined by ";", e.g. "3;7" gives ["3", "7"]; they are
					// applied now if the dialog exists, otherwise after fetching category data,
					// building the dialog in the callback if it is still missing.
					if(!TextUtils.isEmpty(categoryId)){
						if(categoryDialog!=null){
							String[] categoryIds = categoryId.split(";");
							categoryDialog.setDraftData(Arrays.asList(categoryIds));
						}else{
							FeiLeiDataUtil.getEFeiLeiData(new EFenLeiInterface() {
								@Override
								public void onRespose(ELianTiFenLeiResponse response) {
									if (categoryDialog == null) {
										categoryDialog = new ELianTiCategoryDialog(ELianTiSimpleActivity.this, response, "");
										categoryDialog.setTag(true);
									}
									String[] categoryIds = categoryId.split(";");
									categoryDialog.setDraftData(Arrays.asList(categoryIds));
								}
							},false);
						}
						//刷新分类科室显示
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								iv_category.setImageResource(R.drawable.icon_cateory_selected);
								tv_category_content.setText(caseDraft.getCategoryText());
							}
						});
					}
					//恢复标签
					String caseLabel = caseDraft.getLabel();
					if(!TextUtils.isEmpty(caseLabel)){
						// Labels, groups and invitees are stored in list toString form; stripping
						// the brackets and splitting on ", " turns "[a, b]" into ["a", "b"]. The
						// view tags and id lists are set here on the worker thread, and only
						// visible changes are posted to the UI thread.
						tvTag.setTag(caseLabel.substring(1,caseLabel.length()-1).split(", "));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ivTag.setImageResource(R.drawable.icon_addlabel_p);
								tvTag.setText(caseDraft.getLabelText());
							}
						});
					}
					//恢复同步群组
					String groupId = caseDraft.getGroupSync();
					if(!TextUtils.isEmpty(groupId)){
						String[] groupIds = groupId.substring(1,groupId.length()-1).split(", ");
						mSyncGroupIdList.clear();
						for (int i = 0; i < groupIds.length; i++) {
							mSyncGroupIdList.add(groupIds[i]);
							// Also added to selectedIds so the group list shows the restored
							// groups as picked.
							selectedIds.add(groupIds[i]);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mIvGroup.setImageResource(R.drawable.icon_sync_group_p);
								mTvGroup.setText(caseDraft.getGroupSyncText());
							}
						});
					}
					//恢复邀请人
					String metions = caseDraft.getMetions();
					if(!TextUtils.isEmpty(metions)){
						String[] metionsIds = metions.substring(1,metions.length()-1).split(", ");
						mTvInvite.setTag(metionsIds);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mIvInviteView.setImageResource(R.drawable.ic_at_pressed);
								mTvInvite.setText(caseDraft.getMetionsText());
							}
						});
					}
					//恢复年龄，性别
					final String age = caseDraft.getExtra2();
					// Age is kept in extra2 and gender in extra1; gender "1" checks male and any
					// other non-empty value checks female.
					final String gender = caseDraft.getExtra1();
					if(!TextUtils.isEmpty(age)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								et_age.setText(age);
							}
						});
					}
					if(!TextUtils.isEmpty(gender)){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(TextUtils.equals("1",gender)){
									genderGroup.check(R.id.rb_male);
								}else{
									genderGroup.check(R.id.rb_female);
								}
							}
						});
					}
				}
			}
		}.start();
	}
	public void onYuYinClick() {
		// The permission is requested only on API 22 and above. Below that, the speech dialog
		// opens directly.
		if(Build.VERSION.SDK_INT>=22){
			AndPermission.with(this)
					.permission(Manifest.permission.RECORD_AUDIO)
					.requestCode(100).callback(this)
					.send();
		}else{
			initSpeech(this);
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// AndPermission takes the result in its own screen; callback(this) runs the @PermissionYes method.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	/**
	 * Called by AndPermission once RECORD_AUDIO is granted for request code 100, the code used in
	 * onYuYinClick.
	 */
	@PermissionYes(100)
	private void getPermissionGroupSuccess(){
		initSpeech(this);
	}
	/**
	 * Sets up the speech dialog for Mandarin Chinese. Each result that is not the last is parsed
	 * and appended to the content field; the result marked last is not appended. One error code
	 * gets a toast about recording permission; any other error gets no message.
	 */
	public void initSpeech(Context context){
		RecognizerDialog mDialog = new RecognizerDialog(context, null);
		mDialog.setParameter("language", "zh_cn");
		mDialog.setParameter("accent", "mandarin");
		mDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResult(RecognizerResult recognizerResult, boolean isLast) {
				if(!isLast){
					String mSearchWord=parseVoice(recognizerResult.getResultString());
					if(!TextUtils.isEmpty(mSearchWord)){
						et_content.append(mSearchWord);
					}
				}
			}
			@Override
			public void onError(SpeechError speechError) {
				if(speechError.getErrorCode()==20006){
					new ToastView("请检查是否开启录音权限").show();
				}
			}
		});
		mDialog.show();
	}
	/**
	 * Expects JSON shaped as {"ws":[{"cw":[{"w":...}]}]} and joins the first candidate word of
	 * each ws entry. Example: ws entries with cw words ["a"] and ["b","c"] give "ab".
	 */
	public String parseVoice(String resultString){
		Gson gson = new Gson();
		Voice voiceBean = gson.fromJson(resultString, Voice.class);
		StringBuffer sb = new StringBuffer();
		ArrayList<Voice.WSBean> ws = voiceBean.ws;
		for(Voice.WSBean wsBean : ws){
			String word = wsBean.cw.get(0).w;
			sb.append(word);
		}
		return sb.toString();
	}
	/**
	 * Gson target for the recognizer's JSON; field names must match its keys, so renaming them
	 * breaks parsing.
	 */
	public class Voice{
		public ArrayList<WSBean> ws;
		public class WSBean{
			public ArrayList<CWBean> cw;
		}
		public class CWBean{
			public String w;
		}
	}
	/**
	 * Draws the post options with dropdown rows in white 17 sp text on black and the closed
	 * spinner in black 16 sp text on white, reusing convertView when one is given.
	 */
	private class SpinnerAdapter extends ArrayAdapter<String>{
		private Context mContext;
		private String[] mStringArray;
		public SpinnerAdapter(Context context, String[] objects) {
			super(context, android.R.layout.simple_spinner_item, objects);
			mContext = context;
			mStringArray = objects;
		}
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_dropdown_item, parent,
						false);
			}
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(mStringArray[position]);
			tv.setTextSize(17);
			tv.setBackgroundResource(R.color.black);
			tv.setTextColor(Color.WHITE);
			return convertView;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(mStringArray[position]);
			tv.setTextSize(16);
			tv.setBackgroundResource(R.color.white);
			tv.setTextColor(Color.BLACK);
			return convertView;
		}
	}

}
