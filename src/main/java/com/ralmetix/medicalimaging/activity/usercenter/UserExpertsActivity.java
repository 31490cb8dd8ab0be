/*
 * Lists the logged-in user's remote-consultation posts in a grid, paging by page number. Unlike
 * the other user lists shown, the request sends the logged-in user's id from UserData, not the uid
 * field. Responses pass through the inherited handleRespose. Afterwards the empty view is shown or
 * hidden according to the adapter's item count. getParseResponse is overridden to pull the list
 * out of the UserPostParser. A tap copies the post into a ThreadListResponse and opens a detail
 * screen chosen by post_type_extend.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.UserThreadAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;

import java.util.ArrayList;

/**
 * 我的专家帖
 * 
 */
public class UserExpertsActivity extends BaseThreadsActivity implements AdapterView.OnItemClickListener {
	private UserThreadAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is fixed and does not depend on whose profile opened the screen.
		mTitleView.setText("我的远程咨询帖");
		mAdapter = new UserThreadAdapter(UserExpertsActivity.this, mUserComments);
		addFooterView();
		hideFooterView();
		mGridView.setAdapter(mAdapter);
		refresh();
	}

	@Override
	protected void refresh() {
		requestData(0, 24);
	}

	@Override
	protected void requestMore() {
		requestData(1, 24);
	}

	@Override
	protected void handleRespose(BaseParser parser, int mode, int pageSise) {
		super.handleRespose(parser, mode, pageSise);
		// The empty view is set from the adapter count after the base handling: a refresh that
		// returns no posts shows it, and any load that leaves items in the adapter hides it.
		if (mAdapter == null || mAdapter.getCount() == 0) {
			showEmptyView();
		} else {
			hideEmptyView();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<UserPostModel> getParseResponse(BaseParser parser) {
		ArrayList<UserPostModel> list = null;
		try {
			list = ((UserPostParser) parser).getList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	// mode 0 refreshes from the first page, mode 1 loads the next page
	private void requestData(final int mode, final int pageSize) {
		// Drops a load-more for the page already in flight while isLoading is set; a refresh
		// always goes through and resets page to 1.
		if (!(mode == 1 && mCurrentPage == page && isLoading)) {
			if (mode == 0) {
				page = 1;
			}
			mCurrentPage = page;
			isLoading = true;
			// Sends the logged-in user's id from UserData together with the POST parser type.
			MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/specialist_post/specialist_post_by_user", HttpParams.getUserExpertsMore(UserData.getUid(UserExpertsActivity.this), page, pageSize), new UserPostParser(UserPostParser.POST_TYPE.POST), new ICallBack() {
				@Override
				public void onRespose(BaseParser parser) {
					handleRespose(parser, mode, pageSize);
				}
			});
			HttpUtil.addRequest(medicalRequest);
		}
	}

	@Override
	protected void bindAdapterData() {
		mAdapter.addAll(mUserComments);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (UserUtil.checkLogin(this)) {
			if (UserBusinessUtils.isVerifyedPost()) {
				// position indexes mUserComments directly, so the grid rows must match that list
				// one to one.
				UserPostModel aUserComment = mUserComments.get(position);
				  ThreadListResponse aThreadListResponse = new ThreadListResponse();
				  aThreadListResponse.setAddtime(aUserComment.getAddtime());
				  aThreadListResponse.setAspect_ratio(aUserComment.getAspect_ratio());
				  aThreadListResponse.setAuthor_id(aUserComment.getAuthor_id());
				  aThreadListResponse.setAuthor_name(aUserComment.getAuthor_name());
				  aThreadListResponse.setComment_count(aUserComment.getComment_count());
				  aThreadListResponse.setId(aUserComment.getId());
				
				aThreadListResponse.setMessage(aUserComment.getMessage());
				aThreadListResponse.setPost_imgs(aUserComment.getPost_imgs());
				aThreadListResponse.setPost_type(aUserComment.getPost_type());
				aThreadListResponse.setPost_type_extend(aUserComment.getPost_type_extend());
				String post_type = aUserComment.getPost_type_extend();
				
				Intent aIntent = new Intent();
				// A post_type_extend of "4" or "5" opens the vote detail screen; any other value
				// opens the forum detail screen.
				if(!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
					aIntent.setClass(this, AnswersVoteDetailActivity.class);
				}else {
					aIntent.setClass(this, ForumDetailActivity.class);
				}
				aIntent.putExtra("forum_item", aThreadListResponse);
				startActivity(aIntent);
			} else {
				JumpUtil.intentVerifyInfoFragment(this);
			}
		}
	}
}
