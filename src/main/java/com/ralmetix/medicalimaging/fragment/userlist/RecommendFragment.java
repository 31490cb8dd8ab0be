/*
 * Shows recommended users from the daren/lists endpoint one page at a time, with a footer used for
 * loading more. lazyLoad starts the first page and requestMoreData asks for later ones; both go
 * through requestData, which cancels any pending request before queuing a new one. mPage is the
 * page to ask for next: it is reset to 1 for a fresh load and advanced only when a page brings
 * items. A search field at the top opens a separate search screen.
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
import com.ralmetix.medicalimaging.parse.RecommandParseV2;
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

/**
  * 类描述：猜你喜欢
  */
public class RecommendFragment extends BaseFragmentHasFooter implements View.OnClickListener {

    private SuperManAdapter mAdapter;
    private MedicalRequest mRequest;
    private MyPtrFrameLayout myPtrFrameLayout;

    /**
     * Next page to request; starts at 1, reset by a fresh load and incremented only after a page
     * with items.
     */
    private int mPage = 1;

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnContactItemClickListener);
        // The footer is added before onActivityCreated sets the adapter, which older Android
        // versions require for ListView footers.
        mListView.addFooterView(onCreateFooterView(inflater));
        // Image loading pauses during flings but not during slow scrolls, and scroll events are
        // still forwarded to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(view, mListView);

        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.community_ptr_frame);
        // Pull-to-refresh is switched off, so new data only comes through lazyLoad and load-more.
        myPtrFrameLayout.setEnabled(false);
        initSearch(view);
        return createView(view);
    }

    private void initSearch(View view) {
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
        setUserVisibleHint(true);
        setTipsText("还没有任何用户推荐给您哦～");
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        showProgress();
        // A fresh load (false) resets mPage to 1 before the request is built.
        requestData(false);
    }

    private MedicalRequest createRequest() {
        mRequest = new MedicalRequest(ConstantsNew.BASE_URL + "daren/lists", HttpParams.getDaRenListParams(mPage), new RecommandParseV2(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    RecommandParseV2 recommandParse = (RecommandParseV2) parser;
                    List<ObjectBean> contactDatalist = recommandParse.getList();
                    // The footer state passed is -3 for an empty page and 0 for a page with items;
                    // an error code passes -1 below.
                    if (contactDatalist == null || contactDatalist.size() == 0) {
                        setLoadMoreState(true, Integer.parseInt("-3"));
                    } else {
                        setLoadMoreState(true, Integer.parseInt("0"));
                    }
                    if (contactDatalist != null && contactDatalist.size() > 0) {
                        hideEmptyView();
                    } else if (mPage == 1) {
                        showEmptyView();
                    }
                    loadAdapter(contactDatalist);
                    if (contactDatalist != null && contactDatalist.size() > 0) {
                        // The page advances only after items arrive: page 1 with items makes the
                        // next load-more ask for page 2, and an empty page 2 leaves mPage at 2.
                        mPage++;
                    }
                } else {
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
        // A load-more request proceeds only when isLoadedEnd() is true, while a fresh load always
        // proceeds; either way the previous request is cancelled before a new one for the current
        // mPage is queued.
        if (isLoadedEnd() || !isLoadMore) {
            if (mRequest != null) {
                mRequest.cancel();
            }
            if (!isLoadMore) {
                mPage = 1;
            }
            HttpUtil.addRequest(createRequest());
        }
    }

    @Override
    public void requestMoreData() {
        requestData(true);
    }

    private AdapterView.OnItemClickListener mOnContactItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ObjectBean item = (ObjectBean) parent.getAdapter().getItem(position);
            // The footer row was added without data, so its item is null and taps on it are
            // ignored.
            if (item == null) {
                return;
            }
            // Types 1 and 3 carry an AttentionData and open that user's page; types 0 and 2 do
            // nothing.
            switch (item.getType()) {
                case 0:
                    break;
                case 1:
                case 3:
                    JumpUtil.startOtherUserCenterActivity(getActivity(), ((AttentionData) item.getObj()).getId());
                    break;
                case 2:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                // Opens the search screen instead of filtering this list in place.
                NewFriendSearchActivity.launchRecommendSearchActivity(getActivity());
                break;
        }
    }
}
