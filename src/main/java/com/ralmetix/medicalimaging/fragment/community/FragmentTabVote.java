/*
 * Lists vote posts in a paged list, reloading it when a local broadcast arrives and on
 * pull-to-refresh. The parent class drives loading through the hooks here: getRequest builds the
 * request for the current mPage, lazyLoad starts the first fetch, and the visibility callbacks
 * pair the start and end of page tracking. The broadcast receiver is registered in
 * onActivityCreated and removed in onDestroyView.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;

public class FragmentTabVote extends BaseFragmentAnswersVote{


    public static FragmentTabVote newInstance(){
        FragmentTabVote fragment = new FragmentTabVote();
        return fragment;
    }
    public FragmentTabVote() {
    }






    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.medicallighter.vote");
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver,filter);
    }

    @Override
    protected MedicalRequest getRequest() {
        // The parent's return value is not used; parser and medicalRequest are replaced just below
        // with this fragment's own.
        super.getRequest();

        parser = new AnswerVoteParser();
        // The page number goes both into the query string and into the parameters from
        // getVotelistParams. The response is logged and then handed to refreshData, and
        // isShouldCache decides caching.
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL +"forum/post/get_post_list?from=vote&current_page=" + mPage, HttpParams.getVotelistParams(String.valueOf(mPage)), parser, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("getQAnswerParams "+parser.getString());
                refreshData(parser);
            }

        }, isShouldCache);
        return medicalRequest;
    }
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        requestData(false);
        showProgress();
    }
    public void pullToRefreshData(){
        // This does nothing until the list view exists. When it does exist, the list jumps to row
        // 0 before the reload starts.
        if(mListView!=null){
            mListView.setSelection(0);
            requestData(false);
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // No reload is started while the host activity is finishing.
            if(!getActivity().isFinishing()) {
                String action = intent.getAction();
                // Only the vote action is acted on, which matches the single action added to the
                // filter.
                if (TextUtils.equals(action, "com.medicallighter.vote")) {
                    requestData(false);
                }
            }
        }
    };

    @Override
    protected byte getPostType() {
        // Type code this list reports to the parent class.
        return 5;
    }


    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        // Page tracking under vote_view starts when the tab becomes visible and ends in
        // loadWhenInvisible, so both calls must keep the same name.
        UMUtil.onPageStart("vote_view");
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("vote_view");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(receiver!=null){
            // LocalBroadcastManager.getInstance gives one instance per application, so this
            // removes the receiver that was registered through App.getContext().
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }
}
