/*
 * Shows a user's posts in a grid, using the loading flow of BaseThreadsActivity. onCreate titles
 * the screen from the intent's "title" extra, binds an adapter over mUserComments and starts the
 * first refresh. bindAdapterData then appends each loaded batch to the adapter. A tap needs a
 * logged-in user who is verified to post, and unverified users are sent to verification. Otherwise
 * the tapped UserPostModel is copied into a ThreadListResponse and a detail screen is opened,
 * chosen by post_type_extend.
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
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;

public class UserThreadsActivity extends BaseThreadsActivity implements AdapterView.OnItemClickListener{

    private UserThreadAdapter mAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen title comes from the launching intent's "title" extra.
        mTitleView.setText(getIntent().getStringExtra("title"));
        mAdapter = new UserThreadAdapter(this, mUserComments);
        // The footer is added before the adapter is attached and starts out hidden.
        addFooterView();
        hideFooterView();
        mGridView.setAdapter(mAdapter);
        // Starts the first load; the loaded items reach the adapter through bindAdapterData.
        refresh();
    }


    @Override
    protected void setLoadSuccess() {

    }

    @Override
    protected void bindAdapterData() {
        // Appends the whole current mUserComments list to the adapter.
        mAdapter.addAll(mUserComments);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing happens here unless the login check passes.
        if (UserUtil.checkLogin(this)) {
            // Users who are not verified to post are sent to the verification screen instead of
            // the post.
            if (!UserBusinessUtils.isVerifyedPost()) {
                JumpUtil.intentVerifyInfoFragment(this);
            } else {
                UserPostModel aUserComment = (UserPostModel) parent
                        .getItemAtPosition(position);
                // A null item at the tapped position is skipped.
                if (aUserComment != null) {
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
                    // have_answer arrives as text and is parsed only when non-empty; a non-numeric
                    // value would throw NumberFormatException.
                    if (!TextUtils.isEmpty(aUserComment.getHave_answer())) {
                        aThreadListResponse.setHave_answer(Integer.parseInt(aUserComment.getHave_answer()));
                    }
                    aThreadListResponse.setPost_type(aUserComment.getPost_type());
                    aThreadListResponse.setPost_type_extend(aUserComment.getPost_type_extend());
                    String post_type = aUserComment.getPost_type_extend();
                    Intent aIntent = new Intent();
                    // Routing by post_type_extend: "4" or "5" opens the answer/vote detail. Empty
                    // or any other value, for example "3", opens the forum detail.
                    if (TextUtils.isEmpty(post_type)) {
                        aIntent.setClass(this, ForumDetailActivity.class);
                    } else if (TextUtils.equals(post_type, "4")
                            || TextUtils.equals(post_type, "5")) {
                        aIntent.setClass(this, AnswersVoteDetailActivity.class);
                    } else {
                        aIntent.setClass(this, ForumDetailActivity.class);
                    }
                    // Both detail screens receive the copied post under the "forum_item" extra.
                    aIntent.putExtra("forum_item", aThreadListResponse);
                    startActivity(aIntent);
                }
            }
        }
    }
}
