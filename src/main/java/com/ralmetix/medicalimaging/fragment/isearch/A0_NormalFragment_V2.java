/*
 * Builds the search home screen: fixed entries, server-driven category and data lists, an exam
 * entry, a text search, and a voice search. Each onResume posts the home request and skips a
 * response whose raw string equals the last one applied. The data list is rebuilt only when its
 * JSON string changes. Voice input runs through a recognizer dialog once audio permission is
 * granted, joins the recognized words, and opens the search screen with them. A first-run guide
 * overlay stays hidden after it has been tapped once.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.core.android.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCategoryActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchHomeAllCategoryAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchHomeResponseVo;
import com.ralmetix.medicalimaging.bean.isearch.ISearchHomeResponseVo.ResponseBean;
import com.ralmetix.medicalimaging.bean.isearch.ISearchYingTengResponseVo;
import com.ralmetix.medicalimaging.customerview.ObserableScrollView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchFirstModelItemView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchFirstModelView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTuPuModelView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class A0_NormalFragment_V2 extends BaseFragment implements View.OnClickListener,
        ObserableScrollView.OnScrollYChangeLisener {

    /**
     * Unused by the code shown; the change checks rely on oldResponseString and mOldJson.
     */
    private String mOldSearchUrl = "";
    private Context mContext;
    private ISearchTuPuModelView mIstpmvTupuModel;
    private RelativeLayout mRlFloatLayout;
    private ISearchFirstModelView mIsfmvFirstModel;
    private LinearLayout mLvCategoryContainer;
    /**
     * Raw string of the last home response applied; a response equal to it is skipped entirely.
     */
    private String oldResponseString;
    /**
     * Starts false, so the first tap on the category header shows the list.
     */
    private boolean isShowCategory;
    private ISearchFirstModelItemView mIsfmivFirstItem;
    private ImageView mIvFenleiImg;
    private ISearchFirstModelItemView mIsfmivSecondItem;
    /**
     * data_list_json of the last data list built, compared so the category views are rebuilt only
     * when it changes.
     */
    private String mOldJson = "";
    private ISearchHomeAllCategoryAdapter mISearchHomeAllCategoryAdapter;
    private LinearLayout mLlKaoshi;
    private ImageView mIvKaoshi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.a0_normalfragment_v2, container, false);
        // Both caches are cleared because a new view hierarchy has empty containers, so the next
        // response must be applied even if it matches the previous one.
        oldResponseString = null;
        mOldJson = "";
        initViews(root);
        return root;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; unchanged responses are skipped by the oldResponseString check.
        requestData();
        mIstpmvTupuModel.refreshData();
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.iv_yuyin_button).setOnClickListener(this);
        rootView.findViewById(R.id.iv_yuyin_button_up).setOnClickListener(this);
        mLlKaoshi = (LinearLayout) rootView.findViewById(R.id.ll_kaoshi);
        mIvKaoshi = (ImageView) rootView.findViewById(R.id.iv_kaoshi);
        mIvKaoshi.setOnClickListener(this);
        mIsfmvFirstModel = (ISearchFirstModelView) rootView.findViewById(R.id.isfmv_first_model);
        mIstpmvTupuModel = (ISearchTuPuModelView) rootView.findViewById(R.id.istpmv_tupu_model);
        mLvCategoryContainer = (LinearLayout) rootView.findViewById(R.id.lv_category_container);
        // Built after onAttach has set mContext, since onCreateView runs after attach.
        mISearchHomeAllCategoryAdapter = new ISearchHomeAllCategoryAdapter(mContext);
        rootView.findViewById(R.id.iv_to_category).setOnClickListener(this);
        rootView.findViewById(R.id.ev_search_bar).setOnClickListener(this);
        rootView.findViewById(R.id.ev_search_bar_up).setOnClickListener(this);
        ObserableScrollView sv_root_layout = (ObserableScrollView) rootView.findViewById(R.id.sv_root_layout);
        sv_root_layout.setOnScrollYChangeLisener(this);
        mRlFloatLayout = (RelativeLayout) rootView.findViewById(R.id.rl_float_layout);
        rootView.findViewById(R.id.rl_fenlei_layout).setOnClickListener(this);
        mIvFenleiImg = (ImageView) rootView.findViewById(R.id.iv_fenlei_img);
        // The first two entries are built locally rather than taken from the server response.
        ISearchHomeResponseVo.ResponseBean.ClassifyBean firstBean = new ISearchHomeResponseVo.ResponseBean.ClassifyBean();
        firstBean.setClass_type("10");
        firstBean.setName("收藏");
        mIsfmivFirstItem = (ISearchFirstModelItemView) rootView.findViewById(R.id.first_item);
        mIsfmivFirstItem.setData(firstBean);
        ISearchHomeResponseVo.ResponseBean.ClassifyBean secondBean = new ISearchHomeResponseVo.ResponseBean.ClassifyBean();
        secondBean.setClass_type("11");
        secondBean.setName("书架");
        mIsfmivSecondItem = (ISearchFirstModelItemView) rootView.findViewById(R.id.second_item);
        mIsfmivSecondItem.setData(secondBean);

        // The default "yin" makes the guide show until a tap stores "yindao", after which it stays
        // hidden on later launches.
        String jingzhun = (String) SharedPrefUtil.getInstance().get(mContext, "yindao", "yin");
        final RelativeLayout yindao = (RelativeLayout) rootView.findViewById(R.id.rl_yindao);
        if(TextUtils.equals("yindao",jingzhun)){
            yindao.setVisibility(View.GONE);
        }else{
            yindao.setVisibility(View.VISIBLE);
            yindao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yindao.setVisibility(View.GONE);
                    SharedPrefUtil.getInstance().put(mContext, "yindao", "yindao");
                }
            });
        }

    }


    @Override
    public void onScrollYChange(int y) {
        // The pixel offset is converted to dp so the threshold is the same on all densities; at 3x
        // density, y = 450 px gives 150 dp and shows the floating bar, while 447 px gives 149 dp
        // and hides it.
        if (DensityUtil.px2dip(mContext, y) >= 150) {
            mRlFloatLayout.setVisibility(View.VISIBLE);
        } else {
            mRlFloatLayout.setVisibility(View.GONE);
        }
    }

    public void requestData() {
        SimpleRequest request = new SimpleRequest("/Isearch/home", new JSONObject(), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals("0", parser.getCode())) {
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        String responseString = parser.getString();
                        if (!TextUtils.equals(responseString, oldResponseString)) {
                            oldResponseString = responseString;
                            if (!TextUtils.isEmpty(responseString)) {
                                // Parsing is attempted only when the string is non-empty and
                                // different from the cached one; a null parse result or response
                                // body applies nothing.
                                ISearchHomeResponseVo searchHomeResponseVo = Json_U.json2Obj(responseString, ISearchHomeResponseVo.class);
                                if (searchHomeResponseVo != null) {
                                    ResponseBean response = searchHomeResponseVo.getResponse();
                                    if (response != null) {
                                        applyData(response);
                                    }
                                }
                            }
                        }

                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * The show_examination flag is re-read on every applied response, so the exam entry follows
     * the latest server value: "1" shows it and any other value, including null, hides it.
     */
    private void applyData(ResponseBean searchHomeResponseVo) {
        applyFirstModelData(searchHomeResponseVo);
        applyBottomListData(searchHomeResponseVo);
        String show_examination = searchHomeResponseVo.getShow_examination();
        if(TextUtils.equals("1",show_examination)){
            mLlKaoshi.setVisibility(View.VISIBLE);
        }else{
            mLlKaoshi.setVisibility(View.GONE);
        }
    }

    private void applyFirstModelData(ResponseBean searchHomeResponseVo) {
        List<ResponseBean.ClassifyBean> classify = searchHomeResponseVo.getClassify();
        // An empty or missing classify list leaves the previous first-model data on screen.
        if (classify != null && classify.size() > 0) {
            mIsfmvFirstModel.setData(classify);
        }
    }

    private void applyBottomListData(ResponseBean searchHomeResponseVo) {
        String data_list_json = searchHomeResponseVo.getData_list_json();
        // mOldJson is updated before the list is checked, so an empty or missing list still counts
        // as applied and the old views stay.
        if (!TextUtils.equals(mOldJson, data_list_json)) {
            showProgress();
            mOldJson = data_list_json;
            List<ResponseBean.DataListBeanX> data_list = searchHomeResponseVo.getData_list();
            if (data_list != null && data_list.size() > 0) {
                mISearchHomeAllCategoryAdapter.setData(data_list);
                // Old rows are removed before the adapter adds one view per item, so the container
                // never holds rows from two responses.
                mLvCategoryContainer.removeAllViews();
                for (int i = 0; i < data_list.size(); i++) {
                    mLvCategoryContainer.addView(mISearchHomeAllCategoryAdapter.getView(i, mLvCategoryContainer, mLvCategoryContainer));
                }
            }
            dismissPD();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_category:
                ISearchCategoryActivity.launch(mContext);
                break;
            case R.id.ev_search_bar:
            case R.id.ev_search_bar_up:
                UMUtil.onEvent("FindiSear");
                ISearchHomeSearchActivity.launch(mContext);
                break;
            case R.id.iv_yuyin_button:
            case R.id.iv_yuyin_button_up:
                UMUtil.onEvent("FindVoiceiSear");
                onYuYinClick();
                break;
            case R.id.iv_kaoshi:
                requestKaoShi();
                break;
            case R.id.rl_fenlei_layout:
                // Toggles the category container together with the header arrow, keeping
                // isShowCategory in step with what is visible.
                if (isShowCategory) {
                    mLvCategoryContainer.setVisibility(View.GONE);
                    mIvFenleiImg.setImageDrawable(getResources().getDrawable(R.drawable.arrow));
                    isShowCategory = false;
                } else {
                    mLvCategoryContainer.setVisibility(View.VISIBLE);
                    mIvFenleiImg.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
                    isShowCategory = true;
                }
                break;
        }
    }

    private void requestKaoShi() {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        SimpleRequest request = new SimpleRequest("third/Yingteng/yingteng", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Progress is dismissed before the code check, so it closes on both success and
                // failure.
                dismissPD();
                if (TextUtils.equals("0",
                        parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                         ISearchYingTengResponseVo searchYingTengResponseVo = Json_U.json2Obj(responseString, ISearchYingTengResponseVo.class);
                        String response = searchYingTengResponseVo != null ? searchYingTengResponseVo.getResponse() : null;
                        if(!TextUtils.isEmpty(response)){
                            // The returned response string is used directly as the page URL,
                            // opened with sharing off and an empty title.
                            startActivity(new Intent(mContext,CommonWebViewActivity.class).putExtra("url", response).putExtra("share_integration_type","no_share").putExtra("title", ""));
                        }
                    }
                } else {
                    // On a failed code the server's tips text is shown as a centered toast.
                    new ToastView(App.getContext(), parser
                            .getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    public void onYuYinClick() {
        // From API 22 the audio permission goes through AndPermission, whose request code 100
        // matches the @PermissionYes(100) handler that starts the dialog; below 22 the dialog
        // opens at once.
        if (Build.VERSION.SDK_INT >= 22) {
            AndPermission.with(this).permission(Manifest.permission.RECORD_AUDIO).
                    requestCode(100).callback(this).send();
        } else {
            initSpeech(getActivity());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getPermissionGroupSuccess() {
        initSpeech(getActivity());
    }


    public void initSpeech(Context context) {
        //1.创建RecognizerDialog对象
        RecognizerDialog mDialog = new RecognizerDialog(context, null);
        // Built once for each dialog, so the words from one session are not carried into the next.
        final StringBuilder voiceText = new StringBuilder();
        //2.设置accent、language等参数
        mDialog.setParameter("language", "zh_cn");
        mDialog.setParameter("accent", "mandarin");
        //3.设置回调接口
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Result chunks not flagged isLast are collected; the chunk flagged isLast (its
                // text is ignored) starts one search with the whole phrase.
                if (!isLast) {
                    String resultString = recognizerResult.getResultString();
                    voiceText.append(parseVoice(resultString));
                } else {
                    String mSearchWord = voiceText.toString();
                    if (!TextUtils.isEmpty(mSearchWord)) {
                        Intent intent = new Intent(mContext, ISearchHomeSearchActivity.class);
                        intent.putExtra("searchWord", mSearchWord);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                int errorCode = speechError.getErrorCode();
                // Only this error code gets a toast; every other recognizer error is ignored.
                if (errorCode == 20006) {
                    new ToastView("请检查是否开启录音权限").show();
                }
            }
        });
        //4.显示dialog，接收语音输入
        mDialog.show();
    }

    /**
     * Keeps the first candidate word (cw[0].w) of each segment in ws and concatenates them; a
     * result whose ws holds two segments with first candidates "lung" and "nodule" returns
     * "lungnodule".
     */
    public String parseVoice(String resultString) {
        Gson gson = new Gson();
        Voice voiceBean = gson.fromJson(resultString, Voice.class);
        StringBuffer sb = new StringBuffer();
        ArrayList<Voice.WSBean> ws = voiceBean.ws;
        for (Voice.WSBean wsBean : ws) {
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * Gson target for the recognizer's result JSON; the field names ws, cw and w must match its
     * keys for Gson to fill them.
     */
    public class Voice {

        public ArrayList<WSBean> ws;

        public class WSBean {
            public ArrayList<CWBean> cw;
        }

        public class CWBean {
            public String w;
        }
    }
}
