/*
 * Supplies its base class with the request for a user's answer votes, sent to
 * forum/specialist_post/vote_option_by_user with the uid and type from the fragment arguments and
 * the inherited page number. Each response is logged and passed to the inherited refreshData.
 * Loading starts in lazyLoad, pull-to-refresh is turned off, and pullToRefreshData scrolls to the
 * top and requests again.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.os.Bundle;

import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;

/**
 * 个人中心--我的投票--投票回复没有pullto refresh
 */

public class FragmentUserAnswers extends BaseFragmentAnswersVote {

    private String uid;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments Bundle holding "key_id" and "key_type";
        // without one, getArguments returns null and this line throws.
        uid = bundle.getString("key_id");
        type = bundle.getInt("key_type");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
        // 禁用刷新
        myPtrFrameLayout.setEnabled(false);
    }

    @Override
    protected MedicalRequest getRequest() {
        // A new parser is made for each request and kept in the inherited field.
        parser = new AnswerVoteParser();
        // mPage is read when the request is built, so the page sent is whatever the base class set
        // before calling getRequest.
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/specialist_post/vote_option_by_user", HttpParams.getUserAnswerOrVoteParams(uid, type, String.valueOf(mPage)), parser, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("用户的问答： " + parser.getString());
                refreshData(parser);
            }
        });
        return medicalRequest;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        requestData(false);
        // Progress is shown after the request is queued; refreshData is expected to dismiss it.
        showProgress();
    }

    public void pullToRefreshData() {
        // Skipped until the list view exists, so calls made before the view is created do nothing.
        if (mListView != null) {
            mListView.setSelection(0);
            requestData(false);
        }
    }
}
