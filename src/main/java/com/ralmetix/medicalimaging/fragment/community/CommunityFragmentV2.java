/*
 * Shows a community tab with four swipeable pages (subscribe, dynamic, essence, all) in a
 * ViewPager, in one of two display modes chosen by a stored preference. The radio buttons and the
 * pager keep each other in step: checking a button moves the pager, and selecting a page checks
 * the matching button. A local broadcast receiver is registered in onActivityCreated and
 * unregistered in onDestroyView. It rebuilds the pages when the mode or filter changes, shows
 * upload progress, and reruns the start-page choice after login. Two network requests at startup
 * decide whether anyone may post and whether the picker popup offers the expert entry. Posting
 * goes from the popup to the camera or album, back through onActivityResult, and then to the
 * thread composer.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SysMsgCenterActivity;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserInfoVerifyAct;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.shareperf.RecordTipsShow;
import com.ralmetix.medicalimaging.utils.AndroidUtils;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.DisableSwipeViewPager;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.CommunityFilterDialog;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragmentV2 extends BaseFragment implements View.OnClickListener, PickImagePopupWindow.TypeSelectedListener {
	/**
	 * Set asynchronously by isShowExpertView: false when the server answers 1, true otherwise;
	 * popupPost reads it only when it first builds the popup.
	 */
	private boolean isShowExpert = true;//是否显示专家模式
	/**
	 * Mirrors mDisplayType (0 gives true, any other value false) and selects which set of cached
	 * page fragments getItem and extraFresh use.
	 */
	private boolean isNormal = true;//是否是普通模式
	/**
	 * Filter value handed to each page's newInstance; a changed value only reaches pages created
	 * afterwards, which is why the receiver clears the cache.
	 */
	private int mType = 0;
	private int mDisplayType = 0;//显示模式：普通0或专业1
	/**相关View*/
	private View mView;
	private RadioButton mOrderBtn;
	private RadioButton mdynamicBtn;
	private RadioButton mJingHuaBtn;
	private RadioButton mAllBtn;
	private ImageView mSearchImageView;
	private ImageView mPickImageView;
	private ImageView mTips;
	
	private DisableSwipeViewPager mDisableSwipeViewPager;
	/**几个Fragment*/
	private CommnuityAdapter mCommnuityAdapter;
	/**
	 * Cached page instances, one per pager position per mode, created lazily by
	 * CommnuityAdapter.getItem.
	 */
	private FragmentCommunitySubscribe fragmentSubscribe;
	private FragmentCommunityDynamic fragmentDynamic;
	private FragmentCommunityEssence fragmentEssence;
	private FragmentCommunityTotal fragmentTotal;
	private FragmentPLACommunitySubscribe fragmentPLACommunitySubscribe;
	/**
	 * Position 1 uses the same class in both modes but is cached in its own field, so each mode
	 * keeps a separate instance.
	 */
	private FragmentCommunityDynamic fragmentPLACommunityDynamic;
	private FragmentPlaCommunityEssence fragmentPlaCommunityEssence;
	private FragmentPLACommunityTotal fragmentPLACommunityTotal;
	
	private TextView tv_filter;
	private CommunityFilterDialog mCommunityFilterDialog;
	private FragmentManager  mFragmentManager;	
	private PickImagePopupWindow mImagePickerPopupWindow;
	private RecordTipsShow tipRecoder;
	
	/**进度条的显示和隐藏*/
	private LinearLayout linearProgress;
	private TextView tvMsg;
	
	/**
	 * Stays 0 until the open-status request succeeds, so posting before that reply goes through
	 * the verification checks in canSendLogic.
	 */
	private int canSendFlag; //0: 未开放  1: 已开放
	
	private ImageView iv_message_jump;
	private TextView tv_message_number;
	private OnSysMsgClickedListener listener; //跳转至消息中心  清理消息
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated looks up every child view from it.
		mView = inflater.inflate(R.layout.communityfragment_v2, container, false);
		return	createView(mView);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		iv_message_jump = (ImageView) mView.findViewById(R.id.iv_message_jump); //消息中心icon
		iv_message_jump.setOnClickListener(this);
		tv_message_number = (TextView) mView.findViewById(R.id.tv_message_number);
		// Must follow the lookup of tv_message_number, which setIconShow writes to.
		setIconShow();
		
		mSearchImageView = (ImageView) mView.findViewById(R.id.iv_right_image1);
		mSearchImageView.setOnClickListener(this);
		
		//拍照，上传图片按钮
		mPickImageView = (ImageView) mView.findViewById(R.id.iv_right_image2);
		mPickImageView.setImageResource(R.drawable.pick_image_bt);
		mPickImageView.setOnClickListener(this);
		
		//几个切换的按钮
		mOrderBtn = (RadioButton) mView.findViewById(R.id.rb_subscribe);
		mdynamicBtn = (RadioButton) mView.findViewById(R.id.rb_dynamic);
		mJingHuaBtn = (RadioButton) mView.findViewById(R.id.rb_essence);
		mAllBtn = (RadioButton) mView.findViewById(R.id.rb_all);
		mOrderBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mdynamicBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mJingHuaBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mAllBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		//记录位置图标
		tipRecoder = new RecordTipsShow(getActivity());
		mTips = (ImageView) mView.findViewById(R.id.iv_post_tip);
		
		//上传进度条
		linearProgress = (LinearLayout) mView.findViewById(R.id.ll_progress);
		tvMsg = (TextView) mView.findViewById(R.id.tv_msg);
		
		//几个fragment的切换ViewPager
		mDisableSwipeViewPager = (DisableSwipeViewPager) mView.findViewById(R.id.vp_community);
		mDisableSwipeViewPager.setPagingEnabled(true);
		mDisableSwipeViewPager.addOnPageChangeListener(onPageChangeListener);
		// A limit of 4 covers all three other pages, so none of the four pages is torn down while
		// the user swipes between them.
		mDisableSwipeViewPager.setOffscreenPageLimit(4);
		
		mFragmentManager = getChildFragmentManager();
		
		tv_filter = (TextView) mView.findViewById(R.id.tv_filter);
		tv_filter.setOnClickListener(this);
		// Both preferences must be loaded before the adapter is set, because getItem reads mType
		// and isNormal to build pages.
		mType = (Integer) SpDefaultUtil.get(Constants.COMMUNITY_TYPE_FILTER, 0);
		mDisplayType = (Integer) SpDefaultUtil.get(Constants.COMMUNITY_DISPLAY_TYPE, 0);
		if(mDisplayType==0){
			isNormal = true;
		}else{
			isNormal = false;
		}
		// Needs mSearchImageView and tv_filter already looked up above.
		changeDisplayState();
		if(mCommnuityAdapter == null){
			mCommnuityAdapter = new CommnuityAdapter(mFragmentManager);
		}
		mDisableSwipeViewPager.setAdapter(mCommnuityAdapter);
		
		
		//请求发帖的提示
		if(TextUtils.equals(tipRecoder.read().get("second"), "show")){
			mTips.setVisibility(View.VISIBLE);
		}else{
			mTips.setVisibility(View.GONE);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.COMMUNITY_FILTER_LOAD);
		filter.addAction(Constants.COMMUNITY_UPLOAD_PROGRESS);
		filter.addAction("post_forum_refresh");
		filter.addAction(Constants.LOGIN_SUCESS);
		// Registered on the application context, so the matching unregister in onDestroyView must
		// use the same manager.
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
		
		setUserVisibleHint(true);
		// Both requests are asynchronous; their results arrive later in canSendFlag and
		// isShowExpert.
		isSendPost();
		isShowExpertView();
		
	}
	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		L.e("lazyLoad  cc ");
		firstRegister();
	}
	
	/**
	 * Picks the start page: a first-registration flag opens essence (2), a logged-in user gets
	 * subscribe (0), and anyone else gets all (3). The page's data request is made only if that
	 * fragment has already been built; the flag is read here but not cleared.
	 */
	private void firstRegister(){
		boolean mRegisterFirstSucess = (Boolean) SpDefaultUtil.get(Constants.REGISTER_SUC_FIRST, false);
		if(mRegisterFirstSucess){
			mDisableSwipeViewPager.setCurrentItem(2);
			if(fragmentEssence!=null)
				fragmentEssence.requestData(false);
		}else{
			if(UserData.isLogged(getActivity())){
				mDisableSwipeViewPager.setCurrentItem(0);
			}else{
				mDisableSwipeViewPager.setCurrentItem(3);
				if(fragmentTotal!=null){
					fragmentTotal.requestData(false);
				}
			}
		}
	}
	
	public void didGetMessage() {
		setIconShow();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setIconShow();
		L.e("lazyLoad onResume");
	}
	
	@Override
	public void onDestroyView() {
		// Unregistered here to pair with the registration in onActivityCreated; otherwise the
		// receiver would keep touching views of a destroyed layout.
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
		super.onDestroyView();
	}
	public static CommunityFragmentV2 newInstance() {
		CommunityFragmentV2 communityFragment = new CommunityFragmentV2();
		return communityFragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A camera result adds the saved camera file to the shared App.mSelectedImgs list before
		// opening the composer. An album result only opens the composer. Cancelled results do
		// nothing.
		if(requestCode == 10001){
			if(resultCode == Activity.RESULT_OK){
				PhotoInfo camraPhoto = new PhotoInfo();
				camraPhoto.setPathAbsolute(PhotoUtil.getCameraSaveFile().getAbsolutePath());
				camraPhoto.setSelected(true);
				App.mSelectedImgs.add(camraPhoto);
				forwardToSendThreadAct();
			}
			
		}
		if(requestCode == 10002){
			if(resultCode == Activity.RESULT_OK){
				forwardToSendThreadAct();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_message_jump: //进入消息中心
			FlurryTypes.onEvent("go_sys_msg_center");
			if(listener!=null){
				listener.onSysMsgClicked();
			}
			// Only the badge view is hidden; the stored count is not changed here, so a later
			// setIconShow shows it again if the preference is still nonzero.
			Intent bIntent = new Intent(getActivity(), D0_SysMsgCenterActivity.class);
			getActivity().startActivity(bIntent);
			tv_message_number.setVisibility(View.GONE);
			break;
		case R.id.iv_right_image1:
		// The search icon and the filter text open the same reused dialog.
		case R.id.tv_filter://过滤按钮
			if(getActivity() != null){
				if(mCommunityFilterDialog == null){
					mCommunityFilterDialog = new CommunityFilterDialog(getActivity());
				}
				// Because dismiss runs first, isShowing is then false and the dialog is shown
				// again on every tap.
				mCommunityFilterDialog.dismiss();
				if(!mCommunityFilterDialog.isShowing()){
					mCommunityFilterDialog.show();
				}
			}
			break;
		case R.id.iv_right_image2:
			//点击获取图片逻辑
			mTips.setVisibility(View.GONE);
			// Rewrites the tip record, keeping the first and third entries and setting the second
			// to "hide", so the tip stays hidden on later launches.
			tipRecoder.save(tipRecoder.read().get("first"), "hide", tipRecoder.read().get("third"));
			if(UserData.isLogged(getActivity())){
				canSendLogic();	
			}else{
				AndroidUtils.toastWarnning(getActivity(), "登陆后才能发帖哦~");
			}
			break;
		}
	}
	
	/**
	 * 清空Fragment
	 */
	private void clearFragment(){
		// Nulls only the set that isNormal currently names; the receiver calls this after updating
		// isNormal, so that set is rebuilt with the new mType.
		if(isNormal){
			fragmentSubscribe = null;
			fragmentDynamic = null;
			fragmentEssence = null;
			fragmentTotal = null;
		}else{
			fragmentPLACommunityTotal = null;
			fragmentPlaCommunityEssence = null;
			fragmentPLACommunitySubscribe = null;
			fragmentPLACommunityDynamic = null;
		}
	}
	private void noLogin(){
		if(!UserUtil.checkLogin() && getActivity() == null){
		}
	}
	/**
	 * 通过网络解析  判断当前用户时候具有发帖权限
	 **/
	private void isSendPost(){
		// The reply is handled in sendPostLogic, which sets canSendFlag.
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("open/get_open_status"), 
				HttpParams.getRequestJsonString("open/get_open_status",null), 
				new BaseParser(), new ICallBack() {
			
			@Override
			public void onRespose(BaseParser parser) {
				//解析后获得的数据
				sendPostLogic(parser);
			}
		});
		HttpUtil.addRequest(request);
	}
	
	/**结合业务逻辑*/
	private void canSendLogic(){
		// Order of checks: open posting (flag 1) lets anyone post. Otherwise a thread id of "-1"
		// blocks posting. Status "3" may post and "2" is told to wait. Any other status, null
		// included, is told to verify and is sent to the verification screen.
		if(canSendFlag == 1){
			//所有的人都可以发帖
			popupPost();
		}else{
			//分为专家和普通人之分
			String threadId = UserData.getThreadId();
			String status = UserData.getVerifyStatus();
			if(TextUtils.equals(threadId, "-1")){
				new ToastView("只有认证医师才可以发帖!").showCenter();
			}else{
				if(TextUtils.equals(status, "3")){
					//审核通过  可以发帖
					popupPost();
				}else if(TextUtils.equals(status, "2")){
					//审核中
					new ToastView("您的认证信息已经提交，审核通过之后方能发帖。").showCenter();
				}else{
					//申请认证
					new ToastView("请先认证，认证之后方能发帖。").showCenter();
					Intent intent = new Intent(getActivity(), UserInfoVerifyAct.class);
					startActivity(intent);
				}
			}
		}
	}
	/**
	 * 是否开放发帖功能
	 **/
	private void sendPostLogic(BaseParser parser){
		// Only a code of "0" is read; optInt yields 0 when "response" is missing or not a number,
		// and a parse error leaves the previous flag.
		if(TextUtils.equals("0", parser.getCode())){
			try {
				JSONObject object = new JSONObject(parser.getString());
				canSendFlag = object.optInt("response");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void popupPost(){
		FlurryTypes.onEvent("community_right_top_camera_click");
		if(getActivity() != null){
			// The popup is built once, so the expert entry is hidden only if isShowExpert was
			// already false at that first show.
			if(mImagePickerPopupWindow == null){
				mImagePickerPopupWindow = new PickImagePopupWindow(getActivity());
				if(isShowExpert==false){
					mImagePickerPopupWindow.setExpertViewGone();
				}
				mImagePickerPopupWindow.setmTypeSelectedListener(this);
			}
			mImagePickerPopupWindow.show();
		}
	}
	
	@Override
	public void typeSelected(PickImagePopupWindow.SelectType selectType) {
		// Camera and album launches report back through onActivityResult, which then opens the
		// composer.
		switch (selectType) {
		case TAKE_PHOTO:
			CommonUtil.takePhoto(getActivity());
			break;
		case SELECT_FROM_ALBUM:
			CommonUtil.doSelectPhoto(getActivity());
			break;
		case EXPERT:
			expertPost();
			break;
		default:
			break;
		}
		
	}
	
	/** 文章发帖模块*/
	private void expertPost(){
		if(getActivity() != null){
			Intent intent = new Intent(getActivity(), ExpertPostActivity.class);
			getActivity().startActivity(intent);
		}
	}
	
	private void forwardToSendThreadAct(){
		Intent intent = new Intent(getActivity(), SendThreadActivity.class);
		getActivity().startActivity(intent);
	}
	
	/** 成员Fragment*/
	private class CommnuityAdapter extends FragmentStatePagerAdapter {
		
		public CommnuityAdapter(FragmentManager fm){
			super(fm);
		}
		
		@Override
		public Fragment getItem(int position) {
			// Lazily creates and caches the page for this position in the current mode, passing
			// the current mType. A position outside 0 to 3 would return null, but getCount limits
			// positions to those four.
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				if(isNormal){
					if(fragmentSubscribe == null){
						fragmentSubscribe = FragmentCommunitySubscribe.newInstance(mType);
					}
					fragment = fragmentSubscribe;
				}else{
					if(fragmentPLACommunitySubscribe == null){
						fragmentPLACommunitySubscribe = FragmentPLACommunitySubscribe.newInstance(mType);
					}
					fragment = fragmentPLACommunitySubscribe;
				}
				break;
			case 1:
				if(isNormal){
					if(fragmentDynamic == null){
						fragmentDynamic = FragmentCommunityDynamic.newInstance(mType);
					}
					fragment = fragmentDynamic;
				}else{
					if(fragmentPLACommunityDynamic == null){
						fragmentPLACommunityDynamic = FragmentCommunityDynamic.newInstance(mType);
					}
					fragment = fragmentPLACommunityDynamic;
				}
				
				break;
			case 2:
				if(isNormal){
					if(fragmentEssence == null){
						fragmentEssence = FragmentCommunityEssence.newInstance(mType);
					}
					fragment = fragmentEssence;
				}else{
					if(fragmentPlaCommunityEssence == null){
						fragmentPlaCommunityEssence = FragmentPlaCommunityEssence.newInstance(mType);
					}
					fragment = fragmentPlaCommunityEssence;
				}
				
				break;
			case 3:
				if(isNormal){
					if(fragmentTotal == null){
						fragmentTotal = FragmentCommunityTotal.newInstance(mType);
					}
					fragment = fragmentTotal;
				}else{
					if(fragmentPLACommunityTotal == null){
						fragmentPLACommunityTotal = FragmentPLACommunityTotal.newInstance(mType);
					}
					fragment = fragmentPLACommunityTotal;
				}
				break;
			}
			return fragment;
		}
		
		@Override
		public int getCount() {
			return 4;
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop every existing page and call getItem
			// again, which is how a mode or filter change takes effect.
			return POSITION_NONE;
		}
		
	}
	
	public void setOnSysMsgClickedListener(OnSysMsgClickedListener listener) {
		this.listener = listener;
	}

	/**设置message_icon是否显示*/
	public void setIconShow(){
		// A count of 0 hides the badge, 1 to 99 show the number, and larger counts show "99+" (150
		// gives "99+"); a negative count fails both tests and is shown as is.
		int num = (Integer)SpDefaultUtil.get("user_center_msg", 0);
		if(num == 0){
			tv_message_number.setVisibility(View.GONE); //没有消息
		}else{
			if(num>99){
				tv_message_number.setText("99+");
			}else{
				tv_message_number.setText(String.valueOf(num));
			}
			tv_message_number.setVisibility(View.VISIBLE); //有消息
		}
	}
	
	/** 消息中心  消息跳转的回调接口  */
	public interface OnSysMsgClickedListener{
		void onSysMsgClicked();
	}
	
	/**
	 * Refreshes only the visible page of the current mode, and skips it if that fragment has not
	 * been built; it does nothing before the pager exists.
	 */
	public void extraFresh(){
		if(mDisableSwipeViewPager!=null){
			int mItem = mDisableSwipeViewPager.getCurrentItem();
			switch (mItem) {
			case 0:
				if(isNormal){
					if(fragmentSubscribe!=null){
						fragmentSubscribe.pullToRefreshData();
					}
				}else{
					if(fragmentPLACommunitySubscribe!=null){
						fragmentPLACommunitySubscribe.pullToRefreshData();
					}
				}
				
				break;
			case 1:
				if(isNormal){
					if(fragmentDynamic!=null){
						fragmentDynamic.pullToRefreshData();
					}
				}else{
					if(fragmentPLACommunityDynamic!=null){
						fragmentPLACommunityDynamic.pullToRefreshData();
					}
				}
				
				break;
			case 2:
				if(isNormal){
					if(fragmentEssence!=null){
						fragmentEssence.pullToRefreshData();
					}
				}else{
					if(fragmentPlaCommunityEssence!=null){
						fragmentPlaCommunityEssence.pullToRefreshData();
					}
				}
				break;
			case 3:
				if(isNormal){
					if(fragmentTotal!=null){
						fragmentTotal.pullToRefreshData();
					}
				}else{
					if(fragmentPLACommunityTotal!=null){
						fragmentPLACommunityTotal.pullToRefreshData();
					}
				}
				break;
			}
		}
	}
	/** 配置图标*/
	private void changeDisplayState(){
		// Mode 0 gets one icon and every other value the alternate; the filter text is hidden in
		// both cases.
		if(mDisplayType == 0){
			mSearchImageView.setImageResource(R.drawable.subjec_icon3x);
		}else{
			mSearchImageView.setImageResource(R.drawable.icon_display_pla);
		}
		tv_filter.setVisibility(View.GONE);
	}
	
	/**
	 *控制切换的监听器 
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking events are ignored. The search icon is hidden only on the dynamic page.
			if(isChecked){
				if(buttonView == mOrderBtn){
					mDisableSwipeViewPager.setCurrentItem(0);
					mSearchImageView.setVisibility(View.VISIBLE);
					noLogin();
				}else if(buttonView == mdynamicBtn){
					mDisableSwipeViewPager.setCurrentItem(1);
					mSearchImageView.setVisibility(View.GONE);
					noLogin();
				}else if(buttonView == mJingHuaBtn){
					mDisableSwipeViewPager.setCurrentItem(2);
					mSearchImageView.setVisibility(View.VISIBLE);
					noLogin();
				}else if(buttonView == mAllBtn){
					mDisableSwipeViewPager.setCurrentItem(3);
					mSearchImageView.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	/** 判断是否显示专家模式入口*/
	private void isShowExpertView(){
		// A reply of 1 hides the expert entry and any other value shows it; a nonzero code or
		// missing body leaves isShowExpert unchanged.
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("softupgrade/all_update"), 
				HttpParams.getRequestJsonString("softupgrade/all_update",null), 
				new BaseParser(), new ICallBack() {
			
			@Override
			public void onRespose(BaseParser parser) {
				if(TextUtils.equals(parser.getCode(), "0")){
					JSONObject obj = parser.getJsonObject();
					if(obj!=null){
						int status = obj.optInt("response");
						if(status==1){
							isShowExpert = false;
						}else{
							isShowExpert = true;
						}
					}
				}
			}
		});
		HttpUtil.addRequest(request);
	}
	/**
	 *viewpager的监听器 
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Checking the button re-enters onCheckedChanged, which sets the pager to the page
				// it is already on, so the loop stops there.
				mOrderBtn.setChecked(true);
				break;
			case 1:
				mdynamicBtn.setChecked(true);
				break;
			case 2:
				mJingHuaBtn.setChecked(true);
				break;
			case 3:
				mAllBtn.setChecked(true);
				break;
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Reloads both preferences, updates isNormal, clears that mode's cache, returns to
			// page 0 and forces the adapter to rebuild every page.
			if(TextUtils.equals(action, Constants.COMMUNITY_FILTER_LOAD)){
				mDisplayType = (Integer) SpDefaultUtil.get(Constants.COMMUNITY_DISPLAY_TYPE, 0);
				mType = (Integer) SpDefaultUtil.get(Constants.COMMUNITY_TYPE_FILTER, 0);
				if(mDisplayType==0){
					isNormal = true;
				}else{
					isNormal = false;
				}
				clearFragment();
				mDisableSwipeViewPager.setCurrentItem(0);
				mCommnuityAdapter.notifyDataSetChanged();
				changeDisplayState();
			}else if(TextUtils.equals(Constants.COMMUNITY_UPLOAD_PROGRESS, action)){
				linearProgress.setVisibility(View.VISIBLE);
				float progress = intent.getFloatExtra("progress", 0);
				// The fraction is scaled and truncated: 0.456 becomes "45%"; a missing extra gives
				// 0%.
				tvMsg.setText("正在上传("+ (int)(progress*100)+"%)...");
			}else if(TextUtils.equals("post_forum_refresh", action)){
				// A post refresh hides the upload progress bar.
				linearProgress.setVisibility(View.GONE);
			}else if(TextUtils.equals(Constants.LOGIN_SUCESS, action)){
				// After login the start page is chosen again, so a logged-in user moves to
				// subscribe.
				firstRegister();
			}
		}
	};
	
}
