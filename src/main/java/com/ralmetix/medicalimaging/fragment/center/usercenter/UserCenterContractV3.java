/*
 * Declares how the version 3 user center screen splits work between views and presenters. A view
 * exposes setup hooks and receives each raw BaseParser result through a show method. Three
 * presenter types start the requests: one for the header, one for the user's own content and one
 * for the dynamic feed.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.app.Activity;

import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.mvp.BasePresenter;
import com.ralmetix.medicalimaging.mvp.BaseView;
import com.ralmetix.medicalimaging.request.BaseParser;

/**
 * 用户个人中心页面v3版 合约类
 */
public interface UserCenterContractV3 {

    interface View extends BaseView<BasePresenter>{
        public void showProgress();
        public void dismissProgress();
        public void initUi();
        public void initTitleView();
        public void initViewPagerView();
        public void extraFresh();

        /**
         * Each show method is handed the parser itself, so the implementing view checks the code
         * and casts the result.
         */
        public void showHeaderData(BaseParser parser);
        public void showUserFavorite(BaseParser parser);
        public void showPostForum(BaseParser parser);
        public void showCommentsForum(BaseParser parser);
        public void showExpertForum(BaseParser parser);
        public void showDynamicData(BaseParser parser , int mode);
        /**
         * status passes the chosen real-name setting back with the response, matching the flag
         * given to setOpenTrueName.
         */
        public void showOpenTrueName(BaseParser parser,boolean status);
    }

    interface HeaderPresenter extends BasePresenter{
        public void requestUserInfo(boolean showTips);
        public void setOpenTrueName(boolean status);
    }

    interface MyContentPresenter extends BasePresenter{
        public void requestUserFavorite();
        public void requestPostForum(String filter);
        public void requestCommentsForum(String filter);
        public void requestExpertForum();
        /**
         * These take the calling Activity so that the presenter can start the next screen.
         */
        public void forwardToForumDetail(Activity activity, UserPostModel aUserComment);
        public void forwardToForumFavoriteDetail(Activity activity,UserPostModel mLoginUser);
    }

    interface MyDynamicPresenter extends BasePresenter{
        public void requestDynamicData(int requestPage, int mode);
    }
}
