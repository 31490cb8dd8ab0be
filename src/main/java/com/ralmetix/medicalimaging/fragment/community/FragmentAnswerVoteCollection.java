/*
 * Shows one list page of vote threads for a single type id, which newInstance stores in the
 * arguments and onCreate reads into typeId. getRequest builds the paged request from typeId, and
 * lazyLoad sends it and shows progress. While the view exists, a local broadcast with the vote
 * action triggers a reload.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

import java.util.ArrayList;

public class FragmentAnswerVoteCollection extends BaseFragmentAnswersVote {
    private String typeId;
    private ArrayList<ThreadListResponse> mThreadListResponses;

    /**
     * Instances must be made here, because onCreate reads the "key_id" argument and would fail if
     * no arguments were set.
     */
    public static FragmentAnswerVoteCollection newInstance(String type) {
        final FragmentAnswerVoteCollection subscribe = new FragmentAnswerVoteCollection();
        Bundle bundle = new Bundle();
        bundle.putString("key_id", type);
        subscribe.setArguments(bundle);
        return subscribe;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeId = getArguments().getString("key_id");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.medicallighter.vote");
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
        // "0" and "527" are the ids given to the first page of FragmentAnswerVote and of
        // FragmentAnswerVoteMore, so only those opening pages mark themselves visible here.
        if (TextUtils.equals(typeId, "0") || TextUtils.equals(typeId, "527")) {
            setUserVisibleHint(true);
        }
    }

    @Override
    protected MedicalRequest getRequest() {
        super.getRequest();
        parser = new AnswerVoteParser();
        // The URL carries typeId as top_id plus the current page. For example, typeId "517,519" on
        // page 1 gives BASE_URL followed by forum/question_vote/collection?top_id=517,519&page=1.
        // The same values, with 20, also go to getAnswerVotelistParams.
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/question_vote/collection?top_id=" + typeId + "&page=" + mPage, HttpParams.getAnswerVotelistParams(typeId, mPage, 20), parser, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // refreshData runs before the cast. The cast holds because the request was built
                // with an AnswerVoteParser.
                refreshData(parser);
                AnswerVoteParser answerVoteParser = (AnswerVoteParser) parser;
                mThreadListResponses = (ArrayList<ThreadListResponse>) answerVoteParser.getAnswerVoteParserList();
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

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads with requestData(false) only while the host activity isn't finishing.
            if (!getActivity().isFinishing() && TextUtils.equals(intent.getAction(), "com.medicallighter.vote")) {
                requestData(false);
            }
        }
    };


    /**
     * FragmentAnswerVote calls this for its current page: it jumps the list to the first row, then
     * starts pull-to-refresh. It does nothing until mListView exists.
     */
    public void pullToRefreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    @Override
    protected byte getPostType() {
        return 5;
    }

    /**
     * onPageStart here and onPageEnd in loadWhenInvisible share the same "vote_view" name, so each
     * start is closed by a matching end.
     */
    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        UMUtil.onPageStart("vote_view");
    }


    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("vote_view");
    }


    @Override
    public void onDestroyView() {
        // Unregisters the receiver added in onActivityCreated, so each view lifetime registers it
        // once and removes it once.
        super.onDestroyView();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
    }
}
