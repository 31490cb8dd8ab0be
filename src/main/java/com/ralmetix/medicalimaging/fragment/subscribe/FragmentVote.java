/*
 * Lists vote posts for one subscription category. The category arrives serialized under the
 * "category" argument. getRequest builds a paged request to the vote_option_by_cate endpoint,
 * sending post type "5", the base class's mPage and the category's type flag and id. lazyLoad and
 * pullToRefreshData both call the base requestData(false), and the response is passed to the base
 * refreshData.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.os.Bundle;

import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投票
 */

public class FragmentVote extends BaseFragmentAnswersVote {
    private SubscribeCatetory category;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // category is only set when arguments exist; newInstance always supplies them, and
        // getRequest reads category without a null check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            category = (SubscribeCatetory) bundle.getSerializable("category");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
    }

    public static FragmentVote newInstance(SubscribeCatetory category) {
        FragmentVote fragmentSubField = new FragmentVote();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        fragmentSubField.setArguments(bundle);
        return fragmentSubField;
    }

    @Override
    protected MedicalRequest getRequest() {
        JSONObject requestParam = new JSONObject();
        try{
            requestParam.put("post_type_extend", "5");
            requestParam.put("page",mPage);
            requestParam.put("dis_cate_flag", category.getDisCate());
            requestParam.put("type_id", category.getTypeId());
        }catch (JSONException e){
            e.printStackTrace();
        }
        // A new parser and request are assigned to the base fields on every call, so each page
        // load gets its own instances.
        parser = new AnswerVoteParser();
        medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/specialist_post/vote_option_by_cate", HttpParams.getRequestJsonString("forum/specialist_post/vote_option_by_cate", requestParam), parser, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        });
        return medicalRequest;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        requestData(false);
        // Progress is shown right after the request is queued; hiding it is left to the base
        // class.
        showProgress();
    }

    /**
     * Scrolls the list back to the top before reloading, and does nothing while mListView is still
     * null.
     */
    public void pullToRefreshData (){
        if (mListView != null) {
            mListView.setSelection(0);
            requestData(false);
        }
    }
}
