/*
 * Shows the HTML detail of one item passed in through the fragment arguments. onCreateView finds
 * the views, then getIntents reads the item and starts requestJiBingData, which posts its pipe_id
 * and name to "/Isearch/getPeriodicalInfo". On code "0" with a non-empty body, the response is
 * parsed into IsearchgetDiseaseInfoResponseVo, both Chinese and English HTML are stored, and the
 * Chinese one is shown first. selectLanguage then switches the web view between the two stored
 * strings without a new request, and mselectPosition remembers which one the dialog should show as
 * checked.
 */
package com.ralmetix.medicalimaging.fragment.isearch.qikan;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.IsearchgetDiseaseInfoResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 期刊界面，包含期刊相关的内容
 */
public class ISearchQikanQikanFragment extends BaseFragment {

    private Context mContext;
    private ProgressBar mPbLoadingBar;
    private ProgressWebView mLvJiBingContainer;
    public List<ISearchCommonResponseData> mDatalist;
    private ISearchCommonResponseData mISearchCommonResponseData;
    /**
     * Chinese and English HTML from the last successful response; both stay null until one
     * arrives, and selectLanguage reads them later.
     */
    private String mHtmlInfoCh;
    private String mHtmlInfoEn;
    private String mHightText;//查找关键字

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_isearch_qikan_qikan, container, false);
        initViews(root);
        // Runs after initViews because it starts the request whose callback uses mPbLoadingBar and
        // mLvJiBingContainer.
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
        mLvJiBingContainer = (ProgressWebView) root.findViewById(R.id.lv_jibing_container);
    }

    /**
     * 获取intent传送的数据
     */
    private void getIntents() {
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; the item sits under ISearchUtil.BUNDLE_KEY,
        // and if it is absent the request still goes out with empty pipe_id and name.
        mISearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
        mHightText = bundle.getString("HightText");
        requestJiBingData();
    }


    /**
     * 请求期刊详情数据，加载中文内容
     */
     public void requestJiBingData() {
        JSONObject jsonObject = new JSONObject();
        // Empty defaults keep both keys in the request body even when no item was passed.
        String pipe_id = "";
        String name = "";
        if (mISearchCommonResponseData != null) {
            pipe_id = mISearchCommonResponseData.getPipe_id();
            name = mISearchCommonResponseData.getName();
        }

        try {
            jsonObject.put("pipe_id", pipe_id);
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("/Isearch/getPeriodicalInfo", jsonObject, new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // The progress bar is hidden on every response, whether the code means
                        // success or not.
                        mPbLoadingBar.setVisibility(View.GONE);
                        // Only code "0" counts as success; any other code shows the server's tips
                        // in a centred toast.
                        if (TextUtils.equals("0", parser.getCode())) {
                            String code = parser.getCode();
                            if (TextUtils.equals(code, "0")) {
                                String msg=parser.getString();
                                if(!TextUtils.isEmpty(msg)) {
                                    IsearchgetDiseaseInfoResponseVo getAllClassifyResponseVo = Json_U.json2Obj(msg, IsearchgetDiseaseInfoResponseVo.class);
                                    // A body that does not parse ends the callback silently, with
                                    // no toast and nothing loaded.
                                    if (getAllClassifyResponseVo == null) return;
                                    IsearchgetDiseaseInfoResponseVo.ResponseBean response = getAllClassifyResponseVo.getResponse();
                                    if (response != null) {
                                        mHtmlInfoCh = response.getHtml_info_ch();
                                        mHtmlInfoEn = response.getHtml_info_en();
                                        // The English HTML is stored but not shown here;
                                        // selectLanguage loads it on request.
                                        if (checkString(mHtmlInfoCh)) {
                                            // With a null base URL, WebView resolves relative
                                            // links against about:blank.
                                            mLvJiBingContainer.loadDataWithBaseURL(null, mHtmlInfoCh, "text/html", "utf-8", null);
                                        }
                                    }
                                }
                            }
                        } else {
                            new ToastView(App.getContext(), parser.getTips()).showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    /**
     * Index of the checked dialog item; 0 matches the Chinese HTML shown after the first load.
     */
    private int mselectPosition = 0;
    public void selectLanguage() {
        String[] items = {"中文", "英文"};
        DialogUtil.showSingleSelectDialog(getActivity(), "切换语言类型", items, mselectPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 // Stored before loading, so the dialog reopens with this choice checked even when
                 // that language's HTML is empty and nothing was reloaded.
                 mselectPosition=which;
                if (which == 0) {
                    if (checkString(mHtmlInfoCh)) {
                        // Reloads stored HTML only, so switching has an effect only after
                        // requestJiBingData has filled the fields.
                        mLvJiBingContainer.loadDataWithBaseURL("h5", mHtmlInfoCh, "text/html", "utf-8", null);
                    }
                    dialog.dismiss();
                } else {
                    if (checkString(mHtmlInfoEn)) {
                        mLvJiBingContainer.loadDataWithBaseURL("h5", mHtmlInfoEn, "text/html", "utf-8", null);
                    }
                    dialog.dismiss();
                }
            }
        });
    }

}
