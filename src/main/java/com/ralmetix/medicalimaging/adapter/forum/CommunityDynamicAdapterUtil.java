/*
 * Binds community feed entries (posts, plain updates, follow events, lists of followed users and
 * suggested experts) into the view holders of CommunityDynamicAdapter, and sends follow, praise
 * and delete requests from the click handlers it attaches. Every binder fills the holder's own
 * views and then calls bindDynamicCommon, which sets the time label and hides the menu button.
 * Avatar and name views share one static listener, which reads the target user id from the clicked
 * view's tag, so each binder sets that tag before it attaches the listener. Network callbacks
 * change the captured feed or expert object and then call notifyDataSetChanged on the adapter, so
 * the new state shows when rows are bound again.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AllAttentionActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter.BaseViewHolder;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter.ViewHolderFriend;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter.ViewHolderPost;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.UrlTextBean;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicExpert;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed.ZanInfo;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.DynamicZanParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.TextViewFixTouchConsume;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CommunityDynamicAdapterUtil {
	
	/**
	 * Fills a post row. The first post image is the thumbnail, and the indicator shows only when
	 * there are two or more images. With no images, a post type of "4" or "5" picks its own
	 * placeholder drawable; any other type keeps the default one. A tap on the row opens
	 * AnswersVoteDetailActivity for types "4" and "5" and ForumDetailActivity otherwise, but only
	 * for a logged-in user that UserBusinessUtils reports as verified; other logged-in users are
	 * sent to the verify screen.
	 */
	public static void bindPostData(final DynamicFeed feed, ViewHolderPost viewHolderPost, final CommunityDynamicAdapter adapter, final int position){
		List<String> postImages = feed.getPost_imgs();
		final String post_type = feed.getPost_type_extend();
		if(postImages != null && postImages.size() > 0){
			ImageLoader.getInstance().displayImage(postImages.get(0), viewHolderPost.iv_postimage, AppUtils.options);
			if(postImages.size() > 1){
				viewHolderPost.iv_imageindicator.setVisibility(View.VISIBLE);
			} else {
				viewHolderPost.iv_imageindicator.setVisibility(View.GONE);
			}
		}else{
			viewHolderPost.iv_imageindicator.setVisibility(View.GONE);
			// Holders are reused, so a load still running for an earlier item could finish later
			// and replace the placeholder. Cancelling it here keeps the placeholder.
			ImageLoader.getInstance().cancelDisplayTask(viewHolderPost.iv_postimage);
			viewHolderPost.iv_postimage.setImageResource(R.drawable.ic_default_main);
			if(TextUtils.equals(post_type, "4")){
				viewHolderPost.iv_postimage.setImageResource(R.drawable.ic_dynamic_answer);
			}else if(TextUtils.equals(post_type, "5")){
				viewHolderPost.iv_postimage.setImageResource(R.drawable.ic_dynamic_vote);
			}
		}
		// The message text is built with highlighted @-names and links by dealWithText, not set as
		// raw text.
		dealWithText(feed,viewHolderPost.tv_info, adapter.getContext(), adapter.getContext().getResources().getColor(R.color.color_text_dark_black));
		
		ImageLoader.getInstance().displayImage(feed.getUid1_head_ico(), viewHolderPost.icon_header, AppUtils.avatorCircleOptions);
		viewHolderPost.user_name.setText(feed.getUid1_username());
		// Both hospital and thread name are trimmed and joined by one space. A null value from
		// either getter would throw here.
		viewHolderPost.user_thread.setText(feed.getUid1_practice_hospital().trim()+" "+feed.getUid1_thread_name().trim());
		viewHolderPost.tv_content.setText(Html.fromHtml(feed.getPost_message()));
		viewHolderPost.mForumLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserUtil.checkLogin(adapter.getContext())) {
					if(!UserBusinessUtils.isVerifyedPost()){//未认证
						JumpUtil.intentVerifyInfoFragment(adapter.getContext());
					}else{
						Intent intent = new Intent();
						if(!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))){
							intent.setClass(adapter.getContext(), AnswersVoteDetailActivity.class);
						}else {
							intent.setClass(adapter.getContext(), ForumDetailActivity.class);
						}
						intent.putExtra("post_id", feed.getPost_id());
						adapter.getContext().startActivity(intent);
					}
				}
			}
		});
		// The author id goes into the tag because the shared authorOnClickListener reads it from
		// there and has no other link to the feed.
		viewHolderPost.user_name.setTag(feed.getUid1());
		viewHolderPost.user_name.setOnClickListener(authorOnClickListener);
		viewHolderPost.icon_header.setTag(feed.getUid1());
		viewHolderPost.icon_header.setOnClickListener(authorOnClickListener);
		UserBusinessUtils.setVerifySex(""+feed.getUid1_is_expert(), feed.getIsinside(),feed.getSex(), feed.getUid1_verified_status(), viewHolderPost.iv_authen);
		UserBusinessUtils.setMasterInfo(viewHolderPost.user_name, feed.getUid1_admin_level());
		
		bindDynamicCommon(feed, viewHolderPost, adapter, position);
	}
	
	/**
	 * One listener instance is shared by every row. It needs a login check to pass and a non-empty
	 * String tag on the clicked view; an empty tag does nothing. The tag is cast to String, so a
	 * tag of any other type would throw.
	 */
	private static OnClickListener authorOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (UserUtil.checkLogin(v.getContext())) {
				String authorId = (String) v.getTag();
				if (!TextUtils.isEmpty(authorId)) {
					JumpUtil.startOtherUserCenterActivity(v.getContext(), authorId);
				}
			}
			
		}
	};
	
	/**
	 * Fills a plain update row with author details and message. The delete action is shown only
	 * when the feed's uid1 equals the stored current user id, and it runs only after the confirm
	 * dialog's positive button.
	 */
	public static void bindDynamic(final DynamicFeed feed, int position, final CommunityDynamicAdapter.BaseViewHolder viewHolder, final CommunityDynamicAdapter adapter){
		ImageLoader.getInstance().displayImage(feed.getUid1_head_ico(), viewHolder.icon_header, AppUtils.avatorCircleOptions);
		viewHolder.user_name.setText(feed.getUid1_username());
		viewHolder.user_thread.setText(feed.getUid1_practice_hospital().trim()+" "+feed.getUid1_thread_name().trim());
		viewHolder.user_name.setTag(feed.getUid1());
		viewHolder.user_name.setOnClickListener(authorOnClickListener);
		viewHolder.icon_header.setTag(feed.getUid1());
		viewHolder.icon_header.setOnClickListener(authorOnClickListener);
		UserBusinessUtils.setVerifySex(""+feed.getUid1_is_expert(), feed.getIsinside(),feed.getSex(), feed.getUid1_verified_status(), viewHolder.iv_authen);
		UserBusinessUtils.setMasterInfo(viewHolder.user_name, feed.getUid1_admin_level());
		viewHolder.tv_info.setText(feed.getMessage());
		// getUid1() is dereferenced directly, so a feed without uid1 throws here, not in the
		// comparison.
		if(feed.getUid1().equals(UserData.getUid(App.getContext()))){
			viewHolder.tv_delete.setVisibility(View.VISIBLE);
			viewHolder.tv_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final MyDialog dialog = new MyDialog(adapter.getContext(), "", "是否确认删除动态?");
					dialog.setNoTitle();
					dialog.show();
					dialog.negative.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					dialog.positive.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							// The bound position is passed along, but requestDeleteDynamic finds
							// the entry to remove by object identity.
							requestDeleteDynamic(feed, adapter, position);
						}
					});
				}
			});
		} else {
			viewHolder.tv_delete.setVisibility(View.GONE);
		}
		
		bindDynamicCommon(feed, viewHolder, adapter, position);
	}
	
	/**
	 * Every row type ends with this call. It sets the time label and always hides the menu button,
	 * whatever the row held before.
	 */
	public static void bindDynamicCommon(final DynamicFeed feed, BaseViewHolder viewHolderPost, final CommunityDynamicAdapter adapter, int position){
		viewHolderPost.tv_time.setText(getTime(feed.getAction_time()));
		
		viewHolderPost.iv_menu_btn.setVisibility(View.GONE);
	}
	
	
	// Converts a 10-digit seconds timestamp to list display time
	private static String getTime(String actionTime){
		String sCurrentTime = null;
		if(!TextUtils.isEmpty(actionTime) && actionTime.length() < 14 && actionTime.length() == 10){
			String temp = actionTime + "000";
			try{
				long time = Long.parseLong(temp);
				sCurrentTime = TimeUtility.getListTime(time);
			} catch (Exception e){
				sCurrentTime = null;
			}
		}
		return sCurrentTime;
	}
	
	/**
	 * Fills a single follow event. The header shows the acting user (uid1), and the container is
	 * cleared and then given exactly one row for the followed user (uid2).
	 */
	public static void bindFriendData(final DynamicFeed feed, ViewHolderFriend viewHolderFriend, final CommunityDynamicAdapter adapter, int position){
		bindFriendItemData(feed, viewHolderFriend, false, adapter);
		// Holders are reused, so rows added for an earlier item must be removed before this one is
		// added.
		viewHolderFriend.linearLayout.removeAllViews();
		viewHolderFriend.linearLayout.addView(createFriendView(adapter, feed));
		bindDynamicCommon(feed, viewHolderFriend, adapter, position);
	}
	
	/**
	 * Fills the header of a follow row. When the message splits on spaces into more than one
	 * piece, the first piece is cut off and a leading space remains. For example, "Alice followed
	 * Bob" shows " followed Bob", and with isMore set the text gets 等 appended. A message without
	 * a space is shown unchanged. A null feed leaves the holder as it was, and a null message
	 * throws at the split.
	 */
	public static void bindFriendItemData(final DynamicFeed feed, ViewHolderFriend viewHolderFriend, boolean isMore, final CommunityDynamicAdapter adapter){
		if(feed != null){
			viewHolderFriend.tv_name.setText(feed.getUid1_username());
			String message = feed.getMessage();
			String[] titleMessage = message.split(" ");
			if(titleMessage != null && titleMessage.length > 1){
				message = message.substring(titleMessage[0].length());
				viewHolderFriend.tv_info.setText(message);
				if(isMore){
					viewHolderFriend.tv_info.append("等");
				}
			}else{
				viewHolderFriend.tv_info.setText(message);
			}
			
			setPersonalData(viewHolderFriend,feed);
			adminLevelStatus(viewHolderFriend,feed,feed.getUid1_verified_status(),adapter);
		}
	}
	
	/**
	 * Shows up to two suggested experts. An empty or missing list hides both rows and the more
	 * link. One expert shows only the first row; two show both. A list longer than two changes
	 * neither row's visibility and fills neither row, but still shows the more link.
	 */
	public static void bindExpertData(final CommunityDynamicBean bean, final CommunityDynamicAdapter.ViewHolderExpert viewHolderExpert, final CommunityDynamicAdapter adapter){
		if (bean != null && bean.getDynamicFeed() != null) {
			UserBusinessUtils.setMasterInfo(viewHolderExpert.tv_name_first, bean.getDynamicFeed().getAdmin_level());
		}
		 // This dereferences bean even though the line above checks it for null, so a null bean
		 // throws here.
		 final List<CommunityDynamicExpert> experts = bean.getcExperts();
		if(experts == null || experts.size() == 0){
			viewHolderExpert.rl_expertone.setVisibility(View.GONE);
			viewHolderExpert.rl_experttwo.setVisibility(View.GONE);
			viewHolderExpert.tv_more.setVisibility(View.GONE);
		}else{
			if(experts.size() == 1){
				viewHolderExpert.rl_expertone.setVisibility(View.VISIBLE);
				viewHolderExpert.rl_experttwo.setVisibility(View.GONE);
				final CommunityDynamicExpert expertBeanOne = experts.get(0);
				if(expertBeanOne != null){
					setExpertData(viewHolderExpert, adapter, expertBeanOne);
				}
			}else if(experts.size() == 2){
				viewHolderExpert.rl_expertone.setVisibility(View.VISIBLE);
				viewHolderExpert.rl_experttwo.setVisibility(View.VISIBLE);
				final CommunityDynamicExpert expertBeanOne = experts.get(0);
				final CommunityDynamicExpert expertBeanTwo = experts.get(1);
				if(expertBeanOne != null){
					setExpertData(viewHolderExpert, adapter, expertBeanOne);
				}
				if(expertBeanTwo != null){
					setExpertDataTwo(viewHolderExpert, adapter, expertBeanTwo);
				}
				
			}
			viewHolderExpert.tv_more.setVisibility(View.VISIBLE);
			// The more link opens the add-friend screen with the source "dynamic" and an empty
			// second argument.
			viewHolderExpert.tv_more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					JumpUtil.intentAddFriendActivity(adapter.getContext(), "dynamic", "");
				}
			});
		}
	}
	
	/**
	 * Fills a list of followed users. Items at index 0, 1 and 2 each get a row, and the item at
	 * index 3 becomes a "查看更多" link that opens AllAttentionActivity with the whole bean. The loop
	 * stops there, so later items never show. The header is filled from item 0 with isMore set.
	 */
	public static void bindAttentionList(final CommunityDynamicBean bean,final CommunityDynamicAdapter.ViewHolderFriend viewHolderFriend, final CommunityDynamicAdapter adapter, int position){
		List<DynamicFeed> dynamicFeeds = bean.getDynamicFeeds();
		// Old rows are cleared before the empty check, so a reused holder with no feeds ends up
		// with an empty container. On that early return the time label is not reset.
		viewHolderFriend.linearLayout.removeAllViews();
		if(dynamicFeeds == null || dynamicFeeds.size() == 0){
			return;
		}
		
		for (int i = 0; i < dynamicFeeds.size(); i++) {
			DynamicFeed feed = dynamicFeeds.get(i);
			if(i == 0){
				bindFriendItemData(feed, viewHolderFriend,true,adapter);
			}
			if( i != 3){
				View view = createFriendView(adapter, feed);
				// The divider is hidden only on the third row (index 2), the last row that can
				// appear before the more link.
				if(i != 2){
					view.findViewById(R.id.line_view).setVisibility(View.VISIBLE);
				}else{
					view.findViewById(R.id.line_view).setVisibility(View.GONE);
				}
				viewHolderFriend.linearLayout.addView(view);
			} else { 
				TextView textView = new TextView(adapter.getContext());
				// Height is set to 35dp converted to pixels, and the text sits at the right and
				// centred vertically.
				ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.height = DensityUtil.dip2px(adapter.getContext(), 35f);
				textView.setLayoutParams(lp);
				textView.setText("查看更多");
				textView.setTextColor(adapter.getContext().getResources().getColor(R.color.color_text_lighter_black));
				textView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				textView.setBackgroundResource(R.color.white);
				textView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(adapter.getContext(), AllAttentionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bean", bean);
						intent.putExtras(bundle);
						adapter.getContext().startActivity(intent);
					}
				});
				viewHolderFriend.linearLayout.addView(textView);
				break;
			}
			
		}
		// The time label uses the first feed in the list.
		bindDynamicCommon(dynamicFeeds.get(0), viewHolderFriend, adapter, position);
	}
	
	/**
	 * Inflates one row for the followed user (uid2) from the feed. The follow icon is picked from
	 * follow_status: 0 means add, 1 means followed and 3 means mutual. Any other value leaves the
	 * icon from the layout. A tap on a followed or mutual icon asks for confirmation before
	 * unfollowing; any other status follows at once.
	 */
	private static View createFriendView(final CommunityDynamicAdapter adapter,final DynamicFeed feed) {
		View view = View.inflate(adapter.getContext(), R.layout.dynamic_friend_item_feed_item, null);
		ImageView icon_header_first = (ImageView) view.findViewById(R.id.icon_header_first);
		final TextView tv_name_first = (TextView) view.findViewById(R.id.tv_name_first);
		final TextView tv_special_first = (TextView) view.findViewById(R.id.tv_special_first);
		final ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
		ImageView iv_authen_first = (ImageView) view.findViewById(R.id.iv_authen_first);
		
		ImageLoader.getInstance().displayImage(feed.getUid2_head_ico(), icon_header_first, AppUtils.avatorCircleOptions);
		tv_name_first.setText(feed.getUid2_username());
		tv_special_first.setText(feed.getUid2_practice_hospital() + " "+ feed.getUid2_thread_name());
		// The tag and listener are on the whole row, so a tap anywhere except the follow icon
		// opens uid2's profile.
		view.setTag(feed.getUid2());
		view.setOnClickListener(authorOnClickListener);
		
		UserBusinessUtils.setVerifySex(""+feed.getUid2_is_expert(), feed.getIsinside(),feed.getUid2_sex(), feed.getUid2_verified_status(), iv_authen_first);
		UserBusinessUtils.setMasterInfo(tv_name_first, feed.getUid2_admin_level());
		
		// The status is captured when the row is built. A later change reaches the click logic
		// only after the row is rebuilt, which happens when the callbacks call
		// notifyDataSetChanged.
		final int followStatus = feed.getFollow_status();
		switch (followStatus) {
		case 0:
			iv_add.setImageResource(R.drawable.ic_add_daren);
			break;
		case 1:
			iv_add.setImageResource(R.drawable.ic_followed_daren);
			break;
		case 3:
			iv_add.setImageResource(R.drawable.ic_followed_each_daren);
			break;
		}
		iv_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserUtil.checkLogin(adapter.getContext())) {
					if(followStatus == 1 || followStatus == 3){
						final MyDialog dialog = new MyDialog(adapter.getContext(), "提醒", "您确定取消关注？");
						dialog.setNoTitle();
						dialog.negative.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.positive.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								cancelFollow(feed, iv_add, adapter);
								dialog.dismiss();
							}
						});
						dialog.show();
					} else {
						if(UserUtil.checkLogin(adapter.getContext())){
							follow(feed, iv_add, adapter);
						}
					}
				}
			}
		});
		return view;
	}
	
	/**
	 * Fills the first expert slot and its follow icon. Status 0 and 2 both show the add icon, 1
	 * shows followed and 3 shows mutual. Unlike friend rows, there is no login check before the
	 * follow request.
	 */
	private static void setExpertData(final CommunityDynamicAdapter.ViewHolderExpert viewHolderExpert, final CommunityDynamicAdapter adapter, final CommunityDynamicExpert expertBeanOne) {
		ImageLoader.getInstance().displayImage(expertBeanOne.getHead_ico(), viewHolderExpert.icon_header_first, AppUtils.avatorCircleOptions);
		UserBusinessUtils.setVerifySex(""+expertBeanOne.getIs_expert(), expertBeanOne.getIsinside(),expertBeanOne.getSex(), expertBeanOne.getVerified_status(), viewHolderExpert.iv_authen_first);
		UserBusinessUtils.setMasterInfo(viewHolderExpert.tv_name_first, expertBeanOne.getAdmin_level());
		
		viewHolderExpert.tv_name_first.setText(expertBeanOne.getUsername());
		viewHolderExpert.tv_special_first.setText(expertBeanOne.getUid1_practice_hospital() + " "+ expertBeanOne.getSpecialty_name());
		// The slot's tag holds the expert id, and that is what authorOnClickListener opens.
		viewHolderExpert.rl_expertone.setTag(expertBeanOne.getId());
		viewHolderExpert.rl_expertone.setOnClickListener(authorOnClickListener);
		
		final int followStatus = expertBeanOne.getFollow_status();
		switch (followStatus) {
		case 0:
		case 2:
			viewHolderExpert.iv_add_first.setImageResource(R.drawable.ic_add_daren);
			break;
		case 1:
			viewHolderExpert.iv_add_first.setImageResource(R.drawable.ic_followed_daren);
			break;
		case 3:
			viewHolderExpert.iv_add_first.setImageResource(R.drawable.ic_followed_each_daren);
			break;
		}
		viewHolderExpert.iv_add_first.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(followStatus == 1 || followStatus == 3){
					final MyDialog dialog = new MyDialog(adapter.getContext(), "提醒", "您确定取消关注？");
					dialog.setNoTitle();
					dialog.negative.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.positive.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							cancelFollowExpert(expertBeanOne, viewHolderExpert.iv_add_first, adapter);
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					followExpert(expertBeanOne, viewHolderExpert.iv_add_first, adapter);
				}
			}
		});
	}
	
	/**
	 * Same as setExpertData but for the second slot. It writes to the second set of views, so both
	 * slots can be bound from one holder without overwriting each other.
	 */
	private static void setExpertDataTwo(final CommunityDynamicAdapter.ViewHolderExpert viewHolderExpert, final CommunityDynamicAdapter adapter, final CommunityDynamicExpert expertBeanOne) {
		ImageLoader.getInstance().displayImage(expertBeanOne.getHead_ico(), viewHolderExpert.icon_header_second, AppUtils.avatorCircleOptions);
		viewHolderExpert.tv_name_second.setText(expertBeanOne.getUsername());
		viewHolderExpert.tv_special_second.setText(expertBeanOne.getUid1_practice_hospital() + " "+ expertBeanOne.getSpecialty_name());
		viewHolderExpert.rl_experttwo.setTag(expertBeanOne.getId());
		viewHolderExpert.rl_experttwo.setOnClickListener(authorOnClickListener);
		
		UserBusinessUtils.setVerifySex(""+expertBeanOne.getIs_expert(), expertBeanOne.getIsinside(),expertBeanOne.getSex(), expertBeanOne.getVerified_status(), viewHolderExpert.iv_authen_second);
		UserBusinessUtils.setMasterInfo(viewHolderExpert.tv_name_second, expertBeanOne.getAdmin_level());
		
		final int followStatus = expertBeanOne.getFollow_status();
		switch (followStatus) {
		case 0:
		case 2:
			viewHolderExpert.iv_add_second.setImageResource(R.drawable.ic_add_daren);
			break;
		case 1:
			viewHolderExpert.iv_add_second.setImageResource(R.drawable.ic_followed_daren);
			break;
		case 3:
			viewHolderExpert.iv_add_second.setImageResource(R.drawable.ic_followed_each_daren);
			break;
		}
		viewHolderExpert.iv_add_second.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(followStatus == 1 || followStatus == 3){
					final MyDialog dialog = new MyDialog(adapter.getContext(), "提醒", "您确定取消关注？");
					dialog.setNoTitle();
					dialog.negative.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.positive.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							cancelFollowExpert(expertBeanOne, viewHolderExpert.iv_add_second, adapter);
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					followExpert(expertBeanOne, viewHolderExpert.iv_add_second, adapter);
				}
			}
		});
	}
	
	/**
	 * Uses the feed's own sex, or uid1's sex when that is empty, and the given verify status to
	 * set the badge. The admin level comes from uid1.
	 */
	private static void adminLevelStatus(ViewHolderFriend viewHolderFriend,DynamicFeed feed, String verifyStatus,CommunityDynamicAdapter adapter) {
		String sex = TextUtils.isEmpty(feed.getSex()) ? feed.getUid1_sex():feed.getSex();
		UserBusinessUtils.setVerifySex(""+feed.getIs_expert(), feed.getIsinside(),sex, verifyStatus, viewHolderFriend.iv_authen);
		UserBusinessUtils.setMasterInfo(viewHolderFriend.tv_name, feed.getUid1_admin_level());
	}

	/**
	 * Fills the acting user's avatar, name and hospital line, and tags both avatar and name with
	 * uid1 for the shared profile listener. Unlike the post binder, nothing here is trimmed.
	 */
	private static void setPersonalData(ViewHolderFriend viewHolderFriend, DynamicFeed feed) {
		ImageLoader.getInstance().displayImage(feed.getUid1_head_ico(), viewHolderFriend.icon_header, AppUtils.avatorCircleOptions);
		viewHolderFriend.icon_header.setTag(feed.getUid1());
		viewHolderFriend.icon_header.setOnClickListener(authorOnClickListener);
		viewHolderFriend.tv_name.setText(feed.getUid1_username());
		viewHolderFriend.tv_name.setTag(feed.getUid1());
		viewHolderFriend.tv_name.setOnClickListener(authorOnClickListener);
		viewHolderFriend.user_thread.setText(feed.getUid1_practice_hospital()+" "+feed.getUid1_thread_name());
	}
	

	/**
	 * Sends a follow request for uid2. On code "0", a message of "3" means mutual (status 3) and
	 * any other message means followed (status 1). The icon changes at once, and the adapter is
	 * notified so that rows are built again with the new status in their click logic. On any other
	 * code only the server tips are shown.
	 */
	private static void follow(final DynamicFeed feed, final ImageView imageView, final CommunityDynamicAdapter adapter) {
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"forum/follow/add_follow", HttpParams.follow(feed.getUid2()), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("follow "+parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
							if(TextUtils.equals(parser.getJsonObject().optString("message"), "3")){
								imageView.setImageResource(R.drawable.ic_followed_each_daren);
								feed.setFollow_status(3);
							} else {
								imageView.setImageResource(R.drawable.ic_followed_daren);
								feed.setFollow_status(1);
							}
							new ToastView("关注成功").showCenter();
							adapter.notifyDataSetChanged();
						} else {
							new ToastView(parser.getTips()).show();
						}
					}
				});
		HttpUtil.addRequest(request);
	}
	
	/**
	 * Same flow as follow, but the target is the expert id and the status is written to the expert
	 * object.
	 */
	private static void followExpert(final CommunityDynamicExpert feed, final ImageView imageView, final CommunityDynamicAdapter adapter) {
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"forum/follow/add_follow", HttpParams.follow(feed.getId()), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("follow "+parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
							if(TextUtils.equals(parser.getJsonObject().optString("message"), "3")){
								imageView.setImageResource(R.drawable.ic_followed_each_daren);
								feed.setFollow_status(3);
							} else {
								imageView.setImageResource(R.drawable.ic_followed_daren);
								feed.setFollow_status(1);
							}
							new ToastView("关注成功").showCenter();
							adapter.notifyDataSetChanged();
						} else {
							new ToastView(parser.getTips()).show();
						}
					}
				});
		HttpUtil.addRequest(request);
	}
	
	/**
	 * Unfollows uid2. Success always resets status to 0 and the add icon, whatever the previous
	 * status was.
	 */
	private static void cancelFollow(final DynamicFeed feed, final ImageView imageView, final CommunityDynamicAdapter adapter) {
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"forum/follow/remove_follow", HttpParams.cancelfollow(feed.getUid2()), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("follow "+parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
							imageView.setImageResource(R.drawable.ic_add_daren);
							new ToastView("取消关注成功").showCenter();
							feed.setFollow_status(0);
							adapter.notifyDataSetChanged();
						} else {
							new ToastView(parser.getTips()).show();
						}
					}
				});
		HttpUtil.addRequest(request);
	}
	
	/**
	 * Same as cancelFollow, but for an expert id and the expert object.
	 */
	private static void cancelFollowExpert(final CommunityDynamicExpert feed, final ImageView imageView, final CommunityDynamicAdapter adapter) {
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"forum/follow/remove_follow", HttpParams.cancelfollow(feed.getId()), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("follow "+parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
							imageView.setImageResource(R.drawable.ic_add_daren);
							new ToastView("取消关注成功").showCenter();
							feed.setFollow_status(0);
							adapter.notifyDataSetChanged();
						} else {
							new ToastView(parser.getTips()).show();
						}
					}
				});
		HttpUtil.addRequest(request);
	}
	
	
	@SuppressWarnings("unused")
	private static void requestAddZan(final DynamicFeed feed, final CommunityDynamicAdapter adapter){
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"forum/praise/add_praise", HttpParams.dynamicAddZanParams(String.valueOf(feed.getId())), new DynamicZanParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("点赞 "+parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
							List<ZanInfo> list = ((DynamicZanParser)parser).getmZanList();
							feed.setPraise_status(1);
							feed.setPraise_lst(list);
							adapter.notifyDataSetChanged();
						}
						new ToastView(parser.getTips()).show();
					}
				});
		HttpUtil.addRequest(request);
	}

	@SuppressWarnings("unused")
	private static void requestCancelZan(final DynamicFeed feed, final CommunityDynamicAdapter adapter) {
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"forum/praise/cancel_praise", HttpParams.dynamicCancelZanParams(String.valueOf(feed.getId())), new DynamicZanParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("取消点赞 "+parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
							List<ZanInfo> list = ((DynamicZanParser)parser).getmZanList();
							feed.setPraise_status(0);
							feed.setPraise_lst(list);
							adapter.notifyDataSetChanged();
						}
						new ToastView(parser.getTips()).show();
					}
				});
		HttpUtil.addRequest(request);
	}
	
	/**
	 * Deletes by feed_id. The bound position is not used to find the entry.
	 */
	private static void requestDeleteDynamic(final DynamicFeed feed, final CommunityDynamicAdapter adapter , final int position) {
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"forum/feed/del_user_event", HttpParams.dynamicDeleteParams(String.valueOf(feed.getFeed_id())), new DynamicZanParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("删除动态 "+parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
							// Removes the entry that holds this feed, looked up when the response arrives.
							List<CommunityDynamicBean> data = adapter.getData();
							for (int i = 0; i < data.size(); i++) {
								// The comparison uses == (object identity). If the adapter's list
								// was replaced by new objects while the request was pending,
								// nothing matches and no entry is removed, although the adapter is
								// still notified.
								if (data.get(i).getDynamicFeed() == feed) {
									data.remove(i);
									break;
								}
							}
							adapter.notifyDataSetChanged();
						}
						new ToastView(parser.getTips()).show();
					}
				});
		HttpUtil.addRequest(request);
	}
	
	@SuppressWarnings("unused")
	private static void requestDeleteDynamicComment(final DynamicFeed feed, final CommunityDynamicAdapter adapter ,final int position) {
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"usereventlog/cancel_comment_user_event", HttpParams.dynamicCommentDeleteParams(String.valueOf(feed.getEvent_comment_lst().get(position).getEvent_cid())), new DynamicZanParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("删除动态评论 "+parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
							feed.getEvent_comment_lst().remove(position);
							adapter.notifyDataSetChanged();
						}
						new ToastView(parser.getTips()).show();
					}
				});
		HttpUtil.addRequest(request);
	}
	
	/**
	 * Rewrites mention markers of the form "[user:<id> @<name> ]" as plain " @<name>" text, then
	 * colours each name and keeps its id for StringUtil to turn into a clickable span. Text
	 * without markers goes through StringUtil.initUrlString instead. An empty message leaves the
	 * view cleared.
	 */
	private static void dealWithText(DynamicFeed feed,TextView tvMessage,Context mContext,int commentColor) {
		tvMessage.setText("");
		String message = feed.getMessage();
		if(!TextUtils.isEmpty(message)){
			// From here on the message is the content returned by StringUtil, not the raw feed
			// text.
			UrlTextBean bean = StringUtil.getWebUrlAndContent(message);
			message = bean.getmContent();
			StringBuilder messageBuider = new StringBuilder();
			// Splitting on " ]" gives one piece per marker. For example, "hi [user:42 @Bob ] ok"
			// gives "hi [user:42 @Bob" and " ok". Trailing empty pieces are dropped, so a message
			// that ends in a marker still gives one piece per marker.
			String[] users = message.split(" ]");
			String[] userNames = null;
			String[] userIds = null;
			if(users != null && users.length > 0){
				if(users.length == 1){//只@某一个人或者不@人的情况
					int tempIndex = users[0].indexOf("[user:");
					if(tempIndex == -1){//不@人				
						messageBuider.append(users[0]);
					}else{//只@某一个人
						String user = users[0];
						if(tempIndex > 0){//有评论@人
							String startStr = user.substring(0, tempIndex);
							messageBuider.append(startStr);
							user = user.substring(tempIndex, user.length());
						}
						userNames = new String[1];
						userIds = new String[1];									
						int nameIndex = user.indexOf("@");
						// The id runs from just after "[user:" to one character before "@", so
						// exactly one separator is expected before the name. In "[user:42 @Bob"
						// the id is "42" and the name is "@Bob".
						userIds[0] = user.substring(user.indexOf("[user:") + 6, nameIndex -1);
						userNames[0] = user.substring(nameIndex, user.length());
						messageBuider.append(" ").append(userNames[0]);
					}
				}else{//大于一个
					// The arrays get one slot per piece, or one fewer when the last piece has no
					// marker. Middle pieces without a marker leave null slots, which are skipped
					// later.
					int tempIndex = users[users.length - 1].indexOf("[user:");
					if(tempIndex == -1){//最后一个不是@人
						userNames = new String[users.length - 1];
						userIds = new String[users.length - 1];
					}else{//最后一个是@人
						userNames = new String[users.length];
						userIds = new String[users.length];						
					}				
					for(int i = 0;i < users.length;i++){											
						String user = users[i];
						int idIndex = user.indexOf("[user:");
						// Any text before the marker is copied into the output.
						if(idIndex > 0){//@人之前有评论信息
							messageBuider.append(user.substring(0, idIndex));
							user = user.substring(idIndex, user.length());
						}
						if(idIndex != -1){
							int nameIndex = user.indexOf("@");
							userIds[i] = user.substring(user.indexOf("[user:") + 6, nameIndex -1);
							userNames[i] = user.substring(nameIndex, user.length());	
							messageBuider.append(" ").append(userNames[i]);
						}else{
							// A piece without a marker still gets a leading space. In the "hi
							// [user:42 @Bob ] ok" example the result is "hi  @Bob  ok".
							messageBuider.append(" ").append(user);
						}
					}
				}
			}
			// The trailing space lets the last name be found by the "name + space" search below.
			String showMessage = messageBuider.toString() + " ";
			
			if(userNames != null && userNames.length > 0){
				int[] color = new int[userNames.length];
				int[] start = new int[userNames.length];
				int[] end = new int[userNames.length];
				for(int i = 0;i < userNames.length;i++){
					if(userNames[i] != null){
						// Each name's range comes from its first match followed by a space. With
						// showMessage "hi  @Bob  ok ", "@Bob" gets start 4 and end 8. Repeated
						// names all get the range of the first match.
						int index = showMessage.indexOf(userNames[i] + " ");
						start[i] = index;
						end[i] = userNames[i].length() + index;
						color[i] = mContext.getResources().getColor(R.color.color_text_red);
					}				
				}
				// The bean's content is replaced with the rewritten text so that the span offsets
				// refer to the text actually shown.
				bean.setmContent(showMessage);
				SpannableString titleString = StringUtil.getSpannableStyle(mContext, bean, color, start, end,userIds, commentColor);
				tvMessage.setText(titleString);
			}else{
				bean.setmContent(showMessage);
				tvMessage.setText(StringUtil.initUrlString(mContext, bean ,commentColor));
			}
			// The link movement method and StringUtil's call are applied after the text is set, so
			// the spans respond to taps while the text sits in a list row.
			tvMessage.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
			StringUtil.setLinkTViClickableInLV(tvMessage);
		}
	}
}
