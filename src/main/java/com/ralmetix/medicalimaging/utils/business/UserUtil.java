/*
 * Static helpers that wire user-related views to actions. They open another user's profile, show
 * verification badges and route card taps by a type id. The follow flow runs in this order:
 * followStatus picks the plus/followed icon and installs a click listener. A tap sends an add or
 * remove request through the HttpUtil queue. The response then updates that same ImageView and
 * reports the new status to the FollowCallback as 1, 3 or 0, or -1 on failure.
 */
package com.ralmetix.medicalimaging.utils.business;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.SubJectDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.activity.usercenter.A0_tupuDetail;
import com.ralmetix.medicalimaging.activity.usercenter.UserInfoVerifyAct;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.Share;
import com.ralmetix.medicalimaging.widget.ToastView;

public class UserUtil {
	/**
	 * The uid goes into the "uid" extra, and the profile activity is started with the caller's
	 * context.
	 */
	public static void startOtherHomePage(Context context, String uid) {
		Intent intent = new Intent(context, OtherUsersInfoAct.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);
	}

	/**
	 * 加关天的加号状态
	 * 
	 * @param ivAdd
	 *            图片
	 * @param uid
	 *            用户id
	 * @param status
	 *            关注属性--1:已关注;0:未关注;3:互相关注
	 */
	public static void followStatus(final ImageView ivAdd, final String uid,
                                    final int status, final FollowCallback callback) {
		final int followStatus = status;
		// Values other than 0, 1 and 3 leave the current image untouched. A click on them still
		// follows, because only 1 and 3 lead to cancel.
		switch (followStatus) {
		case 1:
			ivAdd.setImageResource(R.drawable.icon_followed_daren);
			break;
		case 3:
			ivAdd.setImageResource(R.drawable.icon_followed_each_daren);
			break;
		case 0:
			ivAdd.setImageResource(R.drawable.icon_add_daren);
			break;
		default:
			break;
		}
		ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status tested here is the one captured when the listener was set. For
				// example, status 3 shows the mutual icon and a tap calls cancelFollow, while
				// status 0 shows the plus icon and a tap calls follow.
				if (followStatus == 1||followStatus == 3) {
					cancelFollow(uid,ivAdd,callback);
				} else {
					follow(uid,ivAdd,callback);
				}
			}
		});
	}

	/**
	 * 加关注
	 * @param uid
	 * @param imageView
	 */
	private static void follow(final String uid, final ImageView imageView, final  FollowCallback callback) {
		// The request is only built here. It runs once HttpUtil.addRequest queues it below, and
		// onRespose receives the parsed result.
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("forum/follow/add_follow"),
				HttpParams.follow(uid), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				L.e("follow "+parser.getString());
				// A code of "0" means success. The response's "message" field then decides the
				// icon: "3" gives the mutual icon and onResult(3), and any other value gives the
				// single-follow icon and onResult(1).
				if(TextUtils.equals(parser.getCode(),"0")){
					if(TextUtils.equals(parser.getJsonObject().optString("message"),"3")){
						imageView.setImageResource(R.drawable.icon_followed_each_daren);
						callback.onResult(3);
					}else {
						imageView.setImageResource(R.drawable.icon_followed_daren);
						callback.onResult(1);
					}
				}else{
					// On failure the image keeps its old state. The callback gets -1 and the
					// server's tips are shown as a toast.
					callback.onResult(-1);
					new ToastView(parser.getTips()).show();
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
	private static void cancelFollow(final String uid, final ImageView imageView, final  FollowCallback callback) {
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("forum/follow/remove_follow"),
				HttpParams.cancelfollow(uid), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				L.e("follow "+parser.getString());
				// A successful removal always goes back to the plus icon and reports 0, whatever
				// the earlier status was.
				if(TextUtils.equals(parser.getCode(),"0")){
					imageView.setImageResource(R.drawable.icon_add_daren);
					callback.onResult(0);
				}else{
					callback.onResult(-1);
					new ToastView(parser.getTips()).show();
				}
			}
		});
		HttpUtil.addRequest(request);
	}


	/**
	 * 设置等级标识
	 *
	 * @param verifyStatus 认证状态：3为已通过
	 */
	public static void setVerifyAdminLevel(String isExpert, String adminlevel, String verifyStatus, ImageView ivAuthenView) {
		// Expert status wins over verification. For example, isExpert "1" with verifyStatus "3"
		// still shows admin_new. TextUtils.equals is null-safe, so null inputs simply fail both
		// checks and the view is hidden.
		if (TextUtils.equals(isExpert, "1")) {
			ivAuthenView.setVisibility(View.VISIBLE);
			ivAuthenView.setImageResource(R.drawable.admin_new);
		}else if (TextUtils.equals(verifyStatus, "3")) {
			ivAuthenView.setImageResource(R.drawable.vertify_suc_icon);
			ivAuthenView.setVisibility(View.VISIBLE);
		}else {
			ivAuthenView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据url 跳转到不同界面
	 *
	 * @param view
	 * @param type_id 1--认证页面;2--分享邀请;3--图谱详情;4--列表页面(知识库类)
	 * @param message
	 * @param url
	 */
	public static void jumpCard(View view, final String type_id, final String message, final String url) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only type ids "1" to "4" act, and any other value makes the tap do nothing. The
				// url argument plays a different role per type: it is the share link for "2", the
				// "id" extra for "3" and the "url" extra for "4".
				if (TextUtils.equals(type_id, "1")) {
					Intent intent = new Intent(v.getContext(), UserInfoVerifyAct.class);
					v.getContext().startActivity(intent);
				} else if (TextUtils.equals(type_id, "2")) {
					new Share(v.getContext()).invateRegister(message,url);
				} else if (TextUtils.equals(type_id, "3")) {
					Intent intent = new Intent(v.getContext(), A0_tupuDetail.class);
					intent.putExtra("id", url);
					v.getContext().startActivity(intent);
				}else if (TextUtils.equals(type_id, "4")) {
					Intent webIntent = new Intent(v.getContext(), SubJectDetailActivity.class);
					webIntent.putExtra("url", url);
					v.getContext().startActivity(webIntent);
				}
			}
		});
	}
}
