/*
 * Presenter for the user-center header. requestUserInfo fetches the current user's short profile,
 * and setOpenTrueName switches the true-name visibility on the server. Both pass the raw
 * BaseParser to the View.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter.presenter;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserCenterContractV3;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterHeaderPresenter implements UserCenterContractV3.HeaderPresenter {
    UserCenterContractV3.View mView;

    public UserCenterHeaderPresenter(UserCenterContractV3.View mView) {
        this.mView = mView;
    }

    @Override
    public void requestUserInfo(boolean isShowLoading) {
        // Progress is shown only when asked for, and nothing in this class dismisses it.
        if (isShowLoading) mView.showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("author_id", UserData.getUid(App.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the MedicalRequest calls, SimpleRequest takes the bare path without BASE_URL and
        // takes the JSONObject directly.
        SimpleRequest request = new SimpleRequest<>("user/short_userinfo",
            jsonObject,
            new BaseParser(),
            new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    mView.showHeaderData(parser);
                }
            });
        HttpUtil.addRequest(request);
    }

    @Override
    public void setOpenTrueName(final boolean isOpenTrueName) {
        // true selects user/show_truename and false selects user/hidden_truename. In both cases
        // null is passed to getRequestJsonString in place of a body.
        String s = "";
        if (isOpenTrueName) {
            s = "user/show_truename";
        } else {
            s = "user/hidden_truename";
        }
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + s,
            HttpParams.getRequestJsonString(s, null),
            new BaseParser(),
            new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // isOpenTrueName is final so the callback can report the requested value
                    // alongside the server reply.
                    mView.showOpenTrueName(parser,isOpenTrueName);
                }
            });
        HttpUtil.addRequest(medicalRequest);
    }
}
