/*
 * Shows the brand-filtered community post list. lazyLoad starts a first-page request, getRequest
 * builds it from the current page, and each response goes through refreshData to the base class
 * before a subscribe tip is shown. The visibility and lifecycle callbacks keep isFragmentVisiable
 * and the banner state in step, and bracket the "pinpai_view" page-analytics session.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;

import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SubscribeTipsUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;

public class FragmentCommunityBrands extends BaseFragmentCommunity {
    public static FragmentCommunityBrands newInstance() {
        FragmentCommunityBrands subscribe = new FragmentCommunityBrands();
        return subscribe;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forces the visible hint on once the activity exists, so the fragment counts as shown
        // even when nothing else sets the hint.
        setUserVisibleHint(true);
    }

    @Override
    protected MedicalRequest getRequest() {
        // The base call runs first, but its return value is discarded and medicalRequest is
        // replaced below.
        super.getRequest();
        // The page number goes both into the query string and into the params from
        // String.valueOf(mPage), and both read mPage as it is when the request is built; for
        // example, mPage 2 gives current_page=2.
        medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/post/get_post_list?from=brand&current_page=" + mPage,
                HttpParams.getCommunityBrandsParams(String.valueOf(mPage)), new CommunityTotalDataParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser baseParser) {
                        // Runs when the request reports back and hands the parser to the
                        // overridden refreshData below.
                        refreshData(baseParser);
                    }
                }, isShouldCache);
        return medicalRequest;
    }

    @Override
    protected void refreshData(BaseParser baseParser) {
        L.e("getBrands " + baseParser.getString());
        super.refreshData(baseParser);
        // Runs after the base class has taken the data, on every response including later pages.
        SubscribeTipsUtil.showSubscribeTips();
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        // Sets the same 100 that getPostType returns, before the first request goes out.
        postType = 100;
        // Passing false asks for a fresh load rather than an appended page.
        requestData(false);
    }


    public void pullToRefreshData() {
        if (mListView != null) {
            // Scrolls back to the first row before reloading; nothing happens if the list view
            // does not exist yet.
            mListView.setSelection(0);
            requestData(false);
        }
    }

    @Override
    protected byte getPostType() {
        return 100;
    }

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        isFragmentVisiable = true;
        setBannerEnable();
        UMUtil.onPageStart("pinpai_view");//友盟页面统计

    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd("pinpai_view");//友盟页面统计
        isFragmentVisiable = false;
        setBannerDisable();
    }
    @Override
    public void onStop() {
        super.onStop();
        // onStop and onResume repeat the flag and banner toggling, so the banner stops when the
        // fragment leaves the screen even without a visibility-hint change.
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
