/*
 * Presenter for the user-center content tabs. Each request method builds a MedicalRequest against
 * a forum endpoint and parses the reply with a UserPostParser set to the matching post kind; its
 * callback then hands the parser to the View. The two forward methods first check post
 * verification. If it passes, they pick a detail activity from the post's extended type and pass a
 * ThreadListResponse copied from the clicked UserPostModel under the "forum_item" extra. The only
 * state is the View given to the constructor, and every callback writes to it.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserCenterContractV3;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterContentPresenter implements UserCenterContractV3.MyContentPresenter {
    /**
     * Receives every parsed response. It is set once by the constructor and called directly from
     * each callback.
     */
    UserCenterContractV3.View mView;

    public UserCenterContentPresenter(UserCenterContractV3.View mView) {
        this.mView = mView;
    }

    @Override
    public void requestUserFavorite() {
        // The body carries the current user's id from UserData, type "1" and a page size of 8. The
        // page size is sent as the string "8", not as a number.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserData.getUid(App.getContext()));
            jsonObject.put("type","1");
            jsonObject.put("page_size", "" + 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same path string is used twice: appended to BASE_URL as the URL, and passed with the
        // body to getRequestJsonString.
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/favorite/favorite_list",
            HttpParams.getRequestJsonString("forum/favorite/favorite_list", jsonObject),
            new UserPostParser(UserPostParser.POST_TYPE.FAV_POST),
            new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // This is the only callback in this class that dismisses progress; the other
                    // three requests leave the indicator untouched.
                    mView.dismissProgress();
                    mView.showUserFavorite(parser);
                }
            });
        HttpUtil.addRequest(medicalRequest);
    }

    @Override
    public void requestExpertForum() {
        // Like requestUserFavorite, the user id comes from UserData rather than a parameter. It
        // asks for page 1 with 8 items.
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/specialist_post/specialist_post_by_user",
            HttpParams.getUserExpertsMore(UserData.getUid(App.getContext()), 1, 8),
            new UserPostParser(UserPostParser.POST_TYPE.EXPERT_POST),
            new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    mView.showExpertForum(parser);
                }
            });
        HttpUtil.addRequest(medicalRequest);

    }

    @Override
    public void requestCommentsForum(String id) {
        // Lists reply posts for the given id. null is passed as the second argument to
        // getUserCommentsForum, the size is 8, and the parser is set to REPLY_POST.
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/comment_post_list",
            HttpParams.getUserCommentsForum(id, null, 8),
            new UserPostParser(UserPostParser.POST_TYPE.REPLY_POST),
            new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    mView.showCommentsForum(parser);
                }
            });
        HttpUtil.addRequest(medicalRequest);
    }

    @Override
    public void forwardToForumDetail(Activity mContext, UserPostModel aUserComment) {
        if (!UserBusinessUtils.isVerifyedPost()) {
            JumpUtil.intentVerifyInfoFragment(mContext);
        } else {
            String post_type = aUserComment.getPost_type_extend();
            Intent aIntent = new Intent();
            if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
                aIntent.setClass(mContext, AnswersVoteDetailActivity.class);
            } else aIntent.setClass(mContext, ForumDetailActivity.class);
            // Both target activities receive the post under the same "forum_item" key.
            aIntent.putExtra("forum_item", getThreadListResponse(aUserComment));
            mContext.startActivity(aIntent);
        }
    }

    @Override
    public void forwardToForumFavoriteDetail(Activity mContext, UserPostModel aUserFavorite) {
        if (!UserBusinessUtils.isVerifyedPost()) {
            JumpUtil.intentVerifyInfoFragment(mContext);
        } else {
            String post_type = aUserFavorite.getPost_type_extend();
            Intent aIntent = new Intent();
            if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
                aIntent.setClass(mContext, AnswersVoteDetailActivity.class);
            } else aIntent.setClass(mContext, ForumDetailActivity.class);
            aIntent.putExtra("forum_item", getThreadFavoriteListResponse(aUserFavorite));
            mContext.startActivity(aIntent);
        }
    }

    @Override
    public void requestPostForum(String id) {
        // Lists the posts for the given id, page 1 with 8 items, parsed as POST and delivered
        // through showPostForum.
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/my_post_list",
            HttpParams.getUserPostForum(id, 1, 8),
            new UserPostParser(UserPostParser.POST_TYPE.POST),
            new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    mView.showPostForum(parser);
                }
            });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * Copies nine fields from the model into a new ThreadListResponse; any other field stays at
     * its default. post_type is copied, while post_type_extend is used only to choose the
     * activity.
     */
    private ThreadListResponse getThreadListResponse(UserPostModel aUserComment) {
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
        return aThreadListResponse;
    }

    /**
     * Performs the same nine-field copy as getThreadListResponse.
     */
    private ThreadListResponse getThreadFavoriteListResponse(UserPostModel aUserFavorite) {
        ThreadListResponse aThreadListResponse = new ThreadListResponse();
        aThreadListResponse.setAddtime(aUserFavorite.getAddtime());
        aThreadListResponse.setAspect_ratio(aUserFavorite.getAspect_ratio());
        aThreadListResponse.setAuthor_id(aUserFavorite.getAuthor_id());
        aThreadListResponse.setAuthor_name(aUserFavorite.getAuthor_name());
        aThreadListResponse.setComment_count(aUserFavorite.getComment_count());
        aThreadListResponse.setId(aUserFavorite.getId());
        aThreadListResponse.setMessage(aUserFavorite.getMessage());
        aThreadListResponse.setPost_imgs(aUserFavorite.getPost_imgs());
        aThreadListResponse.setPost_type(aUserFavorite.getPost_type());
        return aThreadListResponse;
    }
}
