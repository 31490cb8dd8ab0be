/*
 * Shows the detail page for one entry, passed in as an ISearchCommonResponseData under
 * ISearchUtil.BUNDLE_KEY. getIntents reads it, sets the title and posts its pipe_id and name to
 * the checkout-info endpoint. The response callback stores the collected flag and sets the icon to
 * match. It also keeps the Chinese and English HTML and loads the Chinese one into the web view.
 * The language dialog swaps between the two stored HTML strings. The favourite icon calls
 * ISearchUtil to add or cancel, and this activity, as ShouCangListener, gets the result that hides
 * the progress bar and updates mIsCollected and the icon.
 */
package com.ralmetix.medicalimaging.activity.isearch.jianyan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.android.widget.ProgressWebView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.IsearchGetCheckoutInfoResponseVo;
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

public class ISearchJianYanDetailActivity extends BaseActivity implements ISearchUtil.ShouCangListener {

    private ImageView mIvJibingCategory;
    private ImageView mIvShoucang;
    private ProgressBar mPbLoadingBar;
    private ProgressWebView mLvJianyanContainer;
    private ISearchCommonResponseData mISearchCommonResponseData;
    /**
     * Only "1" counts as collected; null (before any response) or any other value makes the icon
     * click add rather than cancel.
     */
    private String mIsCollected;
    private RelativeLayout mRlBottomView;
    private RelativeLayout mRlYinyong;
    private TextView mTvYinyong;
    private boolean mIsYinYong;
    private String mHightText;
    /**
     * Both HTML fields are filled only by a successful response, so the language dialog has
     * nothing to load until then.
     */
    private String mHtmlInfoCh;
    private String mHtmlInfoEn;
    /**
     * Index into the dialog items: 0 is Chinese, 1 is English. It is passed back in so the dialog
     * reopens on the last choice.
     */
    private int mselectPosition = 0;//默认选中条目

    /**
     * 启动当前Activity
     *
     * @param context
     */
    public static void launch(Context context) {
        // No extras are put here, so getIntents finds no bundle: no title is set, no request is
        // sent and mISearchCommonResponseData stays null.
        Intent intent = new Intent(context, ISearchJianYanDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_jianyan_detail);
        // getIntents starts the request before initView runs. The response callback uses
        // mPbLoadingBar, mIvShoucang and mLvJianyanContainer, which only initView assigns, so
        // initView must have run before the callback does.
        getIntents();
        initView();
        // Must follow initView, because the three views it receives are assigned there.
        ISearchUtil.initYinYongPart(mIsYinYong, mRlBottomView, mRlYinyong, mTvYinyong, mISearchCommonResponseData);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void getIntents() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // The cast result is dereferenced on the next line, so any intent that has extras must
            // also carry this key.
            mISearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
            mIsYinYong = mISearchCommonResponseData.isShowYinYong();
            ISearchUtil.addYinYongActivities(this, mISearchCommonResponseData);
            mHightText = mISearchCommonResponseData.getHightText();
            // Finding the title works here because setContentView already ran in onCreate.
            TextView textView = (TextView) findViewById(R.id.tv_title);
            textView.setText(mISearchCommonResponseData.getName());
            requestJiBingData();//开始请求数据
        }
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
        mIvShoucang = (ImageView) findViewById(R.id.iv_shoucang);
        mIvShoucang.setOnClickListener(this);

        mLvJianyanContainer = (ProgressWebView) findViewById(R.id.lv_jianyan_container);
        WebSettings webSettings = mLvJianyanContainer.getSettings();
        float scale = (float) 1.0;
        // With scale at 1.0 this sets the text zoom to 100 percent.
        webSettings.setTextZoom((int) (100 * scale));

        mIvJibingCategory = (ImageView) findViewById(R.id.iv_jibing_category);
        mIvJibingCategory.setOnClickListener(this);
        findViewById(R.id.tv_more_internet_translate).setOnClickListener(this);
        mRlBottomView = (RelativeLayout) findViewById(R.id.rl_bottom_view);
        mRlYinyong = (RelativeLayout) findViewById(R.id.rl_yinyong);
        mTvYinyong = (TextView) findViewById(R.id.tv_yinyong);
        findViewById(R.id.iv_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item order must match the which/mselectPosition convention: index 0 loads
                // mHtmlInfoCh, and any other index loads mHtmlInfoEn.
                final String[] items = new String[]{"中文", "英文"};//创建item
                DialogUtil.showSingleSelectDialog(ISearchJianYanDetailActivity.this, "切换语言类型", items, mselectPosition, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mselectPosition = which;
                        // If the chosen language's HTML is empty, the current page stays as it is.
                        // The dialog is dismissed either way, and mselectPosition is still
                        // updated.
                        if (which == 0) {
                            if (!TextUtils.isEmpty(mHtmlInfoCh)) {
                                mLvJianyanContainer.loadDataWithBaseURL("h5", mHtmlInfoCh, "text/html", "utf-8", null);
                            }
                            dialog.dismiss();
                        } else {
                            if (!TextUtils.isEmpty(mHtmlInfoEn)) {
                                mLvJianyanContainer.loadDataWithBaseURL("h5", mHtmlInfoEn, "text/html", "utf-8", null);
                            }
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_shoucang:
                // The bar is hidden again only by one of the three ShouCangListener callbacks
                // below.
                mPbLoadingBar.setVisibility(View.VISIBLE);
                // The same tap toggles: a collected entry is cancelled, and anything else is
                // added.
                if (TextUtils.equals("1", mIsCollected)) {
                    ISearchUtil.cancleShouCang(mISearchCommonResponseData, this, "5");
                } else {
                    ISearchUtil.addToShouCang(mISearchCommonResponseData, this, "5");
                }
                break;
            case R.id.tv_more_internet_translate:
                // A fresh object carrying only class_type "53.5" and this entry's name is handed
                // to ISearchUtil.launchActivity; the current entry is left untouched.
                ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                iSearchCommonResponseData.setClass_type("53.5");
                iSearchCommonResponseData.setName(mISearchCommonResponseData.getName());
                ISearchUtil.launchActivity(this, iSearchCommonResponseData);
                break;
            default:
                break;
        }
    }

    /**
     * 请求检验详情数据
     */
    public void requestJiBingData() {
        JSONObject jsonObject = new JSONObject();
        // Defaults keep the body well-formed when no entry was received: both keys are then sent
        // as empty strings.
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

        // The request is built here with the path, JSON body, parser and callback, and only sent
        // when it is queued at the end of the method.
        SimpleRequest request = new SimpleRequest<BaseParser>("/Isearch/getCheckoutInfo ",
                jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser response) {
                // The bar is hidden for every response code, success or not.
                mPbLoadingBar.setVisibility(View.GONE);
                // Any code other than "0" only shows the server's tips in a toast. The collected
                // state and the HTML are left as they were.
                if (TextUtils.equals("0", response.getCode())) {
                    if (TextUtils.equals(response.getCode(), "0")) {
                        String responseString = response.getString();
                        if (!TextUtils.isEmpty(responseString)) {
                            IsearchGetCheckoutInfoResponseVo isearchGetCheckoutInfoResponseVo = Json_U.json2Obj(responseString, IsearchGetCheckoutInfoResponseVo.class);
                            if (isearchGetCheckoutInfoResponseVo != null) {
                                IsearchGetCheckoutInfoResponseVo.ResponseBean responseBean = isearchGetCheckoutInfoResponseVo.getResponse();
                                if (responseBean != null) {
                                    // The server's flag replaces any local value, so the icon
                                    // colour follows it: "1" is red, anything else is gray.
                                    mIsCollected = responseBean.getIs_collected();
                                    if (TextUtils.equals("1", mIsCollected)) {
                                        mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
                                    } else {
                                        mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
                                    }
                                    //中文html
                                    mHtmlInfoCh = responseBean.getHtml_info_ch();
                                    //英文html
                                    mHtmlInfoEn = responseBean.getHtml_info_en();
                                    // Chinese is loaded first, matching the dialog's default
                                    // selection of 0.
                                    if (!TextUtils.isEmpty(mHtmlInfoCh)) {
                                        mLvJianyanContainer.loadDataWithBaseURL("h5", mHtmlInfoCh, "text/html", "utf-8", null);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    new ToastView(App.getContext(), response.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set after super.finish so it applies to this exit.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    //收藏成功回调
    @Override
    public void shouCangSucceed() {
        // Marks the entry as collected locally without refetching, so the next tap cancels.
        mPbLoadingBar.setVisibility(View.GONE);
        mIsCollected = "1";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
    }

    //取消成功回调
    @Override
    public void cancelShouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        // Resets to "0", so the next icon tap adds the entry again.
        mIsCollected = "0";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
    }

    @Override
    public void shouCangError() {
        // On failure only the bar is hidden; mIsCollected and the icon keep their previous state.
        mPbLoadingBar.setVisibility(View.GONE);
    }
}
