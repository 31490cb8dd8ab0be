/*
 * Shows a paged list of schoolmates from the "addresslist/schoolmate" endpoint, with a search
 * entry that opens a separate search screen. onCreateView wires the list, footer, scroll listener
 * and empty view, and onActivityCreated builds the adapter and sends the first request. Loading
 * more goes through requestMoreData, which the class overrides from its supertype, then
 * requestData, then createRequest, whose callback sets the footer state, toggles the empty view,
 * hands the page to the adapter and advances mPage. mPage and mRequest are shared across these
 * steps, and requestData cancels the stored request before sending a new one.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.NewFriendSearchActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.SuperManAdapter;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.SuperManParse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolMateFragment extends BaseFragmentHasFooter implements View.OnClickListener  {
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Next page number to request. It starts at 1, is reset to 1 on a fresh load, and moves
     * forward only after a page that returned items.
     */
    private int mPage = 1;
    private SuperManAdapter mAdapter;
    /**
     * The last request sent, kept so requestData can cancel it before createRequest replaces it.
     */
    private SimpleRequest mRequest;

    public static SchoolMateFragment newInstance() {
        SchoolMateFragment fragment = new SchoolMateFragment();
        return fragment;
    }
    /**
     * Items of any other type are ignored. mAdapter is only assigned in onActivityCreated, so this
     * listener depends on clicks arriving after that.
     */
    private AdapterView.OnItemClickListener mOnContactItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ObjectBean item = mAdapter.getItem(position);
            switch (item.getType()) {
                // types 1 and 3 carry an AttentionData with the user id
                case 1:
                case 3:
                    JumpUtil.startOtherUserCenterActivity(getActivity(), ((AttentionData) item.getObj()).getId());
                    break;
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnContactItemClickListener);
        // The footer is added here, before setAdapter runs in onActivityCreated, which older
        // ListView versions require.
        mListView.addFooterView(onCreateFooterView(inflater));
        // With the arguments false and true, image loading keeps running during a scroll but
        // pauses during a fling, and scroll events are passed on to the base class's
        // mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(view,mListView);
        myPtrFrameLayout = (MyPtrFrameLayout)view. findViewById(R.id.community_ptr_frame);
        myPtrFrameLayout.setEnabled(false);
        initSearch(view);
        return view;
    }

    private void initSearch(View view){
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        tv_search.setText("搜索昵称/手机号");
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnItemClickListener(mOnContactItemClickListener);
        mAdapter = new SuperManAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        setTipsText("还没有任何校友推荐给您哦～");
        // dismissPD in the response callback hides this progress indicator.
        showProgress();
        setUserVisibleHint(true);
        // For the first load, requestData(false) resets mPage to 1.
        requestData(false);
    }

    /**
     * Builds the body from the current mPage and stores the request in mRequest. If put fails, the
     * catch only prints the stack trace and the body goes out without a page.
     */
    private SimpleRequest createRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new SimpleRequest("addresslist/schoolmate", jsonObject, new SuperManParse(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    List<ObjectBean> contactDatalist = ((SuperManParse) parser).getList();
                    // The footer state is 0 when the page had items and -3 when it was null or
                    // empty.
                    if (contactDatalist != null && contactDatalist.size() != 0) {
                        setLoadMoreState(true, Integer.parseInt("0"));
                    } else {
                        setLoadMoreState(true, Integer.parseInt("-3"));
                    }
                    if (contactDatalist != null && contactDatalist.size() > 0) {
                        hideEmptyView();
                    } else if (mPage == 1) showEmptyView();
                    loadAdapter(contactDatalist);
                    // Example: page 1 returns 20 items, so mPage becomes 2 and the next load-more
                    // asks for page 2. If that page comes back empty, mPage stays at 2.
                    if (contactDatalist != null && contactDatalist.size() > 0) {
                        mPage++;
                    }
                } else {
                    // For a non-zero code, the server's tips text appears as a centered toast and
                    // the footer state becomes -1. mPage is left unchanged.
                    ToastView view = new ToastView(parser.getTips());
                    view.showCenter();
                    setLoadMoreState(true, Integer.parseInt("-1"));
                }
            }
        });
        return mRequest;
    }

    private void loadAdapter(List<ObjectBean> contactDatalist) {
        mAdapter.swapData(contactDatalist);
    }

    private void requestData(boolean isLoadMore) {
        // A load-more is dropped unless isLoadedEnd() returns true. A fresh load, with isLoadMore
        // false, always passes this check.
        if (!isLoadedEnd() && isLoadMore) return;
        if (mRequest != null) mRequest.cancel();
        if (!isLoadMore) mPage = 1;
        HttpUtil.addRequest(createRequest());
    }

    @Override
    public void requestMoreData() {
        requestData(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Opens the schoolmate search screen. This fragment's own list is not reloaded
                // here.
                NewFriendSearchActivity.launchSchoolMateSearchActivity(getActivity());

                break;

            default:
                break;
        }
    }
}
