/*
 * Lets a user write a structured case post in four text sections, shown as pages of a ViewPager,
 * and attach images, a category, tags, mentioned friends and synced groups. onPostCreate builds
 * the views, registers a local broadcast receiver and fetches category data. One second later it
 * loads any stored draft of the same post type on a background thread, then starts draft saving
 * through DraftUtil. Images live in the shared App.mSelectedImgs list, which the grid adapter
 * shows and which finish() empties. Sending checks each field in turn, then hands a PostsBean to
 * UploadImageUtil and closes the screen.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.chat.ActivityGroupList;
import com.ralmetix.medicalimaging.adapter.forum.SelectPicAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.inter.CaseReviewInterface;
import com.ralmetix.medicalimaging.inter.DraftBeanCallback;
import com.ralmetix.medicalimaging.inter.DraftBeginCallback;
import com.ralmetix.medicalimaging.inter.FenLeiInterface;
import com.ralmetix.medicalimaging.inter.impl.CaseReviewInterfaceImpl;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.controller.FeiLeiDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.DraftUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.GridViewInScrollView;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.PagerSlidingTabStrip;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class CaseReviewActivity extends BaseActivity implements PickImagePopupWindow.TypeSelectedListener {

	/**
	 * Tab titles, read by position in getPageTitle. They must stay in the same order as the four
	 * pages that initEditView adds to viewList.
	 */
	private static final String [] tabs = {"主诉及病史","查体","化验及检查","诊断或问题"};

	private GridViewInScrollView noScrollgridview;
	private EditText mMasterEditView,mPhysicalEditView,mAssayEditView,mPreliminaryEditView;

	private PickImagePopupWindow mImagePickerPopupWindow;
	private SelectPicAdapter mSelectPicAdapter;
	private CategoryDialog categoryDialog;
	private RelativeLayout rl_category,mLlInvent,mRlGroup,mRlLabel;
	private ImageView iv_category,mIvInviteView,mIvGroup,ivTag;
	private TextView tv_cancel,tv_title,tv_send,tv_category_content,mTvInvite,mTvGroup,tvTag;
	private PagerSlidingTabStrip mTabs;
	private ViewPager mViewPager;
	private List<View> viewList;
	/**
	 * postType comes from the "posttype" intent extra and defaults to 0; 1 and 2 set the title,
	 * and it is also the key for loading and deleting drafts. mIndex is the grid position of the
	 * image last opened for decorating, read when that screen returns.
	 */
	private int postType,mIndex;
	private String masterInfo,physicalInfo,assayInfo,preliminaryInfo;
	private CaseReviewInterface caseReviewInterface;
	private CaseDraft  caseDraft;
	TextView tv_posts_tips;
	/**多选选中的群组*/
	private final List<String> mSyncGroupIdList = new ArrayList<String>();
	/**
	 * Request codes for the friend, group and label pickers; the camera, decorate and album codes
	 * appear as plain numbers elsewhere.
	 */
	private final int REQUEST_SELECT_FRIEND_CODE = 1001,REQUEST_SELECT_GROUP_CODE = 1003,REQUEST_SELECT_LABEL_CODE = 1004;
	/**
	 * Group ids and names from the last group-list result, sent back to the picker so it opens
	 * with the earlier choice.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private ArrayList<String> selectedNames = new ArrayList<String>();
	/**
	 * Target file of the camera capture, kept across recreation through onSaveInstanceState so the
	 * result for request 10001 can still find it.
	 */
	private Uri uri;
	/**
	 * Kept in a field so onDestroy can remove the delayed restore before it runs.
	 */
	private Runnable restoreTask;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// A recreated activity gets back the camera uri it saved before the camera app was shown.
		if(arg0 != null) {
			uri = arg0.getParcelable("camera_uri");
		}
		dismissPd();
		setContentView(R.layout.activity_case_review);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initView();
		initFilter();
		caseReviewInterface = new CaseReviewInterfaceImpl();
		DialogUtil.showFirstTip(this);
		restoreTask = new Runnable() {
			
			@Override
			public void run() {
				restoreData();
			}
		};
		// Draft restore runs 1000 ms after onPostCreate, posted on rl_category's handler;
		// onDestroy removes it so it cannot run on a destroyed screen.
		rl_category.postDelayed(restoreTask,1000);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("camera_uri", uri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful camera capture is added through the interface, using the uri chosen in
		// typeSelected.
		if(requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			caseReviewInterface.onActivityResultForCamera(mSelectPicAdapter,uri);
		}
		// Request 10002 refreshes the image grid whatever the result code is.
		if(requestCode == 10002) {
			if(mSelectPicAdapter != null) {
				mSelectPicAdapter.notifyDataSetChanged();
			}
		}
		// Matched on result code only, whatever the request code. It uses mIndex, which was set
		// when the image was tapped and the decorate screen was opened with request 2001.
		if(resultCode == 2007) {
			caseReviewInterface.onActivityResultForDecor(mSelectPicAdapter,data,mIndex);
		}
		if(requestCode == REQUEST_SELECT_FRIEND_CODE && resultCode == Activity.RESULT_OK) {
			caseReviewInterface.onActivityResultForFriend(data,mTvInvite,mIvInviteView);
		}
		if(requestCode == REQUEST_SELECT_GROUP_CODE && resultCode == Activity.RESULT_OK) {
			// With null data the earlier selections stay as they are, but the group handler is
			// still called with null.
			if(data != null) {
				selectedIds = data.getStringArrayListExtra("selectedIds");
				selectedNames = data.getStringArrayListExtra("selectedName");
			}
			caseReviewInterface.onActivityResultForGroup(data,mSyncGroupIdList,mTvGroup, mIvGroup);
			L.e("mSyncGroupIdList " + mSyncGroupIdList.size());
		}
		if(requestCode == REQUEST_SELECT_LABEL_CODE && resultCode == Activity.RESULT_OK) {
			caseReviewInterface.onActivityResultForTag(data,tvTag, ivTag);
		}

	}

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
			// Shows the dialog only if it exists and is hidden. Otherwise it only fetches data,
			// which creates the dialog but does not show it, so the first tap before data arrives
			// shows nothing.
			if(categoryDialog != null && !categoryDialog.isShowing()) {
				categoryDialog.show();
			}else {
				requestFenLeiData();
			}
			break;
		case R.id.rl_label:
				ivTag.setImageResource(R.drawable.icon_addlabel_n);
			JumpUtil.jumpTagActivity(this, REQUEST_SELECT_LABEL_CODE, null);
			break;
		case R.id.ll_group:
			Intent groupIntent = new Intent(this,ActivityGroupList.class);
			groupIntent.putExtra("isSelected", true);
			groupIntent.putStringArrayListExtra("selectedIds", selectedIds);
			groupIntent.putStringArrayListExtra("selectedName", selectedNames);
			startActivityForResult(groupIntent, REQUEST_SELECT_GROUP_CODE);
			break;
		case R.id.ll_invent:
			mIvInviteView.setImageResource(R.drawable.ic_at_normal);
			Intent selectFriend = new Intent(this,SelectFriendsActivity.class);
			// The tag of mTvInvite holds the selected friend ids as a String[], or null when none
			// were chosen or restored.
			selectFriend.putExtra("selectedIds",(String[])mTvInvite.getTag());
			startActivityForResult(selectFriend, REQUEST_SELECT_FRIEND_CODE);
			break;
		case R.id.tv_posts_tips:
			JumpUtil.jumpPostingSpecifications(this);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		// Back goes through the same confirm dialog as the cancel button instead of closing at
		// once.
		showCancelDialog();
	}

	@Override
	protected void onDestroy() {
		if(receiver != null){
			LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
		}
		if(rl_category != null && restoreTask != null) {
			rl_category.removeCallbacks(restoreTask);
		}
		// Stops draft saving before the activity is torn down.
		DraftUtil.cancel();
		super.onDestroy();
	}

	private void showCancelDialog() {
		final MyDialog dialog = new MyDialog(this, "", "退出此次编辑?");
		dialog.setNoTitle();
		dialog.show();
		dialog.negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirming exit empties the shared image list and deletes the draft for this
				// post type, so the next visit starts blank.
				dialog.dismiss();
				App.mSelectedImgs.clear();
				DraftUtil.cancleAndDelete(postType);
				finish();
			}
		});
	}

	/**
	 * Serves the four prebuilt views in viewList as pages. instantiateItem returns the view
	 * itself, which is why isViewFromObject compares by identity.
	 */
	private class EditPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewList.get(position));
			return viewList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs[position];
		}

	}

	private void initView(){
		initEditView();
		mViewPager = (ViewPager) findViewById(R.id.vp);
		// With four pages, a limit of 4 keeps every page attached, so no page's EditText is
		// removed while the user swipes.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setAdapter(new EditPageAdapter());
		noScrollgridview = (GridViewInScrollView) findViewById(R.id.noScrollgridview);

		mTabs = (PagerSlidingTabStrip) findViewById(R.id.pager_tabs);
		mTabs.setShouldExpand(false);
		mTabs.setViewPager(mViewPager);

		rl_category = (RelativeLayout) findViewById(R.id.rl_category);
		rl_category.setOnClickListener(this);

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

		mRlGroup = (RelativeLayout) findViewById(R.id.ll_group);
		mTvGroup = (TextView) findViewById(R.id.tv_group_content);
		mIvGroup = (ImageView) findViewById(R.id.iv_group);
		mRlGroup.setOnClickListener(this);

		mRlLabel = (RelativeLayout) findViewById(R.id.rl_label);
		mRlLabel.setOnClickListener(this);
		ivTag = (ImageView) findViewById(R.id.iv_label);
		tvTag = (TextView) findViewById(R.id.tv_label_content);

		mImagePickerPopupWindow = new PickImagePopupWindow(this);
		mImagePickerPopupWindow.setmTypeSelectedListener(this);
		mSelectPicAdapter = new SelectPicAdapter(this);
		noScrollgridview.setAdapter(mSelectPicAdapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// The cell just past the last image, position == size, opens the picker popup. Any
				// other cell opens that image in the decorate screen with request 2001.
				if (position == App.mSelectedImgs.size() ) {
					mImagePickerPopupWindow.show();
				}else{
					mIndex = position;
					PhotoInfo photoInfo = App.mSelectedImgs.get(position);
					String url = photoInfo.getPathAbsolute();
					Intent aIntent = new Intent(CaseReviewActivity.this, DecorateImageActivity.class);
					aIntent.putExtra("imagefloder_file_path_keywords", url);
					startActivityForResult(aIntent, 2001);
					overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
				}
			}
		});
		// Fetched early so the category dialog is usually ready by the time the user taps the
		// category row or send.
		requestFenLeiData();
		postType = getIntent().getIntExtra("posttype", 0);
		if(postType == 1) {
			tv_title.setText("病例分享");
		}else if(postType == 2) {
			tv_title.setText("疑难探讨");
		}
		tv_posts_tips = (TextView) findViewById(R.id.tv_posts_tips);
		tv_posts_tips.setOnClickListener(this);
	}

	private void initEditView() {
		viewList = new ArrayList<View>();
		View view1 = LayoutInflater.from(this).inflate(R.layout.expert_post_fragment, null);
		mMasterEditView  = (EditText) view1.findViewById(R.id.et_content);
		mMasterEditView.setHint("请详述病患主诉及病史，说明主要病症（限500字）");

		View view2 = LayoutInflater.from(this).inflate(R.layout.expert_post_fragment, null);
		mPhysicalEditView  = (EditText) view2.findViewById(R.id.et_content);
		mPhysicalEditView.setHint("请描述查体结果，提供诊断线索（限500字）");

		View view3 = LayoutInflater.from(this).inflate(R.layout.expert_post_fragment, null);
		mAssayEditView  = (EditText) view3.findViewById(R.id.et_content);
		mAssayEditView.setHint("请提供化验及检查结果，以便同行诊断（限500字）");

		View view4 = LayoutInflater.from(this).inflate(R.layout.expert_post_fragment, null);
		mPreliminaryEditView  = (EditText) view4.findViewById(R.id.et_content);
		mPreliminaryEditView.setHint("请描述您的初步诊断或问题，获得精准讨论（限500字）");

		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
	}
	//选择添加图片的方式
	@Override
	public void typeSelected(PickImagePopupWindow.SelectType selectType) {
		switch (selectType) {
		case TAKE_PHOTO: // 拍照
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
	 * On CATEGORY_NOTIFY, copies the dialog's department name into the category row. This uses
	 * categoryDialog without a null check.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.equals(action, Constants.CATEGORY_NOTIFY)) {
				PostsUtils.setCategoryData(categoryDialog.getDepartmentName(), iv_category, tv_category_content);
			}
		}
	};
	private void initFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.CATEGORY_NOTIFY);
		// Registered on the application context's LocalBroadcastManager and unregistered in
		// onDestroy.
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
	}


	/**
	 * Checks run in order and only the first failure acts. For example, with all four texts filled
	 * and no image, only the image toast shows. On the category checks, a missing dialog is only
	 * fetched, so the user has to tap send again; no chosen category reopens the dialog; too many
	 * categories shows the limit tip.
	 */
	private void posting(){
		masterInfo = mMasterEditView.getText().toString();
		physicalInfo = mPhysicalEditView.getText().toString();
		assayInfo = mAssayEditView.getText().toString();
		preliminaryInfo = mPreliminaryEditView.getText().toString();

		if(TextUtils.isEmpty(masterInfo)) {
			new ToastView("主诉及病史不能为空").showCenter();
		}else if(TextUtils.isEmpty(physicalInfo)) {
			new ToastView("查体不能为空").showCenter();
		}else if(TextUtils.isEmpty(assayInfo)) {
			new ToastView("化验及检查不能为空").showCenter();
		}else if(TextUtils.isEmpty(preliminaryInfo)) {
			new ToastView("诊断或问题不能为空").showCenter();
		}else if(App.mSelectedImgs.size() == 0){
			ToastView toast = new ToastView("选择图片不能为空");
			toast.showCenter();
		}else if(categoryDialog == null) {
			requestFenLeiData();
		}else if(categoryDialog != null && categoryDialog.getAddData() == null){
			categoryDialog.show();
		}else if(categoryDialog.isFenleiCountOut()){
			ToastView view = new ToastView(getResources().getString(R.string.feilei_count_limit_tip));
			view.showCenter();
		}else{
			//保存设置的群聊同步的id
			GroupChatUtil.saveSyncGroupIds(mSyncGroupIdList);
			UploadImageUtil uploadImageUtil = new UploadImageUtil();
			PostsBean.Builder builder = new PostsBean.Builder(postType);
			PostsBean postsBean = builder
					.tellHistory(masterInfo).checkBody(physicalInfo)
			.analysisCheck(assayInfo).tentativeDiagnosis(preliminaryInfo)
			.friends((String[])mTvInvite.getTag())
			.category(categoryDialog.getAddData()).tagIds((String[])tvTag.getTag()).build();
			uploadImageUtil.setPostBean(postsBean);
			uploadImageUtil.uploadImages(App.mSelectedImgs);
			// Closes right after starting the upload; finish() then empties App.mSelectedImgs.
			finish();
		}
	}

	private void requestFenLeiData(){
		FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
			
			@Override
			public void onRespose(FenLeiResponse response) {
				// Only the first response creates the dialog; later responses are ignored so the
				// user's picks are kept.
				if(categoryDialog == null) {
					categoryDialog = new CategoryDialog(CaseReviewActivity.this,response,"");
					categoryDialog.setTag(true);
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		App.mSelectedImgs.clear();
	}

	// 保存草稿箱
	private void draft() {
		DraftUtil.draft(new DraftBeginCallback() {
			@Override
			public void begin(DraftBeanCallback callback) {
				L.e("currentThread-1 " + Thread.currentThread().getName());
				L.e("开始保存数据2.....");
				masterInfo = mMasterEditView.getText().toString();
				physicalInfo = mPhysicalEditView.getText().toString();
				assayInfo = mAssayEditView.getText().toString();
				preliminaryInfo = mPreliminaryEditView.getText().toString();
				JSONArray categoryData = null;
				// Prefers the categories chosen in the dialog. When none are chosen, it falls back
				// to the ids restored from the draft, so an untouched restored category is still
				// saved.
				if (categoryDialog != null) {
					categoryData = categoryDialog.getAddData();
					if (categoryData == null) {
						categoryData = categoryDialog.getDraftData();
					}
				}
				PostsBean.Builder builder = new PostsBean.Builder(postType);
				PostsBean postsBean = builder
						.tellHistory(masterInfo).checkBody(physicalInfo)
						.analysisCheck(assayInfo).tentativeDiagnosis(preliminaryInfo)
						.friends((String[]) mTvInvite.getTag())
						.category(categoryData).tagIds((String[]) tvTag.getTag())
						.groupIds(mSyncGroupIdList.toArray(new String[0]))
						.groupText(mTvGroup.getText().toString().trim())
						.categoryText(tv_category_content.getText().toString().trim())
						.tagsText(tvTag.getText().toString().trim())
						.metionText(mTvInvite.getText().toString().trim())
						.build();
				L.e("getFriends " + Arrays.toString(postsBean.getTag_ids()));
				callback.save(postsBean);
				L.e("开始保存数据4.....");
			}
		});
	}

	// 恢复草稿箱
	private void restoreData() {
		// The database query runs on a new thread; every view text change is posted back with
		// runOnUiThread. The type = ? filter with executeSingle yields one draft for this post
		// type, or null when there is none.
		new Thread() {
			@Override
			public void run() {
				L.e("currentThread-2 " + currentThread().getName());
				caseDraft = new Select().from(CaseDraft.class).where("type = ? ", postType).executeSingle();
				if(caseDraft  == null) {
					// With no stored draft, saving starts from the current empty screen.
					draft();
				}else {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							masterInfo = caseDraft.getCaseHisory();
							physicalInfo = caseDraft.getCheckPhysical();
							assayInfo = caseDraft.getAssay();
							preliminaryInfo = caseDraft.getPreliminary();
							mMasterEditView.setText(masterInfo);
							mPhysicalEditView.setText(physicalInfo);
							mAssayEditView.setText(assayInfo);
							mPreliminaryEditView.setText(preliminaryInfo);
						}
					});

					
					final String categoryId = caseDraft.getCategory();
					if(!TextUtils.isEmpty(categoryId)) {
						// If the dialog exists, the ids are applied at once. Otherwise category
						// data is fetched first and the ids are applied in the callback, creating
						// the dialog if it is still null.
						if(categoryDialog != null) {
							// Category ids are stored joined by semicolons, so "3;7" gives
							// {"3","7"}.
							String [] categoryIds = categoryId.split(";");
							categoryDialog.setDraftData(Arrays.asList(categoryIds));
						}else {
							FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
								
								@Override
								public void onRespose(FenLeiResponse response) {
									if(categoryDialog == null) {
										categoryDialog = new CategoryDialog(CaseReviewActivity.this,response,"");
										categoryDialog.setTag(true);
									}
									String [] categoryIds = categoryId.split(";");
									categoryDialog.setDraftData(Arrays.asList(categoryIds));
								}
							});
						}
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								iv_category.setImageResource(R.drawable.icon_cateory_selected);
								tv_category_content.setText(caseDraft.getCategoryText());
							}
						});

					}
					final String caseLabel = caseDraft.getLabel();
					if(!TextUtils.isEmpty(caseLabel)) {
						// Label, group and mention ids are stored in bracketed list form. "[12,
						// 34]" has its brackets cut by substring(1, length-1) to give "12, 34",
						// and splitting on ", " gives {"12","34"}.
						tvTag.setTag(caseLabel.substring(1, caseLabel.length()-1).split(", "));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ivTag.setImageResource(R.drawable.icon_addlabel_p);
								tvTag.setText(caseDraft.getLabelText());
							}
						});

					}

					final String groupId = caseDraft.getGroupSync();
					if(!TextUtils.isEmpty(groupId)) {
						String[]groupIds= groupId.substring(1, groupId.length()-1).split(", ");
						// Cleared before refilling so ids already in the list are not added twice.
						mSyncGroupIdList.clear();
						for (int i=0;i<groupIds.length;i++){
							mSyncGroupIdList.add(groupIds[i]);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mIvGroup.setImageResource(R.drawable.icon_sync_group_p);
								mTvGroup.setText(caseDraft.getGroupSyncText());
							}
						});
					}
					final String metions = caseDraft.getMetions();
					if(!TextUtils.isEmpty(metions)) {
						final String[] metionsIds = metions.substring(1, metions.length()-1).split(", ");
						mTvInvite.setTag(metionsIds);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mIvInviteView.setImageResource(R.drawable.ic_at_pressed);
								mTvInvite.setText(caseDraft.getMetionsText());
							}
						});
					}
					// Draft saving starts only after every restore step has been queued, so it
					// begins from the restored values, not from an empty form.
					draft();
				}
			};
		}.start();

	}
}
