/*
 * Lists the posts a user, given by uid, has replied to, and pages by a time cursor instead of a
 * page number. Each request sends comment_addtime. After a successful load, setLoadSuccess sets it
 * to the comment_addtime of the last item in mUserComments, and refresh clears it to start again
 * from the beginning. Responses go through the inherited handleRespose, after which this class
 * clears isLoading and hides the footer once isLastPage is set. A tap copies the post from the
 * adapter into a ThreadListResponse and opens a detail screen chosen by post_type_extend.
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
 * 我的回复帖
 * 
 */
public class UserCommentsActivity extends BaseThreadsActivity implements AdapterView.OnItemClickListener {
	private UserThreadAdapter mAdapter;
	/**
	 * comment_addtime is the cursor for the next request; current_addtime holds the cursor of the
	 * load-more in flight.
	 */
	private String comment_addtime, current_addtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title comes from the launching intent's "title" extra.
		mTitleView.setText(getIntent().getStringExtra("title"));
		mAdapter = new UserThreadAdapter(UserCommentsActivity.this, mUserComments);
		addFooterView();
		hideFooterView();
		mGridView.setAdapter(mAdapter);
		refresh();
	}

	@Override
	protected void refresh() {
		requestCommentsForum(0, 24);
	}

	@Override
	protected void requestMore() {
		requestCommentsForum(1, 24);
	}

	@Override
	protected void bindAdapterData() {
		mAdapter.addAll(mUserComments);
	}

	// mode 0 refreshes from the start, mode 1 pages on from the last comment time
	private void requestCommentsForum(final int mode, final int pagSize) {
		if (mode == 0) {
			// A refresh sends a null cursor and neither checks nor sets isLoading, so it goes out
			// even while a load-more is pending.
			comment_addtime = null;
		} else {
			// Drops a load-more whose cursor matches the one in flight. For example, two scroll
			// events before the first response both see cursor T, and only the first sends a
			// request.
			if (isLoading && TextUtils.equals(current_addtime, comment_addtime)) {
				return;
			}
			L.e("requestCommentsForum " + comment_addtime);
			current_addtime = comment_addtime;
			isLoading = true;
		}
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/comment_post_list", HttpParams.getUserCommentsForum(uid, comment_addtime, pagSize), new UserPostParser(UserPostParser.POST_TYPE.REPLY_POST), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				handleRespose(parser, mode, pagSize);
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}
	
	@Override
	protected void handleRespose(BaseParser parser, int mode, int pageSise) {
		super.handleRespose(parser, mode, pageSise);
		// Clearing isLoading here reopens the load-more guard in requestCommentsForum once the
		// base handling has finished.
		isLoading = false;
		if (isLastPage) {
			hideFooterView();
		}
	}

	@Override
	protected void setLoadSuccess() {
		// With no items the cursor goes back to null, so the next request starts from the
		// beginning.
		if(mUserComments == null || mUserComments.size() == 0) {
			comment_addtime = null;
			return;
		}
		// The last item's comment_addtime becomes the cursor sent with the next load-more.
		String currnent_comment_addtime = mUserComments.get(mUserComments.size() - 1).getComment_addtime();
		comment_addtime = currnent_comment_addtime;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (UserUtil.checkLogin(this)) {
			if (UserBusinessUtils.isVerifyedPost()) {
				// Positions at or past the adapter's count are ignored. The item is read from the
				// adapter rather than from mUserComments.
				if (position < mAdapter.getCount()) {
					UserPostModel aUserComment = mAdapter.getItem(position);
					  ThreadListResponse aThreadListResponse = new ThreadListResponse();
					  aThreadListResponse.setAddtime(aUserComment.getAddtime());
					  aThreadListResponse.setAspect_ratio(aUserComment.getAspect_ratio());
					  aThreadListResponse.setAuthor_id(aUserComment.getAuthor_id());
					  aThreadListResponse.setAuthor_name(aUserComment.getAuthor_name());
					  aThreadListResponse.setComment_count(aUserComment.getComment_count());
					  aThreadListResponse.setId(aUserComment.getId());
					
					aThreadListResponse.setMessage(aUserComment.getMessage());
					aThreadListResponse.setPost_imgs(aUserComment.getPost_imgs());
					aThreadListResponse.setPost_type_extend(aUserComment.getPost_type_extend());
					String post_type = aUserComment.getPost_type_extend();
					
					Intent aIntent = new Intent();
					// A post_type_extend of "4" or "5" opens the vote detail screen; any other
					// value, including null or empty, opens the forum detail screen.
					if(!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
						aIntent.setClass(this,AnswersVoteDetailActivity.class);
					}else {
						aIntent.setClass(this,ForumDetailActivity.class);
					}
					aIntent.putExtra("forum_item", aThreadListResponse);
					startActivity(aIntent);
				}
			} else {
				JumpUtil.intentVerifyInfoFragment(this);
			}
		}
	}
}
