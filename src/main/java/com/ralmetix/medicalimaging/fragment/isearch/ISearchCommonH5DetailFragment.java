/*
 * Shows a detail page for one item passed in the fragment arguments. It fetches Chinese and
 * English HTML for that item from the server, renders the Chinese version in a ProgressWebView and
 * offers a dialog to switch languages. onCreateView binds the views, then reads the arguments,
 * which sends the request, and then sets up the reference section through ISearchUtil. The reply
 * also fills mIsCollected; the favorite button reads it to choose between adding and cancelling,
 * and the ShouCangListener callbacks update it afterwards. A third button opens another search
 * screen for the same name.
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
import com.ralmetix.medicalimaging.bean.isearch.GetDrugInfoResponseVo;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchCommonH5DetailFragment extends BaseFragment implements ISearchUtil.ShouCangListener, View.OnClickListener {
    /**
     * Whether the reference section is shown; copied from the arguments item in getIntents and
     * passed to ISearchUtil.initYinYongPart.
     */
    private boolean mIsYinYong;
    private TextView mTvYinyong;
    private RelativeLayout mRlYinyong;
    private RelativeLayout mRlBottomView;
    private ISearchCommonResponseData mISearchCommonResponseData;
    /**
     * Favorite state from the server, where "1" means collected; it is null until the first reply,
     * and null or any value other than "1" counts as not collected, so a tap then adds.
     */
    private String mIsCollected;
    private ImageView mIvShoucang;
    private ProgressWebView mLvJiBingContainer;
    private ProgressBar mPbLoadingBar;
    /**
     * Both HTML bodies stay null until a successful reply; the language dialog reloads the web
     * view from them without fetching again.
     */
    private String mHtmlInfoEn;
    private String mHtmlInfoCh;
    private ImageView mIvLanguage;
    /**
     * Index into the language labels, 0 for Chinese and 1 for English; it preselects the dialog
     * item and is updated on every choice, even when the chosen body is not loaded.
     */
    private int mselectPosition = 0;
    private TextView mTvTitleLeft;
    /**
     * Set only in onAttach(Activity) and used to launch the translate screen.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_isearch_h5_detail, container, false);
        // Views must be bound before getIntents, because getIntents sets the title text and the
        // request callback writes to the progress bar, web view and icons.
        initViews(view);
        getIntents();
        // Runs after getIntents so that mIsYinYong and the item are already filled; without an
        // arguments item it receives false and null.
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
        mLvJiBingContainer = (ProgressWebView) view.findViewById(R.id.lv_jibing_container);
        mIvShoucang = (ImageView) view.findViewById(R.id.iv_shoucang);
        mIvShoucang.setOnClickListener(this);
        view.findViewById(R.id.tv_more_internet_translate).setOnClickListener(this);
        mRlBottomView = (RelativeLayout) view.findViewById(R.id.rl_bottom_view);
        mRlYinyong = (RelativeLayout) view.findViewById(R.id.rl_yinyong);
        mTvYinyong = (TextView) view.findViewById(R.id.tv_yinyong);
        // Label order fixes the meaning of mselectPosition: item 0 loads mHtmlInfoCh and item 1
        // loads mHtmlInfoEn.
        final String[] strings = new String[]{"中文", "英文"};
        mIvLanguage = (ImageView) view.findViewById(R.id.iv_language);
        mIvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showSingleSelectDialog(getActivity(), "切换语言类型",
                        strings, mselectPosition, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mselectPosition = which;
                                // Any index other than 0 falls to English; if the chosen body
                                // fails checkString the web view keeps what it showed, and the
                                // dialog still closes.
                                if (which == 0) {
                                    if (checkString(mHtmlInfoCh)) {
                                        // Base URL "h5", text/html in UTF-8 and no history URL,
                                        // the same arguments as the first load in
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
        });
        // The title bar back arrow finishes the whole host activity, not just this fragment.
        view.findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTvTitleLeft = (TextView) view.findViewById(R.id.tv_title_left);
    }


    /**
     * Requires arguments to be set, since a null bundle throws at getSerializable; when the item
     * is absent nothing is requested, the title stays unset and the other fields keep their
     * defaults.
     */
    private void getIntents() {
        Bundle bundle = getArguments();
        ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable("ISearchCommonResponseData");
        if (null != iSearchCommonResponseData) {
            this.mIsYinYong = iSearchCommonResponseData.isShowYinYong();
            this.mISearchCommonResponseData = iSearchCommonResponseData;
            //请求相关数据
            requestJiBingData("Isearch/getDrugInfo");
            // The request is only handed to HttpUtil and answered later in its callback, so the
            // title appears before any content.
            mTvTitleLeft.setText(iSearchCommonResponseData.getName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                getActivity().finish();
                break;
            case R.id.iv_shoucang:
                // The bar is hidden again by one of the three ShouCangListener callbacks below.
                mPbLoadingBar.setVisibility(View.VISIBLE);
                // Example: after a reply with is_collected "1" a tap cancels; with "0", or before
                // any reply, it adds; the code "95" is passed in both cases.
                if (TextUtils.equals("1", this.mIsCollected)) {
                    ISearchUtil.cancleShouCang(mISearchCommonResponseData, this, "95");
                } else {//加入收藏
                    ISearchUtil.addToShouCang(mISearchCommonResponseData, this, "95");
                }
                break;
            case R.id.tv_more_internet_translate:
                // A fresh item carrying only class type "53.5" and the current name goes to
                // ISearchUtil.launchActivity; this needs the arguments item, or getName throws.
                ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                iSearchCommonResponseData.setClass_type("53.5");
                iSearchCommonResponseData.setName(mISearchCommonResponseData.getName());
                ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
                break;
        }
    }

    /**
     * Called after a successful add: storing "1" makes the next tap cancel, and the icon turns
     * red.
     */
    @Override
    public void shouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsCollected = "1";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
    }

    /**
     * Mirror of shouCangSucceed: storing "0" makes the next tap add again.
     */
    @Override
    public void cancelShouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsCollected = "0";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
    }

    /**
     * On failure only the bar is hidden; mIsCollected and the icon keep their previous state, so
     * the next tap repeats the same action.
     */
    @Override
    public void shouCangError() {
        mPbLoadingBar.setVisibility(View.GONE);
    }

    //请求并解析数据
    public void requestJiBingData(String url) {

        //获取发送到服务器的数据
        JSONObject js = new JSONObject();
        // The body carries the item's pipe_id and name, or empty strings when there is no item;
        // with Android's JSONObject a null getter value removes that key instead of sending null.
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
            // A JSONException is only logged, so the request still goes out with whatever was put.
            e1.printStackTrace();
        }
        SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>(url, js, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The bar is hidden on every reply, before the code is checked.
                mPbLoadingBar.setVisibility(View.GONE);
                // Only code "0" is parsed; any other code shows the server's tips in a centered
                // toast and loads nothing.
                if (TextUtils.equals("0", parser.getCode())) {
                    String ret = parser.getCode();
                    if (TextUtils.equals(ret, "0")) {
                        String data = parser.getString();
                        // An empty body, a null parse result or a missing response object each end
                        // handling silently, leaving the HTML fields and favorite state as they
                        // were.
                        if (!TextUtils.isEmpty(data)) {
                            GetDrugInfoResponseVo getAllClassifyResponseVo = Json_U.json2Obj(data, GetDrugInfoResponseVo.class);
                            if (null != getAllClassifyResponseVo) {
                                GetDrugInfoResponseVo.ResponseBean response = getAllClassifyResponseVo.getResponse();
                                if (null != response) {
                                    mHtmlInfoCh = response.getHtml_info_ch();
                                    mHtmlInfoEn = response.getHtml_info_en();
                                    // Chinese is always the first body shown; English is loaded
                                    // only through the dialog.
                                    if (checkString(mHtmlInfoCh)) {
                                        mLvJiBingContainer.loadDataWithBaseURL("h5", mHtmlInfoCh, "text/html", "utf-8", null);
                                    }
                                    if (checkString(mHtmlInfoEn)) {
                                        // The language icon is shown only when the English body
                                        // passes checkString; otherwise it keeps its layout
                                        // visibility.
                                        mIvLanguage.setVisibility(View.VISIBLE);
                                    }
                                    // The favorite state comes from the reply and the icon follows
                                    // it: red for "1", gray for any other value, null included.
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
        HttpUtil.addRequest(request);
    }


}
