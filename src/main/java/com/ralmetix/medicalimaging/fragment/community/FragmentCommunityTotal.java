/*
 * Paged community post list in normal mode. Each instance fixes a source, a command and an
 * analytics page name at construction, and reads a filter type from its arguments in onCreate.
 * getRequest builds the request from these and the current page. lazyLoad shows progress and loads
 * the first data the first time the page is visible. Analytics page start and end follow the
 * visibility callbacks, and subclasses change only the three strings.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;

import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区之-全部列表（普通模式）
 */
public class FragmentCommunityTotal extends BaseFragmentCommunity {

    /** 社区筛选类型，取自 "type" 参数 */
    private int mType = 0;
    /** The list's source ("from"), the command that lists it and the page name reported. */
    private final String mFrom;
    private final String mCommand;
    private final String mPageName;

    public FragmentCommunityTotal() {
        this("all", "forum/post/get_post_list", "all_view");
    }

    /**
     * Package-private, so only subclasses here pick another source. For example,
     * FragmentCommunityEssence passes "jinghua" with forum/post/digest_post_list.
     */
    FragmentCommunityTotal(String from, String command, String pageName) {
        mFrom = from;
        mCommand = command;
        mPageName = pageName;
    }

    public static FragmentCommunityTotal newInstance(int type) {
        return withType(new FragmentCommunityTotal(), type);
    }

    /**
     * Stores the filter under "type", which onCreate reads back. Being generic, it returns each
     * subclass's own type from its factory.
     */
    static <T extends FragmentCommunityTotal> T withType(T fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt gives 0 when the key is missing, so arguments without "type" also mean filter
            // 0.
            mType = bundle.getInt("type");
        }
    }

    @Override
    protected MedicalRequest getRequest() {
        // The base class's version runs first for whatever it does. The request it returns is
        // replaced by the one built below.
        super.getRequest();
        JSONObject jsonObject = new JSONObject();
        try {
            // The page goes into the body as a string, while the order filter stays an int.
            jsonObject.put("page", String.valueOf(mPage));
            jsonObject.put("from", mFrom);
            jsonObject.put("order", mType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL repeats the source and page as query parameters. For page 2 of the default list
        // it is BASE_URL + "forum/post/get_post_list?from=all&current_page=2", and the body
        // carries the same values with the command.
        medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + mCommand + "?from=" + mFrom + "&current_page=" + mPage,
                HttpParams.getRequestJsonString(mCommand, jsonObject), new CommunityTotalDataParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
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

    public void pullToRefreshData() {
        // Does nothing before the list view exists. Otherwise it jumps to the top and starts the
        // pull-to-refresh layout's refresh, with its animation, instead of calling requestData
        // directly.
        if (mListView != null) {
            mListView.setSelection(0);
            myPtrFrameLayout.autoRefresh(true);
        }
    }

    @Override
    protected void loadWhenVisible() {
        super.loadWhenVisible();
        // Page start here pairs with page end in loadWhenInvisible. BaseFragment calls both from
        // setUserVisibleHint, so an analytics page covers exactly the time the tab is shown.
        UMUtil.onPageStart(mPageName);
    }

    @Override
    protected void loadWhenInvisible() {
        super.loadWhenInvisible();
        UMUtil.onPageEnd(mPageName);
    }
}
