/*
 * Shows a detail page for a disease, medicine or drug item passed in the fragment arguments,
 * choosing the server endpoint from a class type string that is also passed in. onCreateView binds
 * the views, reads the arguments, which sends the request, and then sets up the reference section
 * through ISearchUtil. The reply supplies Chinese and English HTML and loads the Chinese one into
 * a ProgressWebView. It also sets mIsCollected, which the favorite button reads and the
 * ShouCangListener callbacks update. selectLanguage switches the web view between the two stored
 * bodies.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * 统一请求接口，在这里区分大类
 */
public class ISearchCommonJiBingFragment extends BaseFragment implements ISearchUtil.ShouCangListener, View.OnClickListener {
    public List<ISearchCommonResponseData> mDatalist;
    private ProgressBar mPbLoadingBar;
    private ImageView mIvJibingCategory;
    private ImageView mIvShoucang;

    private ProgressWebView mLvJiBingContainer;

    private ISearchCommonResponseData mISearchCommonResponseData;

    /**
     * "1" means collected; null before the first reply counts as not collected, so a tap then
     * adds.
     */
    private String mIsCollected;
    /**
     * Type code from the arguments: "15" and "26" choose both an endpoint and a favorite code,
     * while "96" has an endpoint but no favorite code.
     */
    private String mClassType;//根据类型请求相应的接口
    private RelativeLayout mRlBottomView;
    private TextView mTvYinyong;
    private RelativeLayout mRlYinyong;
    /**
     * Whether the reference section is shown, taken from the item in getIntents and passed to
     * initYinYongPart.
     */
    private boolean mIsYinYong;
    private String mHtmlInfoEn;
    private String mHtmlInfoCh;
    private String mHightText;
    /**
     * Language index kept by selectLanguage, 0 for Chinese and 1 for English.
     */
    private int mselectPosition = 0;
    /**
     * Set only in onAttach(Activity) and passed to ISearchUtil.launchActivity.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_isearch_jibing_detail_jibing, container, false);
        // initViews must run first, since the request callback and initYinYongPart write to the
        // bound views.
        initViews(view);
        getIntents();
        // Called after getIntents so that mIsYinYong and the item are already filled in.
        ISearchUtil.initYinYongPart(mIsYinYong, mRlBottomView, mRlYinyong, mTvYinyong, mISearchCommonResponseData);
        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
    }


    private void initViews(View view) {
        mPbLoadingBar = (ProgressBar) view.findViewById(R.id.pb_loading_bar);
        mIvShoucang = (ImageView) view.findViewById(R.id.iv_shoucang);
        mIvShoucang.setOnClickListener(this);
        view.findViewById(R.id.tv_more_internet_translate).setOnClickListener(this);
        mIvJibingCategory = (ImageView) view.findViewById(R.id.iv_jibing_category);
        mIvJibingCategory.setOnClickListener(this);
        mRlBottomView = (RelativeLayout) view.findViewById(R.id.rl_bottom_view);
        mRlYinyong = (RelativeLayout) view.findViewById(R.id.rl_yinyong);
        mTvYinyong = (TextView) view.findViewById(R.id.tv_yinyong);
        mLvJiBingContainer = (ProgressWebView) view.findViewById(R.id.lv_jibing_container);
    }


    /**
     * Requires arguments to be set, since a null bundle throws at getSerializable; without an item
     * no request is sent.
     */
    private void getIntents() {
        Bundle bundle = getArguments();
        ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
        mHightText = bundle.getString("HightText");
        mClassType = bundle.getString(ISearchUtil.CLASS_TYPE);

        if (null != iSearchCommonResponseData) {
            mIsYinYong = iSearchCommonResponseData.isShowYinYong(); //是否显示引用资料
            mISearchCommonResponseData = iSearchCommonResponseData;
            //请求相关数据
            switch (mClassType) {
                case "15":
                    // Example: class type "26" requests /Isearch/getMedicineInfo; the replies of
                    // all three endpoints are parsed with the same IsearchgetDiseaseInfoResponseVo
                    // shape in requestJiBingData.
                    requestJiBingData("/Isearch/getDiseaseInfo");
                    break;
                case "26":
                    requestJiBingData("/Isearch/getMedicineInfo");
                    break;
                case "96":
                    requestJiBingData("Isearch/getDrugInfo");
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.iv_shoucang:
                // The progress bar is hidden again only by a ShouCangListener callback.
                mPbLoadingBar.setVisibility(View.VISIBLE);
                if (TextUtils.equals("1", this.mIsCollected)) {
                    // The class type maps to an index and the index to a favorite code: "15" gives
                    // 0 and code "4", "26" gives 1 and code "2". Example: type "26" with
                    // mIsCollected "1" calls cancleShouCang with "2"; any other type, "96"
                    // included, leaves i at -1 and sends nothing.
                    int i = -1;
                    switch (mClassType) {
                        case "15":
                            i = 0;
                            break;
                        case "26":
                            i = 1;
                            break;
                    }
                    switch (i) {
                        case 0://疾病
                            ISearchUtil.cancleShouCang(mISearchCommonResponseData, this, "4");
                            break;
                        case 1://药品
                            ISearchUtil.cancleShouCang(mISearchCommonResponseData, this, "2");
                            break;
                        default:
                            break;
                    }
                } else {//加入收藏
                    // Same mapping as the cancel branch, used to add instead.
                    int i = -1;
                    switch (mClassType) {
                        case "15":
                            i = 0;
                            break;
                        case "26":
                            i = 1;
                            break;
                    }
                    switch (i) {
                        case 0://疾病
                            ISearchUtil.addToShouCang(mISearchCommonResponseData, this, "4");
                            break;
                        case 1://药品
                            ISearchUtil.addToShouCang(mISearchCommonResponseData, this, "2");
                            break;
                        default:
                            break;
                    }
                }
                break;
            case R.id.tv_more_internet_translate:
                // Opens another search screen for the same name with class type "53.5"; this needs
                // the arguments item, or getName throws.
                ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                iSearchCommonResponseData.setClass_type("53.5");
                iSearchCommonResponseData.setName(mISearchCommonResponseData.getName());
                ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
                break;
        }
    }

    /**
     * Storing "1" makes the next tap cancel, and the icon turns red.
     */
    @Override
    public void shouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsCollected = "1";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
    }

    /**
     * Storing "0" makes the next tap add, and the icon turns gray.
     */
    @Override
    public void cancelShouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsCollected = "0";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
    }

    /**
     * Only hides the bar; mIsCollected and the icon keep their last values, so a retry repeats the
     * same action.
     */
    @Override
    public void shouCangError() {
        mPbLoadingBar.setVisibility(View.GONE);
    }

    //请求并解析数据
    public void requestJiBingData(String url) {

        //获取发送到服务器的数据
        JSONObject js = new JSONObject();
        // The body carries the item's pipe_id and name, or empty strings when no item was passed;
        // on Android's JSONObject a null value removes that key.
        String pipe_id = "";
        String name = "";
        if (this.mISearchCommonResponseData != null) {
            pipe_id = this.mISearchCommonResponseData.getPipe_id();
            name = this.mISearchCommonResponseData.getName();
        }
        try {
            js.put("pipe_id", pipe_id);
            js.put("name", name);
        } catch (JSONException e1) {
            // A JSONException is only logged, and the request is still sent.
            e1.printStackTrace();
        }

        //发送请求
        SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>(url, js, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Hidden on every reply, before the code is checked.
                mPbLoadingBar.setVisibility(View.GONE);
                // Only code "0" is parsed; any other code shows the server's tips in a centered
                // toast.
                if (TextUtils.equals("0", parser.getCode())) {
                    String ret = parser.getCode();
                    if (TextUtils.equals(ret, "0")) {
                        String data = parser.getString();
                        // Empty data, a null parse or a null response object stop handling without
                        // a message, so the HTML fields and favorite state keep their earlier
                        // values.
                        if (!TextUtils.isEmpty(data)) {
                            IsearchgetDiseaseInfoResponseVo getAllClassifyResponseVo = Json_U.json2Obj(data, IsearchgetDiseaseInfoResponseVo.class);
                            if (null != getAllClassifyResponseVo) {
                                IsearchgetDiseaseInfoResponseVo.ResponseBean response = getAllClassifyResponseVo.getResponse();
                                if (null != response) {
                                    mHtmlInfoCh = response.getHtml_info_ch();
                                    mHtmlInfoEn = response.getHtml_info_en();
                                    // The Chinese body is loaded first; the English one is only
                                    // stored for selectLanguage, and no language control is made
                                    // visible here.
                                    if (checkString(mHtmlInfoCh)) {
                                        mLvJiBingContainer.loadDataWithBaseURL("h5", mHtmlInfoCh, "text/html", "utf-8", null);
                                    }
                                    // The icon follows the reply: red for "1", gray for any other
                                    // value, null included.
                                    mIsCollected = response.getIs_collected();
                                    if (TextUtils.equals("1", mIsCollected)) {//已收藏
                                        mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
                                    } else {
                                        mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                }
            }
        });
        // Queued through HttpUtil; the callback above handles the reply.
        HttpUtil.addRequest(request);

    }

    /**
     * Shows a single-choice dialog with the two language labels and preselects mselectPosition;
     * item 0 loads mHtmlInfoCh and any other item loads mHtmlInfoEn.
     */
    public void selectLanguage() {
        String[] items = new String[]{"中文", "英文"};
        DialogUtil.showSingleSelectDialog(getActivity(), "切换语言类型", items, mselectPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index is kept even when the chosen body fails checkString and nothing is
                // loaded; the dialog closes either way.
                mselectPosition = which;
                if (which == 0) {
                    if (checkString(mHtmlInfoCh)) {
                        // Same base URL "h5", content type and encoding as the first load in
                        // requestJiBingData.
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
