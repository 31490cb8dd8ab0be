/*
 * Lists active experts fetched from BASE_URL plus "daren/activeExperts", paged with parameters
 * built by HttpParams.getDaRenExpertListParams. requestData cancels the last request, resets mPage
 * on a fresh load and queues a new request from createRequest. That request's callback sets the
 * footer state, toggles the empty view, passes the page to the adapter and advances mPage. The
 * first load does not come from onActivityCreated but from the lazyLoad override, so its timing
 * depends on when the base class calls lazyLoad. onCreateView returns the result of the base
 * class's createView rather than the inflated view itself.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.usercenter.SuperManAdapter;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.SuperManParse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class SuperManFragment extends BaseFragmentHasFooter {
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Next page number. It is reset to 1 by a fresh load and moves forward only after a page that
     * returned items.
     */
    private int mPage = 1;
    private SuperManAdapter mAdapter;
    /**
     * The last request sent, kept so the next requestData can cancel it.
     */
    private MedicalRequest mRequest;

    public static SuperManFragment newInstance() {
        SuperManFragment fragment = new SuperManFragment();
        return fragment;
    }

    /**
     * A null item is ignored before its type is read. Otherwise only types 1 and 3 lead to the
     * user center, and other types do nothing.
     */
    private AdapterView.OnItemClickListener mOnContactItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ObjectBean item = mAdapter.getItem(position);
            if (item == null) {
                return;
            }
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
        mListView.addFooterView(onCreateFooterView(inflater));
        // Image loading pauses only during a fling, and scroll events are passed on to the base
        // class's mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(view,mListView);
        myPtrFrameLayout = (MyPtrFrameLayout)view. findViewById(R.id.community_ptr_frame);
        myPtrFrameLayout.setEnabled(false);

        return createView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnItemClickListener(mOnContactItemClickListener);
        mAdapter = new SuperManAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        setTipsText("还没有任何达人推荐给您哦～");
        // The progress indicator is shown here even though the request comes later from lazyLoad.
        // dismissPD in the callback hides it.
        showProgress();
        setUserVisibleHint(true);

    }

    @Override
    protected void lazyLoad() {
        // The base lazyLoad runs first, then a fresh load starts from page 1.
        super.lazyLoad();
        requestData(false);
    }

    /**
     * The request body comes from HttpParams for the current mPage, and the request is stored in
     * mRequest so it can be cancelled.
     */
    private MedicalRequest createRequest() {
        mRequest = new MedicalRequest(ConstantsNew.BASE_URL + "daren/activeExperts",
                HttpParams.getDaRenExpertListParams(mPage), new SuperManParse(), new ICallBack() {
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
                    // Example: page 1 with 15 experts moves mPage to 2. An empty page 2 keeps
                    // mPage at 2.
                    if (contactDatalist != null && contactDatalist.size() > 0) {
                        mPage++;
                    }
                } else {
                    // For a non-zero code, the server's tips text appears as a centered toast, the
                    // footer state becomes -1, and mPage is unchanged.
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
        // A load-more is dropped unless isLoadedEnd() returns true. A fresh load from lazyLoad
        // always passes this check.
        if (!isLoadedEnd() && isLoadMore) return;
        if (mRequest != null) mRequest.cancel();
        if (!isLoadMore) mPage = 1;
        HttpUtil.addRequest(createRequest());
    }

    @Override
    public void requestMoreData() {
        requestData(true);
    }
}
