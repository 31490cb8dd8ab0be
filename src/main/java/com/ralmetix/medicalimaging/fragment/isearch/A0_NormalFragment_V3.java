/*
 * Builds a search home screen. Search-bar and voice buttons open the search screen, a scroll
 * listener shows a floating layout past 150 dp, and a guide overlay shows until it is tapped once.
 * requestData fetches the home page, and applyData fills a four-column grid with server items
 * first and local items after them; it may also show a notice banner. Local items come from a
 * saved cache or, failing that, from downloaded resources found on external storage. onMove lets
 * only these trailing local items be reordered and saves their new order. Voice input goes through
 * a permission request, a recognition dialog and parseVoice, then opens the search screen with the
 * recognized phrase.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.android.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseVo;
import com.ralmetix.medicalimaging.customerview.ObserableScrollView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.adapter.HomePageAdapter;
import com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview.BookShelfTouchHelper;
import com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview.IDragListener;
import com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview.OnItemTouchCallbackListener;
import com.ralmetix.medicalimaging.newversion.customview.dragrecyclerview.TouchCallback;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.shareperf.LocalCache;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionYes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click, scroll, item-touch and drag listener for its own views, so the adapter and
 * touch callback call back into onMove and startDrag here.
 */
public class A0_NormalFragment_V3 extends BaseFragment implements View.OnClickListener, ObserableScrollView.OnScrollYChangeLisener, OnItemTouchCallbackListener, IDragListener {

    /**
     * Set in onAttach, which runs before onCreateView, so initViews and initList can already use
     * it for preferences and the adapter.
     */
    private Context mContext;

    private TextView mTwinkleDesc, mTwinkleMainTitle, mTwinkleTitle, mTvSure;

    private LinearLayout mLlNotification;

    private RelativeLayout mRlFloatLayout;

    private HomePageAdapter mHomePageAdapter;

    /**
     * Server items from the last response; its size marks where the local items start in mData.
     */
    private List<HomePageResponseData> mNetDataList;

    /**
     * Grid contents: server items at indices 0 to mNetDataList.size()-1, then local items. It is
     * created on the first accepted response, cleared and refilled on later ones, and handed to
     * the adapter.
     */
    private ArrayList mData;

    private GridLayoutManager mGridLayoutManager;

    /**
     * Attached to the grid in initList with drag and swipe set off; startDrag passes held items to
     * it.
     */
    private BookShelfTouchHelper touchHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.a0_normalfragment_v3, container, false);
        initViews(root);
        initList(root);
        return root;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View rootView) {
        rootView.findViewById(R.id.iv_yuyin_button).setOnClickListener(this);
        rootView.findViewById(R.id.iv_yuyin_button_up).setOnClickListener(this);
        rootView.findViewById(R.id.ev_search_bar).setOnClickListener(this);
        rootView.findViewById(R.id.ev_search_bar_up).setOnClickListener(this);
        //观察滑动
        ObserableScrollView sv_root_layout = (ObserableScrollView) rootView.findViewById(R.id.sv_root_layout);
        sv_root_layout.setOnScrollYChangeLisener(this);
        mRlFloatLayout = (RelativeLayout) rootView.findViewById(R.id.rl_float_layout);
        //通知
        mLlNotification = (LinearLayout) rootView.findViewById(R.id.ll_notification);
        mTwinkleMainTitle = (TextView) rootView.findViewById(R.id.twinkle_main_title);
        mTwinkleTitle = (TextView) rootView.findViewById(R.id.twinkle_title);
        mTwinkleDesc = (TextView) rootView.findViewById(R.id.twinkle_desc);
        mTvSure = (TextView) rootView.findViewById(R.id.tv_sure);
        //精准引导
        String jingzhun = (String) SharedPrefUtil.getInstance().get(mContext, "yindao", "yin");
        final RelativeLayout yindao = (RelativeLayout) rootView.findViewById(R.id.rl_yindao);
        if (TextUtils.equals("yindao", jingzhun)) {
            yindao.setVisibility(View.GONE);
        } else {
            yindao.setVisibility(View.VISIBLE);
            yindao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    yindao.setVisibility(View.GONE);
                    SharedPrefUtil.getInstance().put(mContext, "yindao", "yindao");
                }
            });
        }

    }

    @Override
    public void onScrollYChange(int y) {
        //大于150显示悬浮布局
        if (DensityUtil.px2dip(mContext, y) >= 150) {
            mRlFloatLayout.setVisibility(View.VISIBLE);
        } else {
            mRlFloatLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each pair of ids, with and without the _up suffix, shares one branch, so both copies of
        // a control behave the same.
        switch (view.getId()) {
            case R.id.ev_search_bar:
            case R.id.ev_search_bar_up:
                UMUtil.onEvent("FindiSear");
                ISearchHomeSearchActivity.launch(mContext);
                break;
            case R.id.iv_yuyin_button:
            case R.id.iv_yuyin_button_up:
                //首页ISearch发现语音ISearch点击（点击首页语音按钮，跳转语音搜索）
                UMUtil.onEvent("FindVoiceiSear");
                onYuYinClick();
                break;
        }
    }

    /**
     * Sends the home page request with an empty JSON body; a successful answer ends in applyData,
     * which uses the adapter, so initList must have run. Any code other than "0", an empty body or
     * a missing response object leaves the screen as it was.
     */
    public void requestData() {
        SimpleRequest simpleRequest = new SimpleRequest("isearch/homePage", new JSONObject(),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser result) {
                if (TextUtils.equals("0", result.getCode())) {
                    if (TextUtils.equals("0", result.getCode())) {
                        String jsonStr = result.getString();
                        if (!TextUtils.isEmpty(jsonStr)) {
                            HomePageResponseVo homePageResponseVo = Json_U.json2Obj(jsonStr,
                                    HomePageResponseVo.class);
                            if (homePageResponseVo != null) {
                                HomePageResponseVo.ResponseBean response = homePageResponseVo.getResponse();
                                if (response != null) {
                                    applyData(response);
                                }
                            }

                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(simpleRequest);
    }

    private void applyData(HomePageResponseVo.ResponseBean response) {
        mNetDataList = response.getData_list();
        // The server list size goes to the adapter before the data, so it knows where server items
        // end.
        mHomePageAdapter.setNetDataSize(mNetDataList.size());
        applyAllData();
        final HomePageResponseVo.TwinkleBean twinkle = response.getTwinkle();
        if (twinkle != null) {
            int is_show = twinkle.getIs_show();
            final int twinkle_version = twinkle.getTwinkle_version();
            // The stored version defaults to -1, so on a first run a notice with is_show 1 and
            // version 0 or higher is shown; e.g. stored 3 and server 4 shows it, server 3 again
            // does not.
            int version = SharedPrefUtil.getInstance().getInt(mContext, "twinkle_version", -1);
            if (is_show == 1 && twinkle_version > version) {
                mLlNotification.setVisibility(View.VISIBLE);
                mTwinkleMainTitle.setText(twinkle.getTwinkle_main_title());
                mTwinkleTitle.setText(twinkle.getTwinkle_title());
                mTwinkleDesc.setText(twinkle.getTwinkle_desc());
                mTvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving the version on the confirm tap keeps the same notice from showing
                        // again; a notice left unconfirmed reappears after the next response.
                        SharedPrefUtil.getInstance().putInt(mContext, "twinkle_version", twinkle_version);
                        String class_type = twinkle.getClass_type();
                        //新闻和语录
                        if ("64".equals(class_type)) {
                            JumpUtilNew.startISearchTipsActivity(mContext);
                        } else { //其他的跳转到药品库列表
                            CommonExtraData commonExtraData = new CommonExtraData();
                            commonExtraData.setClassType(twinkle.getClass_type());
                            JumpUtilNew.startMedStoreActivity(mContext, commonExtraData);
                        }
                        mLlNotification.setVisibility(View.GONE);
                    }
                });
            } else {
                // Hidden when the notice is off or its version is not newer than the stored one; a
                // null twinkle leaves the banner as it was.
                mLlNotification.setVisibility(View.GONE);
            }
        }
    }

    private void applyAllData() {
        // If checkList rejects the server list, mData and the grid stay unchanged.
        if (checkList(mNetDataList)) {
            if (checkList(mData)) {
                mData.clear();
            } else {
                mData = new ArrayList();
            }
            // Server items go in first and local ones after them; onMove relies on this order to
            // keep server items fixed.
            mData.addAll(mNetDataList);
            applyCacheData();
            if (checkList(mData)) {
                mHomePageAdapter.setData(mData);
            }
        }
    }

    private void applyCacheData() {
        ArrayList<HomePageResponseData> commonSuoYinCache = HomePageCacheUtil.getCommonSuoYinCache();
        // A cache that checkList accepts is appended as is, keeping the order saved by earlier
        // moves.
        if (checkList(commonSuoYinCache)) {
            mData.addAll(commonSuoYinCache);
        } else {
            // Otherwise the local items are rebuilt from downloaded resources, each wrapped with
            // class_type -1, and saved as the new cache.
            ArrayList<HomePageResponseData> commonSuoYinCache1 = new ArrayList<>();
            List<Resource> downloadResourceList = getDownloadResourceList();
            if (checkList(downloadResourceList)) {
                for (Resource resource : downloadResourceList) {
                    if (resource != null) {
                        HomePageResponseData homePageResponseData = new HomePageResponseData();
                        homePageResponseData.setClass_type(-1);
                        homePageResponseData.setResource(resource);
                        commonSuoYinCache1.add(homePageResponseData);
                    }
                }
            }
            mData.addAll(commonSuoYinCache1);
            HomePageCacheUtil.saveCommonSuoYinCache(commonSuoYinCache1);
        }
    }

    private void initList(View root) {
        mHomePageAdapter = new HomePageAdapter(mContext, R.layout.item_home_page, this);
        RecyclerView mRecyclerView = (RecyclerView) root.findViewById(R.id.rv_home_page);
        // Four columns, vertical, so items fill row by row in mData order.
        mGridLayoutManager = new GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setAdapter(mHomePageAdapter);
        touchHelper = new BookShelfTouchHelper(new TouchCallback(this));
        touchHelper.setEnableDrag(false);
        touchHelper.setEnableSwipe(false);
        touchHelper.attachToRecyclerView(mRecyclerView);
    }



    /**
     * Swipes change nothing in mData.
     */
    @Override
    public void onSwiped(int adapterPosition) {

    }

    /**
     * Swaps only when both positions lie in the local tail of mData; e.g. with 5 server items and
     * 8 in all, moving 6 to 7 swaps and saves, while 4 to 6 or 6 to 8 returns false.
     */
    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        if (mData == null || mData.size() == 0) {
            return false;
        }
        // Any position inside the server section is refused, so server items never move.
        // mNetDataList is set whenever mData has items, because applyAllData fills mData only
        // after it is set.
        if (srcPosition < mNetDataList.size() || targetPosition < mNetDataList.size()) {
            return false;
        }
        if (srcPosition < 0 || targetPosition < 0) {
            return false;
        }
        if (srcPosition >= mData.size() || targetPosition >= mData.size()) {
            return false;
        }
        // 更换数据源中的数据Item的位置
        Collections.swap(mData, srcPosition, targetPosition);
        mHomePageAdapter.notifyItemMoved(srcPosition, targetPosition);
        // Only the local tail, from index mNetDataList.size() on, is saved in its new order, so
        // the next applyCacheData restores it.
        ArrayList<HomePageResponseData> cacheList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (i >= mNetDataList.size()) {
                cacheList.add((HomePageResponseData) mData.get(i));
            }
        }
        HomePageCacheUtil.saveCommonSuoYinCache(cacheList);
        return true;
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // A 70 ms vibration marks the start of the drag before the helper takes the held item.
        vibrator.vibrate(70);
        touchHelper.startDrag(viewHolder);
    }


    //结束动画
    public void endAnimation() {
        // Does nothing before initList has created the adapter.
        if (mHomePageAdapter != null) {
            mHomePageAdapter.setNeedAnimation(false);
        }
    }

    /**
     * Returns the resources listed under "resourcejson" in local cache that exist on external
     * storage. An empty or missing entry gives an empty list, and unmounted storage gives null.
     */
    private List<Resource> getDownloadResourceList() {
        LocalCache mLocalCache = new LocalCache(mContext);
        List<Resource> list = new ArrayList<Resource>();
        Map<String, String> map = mLocalCache.read();
        String jsonArrayResouce = map.get("resourcejson");
        if (!TextUtils.isEmpty(jsonArrayResouce)) {
            List<Resource> resources = new ArrayList<Resource>();
            // Any exception stops parsing and keeps the resources read before it.
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayResouce);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);

                    Resource resource = GsonUtils.getInstance().fromJson(obj.toString(), Resource.class);
                    resources.add(resource);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!Environment.getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED)) {
                list = null;
            } else {
                String dataPath = SDCardUtils.getSDCardPath()
                        + "QingYingYiXueSystem/data";
                String cachePath = SDCardUtils.getSDCardPath()
                        + "QingYingYiXueSystem/cache/";
                // A resource counts when its data folder, named by the hex form of its keyword,
                // exists, or else when a zip named by its keyword exists in the cache folder.
                for (int i = 0; i < resources.size(); i++) {
                    Resource resource = resources.get(i);
                    String key = toHexString(resource.getAtlas_keyword());
                    File directory = new File(dataPath + File.separator + key);
                    if (directory.exists()) {
                        list.add(resource);
                    } else {
                        String name = cachePath + resource.getAtlas_keyword()
                                + ".zip";
                        File cache = new File(name);
                        if (cache.exists()) {
                            list.add(resource);
                        }
                    }

                }
            }
        }
        return list;
    }

    /**
     * Joins the unpadded hex code of each char; e.g. "Ab" gives 41 and 62, so "4162". Null or
     * empty input returns an empty string.
     */
    private static String toHexString(String keyword) {
        String str = "";

        if (!TextUtils.isEmpty(keyword)) {
            for (int i = 0; i < keyword.length(); i++) {
                int ch = (int) keyword.charAt(i);
                String temp = Integer.toHexString(ch);
                str = str + temp;
            }
        }
        return str;
    }

    public void onYuYinClick() {
        // Below API 22 the dialog opens at once; otherwise RECORD_AUDIO is requested with code
        // 100, and a grant reaches getPermissionGroupSuccess through its @PermissionYes(100) mark.
        if (Build.VERSION.SDK_INT < 22) {
            initSpeech(getActivity());
        } else {
            AndPermission.with(this)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .requestCode(100).callback(this)
                    .send();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission takes the result in its own screen and calls the method annotated with
        // @PermissionYes(100) through callback(this).
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getPermissionGroupSuccess() {
        initSpeech(getActivity());
    }

    public void initSpeech(Context context) {
        //1.创建RecognizerDialog对象
        RecognizerDialog mDialog = new RecognizerDialog(context, null);
        // Shared by the listener callbacks so the pieces of one recognition session add up; each
        // dialog gets a new builder.
        final StringBuilder voiceText = new StringBuilder();
        //2.设置accent、language等参数
        mDialog.setParameter("language", "zh_cn");
        mDialog.setParameter("accent", "mandarin");
        //3.设置回调接口
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Non-final results are collected; the final callback (its text is ignored) opens
                // the search screen once with the whole phrase as "searchWord".
                if (!isLast) {
                    //解析语音
                    voiceText.append(parseVoice(recognizerResult.getResultString()));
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
                // Only code 20006 shows a toast asking the user to check the recording permission;
                // other errors pass with no message.
                if(speechError.getErrorCode() == 20006){
                    new ToastView("请检查是否开启录音权限").show();
                }
            }
        });

        //4.显示dialog，接收语音输入
        mDialog.show();
    }


    /**
     * Takes the first candidate w of each ws entry and joins them; e.g.
     * {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab".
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
     * Gson target for the recognizer JSON: ws lists entries, each entry's cw lists candidates, and
     * each candidate's w holds its text.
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
