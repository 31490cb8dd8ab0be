/*
 * Turns forum thread records into list rows: each row shows the author, the title, the lead image,
 * any reward badge and counters, and has share, comment, favorite and more buttons. The rows are
 * backed by a private list, filled through the constructors, setList and addHeadList, and read by
 * getCount, getItem and getView. getView reuses each row's ViewHolder, and bindData fills it
 * through setFollowAndTime, setThreadImgs and setMenuBarConfig. Each button keeps its row position
 * as a tag, and its handler reads that tag back. Handlers that need a login check it through
 * UserUtil before starting a screen or passing the work to UserForumAdapterUtil, and the report
 * action also gets the view given to setParentView.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DateUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区页面 的adapter
 */
public class UserForumListAdapterV2 extends ArrayAdapter<ThreadListResponse>{
	
	
	
	private int tabType;				/*tab的类型*/
	
	/**
	 * 获取帖子列表
	 */
	private List<ThreadListResponse> mThreadListResponses = new ArrayList<ThreadListResponse>();



	/**
	 * The favorite and report work is handed to this helper, with the adapter itself passed along.
	 */
	private UserForumAdapterUtil mUserForumAdapterUtil;

	private FragmentActivity context;
	LayoutInflater layoutInflater;

	/**
	 * Passed to the report handler. It stays null unless setParentView is called first.
	 */
	private View mParentView;

	
	StringBuilder sbMessage = null;
	
	private boolean isShowCreateTime = false;
	
	
	public UserForumListAdapterV2(FragmentActivity context) {
		// The resource id 0 given to the superclass is never used, because getView inflates its
		// own layout.
		super(context, 0);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		mUserForumAdapterUtil = new UserForumAdapterUtil();
	}

	public UserForumListAdapterV2(ArrayList<ThreadListResponse> datas,
			FragmentActivity context) {
		super(context, 0);
		// Copies the given elements into the adapter's own list, so later changes to the caller's
		// list don't show here.
		this.mThreadListResponses.addAll(datas);
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		mUserForumAdapterUtil = new UserForumAdapterUtil();
	}
	
	public void setParentView(View parentView) {
		mParentView = parentView;
	}

	public void setList(List<ThreadListResponse> datas) {

		if (mThreadListResponses != null && datas != null) {
			// Appends rather than replaces, so passing the same data twice makes duplicate rows.
			this.mThreadListResponses.addAll(datas);
		}
	}
	/**添加数据到头部**/
	public void addHeadList(List<ThreadListResponse> datas) {

		if (mThreadListResponses != null && datas != null) {
			// Inserts at index 0 and keeps the order of datas, so the first new element becomes
			// the top row.
			this.mThreadListResponses.addAll(0,datas);
		}
	}
	public void setTabType(int m){
		tabType = m;
	}

	@Override
	public void clear() {
		if (mThreadListResponses != null) {
			// Only the private list is emptied. The superclass clear is not called.
			this.mThreadListResponses.clear();
		}
	}

	public List<ThreadListResponse> getData() {
		// Returns the live backing list, not a copy, so callers that change it change the rows.
		return mThreadListResponses;
	}

	@Override
	public int getCount() {
		return mThreadListResponses.size();
	}

	@Override
	public ThreadListResponse getItem(int position) {
		// Gives null for -1 or for any position at or past the end, instead of throwing.
		return mThreadListResponses != null
				&& position < mThreadListResponses.size() && position != -1 ? mThreadListResponses
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ThreadListResponse itemResponse = mThreadListResponses
				.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflates a new row only when there is no row to reuse. The holder is then stored
			// under the tag_holder key, which is the slot read back in the else branch.
			convertView = View.inflate(this.context,
					R.layout.medligter_forumlist_item_layout, null);
			viewHolder = new ViewHolder();
			this.initViewHolder(convertView,viewHolder);
			convertView.setTag(R.id.tag_holder,viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag(R.id.tag_holder);
		}

		if (itemResponse != null) {
			bindData(viewHolder, position, itemResponse);
		}
		return convertView;
	}

	/**
	 * Every visibility and text is set on both branches, because a reused row still shows the last
	 * thread it held.
	 */
	private void bindData(ViewHolder viewHolder,
			int position, ThreadListResponse itemResponse) {

		viewHolder.mAuthorName.setText(itemResponse.getAuthor_name());
		String mAuTag = itemResponse.getPractice_hospital();
		String threadName = itemResponse.getThread_name();
		// The hospital is prefixed only for rows whose isinside is 0 and whose hospital is not
		// empty. For example, hospital "City Hospital" with thread "CT" shows "City Hospital CT",
		// and any other case shows just "CT".
		if(itemResponse.getIsinside() ==0 && !TextUtils.isEmpty(mAuTag)){
			mAuTag =mAuTag+" "+threadName;
		}else{
			mAuTag =threadName;
		}
		viewHolder.mUserThread.setText(mAuTag);

		setFollowAndTime(viewHolder, itemResponse);
		// Clears the title first, so a row reused for a thread with an empty subject doesn't keep
		// the old title.
		viewHolder.tvTitle.setText("");
		String subject = itemResponse.getSubject();
		if(!TextUtils.isEmpty(subject)){
			// Strips each CR and LF so the title stays on one line. For example, "a\r\nb" becomes
			// "ab".
			subject = subject.replace("\r", "").replace("\n", "").replace("\r\n", "").toString();
			viewHolder.tvTitle.setText(subject);
		}
		viewHolder.tvViews.setText(itemResponse.getVisit_number());
		if(itemResponse.getHave_answer() ==1){
			viewHolder.mAnswerView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mAnswerView.setVisibility(View.GONE);
		}
		if(itemResponse.getPost_type() == 1){
			viewHolder.mExpertView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mExpertView.setVisibility(View.GONE);
		}

		// Runs after the answer badge is set above, so a reward thread can hide that badge again.
		setThreadImgs(viewHolder, itemResponse);
		setMenuBarConfig(viewHolder, itemResponse, position);
		ImageLoader.getInstance().displayImage(itemResponse.getHead_icon(), viewHolder.mUserIcon, AppUtils.avatorCircleOptions);
		viewHolder.fav_follow_view.setData(itemResponse.getFollow_status(), itemResponse.getAuthor_id());
		String expert = itemResponse.getIs_expert();
		UserBusinessUtils.setVerifySex(expert, itemResponse.getIsinside(),
				itemResponse.getSex(), itemResponse.getVerified_status(), viewHolder.iVerify);
		// The name's right-side drawable is reset before setMasterInfo styles the name for the
		// current admin level.
		AppUtils.setViewDrawableRight(viewHolder.mAuthorName, null);
		String master = itemResponse.getAdmin_level();
		UserBusinessUtils.setMasterInfo(viewHolder.mAuthorName, master);
		viewHolder.mUserIcon.setOnClickListener(forwardUserDetail(itemResponse));
		viewHolder.ll_userinfo.setOnClickListener(forwardUserDetail(itemResponse));
	}

	public void isShowCreateTime(boolean isShow){
		isShowCreateTime = isShow;
	}
	/**设置关注 和时间 布局*/
	private void setFollowAndTime(ViewHolder viewHolder,ThreadListResponse itemResponse){
		viewHolder.tv_add_time.setCompoundDrawables(null, null, null, null);
		// Text is the author name, " ∙ ", then the reply timestamp formatted by
		// TimeUtility.getListTime.
		viewHolder.tv_add_time.setText(itemResponse.getAuthor_name()+" ∙ "+TimeUtility.getListTime(itemResponse.getRreplyDataLineLong()));
		UserBusinessUtils.setMasterInfo(viewHolder.tv_add_time,itemResponse.getAdmin_level());
	}
	@NonNull
	private View.OnClickListener forwardUserDetail(final ThreadListResponse itemResponse) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only post_type_extend "1" or "3" records an analytics event. Other values go
				// straight to the login check.
				if(TextUtils.equals(itemResponse.getPost_type_extend(), "1")){
					UMUtil.onEvent("CommuSharUserDeta");
				}else if(TextUtils.equals(itemResponse.getPost_type_extend(), "3")) {
					UMUtil.onEvent("CommuHelpUserDeta");
				}
				// Opens the author's user center only when the user is logged in and the author id
				// is not empty. Otherwise the click does nothing more.
				if (UserUtil.checkLogin(context)) {
					if (!TextUtils.isEmpty(itemResponse.getAuthor_id())) {
						JumpUtil.startOtherUserCenterActivity(context,itemResponse.getAuthor_id());
					}
				}
			}
		};
	}

	private void setMenuBarConfig(final ViewHolder holder,
			final ThreadListResponse itemResponse, final int position) {
		// The row position is kept as each button's tag. The handlers read it back with toString
		// and Integer.parseInt, so it must stay an integer.
		holder.mShareLayout.setTag(position);
		holder.mCommentLayout.setTag(position);
		holder.mFavoriteLayout.setTag(position);
		holder.mMoreLayout.setTag(position);

		holder.mShareLayout.setOnClickListener(new View.OnClickListener() {//分享

					@Override
					public void onClick(View arg0) {
						if(TextUtils.equals(itemResponse.getPost_type_extend(), "1")){
							UMUtil.onEvent("CommuSharShar");
						}else if(TextUtils.equals(itemResponse.getPost_type_extend(), "3")) {
							UMUtil.onEvent("CommuHelpShar");
						}
						onShareBtnClick(arg0.getTag(), itemResponse);
					}
				});

		holder.mCommentLayout.setOnClickListener(new View.OnClickListener() {//评论

					@Override
					public void onClick(View arg0) {
						if(TextUtils.equals(itemResponse.getPost_type_extend(), "1")){
							UMUtil.onEvent("CommuSharComm");
						}else if(TextUtils.equals(itemResponse.getPost_type_extend(), "3")) {
							UMUtil.onEvent("CommuHelpComm");
						}
						onCommentbtnClick(arg0.getTag(), itemResponse);
					}
				});
		// Read once at bind time: "1" means favorited, and any other value, null included, means
		// not favorited. A click chooses add or remove from this snapshot, so a changed status
		// counts only after the row is bound again.
		final boolean selected = getFavoriteStatus(itemResponse
				.getFavorite_status());//收藏
		holder.mFavoriteLayout.setSelected(selected);
		holder.mFavoriteLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						L.e("mFavoriteLayout "+position);
						if(TextUtils.equals(itemResponse.getPost_type_extend(), "1")){
							UMUtil.onEvent("CommuSharColl");
						}else if(TextUtils.equals(itemResponse.getPost_type_extend(), "3")) {
							UMUtil.onEvent("CommuHelpColl");
						}
						if (selected) {
							onUnfavoriteBtnClick(Integer.parseInt(v.getTag()
									.toString()), holder, itemResponse);
						} else {
							onFavoriteBtnClick(Integer.parseInt(v.getTag().toString()), holder,
									itemResponse);
						}
					}
				});
		holder.mMoreLayout.setOnClickListener(new View.OnClickListener() {//更多的弹框（举报）

			@Override
			public void onClick(View v) {
				if(TextUtils.equals(itemResponse.getPost_type_extend(), "1")){
					UMUtil.onEvent("CommuSharMore");
				}else if(TextUtils.equals(itemResponse.getPost_type_extend(), "3")) {
					UMUtil.onEvent("CommuHelpMore");
				}
				onReportBtnClick(v.getTag(), itemResponse);
			}
		});
		holder.mCommentNum.setText(itemResponse.getComment_count());
		holder.mFavoriteNum.setText(itemResponse.getFavorite_count());
	}

	private void setThreadImgs(final ViewHolder aHodler,
			final ThreadListResponse aThreadListResponse) {
		final ArrayList<String> aImgList = aThreadListResponse.getPost_imgs();
		// The image count badge shows only when there is more than one image. Three images show
		// "3", while one image or none hides the badge.
		if(aImgList!=null && aImgList.size()>1){
			aHodler.pageTitle.setVisibility(View.VISIBLE);
			aHodler.pageTitle.setText(""+aImgList.size());
		}else{
			aHodler.pageTitle.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aHodler.rlPicture.getLayoutParams();
		int width = AppUtils.getWidth(App.getContext());
		params.width = width;
		// Height comes from the thread's getFeedHeight, cast to int. With no images it is forced
		// to 0, which collapses the picture area.
		params.height = (int) aThreadListResponse.getFeedHeight();
		if(aImgList==null||aImgList.size()==0){
			params.height=0;
		}
		aHodler.rlPicture.setLayoutParams(params);
		// The image view's tag holds the URL last shown. A reused row already showing the same
		// first image skips the reload, and the tag is updated after each new display.
		if (aImgList != null
				&& aImgList.size() > 0
				&& (aHodler.imgs.getTag() == null || !aHodler.imgs
						.getTag().equals(aImgList.get(0)))) {
			
			ImageLoader.getInstance().displayImage(aImgList.get(0),
					aHodler.imgs, AppUtils.options);

			aHodler.imgs.setTag(aImgList.get(0));
		}

		///悬赏
		aHodler.tvReward.setVisibility(View.GONE);
		String reward_type=aThreadListResponse.getReward_type();
		if(!TextUtils.isEmpty(reward_type) && !TextUtils.equals(reward_type, "0")){
			String reward_end = aThreadListResponse.getReward_endtime();
			// seconds are turned into milliseconds
			if(reward_end.length()==10){
				reward_end+="000";
			}
			aHodler.tv_end_time.setText("悬赏截止时间："+DateUtils.getDateToString(Long.valueOf(reward_end)));
			aHodler.tvReward.setVisibility(View.VISIBLE);
			// A reward thread always hides the answer badge, overriding the have_answer setting
			// from bindData.
			aHodler.mAnswerView.setVisibility(View.GONE);
			// A past deadline gets the gray "ended" style and hides the end time. A future
			// deadline shows the end time, with the amount formatted for type "1" or "2".
			if(Long.parseLong(reward_end)<System.currentTimeMillis()){
				aHodler.tvReward.setText("悬赏已结束");
				aHodler.tvReward.setBackgroundResource(R.drawable.shape_xuanshang_gray_bg);
				aHodler.tv_end_time.setVisibility(View.GONE);
			}else{	
				if(TextUtils.equals(reward_type, "1")){
					aHodler.tvReward.setText(String.format(context.getResources().getString(R.string.str_reward_type_money), aThreadListResponse.getReward_amount()));;
				}else if(TextUtils.equals(reward_type, "2")){
					aHodler.tvReward.setText(String.format(context.getResources().getString(R.string.str_reward_type_integral), aThreadListResponse.getReward_amount()));;
				}
				aHodler.tvReward.setBackgroundResource(R.drawable.shape_xuanshang_bg);
				aHodler.tv_end_time.setVisibility(View.VISIBLE);
			}	
		}else{			
			aHodler.tv_end_time.setVisibility(View.GONE);
		}
	}

	private void onShareBtnClick(Object aObj,final ThreadListResponse itemResponse) {
		Share share = new Share(context);
		// The share is tagged with post_type as a string, so for example 1 becomes "1".
		share.setIsExpertType(String.valueOf(itemResponse.getPost_type()));
		String imageUrl = itemResponse.getSharepic();
		// A thread without a share picture uses a fixed default logo image.
		if (TextUtils.isEmpty(imageUrl)) {
			imageUrl = "http://static.app.example/share/images/logo.jpg";
		}
		share.commonShare("1", "0", imageUrl, itemResponse.getShare_url(),
				itemResponse.getShare_title(), itemResponse.getShare_desc(),
				itemResponse.getId(), null, null);
	}

	private void onCommentbtnClick(Object aObj,ThreadListResponse itemResponse) {
		// A logged-in user who is not verified is sent to the verification screen. A verified user
		// opens the thread detail, focused on comments.
		if (UserUtil.checkLogin(context)) {
			// Called before the isVerifyedPost check below.
			UserData.getVerifyStatus();
			if(!UserBusinessUtils.isVerifyedPost()){
				JumpUtil.intentVerifyInfoFragment(context);
			}
			else{
				Intent intent = new Intent(context, ForumDetailActivity.class);
				// Putting the item in the Intent requires ThreadListResponse to be Serializable or
				// Parcelable.
				intent.putExtra("forum_item", itemResponse);
				intent.putExtra("isfrom_comment", "1");
				// The position comes from the button's tag, set in setMenuBarConfig.
				intent.putExtra("position", Integer.parseInt(aObj.toString()));
				context.startActivity(intent);
			}
		}
	}

	private void onFavoriteBtnClick(int position, ViewHolder holder,
			ThreadListResponse itemResponse) {
		if (UserUtil.checkLogin(context)) {
			// Runs only for a logged-in user. The helper gets this adapter together with the item.
			mUserForumAdapterUtil.addFavorite(this, itemResponse);
		}
	}

	private void onUnfavoriteBtnClick(final int position, ViewHolder holder,
			ThreadListResponse itemResponse) {
		if (UserUtil.checkLogin(context)) {
			// Like onFavoriteBtnClick, this runs only after a login check and passes the adapter
			// and item to the helper.
			mUserForumAdapterUtil.removeFavorite(this, itemResponse);
		}
	}

	private void onReportBtnClick(Object aObj, final ThreadListResponse response) {
		// The tag is parsed before the login check, so a non-numeric tag throws even when the user
		// is logged out.
		final int position = Integer.parseInt(aObj.toString());
		if (UserUtil.checkLogin(context)) {
			final FragmentActivity  activity = context;

			// mParentView is passed as it is, so it is null if setParentView was never called.
			mUserForumAdapterUtil.report(this, activity, response,
					position, mParentView);
		}
	}

	private boolean getFavoriteStatus(String favoriteStatus) {
		return TextUtils.equals("1", favoriteStatus);
	}
	
	/**
	 * Static nested class, so a holder does not keep a reference to the adapter. One holder is
	 * created per inflated row, and initViewHolder fills its fields.
	 */
	private static class ViewHolder{
		public TextView mAuthorName;

		private ImageView mUserIcon;

		public FollowAuthorView fav_follow_view;

		private TextView mUserThread;

		public ImageView mAttentionView;

		public TextView tv_add_time;
		public ImageView imgs;
		public ImageView mImg1;
		public TextView pageTitle;
		private ImageView mAnswerView;

		private TextView tv_end_time;
		public LinearLayout ll_userinfo;
		public TextView mCommentNum;
		public TextView mFavoriteNum;
		public View dividerView;
		public View mShareLayout;
		public View mCommentLayout;
		public View mFavoriteLayout;
		public View mMoreLayout;
		public ImageView iVerify;
		private TextView mExpertView;
		private TextView tvReward;
		private TextView tvTitle;
		private TextView tvViews;
		private RelativeLayout rlPicture;
		private ImageView ivLevel;
	}
	
	
	/**
	 * Looks up every view once per inflated row, so bindData never has to call findViewById.
	 */
	private void initViewHolder(View convertView,ViewHolder viewHolder){
		viewHolder.mAuthorName = (TextView)convertView.findViewById(R.id.user_name);
		viewHolder.mUserIcon = (ImageView)convertView.findViewById(R.id.user_icon);
		viewHolder.fav_follow_view = (FollowAuthorView)convertView.findViewById(R.id.fav_follow_view);
		viewHolder.mUserThread = (TextView)convertView.findViewById(R.id.user_thread);
		viewHolder.mAttentionView = (ImageView)convertView.findViewById(R.id.iv_attention);
		viewHolder.tv_add_time = (TextView)convertView.findViewById(R.id.tv_add_time);
		viewHolder.imgs = (ImageView)convertView.findViewById(R.id.ralmetix_forum_detail_img);
		viewHolder.pageTitle = (TextView)convertView.findViewById(R.id.ralmetix_picture_title);
		viewHolder.mAnswerView = (ImageView)convertView.findViewById(R.id.iv_answer);
		viewHolder.tv_end_time = (TextView)convertView.findViewById(R.id.tv_end_time);
		viewHolder.ll_userinfo = (LinearLayout)convertView.findViewById(R.id.ll_userinfo);
		viewHolder.mCommentNum = (TextView)convertView.findViewById(R.id.comment_num);
		viewHolder.mFavoriteNum = (TextView)convertView.findViewById(R.id.favorite_num);
		viewHolder.dividerView = convertView.findViewById(R.id.divider_view);
		viewHolder.mShareLayout = convertView.findViewById(R.id.share_layout);
		viewHolder.mCommentLayout = convertView.findViewById(R.id.comment_layout);
		viewHolder.mFavoriteLayout = convertView.findViewById(R.id.favorite_layout);
		viewHolder.mMoreLayout = convertView.findViewById(R.id.report_layout);
		viewHolder.iVerify = (ImageView)convertView.findViewById(R.id.iv_authen);
		viewHolder.mExpertView = (TextView)convertView.findViewById(R.id.tv_expert);
		viewHolder.tvReward = (TextView)convertView.findViewById(R.id.tv_reward);
		viewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
		viewHolder.tvViews = (TextView)convertView.findViewById(R.id.tv_views);
		viewHolder.rlPicture = (RelativeLayout) convertView.findViewById(R.id.rl_picture);
		viewHolder.ivLevel = (ImageView) convertView.findViewById(R.id.iv_level);
		// The holder also goes into the untagged slot. getView itself reads the tag_holder slot.
		convertView.setTag(viewHolder);		
	}
	private void initViewHolderCard(View convertView,ViewHolderCard holder) {
	}
	
	/**
	 * Static nested holder with a container, a close image, an indicator background and two text
	 * views.
	 */
	private static class ViewHolderCard{
		public RelativeLayout rl_card;
		public ImageView iv_close;
        public ImageView mIvIndicatorBg;
        public TextView tv_msg;
        public TextView tv_operation;
	}
	
}
