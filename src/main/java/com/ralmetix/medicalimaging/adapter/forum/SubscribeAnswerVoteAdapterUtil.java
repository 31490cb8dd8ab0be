/*
 * Builds the per-post action menu for a forum list and runs the network actions it triggers:
 * deleting, shielding, reporting, marking as digest, rewarding and voting. report() picks one of
 * three popup layouts by comparing the post author with the logged-in user and by the user's admin
 * level. Each menu choice either opens a confirmation dialog, starts another screen, or queues a
 * MedicalRequest through HttpUtil. Results go back to the list either as a local
 * "delete_forum_refresh" broadcast carrying the row position and post id, or by changing the
 * ThreadListResponse in place. The optional progress listener is shared by deletePost() and
 * vote(), which show it before queueing and dismiss it in the callback.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ReportForumActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.parse.VotedParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.ReportPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeAnswerVoteAdapterUtil {

	/**
	 * Optional; stays null unless setShowProgressListener() is called, in which case
	 * showProgress() and dismiss() do nothing.
	 */
	private ShowProgressListener progressListener;
	
	public void setShowProgressListener(ShowProgressListener listener){
		this.progressListener = listener;
	}
	
	
	/**
	 * 删除帖子
	 * @param itemResponse
	 * @param position
	 * @param adapter
	 */
	public void deletePost(final ThreadListResponse itemResponse,final int position, final SubScribeAnswersVoteListAdapter adapter) {
		// The indicator is dismissed as the first step of the callback, before the response code
		// is checked, so it closes whether the delete succeeded or not.
		showProgress();
		MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "forum/post/del_post",HttpParams.deletePost(itemResponse.getId()),	
				new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						dismiss();
						if (TextUtils.equals(parser.getCode(), "0")) {
							new ToastView("成功删除该帖").showCenter();
							// Other screens learn of the removal through this local broadcast;
							// both the list position and the post id are sent so a receiver can
							// find the row either way.
							Intent intent = new Intent(new Intent("delete_forum_refresh"));
							intent.putExtra("pos", position);//用哪个判断要删走那条
							intent.putExtra("post_id", itemResponse.getId());
							LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
						}else{
							// On a non-"0" code, the server's tip text is shown and no broadcast
							// is sent, so the row stays in the list.
							new ToastView(parser.getTips()).showCenter();
						}
					}});

		HttpUtil.addRequest(request) ;
		
	}
	
	
	/**
	 * The menu depends on the viewer. The post's author gets delete, recommend and reward-post. A
	 * moderator (admin level > 0) gets report, shield, recommend, moderator reward and, above
	 * level 3, reward-post. Anyone else gets report, shield and moderator reward. Author identity
	 * is decided by string equality of author_id and the stored uid.
	 */
	public void report(SubScribeAnswersVoteListAdapter adapter,final Activity activity, final ThreadListResponse itemResponse, 
			final int position, View parentView) {
		// 点击举报弹框
		if (itemResponse.getAuthor_id().equals(UserData.getUid(App.getContext()))) {
			// Author branch: the popup's main action is DELETE, and the row index is the list
			// position so callbacks can refer back to it.
			ReportPopupWindow deletePopupWindow = new ReportPopupWindow(activity,parentView)
			// 确定
			.setmSureClickListener(
					new ReportPopupWindow.SureClickListener() {
						@Override
						public void onSureClick(ReportPopupWindow.ActionType actionType, int index) {
							switch (actionType) {
							case DELETE:// 删帖
								// In this dialog, the button labelled "确定" is registered as the
								// negative button, and only that one calls deletePost(); "取消" only
								// closes the dialog.
								new AlertDialog.Builder(activity)
										.setMessage("确定删除当前帖子吗?")
										.setPositiveButton("取消", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												deletePost(itemResponse, position,adapter);

											}
										}).show();
								break;
							case OTHER:// 屏蔽
								// Shielding is confirmed inside DialogUtil; once its callback
								// fires, the same refresh broadcast as a delete removes the row
								// locally.
								DialogUtil.creatHateDialog(activity, itemResponse.getId(), new DialogUtil.HateCallBack() {
											@Override
											public void response() {
												Intent intent = new Intent(new Intent("delete_forum_refresh"));
												intent.putExtra("pos", position);//用哪个判断要删走那条
												intent.putExtra("post_id", itemResponse.getId());
												LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
											}
								});
								break;
							case RECOMMEND:
								// 推荐到精品
								recommentPost(activity,itemResponse);
								break;
							case REWARD_POST:// 打赏
								// The reward screen receives only the post id and row position
								// through the IntentReward builder.
								IntentReward.Builder builder = new IntentReward.Builder();
								builder.postId(itemResponse.getId()).postion(position);
								JumpUtil.intentRewardPostFragment(activity,builder.build());
								break;
							default:
								break;
							}
						}
					}).setmType(ReportPopupWindow.ActionType.DELETE)
					.setmIndex(position);
			deletePopupWindow.setSureText("删除该帖")
					.setSureTextColor(activity.getResources()
							.getColor(R.color.color_text_dark_black));
			deletePopupWindow.setCancleText("取消").setCancleTextColor(
					activity.getResources().getColor(R.color.color_text_red));
			// The author is not offered the shield row in this layout.
			deletePopupWindow.setOtherGone();// 隐藏其他
			// 添加推荐按钮
			addRecommandStatus(activity, itemResponse, deletePopupWindow);
			// 打赏相关状态
			if(UserBusinessUtils.isRewardAvailable(itemResponse)){
				// The author sees reward-post whenever UserBusinessUtils allows it; moderators
				// below need level > 3 as well.
				deletePopupWindow.setRewardPostVisiable();
			}else{
				deletePopupWindow.setRewardPostGone();
			}
			deletePopupWindow.show();

		} else {
			// 判断其他人的权限， 如果是版主，可以进行推荐精品的操作
			String adimnLevel = UserData.getUserInfoDetail(App.getContext()).getAdmin_level();
			// Declared outside the two branches because the shared moderator-reward setup after
			// them configures whichever popup was built.
			ReportPopupWindow popupWindow = null;
			// 版主以上
			if (!TextUtils.isEmpty(adimnLevel) && Integer.valueOf(adimnLevel) > 0) {
				// Because isEmpty() is checked first, a null or empty admin level is never parsed
				// and the user is treated as ordinary. Any non-empty level must be an integer
				// string here.
				popupWindow = new ReportPopupWindow(activity,parentView)
				// 确定 click listener
						.setmSureClickListener(
								new ReportPopupWindow.SureClickListener() {
									@Override
									public void onSureClick(ReportPopupWindow.ActionType actionType, int index) {
										switch (actionType) {
										case OTHER:// 屏蔽
											DialogUtil.creatHateDialog(activity, itemResponse.getId(), new DialogUtil.HateCallBack() {
																@Override
																public void response() {
																	Intent intent = new Intent(new Intent("delete_forum_refresh"));
																	intent.putExtra("pos", position);//用哪个判断要删走那条
																	intent.putExtra("post_id", itemResponse.getId());
																	LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
																}
													});
											break;
										case REPORT:// 跳转举报
												// The report screen gets the post id and list
												// position under the keys "postId" and "position".
												Intent aIntent = new Intent(activity, ReportForumActivity.class);
												aIntent.putExtra("postId", itemResponse.getId());
												aIntent.putExtra("position", position);
												activity.startActivity(aIntent);
											break;
										case REWARD_JF: // 版主打赏
											rewardJfJump(itemResponse,position,activity);
											break;
										case REWARD_POST:// 打赏
											IntentReward.Builder builder = new IntentReward.Builder();
											builder.postId(itemResponse.getId()).postion(position);
											JumpUtil.intentRewardPostFragment(activity,builder.build());
											break;
										case RECOMMEND:// 添加精品
											recommentPost(activity,itemResponse);
											break;
										default:
											break;
										}
									}
								})
										// 显示类型及位置
										.setmType(ReportPopupWindow.ActionType.REPORT).setmIndex(position);
				// 确定
				popupWindow.setSureText(
						activity.getResources().getString(R.string.report))
						.setSureTextColor(activity.getResources().getColor(R.color.color_text_dark_black));
				// 添加推荐按钮
				addRecommandStatus(activity, itemResponse, popupWindow);
								
				// 屏蔽
				popupWindow.setOtherText(activity.getResources().getString(R.string.shield_text)).setmIndex(position);
				// Unlike the author layout, moderators get the shield option.
				popupWindow.setOtherVisiable();
				// 取消
				popupWindow.setCancleText(activity.getResources().getString(R.string.cancle))
					.setCancleTextColor(activity.getResources().getColor(R.color.color_text_red));
				// 设置打赏
				if(UserBusinessUtils.isRewardAvailable(itemResponse) && Integer.valueOf(adimnLevel)	> 3){
					popupWindow.setRewardPostVisiable();
				}else{
					popupWindow.setRewardPostGone();
				}
				// The moderator popup is shown here, and show() is called again at the end of the
				// method after the moderator-reward row is set.
				popupWindow.show();

			} else {// 作为一个普通的用户，跳转到举报界面即可
				// Ordinary users have no RECOMMEND or REWARD_POST case, so those actions do
				// nothing even if their rows were visible.
				popupWindow = new ReportPopupWindow(activity,parentView)
				// 确定 click listener
						.setmSureClickListener(
								new ReportPopupWindow.SureClickListener() {
									@Override
									public void onSureClick(ReportPopupWindow.ActionType actionType, int index) {
										switch (actionType) {
										case OTHER:// 屏蔽
											DialogUtil.creatHateDialog(activity, itemResponse.getId(), new DialogUtil.HateCallBack() {
																@Override
																public void response() {
																	Intent intent = new Intent(new Intent("delete_forum_refresh"));
																	intent.putExtra("pos", position);//用哪个判断要删走那条
																	intent.putExtra("post_id", itemResponse.getId());
																	LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
																}
													});
											break;
										case REPORT:// 跳转举报
												Intent aIntent = new Intent(activity, ReportForumActivity.class);
												aIntent.putExtra("postId", itemResponse.getId());
												aIntent.putExtra("position", position);
												activity.startActivity(aIntent);
											break;
										case REWARD_JF: // 版主打赏
											rewardJfJump(itemResponse,position,activity);
											break;
										default:
											break;
										}
									}
								})
										
										// 显示类型及位置
										.setmType(ReportPopupWindow.ActionType.REPORT).setmIndex(position);
				// 确定
				popupWindow.setSureText(
						activity.getResources().getString(R.string.report))
						.setSureTextColor(activity.getResources().getColor(R.color.color_text_dark_black));
				// 普通用户没有推荐到精品
				popupWindow.setAddGone();
				// Hidden here, but the shared code after this branch may make it visible again
				// based on moderator_reward.
				popupWindow.setRewardJFGone();
				// 屏蔽
				popupWindow.setOtherText(
						activity.getResources().getString(R.string.shield_text)).setmIndex(position);
				popupWindow.setOtherVisiable();
				// 取消
				popupWindow.setCancleText(
						activity.getResources().getString(R.string.cancle)).setCancleTextColor(activity.getResources().getColor(R.color.color_text_red));
			}
			
			// Any non-zero moderator_reward shows the reward row. rewardJfJump() then tells 1
			// (reward allowed) apart from 2 (already rewarded).
			int isReward = itemResponse.getModerator_reward();
			if(isReward !=0){
				popupWindow.setRewardJFText(App.getContext().getString(R.string.reward_jf));
				popupWindow.setRewardJFVisiable();
			}else{
				popupWindow.setRewardJFGone();
			}
			// For ordinary users this is the only show() call, made after all rows have been set
			// up.
			popupWindow.show();
		}
	}


	/**
	 * 版主专属打赏点击跳转
	 */
	private void rewardJfJump(ThreadListResponse itemResponse, int position, Activity activity) {
		// Values other than 1 and 2 fall through both branches, so the click does nothing.
		int isReward = itemResponse.getModerator_reward();
		if (isReward == 1) {
			// The builder is given receipt type 1 and sub-position -1, together with the author's
			// profile fields, the thread name, the post id and the row position.
			IntentReward intentReward = getIntentParams(itemResponse.getAuthor_id(),itemResponse.getAdmin_level(),itemResponse.getAuthor_name(),itemResponse.getHead_icon(),itemResponse.getIs_expert(),itemResponse.getPractice_hospital(),itemResponse.getVerified_status(),itemResponse.getThread_name(),1, itemResponse.getId(), position, -1);
			PostsUtils.rewardJF4others(activity, intentReward,1);
		}else if(isReward == 2){
			// Value 2 means this content was already rewarded, so only a notice is shown.
			new ToastView("您已打赏过该内容").show();
		}
	}
	
	
	/**
	 * 设置推荐到精品按钮的显示状态
	 * @param activity
	 * @param itemResponse
	 * @param deletePopupWindow
	 */
	private void addRecommandStatus(Activity activity, ThreadListResponse itemResponse, ReportPopupWindow deletePopupWindow) {
		// The recommend row is shown only for posts whose post_type_extend is "4" and only to
		// users with admin level > 0. For any other post or user it is hidden.
		String adimnLevel = UserData.getUserInfoDetail(App.getContext()).getAdmin_level();
		if (TextUtils.equals(itemResponse.getPost_type_extend(), "4") && !TextUtils.isEmpty(adimnLevel) && Integer.valueOf(adimnLevel) > 0 ) {
			// 设置成精品
			String recommandTitle = "";
			// The label toggles on digest: "1" offers cancelling the digest, and any other value
			// (including null) offers recommending.
			if("1".equals(itemResponse.getDigest())){
				recommandTitle = activity.getResources().getString(R.string.cancel_recommand);
			}else{
				recommandTitle = activity.getResources().getString(R.string.recommand);
			}
			deletePopupWindow.setAddText(recommandTitle);
			deletePopupWindow.setAddVisiable();
		}else{
			deletePopupWindow.setAddGone();
		}
	} 
	
	
	/**
	 * Copies each argument into an IntentReward.Builder unchanged and returns the built object;
	 * position and subPosition locate the row and sub-item the reward refers to.
	 */
	public IntentReward getIntentParams(String authorId,String adminLevel,String authorName,String headIcon,String isExpert,String hospital,String verifyStatus,String threadName,int receiptType, String receiptId,int position,int subPosition){
		IntentReward.Builder intentReward = new IntentReward.Builder();
		intentReward.adminLevel(adminLevel);
		intentReward.authorName(authorName);
		intentReward.headIcon(headIcon);
		intentReward.isExpert(isExpert);
		intentReward.practiceHospital(hospital);
		intentReward.verifiedStatus(verifyStatus);
		intentReward.threadName(threadName);
		intentReward.receiptType(receiptType);
		intentReward.receipt(receiptId);
		intentReward.postion(position);
		intentReward.subPositon(subPosition);
		intentReward.authorId(authorId);
		return intentReward.build();
	}
	
	
	/**
	 * 添加到精品或取消精品
	 * @param activity
	 * @param itemResponse
	 */
	public void recommentPost(final Activity activity, final ThreadListResponse itemResponse) {
		String title = "";
		// The dialog text is chosen from the digest flag when the dialog is built; the request
		// choice below reads the flag again when the button is pressed.
		if("1".equals(itemResponse.getDigest())){
			title = "确定将帖子取消精品？";
		}else{
			title = "确定将帖子推荐成精品？";
		}
		
		new AlertDialog.Builder(activity).setMessage(title)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						JSONObject jsonObject = new JSONObject();
						try {
							// On a JSONException the stack trace is printed and the request is
							// still sent with whatever the object holds.
							jsonObject.put("post_id",itemResponse.getId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						//  发送请求
						MedicalRequest medicalRequest = null;
						// A digest of "1" sends cancel_digest; any other value sends add_digest.
						// The endpoint path is passed both in the URL and to getRequestJsonString.
						if("1".equals(itemResponse.getDigest())){ //取消推荐到精品
							medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/digest/cancel_digest",
									HttpParams.getRequestJsonString("forum/digest/cancel_digest",jsonObject),new BaseParser(), new ICallBack() {
											@Override
											public void onRespose(BaseParser parser) {
												if("0".equals(parser.getCode())){
													// Only on code "0" is the local flag flipped, so the
													// next menu opening shows the opposite label. The
													// tip toast appears on every response.
													itemResponse.setDigest("0");
												}
												new ToastView(parser.getTips()).showCenter();
											}});
						}else{ //推荐到精品
							medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/digest/add_digest",
									HttpParams.getRequestJsonString("forum/digest/add_digest",jsonObject),new BaseParser(), new ICallBack() {
								@Override
								public void onRespose(BaseParser parser) {
									if("0".equals(parser.getCode())){
										itemResponse.setDigest("1");
									}
									new ToastView(parser.getTips()).showCenter();
								}});
						}
						
						// No progress indicator is used for digest requests, and the dialog closes
						// as soon as the request is queued.
						HttpUtil.addRequest(medicalRequest);
						dialog.dismiss();
					}
				}).show();
	}


	
	public void vote(final SubScribeAnswersVoteListAdapter.ViewHolder viewHolder,final SubScribeAnswersVoteListAdapter adapter,final ThreadListResponse itemResponse,final String voteId,final int position) {
		// The body carries the chosen option id and the post id; voteId is also stored on the item
		// after success.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("option_id", voteId);
			jsonObject.put("post_id", itemResponse.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		showProgress();

		MedicalRequest request = new MedicalRequest<VotedParser>(ConstantsNew.BASE_URL + "forum/post/vote",
				HttpParams.getRequestJsonString("forum/post/vote",jsonObject),
				new VotedParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser baseParser) {
						dismiss();
						if(TextUtils.equals(baseParser.getCode(), "0") ){
							// The cast assumes the callback receives the VotedParser passed into
							// this request.
							VotedParser parser = (VotedParser) baseParser;
							ThreadListResponse response = parser.getResponse();
							
							// On success, the item records the chosen option and takes the total
							// count and option list from the server response, not from local
							// counting, and the list is redrawn to show them.
							itemResponse.setClickId(voteId);
							itemResponse.setTotal_count(response.getTotal_count());
							itemResponse.setVoteOptionList(response.getVoteOptionList());
							adapter.notifyDataSetChanged();
						
						}else{
							// On failure the item is left unchanged and the server tip is shown,
							// using the adapter's context.
							new ToastView(adapter.getContext(), baseParser.getTips()).showCenter();
						}
					}
				});

		HttpUtil.addRequest(request);
	}
	
	/**
	 * Paired with dismiss(); both check the listener for null, so the progress UI is optional.
	 */
	public void showProgress(){
		if(progressListener != null){
			progressListener.showProgressBar();
		}
	}
	
	public void dismiss(){
		if(progressListener != null){
			progressListener.dismissProgess();
		}
	}
	
	
	
}
