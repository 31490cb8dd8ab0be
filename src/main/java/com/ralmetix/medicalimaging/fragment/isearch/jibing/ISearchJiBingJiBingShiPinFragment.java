/*
 * Lists the videos for one disease search item, fetched page by page from
 * "/Isearch/getDiseaseVideo" in the same way as the case list. The entry name is sent under
 * "name", and isLoading is cleared for any response code. A failed response only shows a toast and
 * does not change the layouts. The upload button shows a notice dialog instead of opening an
 * upload screen. Tapping a row opens the video screen for that video's id.
 */
package com.ralmetix.medicalimaging.fragment.isearch.jibing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.CommunityVideoListAdapterV4;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.IsearchGetDiseaseVideoResponseVo;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchJiBingJiBingShiPinFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {

    /**
     * Set in onAttach before onCreateView, so initViews can build the adapter with it.
     */
    private Context mContext;
    /**
     * Next page to request. It goes up only after a non-empty page, and the value 1 decides
     * whether an empty result shows the empty layout.
     */
    private int mPage = 1;
    private ISearchCommonResponseData mISearchCommonResponseData;
    private ProgressBar mPbLoadingBar;
    private LinearLayout mLlEmptLayout;
    private CommunityVideoListAdapterV4 mCommunityVideoListAdapterV4;
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mListView is assigned before initViews uses it, and the footer is added before the
        // adapter is set. getIntents runs last because the request needs the progress bar and
        // adapter.
        View root = inflater.inflate(R.layout.fragment_jibing_shipin, container, false);
        mListView = (ListView) root.findViewById(R.id.lv_content_list);
        mListView.addFooterView(onCreateFooterView(inflater));
        initViews(root);
        getIntents();
        return root;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View root) {
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mCommunityVideoListAdapterV4 = new CommunityVideoListAdapterV4(mContext);
        mListView.setAdapter(mCommunityVideoListAdapterV4);
        mListView.setOnItemClickListener(this);
        setLoadedEnd(false);
        mLlEmptLayout = (LinearLayout) root.findViewById(R.id.ll_empt_layout);
        root.findViewById(R.id.tv_wanshan_citiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The completion report is sent only for a logged-in, verified user, but the
                // notice dialog below is shown in every case.
                if (UserUtil.checkLogin(mContext)&&UserUtil.isRenZheng(getActivity())){
                    ISearchUtil.requestFinishCiTiao(ISearchUtil.TCITIAO_YPE_SHIPIN);
                }
                // The dialog's only action is to dismiss itself.
                DialogUtil.showConfirmDialog(mContext, getString(R.string.shangchuanshipin_notice), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        TextView tv_notice = (TextView) root.findViewById(R.id.tv_notice);
        // Highlights the coin text inside the video reward notice.
        ISearchUtil.initHighLightNotBg(tv_notice, "6轻银币",getResources().getString(R.string.shipinjiangli));
    }

    private void getIntents() {
        Bundle bundle = getArguments();
        ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
        if (iSearchCommonResponseData != null) {
            mISearchCommonResponseData = iSearchCommonResponseData;
            // Marks a request as pending so requestMoreData cannot duplicate page 1.
            isLoading = true;
            requestBingLiData();
        }
    }

    @Override
    public void requestMoreData() {
        // Allows only one page request at a time. isLoading is cleared when a response
        // arrives.
        if (!isLoadedEnd() && !isLoading) {
            isLoading = true;
            requestBingLiData();
        }
    }

    public void requestBingLiData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        String pipe_id = "";
        String name = "";
        if (mISearchCommonResponseData != null) {
            pipe_id = mISearchCommonResponseData.getPipe_id();
            name = mISearchCommonResponseData.getName();
        }
        try {
            jsonObject.put("pipe_id", pipe_id);
            // This endpoint takes the entry name under "name".
            jsonObject.put("name", name);
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("/Isearch/getDiseaseVideo",
                jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                mPbLoadingBar.setVisibility(View.GONE);
                // Cleared before the code is checked, so a failed response also allows the next
                // request.
                isLoading = false;
                if (TextUtils.equals("0", parser.getCode())) {
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        isLoading = false;
                        String responseString = parser.getString();
                        if (!TextUtils.isEmpty(responseString)) {
                            IsearchGetDiseaseVideoResponseVo getDiseaseVideoResponseVo = Json_U.json2Obj(responseString, IsearchGetDiseaseVideoResponseVo.class);
                            if (getDiseaseVideoResponseVo != null) {
                                IsearchGetDiseaseVideoResponseVo.ResponseBean response = getDiseaseVideoResponseVo.getResponse();
                                if (response != null) {
                                    List<VideoDetailBean> video_list = response.getVideo_list();
                                    // An empty first page hides the list and shows the empty
                                    // layout. In all other cases only the empty layout is hidden.
                                    if (mPage == 1 && (video_list == null || video_list.size() < 1)) {
                                        mLlEmptLayout.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.GONE);
                                    } else {
                                        mLlEmptLayout.setVisibility(View.GONE);
                                    }
                                    // An empty page marks the end. Otherwise mPage goes up, for
                                    // example from 1 to 2, and the videos go to the adapter
                                    // through updateAdapter.
                                    if (video_list == null || video_list.size() < 1) {
                                        setLoadedEnd(true); //设置list 数据不足一页数据
                                    } else {
                                        mPage++;
                                        mCommunityVideoListAdapterV4.updateAdapter(video_list);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // A failure only shows the server tips and leaves the list and empty layout as
                    // they were.
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the footer row gives null here, which the check below skips.
        VideoDetailBean info = (VideoDetailBean) parent.getAdapter().getItem(position);
        if (info != null) {
            VideoInfo videoInfo = info.getVideoInfo();
            if (videoInfo != null) {
                // Records an analytics event, then opens the video screen by its vid. Rows without
                // VideoInfo do nothing.
                UMUtil.onEvent("CommuMainVideClasDeta");
                JumpUtil.intentVideoStudyFragmnet(getActivity(), videoInfo.getVid());
            }
        }
    }
}
