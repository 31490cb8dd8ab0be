/*
 * Runs a keyword search against the same /Isearch/newMainSearch endpoint, with module "14", and
 * shows special-column entries and videos from one response in two cards. It reuses the user and
 * group layout, so the view ids keep the user and group names: special columns go into
 * lv_user_list and cv_user, and videos go into lv_group_list and cv_group. search sends a request
 * only when the keyword changes. The callback ignores replies for an older keyword and passes both
 * parsed lists to applyData, which toggles each card independently.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.CommunityVideoListAdapterV5;
import com.ralmetix.medicalimaging.bean.isearch.VideoZhuanLanResponseVo;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.ISearchHomeVideoZhuanlanAdapter;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchhomeVideoZhuanlanFragment extends BaseFragment {

    private LinearLayout mEmptyView;
    private ProgressBar mPbLoadingBar;
    /**
     * Shows SpecialColumnResponseData rows through mHomeZhuanLanDoubleImageFangAdapter; the id
     * comes from the shared layout.
     */
    private ListViewForScrollView lv_user_list;
    /**
     * Shows VideoDetailBean rows through mVideoListAdapterV5.
     */
    private ListViewForScrollView lv_group_list;
    /**
     * Last keyword requested, null before the first search; used to skip repeat searches and stale
     * replies.
     */
    private String mSearchWord;

    /**
     * cv_group wraps the video list and cv_user wraps the special-column list, matching the
     * adapters bound in initViews.
     */
    private CardView mCvGroup;
    private CardView mCvUser;
    private ISearchHomeVideoZhuanlanAdapter mHomeZhuanLanDoubleImageFangAdapter;
    private CommunityVideoListAdapterV5 mVideoListAdapterV5;

    public ISearchhomeVideoZhuanlanFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as the user and group search, so the ids looked up in initViews are that
        // layout's ids.
        View view = inflater.inflate(R.layout.fragment_user_group, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        mPbLoadingBar = (ProgressBar) view.findViewById(R.id.pb_loading_bar);
        mPbLoadingBar.setVisibility(View.GONE);
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_view);

        lv_user_list = (ListViewForScrollView) view.findViewById(R.id.lv_user_list);
        lv_group_list = (ListViewForScrollView) view.findViewById(R.id.lv_group_list);

        mVideoListAdapterV5 = new CommunityVideoListAdapterV5(getActivity());
        mHomeZhuanLanDoubleImageFangAdapter = new ISearchHomeVideoZhuanlanAdapter(getActivity(), R.layout.item_zhuanlan_double_image_fang);
        // The pairing here must match applyData, which makes cv_user visible for special columns
        // and cv_group visible for videos.
        lv_user_list.setAdapter(mHomeZhuanLanDoubleImageFangAdapter);
        lv_group_list.setAdapter(mVideoListAdapterV5);
        mCvUser = (CardView) view.findViewById(R.id.cv_user);
        mCvGroup = (CardView) view.findViewById(R.id.cv_group);

    }

    /**
     * A repeated keyword, null included, sends nothing and leaves the cards as they are. A new
     * keyword is stored first, so the request and its stale check use it.
     */
    public void search(String searchWord) {
        if (!TextUtils.equals(searchWord, mSearchWord)) {
            this.mSearchWord = searchWord;
            requestAllDiseaseRecentlyViewedData();
        }

    }

    /**
     * Sends module "14" with the current keyword to the same search endpoint used for users and
     * groups. The loading bar stays visible until a response arrives.
     */
    public void requestAllDiseaseRecentlyViewedData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", "14");
            jsonObject.put("keyword", mSearchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captured so the callback can tell whether a newer search has replaced this keyword.
        // After search("x") then search("y"), the reply for "x" returns early.
        final String requestWord = mSearchWord;
        SimpleRequest request = new SimpleRequest<BaseParser>("/Isearch/newMainSearch",
                jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (!TextUtils.equals(requestWord, mSearchWord)) {
                    return;
                }
                String result_code = parser.getCode();
                // Any code other than "0" hides the loader and shows the empty view without
                // clearing either adapter.
                if (TextUtils.equals("0", result_code)) {
                    mPbLoadingBar.setVisibility(View.GONE);
                    String response = parser.getString();
                    if (!TextUtils.isEmpty(response)) {
                        VideoZhuanLanResponseVo videoZhuanLanResponseVo = Json_U.json2Obj(response, VideoZhuanLanResponseVo.class);
                        if (videoZhuanLanResponseVo != null) {
                            VideoZhuanLanResponseVo.ResponseBean responseBean = videoZhuanLanResponseVo.getResponse();
                            if (responseBean != null) {
                                mPbLoadingBar.setVisibility(View.GONE);

                                List<SpecialColumnResponseData> specialColumns = responseBean.getSpecial_column();
                                List<VideoDetailBean> videoDetailBeen = responseBean.getVideos();
                                // The empty view is shown only when checkList passes for neither
                                // list. applyData still runs in that branch, so both cards get
                                // hidden rather than keeping the previous keyword's results.
                                if (checkList(specialColumns) ||checkList(videoDetailBeen)) {
                                    mEmptyView.setVisibility(View.GONE);
                                    applyData(specialColumns,videoDetailBeen);
                                } else {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    applyData(specialColumns,videoDetailBeen);
                                }
                            }
                        }
                    }
                } else {
                    mPbLoadingBar.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Each list decides its own card. A reply with videos but no special columns shows only
     * cv_group. A failing list is not sent to its adapter, which keeps its older rows behind the
     * hidden card.
     */
    private void applyData(List<SpecialColumnResponseData> specialColumnResponseDatas, List<VideoDetailBean> videoDetailBean) {
        if (checkList(specialColumnResponseDatas)) {
            mCvUser.setVisibility(View.VISIBLE);
            mHomeZhuanLanDoubleImageFangAdapter.setData(specialColumnResponseDatas);
        } else {
            mCvUser.setVisibility(View.GONE);
        }
        if (checkList(videoDetailBean)) {
            mCvGroup.setVisibility(View.VISIBLE);
            mVideoListAdapterV5.setData(videoDetailBean);
        } else {
            mCvGroup.setVisibility(View.GONE);
        }
    }
}
