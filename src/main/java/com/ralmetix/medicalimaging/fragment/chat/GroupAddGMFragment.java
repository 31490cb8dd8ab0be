/*
 * Lists members of the group whose id arrives in the "groupID" argument, with pull-to-refresh,
 * paged loading and keyword search. Tapping a member opens a confirmation dialog. Confirming calls
 * the server to make that member a group manager, and on success the host activity finishes. All
 * wiring happens in onActivityCreated and only for a non-empty group id. Without one, the list has
 * no adapter, listeners, requests or refresh handler. While a search key is set, load-more does
 * nothing, so search results are never paged.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.chat.GroupSetGMAdapter;
import com.ralmetix.medicalimaging.bean.GroupMemberInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.GroupListMemberParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class GroupAddGMFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {
    private EditText mClearEditText;
    private ImageView ivDeleteText;
    private MyPtrFrameLayout myPtrFrameLayout;
    GroupSetGMAdapter mAdapter;
    private String mGroupID;
    /**
     * The last text sent to searchKeyRequest. When it is non-empty, requestMoreData stops paging
     * and the search gate stays open even if the list is empty.
     */
    private String searchKey;               // 搜索关键字

    /**
     * The page being requested. mCurrentPage holds the page to fall back to when a load-more
     * returns no rows.
     */
    private int mPage = 1;
    private int pageSize = 20;
    private int mCurrentPage;
    private View mView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragmnet_add_chat_gm, container, false);
        myPtrFrameLayout = (MyPtrFrameLayout) mView.findViewById(R.id.ptr_frame);
        mListView = (ListView) mView.findViewById(R.id.list_view);
        // The footer is added here, before onActivityCreated sets the adapter. Older ListView
        // versions require footers to be added before setAdapter.
        mListView.addFooterView(onCreateFooterView(inflater));
        // Image loading pauses only while the list is flinging, not during normal scrolls. Scroll
        // events are still forwarded to mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
                false, true, mOnScrollListener));
        mClearEditText = (EditText) mView.findViewById(R.id.et_search);
        mClearEditText.setHint("搜索群成员");
        ivDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);
        return mView;
    }

    private void initViewEvent() {
        mListView.setOnItemClickListener(this);
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search runs only when the list already has rows or a search is showing. With an
                // empty member list, typing or pressing search does nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mAdapter != null && (mAdapter.getCount() > 0 || !TextUtils.isEmpty(searchKey))) {
                        searchKeyRequest(v.getText().toString().trim());
                    }
                    InputMethodManager imm = ((InputMethodManager) mClearEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE));
                    imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });
        // Every text change that passes the gate sends a search. Tapping the clear icon sets the
        // text to "", which calls searchKeyRequest("") and reloads page 1 of the full list.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAdapter != null && (mAdapter.getCount() > 0 || !TextUtils.isEmpty(searchKey))) {
                    searchKeyRequest(s.toString().trim());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds text.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearEditText.setText("");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGroupID = getArguments().getString("groupID");
        if (!TextUtils.isEmpty(mGroupID)) {
            initEmptyView(mView, mListView);
            mAdapter = new GroupSetGMAdapter(getActivity());
            mListView.setAdapter(mAdapter);
            // Load-more starts disabled. Each response from requestData turns it back on with
            // setLoadMoreState(true, -3).
            setLoadMoreState(false, -3);
            initViewEvent();
            showProgress();
            requestData(false);
            myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    requestData(false);
                }
            });
        }
    }

    /**
     * For a load-more, the previous page is saved and mPage moves forward. For example, with mPage
     * at 2, page 3 is requested and mCurrentPage is 2. A refresh resets both to 1.
     */
    private void requestData(boolean isLoadMore) {
        if (isLoadMore) {
            mCurrentPage = mPage;
            mPage += 1;
        } else {
            mCurrentPage = 1;
            mPage = 1;
        }
        if (isLoadingMore()) {
            if (mCurrentPage == mPage && isLoadMore) {
                setLoadMoreState(true, -3);
                return;
            }
        }

        GroupChatUtil.getGroupMemberList(mGroupID, mPage, pageSize, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The progress dialog, the load-more state and the pull-to-refresh header are
                // reset for every response code, so none of them is left spinning after an error.
                dismissPD();
                setLoadMoreState(true, -3);
                myPtrFrameLayout.refreshComplete();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // The list is cleared only when page 1 comes back, so a refresh replaces rows
                    // while a load-more adds to them.
                    if (mPage == 1 && mAdapter != null) {
                        mAdapter.clear();
                    }
                    List<GroupMemberInfo> detailsDataList = ((GroupListMemberParser) parser).getGroupMemberInfos();

                    if (detailsDataList == null || detailsDataList.size() == 0) {
                        // An empty page rolls mPage back. In the example above it returns to 2, so
                        // the next load-more asks for page 3 again.
                        mPage = mCurrentPage;
                    } else {
                        mAdapter.updateAdapter(detailsDataList);
                    }
                    setEmptyViewStatus();
                } else if (TextUtils.equals(parser.getCode(), "-3")) {
                    setEmptyViewStatus();
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * The empty tip shows when there is no adapter or it has no rows. Otherwise the empty view is
     * hidden.
     */
    private void setEmptyViewStatus() {
        if (mAdapter == null || mAdapter.isEmpty()) {
            setTipsText(R.string.add_gm_empty_tip);
            showEmptyView(false);
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void requestMoreData() {
        if (!TextUtils.isEmpty(searchKey)) {
            return;
        }
        setLoadMoreState(true, 0);
        requestData(true);
    }

    private void searchKeyRequest(String filterStr) {
        searchKey = filterStr;
        // An empty key ends search mode by clearing the rows and loading page 1 again, instead of
        // calling the search endpoint.
        if (TextUtils.isEmpty(searchKey)) {
            mAdapter.clear();
            requestData(false);
            return;
        }

        GroupChatUtil.checkInGroupSearch(mGroupID, searchKey, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals("0", parser.getCode())) {
                    GroupListMemberParser groupListMemberParser = (GroupListMemberParser) parser;
                    List<GroupMemberInfo> mGroupMemberInfos = groupListMemberParser.getGroupMemberInfos();
                    if (mGroupMemberInfos.size() > 0) {
                        // A non-empty result replaces the shown rows through updateListView. An
                        // empty result clears them, so setEmptyViewStatus then shows the tip.
                        mAdapter.updateListView(mGroupMemberInfos);
                    } else {
                        mAdapter.clear();
                    }
                    setEmptyViewStatus();
                } else if (TextUtils.equals(parser.getCode(), "-3")) {
                    mAdapter.clear();
                    setTipsText(R.string.add_gm_empty_tip);
                    showEmptyView(false);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (mAdapter != null) {
            // The row is read from the list view's own adapter at the clicked position. A null
            // item opens no dialog.
            GroupMemberInfo info = (GroupMemberInfo) adapterView.getAdapter().getItem(i);
            if (info != null)
                createGroupBoardBackDialog(info);
        }
    }

    public void createGroupBoardBackDialog(final GroupMemberInfo info) {
        final MyDialog dialog = new MyDialog(getActivity(), "", "确定选" + info.getUsername() + "为群聊管理员");
        dialog.setNoTitle();
        dialog.show();
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showProgress();
                // The member id string is parsed with Integer.valueOf, so a non-numeric id throws
                // NumberFormatException before any request is sent. The fixed third argument is 1.
                GroupChatUtil.addGroupManager(mGroupID, Integer.valueOf(info.getId()), 1, new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPD();
                        // The confirmation dialog closes as soon as the request is sent. The
                        // response can arrive after the fragment has left its activity, so the
                        // method returns early in that case.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        // The activity finishes with RESULT_OK only when the server returns code "0".
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        } else {
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
                dialog.dismiss();
            }
        });
    }

}
