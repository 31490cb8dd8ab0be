/*
 * Shows one user's brand posts in a grid, fetched from the brand_list_by_user endpoint with
 * page-number paging. The user is the one in the inherited uid field. onCreate sets the title,
 * binds a UserThreadAdapter to the inherited mUserComments list and calls refresh, which sends the
 * first request; requestMore asks for a following page. Each response goes to the inherited
 * handleRespose with the mode and page size of its request. A tap by a logged-in, verified user
 * copies the tapped post into a ThreadListResponse and opens one of two detail screens.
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
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;

/**
 * 品牌帖
 * 
 */
public class UserBrandsActivity extends BaseThreadsActivity implements AdapterView.OnItemClickListener {
	private UserThreadAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first title is used when the logged-in user's id equals uid, the second when the
		// list belongs to someone else.
		mTitleView.setText(UserData.getUid(this).equals(uid) ? "我的品牌帖" : "TA的品牌帖");
		mAdapter = new UserThreadAdapter(UserBrandsActivity.this, mUserComments);
		addFooterView();
		hideFooterView();
		mGridView.setAdapter(mAdapter);
		refresh();
	}

	// mode 0 refreshes from the first page, mode 1 loads the next page
	private void requestBrandsData(final int mode, final int pageSize) {
		// Drops a load-more for the page already in flight while isLoading is set, so repeated
		// scroll events send one request; a refresh (mode 0) always goes through and restarts at
		// page 1.
		if (!(mode == 1 && mCurrentPage == page && isLoading)) {
			if (mode == 0) {
				page = 1;
			}
			// mCurrentPage records the page being fetched, which is the value the guard above
			// compares with page.
			mCurrentPage = page;
			isLoading = true;
			L.e("requestPostForum " + page);
			MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/specialist_post/brand_list_by_user", HttpParams.getUserBrandsPostForum(uid, page, pageSize), new UserPostParser(UserPostParser.POST_TYPE.BRAND_POST), new ICallBack() {
				@Override
				public void onRespose(BaseParser parser) {
					// mode and pageSize are captured as finals so the inherited handler receives
					// the same values this request was made with.
					handleRespose(parser, mode, pageSize);
				}
			});
			HttpUtil.addRequest(medicalRequest);
		}
	}

	/**
	 * Left empty: this list pages by page number, so there is no time cursor to record after a
	 * load.
	 */
	@Override
	protected void setLoadSuccess() {
	}

	@Override
	protected void refresh() {
		requestBrandsData(0, 24);
	}

	@Override
	protected void requestMore() {
		requestBrandsData(1, 24);
	}

	@Override
	protected void bindAdapterData() {
		// Hands the whole shared mUserComments list to the adapter, not only the newest page.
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
				aThreadListResponse.setFavorite_count(aUserComment.getFavorite_count());
				aThreadListResponse.setFavorite_status(aUserComment.getFavorite_status());
				// have_answer arrives as a string and is parsed to an int only when it is
				// non-empty; a null or empty value leaves the field unset.
				if (!TextUtils.isEmpty(aUserComment.getHave_answer())) {
					aThreadListResponse.setHave_answer(Integer.parseInt(aUserComment.getHave_answer()));
				}
				aThreadListResponse.setPost_type(aUserComment.getPost_type());
				aThreadListResponse.setPost_type_extend(aUserComment.getPost_type_extend());
				String post_type = aUserComment.getPost_type_extend();
				
				Intent aIntent = new Intent();
				// A post_type_extend of "4" or "5" opens AnswersVoteDetailActivity; any other
				// value, including null or empty, opens ForumDetailActivity. For example, "4" goes
				// to the vote detail screen and "1" to the forum detail screen.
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
