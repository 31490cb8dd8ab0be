/*
 * Lists community posts from the brand feed one page per request, on top of
 * BasePlaFragmentCommunity. getRequest builds each page's MedicalRequest with the page number in
 * both the URL and the params, and every reply goes to refreshData, which then shows subscribe
 * tips. The first load runs in lazyLoad, and a pending request is cancelled when the view is
 * destroyed. Visibility changes switch the banner and report the "pinpai_view" page start and end.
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

public class FragmentPLACommunityBrand extends BasePlaFragmentCommunity {

    public static FragmentPLACommunityBrand newInstance() {
        FragmentPLACommunityBrand subscribe = new FragmentPLACommunityBrand();
        return subscribe;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the fragment as visible to the user as soon as its activity exists.
        setUserVisibleHint(true);
    }

    @Override
    protected MedicalRequest getRequest() {
        // The base result is discarded and medicalRequest is replaced with the brand request for
        // the current mPage; page 2 gives "forum/post/get_post_list?from=brand&current_page=2".
        super.getRequest();
        medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/get_post_list?from=brand&current_page=" + mPage, HttpParams.getCommunityBrandsParams(String.valueOf(mPage)), new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        },isShouldCache);
        return medicalRequest;
    }

    @Override
    protected void refreshData(BaseParser parser) {
        super.refreshData(parser);
        SubscribeTipsUtil.showSubscribeTips();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Shows progress before the first page is requested.
        showProgress();
        requestData(false);
    }


    @Override
    public void onDestroyView() {
        // Cancels a pending request before the view is torn down.
        if (medicalRequest!=null){
            medicalRequest.cancel();
        }
        super.onDestroyView();
    }


    public void pullToRefreshData() {
        // Requests page 1 first, then posts the scroll to the top so it runs after the work
        // already queued for the list.
        requestData(false);
        if (multiColumnListView != null) {
            multiColumnListView.post(new Runnable() {
                @Override
                public void run() {
                    multiColumnListView.setSelectionFromTop(0, 0);
                }
            });
        }
    }

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        isFragmentVisiable = true;
        setBannerEnable();
        UMUtil.onPageStart("pinpai_view");
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        isFragmentVisiable = false;
        setBannerDisable();
        UMUtil.onPageEnd("pinpai_view");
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
