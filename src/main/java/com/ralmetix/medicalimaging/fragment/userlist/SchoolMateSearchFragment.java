/*
 * Searches schoolmates by a typed keyword against "addresslist/search_schoolmate" and shows paged
 * results in the same list setup as the plain schoolmate list. Nothing is requested when the
 * fragment is created. The first request is sent when the keyboard's search action fires, which
 * stores the trimmed text in search_word and starts a fresh load from page 1. Load-more requests
 * reuse search_word, so later pages follow the last submitted keyword, not the text now in the
 * box. A clear button shows while the box has text, and the back arrow hides the keyboard and
 * finishes the host activity.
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
import com.ralmetix.medicalimaging.parse.SuperManParse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolMateSearchFragment extends BaseFragmentHasFooter implements View.OnClickListener {
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * Next page number to request. It is reset to 1 for each submitted search and moves forward
     * only after a page that returned items.
     */
    private int mPage = 1;
    private SuperManAdapter mAdapter;
    /**
     * The last request sent, kept so requestData can cancel it before a new one is built.
     */
    private SimpleRequest mRequest;
    private ImageView iv_back_arrow;
    private EditText et_search;
    private ImageView ivDeleteText;
    /**
     * The keyword sent as "q". It is set only when the search action fires, so edits in the box
     * have no effect until the next submit.
     */
    private String search_word;

    public static SchoolMateSearchFragment newInstance() {
        SchoolMateSearchFragment fragment = new SchoolMateSearchFragment();
        return fragment;
    }

    /**
     * Items of any other type are ignored. mAdapter is created in onActivityCreated, so this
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
        View view = inflater.inflate(R.layout.fragment_search_invite, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnContactItemClickListener);
        mListView.addFooterView(onCreateFooterView(inflater));
        // Image loading pauses only during a fling, and scroll events are passed on to the base
        // class's mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(view, mListView);
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.community_ptr_frame);
        myPtrFrameLayout.setEnabled(false);
        iv_back_arrow = (ImageView) view.findViewById(R.id.iv_back_arrow);
        et_search = (EditText) view.findViewById(R.id.et_search);
        ivDeleteText = (ImageView) view.findViewById(R.id.ivDeleteText);
        // Only the back arrow goes through this fragment's onClick. The clear button gets its own
        // listener in initListener.
        iv_back_arrow.setOnClickListener(this);
        initListener();
        return view;
    }

    /**
     * Wires the search box so that the search action submits, text changes toggle the clear
     * button, and the clear button empties the box.
     */
    private void initListener() {

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action submits. requestData(false) resets mPage to 1, so each
                // new keyword starts from the first page.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search_word = et_search.getText().toString().trim();
                    requestData(false);
                }
                // Returning true for every action id marks the editor event as handled, including
                // actions other than search.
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
                // Example: after the box is cleared to empty text the button is GONE, and typing
                // one character makes it VISIBLE.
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
                // Setting empty text fires afterTextChanged, which hides the clear button. The
                // shown results and search_word are left as they are.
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
        setTipsText("还没有任何校友推荐给您哦～");
        // Unlike the plain list, no request and no progress indicator happen here. The list stays
        // empty until the first search.
        setUserVisibleHint(true);
    }

    /**
     * Shows the progress indicator for every request, load-more ones included, before building the
     * body from mPage and search_word.
     */
    private SimpleRequest createRequest() {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", mPage);
            jsonObject.put("q", search_word);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new SimpleRequest("addresslist/search_schoolmate", jsonObject, new SuperManParse(), new ICallBack() {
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
                    } else if (mPage == 1) {
                        showEmptyView();
                    }
                    loadAdapter(contactDatalist);
                    // mPage advances only after a non-empty page, so an empty page is asked for
                    // again at the same number.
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
        // A load-more is dropped unless isLoadedEnd() returns true. A submitted search always
        // passes this check.
        if (!isLoadedEnd() && isLoadMore) return;
        // The previous request is cancelled before createRequest replaces mRequest.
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
            case R.id.iv_back_arrow:
                // The keyboard is hidden before finish so it does not stay open after this screen
                // closes.
                AppUtils.hideKeyboard(getActivity(),et_search);
                getActivity().finish();
                break;

            default:
                break;
        }
    }
}
