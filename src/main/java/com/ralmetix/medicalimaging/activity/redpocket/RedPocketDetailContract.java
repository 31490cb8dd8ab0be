/*
 * Pairs the red-pocket detail presenter, which starts and cancels the detail request, with its
 * view. The view supplies the wallet id, group id and conversation type, and takes progress,
 * header-data and layout updates.
 */
package com.ralmetix.medicalimaging.activity.redpocket;

import com.ralmetix.medicalimaging.bean.chat.RedPocketDetailModel;
import com.ralmetix.medicalimaging.mvp.BasePresenter;
import com.ralmetix.medicalimaging.mvp.BaseView;

import io.rong.imlib.model.Conversation;

public interface RedPocketDetailContract {

    interface Presenter extends BasePresenter {
        void requestRedPocketDetail();

        void cancleRequest();
    }

    interface View extends BaseView<Presenter> {
        void dismissProgress();

        void updateUILayout(int mPocketType, boolean isMaster, boolean expire);

        String getRedWalletID();
        String getGroupId();
        Conversation.ConversationType getConversationType();

        public void updateHeaderData(RedPocketDetailModel redPocketDetailModel);

        void showProgress();
    }


}
