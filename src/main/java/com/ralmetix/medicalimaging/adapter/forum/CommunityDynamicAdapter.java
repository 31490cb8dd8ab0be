/*
 * Feeds a ListView with CommunityDynamicBean rows kept in the adapter's own list, with getCount
 * and getItem overridden instead of using ArrayAdapter storage. getItemViewType maps action_type
 * to one of five view types, and getView inflates a matching layout (a detail or normal variant
 * for most types), builds a holder stored in the view tag, then hands binding to
 * CommunityDynamicAdapterUtil together with this adapter. One constructor takes a DynamicComment
 * and the other an OnCommentJumpListener; detail layouts are used only once isDynamicDetail() has
 * been called with a DynamicComment present, since getView reads the flag field directly. tabType
 * decides whether the first row's divider is hidden.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.DynamicComment;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;

import java.util.ArrayList;
import java.util.List;

public class CommunityDynamicAdapter extends ArrayAdapter<CommunityDynamicBean> {
	private Context mContext;
	/**
	 * Backing list for every row; nothing here adds to the ArrayAdapter's own storage, so all
	 * reads go through this list.
	 */
	private List<CommunityDynamicBean> mCommunityDynamicBeans = new ArrayList<CommunityDynamicBean>();

	/**
	 * The five type ids run 0 to 4 and must stay below getViewTypeCount(), or ListView recycling
	 * fails.
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private final int TYPE_3 = 2;
	private final int TYPE_4 = 3;
	private final int TYPE_5 = 4;
	/**
	 * Only the value 1 has an effect here: it hides the divider of the row at position 0.
	 */
	private int tabType; // tab标签
	/**
	 * Becomes true only inside isDynamicDetail() and is never reset, while getView reads this
	 * field without calling that method.
	 */
	private boolean isDynamicDetail = false;

	private DynamicComment mDynamicComment;
	private OnCommentJumpListener mJumpListener;

	public void setTabType(int tabType) {
		this.tabType = tabType;
	}

	/**
	 * Appends without the empty check that addList makes; a null list throws NullPointerException
	 * from addAll.
	 */
	public void updateAdapter(List<CommunityDynamicBean> list) {
		mCommunityDynamicBeans.addAll(list);
		notifyDataSetChanged();
	}

	public DynamicComment getmDynamicComment() {
		return mDynamicComment;
	}

	/**
	 * Exposed so the binding helpers can reach the callback given to the second constructor; it is
	 * null when the DynamicComment constructor was used.
	 */
	public OnCommentJumpListener getOnCommentJumpListener() {
		return mJumpListener;
	}

	/**
	 * Only one of mDynamicComment or mJumpListener is set, depending on which constructor is used;
	 * the other stays null.
	 */
	public CommunityDynamicAdapter(Context context, DynamicComment dynamic) {
		super(context, 0);
		mContext = context;
		mDynamicComment = dynamic;
	}

	public CommunityDynamicAdapter(Context context, OnCommentJumpListener l) {
		super(context, 0);
		mContext = context;
		mJumpListener = l;
	}

	/**
	 * Switches detail mode on as a side effect when a DynamicComment was given, and the mode then
	 * stays on.
	 */
	public boolean isDynamicDetail() {
		if (mDynamicComment != null) {
			isDynamicDetail = true;
		}
		return isDynamicDetail;
	}

	/**
	 * A null or empty list is ignored and the old rows remain, so emptying the feed needs clear()
	 * followed by notifyDataSetChanged().
	 */
	public void setList(List<CommunityDynamicBean> list) {
		if (list == null || list.size() == 0) {
			return;
		}

		mCommunityDynamicBeans.clear();
		mCommunityDynamicBeans.addAll(list);
		notifyDataSetChanged();
	}

	public void addList(List<CommunityDynamicBean> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		mCommunityDynamicBeans.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Does not call notifyDataSetChanged, so the ListView keeps showing stale rows until the
	 * caller notifies.
	 */
	@Override
	public void clear() {
		mCommunityDynamicBeans.clear();
	}

	/**
	 * Returns the live backing list, so changes made through it need notifyDataSetChanged to
	 * appear.
	 */
	public List<CommunityDynamicBean> getData() {
		return mCommunityDynamicBeans;
	}

	@Override
	public int getCount() {
		return mCommunityDynamicBeans.size();
	}

	@Override
	public CommunityDynamicBean getItem(int position) {
		return mCommunityDynamicBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever a row is inserted or removed, such as by the
		// expert close button.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType can return, which is five (0 to
		// 4).
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		CommunityDynamicBean item = getItem(position);
		// Example: action_type 6 gives TYPE_4 (3), and any unlisted value such as 1 falls to the
		// default 0, the post layout TYPE_1.
		int action_type = item.getAction_type();
		int type = 0;
		switch (action_type) {
			case 4:
				type = TYPE_2;
				break;
			case 5:
				type = TYPE_3;
				break;
			case 6:
				type = TYPE_4;
				break;
			case 7:
				type = TYPE_5;
				break;
			default:
				break;
		}
		return type;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CommunityDynamicBean communityDynamicBean = mCommunityDynamicBeans.get(position);
		ViewHolderPost viewHolderPost = null;
		ViewHolderFriend viewHolderFriend = null;
		ViewHolderExpert viewHolderExpert = null;
		BaseViewHolder viewHolderDynamic = null;

		// ListView only recycles a view into a slot of the same type, which keeps the tag casts
		// below consistent with the type.
		int type = getItemViewType(position);

		if (convertView == null) {
			switch (type) {
				case TYPE_1:
					// Reads the field, not isDynamicDetail(), so the detail layout appears only
					// after that method has been called.
					if (isDynamicDetail) {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_feed_post_detail_item, parent, false);
					} else {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_feed_post_item, parent, false);
					}
					viewHolderPost = new ViewHolderPost();
					initViewHolderPost(convertView, viewHolderPost);
					break;
				case TYPE_2:
				// TYPE_2 and TYPE_4 share the friend layout and holder, but are bound later by
				// different helper methods.
				case TYPE_4:
					if (isDynamicDetail) {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_friend_feed_detail_item, parent, false);
					} else {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_friend_feed_item, parent, false);
					}
					viewHolderFriend = new ViewHolderFriend();
					initViewHolderFriend(convertView, viewHolderFriend);
					break;
				case TYPE_3:
					// The expert layout has no detail variant and is used in both modes.
					convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_item_daren, parent, false);
					viewHolderExpert = new ViewHolderExpert();
					initViewHolderExpert(convertView, viewHolderExpert);
					break;
				case TYPE_5:
					if (isDynamicDetail) {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_feed_detail_item, parent, false);
					} else {
						convertView = LayoutInflater.from(mContext).inflate(R.layout.dynamic_feed_item, parent, false);
					}

					viewHolderDynamic = new BaseViewHolder();
					initViewHolderDynamic(convertView, viewHolderDynamic);
					break;
			}
		} else {
			// A recycled view keeps the layout it was inflated with, so a view inflated before
			// detail mode was turned on stays a normal layout.
			Object holder = convertView.getTag();
			switch (type) {
				case TYPE_1:
					viewHolderPost = (ViewHolderPost) holder;
					break;
				case TYPE_2:
				case TYPE_4:
					viewHolderFriend = (ViewHolderFriend) holder;
					break;
				case TYPE_3:
					viewHolderExpert = (ViewHolderExpert) holder;
					break;
				case TYPE_5:
					viewHolderDynamic = (BaseViewHolder) holder;
					break;
			}
		}

		switch (type) {
			case TYPE_1://帖子
				setDividerViewGone(viewHolderPost.dividerView, position);
				// Passing this adapter lets the helper read its DynamicComment or jump listener
				// and call back into it.
				CommunityDynamicAdapterUtil.bindPostData(communityDynamicBean.getDynamicFeed(), viewHolderPost, this, position);
				break;
			case TYPE_2://关注
				setDividerViewGone(viewHolderFriend.dividerView, position);
				CommunityDynamicAdapterUtil.bindFriendData(communityDynamicBean.getDynamicFeed(), viewHolderFriend, this, position);
				break;
			case TYPE_3://达人推荐
				setDividerViewGone(viewHolderExpert.dividerView, position);
				CommunityDynamicAdapterUtil.bindExpertData(communityDynamicBean, viewHolderExpert, this);
				// Closing the recommendation stores a hide deadline one day ahead and removes this
				// row.
				viewHolderExpert.fl_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String string = "1";
						// 1*1000*60*60*24*1 = 86,400,000 ms, one day; the product is int
						// arithmetic before widening, so it only stays in range up to 24 days (25
						// days overflows).
						long seven = System.currentTimeMillis() + 1 * 1000 * 60 * 60 * 24 * Integer.parseInt(string);
						DefalutDataUtil.put("recommend_gone_time", seven);
						// Removes by the position captured when the row was bound; if the list
						// changed since then, a different row is removed.
						mCommunityDynamicBeans.remove(position);
						notifyDataSetChanged();
					}
				});
				break;
			case TYPE_4://动态页面关注
				setDividerViewGone(viewHolderFriend.dividerView, position);
				CommunityDynamicAdapterUtil.bindAttentionList(communityDynamicBean, viewHolderFriend, this, position);
				break;
			case TYPE_5://动态
				setDividerViewGone(viewHolderDynamic.dividerView, position);
				CommunityDynamicAdapterUtil.bindDynamic(communityDynamicBean.getDynamicFeed(), position, viewHolderDynamic, this);
				break;
		}
		return convertView;
	}

	private void setDividerViewGone(View dividerView, int position) {
		// Both branches set visibility because a recycled row may carry the hidden divider from
		// position 0.
		if (tabType == 1 && position == 0) {
			dividerView.setVisibility(View.GONE);
		} else {
			dividerView.setVisibility(View.VISIBLE);
		}
	}

	private void initViewHolderExpert(View convertView, ViewHolderExpert viewHolder) {
		viewHolder.icon_header_first = (ImageView) convertView.findViewById(R.id.icon_header_first);
		viewHolder.icon_header_second = (ImageView) convertView.findViewById(R.id.icon_header_second);
		viewHolder.iv_authen_first = (ImageView) convertView.findViewById(R.id.iv_authen_first);
		viewHolder.iv_authen_second = (ImageView) convertView.findViewById(R.id.iv_authen_second);
		viewHolder.iv_add_first = (ImageView) convertView.findViewById(R.id.iv_add_first);
		viewHolder.iv_add_second = (ImageView) convertView.findViewById(R.id.iv_add_second);
		viewHolder.tv_name_first = (TextView) convertView.findViewById(R.id.tv_name_first);
		viewHolder.tv_name_second = (TextView) convertView.findViewById(R.id.tv_name_second);
		viewHolder.tv_special_first = (TextView) convertView.findViewById(R.id.tv_special_first);
		viewHolder.tv_special_second = (TextView) convertView.findViewById(R.id.tv_special_second);
		viewHolder.rl_expertone = (RelativeLayout) convertView.findViewById(R.id.rl_expertone);
		viewHolder.rl_experttwo = (RelativeLayout) convertView.findViewById(R.id.rl_experttwo);
		viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
		viewHolder.fl_close = (FrameLayout) convertView.findViewById(R.id.fl_close);
		viewHolder.dividerView = convertView.findViewById(R.id.view_divider);

		// The tag is how the else branch of getView gets this holder back when the view is reused.
		convertView.setTag(viewHolder);
	}

	private void initViewHolderFriend(View convertView, ViewHolderFriend viewHolder) {
		viewHolder.icon_header = (ImageView) convertView.findViewById(R.id.user_icon);
		viewHolder.tv_name = (TextView) convertView.findViewById(R.id.user_name);
		viewHolder.user_thread = (TextView) convertView.findViewById(R.id.user_thread);
		viewHolder.iv_authen = (ImageView) convertView.findViewById(R.id.iv_authen);
		viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
		viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_friend);
		viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
		viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		viewHolder.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		viewHolder.mCommentContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_content);
		viewHolder.mCommentMoreContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_more_content);
		viewHolder.mMoreView = (TextView) convertView.findViewById(R.id.tv_comment_more);
		viewHolder.mCommentLineView = convertView.findViewById(R.id.comment_line);
		viewHolder.iv_menu_btn = (ImageView) convertView.findViewById(R.id.iv_btn);
		viewHolder.mZanLayout = (TextView) convertView.findViewById(R.id.tv_zan_names);
		viewHolder.dividerView = convertView.findViewById(R.id.view_divider);

		convertView.setTag(viewHolder);
	}

	private void initViewHolderPost(View convertView, ViewHolderPost viewHolder) {
		viewHolder.icon_header = (ImageView) convertView.findViewById(R.id.user_icon);
		viewHolder.iv_authen = (ImageView) convertView.findViewById(R.id.iv_authen);
		viewHolder.mForumLayout = convertView.findViewById(R.id.ll_forum);
		viewHolder.iv_postimage = (ImageView) convertView.findViewById(R.id.iv_postimage);
		viewHolder.iv_imageindicator = (ImageView) convertView.findViewById(R.id.iv_imageindicator);
		viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
		viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
		viewHolder.user_thread = (TextView) convertView.findViewById(R.id.user_thread);
		viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
		viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		viewHolder.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		viewHolder.mCommentContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_content);
		viewHolder.mCommentMoreContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_more_content);
		viewHolder.mMoreView = (TextView) convertView.findViewById(R.id.tv_comment_more);
		viewHolder.mCommentLineView = convertView.findViewById(R.id.comment_line);
		viewHolder.iv_menu_btn = (ImageView) convertView.findViewById(R.id.iv_btn);
		viewHolder.mZanLayout = (TextView) convertView.findViewById(R.id.tv_zan_names);
		viewHolder.dividerView = convertView.findViewById(R.id.view_divider);

		convertView.setTag(viewHolder);
	}

	private void initViewHolderDynamic(View convertView, BaseViewHolder viewHolder) {
		viewHolder.icon_header = (ImageView) convertView.findViewById(R.id.user_icon);
		viewHolder.iv_authen = (ImageView) convertView.findViewById(R.id.iv_authen);
		viewHolder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
		viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
		viewHolder.user_thread = (TextView) convertView.findViewById(R.id.user_thread);
		viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
		viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
		viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		viewHolder.mCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		viewHolder.mCommentContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_content);
		viewHolder.mCommentMoreContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_more_content);
		viewHolder.mMoreView = (TextView) convertView.findViewById(R.id.tv_comment_more);
		viewHolder.mCommentLineView = convertView.findViewById(R.id.comment_line);
		viewHolder.iv_menu_btn = (ImageView) convertView.findViewById(R.id.iv_btn);
		viewHolder.mZanLayout = (TextView) convertView.findViewById(R.id.tv_zan_names);
		viewHolder.dividerView = convertView.findViewById(R.id.view_divider);

		convertView.setTag(viewHolder);
	}

	/**
	 * Used directly for TYPE_5 rows; tv_name is filled only by initViewHolderFriend, and the post
	 * and dynamic initializers fill user_name instead.
	 */
	public static class BaseViewHolder {
		public ImageView icon_header;
		public ImageView iv_authen;
		public ImageView iv_menu_btn;
		public TextView tv_info;
		public TextView user_name;
		public TextView user_thread;
		public TextView tv_comment;
		public TextView tv_zan;
		public TextView tv_time;
		public TextView tv_delete;
		public TextView tv_name;
		public LinearLayout mCommentLayout;
		public LinearLayout mCommentContentLayout;
		public LinearLayout mCommentMoreContentLayout;
		public TextView mMoreView;
		public View mCommentLineView;
		public TextView mZanLayout;
		public View dividerView;
	}

	public static class ViewHolderPost extends BaseViewHolder {
		public View mForumLayout;
		public ImageView iv_postimage;
		public ImageView iv_imageindicator;
		public TextView tv_content;
		/**
		 * This field hides BaseViewHolder.dividerView; initViewHolderPost sets it through a
		 * ViewHolderPost reference, so code reading through a BaseViewHolder reference sees the
		 * base field, which stays null.
		 */
		public View dividerView;
	}

	public static class ViewHolderFriend extends BaseViewHolder {
		public LinearLayout linearLayout;
		/**
		 * Hides the base dividerView in the same way, so it must be read through a
		 * ViewHolderFriend reference to get the set view.
		 */
		public View dividerView;
	}

	/**
	 * Not a BaseViewHolder subclass: the expert card shows two users side by side plus a more link
	 * and a close button.
	 */
	public static class ViewHolderExpert {
		public ImageView icon_header_first;
		public ImageView icon_header_second;
		public ImageView iv_authen_first;
		public ImageView iv_authen_second;
		public ImageView iv_add_first;
		public ImageView iv_add_second;
		public TextView tv_name_first;
		public TextView tv_name_second;
		public TextView tv_special_first;
		public TextView tv_special_second;
		public TextView tv_more;
		public RelativeLayout rl_expertone;
		public RelativeLayout rl_experttwo;
		public FrameLayout fl_close;
		public View dividerView;
	}

	/**
	 * Supplied through the second constructor and reached by the binding helpers through
	 * getOnCommentJumpListener.
	 */
	public interface OnCommentJumpListener {
		void OnCommentJump(String commentId, String uid, String replyName, int position);
	}
}
