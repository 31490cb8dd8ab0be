/*
 * Shared helpers for the user-facing parts of the app: following and unfollowing users, adding and
 * removing favorites, badge and level icons, navigation from recommendation cards, and checks on
 * verification status. Each network helper builds a MedicalRequest or SimpleRequest with a parser,
 * queues it through HttpUtil.addRequest, and in the ICallBack treats response code "0" as success.
 * On success it updates the view it was given and reports the outcome to the caller's callback. On
 * failure it shows the server's tips in a ToastView. Follow callbacks receive 0 (unfollowed), 1
 * (followed), 3 (the response message was "3") or -1 (failure). Only the follow(String, TextView,
 * ...) path and followStatus use instance state, which is the ShowProgressListener shown before
 * the request and dismissed when the response arrives.
 */
package com.ralmetix.medicalimaging.utils.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.StartFigureResponse;
import com.ralmetix.medicalimaging.bean.chat.SubscribeProfess;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchYingTengResponseVo;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.FavoriteBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.chat.ChatInviteFriendFragment;
import com.ralmetix.medicalimaging.inter.FavoriteCallback;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.parse.FavoriteBeanParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 关注、收藏、用户级别工具类
 */
public class UserBusinessUtils {

	/**
	 * Optional progress UI for the instance follow flow; may be null because showProgress and
	 * dismiss both check it before use.
	 */
	public ShowProgressListener progressListener;

	/**
	 * The listener is only read by the instance methods; the static helpers never use it, so
	 * callers that only need them can pass null.
	 */
	public UserBusinessUtils(ShowProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * 跳转到他人主页
	 * @param mContext
	 * @param uid
	 */
	public static void startOtherHomePage(Context mContext, String uid) {
		JumpUtil.startOtherUserCenterActivity(mContext, uid);
	}

	/**
	 * Paired with dismiss: follow calls this before queuing its request and calls dismiss as the
	 * first step of every response, success or error.
	 */
	public void showProgress() {
		if (progressListener != null){
			progressListener.showProgressBar();
		}
	}

	public void dismiss(){
		if (progressListener != null){
			progressListener.dismissProgess();
		}
	}


	/**
	 * @param followStatus
	 * 0没关注,1是关注
	 */
	public void followStatus(FragmentActivity activity, final TextView tvAdd, final String uid, final int followStatus, final FollowCallback callback){
		// Statuses 1 and 3 both get the accepted look and 0 gets the normal look; any other value
		// leaves the TextView's text and background as they already were, so a recycled view keeps
		// its earlier appearance.
		switch (followStatus) {
			case 0:
				acceptNormal(tvAdd);
				break;
			case 1:
			case 3:
				acceptFriend(tvAdd);
				break;
		}
		// Replaces any earlier click listener on the view. The status checked on click is the
		// value captured at bind time, so only a view bound with 0 sends a follow request; views
		// bound with other values ignore clicks.
		tvAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if(followStatus == 0){
					follow(uid,tvAdd,callback);
				}

			}
		});
	}

	/**
	 * 设置 接受 视图
	 * @param tvAdd
	 */
	private static void acceptNormal(TextView tvAdd) {
		// The normal (not yet followed) look is white text on a red rounded background, the
		// opposite of acceptFriend.
		tvAdd.setText("接受");
		tvAdd.setTextColor(App.getContext().getResources().getColor(R.color.white));
		tvAdd.setBackgroundResource(R.drawable.backgroud_frame_red_solid_corners);
	}

	/**
	 * 取消关注
	 * @param uid
	 * @param tvAdd
	 * @param callback
	 */
	public static void cancelFollow(final String uid, final TextView tvAdd, final FollowCallback callback) {
		// Static unfollow for the TextView button, with no progress indicator; the parameters come
		// from HttpParams.cancelfollow and the request goes to remove_follow.
		MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + "forum/follow/remove_follow",
				HttpParams.cancelfollow(uid),
				new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser baseParser) {
				L.e("follow " + baseParser.getString());
				// Code "0" means the unfollow succeeded: the button goes back to the normal look
				// and the callback gets 0. The callback is invoked on both branches, so it must
				// not be null.
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					acceptNormal(tvAdd);

					callback.onResult(0);

				} else {
					callback.onResult(-1);

					// On failure the text view is left unchanged and the server-supplied tips are
					// toasted after the callback gets -1.
					new ToastView(baseParser.getTips()).show();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	/**
	 * 请求关注接口
	 * @param uid
	 * @param tvAdd
	 * @param callback
	 */
	public void follow(final String uid, final TextView tvAdd, final FollowCallback callback) {
		// The progress bar is shown before the request is queued; the response handler dismisses
		// it first, whatever the result code.
		showProgress();
		MedicalRequest request = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + "forum/follow/add_follow",
				HttpParams.follow(uid),
				new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser baseParser) {
				L.e("follow " + baseParser.getString());
				dismiss();
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					JSONObject object = baseParser.getJsonObject();
					// optString yields "" when "message" is absent, so any success without message
					// "3" reports 1. For {"message":"3"} the callback gets 3 before the view
					// changes; in the other case the view changes first. Either way the button
					// ends in the accepted look.
					if (TextUtils.equals(object.optString("message"), "3")) {

						callback.onResult(3);

						acceptFriend(tvAdd);
					} else {
						acceptFriend(tvAdd);

						callback.onResult(1);
					}

				} else {

					callback.onResult(-1);

					new ToastView(baseParser.getTips()).show();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	/**
	 * 设置 已接受 视图
	 * @param tvAdd
	 */
	private static void acceptFriend(TextView tvAdd) {
		// The accepted look is gray text on a plain white background, which is set from a color
		// resource rather than a drawable.
		tvAdd.setText("已接受");
		tvAdd.setTextColor(App.getContext().getResources().getColor(R.color.color_text_lighter_gray));
		tvAdd.setBackgroundResource(R.color.white);
	}

	/**
	 * 关注
	 * @param uid 关注用户id
	 * @param imageView 修改图片视图
	 */
	public static void follow(final String uid, final ImageView imageView, final FollowCallback callback) {
		// Static ImageView variant: no progress indicator, and unlike the TextView follow it also
		// shows a centered success toast after the callback.
		MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + "forum/follow/add_follow",
				HttpParams.follow(uid),
				new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser baseParser) {
				L.e("follow " + baseParser.getString());
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					JSONObject object = baseParser.getJsonObject();
					// A message of "3" selects the mutual-follow icon and result 3; any other
					// success selects the single-follow icon and result 1.
					if (TextUtils.equals(object.optString("message"), "3")) {
						imageView.setImageResource(R.drawable.ic_followed_each_daren);

						callback.onResult(3);

					} else {
						imageView.setImageResource(R.drawable.ic_followed_daren);

						callback.onResult(1);

					}
					new ToastView("关注成功").showCenter();
				} else {
					callback.onResult(-1);

					new ToastView(baseParser.getTips()).show();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	/**
	 * 取消关注
	 * @param uid
	 * @param imageView
	 */
	public static void cancelFollow(String uid, final ImageView imageView, final FollowCallback callback) {
		// Success restores the add icon and reports 0; failure leaves the icon as it was, reports
		// -1 and toasts the tips.
		MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + "forum/follow/remove_follow",
				HttpParams.cancelfollow(uid),
				new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser baseParser) {
				L.e("follow " + baseParser.getString());
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					imageView.setImageResource(R.drawable.ic_add_daren);

					callback.onResult(0);

				} else {
					callback.onResult(-1);

					new ToastView(baseParser.getTips()).show();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	/**
	 * 关注(feed中帖子)
	 * @param status
	 * @param imageView
	 */
	public static void feedAttention(String status, final String uid, final ImageView imageView, final FollowCallback callback) {
		// The current status string picks the action: "0" follows, while "1" and "3" both unfollow
		// with identical handling. Any other value, including null, sends no request and never
		// invokes the callback.
		if ("0".equals(status)) {
			MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(
					ConstantsNew.BASE_URL + "forum/follow/add_follow",
					HttpParams.follow(uid),
					new BaseParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser baseParser) {
					L.e("follow " + baseParser.getString());
					if (TextUtils.equals(baseParser.getCode(), "0")) {
						JSONObject object = baseParser.getJsonObject();
						if (TextUtils.equals(object.optString("message"), "3")) {
							imageView.setImageResource(R.drawable.icon_friend_feed);

							// parseInt on a constant string yields the same int as the literal, so
							// this reports 3.
							callback.onResult(Integer.parseInt("3"));

						} else {
							// These are the same feed icons followStatusFeed uses, so a button
							// updated here matches one bound later from the response data.
							imageView.setImageResource(R.drawable.icon_attented_feed);

							callback.onResult(Integer.parseInt("1"));

						}
						new ToastView("关注成功").showCenter();
					} else {
						callback.onResult(-1);

						new ToastView(baseParser.getTips()).show();
					}
				}
			});
			HttpUtil.addRequest(request);
		}else if ("1".equals(status)) {
			// Status "1" (followed) unfollows and resets to the attention icon, reporting 0.
			MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(
					ConstantsNew.BASE_URL + "forum/follow/remove_follow",
					HttpParams.cancelfollow(uid),
					new BaseParser(), new ICallBack() {

				@Override
				public void onRespose(BaseParser baseParser) {
					L.e("follow " + baseParser.getString());
					if (TextUtils.equals(baseParser.getCode(), "0")) {
						imageView.setImageResource(R.drawable.icon_attention_feed);

						callback.onResult(Integer.parseInt("0"));

					} else {
						callback.onResult(-1);

						new ToastView(baseParser.getTips()).show();
					}
				}
			});
			HttpUtil.addRequest(request);
		}else if ("3".equals(status)) {
			// Status "3" takes the same unfollow path as "1": same endpoint, same icon, same
			// result 0.
			MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(
					ConstantsNew.BASE_URL + "forum/follow/remove_follow",
					HttpParams.cancelfollow(uid),
					new BaseParser(), new ICallBack() {

				@Override
				public void onRespose(BaseParser baseParser) {
					L.e("follow " + baseParser.getString());
					if (TextUtils.equals(baseParser.getCode(), "0")) {
						imageView.setImageResource(R.drawable.icon_attention_feed);

						callback.onResult(Integer.parseInt("0"));

					} else {
						callback.onResult(-1);

						new ToastView(baseParser.getTips()).show();
					}
				}
			});
			HttpUtil.addRequest(request);
		}

	}


	/**
	 * Feed用 设置关注按钮状态
	 * @param imageView
	 * @param response
	 */
	public static void followStatusFeed(ImageView imageView, ThreadListResponse response){
		// Maps follow_status to the feed icon: "1" followed, "0" not followed, "3" mutual. Any
		// other value leaves the previous image in place.
		if ("1".equals(response.getFollow_status())) {
			imageView.setImageResource(R.drawable.icon_attented_feed);
		}else if ("0".equals(response.getFollow_status())) {
			imageView.setImageResource(R.drawable.icon_attention_feed);
		}else if ("3".equals(response.getFollow_status())){
			imageView.setImageResource(R.drawable.icon_friend_feed);
		}
    }

	/**
	 * 设置用户加V或者用户等级
	 * @param is_expert 0普通用户；1大V用户；6品牌医生；7购买服务
	 * @param adminlevel 1超级帐户，2普通管理员，3特邀专家，4商务联系人，5医学之光
	 * @param intent_status 认证审核状态 -1认证失败；1待审核；2已初审；3正常用户；4未认证；5已认证(清除标志)
	 * @param ivAuthenView
	 */
	public static void setVerifyAdminLevel(String is_expert,String adminlevel,String intent_status, ImageView ivAuthenView) {
		// The checks run in priority order. is_expert "1" or "6" wins over any verification state.
		// "7" changes nothing at all, not even visibility. Otherwise intent_status "3" or "5"
		// shows the verified icon, and every remaining case hides the view. Example: is_expert "0"
		// with intent_status "5" shows the verified icon; with "2" the view is hidden.
		if (TextUtils.equals(is_expert, "1")) {
			ivAuthenView.setVisibility(View.VISIBLE);
			ivAuthenView.setImageResource(R.drawable.admin_new);
		} else if (TextUtils.equals(is_expert, "6")){
			ivAuthenView.setVisibility(View.VISIBLE);
			ivAuthenView.setImageResource(R.drawable.pinpaiyisheng);
		} else if (TextUtils.equals(is_expert, "7")){
			//显示用户类型：普通用户	0,订阅用户	1,内测用户	2,反馈用户	3,提供服务的用户	7
		} else if (TextUtils.equals(intent_status, "3") || TextUtils.equals(intent_status, "5")){
			ivAuthenView .setImageResource(R.drawable.vertify_suc_icon);
			ivAuthenView.setVisibility(View.VISIBLE);
		} else {
			ivAuthenView.setVisibility(View.GONE);

		}
	}

	/**
	 * 设置用户加V或者用户等级
	 * @param is_expert 0普通用户；1大V用户；6品牌医生；7购买服务
	 * @param ivAuthenView
	 */
	public static void setVerifyAdminLevel(String is_expert, ImageView ivAuthenView) {
		// This overload never hides the view: for values other than "1" or "6", visibility and
		// image stay as they were, so the caller must set the default state first.
		if (TextUtils.equals(is_expert, "1")) {
			ivAuthenView.setVisibility(View.VISIBLE);
			ivAuthenView.setImageResource(R.drawable.admin_new);
		} else if (TextUtils.equals(is_expert, "6")){
			ivAuthenView.setVisibility(View.VISIBLE);
			ivAuthenView.setImageResource(R.drawable.pinpaiyisheng);
		} else if (TextUtils.equals(is_expert, "7")){
			//显示用户类型：普通用户	0,订阅用户	1,内测用户	2,反馈用户	3,提供服务的用户	7

		}
	}


	/**
	 * 设置用户加V或者用户等级
	 * @param is_expert 0普通用户；1大V用户；6品牌医生；7购买服务
	 * @param inside
	 * @param sex
	 * @param verifyStatus
	 * @param ivAuthenView
	 */
	public static void setVerifyAdminLevel(String is_expert,int inside, String sex,String verifyStatus,TextView ivAuthenView) {
		// The drawable stays null unless inside is 0 and is_expert is "1" or "6", or inside is
		// nonzero, which always selects the subscribe icon. The result is applied as the
		// TextView's left compound drawable through AppUtils.
		Drawable drawable = null;
		if(inside == 0){
			if (TextUtils.equals(is_expert, "1")) {
				drawable = App.getContext().getResources().getDrawable(R.drawable.admin_new);
			} else if (TextUtils.equals(is_expert, "6")){
				drawable = App.getContext().getResources().getDrawable(R.drawable.pinpaiyisheng);
			} else if (TextUtils.equals(is_expert, "7")){
				//显示用户类型：普通用户	0,订阅用户	1,内测用户	2,反馈用户	3,提供服务的用户	7

			}
		}else{
			drawable = App.getContext().getResources().getDrawable(R.drawable.icon_subscribe);
		}
		AppUtils.setViewDrawableLeft(ivAuthenView, drawable);
	}

	/**
	 * 设置用户加V或者用户等级
	 * @param is_expert 0普通用户；1大V用户；6品牌医生；7购买服务
	 * @param inside
	 * @param sex
	 * @param verifyStatus
	 * @param ivAuthenView
	 */
	public static void setVerifySex(String is_expert,int inside, String sex,String verifyStatus, ImageView ivAuthenView) {
		// With inside 0 the icon depends on is_expert and uses the bigv image for "1". "7" leaves
		// the view untouched, and other values hide it. inside 1 shows the subscribe icon. Any
		// other inside value changes nothing.
		if(inside == 0){
			if (TextUtils.equals(is_expert, "1")) {
				ivAuthenView.setVisibility(View.VISIBLE);
				ivAuthenView.setImageResource(R.drawable.bigv);
			} else if (TextUtils.equals(is_expert, "6")){
				ivAuthenView.setVisibility(View.VISIBLE);
				ivAuthenView.setImageResource(R.drawable.pinpaiyisheng);
			} else if (TextUtils.equals(is_expert, "7")){
				//显示用户类型：普通用户	0,订阅用户	1,内测用户	2,反馈用户	3,提供服务的用户	7

			} else {
				ivAuthenView.setVisibility(View.GONE);

			}
		}else if (inside == 1){
			ivAuthenView.setVisibility(View.VISIBLE);
			ivAuthenView.setImageResource(R.drawable.icon_subscribe);
		}
	}


	/**
	 * 智能推荐跳转
	 * @param mContext
	 * @param card
	 */
	public static void jumpCardV1(Context mContext, ThreadListResponse.Card card){
		// Dispatches on the card's type_id string; an unmatched or null type does nothing. For
		// example, type "4" with url "kaoshi" fetches a URL first through requestKaoShi, while any
		// other url opens directly in the web view.
		if (TextUtils.equals(card.getType_id(), "1")) {
			JumpUtil.intentVerifyInfoFragment(mContext);

		} else if(TextUtils.equals(card.getType_id(), "2")) {
			// Type "2" starts an invite-to-register share using the card's message and url.
			new Share(mContext).invateRegister(card.getMessage(),card.getUrl() );

		} else if (TextUtils.equals(card.getType_id(), "3")) {
			Intent intent = new Intent(mContext, ToolsAtlasDetailActivity.class);
			// For type "3" the card's url field carries the atlas identifier, passed under the
			// "id" extra.
			intent.putExtra("id", card.getUrl());
			mContext.startActivity(intent);

		} else if (TextUtils.equals(card.getType_id(), "4")) {
			if(TextUtils.equals("kaoshi", card.getUrl())){
				requestKaoShi(mContext);
			}else {
				Intent intent = new Intent(mContext, CommonWebViewActivity.class);
				intent.putExtra("share_integration_type", "4");
				intent.putExtra("share_integration_id", card.getId());
				intent.putExtra("url", card.getUrl());
				intent.putExtra("desc", card.getMessage());
				mContext.startActivity(intent);
			}
		} else if (TextUtils.equals(card.getType_id(), "5")) {
			Intent intent = new Intent(mContext,AllExpertActivity.class);
			intent.putExtra("all_expert_page_type", 200);
			mContext.startActivity(intent);
		}else if (TextUtils.equals(card.getType_id(), "6")) {
			Intent intent = new Intent();

			// Type "6" opens the vote or answer detail screen when post_type_extend is "4" or "5",
			// and the forum detail screen otherwise. Either screen receives the post id through a
			// Bundle.
			if(!TextUtils.isEmpty(card.getPost_type_extend()) && (TextUtils.equals(card.getPost_type_extend(), "4") || TextUtils.equals(card.getPost_type_extend(), "5"))){
				intent.setClass(mContext, AnswersVoteDetailActivity.class);
			}else{
				intent.setClass(mContext, ForumDetailActivity.class);
			}
			Bundle bundle = new Bundle();
			bundle.putString("post_id", card.getPost_id());
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		}else if (TextUtils.equals(card.getType_id(), "7")) {
			Intent intent = new Intent(mContext, CommonWebViewActivity.class);
			intent.putExtra("url", card.getUrl());
			// Type "7" opens the web view as a special-subject page, using card_id as the share id
			// with share type "1".
			intent.putExtra("title", "专题详情");
			intent.putExtra("share_integration_id", card.getCard_id());
			intent.putExtra("share_integration_type", "1");
			intent.putExtra("from", "special_subject");
			mContext.startActivity(intent);
		} else if (TextUtils.equals(card.getType_id(), "8")){
			JumpUtil.intentLesionFragment(mContext);
		} else if (TextUtils.equals(card.getType_id(), "9")){
			mContext.startActivity(JumpUtil.getIntentSub(mContext, ChatInviteFriendFragment.class));
		} else if (TextUtils.equals(card.getType_id(), "10")){
			// Type "10": a whetherIntoGroup value of "1" opens the Rong group chat directly with
			// the group id and name; any other value opens the join-group screen with the groupID
			// extra.
			if (TextUtils.equals("1", card.getWhetherIntoGroup())){
				RongIM.getInstance().startGroupChat(mContext, card.getGid(), card.getGroupName());
			} else {
				mContext.startActivity(new Intent(mContext, ChatJoinGroupActivity.class).putExtra("groupID",card.getGid()));
			}
		} else if (TextUtils.equals(card.getType_id(), "11")){
			JumpUtil.intentVideoStudyFragmnet(mContext,card.getUrl());
		} else if (TextUtils.equals(card.getType_id(), "12")){
			// Type "12" passes the url and item type to the book detail screen.
			JumpUtil.startBookDetailActivity(mContext, card.getUrl(), card.getItem_type());
		}
	}

	/**
	 * Sends an empty JSON body to a relative path through SimpleRequest. On code "0" it parses the
	 * raw response into ISearchYingTengResponseVo and opens the returned URL in the web view with
	 * sharing disabled and an empty title. An empty body or an empty URL ends silently, and a
	 * nonzero code toasts the tips.
	 */
	private static void requestKaoShi(final Context mContext) {
		JSONObject data = new JSONObject();
		SimpleRequest<BaseParser> mRequest = new SimpleRequest<>("third/Yingteng/yingteng", data, new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser baseParser) {
				if (TextUtils.equals("0", baseParser.getCode())) {
					String ret = baseParser.getString();
					if (!TextUtils.isEmpty(ret)) {
						ISearchYingTengResponseVo response = Json_U.json2Obj(ret, ISearchYingTengResponseVo.class);
						String url = response.getResponse();
						if (!TextUtils.isEmpty(url)){
							mContext.startActivity(new Intent(mContext, CommonWebViewActivity.class).putExtra("url",url).putExtra("share_integration_type","no_share").putExtra("title", ""));
						}
					}
				}else {
					new ToastView(App.getContext(), baseParser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}


	/**
	 * 智能推荐跳转
	 * @param mContext
	 * @param card
	 */
	public static void jumpCardV2(Context mContext, StartFigureResponse card){
		// Handles only types "3", "4", "6" and "11"; other types do nothing. Type "6" differs from
		// jumpCardV1: the post id comes from the url field, fromType is set to "scheme", and it
		// always opens forum detail. The type "4" web view gets no description extra.
		if (TextUtils.equals(card.getType_id(), "3")) {
			Intent intent = new Intent(mContext, ToolsAtlasDetailActivity.class);
			intent.putExtra("id", card.getUrl());
			mContext.startActivity(intent);
		} else if (TextUtils.equals(card.getType_id(), "4")) {
			if(TextUtils.equals("kaoshi", card.getUrl())){
				requestKaoShi(mContext);
			}else {
				Intent intent = new Intent(mContext, CommonWebViewActivity.class);
				intent.putExtra("share_integration_type", "4");
				intent.putExtra("share_integration_id", card.getId());
				intent.putExtra("url", card.getUrl());
				mContext.startActivity(intent);
			}
		}else if (TextUtils.equals(card.getType_id(), "6")) {
			Intent intent = new Intent();

			intent.setClass(mContext, ForumDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("post_id", card.getUrl());
			bundle.putString("fromType", "scheme");
			intent.putExtras(bundle);
			mContext.startActivity(intent);
		} else if (TextUtils.equals(card.getType_id(), "11")){
			JumpUtil.intentVideoStudyFragmnet(mContext,card.getUrl());
		}
	}


	/**
	 * 取消收藏
	 * @param post_id
	 * @param forum_id
	 * @param imageView
	 * @param callback
	 */
	public static void removeFavorite(String post_id,String forum_id,final ImageView imageView,final FavoriteCallback callback){
		// The cast is valid because this request was built with a FavoriteBeanParser. There are
		// two failure levels, a nonzero code and a bean whose isSuccess is false, and both only
		// toast the tips. The callback is invoked only on success, with the favorite_count string
		// from the response.
		MedicalRequest<FavoriteBeanParser> request = new MedicalRequest<FavoriteBeanParser>(ConstantsNew.BASE_URL + "forum/favorite/remove_favorite", HttpParams.removeFavoriteParams(post_id, forum_id), new FavoriteBeanParser(),new ICallBack() {

			@Override
			public void onRespose(BaseParser baseParser) {
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					FavoriteBeanParser favoriteParser = (FavoriteBeanParser) baseParser;
					FavoriteBean bean = favoriteParser.getBean();
					if (bean.isSuccess()) {
						String numString = bean.getResponse().getFavorite_count();
						callback.onResult(numString);
					}else {
						new ToastView(baseParser.getTips()).showCenter();
					}
				}else {
					new ToastView(baseParser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	/**
	 * 收藏
	 * @param post_id
	 * @param forum_id
	 * @param imageView
	 * @param callback
	 */
	public static void addFavorite(String post_id,String forum_id,final ImageView imageView,final FavoriteCallback callback){
		// Mirrors removeFavorite, using the add endpoint and HttpParams.getFavoriteParams; on
		// success the callback gets the updated favorite_count string.
		MedicalRequest<FavoriteBeanParser> request = new MedicalRequest<FavoriteBeanParser>(ConstantsNew.BASE_URL + "forum/favorite/add_favorite", HttpParams.getFavoriteParams(post_id, forum_id), new FavoriteBeanParser(),new ICallBack() {

			@Override
			public void onRespose(BaseParser baseParser) {
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					FavoriteBeanParser favoriteParser = (FavoriteBeanParser) baseParser;
					FavoriteBean bean = favoriteParser.getBean();
					if (bean.isSuccess()) {
						String numString = bean.getResponse().getFavorite_count();
						callback.onResult(numString);
					}else {
						new ToastView(baseParser.getTips()).showCenter();
					}
				}else {
					new ToastView(baseParser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	 /**
     * 区分出管理员
     * @param tvMaster
     * @param admin_level
     */
    public static void setMasterInfo(TextView tvMaster, final String admin_level) {
		// Only admin level 5 gets the right-side admin drawable; any other value leaves the
		// TextView's drawables unchanged.
		if (isMaster(admin_level)) {
			AppUtils.setViewDrawableRight(tvMaster, App.getContext().getResources().getDrawable(R.drawable.admin_big));
		} 
	}

	private static boolean isMaster(final String admin_level) {
 		// The short-circuit order matters: empty input and the literal string "null" are rejected
 		// before parseInt runs. "5" gives true, "3" gives false and null gives false.
 		return !TextUtils.isEmpty(admin_level) && !TextUtils.equals(admin_level, "null") && Integer.parseInt(admin_level) == 5;
	}

	/**
	 * 用户等级
	 * @param is_expert 0普通用户；1大V用户；6品牌医生；7购买服务
	 * @param ivLevel
	 * @param is_expert_level
	 */
	public static void setUserLevel(String is_expert,ImageView ivLevel,int is_expert_level) {
		// Big V users (is_expert "1") never show a level, and levels below 1 are hidden. Otherwise
		// the drawable is looked up by name in the app package, for example level 4 resolves
		// "user_level_4". Resources.getIdentifier returns 0 when no drawable has that name.
		if(TextUtils.equals(is_expert, "1")){
			ivLevel.setVisibility(View.GONE);
		}else if(is_expert_level < 1){
			ivLevel.setVisibility(View.GONE);
		}else{
			ivLevel.setVisibility(View.VISIBLE);
			String imgname = "user_level_" +is_expert_level;
			int dl = App.getContext().getResources().getIdentifier(imgname, "drawable", "com.ralmetix.medicalimaging");
			ivLevel.setImageResource(dl);
		}
	}


	/**
	 * 处理后台返回的集合，包装成带首字母的mSortList
	 * @param data
	 * @return
	 */
	public static List<SortModel> filledData(List<?> data) {
		// Produces one SortModel per input element, in input order; nothing is sorted here. The
		// letter is the first character of the name's pinyin, uppercased, or "#" when that
		// character is not A to Z or the pinyin is empty. Elements of other types get an empty
		// name and no attached data, so they fall under "#".
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			//将Json数据解析封装进SortModel中
			String name = "";

			Object obj = data.get(i);
			if (obj instanceof AttentionData) {
				AttentionData data2 = (AttentionData) obj;
				sortModel.setAttentionData(data2);
				// Experts are indexed by real name and everyone else by username.
				if (TextUtils.equals(data2.getIs_expert(), "1")) {
					name = data2.getTruename();
				}else {
					name = data2.getUsername();
				}
			} else if (obj instanceof SubscribeProfess) {
				SubscribeProfess data2 = (SubscribeProfess) obj;
				sortModel.setProfessData(data2);
				name = data2.getName();
			} else if (obj instanceof GroupChat) {
				GroupChat data2 = (GroupChat) obj;
				sortModel.setGroupData(data2);
				name = data2.getGname();
			}

			//汉字转换成拼音
			String pinyin = PingYinUtil.getPingYin(name);
			if(!TextUtils.isEmpty(pinyin)) {
				// Locale.ENGLISH keeps case mapping independent of the device locale, so for
				// example a lowercase i does not become a dotted capital under a Turkish locale.
				String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase(Locale.ENGLISH));
				} else {
					sortModel.setSortLetters("#" );
				}
			}else {
				sortModel.setSortLetters("#" );
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 是否审核通过
	 * @param vertifyStatus 1待审核；2已初审；3正常用户；4未认证；5已认证(清除标志)
	 * @return 审核成功进入返回true
	 */
	public static boolean isVerifyed(String vertifyStatus) {
		// True only for "3" or "5"; null, empty and every other status give false.
		return !TextUtils.isEmpty(vertifyStatus) && (TextUtils.equals(vertifyStatus, "3") || TextUtils.equals(vertifyStatus, "5"));
	}



	/**
	 * 是否可以进入帖子详情
	 * @param vertifyStatus 0无任何记录，1申请并等待审核，2初步审核成功，3已正式审核成功(设置认证标志)，4未认证，5未认证(清除认证标志)
	 * @return 状态非空且不是1或4时返回true
	 */
	public static boolean canAccessPostDetail(String vertifyStatus) {
		// Works as a blacklist: null, empty, "1" and "4" give false, and any other non-empty value
		// (for example "0", "2", "3" or "5") gives true.
		return !TextUtils.isEmpty(vertifyStatus) && (!TextUtils.equals(vertifyStatus, "4") && !TextUtils.equals(vertifyStatus, "1") );
	}

	/**
	 * 帖子和回复入口是否已通过验证
	 * @return
	 */
	public static boolean isVerifyedPost() {
		// Empty status gives false. If the verification prompt was shown within the last week
		// (isNeedVerify false), the result is true for any status. Once a prompt is due, only
		// statuses "2", "3" and "5" pass. Example: status "4" with the last prompt two days ago
		// gives true; with the last prompt eight days ago it gives false.
		String vertify_status = UserData.getVerifyStatus();
		boolean isNeedVerify = false;
		if (!TextUtils.isEmpty(vertify_status)) {
			//需要验证标志 true需要
			isNeedVerify = isNeedVerify();
			if (!isNeedVerify) {
				isNeedVerify = true;
			}else {
				isNeedVerify = TextUtils.equals(vertify_status, "3") || TextUtils.equals(vertify_status, "5") || TextUtils.equals(vertify_status, "2");
			}
		}
		return isNeedVerify;
	}


	/**
	 * 是否需要跳转到认证界面
	 * @return 从未跳转过或距上次跳转超过一周返回true
	 */
	public static boolean isNeedVerify() {
		// The stored value is a millisecond timestamp with default 0L, and the cast requires it to
		// be stored as a Long. Zero means it was never recorded and returns true. The week is
		// 7*24*60*60*1000 = 604,800,000 ms, computed as an int, which is still within int range.
		long jump_time = (long)SpDefaultUtil.get("key_verify_jump_time", 0l);
		long nowTime = System.currentTimeMillis();
		return jump_time == 0 || nowTime - jump_time >= (7 * 24 * 60 * 60 *1000);
	}

	/**
	 * 悬赏
	 * @param mThreadListResponse
	 * @return 是否可以悬赏
	 */
	public static boolean isRewardAvailable(ThreadListResponse mThreadListResponse) {
		// All three conditions must hold: post_type_extend is "2", "3" or "4"; reward_type is "0"
		// or empty; and have_answer is not 1. Example: type "3", reward_type "" and have_answer 0
		// gives true; the same post with reward_type "1" gives false.
		return ((TextUtils.equals(mThreadListResponse.getPost_type_extend(),"3")|| TextUtils.equals(mThreadListResponse.getPost_type_extend(),"2") || TextUtils.equals(mThreadListResponse.getPost_type_extend(), "4")) && (TextUtils.equals(mThreadListResponse.getReward_type(),"0") || TextUtils.isEmpty(mThreadListResponse.getReward_type())) && !(mThreadListResponse.getHave_answer() == 1));
	}

}
