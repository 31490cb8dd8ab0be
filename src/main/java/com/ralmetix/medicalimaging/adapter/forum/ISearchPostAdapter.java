/*
 * Binds search-result posts to list rows. getView inflates a row or reuses one, and caches the
 * row's child views in a PostViewHolder stored as its tag. bindData then fills that holder from
 * the ThreadListResponse at the position, and calls setThreadImgs and then setMenuBarConfig. The
 * list is the caller's own object, kept by reference, so setList appends to it and clear empties
 * it without notifying the view. The share, comment and favorite handlers take a row position; the
 * favorite ones update the item in place and redraw the list when the server call returns.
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
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCaseFragment;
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
 * 病例适配器
 */
public class ISearchPostAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The same list object passed to the constructor; every other member reads and changes it
	 * directly.
	 */
	private List<ThreadListResponse> mList;

	private ISearchCaseFragment mFragment;
	/**
	 * Scratch buffer, rebuilt on each bindData call to join the add_content fields, so it only
	 * ever holds the last bound row's text.
	 */
	StringBuilder sbMessage = null;

	public ISearchPostAdapter(Context context, ISearchCaseFragment fragment, List<ThreadListResponse> apList2) {
		mContext = context;
		mFragment = fragment;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = apList2;
	}

	/**
	 * Appends rather than replaces, so further result pages can be added; a null argument is
	 * ignored.
	 */
	public void setList(List<ThreadListResponse> apList) {
		if (apList != null)
			mList.addAll(apList);
	}

	public void clear() {
		mList.clear();
	}

	public List<ThreadListResponse> getList() {
		return mList;
	}

	@Override
	public int getCount() {

		// Returns 0 when the list is null, so an adapter built without data shows an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ThreadListResponse getItem(int position) {
		return mList.get(position);
	}

	public ThreadListResponse removeItem(int position) {
		return mList.remove(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id does not stay with its item after removeItem or
		// clear.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ThreadListResponse itemResponse = getItem(position);

		PostViewHolder pvh;

		// A recycled row already carries its holder in the tag; only a freshly inflated row needs
		// the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.medligter_search_post_result, parent, false);
			pvh = new PostViewHolder();
			initViewHolder(convertView, pvh);
			convertView.setTag(pvh);
		} else {
			pvh = (PostViewHolder) convertView.getTag();
		}
		bindData(pvh, position, itemResponse);
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private void bindData(PostViewHolder viewHolder, final int position, final ThreadListResponse itemResponse) {

		viewHolder.mAuthorName.setText(itemResponse.getAuthor_name());

		String hospital = itemResponse.getPractice_hospital();
		String threadName = itemResponse.getThread_name();
		// Outside authors (isinside 0) who have a hospital show the hospital and the thread name,
		// e.g. hospital "H" and thread "T" give "H T". Everyone else shows the thread name alone.
		if (itemResponse.getIsinside() == 0 && !TextUtils.isEmpty(hospital))
			hospital = hospital + " " + threadName;
		else
			hospital = threadName;
		viewHolder.mUserThread.setText(hospital);

		viewHolder.fav_follow_view.setData(itemResponse.getFollow_status(), itemResponse.getAuthor_id());

		// 时间
		viewHolder.tv_add_time.setText(TimeUtility.getListTime(itemResponse.getRreplyDataLineLong()));

		// Concatenating with "" turns a null highlight into the text "null" instead of passing
		// null to Html.fromHtml.
		viewHolder.tvTitle.setText(Html.fromHtml(itemResponse.getHighlight_subject() + ""));

		sbMessage = new StringBuilder();
		// Clears text left over from a recycled row, because the message below is built with
		// append calls.
		viewHolder.mMessage.setText("");
		if (!TextUtils.isEmpty(itemResponse.getMessage())) {
			SpannableString postSpan = PostsUtils.setPostConentType(mContext, itemResponse.getPost_type_extend());
			viewHolder.mMessage.append(postSpan);

			// LinkMovementMethod is what makes the URL spans appended next respond to taps.
			viewHolder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
			StringUtil.setLinkTViClickableInLV(viewHolder.mMessage);
			SpannableString urlSpan = StringUtil.setStringUrlSpan(mContext, itemResponse.getMessage(), mContext.getResources().getColor(R.color.color_text_dark_black));
			viewHolder.mMessage.append(urlSpan);
		}
		// Each non-empty extra content is prefixed with <br>; with only content1 "A" and content3
		// "C", the buffer becomes "<br>A<br>C".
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

		// The joined extra content is rendered as HTML only for expert posts (post type 1); other
		// types never show it.
		if (itemResponse.getPost_type() == 1) {
			viewHolder.mMessage.append(Html.fromHtml(sbMessage.toString()));
		}

		// 回答
		if (itemResponse.getHave_answer() == 1) {
			viewHolder.mAnswerView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mAnswerView.setVisibility(View.GONE);
		}
		// 专家贴
		if (itemResponse.getPost_type() == 1) {
			viewHolder.mExpertView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mExpertView.setVisibility(View.GONE);
		}

		viewHolder.tv_info.setText(Html.fromHtml(itemResponse.getHighlight_message() + ""));

		// 标签
		String highlight_tag = itemResponse.getHighlight_tag();
		if (TextUtils.isEmpty(highlight_tag))
			viewHolder.tv_tag.setVisibility(View.GONE);
		else {
			viewHolder.tv_tag.setVisibility(View.VISIBLE);
			viewHolder.tv_tag.setText(highlight_tag);
		}

		// Order matters: setThreadImgs runs after the answer icon is set above, and hides it again
		// for reward posts.
		setThreadImgs(viewHolder, itemResponse, position);
		setMenuBarConfig(viewHolder, itemResponse, position);

		ImageLoader.getInstance().displayImage(itemResponse.getHead_icon(), viewHolder.mUserIcon, AppUtils.avatorCircleOptions);
		UserBusinessUtils.setVerifySex(itemResponse.getIs_expert(), itemResponse.getIsinside(), itemResponse.getSex(), itemResponse.getVerified_status(), viewHolder.iVerify);
		UserBusinessUtils.setMasterInfo(viewHolder.mAuthorName, itemResponse.getAdmin_level());
		// The listener is replaced on every bind, so a recycled row opens the author of its
		// current item. Nothing happens when the user is not logged in or the author id is empty.
		viewHolder.ll_userinfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserUtil.checkLogin(mContext))
					return;
				if (!TextUtils.isEmpty(itemResponse.getAuthor_id())) {
					JumpUtil.startOtherUserCenterActivity(mContext, itemResponse.getAuthor_id());
				}
			}
		});

	}

	private void initViewHolder(View convertView, PostViewHolder viewHolder) {
		viewHolder.mAuthorName = (TextView) convertView.findViewById(R.id.user_name);
		viewHolder.mUserIcon = (ImageView) convertView.findViewById(R.id.user_icon);
		viewHolder.mUserThread = (TextView) convertView.findViewById(R.id.user_thread);
		viewHolder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
		viewHolder.mAttentionView = (ImageView) convertView.findViewById(R.id.iv_attention);
		viewHolder.mMessage = (TextView) convertView.findViewById(R.id.thread_message);
		viewHolder.fav_follow_view = (FollowAuthorView) convertView.findViewById(R.id.fav_follow_view);
		viewHolder.imgs = (ImageView) convertView.findViewById(R.id.ralmetix_forum_detail_img);
		viewHolder.pageTitle = (TextView) convertView.findViewById(R.id.ralmetix_picture_title);
		viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
		viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
		viewHolder.mAnswerView = (ImageView) convertView.findViewById(R.id.iv_answer);

		viewHolder.ll_userinfo = (LinearLayout) convertView.findViewById(R.id.ll_userinfo);

		viewHolder.mCommentNum = (TextView) convertView.findViewById(R.id.comment_num);// 评论数
		viewHolder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);// 浏览次数
		viewHolder.mFavoriteNum = (TextView) convertView.findViewById(R.id.favorite_num);
		viewHolder.iVerify = (ImageView) convertView.findViewById(R.id.iv_authen);
		viewHolder.mExpertView = (TextView) convertView.findViewById(R.id.tv_expert);
		viewHolder.tvReward = (TextView) convertView.findViewById(R.id.tv_reward);
		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.rlPicture = (RelativeLayout) convertView.findViewById(R.id.rl_picture);
		viewHolder.dividerView = convertView.findViewById(R.id.divider_view);
		viewHolder.dividerView.setVisibility(View.VISIBLE);
	}

	private void setThreadImgs(PostViewHolder aHodler, ThreadListResponse aThreadListResponse, final int aPotion) {
		final ArrayList<String> aImgList = aThreadListResponse.getPost_imgs();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aHodler.rlPicture.getLayoutParams();
		// The picture area spans the full screen width and takes its height from the item's
		// precomputed feed height.
		params.width = AppUtils.getWidth(App.getContext());
		params.height = (int) aThreadListResponse.getFeedHeight();
		aHodler.rlPicture.setLayoutParams(params);

		if (aImgList != null && !aImgList.isEmpty()) {
			ImageLoader.getInstance().displayImage(aImgList.get(0), aHodler.imgs, AppUtils.options);
		} else {
			// Cancelling and clearing stops an image load started for an earlier item of a
			// recycled row from showing in a post without images.
			ImageLoader.getInstance().cancelDisplayTask(aHodler.imgs);
			aHodler.imgs.setImageDrawable(null);
		}
		// 悬赏帖子
		String rewardType = aThreadListResponse.getReward_type();
		// Reset first, because a recycled row may still show a reward badge from an earlier item.
		aHodler.tvReward.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
			aHodler.mAnswerView.setVisibility(View.GONE);
			aHodler.tvReward.setVisibility(View.VISIBLE);
			// Appending "000" turns the end time from seconds into milliseconds before it is
			// compared with the clock, e.g. "120" becomes 120000 ms.
			if (Long.parseLong(aThreadListResponse.getReward_endtime() + "000") < System.currentTimeMillis()) {
				aHodler.tvReward.setText("悬赏已结束");
				aHodler.tvReward.setBackgroundResource(R.drawable.shape_xuanshang_gray_bg);
			} else {
				// Type "1" formats the amount with the money string; type "2" uses the points
				// string.
				if (TextUtils.equals(rewardType, "1")) {
					aHodler.tvReward.setText(String.format(mContext.getResources().getString(R.string.str_reward_type_money), aThreadListResponse.getReward_amount()));
				} else if (TextUtils.equals(rewardType, "2")) {
					aHodler.tvReward.setText(String.format(mContext.getResources().getString(R.string.str_reward_type_integral), aThreadListResponse.getReward_amount()));
				}
				aHodler.tvReward.setBackgroundResource(R.drawable.shape_xuanshang_bg);
			}
		}
	}

	private void setMenuBarConfig(PostViewHolder holder, ThreadListResponse item, int position) {
		// 评论数
		String commentCount = item.getComment_count();
		holder.mCommentNum.setText(commentCount);
		String visit_number = item.getVisit_number();

		// An empty visit count is shown as "0".
		if (TextUtils.isEmpty(visit_number)) {
			holder.tv_views.setText("0");
		} else {
			holder.tv_views.setText(item.getVisit_number());
		}
		String favoriteCount = item.getFavorite_count();
		if (favoriteCount.equals("0"))
			holder.mFavoriteNum.setText("0");
		else {
			holder.mFavoriteNum.setText(favoriteCount);

		}

	}

	/**
	 * Cached child views of one row, created once per inflated view and reused through the view's
	 * tag.
	 */
	private class PostViewHolder {
		public ImageView mImg1;
		private TextView mUserThread;
		public ImageView mAttentionView;
		public TextView mAuthorName, mMessage;
		private ImageView mUserIcon;
		public TextView mCommentNum;
		public TextView mFavoriteNum;
		public TextView tv_info;
		public TextView tv_add_time;
		public TextView pageTitle;
		public ImageView imgs;
		public TextView tv_tag;
		private ImageView mAnswerView;
		private TextView mExpertView;
		public ImageView iVerify;
		private TextView tvReward;
		public FollowAuthorView fav_follow_view;
		private LinearLayout ll_userinfo;
		private TextView tvTitle;
		private RelativeLayout rlPicture;
		public TextView tv_views;// 浏览次数
		public View dividerView;
	}

	/**
	 * Shows a centered toast and returns false when no user is logged in; the comment and favorite
	 * handlers stop at that point.
	 */
	private boolean checkLogin() {
		boolean isCanLogin = true;
		if (!UserData.isLogged(mContext)) {
			ToastView toast = new ToastView(mContext, "您还没有登录,请先登录");
			toast.showCenter();
			isCanLogin = false;
		}
		return isCanLogin;
	}

	/**
	 * Shares the post at the position with its share URL, description and id, using its first
	 * image, or an empty string when it has none.
	 */
	public void onClickShare(int position) {
		final ThreadListResponse itemResponse = getItem(position);

		Share share = new Share(mContext);
		share.setIMMessageType("1");
		share.setTypeShare("0");
		share.setIsExpertType(String.valueOf(itemResponse.getPost_type()));
		share.setShareUrl(itemResponse.getShare_url());
		ArrayList<String> postImgs = itemResponse.getPost_imgs();
		String shareImg = (postImgs != null && !postImgs.isEmpty()) ? postImgs.get(0) : "";
		share.showCommiteShare(itemResponse.getShare_desc(), shareImg, itemResponse.getId());
	}

	public void onClickComment(int position, String replyId) {
		// Unverified users are sent to the verification screen instead of the detail page.
		if (checkLogin()) {
			if (!UserBusinessUtils.isVerifyedPost()) {
				JumpUtil.intentVerifyInfoFragment(mContext);
			} else {
				Intent intent = new Intent(mContext, ForumDetailActivity.class);
				intent.putExtra("forum_item", getItem(position));
				intent.putExtra("isfrom_comment", "1");
				intent.putExtra("position", position);
				// Started through the fragment so that its onActivityResult gets the result under
				// REQUEST_CODE_FAVORITE. The extras carry the item, the comment flag "1" and the
				// row position.
				mFragment.startActivityForResult(intent, ConfigUtil.REQUEST_CODE_FAVORITE);
			}
		}
	}

	public void onClickFavorite(final int position, final PostViewHolder holder) {
		if (checkLogin()) {
			ThreadListResponse item = getItem(position);
			// Status "1" means favorited, so the tap toggles: it removes the favorite when set and
			// adds it otherwise.
			boolean selected = getFavoriteStatus(item.getFavorite_status());
			if (selected)
				onClickRemoveFavorite(position, holder);
			else
				onClickAddFavorite(position, holder);
		}
	}

	private void onClickRemoveFavorite(int position, final PostViewHolder holder) {
		final ThreadListResponse response = getItem(position);
		UserBusinessUtils.removeFavorite(response.getId(), response.getAuthor_id(), null, new FavoriteCallback() {

			@Override
			public void onResult(String count) {
				// The server's new count and status are written into the item itself, and
				// notifyDataSetChanged redraws the rows from it.
				response.setFavorite_count(count);
				response.setFavorite_status("0");
				ISearchPostAdapter.this.notifyDataSetChanged();
			}
		});

	}

	private void onClickAddFavorite(final int position, final PostViewHolder holder) {
		final ThreadListResponse response = getItem(position);
		UserBusinessUtils.addFavorite(response.getId(), response.getAuthor_id(), null, new FavoriteCallback() {

			@Override
			public void onResult(String count) {
				response.setFavorite_count(count);
				response.setFavorite_status("1");
				ISearchPostAdapter.this.notifyDataSetChanged();
			}
		});

	}

	private boolean getFavoriteStatus(String status) {
		// TextUtils.equals accepts a null status, which counts as not favorited.
		return TextUtils.equals("1", status);
	}
}
