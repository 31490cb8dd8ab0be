/*
 * Shows one search module's index as a grid of image tiles and offers text and voice entry into
 * search. The module type comes from mCommonExtraData, inherited from BaseActivityNew. onCreate
 * first derives tile sizes from the screen width, then initView wires the header and fires
 * requestData. The request callback hands the index list to applyData, which builds rows from
 * getRow, getChangView, getZhengView and the spacer helpers. Tapping a tile goes through
 * launchActivity to ISearchUtil. The voice button asks for record-audio permission, then
 * initSpeech collects recognized text and opens ISearchHomeSearchActivity with it.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.GetModuleIndexResponseData;
import com.ralmetix.medicalimaging.bean.GetModuleIndexResponseVo;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchCommonChildHomeSearchActivity extends BaseActivityNew {

    private TextView mEvSearchBar;
    private LinearLayout mLlContainer;

    /**
     * Screen width in pixels; tile sizes are derived from it, and applyData uses it as the limit
     * when filling a row.
     */
    private int mScreenWidth;
    /**
     * Used as the side of a square tile, the height of every tile and the height of each
     * horizontal spacer.
     */
    private int mChildHeight;
    /**
     * Width of a wide tile; the height is still mChildHeight.
     */
    private int mTwoChildWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //界面切换动画
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        setContentView(R.layout.activity_isearch_common_child_home_search);

        mScreenWidth = ScreenUtils.getScreenWidth(this);
        // Each row starts with a 12dp gap and each tile is followed by one. Three squares
        // therefore need four gaps (48dp), and two wide tiles need three (36dp). For example, with
        // a 1080px screen where dip2px(48) gives 144 and dip2px(36) gives 108, a square tile is
        // (1080-144)/3 = 312 and a wide tile is (1080-108)/2 = 486.
        mChildHeight = (mScreenWidth - DensityUtil.dip2px(48)) / 3;
        mTwoChildWidth = (mScreenWidth - DensityUtil.dip2px(36)) / 2;

        initView();
    }

    private TextView tv_class_type;

    private void initView() {
        tv_class_type = (TextView) findViewById(R.id.tv_class_type);
        // The header label is the display text for the current module type.
        tv_class_type.setText(ISearchUtil.getISearchTypeText(mCommonExtraData.getModuleType()));

        findViewById(R.id.iv_finish).setOnClickListener(this);
        findViewById(R.id.iv_yuyin_button).setOnClickListener(this);

        mEvSearchBar = (TextView) findViewById(R.id.ev_search_bar);
        mEvSearchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is a TextView, so nothing is typed here; a tap opens the search-history
                // screen with the same extra data.
                JumpUtilNew.startISearchCommonChildHomeSearchHistoryActivity(ISearchCommonChildHomeSearchActivity.this, mCommonExtraData);
            }
        });

        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);

        requestData();

        // Matching is on the exact string, so the drug module matches only when its type is
        // "2,95". Any other value keeps whatever hint the layout defines.
        switch (mCommonExtraData.getModuleType()) {  //模块类型，1指南2药物（逗号分隔）3计量4疾病5检验6期刊7文献
            case "1"://"指南":
                mEvSearchBar.setHint("指南");
                break;
            case "2,95"://"药物、药品":
                mEvSearchBar.setHint("药物、药品");
                break;
            case "3":
                mEvSearchBar.setHint("计量");
                break;
            case "4":
                mEvSearchBar.setHint("疾病");
                break;
            case "5":
                mEvSearchBar.setHint("检验");
                break;
            case "6":
                mEvSearchBar.setHint("期刊");
                break;
            case "7":
                mEvSearchBar.setHint("文献");
                break;
        }
    }

    /**
     * Posts {"module": type} to "Isearch/getModuleIndex". Tiles are built only if the code is "0",
     * the body is non-empty and parses, the response and index list are non-null, and checkList
     * accepts the list. On any other outcome the container simply stays empty.
     */
    private void requestData() {
        JSONObject parmasObj = new JSONObject();
        try {
            parmasObj.put("module", mCommonExtraData.getModuleType());
        } catch (JSONException e) {
            // If the put fails, the request is still sent, just without the module key.
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest<BaseParser>("Isearch/getModuleIndex", parmasObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        GetModuleIndexResponseVo getModuleIndexResponseVo = Json_U.json2Obj(responseString, GetModuleIndexResponseVo.class);
                        if (getModuleIndexResponseVo != null) {
                            GetModuleIndexResponseVo.ResponseBean response = getModuleIndexResponseVo.getResponse();
                            if (response != null) {
                                List<GetModuleIndexResponseData> list = response.getIndex_list();
                                if (checkList(list)) {
                                    applyData(list);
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
     * Fills rows greedily in list order. Type "1" becomes a wide tile and anything else a square.
     * A new row starts when the next tile's width, added to the tile widths already in the row,
     * would pass mScreenWidth; gaps are not counted. With the sizes above (square 312, wide 486),
     * two wide tiles total 972 and share a row, while a third gives 1458 and wraps. A wide plus a
     * square is 798; one more square makes 1110 and wraps.
     */
    private void applyData(List<GetModuleIndexResponseData> list) {

        // The first row is created before the loop, so the first tile always has a row to join.
        LinearLayout linearLayout = getRow();
        int rowWidth = 0;
        for (GetModuleIndexResponseData getModuleIndexResponseData : list) {
            String type = getModuleIndexResponseData.getType();
            if ("1".equals(type)) {
                View childChang = getChangView(getModuleIndexResponseData);
                if (rowWidth + mTwoChildWidth > mScreenWidth) {
                    linearLayout = getRow();
                    rowWidth = 0;
                }
                rowWidth += mTwoChildWidth;
                linearLayout.addView(childChang);
                // A trailing gap follows every tile, which keeps the gaps-per-row arithmetic from
                // onCreate.
                addHorizontalSpace(linearLayout);
            } else {
                View childFang = getZhengView(getModuleIndexResponseData);
                if (rowWidth + mChildHeight > mScreenWidth) {
                    linearLayout = getRow();
                    rowWidth = 0;
                }
                linearLayout.addView(childFang);
                rowWidth += mChildHeight;
                addHorizontalSpace(linearLayout);
            }
        }

    }

    /**
     * Makes a horizontal LinearLayout that already holds its leading gap. It is appended to
     * mLlContainer and followed by a 12dp vertical spacer, so the container alternates row and
     * spacer.
     */
    private LinearLayout getRow() {
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        addHorizontalSpace(linearLayout);
        mLlContainer.addView(linearLayout);
        addVerticalSpace(mLlContainer);
        return linearLayout;
    }

    /**
     * Square tile of mChildHeight by mChildHeight. With no image URL it shows the fangkuai
     * drawable; otherwise ImageLoader loads the URL with AppUtils.roundOptions.
     */
    private View getZhengView(final GetModuleIndexResponseData getModuleIndexResponseData) {
        View view = View.inflate(this, R.layout.item_isearch_common_child, null);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        String img_url = getModuleIndexResponseData.getImg_url();
        if(TextUtils.isEmpty(img_url)) {
            iv_image.setImageResource(R.drawable.fangkuai);
        } else {
            ImageLoader.getInstance().displayImage(img_url,
                    iv_image, AppUtils.roundOptions);
        }
        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_text.setText(getModuleIndexResponseData.getTitle());
        view.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured as final so each tile launches with its own data.
                launchActivity(getModuleIndexResponseData);
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mChildHeight, mChildHeight);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * Copies the index item into the ISearchCommonResponseData that ISearchUtil.launchActivity
     * expects. An empty name falls back to the title, and an empty info falls back to the url.
     * Each fallback is applied after the plain copy, so it overwrites the empty value.
     */
    private void launchActivity(GetModuleIndexResponseData getModuleIndexResponseData) {
        ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
        iSearchCommonResponseData.setClass_type(getModuleIndexResponseData.getClass_type());
        iSearchCommonResponseData.setPipe_id(getModuleIndexResponseData.getPipe_id());
        iSearchCommonResponseData.setImg_url(getModuleIndexResponseData.getImg_url());
        iSearchCommonResponseData.setTitle(getModuleIndexResponseData.getTitle());
        iSearchCommonResponseData.setId(getModuleIndexResponseData.getId());
        iSearchCommonResponseData.setName(getModuleIndexResponseData.getName());
        iSearchCommonResponseData.setJs(getModuleIndexResponseData.getJs());
        iSearchCommonResponseData.setUrl_prefix(getModuleIndexResponseData.getUrl_prefix());
        if(TextUtils.isEmpty(getModuleIndexResponseData.getName())) {
            iSearchCommonResponseData.setName(getModuleIndexResponseData.getTitle());
        }
        iSearchCommonResponseData.setUrl(getModuleIndexResponseData.getUrl());
        iSearchCommonResponseData.setInfo(getModuleIndexResponseData.getInfo());
        if(TextUtils.isEmpty(getModuleIndexResponseData.getInfo())){
            iSearchCommonResponseData.setInfo( getModuleIndexResponseData.getUrl() );
        }

        ISearchUtil.launchActivity(ISearchCommonChildHomeSearchActivity.this, iSearchCommonResponseData);
    }

    /**
     * Same layout and click handling as getZhengView, but sized mTwoChildWidth wide by
     * mChildHeight tall.
     */
    private View getChangView(final GetModuleIndexResponseData getModuleIndexResponseData) {
        View view = View.inflate(this, R.layout.item_isearch_common_child, null);
        ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
        String img_url = getModuleIndexResponseData.getImg_url();
        if(TextUtils.isEmpty(img_url)) {
            iv_image.setImageResource(R.drawable.fangkuai);
        } else {
            ImageLoader.getInstance().displayImage(img_url,
                    iv_image, AppUtils.roundOptions);
        }

        TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
        tv_text.setText(getModuleIndexResponseData.getTitle());
        view.findViewById(R.id.rl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivity(getModuleIndexResponseData);
            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(mTwoChildWidth, mChildHeight);
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * The gap is 12dp wide and as tall as a tile. It returns the same layout, though callers
     * ignore the return value.
     */
    private LinearLayout addHorizontalSpace(LinearLayout linearLayout) {
        View space = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dip2px(12), mChildHeight);
        space.setLayoutParams(layoutParams);
        linearLayout.addView(space);
        return linearLayout;
    }

    /**
     * Adds a full-width 12dp spacer between rows in the container.
     */
    private LinearLayout addVerticalSpace(LinearLayout linearLayout) {
        View space = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(12));
        space.setLayoutParams(layoutParams);
        linearLayout.addView(space);
        return linearLayout;
    }

    @Override
    public void onClick(View v) {
        // The search bar has its own listener, so only the finish and voice buttons reach this
        // switch.
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_yuyin_button:
                onYuYinClick();
                break;
        }
    }

    public void onYuYinClick() {
        // Below API 22 speech input starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Request code 100 must match @PermissionYes(100) below.
            AndPermission.with(this).permission(Manifest.permission.RECORD_AUDIO).requestCode(100).callback(this).send();
        } else {
            initSpeech(this);
        }
    }

    /**
     * Runs only once RECORD_AUDIO has been granted through the request above.
     */
    @PermissionYes(100)
    private void getPermissionGroupSuccess() {
        initSpeech(this);
    }

    /**
     * Each call builds a new dialog and a new buffer, so text from an earlier session is never
     * carried over. The recognizer is set to Mandarin Chinese.
     */
    public void initSpeech(Context context) {
        RecognizerDialog mDialog = new RecognizerDialog(context, null);
        final StringBuilder voiceText = new StringBuilder();
        mDialog.setParameter("language", "zh_cn");
        mDialog.setParameter("accent", "mandarin");
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Non-final fragments are collected; the final callback searches the whole phrase
                // in the ISearch search screen, as the ISearch home does.
                if (!isLast) {
                    voiceText.append(parseVoice(recognizerResult.getResultString()));
                } else if (!TextUtils.isEmpty(voiceText)) {
                    Intent intent = new Intent(ISearchCommonChildHomeSearchActivity.this, ISearchHomeSearchActivity.class);
                    intent.putExtra("searchWord", voiceText.toString());
                    startActivity(intent);
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // Only this error code shows a toast, asking the user to check the recording
                // permission; other errors show nothing here.
                if (speechError.getErrorCode() == 20006) {
                    new ToastView("请检查是否开启录音权限").show();
                }
            }
        });
        mDialog.show();
    }

    /** Joins the first candidate word of each segment of the recognizer JSON. */
    public String parseVoice(String resultString) {
        // For JSON like {"ws":[{"cw":[{"w":"head"}]},{"cw":[{"w":"ache"}]}]} the loop appends
        // "head" then "ache" and returns "headache".
        Voice voiceBean = new Gson().fromJson(resultString, Voice.class);
        StringBuffer sb = new StringBuffer();
        for (Voice.WSBean wsBean : voiceBean.ws) {
            sb.append(wsBean.cw.get(0).w);
        }
        return sb.toString();
    }

    /** Gson target for the recognizer JSON: keys ws, cw and w. */
    public class Voice {
        /**
         * Gson maps JSON keys to these field names, so ws, cw and w must keep their exact
         * spelling.
         */
        public ArrayList<WSBean> ws;

        public class CWBean {
            public String w;
        }

        public class WSBean {
            public ArrayList<CWBean> cw;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the same transition pair on exit that onCreate uses on entry.
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
