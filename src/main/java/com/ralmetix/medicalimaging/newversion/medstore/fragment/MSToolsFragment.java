/*
 * Home grid of tool entries in four columns: server entries from isearch/homePage come first,
 * followed by entries read from HomePageCacheUtil. The request starts in onAttach and its response
 * is kept in mResponse. That response is applied at once if the view exists, or later in
 * onCreateView, and onResume rebuilds mData from both sources again. onMove accepts moves only
 * within the cached tail; it swaps the entries there and writes the new cached order back. The
 * same response can also show a notification panel that is shown once per version, with the
 * confirmed version stored in shared preferences.
 */
package com.ralmetix.medicalimaging.newversion.medstore.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseData;
import com.ralmetix.medicalimaging.bean.isearch.HomePageResponseVo;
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
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MSToolsFragment extends BaseFragment implements OnItemTouchCallbackListener, IDragListener {

    private HomePageAdapter mHomePageAdapter;
    /**
     * List given to the adapter. Indices below mNetDataList.size() hold server entries and the
     * rest hold cached ones. Once created it is cleared and refilled rather than replaced.
     */
    private ArrayList mData;
    private List<HomePageResponseData> mNetDataList;
    /**
     * Last successful homePage response, kept so that a view created after the reply can still
     * apply it.
     */
    private HomePageResponseVo.ResponseBean mResponse;
    private GridLayoutManager mGridLayoutManager;
    private BookShelfTouchHelper touchHelper;
    private LinearLayout mLlNotification;
    private TextView mTwinkleMainTitle;
    private TextView mTwinkleTitle;
    private TextView mTwinkleDesc;
    private TextView mTvSure;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_tools_fragment, container, false);
        initViews(view);
        // The request is sent from onAttach, so its reply can arrive before the view exists. In
        // that case requestData only stored it, and it is applied here.
        if (mResponse != null) {
            applyData(mResponse);
        }
        AppUtils.configureStatusBarHeight(getActivity(), view.findViewById(R.id.view_space));
        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds mData from the server list and the current cache contents each time the screen
        // resumes.
        applyAllData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns off adapter animation whenever the screen is left.
        endAnimation();
    }

    private void initViews(View rootView) {

        mLlNotification = (LinearLayout) rootView.findViewById (R.id.ll_notification);
        mTwinkleMainTitle = (TextView) rootView.findViewById (R.id.twinkle_main_title);
        mTwinkleTitle = (TextView) rootView.findViewById (R.id.twinkle_title);
        mTwinkleDesc = (TextView) rootView.findViewById (R.id.twinkle_desc);
        mTvSure = (TextView) rootView.findViewById (R.id.tv_sure);

        mHomePageAdapter = new HomePageAdapter(mContext, R.layout.item_home_page,this);
        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home_page);
        mGridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setAdapter(mHomePageAdapter);

        TouchCallback callback = new TouchCallback(this);
        touchHelper = new BookShelfTouchHelper(callback);
        // Automatic drag and swipe are both off in the helper. A drag starts only through
        // startDrag, which hands the holder to touchHelper directly.
        touchHelper.setEnableDrag(false);
        touchHelper.setEnableSwipe(false);
        touchHelper.attachToRecyclerView(mRecyclerView);

    }

    @Override
    public void onSwiped(int adapterPosition) {

    }

    @Override
    public boolean onMove(int srcPosition, int targetPosition) {
        if (mData == null || mData.size() == 0) {
            return false;
        }
        // Example: with 5 server entries and 3 cached ones (mData size 8), moving 6 to 7 passes,
        // but moving 4 to 6 or 6 to 3 is refused because one index falls in the server block. This
        // keeps the server entries fixed at the top.
        if (srcPosition < mNetDataList.size() || targetPosition < mNetDataList.size()) {
            return false;
        }
        // The upper bounds keep Collections.swap from throwing on positions beyond the combined
        // list.
        if (srcPosition < 0 || srcPosition >= mData.size() || targetPosition < 0 || targetPosition >= mData.size()) {//超出本地边界
            return false;
        }

        // 更换数据源中的数据Item的位置
        Collections.swap(mData, srcPosition, targetPosition);

        // 更新UI中的Item的位置，主要是给用户看到交互效果
        mHomePageAdapter.notifyItemMoved(srcPosition, targetPosition);
        // Only indices from mNetDataList.size() onward are persisted. The cache therefore holds
        // just the cached entries in their new order, and server entries are never written into
        // it.
        ArrayList tmp = new ArrayList();
        for (int i = 0; i < mData.size(); i++) {
            if (i >= mNetDataList.size()) {
                tmp.add(mData.get(i));
            }
        }
        HomePageCacheUtil.saveCommonSuoYinCache(tmp);

        return true;
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder holder) {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // A 70 ms vibration gives feedback before the helper takes over the dragged holder.
        vibrator.vibrate(70);
        touchHelper.startDrag(holder);

    }

    private void requestData(){
        SimpleRequest request = new SimpleRequest<BaseParser>("isearch/homePage", new JSONObject(), new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser t) {
                if (TextUtils.equals("0", t.getCode())) {
                    if(TextUtils.equals(t.getCode(), "0")){
                        if(!TextUtils.isEmpty(t.getString())){
                            String responseString = t.getString();
                            HomePageResponseVo homePageResponseVo = Json_U.json2Obj(responseString, HomePageResponseVo.class);
                            if(homePageResponseVo != null){
                                HomePageResponseVo.ResponseBean response = homePageResponseVo.getResponse();
                                if(response != null){
                                    mResponse = response;
                                    // getView is null when the view is not created yet or already
                                    // destroyed. The response is still kept in mResponse for
                                    // onCreateView.
                                    if (getView() != null) {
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

    public void endAnimation(){
        if(mHomePageAdapter != null){
            mHomePageAdapter.setNeedAnimation(false);
        }
    }

    private void applyData(final HomePageResponseVo.ResponseBean response){
        mNetDataList = response.getData_list();
        // Tells the adapter where the server entries end, the same boundary that onMove uses.
        mHomePageAdapter.setNetDataSize(mNetDataList.size());
        applyAllData();

        final HomePageResponseVo.TwinkleBean twinkle = response.getTwinkle();
        if(twinkle != null) {
            int is_show = twinkle.getIs_show();
            final int twinkle_version = twinkle.getTwinkle_version();
            // The default of -1 means that on a device that has never confirmed the panel, any
            // twinkle_version of 0 or more counts as newer. Example: with stored 3, a server value
            // of 4 and is_show 1 shows the panel, while a server value of 3 hides it.
            int version = SharedPrefUtil.getInstance().getInt(mContext, "twinkle_version", -1);

            if (is_show == 1 && twinkle_version > version) {
                mLlNotification.setVisibility(View.VISIBLE);
                mTwinkleMainTitle.setText(twinkle.getTwinkle_main_title());
                mTwinkleTitle.setText(twinkle.getTwinkle_title());
                mTwinkleDesc.setText(twinkle.getTwinkle_desc());
                mTvSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Storing the version on confirm stops the panel from showing again for
                        // this version. The panel is hidden only here, or when a later response
                        // does not qualify.
                        SharedPrefUtil.getInstance().putInt(mContext, "twinkle_version", twinkle_version);
                        String class_type = twinkle.getClass_type();
                        // Class type "64" opens the tips screen. Any other value, including null,
                        // goes to the store screen as its class type.
                        if("64".equals(class_type)){
                            JumpUtilNew.startISearchTipsActivity(mContext);
                        }else {
                            CommonExtraData commonExtraData = new CommonExtraData();
                            commonExtraData.setClassType(twinkle.getClass_type());
                            JumpUtilNew.startMedStoreActivity(mContext, commonExtraData);
                        }

                        mLlNotification.setVisibility(View.GONE);
                    }
                });
            } else {
                mLlNotification.setVisibility(View.GONE);
            }
        }
    }

    private void applyAllData(){
        if(checkList(mNetDataList)){
            if(checkList(mData)){
                mData.clear();
            }else{
                mData = new ArrayList();
            }
            // Server entries go in first and applyCacheData then appends the cached ones, which
            // sets up the index split that onMove relies on.
            mData.addAll(mNetDataList);
            applyCacheData();
            if(checkList(mData)) {
                mHomePageAdapter.setData(mData);
            }
        }
    }

    private void applyCacheData(){
        List<HomePageResponseData> commonSuoYinCache = HomePageCacheUtil.getCommonSuoYinCache();
        if(checkList(commonSuoYinCache)){
            for(HomePageResponseData data : commonSuoYinCache){
                Resource resource = data.getResource();
                if(resource != null){
                    // For each cached entry that has a resource, records its atlas id and version
                    // in TuPuResourceUtil and removes its download status before the entries are
                    // appended.
                    TuPuResourceUtil.put(resource.getAtlas_id(), resource.getAtlas_version());
                    DownloadStatusUtil.remove(resource.getAtlas_id());
                }
            }
            mData.addAll(commonSuoYinCache);
        }
    }
    
}
