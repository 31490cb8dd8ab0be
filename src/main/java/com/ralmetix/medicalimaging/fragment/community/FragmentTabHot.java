/*
 * Hot tab of a paged list. getRequest builds a request for page mPage against the heat endpoint,
 * and the base class's refreshData handles each response. It marks itself user-visible once its
 * activity is created, fetches in lazyLoad only for a logged-in user, and sends analytics page
 * start and end events as it becomes visible and hidden.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;

public class FragmentTabHot extends BaseFragmentAnswersVote{

    public static FragmentTabHot newInstance() {
        FragmentTabHot subscribe = new FragmentTabHot();
        return subscribe;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the user-visible hint to true after activity creation, whether or not a pager has
        // made this tab the current page.
        setUserVisibleHint(true);
    }

    @Override
    protected MedicalRequest getRequest() {
        // The base getRequest runs first, then this method overwrites the shared parser and
        // medicalRequest fields.
        super.getRequest();
        parser = new AnswerVoteParser();
        // The page number is written into the URL as current_page and also given, as a string, to
        // the parameter builder.
        medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/question_vote/heat?from=hot&"+
                "current_page=" + mPage, HttpParams.getCommunityHotParams(String.valueOf(mPage)), parser,
                new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("QUESTION_VOTE_HEAT "+parser.getString());
                refreshData(parser);
            }
        }, isShouldCache);
        return medicalRequest;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // When no user is logged in, no progress indicator appears and no request is made.
        if (UserData.isLogged(App.getContext())) {
            showProgress();
            requestData(false);
        }

    }
    public void pullToRefreshData() {
        // Does nothing until the base class has created mListView. Otherwise it jumps the list to
        // the top and reloads.
        if (mListView != null){
            mListView.setSelection(0);
            requestData(false);
        }
    }
    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        UMUtil.onPageStart("hot_view");
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("hot_view");
    }
}
