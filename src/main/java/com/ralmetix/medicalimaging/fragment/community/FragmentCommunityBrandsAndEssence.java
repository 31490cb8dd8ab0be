/*
 * Shows either the brand list or the essence list of community posts, chosen by the endpoint path
 * and sort mode passed through newInstance. The path picks the query string, the postType and the
 * page-analytics name. Any other path is requested as it is, with no query string, and keeps
 * whatever postType was already set. After the base class refreshes, a first page in sort mode 1
 * records the largest brand or essence timestamp through SpDefaultUtil.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区之-品牌/精华列表
 */
public final class FragmentCommunityBrandsAndEssence extends BaseFragmentCommunity {
    /**
     * Holds an endpoint path. getRequest appends the query string to a local copy, so it stays
     * the bare path.
     */
    private String command;

    /**
     * Sent as sort_mode. It defaults to 1, the only mode for which refreshData records a maximum
     * timestamp.
     */
    private int sortType = 1;

    public static FragmentCommunityBrandsAndEssence newInstance(String command, int sortType) {
        FragmentCommunityBrandsAndEssence subscribe = new FragmentCommunityBrandsAndEssence();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.ARGUMENT_COMMOND, command);
        bundle.putInt(Constants.ARGUMENT_SORTTYPE, sortType);
        subscribe.setArguments(bundle);
        return subscribe;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When arguments exist but lack this key, getInt returns 0, which replaces the default
            // of 1.
            sortType = bundle.getInt(Constants.ARGUMENT_SORTTYPE);
            command = bundle.getString(Constants.ARGUMENT_COMMOND);
        }
        // An empty or absent path falls back to the brand list.
        if (TextUtils.isEmpty(command)) {
            command = "forum/post/get_post_list";
        }
        // tabType is inherited and set to 1 for both lists.
        tabType = 1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUserVisibleHint(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A path other than the two known ones starts no analytics page.
        if (TextUtils.equals(command, "forum/post/get_post_list")){
            UMUtil.onPageStart("pinpai_view");//友盟页面统计
        }else if(TextUtils.equals(command, "forum/post/digest_post_list")){
            UMUtil.onPageStart("superior_view");//友盟页面统计
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // These branches mirror onResume, so every page started there is ended here.
        if (TextUtils.equals(command, "forum/post/get_post_list")){
            UMUtil.onPageEnd("pinpai_view");//友盟页面统计
        }else if(TextUtils.equals(command, "forum/post/digest_post_list")){
            UMUtil.onPageEnd("superior_view");//友盟页面统计
        }
    }

    @Override
    protected MedicalRequest getRequest() {
        super.getRequest();
        // An unknown path is used unchanged, with no page number or sort mode in the URL.
        String url = command;
        if (TextUtils.equals(command, "forum/post/get_post_list")) {
            // For example, sortType 2 and mPage 3 give
            // "forum/post/get_post_list?from=brand&sort_mode=2&current_page=3".
            url = command + "?from=brand&" + "sort_mode=" + sortType + "&current_page=" + mPage;
            // postType is set here rather than in lazyLoad, so it follows whichever list this
            // request is for.
            postType = 100;
        } else if (TextUtils.equals(command, "forum/post/digest_post_list")) {
            url = command + "?from=jinghua&" + "sort_mode=" + sortType + "&current_page=" + mPage;
            postType = 99;
        }
        // The full URL with its query string is also passed to the params builder, together with
        // the page and the sort mode.
        medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + url,
                HttpParams.getCommunityBrandsEssenceParams(String.valueOf(mPage), url, sortType),
                new CommunityTotalDataParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser baseParser) {
                        refreshData(baseParser);
                    }
                }, isShouldCache);
        return medicalRequest;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        requestData(false);
    }

    /**
     * This empty override means banners handed over by the base class are not displayed in these
     * lists.
     */
    @Override
    protected void setBannerDisplayable(ArrayList<ThreadListResponse> banners) {
    }

    @Override
    protected void refreshData(BaseParser baseParser) {
        super.refreshData(baseParser);
        // Only a first page in sort mode 1 with a non-empty adapter counts. Later pages and other
        // sort modes leave the stored time unchanged.
        if (mPage == 1 && sortType == 1 && mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() != 0) {
            // Starts at 0, so 0 is stored if no entry parses.
            long time = 0;
            List<ThreadListResponse> threadListResponses = mAdapter.getData();
            // command is the bare path. Anything else is treated as the essence list.
            if (!TextUtils.isEmpty(command) && command.startsWith("forum/post/get_post_list")) {
                //记录品牌maxtime
                for (ThreadListResponse l : threadListResponses) {
                    try {
                        // An entry whose time is null or not numeric throws and is skipped by the
                        // empty catch; for example, "1700", "abc" and "1800" leave 1800.
                        time = Math.max(Long.parseLong(l.getSet_brand_time()), time);
                    } catch (Exception e) {
                    }
                }
                // Stored as a long and overwritten on each qualifying refresh, even if the new
                // maximum is smaller.
                SpDefaultUtil.put(Constants.MAX_BRAND_TIME, time);
            } else {
                //记录精华maxtime
                for (ThreadListResponse l : threadListResponses) {
                    try {
                        time = Math.max(Long.parseLong(l.getSet_digest_time()), time);
                    } catch (Exception e) {
                    }
                }
                // Essence entries use their digest time, stored under a separate key.
                SpDefaultUtil.put(Constants.MAX_ESSTICAL_TIME, time);
            }
        }
    }

}
