/*
 * Loads the current user's event feed (scope "my") one page at a time. Each CommunityDynamicParser
 * result is passed to the View together with the mode it was requested with.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter.presenter;

import com.ralmetix.medicalimaging.fragment.center.usercenter.UserCenterContractV3;
import com.ralmetix.medicalimaging.parse.CommunityDynamicParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

public class UserCenterDynamicPresenter implements UserCenterContractV3.MyDynamicPresenter {
    UserCenterContractV3.View mView;

    public UserCenterDynamicPresenter(UserCenterContractV3.View mView) {
        this.mView = mView;
    }

    @Override
    public void requestDynamicData(int mode, int mPage) {
        // Mode 0 always requests page 1, and any other mode requests mPage + 1. For example, mode
        // 1 with mPage 3 asks for page "4", sent as a string. The caller owns the page counter;
        // this presenter keeps none.
        int i = 0;
        if (mode == 0) {
            i = 1;
        } else {
            i = mPage + 1;
        }
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "usereventlog/get_user_event_list",
            HttpParams.getCommunityDynamicParams("" + i, "my"),
            new CommunityDynamicParser(),
            new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    mView.showDynamicData(parser, mode);
                }
            });
        HttpUtil.addRequest(medicalRequest);
    }
}
