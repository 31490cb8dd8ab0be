package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;

import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区之-精华列表（普通模式）
 */
public class FragmentCommunityEssence extends BaseFragmentCommunity {

    /** 社区筛选类型，取自 "type" 参数 */
    private int mType = 0;

    public static FragmentCommunityEssence newInstance(int type) {
        FragmentCommunityEssence fragment = new FragmentCommunityEssence();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }
        postType = 99;
    }

    @Override
    protected MedicalRequest getRequest() {
        super.getRequest();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", String.valueOf(mPage));
            jsonObject.put("from", "jinghua");
            jsonObject.put("order", mType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/post/digest_post_list?from=jinghua&current_page=" + mPage,
                HttpParams.getRequestJsonString("forum/post/digest_post_list", jsonObject), new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        }, isShouldCache);
        return medicalRequest;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }

    public void pullToRefreshData() {
        if (mListView != null) {
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        UMUtil.onPageStart("superior_view");
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("superior_view");
    }
}
