/*
 * Searches recommended users on the daren/search_recommend endpoint with the word typed into the
 * search box, showing results a page at a time with a load-more footer. Nothing is fetched when
 * the page becomes visible; the first request goes out only when the keyboard's search action is
 * pressed, which stores the trimmed word in search_word and starts a fresh load from page 1. Later
 * pages reuse that stored word and the mPage counter, which advances only after a page with items.
 * The clear icon tracks whether the box has text, and the back arrow hides the keyboard and closes
 * the hosting activity.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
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
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
  * 类描述：猜你喜欢-搜索Fragment
  */
public class RecommendSearchFragment extends BaseFragmentHasFooter implements View.OnClickListener {

    private SuperManAdapter mAdapter;
    private MedicalRequest mRequest;
    private MyPtrFrameLayout myPtrFrameLayout;
    private ImageView iv_back_arrow;
    private EditText et_search;
    private ImageView ivDeleteText;
    /**
     * Next page to request; reset to 1 by each new search and incremented only after a page with
     * items.
     */
    private int mPage = 1;
    /**
     * Word sent with every request; set only by the search action, so editing or clearing the box
     * leaves it unchanged until the next search.
     */
    private String search_word;

    public static RecommendSearchFragment newInstance() {
        RecommendSearchFragment fragment = new RecommendSearchFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_invite, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnContactItemClickListener);
        mListView.addFooterView(onCreateFooterView(inflater));
        // Image loading pauses during flings but not during slow scrolls, and scroll events are
        // still forwarded to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(view, mListView);

        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.community_ptr_frame);
        // Pull-to-refresh is switched off; results come only from searches and load-more.
        myPtrFrameLayout.setEnabled(false);

        iv_back_arrow = (ImageView) view.findViewById(R.id.iv_back_arrow);
        et_search = (EditText) view.findViewById(R.id.et_search);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        iv_back_arrow.setOnClickListener(this);
        initListener();
        return createView(view);
    }

    private void initListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a request, yet true is returned for every action,
                // so the editor's default handling of any action is skipped.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The word is trimmed, so a query typed as "  lee " is sent as "lee", and each
                    // search restarts from page 1.
                    search_word = et_search.getText().toString().trim();
                    requestData(false);
                }
                return true;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (TextUtils.isEmpty(s)) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the clear icon.
                et_search.setText("");
            }
        });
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
        // Only the base behaviour runs, so becoming visible fetches nothing until the user
        // searches.
        super.lazyLoad();
    }

    private MedicalRequest createRequest() {
        // Progress is shown here rather than in lazyLoad, so every request, load-more pages
        // included, shows it until the callback calls dismissPD.
        showProgress();
        mRequest = new MedicalRequest(ConstantsNew.BASE_URL + "daren/search_recommend", HttpParams.getRecommendSearch(mPage, search_word), new RecommandParseV2(), new ICallBack() {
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
                    // The page advances only after items arrive, so an empty page leaves mPage
                    // where it was.
                    if (contactDatalist != null && contactDatalist.size() > 0) {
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
        // A load-more request proceeds only when isLoadedEnd() is true, while a new search always
        // proceeds; either way the previous request is cancelled before a new one is queued.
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
            case R.id.iv_back_arrow:
                // The keyboard is hidden before the activity closes, while et_search can still be
                // used to do so.
                AppUtils.hideKeyboard(getActivity(), et_search);
                getActivity().finish();
                break;
        }
    }
}
