/*
 * Builds a JSON request for one red packet's detail from the logged-in user, the packet id and the
 * conversation the view supplies, sends it through HttpUtil and pushes the parsed result back into
 * the view. The view gives every input and receives the progress, header and layout updates. The
 * last SimpleRequest is kept so cancleRequest can stop it.
 */
package com.ralmetix.medicalimaging.activity.redpocket.presenter;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.activity.redpocket.RedPocketDetailContract;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.chat.RedPocketDetailModel;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseRedPocketDetail;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imlib.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPocketDetailPresenter implements RedPocketDetailContract.Presenter {
    RedPocketDetailContract.View mView;
    SimpleRequest request;

    public RedPocketDetailPresenter(RedPocketDetailContract.View view) {
        this.mView = view;
    }

    @Override
    public void requestRedPocketDetail() {
        mView.showProgress();

        JSONObject param = new JSONObject();
        try {
            param.put("uid", UserData.getUid(App.getContext()));
            param.put("rpid", mView.getRedWalletID());
            // A group conversation sends the view's group id and a private one sends "0"; any
            // other conversation type sends no gid at all.
            Conversation.ConversationType type = mView.getConversationType();
            if (type == Conversation.ConversationType.GROUP) {
                param.put("gid", mView.getGroupId());
            } else if (type == Conversation.ConversationType.PRIVATE) {
                param.put("gid", "0");
            }
        } catch (JSONException e) {
            // A JSONException is only printed, so the request below is still sent with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }
        request = new SimpleRequest("forum/wallet/getRedPacketDetail", param, new ParseRedPocketDetail(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")){
                    RedPocketDetailModel model = ((ParseRedPocketDetail) parser).getRedPocketDetailBean();
                    mView.updateHeaderData(model);
                    // The third argument is true only when getIs_expire() returns 0, so any other
                    // value counts as expired.
                    mView.updateUILayout(model.getRptype(),
                            model.isMaster(), model.getIs_expire() == 0);
                } else {
                    new ToastView(parser.getTips()).show();
                }
                // Runs after both the success and the error branch, so the progress shown at the
                // start is dismissed either way.
                mView.dismissProgress();
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void cancleRequest() {
        if (request != null) {
            request.cancel();
        }
    }
}
