/*
 * Shows the current user's chat-related system messages as a paged list with pull-to-refresh and a
 * load-more footer. requestData posts user_id and page to message/chatlist, the callback parses
 * msgList with ChatMsgParse, and setChatMsgToAdapter either creates the adapter or gives it the
 * new list. mRequestPage is the shared paging state: it returns to 1 on refresh, moves forward
 * only after a non-empty page, and a page-1 response clears the adapter first. A successful but
 * empty first page shows the empty view with a tip text.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.ChatMsgAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.SysMsgChatMessage;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SysMsgChatFragment extends BaseFragmentHasFooter implements
        AdapterView.OnItemClickListener {
    private View mainView;
    private ArrayList<SysMsgChatMessage> mChatMsgList;
    private ChatMsgAdapter mChatMsgAdapter;
    private MyPtrFrameLayout myPtrFrameLayout;
    /**
     * The next page to fetch; it starts at 1 and is reset to 1 by every refresh.
     */
    private int mRequestPage = 1;
    MedicalRequest mChatMsgRequest;

    /**
     * Its only use is being passed to ChatMsgAdapter; handleMessage adds nothing to the default
     * behaviour.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The indicator shown here is dismissed in the request callback.
        showProgress();
        mainView = inflater.inflate(R.layout.fragment_system_message, container, false);
        mListView = (ListView) mainView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) mainView.findViewById(R.id.system_messgae_ptr_frame_layout);
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        // Image loading is paused only while flinging, not during normal scrolling, and scroll
        // events are still forwarded to mOnScrollListener for the footer.
        mListView.setOnScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        //设置列表无数据的View
        initEmptyView(mainView, myPtrFrameLayout);
        return createView(mainView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLoadMoreState(false, -3);
        // The first load happens here because the list and refresh layout exist once onCreateView
        // has run.
        requestData(false);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler(){
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always reloads from page 1.
                requestData(false);
            }
        });
    }

    @Override
    public void requestMoreData() {
        // The footer state is updated before the next page is requested.
        setLoadMoreState(true, 0);
        requestData(true);
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        // Reload restarts at page 1.
        requestData(false);
        showProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * 向服务器申请我的群聊
     */
    private void requestData(boolean isLoadMore) {
        //如果是第一页或者刷新
        if (!isLoadMore) {
            mRequestPage = 1;
        }
        // A load-more request while the page is still 1, meaning no page has loaded yet, only
        // resets the footer and sends nothing.
        if (isLoadMore && isLoadingMore() && mRequestPage == 1) {
            setLoadMoreState(true, -3);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, and the request is still sent.
            jsonObject.put("user_id", UserData.getUid(App.getContext()));
            jsonObject.put("page", mRequestPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mChatMsgRequest = new MedicalRequest(ConstantsNew.getUrl("message/chatlist"),
                HttpParams.getRequestJsonString("message/chatlist", jsonObject),
                new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser baseParser) {
                        dismissPD();
                        // The footer and the refresh indicator are reset on every response,
                        // success or failure.
                        setLoadMoreState(true, -3);
                        myPtrFrameLayout.refreshComplete();
                        if (TextUtils.equals(baseParser.getCode(), "0")) {
                            hideEmptyView();
                            //如果是下拉刷新，则先清空之前的内容
                            if (mRequestPage == 1 && mChatMsgAdapter != null) {
                                mChatMsgAdapter.clear();
                            }
                            try {
                                // The list holds the items parsed before any parse error, and is
                                // empty when msgList is missing.
                                mChatMsgList = ChatMsgParse(baseParser.getString());
                                setChatMsgToAdapter();
                                if (mChatMsgList == null || mChatMsgList.size() == 0) {
                                    if (mRequestPage == 1) {
                                        showEmptyView(false);
                                        setTipsText("暂时没有群聊申请通知");
                                    }
                                } else {
                                    // The page advances only when rows came back, so an empty page
                                    // is requested again next time.
                                    mRequestPage++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            new ToastView(baseParser.getTips()).showCenter();
                            // Failures show the server's tips and the empty view.
                            showEmptyView(true);
                        }


                    }
                }
        );
        HttpUtil.addRequest(mChatMsgRequest);
    }

    /**
     * 解析群聊消息列表的 Json
     *
     * @param jsonData
     * @return
     */
    public ArrayList<SysMsgChatMessage> ChatMsgParse(String jsonData) {
        // This local list shadows the field; the caller stores the returned list into the field.
        ArrayList<SysMsgChatMessage> mChatMsgList = new ArrayList<SysMsgChatMessage>();
        try {
            SysMsgChatMessage mChatMsgs;
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.getJSONArray("msgList");
            // A missing or mistyped field in any item throws JSONException and ends the loop;
            // items parsed earlier are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonChatList = jsonArray.optJSONObject(i);
                mChatMsgs = new SysMsgChatMessage();
                mChatMsgs.setId(jsonChatList.getString("id"));
                mChatMsgs.setAuthorid(jsonChatList.getString("authorid"));
                mChatMsgs.setApptype(jsonChatList.getString("apptype"));
                mChatMsgs.setMsgType(jsonChatList.getString("msgtype"));
                mChatMsgs.setTouid(jsonChatList.getString("touid"));
                mChatMsgs.setSubject(jsonChatList.getString("subject"));
                // "message" 字段本身是一个 JSON 字符串
                JSONObject jsonMessModels = new JSONObject(jsonChatList.getString("message"));
                mChatMsgs.getSubMessage().title = jsonMessModels.getString("title");
                mChatMsgs.getSubMessage().icon = jsonMessModels.getString("icon");
                mChatMsgs.getSubMessage().body = jsonMessModels.getString("body");
                mChatMsgs.getSubMessage().gid = jsonMessModels.getString("gid");
                mChatMsgs.getSubMessage().from = jsonMessModels.getString("from");
                mChatMsgs.getSubMessage().apply_status = jsonMessModels.getInt("apply_status");
                mChatMsgs.setDateline(jsonChatList.getString("dateline"));
                mChatMsgs.setStatus(jsonChatList.getString("status"));
                mChatMsgs.setIsread(jsonChatList.getInt("isread"));
                mChatMsgList.add(mChatMsgs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mChatMsgList;
    }

    /**
     * 将得到的数据给予Adapter管理
     */
    private void setChatMsgToAdapter() {
        // A null or empty list leaves the adapter untouched, so a refresh that cleared it stays
        // empty.
        if ((mChatMsgList == null) | (mChatMsgList.size() == 0)) {
        } else {
            // The adapter is created only while attached to an activity; after that each page is
            // passed to setList and the list is redrawn.
            if (mChatMsgAdapter == null && getActivity() != null) {
                mChatMsgAdapter = new ChatMsgAdapter(getActivity(), mChatMsgList, handler);
                mListView.setAdapter(mChatMsgAdapter);
            } else if (mChatMsgAdapter != null) {
                mChatMsgAdapter.setList(mChatMsgList);
                mChatMsgAdapter.notifyDataSetChanged();
            }
        }
    }

}
