package com.ralmetix.medicalimaging.inter;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.bean.forum.VotesBean;

/**
 * Actions for the text answer screen: attaching a picked topic to the given views, and sending a
 * post or a vote from the given activity.
 */
public interface TextAnswerInter {

	/**
	 * 跳转话题 ，添加结点，
	 * @param data
	 * @param tvPinde
	 * @param imgView
	 */
	public void onActivityResultForTag(Intent data, TextView tvPinde,
                                       ImageView imgView);

	/**
	 * 发消息
	 * @param postsBean
	 * @param activity
	 */
	public void post(PostsBean postsBean, Activity activity);

	/**
	 * 发投票
	 * @param votesBean
	 * @param activity
	 */
	public void postVote(VotesBean votesBean, Activity activity);

}
