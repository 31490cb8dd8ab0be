/*
 * Defines the MVP contract for the user center: the Presenter side loads the profile, switches
 * real-name display, acts on the verification status and routes taps by id, while the View side
 * binds its widgets, renders results handed over as a BaseParser and shows or hides progress.
 */
package com.ralmetix.medicalimaging.fragment.center.user;

import android.content.Context;

import com.ralmetix.medicalimaging.mvp.BasePresenter;
import com.ralmetix.medicalimaging.mvp.BaseView;
import com.ralmetix.medicalimaging.request.BaseParser;

public interface UserCenterContractV4 {

    /**
     * 请求个人资料网络请求接口
     */
    interface Presenter extends BasePresenter {
        void requestUserInfo(boolean isNeedProgress);

        void setOpenTrueName(boolean isOpenTrueName);

        void setVerfyStatus(String verified_status);
        void switch2Others(int clickID);
    }

    /**
     * 个人中心view
     */
    interface View extends BaseView<Presenter> {

        void initTitleView();

        void initUi();

        void showHeaderData(BaseParser parser);

        void showOpenTrueName(BaseParser parser, boolean isOpenTrueName);

        void dismissProgress();

        void extraFresh();

        Context getContext();

        void showProgress();

    }
}
