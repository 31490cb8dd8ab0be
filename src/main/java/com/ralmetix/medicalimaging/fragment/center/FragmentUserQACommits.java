/*
 * Supplies its base class with the request for a user's Q&A and vote posts. It sends a JSON body
 * of the observer id and the inherited page number to forum/post/user_qv_list and parses it with
 * ParserAnswerVoteCommit. Each response is logged and handed to the inherited refreshData. The uid
 * comes from the fragment arguments. Pull-to-refresh is off, the first load starts in
 * onActivityCreated, and pullToRefreshData scrolls to the top and requests again.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.os.Bundle;

import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVoteCommit;
import com.ralmetix.medicalimaging.parse.ParserAnswerVoteCommit;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心--我的投票--投票回复没有pullto refresh
 */

public class FragmentUserQACommits extends BaseFragmentAnswersVoteCommit {

    private String uid;

    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments Bundle holding "key_id"; without one,
        // getArguments returns null and this line throws.
        uid = bundle.getString("key_id");
        type = bundle.getInt("key_type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 禁用刷新
        myPtrFrameLayout.setEnabled(false);
        // Progress is shown before the first request; refreshData in the base class is expected to
        // dismiss it.
        showProgress();
        requestData(false);
    }

    @Override
    protected MedicalRequest getRequest() {

        // If put throws, the error is only printed and the request is still sent with whatever
        // fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("observer_id", uid);
            // mPage is read when getRequest runs, so the base class must set the page before
            // building the request.
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new parser is made for each request and kept in the inherited field that refreshData
        // works with.
        parser = new ParserAnswerVoteCommit();
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/user_qv_list", HttpParams.getRequestJsonString("forum/post/user_qv_list", jsonObject), parser, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("问答投票回帖： " + parser.getString());
                refreshData(parser);
            }
        });
        return medicalRequest;
    }

    public void pullToRefreshData(){
        // Skipped until the list view exists, so early calls do nothing.
        if(mListView != null){
            mListView.setSelection(0);
            requestData(false);
        }
    }

}
