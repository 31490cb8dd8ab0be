/*
 * Runs a keyword search against /Isearch/newMainSearch and shows the matching users and groups in
 * two card sections, both filled from one response. A caller passes text to search, which sends a
 * request only when the keyword differs from the last one. The callback drops replies for an older
 * keyword, parses the body into GroupUserResponseVo, and passes both lists to applyData, which
 * shows or hides each card on its own. onCreateView must run before search, because the request
 * path shows the loading bar right away.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.ISearchGroupAdapter;
import com.ralmetix.medicalimaging.adapter.ISearchUserAdapter;
import com.ralmetix.medicalimaging.bean.isearch.GroupUserResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchhomeUserGroupFragment extends BaseFragment {

    private LinearLayout mEmptyView;
    private ProgressBar mPbLoadingBar;
    /**
     * Users list inside cv_user, fed by mISearchUserAdapter; lv_group_list below is the groups
     * list inside cv_group.
     */
    private ListViewForScrollView lv_user_list;
    private ListViewForScrollView lv_group_list;
    private ISearchUserAdapter mISearchUserAdapter;
    private ISearchGroupAdapter mISearchGroupAdapter;
    /**
     * Last keyword sent. It is null until the first search and is compared both in search and in
     * the response callback.
     */
    private String mSearchWord;

    /**
     * Cards that wrap each list; a card is hidden as a whole when its list has nothing to show.
     */
    private CardView mCvGroup;
    private CardView mCvUser;

    public ISearchhomeUserGroupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_group, container, false);
        initViews(view);
        return view;
    }


    private void initViews(View view) {
        mPbLoadingBar = (ProgressBar) view.findViewById(R.id.pb_loading_bar);
        // Hidden until a request starts; requestAllDiseaseRecentlyViewedData makes it visible.
        mPbLoadingBar.setVisibility(View.GONE);
        mEmptyView = (LinearLayout) view.findViewById(R.id.empty_view);



        lv_user_list = (ListViewForScrollView) view.findViewById(R.id.lv_user_list);
        mISearchUserAdapter = new ISearchUserAdapter(getActivity(), R.layout.basic_user_item_view);
        lv_user_list.setAdapter(mISearchUserAdapter);

        lv_group_list = (ListViewForScrollView) view.findViewById(R.id.lv_group_list);
        mISearchGroupAdapter = new ISearchGroupAdapter(getActivity(), R.layout.search_groupchat_list_item);
        lv_group_list.setAdapter(mISearchGroupAdapter);
        mCvUser = (CardView) view.findViewById(R.id.cv_user);
        mCvGroup = (CardView) view.findViewById(R.id.cv_group);

    }

    /**
     * Calling this again with the same keyword, including null twice, sends nothing, so the lists
     * keep what they show. A new keyword is stored before the request, so the request body and the
     * stale check both see it.
     */
    public void search(String searchWord) {
        if (!TextUtils.equals(searchWord, mSearchWord)) {
            this.mSearchWord = searchWord;
            requestAllDiseaseRecentlyViewedData();
        }

    }

    /**
     * Sends module "12" with the current keyword. The loading bar is shown here and hidden once a
     * response arrives.
     */
    public void requestAllDiseaseRecentlyViewedData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", "12");
            jsonObject.put("keyword", mSearchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The keyword this request carries. If search("a") and then search("ab") run before the
        // first reply arrives, the reply for "a" finds mSearchWord is "ab" and returns without
        // touching any view.
        final String requestWord = mSearchWord;
        SimpleRequest request = new SimpleRequest<BaseParser>("/Isearch/newMainSearch",
                jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (!TextUtils.equals(requestWord, mSearchWord)) {
                    return;
                }
                String result_code = parser.getCode();
                // Only code "0" counts as success. Any other code hides the loader and shows the
                // empty view, and the adapters keep their earlier rows.
                if (TextUtils.equals("0", result_code)) {
                    mPbLoadingBar.setVisibility(View.GONE);
                    String response = parser.getString();
                    if (!TextUtils.isEmpty(response)) {
                        GroupUserResponseVo groupUserResponseVo = Json_U.json2Obj(response, GroupUserResponseVo.class);
                        if (groupUserResponseVo != null) {
                            GroupUserResponseVo.ResponseBean responseBean = groupUserResponseVo.getResponse();
                            if (responseBean != null) {
                                mPbLoadingBar.setVisibility(View.GONE);

                                List<GroupUserResponseVo.ResponseBean.UserGroupsBean> userGroups = responseBean.getUser_groups();
                                List<GroupUserResponseVo.ResponseBean.UserInfosBean> UserInfosBean = responseBean.getUser_infos();
                                // The empty view is shown only when checkList passes for neither
                                // list. applyData runs in both branches, so each failing list also
                                // hides its card and earlier results are not left on screen
                                // beneath the empty view.
                                if (checkList(userGroups) ||checkList(UserInfosBean)) {
                                    mEmptyView.setVisibility(View.GONE);
                                    applyData(userGroups,UserInfosBean);
                                } else {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    applyData(userGroups,UserInfosBean);
                                }
                            }
                        }
                    }
                } else {
                    mPbLoadingBar.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Groups go to cv_group and users to cv_user, and each card is decided separately. A reply
     * with users but no groups shows only the user card. A list that fails checkList is not pushed
     * to its adapter; the adapter keeps its old data behind the hidden card.
     */
    private void applyData(List<GroupUserResponseVo.ResponseBean.UserGroupsBean> userGroups, List<GroupUserResponseVo.ResponseBean.UserInfosBean> userInfosBean) {
        if (checkList(userGroups)) {
            mCvGroup.setVisibility(View.VISIBLE);
            mISearchGroupAdapter.setData(userGroups);
        } else {
            mCvGroup.setVisibility(View.GONE);
        }
        if (checkList(userInfosBean)) {
            mCvUser.setVisibility(View.VISIBLE);
            mISearchUserAdapter.setData(userInfosBean);
        } else {
            mCvUser.setVisibility(View.GONE);
        }
    }
}
