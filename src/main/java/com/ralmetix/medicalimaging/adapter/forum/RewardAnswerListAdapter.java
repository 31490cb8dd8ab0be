/*
 * Shows forum threads that carry a reward as ListView rows, one recycled row per item. The
 * constructor keeps the caller's list by reference, `setList` appends pages to it and `clear`
 * empties it, so the adapter and its caller share one list that `getView` reads through `getItem`.
 * Each bind fills the avatar, name, hospital and thread name, participant count and subject, then
 * picks the reward label from the reward type and end time. Tapping the avatar opens the author's
 * user center once the login check passes.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要悬赏的回答话题
 */
public class RewardAnswerListAdapter extends BaseAdapter{
	
	private LayoutInflater layoutInflater;
	private List<ThreadListResponse> answersVoteResponseList = new ArrayList<ThreadListResponse>();
	private FragmentActivity mActivity;

	public RewardAnswerListAdapter(FragmentActivity mActivity, List<ThreadListResponse> answersResponseList){
		this.mActivity = mActivity;
		// The caller's list object itself is kept, so later `setList` and `clear` calls change the
		// caller's list as well.
		this.answersVoteResponseList = answersResponseList;
        layoutInflater = LayoutInflater.from(mActivity);
	}
	
	public void setList(List<ThreadListResponse> answersResponseList){
		// A null list on either side makes this do nothing; new items go after the existing ones,
		// so paging appends rather than replaces, and the caller still has to call
		// `notifyDataSetChanged`.
		if(this.answersVoteResponseList != null && answersResponseList != null){
			this.answersVoteResponseList.addAll(answersResponseList);
		}
	}
	
	public void clear(){
		if(this.answersVoteResponseList != null){
			this.answersVoteResponseList.clear();
		}
	}
	
	@Override
	public int getCount() {
		return answersVoteResponseList.size();
	}
	
	public List<ThreadListResponse> getData() {
		return answersVoteResponseList;
	}
	
	@Override
	public ThreadListResponse getItem(int position) {
		return answersVoteResponseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and given a holder; a recycled row reuses the holder kept in
		// its tag.
		if(convertView==null){
			convertView = layoutInflater.inflate(R.layout.item_answer_vote_recommend_feed, parent,false);
			ViewHolderAnswerVote holderAnswerVote = new ViewHolderAnswerVote(convertView);
			convertView.setTag(holderAnswerVote);
		}
		
		final ThreadListResponse feed = getItem(position);
		ViewHolderAnswerVote holderAnswerVote = (ViewHolderAnswerVote) convertView.getTag();
		
		// Both views are hidden on every bind so a recycled row starts from the same state;
		// `iv_vertify` is then passed to `setVerifyAdminLevel` below.
		holderAnswerVote.view_divider_top.setVisibility(View.GONE);
		holderAnswerVote.iv_vertify.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(feed.getHead_ico(), holderAnswerVote.iv_photo, AppUtils.avatorCircleOptions);
		holderAnswerVote.tv_name.setText(feed.getAuthor_name());
		holderAnswerVote.tv_hospital.setText(feed.getPractice_hospital() + " " + feed.getThread_name());
		// A new listener replaces the old one on each bind and captures this position's `feed`, so
		// a recycled avatar opens the current author.
		holderAnswerVote.iv_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserUtil.checkLogin(mActivity)){
					JumpUtil.startOtherUserCenterActivity(mActivity, feed.getAuthor_id()); // 点击跳到作者的个人主页
				}
			}
		});
		holderAnswerVote.iv_photo.setTag(feed);
		// Removes any drawables left on the name by an earlier item before `setMasterInfo` works
		// on the same view.
		holderAnswerVote.tv_name.setCompoundDrawables(null, null,null, null);
		UserBusinessUtils.setVerifyAdminLevel(feed.getIs_expert(), null, feed.getVerified_status(), holderAnswerVote.iv_vertify);
		UserBusinessUtils.setMasterInfo(holderAnswerVote.tv_name, feed.getAdmin_level());
		holderAnswerVote.tvTips.setText("参与话题人数");
		holderAnswerVote.tvCount.setText(feed.getComment_count());
		holderAnswerVote.tv_content.setText(feed.getSubject());
		
		String rewardType = feed.getReward_type();
		// A null, empty or "0" reward type hides the label; any other value shows it.
		if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
			holderAnswerVote.tv_reward.setVisibility(View.VISIBLE);
			// The end time is treated as seconds, and appending "000" turns it into milliseconds
			// to compare with the clock, e.g. "1234" becomes 1234000; a past end time shows the
			// ended text whatever the type.
			if(Long.parseLong(feed.getReward_endtime() + "000") < System.currentTimeMillis()) {
				holderAnswerVote.tv_reward.setText("悬赏已结束");
			}else {
				if (TextUtils.equals(rewardType, "1")) {
					holderAnswerVote.tv_reward.setText(String.format(mActivity.getResources().getString(R.string.str_reward_type_money), feed.getReward_amount()));
				} else if (TextUtils.equals(rewardType, "2")){
					holderAnswerVote.tv_reward.setText(String.format(mActivity.getResources().getString(R.string.str_reward_type_integral), feed.getReward_amount()));
				}
			}
		} else {
			holderAnswerVote.tv_reward.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	/**
	 * Static, so it keeps no link to the adapter; it is built once per inflated row and holds the
	 * row's child views.
	 */
	private static class ViewHolderAnswerVote {
		private View view_divider_top;
    	private ImageView iv_photo;
        private TextView tv_name;
        private TextView tv_hospital;
        private TextView tvTips;
        private TextView tvCount;
        private TextView tv_content;
        private ImageView iv_vertify;
        private TextView tv_reward;
        
        public ViewHolderAnswerVote(View view) {
        	iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        	tv_name = (TextView) view.findViewById(R.id.tv_name);
        	tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        	tv_content = (TextView) view.findViewById(R.id.tv_content_title);
        	tvTips = (TextView) view.findViewById(R.id.tv_tips);
        	tvCount = (TextView) view.findViewById(R.id.tv_count);
        	iv_vertify = (ImageView) view.findViewById(R.id.iv_vertify);
        	tv_reward = (TextView) view.findViewById(R.id.tv_reward);
        	view_divider_top = view.findViewById(R.id.view_divider_top);
		}
    }
}
