/*
 * Lists share posts from "forum/post/get_post_list?from=share", one page per request built in
 * getRequest from mPage. Replies go through the base refreshData and then show subscribe tips. The
 * first load comes from lazyLoad, and a pending request is cancelled when the view is destroyed.
 * Visibility changes report "share_view" to UMUtil and switch the banner, and getPostType gives 1
 * to the base class.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;

import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.SubscribeTipsUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;

public class FragmentPlaCommunityShare extends BasePlaFragmentCommunity {

    /**
     * Read from the "type" argument when arguments exist, else stays 0.
     */
    private int mOrder = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOrder = bundle.getInt("type");
        }
    }

    public static FragmentPlaCommunityShare newInstance() {
        FragmentPlaCommunityShare subscribe = new FragmentPlaCommunityShare();
        return subscribe;
    }

    @Override
    protected MedicalRequest getRequest() {
        super.getRequest();
        // Page 2 gives "forum/post/get_post_list?from=share&current_page=2"; the same page also
        // goes to the params builder as a string.
        medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/get_post_list?from=share&current_page=" + mPage, HttpParams.getCommunityShareParams(String.valueOf(mPage)), new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        },isShouldCache);
        return medicalRequest;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Sends the request, then shows progress.
        requestData(false);
        showProgress();
    }

    @Override
    protected void refreshData(BaseParser parser) {
        super.refreshData(parser);
        SubscribeTipsUtil.showSubscribeTips();
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending request before the view is torn down.
        if (medicalRequest!=null){
            medicalRequest.cancel();
        }
        super.onDestroyView();
    }

    @Override
    protected byte getPostType() {
        // The help list returns 2 from the same method.
        return 1;
    }

    public void pullToRefreshData() {
        // The scroll to the top is posted to run after queued work, and page 1 is requested right
        // after posting it.
        if (multiColumnListView != null) {
            multiColumnListView.post(new Runnable() {
                @Override
                public void run() {
                    multiColumnListView.setSelectionFromTop(0, 0);
                }
            });
        }
        requestData(false);
    }

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        UMUtil.onPageStart("share_view");
        isFragmentVisiable = true;
        setBannerEnable();
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("share_view");
        isFragmentVisiable = false;
        setBannerDisable();
    }

    // 切换fragment时的处理
    @Override
    public void onStop() {
        super.onStop();
        isFragmentVisiable = false;
        setBannerDisable();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFragmentVisiable = true;
        setBannerEnable();
    }
}
