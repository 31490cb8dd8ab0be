/*
 * Binds search-result posts to recycled ListView rows and handles the row actions a host calls by
 * position. `getView` creates or reuses a `PostViewHolder`, then `bindData` fills the author,
 * hospital line, follow view, time, highlighted title and info, message body, badges and tag. It
 * then hands off to `setThreadImgs` for the picture and reward label and to `setMenuBarConfig` for
 * the comment, view and favorite counts. The list given to the constructor is kept by reference
 * and grown by `setList`. Comment opens `ForumDetailActivity` through the owning fragment for a
 * result, and favorite toggles through `UserBusinessUtils`, redrawing the list when its callback
 * returns.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.ralmetix.medicalimaging.fragment.search.WholeSearchResultCaseFragment;
import com.ralmetix.medicalimaging.inter.FavoriteCallback;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表适配器
 */
public class SearchPostResultAdapter extends BaseAdapter{

	private Context mContext;

	private LayoutInflater mInflater;
	private List<ThreadListResponse> mList;
	/**
	 * A buffer rebuilt on each `bindData` call to gather the `add_content` text; its value only
	 * matters during that one bind.
	 */
	StringBuilder sbMessage = null;

	/**
	 * Needed so `onClickComment` can start the detail screen through the fragment and have the
	 * result come back to it.
	 */
	private WholeSearchResultCaseFragment mFragment;

	public SearchPostResultAdapter(Context aContext, WholeSearchResultCaseFragment fragment, List<ThreadListResponse> aList) {
		mContext = aContext;
		mFragment = fragment;
		mInflater = (LayoutInflater) (aContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// The list is kept by reference, not copied, so `setList`, `clear` and `removeItem` also
		// change the caller's list.
		this.mList = aList;
	}

	public void setList(List<ThreadListResponse> aList) {
		// A null page is ignored; items are appended after the current ones and no refresh is
		// triggered here.
		if (aList != null)
			this.mList.addAll(aList);
	}

	public void clear() {
		mList.clear();
	}

	public List<ThreadListResponse> getList() {
		return mList;
	}

	// 得到列表具体项数
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ThreadListResponse getItem(int position) {
		return mList.get(position);
	}

	public ThreadListResponse removeItem(int position) {
		// Later items shift down one position; the ListView only reflects the removal after
		// `notifyDataSetChanged`.
		return mList.remove(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		PostViewHolder pvh;
		final ThreadListResponse item=getItem(position);

		// Only new rows are inflated and have their views looked up; recycled rows take the holder
		// from their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.medligter_search_post_result, parent, false);
			pvh = new PostViewHolder();
			initViewHolder(convertView, pvh);
			convertView.setTag(pvh);
		} else {
			pvh = (PostViewHolder) convertView.getTag();
		}

		bindData(pvh, position, item);
		return convertView;
	}

	/**
	 * 将数据显示在UI上
	 */
	private void bindData(PostViewHolder viewHolder, final int position, final ThreadListResponse itemResponse) {
		// 填充数值
		viewHolder.mAuthorName.setText(itemResponse.getAuthor_name());

		String hospital = itemResponse.getPractice_hospital();
		String threadName = itemResponse.getThread_name();

		// Only a non-inside author with a hospital gets both parts: isinside 0, hospital "A",
		// thread "B" gives "A B", while isinside 1 gives just "B".
		if(itemResponse.getIsinside() == 0 && !TextUtils.isEmpty(hospital)){
			hospital = hospital+" "+threadName;
		}else {
			hospital = threadName;
		}

		viewHolder.mUserThread.setText(hospital);
		viewHolder.fav_follow_view.setData(itemResponse.getFollow_status(),itemResponse.getAuthor_id());
		viewHolder.tv_add_time.setText(TimeUtility.getListTime(itemResponse.getRreplyDataLineLong()));
		// `fromHtml` renders the highlight markup; the `+ ""` makes a null subject render as the
		// text "null".
		viewHolder.tvTitle.setText(Html.fromHtml(itemResponse.getHighlight_subject()+""));

		sbMessage = new StringBuilder();
		// Cleared first because the body is built with `append`, and a recycled row would
		// otherwise keep the previous post's text.
		viewHolder.mMessage.setText("");
		if (!TextUtils.isEmpty(itemResponse.getMessage())) {
			// The post-type span goes in first, then the message with URL spans in the dark text
			// color.
			SpannableString spanType = PostsUtils.setPostConentType(mContext, itemResponse.getPost_type_extend());
			viewHolder.mMessage.append(spanType);
			// `LinkMovementMethod` lets the URL spans receive taps.
			viewHolder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
			StringUtil.setLinkTViClickableInLV(viewHolder.mMessage);
			SpannableString spanUrl = StringUtil.setStringUrlSpan(mContext, itemResponse.getMessage(), mContext.getResources().getColor(R.color.color_text_dark_black));
			viewHolder.mMessage.append(spanUrl);
		}
		// The add_content fields are each joined with "<br>", even when the main message is empty.
		// They are appended only for post_type 1.
		if (!TextUtils.isEmpty(itemResponse.getAdd_content1())) {
			sbMessage.append("<br>");
			sbMessage.append(itemResponse.getAdd_content1());
		}
		if (!TextUtils.isEmpty(itemResponse.getAdd_content2())) {
			sbMessage.append("<br>");
			sbMessage.append(itemResponse.getAdd_content2());
		}
		if (!TextUtils.isEmpty(itemResponse.getAdd_content3())) {
			sbMessage.append("<br>");
			sbMessage.append(itemResponse.getAdd_content3());
		}
		if (!TextUtils.isEmpty(itemResponse.getAdd_content4())) {
			sbMessage.append("<br>");
			sbMessage.append(itemResponse.getAdd_content4());
		}
		if(itemResponse.getPost_type() == 1){
			viewHolder.mMessage.append(Html.fromHtml(sbMessage.toString()));
		}

		// Set on every bind so a recycled row does not keep the badge of a different post.
		if(itemResponse.getHave_answer() == 1){
			viewHolder.mAnswerView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mAnswerView.setVisibility(View.GONE);
		}
		
		if(itemResponse.getPost_type() == 1){
			viewHolder.mExpertView.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mExpertView.setVisibility(View.GONE);
		}
		viewHolder.tv_info.setText(Html.fromHtml(itemResponse.getHighlight_message()+""));
		String tag = itemResponse.getHighlight_tag();
		if(TextUtils.isEmpty(tag)){
			viewHolder.tv_tag.setVisibility(View.GONE);
		}else{
			viewHolder.tv_tag.setVisibility(View.VISIBLE);
			viewHolder.tv_tag.setText(tag);
		}

		// Runs after the answer badge is set because a post with a reward hides that badge again
		// inside `setThreadImgs`.
		setThreadImgs(viewHolder, itemResponse, position);
		setMenuBarConfig(viewHolder, itemResponse, position);

		ImageLoader.getInstance().displayImage(itemResponse.getHead_icon(), viewHolder.mUserIcon,
				AppUtils.avatorCircleOptions);

		// 认证和专家标识
		UserBusinessUtils.setVerifySex(itemResponse.getIs_expert(), itemResponse.getIsinside(), itemResponse.getSex(), itemResponse.getVerified_status(), viewHolder.iVerify);
		UserBusinessUtils.setMasterInfo(viewHolder.mAuthorName, itemResponse.getAdmin_level());

		// A new listener on each bind captures this row's item; a post with an empty author id
		// does nothing even after login.
		viewHolder.ll_userinfo.setOnClickListener(new View.OnClickListener() { // user info
			@Override
			public void onClick(View v) {
				if (UserUtil.checkLogin(mContext)) {
					if (!TextUtils.isEmpty(itemResponse.getAuthor_id())) {
						JumpUtil.startOtherUserCenterActivity(mContext, itemResponse.getAuthor_id());
					}
				}
			}
		});
		
	}
	/*
	 * 初始化视图模型
	 */
	private void initViewHolder(View convertView, PostViewHolder aHolder) {
		aHolder.mAuthorName = (TextView) convertView.findViewById(R.id.user_name);
		aHolder.mUserIcon = (ImageView) convertView.findViewById(R.id.user_icon);
		aHolder.mUserThread = (TextView) convertView.findViewById(R.id.user_thread);
		aHolder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
		aHolder.mAttentionView = (ImageView) convertView.findViewById(R.id.iv_attention);
		aHolder.mMessage = (TextView) convertView.findViewById(R.id.thread_message);

		aHolder.fav_follow_view = (FollowAuthorView) convertView.findViewById(R.id.fav_follow_view);
		aHolder.imgs = (ImageView) convertView.findViewById(R.id.ralmetix_forum_detail_img);
		aHolder.pageTitle = (TextView) convertView.findViewById(R.id.ralmetix_picture_title);
		aHolder.tv_info =(TextView) convertView.findViewById(R.id.tv_info);
		aHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
		aHolder.mAnswerView = (ImageView) convertView.findViewById(R.id.iv_answer);
		aHolder.ll_userinfo = (LinearLayout) convertView.findViewById(R.id.ll_userinfo);

		aHolder.mCommentNum = (TextView) convertView.findViewById(R.id.comment_num);
		aHolder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);
		aHolder.mFavoriteNum = (TextView) convertView.findViewById(R.id.favorite_num);

		aHolder.iVerify = (ImageView) convertView.findViewById(R.id.iv_authen);
		aHolder.mExpertView = (TextView)convertView.findViewById(R.id.tv_expert);
		aHolder.tvReward = (TextView) convertView.findViewById(R.id.tv_reward);
		aHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		aHolder.rlPicture = (RelativeLayout) convertView.findViewById(R.id.rl_picture);
		aHolder.dividerView = convertView.findViewById(R.id.divider_view);
		// The divider is made visible once when the row is created; no bind changes it afterwards.
		aHolder.dividerView.setVisibility(View.VISIBLE);
	}


	/**
	 * 设置图片视图
	 */
	private void setThreadImgs(PostViewHolder aHodler, ThreadListResponse aThreadListResponse, final int position) {
		ArrayList<String> aImgList = aThreadListResponse.getPost_imgs();
		// Width comes from `AppUtils.getWidth` and height from the item's feed height truncated to
		// int, set on every bind so each post keeps its own picture height.
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) aHodler.rlPicture.getLayoutParams();
		params.width = AppUtils.getWidth(App.getContext());
		params.height = (int) aThreadListResponse.getFeedHeight();
		aHodler.rlPicture.setLayoutParams(params);

		// Only the first image is shown; a post without images shows none.
		if (aImgList != null && !aImgList.isEmpty()) {
			ImageLoader.getInstance().displayImage(aImgList.get(0), aHodler.imgs, AppUtils.options);
		} else {
			// Cancelling first keeps an earlier load for this recycled view from landing after the
			// image is cleared.
			ImageLoader.getInstance().cancelDisplayTask(aHodler.imgs);
			aHodler.imgs.setImageDrawable(null);
		}

		String rewardType = aThreadListResponse.getReward_type();
		// Hidden first so a recycled row without a reward loses the previous post's label.
		aHodler.tvReward.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
			// A reward post hides the answer badge even when `have_answer` is 1.
			aHodler.mAnswerView.setVisibility(View.GONE);
			aHodler.tvReward.setVisibility(View.VISIBLE);

			// The end time is read as seconds and made into milliseconds by appending "000", e.g.
			// "1234" becomes 1234000, then compared with the clock.
			if(Long.parseLong(aThreadListResponse.getReward_endtime() + "000") < System.currentTimeMillis()) {
				aHodler.tvReward.setText("悬赏已结束");
				// An ended reward gets the gray background; a running one gets the normal
				// background below.
				aHodler.tvReward.setBackgroundResource(R.drawable.shape_xuanshang_gray_bg);
			}else {
				if (TextUtils.equals(rewardType, "1")) {
					aHodler.tvReward.setText(String.format(mContext.getResources().getString(R.string.str_reward_type_money), aThreadListResponse.getReward_amount()));
				} else if (TextUtils.equals(rewardType, "2")){
					aHodler.tvReward.setText(String.format(mContext.getResources().getString(R.string.str_reward_type_integral), aThreadListResponse.getReward_amount()));
				}
				aHodler.tvReward.setBackgroundResource(R.drawable.shape_xuanshang_bg);
			}
		}

	}

	/**
	 * 设置底部配置
	 */
	private void setMenuBarConfig(PostViewHolder holder, ThreadListResponse item, int position) {
		// 评论数
		String comNum = item.getComment_count();
		holder.mCommentNum.setText(comNum);
		String vieNum = item.getVisit_number();
		// An empty or null visit count is shown as "0".
		if(TextUtils.isEmpty(vieNum)){
			holder.tv_views.setText("0");
		}else{
			holder.tv_views.setText(item.getVisit_number());
		}
		String favoriteNum = item.getFavorite_count();
		if (favoriteNum.equals("0")) {
			holder.mFavoriteNum.setText("0");
		} else {
			holder.mFavoriteNum.setText(favoriteNum);
		}
	}

	/**
	 * Returns the login state and shows a centered toast when the user is not logged in; the
	 * comment and favorite actions both go through it.
	 */
	private boolean checkLogin() {
		boolean isLogged = UserData.isLogged(this.mContext);
		if (!isLogged) {
			ToastView toast = new ToastView(mContext, "您还没有登录,请先登录");
			toast.showCenter();
		}
		return isLogged;
	}

	/**
	 * 点击分享事件
	 */
	public void onClickShare(final int position) {
		ThreadListResponse item = getItem(position);
		Share share = new Share(mContext);
		// The share panel gets fixed message and share types and the post type as its expert type.
		share.setIMMessageType("1");
		share.setTypeShare("0");
		share.setIsExpertType(String.valueOf(item.getPost_type()));
		share.setShareUrl(item.getShare_url());
		// The first image is passed to the share panel; a post without images passes none.
		ArrayList<String> postImgs = item.getPost_imgs();
		share.showCommiteShare(item.getShare_desc(), postImgs != null && !postImgs.isEmpty() ? postImgs.get(0) : "", item.getId());
	}

	public void onClickComment(int position, String replyId) {
		if (checkLogin()) {
			// A logged-in user without verification is sent to the verification screen instead of
			// the detail screen.
			if(!UserBusinessUtils.isVerifyedPost()){
				JumpUtil.intentVerifyInfoFragment(mContext);
			}else{
				Intent intent = new Intent(mContext, ForumDetailActivity.class);
				intent.putExtra("forum_item", this.getItem(position));
				// 评论跳转标记
				intent.putExtra("isfrom_comment", "1");
				intent.putExtra("position", position);
				// Started from the fragment so its `onActivityResult` receives
				// `REQUEST_CODE_FAVORITE`; the extras carry the item, a comment flag of "1" and
				// the row position.
				mFragment.startActivityForResult(intent,ConfigUtil.REQUEST_CODE_FAVORITE);
			}
		}
	}

	public void onClickFavorite(int position, final PostViewHolder holder) {
		if (checkLogin()) {
			ThreadListResponse item = this.getItem(position);
			// Only a status of "1" counts as favored, so it is removed; any other status, null
			// included, leads to adding.
			final boolean isFavored = this.getFavoriteStatus(item.getFavorite_status());
			if (isFavored) {
				onClickRemoveFavorite(position, holder);
			} else {
				onClickAddFavorite(position, holder);
			}
		}
	}

	// 点击取消赞
	private void onClickRemoveFavorite(int position, PostViewHolder holder) {
		final ThreadListResponse response = this.getItem(position);
		UserBusinessUtils.removeFavorite(response.getId(), response.getAuthor_id(),null ,new FavoriteCallback() {
			
			@Override
			public void onResult(String result) {
				// The callback stores the count string it receives and the new status on the item,
				// then redraws the list so the row picks them up.
				response.setFavorite_count(result);
				response.setFavorite_status("0");
				SearchPostResultAdapter.this.notifyDataSetChanged();
			}
		});
	}

	// 点击点赞
	private void onClickAddFavorite(int position, PostViewHolder holder) {
		final ThreadListResponse response = this.getItem(position);
		UserBusinessUtils.addFavorite(response.getId(), response.getAuthor_id(), null,new FavoriteCallback() {
			
			@Override
			public void onResult(String result) {
				// Same as removal, but the status becomes "1".
				response.setFavorite_count(result);
				response.setFavorite_status("1");
				SearchPostResultAdapter.this.notifyDataSetChanged();
			}
		});
	}
	private boolean getFavoriteStatus(String status) {
		// `TextUtils.equals` returns false for null, so a missing status counts as not favored.
		return TextUtils.equals("1", status);
	}

	/**
	 * 模型类
	 * 
	 */
	private class PostViewHolder {
		// 作者的名字
		public TextView mAuthorName;
		// 作者的头像
		private ImageView mUserIcon;
		// 帖子正文
		public TextView mMessage;
		public ImageView mImg1;
		// 自定义关注控件
		public FollowAuthorView fav_follow_view;
		/**
		 * Shows only the first post image, inside `rlPicture`.
		 */
		public ImageView imgs;
		public TextView pageTitle,tv_info;
		/**
		 * Made visible once in `initViewHolder` and left that way.
		 */
		public View dividerView;
		public TextView tv_tag;
		public TextView tv_views;
		/**
		 * Shown or hidden by `have_answer`, then hidden again for reward posts in `setThreadImgs`.
		 */
		private ImageView mAnswerView;
		public ImageView mAttentionView,iVerify;
		public TextView mCommentNum,tv_add_time, mFavoriteNum;
		// 作者所在医院和科室
		private  TextView mUserThread;
		/**
		 * `mExpertView` is shown only for `post_type` 1; `tvReward` is driven only by
		 * `setThreadImgs`.
		 */
		private TextView mExpertView,tvReward,tvTitle;
		private LinearLayout ll_userinfo;
		/**
		 * Its layout params are rewritten on every bind with the current post's width and height.
		 */
		private RelativeLayout rlPicture;
	}
}
