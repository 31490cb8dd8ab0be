/*
 * Shows one kind of user-center message list in a pull-to-refresh ListView, picking by the integer
 * "type" argument which of six server endpoints to page through. onActivityCreated,
 * pull-to-refresh and clickToReload ask for page 1 through requestData(false), and the base
 * footer's requestMoreData asks for the next page through requestData(true). Each fetch method
 * posts user_id and page, and its callback parses the reply into a list field and passes it to an
 * adapter. mCurrentPage and mRequestPage are shared by all of these: the request reads
 * mRequestPage, and the callback rolls it back to mCurrentPage when a page comes back empty or
 * fails. Row taps reach the fragment as messages on a main-thread Handler given to each adapter,
 * which opens a post, a web page, a text page or a user center.
 */
package com.ralmetix.medicalimaging.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.D0_PerMsgAdapter;
import com.ralmetix.medicalimaging.adapter.D0_SysMsgAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.PerMsg;
import com.ralmetix.medicalimaging.bean.usercenter.PerMsgMessage;
import com.ralmetix.medicalimaging.bean.usercenter.SysMsg;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.ParsePerMsg;
import com.ralmetix.medicalimaging.parse.ParseSysMsg;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病例邀请、个人消息、通知消息页支持
 */
public class SystemMessageFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener {

    /**
     * Values for the "type" argument; requestData also switches on the bare values 4, 5 and 6, and
     * type 1 or any other value sends no request.
     */
    public static final int TAB_TYPE_PERSON = 0;
    public static final int TAB_TYPE_INVITE = 2;// 邀请回答
    public static final int TAB_TYPE_SYSTEM = 3;

    /**
     * Read once from the arguments in onCreateView; it decides which endpoint, list and adapter
     * every later request uses.
     */
    private int mType;
    private MyPtrFrameLayout myPtrFrameLayout;
    private View mainView;
    /**
     * The last page known to be loaded, and the value mRequestPage is rolled back to when a page
     * comes back empty or fails.
     */
    private int mCurrentPage;
    /**
     * The page sent in the "page" field; the callbacks read it again when the reply arrives, so a
     * value of 1 then means the reply replaces the list.
     */
    private int mRequestPage = 1;
    /**
     * Set before a request is sent and cleared first in each callback; while true, load-more calls
     * return at once, but a refresh still goes through.
     */
    private boolean mIsRequesting;

    /**
     * The type is stored in the arguments Bundle so it is still there when the system recreates
     * the fragment; onCreateView reads it back with getArguments(), which returns null for an
     * instance built any other way.
     */
    public static SystemMessageFragment newInstance(int type) {
        SystemMessageFragment fragment = new SystemMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The progress indicator goes up before the layout exists and comes down in the first
        // response callback through dismissPD.
        showProgress();
        mainView = inflater.inflate(R.layout.fragment_system_message, container, false);
        mListView = (ListView) mainView.findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout) mainView.findViewById(R.id.system_messgae_ptr_frame_layout);
        // The footer is added before any adapter is set, because the first setAdapter call happens
        // only once the first non-empty page has been parsed.
        mListView.addFooterView(onCreateFooterView(inflater));
        mListView.setOnItemClickListener(this);
        // Images keep loading during slow scrolls and pause only during flings; mOnScrollListener
        // still receives every scroll event through this wrapper.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        initEmptyView(mainView, myPtrFrameLayout);
        // mType has to be set before onActivityCreated, because that method sends the first
        // request and requestData switches on it.
        mType = getArguments().getInt("type");
        return createView(mainView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The footer's load-more state is set before the first request goes out; each callback
        // sets it back to (true, -3) when its reply arrives.
        setLoadMoreState(false, -3);
        requestData(false);
        // A pull gesture starts the same page-1 request as the first load, so both reset the
        // paging counters the same way.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
    }

    /**
     * Moves the paging counters and then sends the request matching mType. For example, after page
     * 1 has loaded (mCurrentPage 1, mRequestPage 1), a load-more sets mCurrentPage to 1 and
     * mRequestPage to 2 and fetches page 2. If page 2 comes back empty, the callback puts
     * mRequestPage back to 1, so the next load-more asks for page 2 again.
     */
    private void requestData(boolean isLoadMore) {
        // Stops a second scroll-triggered request from advancing mRequestPage again while the
        // first one is in flight.
        if (isLoadMore && mIsRequesting) {
            return;
        }
        if (isLoadMore) {
            mCurrentPage = mRequestPage;
            mRequestPage++;
        }
        else {
            // A refresh always restarts from page 1, whatever page had been reached before.
            mCurrentPage = 1;
            mRequestPage = 1;
        }
        // On a refresh the !isLoadMore term alone lets the request through; on a load-more the
        // counters differ right after the increment above.
        if (!isLoadingMore() || mCurrentPage != mRequestPage || !isLoadMore) {
            mIsRequesting = true;
            switch (mType) {
                case TAB_TYPE_PERSON:
                    // 个人消息
                    getPerMsgCountData();
                    break;
                case TAB_TYPE_INVITE:
                    // 邀请回答
                    getInviteMsgCountData();
                    break;
                case TAB_TYPE_SYSTEM:
                    // 系统消息
                    getSysMsgCountData();
                    break;
                // Types 4, 5 and 6 share mPerList and mPerAdapter with the personal tab and parse
                // their replies with the same ParsePerMsg.
                case 4:
                    // 普通会诊
                    getNormalRequest();
                    break;
                case 5:
                    // 急会诊
                    getJiHuiZhen();
                    break;
                case 6:
                    // 会诊/MDT
                    getMDTData();
                    break;
                default:
                    break;
            }
        }
        else {
            setLoadMoreState(true, -3);
        }
    }

    @Override
    public void requestMoreData() {
        // Called by the base class when the footer asks for more rows; the footer state is set
        // before requestData, which may still return early if a request is already running.
        setLoadMoreState(true, 0);
        requestData(true);
    }

    // 获取个人消息
    MedicalRequest mPerMsgRequest;
    /**
     * Each field holds only the latest request of its kind, so onDestroyView can cancel it;
     * calling a fetch method again replaces the reference.
     */
    MedicalRequest mInviteMsgRequest;
    MedicalRequest mSysMsgRequest;
    MedicalRequest mNormalRequest;
    MedicalRequest mJiHuiZhenRequest;
    MedicalRequest mMDTRequest;
    /**
     * Each list holds only the page parsed most recently, not the rows shown so far.
     */
    private ArrayList<PerMsg> mPerList;
    private ArrayList<PerMsg> mInviteList;
    private ArrayList<SysMsg> mSysList;
    private D0_PerMsgAdapter mPerAdapter;
    private D0_PerMsgAdapter mInviteAdapter;
    private D0_SysMsgAdapter mSysAdapter;

    /**
     * Fetches one page of personal messages for the logged-in user. The page number is read from
     * mRequestPage when the request is built, and read again in the callback to decide between
     * replacing rows and adding a page.
     */
    private void getPerMsgCountData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the error is only printed and the request is still sent with whatever
            // keys were already added.
            jsonObject.put("user_id", UserData.getUid(App.getContext()));
            jsonObject.put("page", mRequestPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same endpoint path builds both the URL and the signed request body.
        mPerMsgRequest = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("message/personallist"),
                HttpParams.getRequestJsonString("message/personallist", jsonObject), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // This flag and the spinner, footer and pull-header updates come first, so
                        // they are reset whatever code or body the reply carries.
                        mIsRequesting = false;
                        dismissPD();
                        setLoadMoreState(true, -3);
                        myPtrFrameLayout.refreshComplete();
                        // The code "0" marks success; any other code takes the else branch.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            hideEmptyView();
                            // On a refresh the rows shown so far are cleared before the new page
                            // is set; a null adapter means no non-empty page has arrived yet.
                            if (mRequestPage == 1 && mPerAdapter != null) {
                                mPerAdapter.clear();
                            }
                            try {
                                // An exception from parsing is printed and skips the adapter
                                // update and the rollback below, so mRequestPage stays on the page
                                // just asked for.
                                mPerList = ParsePerMsg.parsePerMsg(parser.getString());
                                setPersonalDataToAdapter();
                                // An empty reply on page 1 shows the empty view with a tip. On a
                                // later page it keeps the rows already shown and only rolls the
                                // counter back, so the same page is asked for again next time.
                                if(mPerList==null || mPerList.size()==0){
                                    if(mRequestPage==1){
                                        showEmptyView(false);
                                        setTipsText("暂时没有帖子相关通知");
                                    }
                                    mRequestPage = mCurrentPage;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // On failure the server's tips text is shown and the page counter is
                            // rolled back the same way as for an empty page.
                            ToastView view = new ToastView(parser.getTips());
                            view.showCenter();
                            mRequestPage = mCurrentPage;
                            showEmptyView(true);
                        }
                    }
                });
        HttpUtil.addRequest(mPerMsgRequest);
    }

    // 邀请回答
    private void getInviteMsgCountData() {
        // Same flow as the personal list, but for invitations to answer, kept in mInviteList and
        // mInviteAdapter and parsed with ParsePerMsg.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserData.getUid(App.getContext()));
            jsonObject.put("page", mRequestPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mInviteMsgRequest = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("message/invitationlist"),
                HttpParams.getRequestJsonString("message/invitationlist", jsonObject), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        mIsRequesting = false;
                        dismissPD();
                        setLoadMoreState(true, -3);
                        myPtrFrameLayout.refreshComplete();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            // Logs the raw success body before parsing.
                            L.e(parser.getString());
                            hideEmptyView();
                            if (mRequestPage == 1 && mInviteAdapter != null) {
                                mInviteAdapter.clear();
                            }
                            try {
                                mInviteList = ParsePerMsg.parsePerMsg(parser.getString());
                                setInviteDataToAdapter();
                                if(mInviteList==null || mInviteList.size()==0){
                                    if(mRequestPage==1){
                                        showEmptyView(false);
                                        setTipsText("暂时没有回答问题邀请");
                                    }
                                    mRequestPage = mCurrentPage;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            ToastView view = new ToastView(parser.getTips());
                            view.showCenter();
                            mRequestPage = mCurrentPage;
                            showEmptyView(true);
                        }
                    }
                });
        HttpUtil.addRequest(mInviteMsgRequest);
    }

    // 系统消息
    private void getSysMsgCountData() {
        // Same flow for system notices; the reply is parsed by ParseSysMsg into SysMsg rows kept
        // in mSysList and mSysAdapter, which sysMsgClick later reads.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserData.getUid(App.getContext()));
            jsonObject.put("page", mRequestPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mSysMsgRequest = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("message/systemlist"),
                HttpParams.getRequestJsonString("message/systemlist", jsonObject), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        mIsRequesting = false;
                        dismissPD();
                        setLoadMoreState(true, -3);
                        myPtrFrameLayout.refreshComplete();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            hideEmptyView();
                            if (mRequestPage == 1 && mSysAdapter != null) {
                                mSysAdapter.clear();
                            }
                            try {
                                mSysList = ParseSysMsg.parseSysMsg(parser.getString());
                                setSystemDataToAdapter();
                                if(mSysList==null || mSysList.size()==0){
                                    if(mRequestPage==1){
                                        showEmptyView(false);
                                        setTipsText("暂时没有系统通知消息");
                                    }
                                    mRequestPage = mCurrentPage;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            ToastView view = new ToastView(parser.getTips());
                            view.showCenter();
                            mRequestPage = mCurrentPage;
                            showEmptyView(true);
                        }
                    }
                });
        HttpUtil.addRequest(mSysMsgRequest);
    }

    // 普通会诊
    private void getNormalRequest() {
        // Type 4 fetch: same flow as the personal list and shares its list and adapter, so only
        // the endpoint and the empty-state tip differ.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserData.getUid(App.getContext()));
            jsonObject.put("page", mRequestPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mNormalRequest = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("message/ordinaryList"),
                HttpParams.getRequestJsonString("message/ordinaryList", jsonObject), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        mIsRequesting = false;
                        dismissPD();
                        setLoadMoreState(true, -3);
                        myPtrFrameLayout.refreshComplete();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            hideEmptyView();
                            if (mRequestPage == 1 && mPerAdapter != null) {
                                mPerAdapter.clear();
                            }
                            try {
                                mPerList = ParsePerMsg.parsePerMsg(parser.getString());
                                setPersonalDataToAdapter();
                                if(mPerList==null || mPerList.size()==0){
                                    if(mRequestPage==1){
                                        showEmptyView(false);
                                        setTipsText("暂时没有普通会诊相关通知");
                                    }
                                    mRequestPage = mCurrentPage;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            ToastView view = new ToastView(parser.getTips());
                            view.showCenter();
                            mRequestPage = mCurrentPage;
                            showEmptyView(true);
                        }
                    }
                });
        HttpUtil.addRequest(mNormalRequest);
    }

    // MDT
    private void getMDTData() {
        // Type 6 fetch: same flow and shared personal adapter, against the referral and MDT
        // endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserData.getUid(App.getContext()));
            jsonObject.put("page", mRequestPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMDTRequest = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("message/referralAndMDTList"),
                HttpParams.getRequestJsonString("message/referralAndMDTList", jsonObject), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        mIsRequesting = false;
                        dismissPD();
                        setLoadMoreState(true, -3);
                        myPtrFrameLayout.refreshComplete();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            hideEmptyView();
                            if (mRequestPage == 1 && mPerAdapter != null) {
                                mPerAdapter.clear();
                            }
                            try {
                                mPerList = ParsePerMsg.parsePerMsg(parser.getString());
                                setPersonalDataToAdapter();
                                if(mPerList==null || mPerList.size()==0){
                                    if(mRequestPage==1){
                                        showEmptyView(false);
                                        setTipsText("暂时没有MDT相关通知");
                                    }
                                    mRequestPage = mCurrentPage;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            ToastView view = new ToastView(parser.getTips());
                            view.showCenter();
                            mRequestPage = mCurrentPage;
                            showEmptyView(true);
                        }
                    }
                });
        HttpUtil.addRequest(mMDTRequest);
    }

    // 急会诊
    private void getJiHuiZhen() {
        // Type 5 fetch: same flow and shared personal adapter, against the urgent list endpoint.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", UserData.getUid(App.getContext()));
            jsonObject.put("page", mRequestPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mJiHuiZhenRequest = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("message/urgentList"),
                HttpParams.getRequestJsonString("message/urgentList", jsonObject), new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        mIsRequesting = false;
                        dismissPD();
                        setLoadMoreState(true, -3);
                        myPtrFrameLayout.refreshComplete();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            hideEmptyView();
                            if (mRequestPage == 1 && mPerAdapter != null) {
                                mPerAdapter.clear();
                            }
                            try {
                                mPerList = ParsePerMsg.parsePerMsg(parser.getString());
                                setPersonalDataToAdapter();
                                if(mPerList==null || mPerList.size()==0){
                                    if(mRequestPage==1){
                                        showEmptyView(false);
                                        setTipsText("暂时没有急会诊相关通知");
                                    }
                                    mRequestPage = mCurrentPage;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            ToastView view = new ToastView(parser.getTips());
                            view.showCenter();
                            mRequestPage = mCurrentPage;
                            showEmptyView(true);
                        }
                    }
                });
        HttpUtil.addRequest(mJiHuiZhenRequest);
    }

    /**
     * A null or empty page returns early and leaves the current adapter and rows as they are.
     */
    private void setSystemDataToAdapter() {
        if (mSysList == null || mSysList.size() == 0) {
            return;
        }
        // The first non-empty page creates the adapter, passing the click handler, and attaches it
        // to the ListView; later pages go through setList and notifyDataSetChanged.
        if (mSysAdapter == null) {
            mSysAdapter = new D0_SysMsgAdapter(getActivity(), mSysList, handler);
            mListView.setAdapter(mSysAdapter);
        }
        else {
            mSysAdapter.setList(mSysList);
            mSysAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as setSystemDataToAdapter for the invitation adapter.
     */
    private void setInviteDataToAdapter() {
        if (mInviteList == null || mInviteList.size() == 0) {
            return;
        }
        if (mInviteAdapter == null) {
            mInviteAdapter = new D0_PerMsgAdapter(getActivity(), mInviteList, handler);
            mListView.setAdapter(mInviteAdapter);
        }
        else {
            mInviteAdapter.setList(mInviteList);
            mInviteAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used by types 0, 4, 5 and 6; whichever of them this fragment shows, the adapter is created
     * once and reused for later pages.
     */
    private void setPersonalDataToAdapter() {
        if (mPerList == null || mPerList.size() == 0) {
            return;
        }
        if (mPerAdapter == null) {
            mPerAdapter = new D0_PerMsgAdapter(getActivity(), mPerList, handler);
            mListView.setAdapter(mPerAdapter);
        }
        else {
            mPerAdapter.setList(mPerList);
            mPerAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Reload after an error restarts at page 1 and shows the progress indicator again, which the
     * next callback dismisses.
     */
    @Override
    protected void clickToReload() {
        super.clickToReload();
        requestData(false);
        showProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mPerAdapter != null) {
            PerMsg permsg = (PerMsg) mPerAdapter.getItem(position);
            if (TextUtils.equals("3", permsg.getMsgtype())) {
            }
        }
    }

    /**
     * Message codes sent to handler: an item click carries a PerMsgMessage, a system click carries
     * an Integer row position, and a name click carries a user id String.
     */
    public static final int HANDLER_CLICK_ITEM = 0;
    public static final int HANDLER_CLICK_SYSTEM = 1;

    public static final int HANDLER_CLICK_NAME = 2;

    /**
     * Bound to the main Looper, so navigation runs on the UI thread whatever thread posts the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_CLICK_ITEM:
                    // The casts depend on each code being sent with the object type listed with
                    // the constants; a different object type throws ClassCastException here.
                    PerMsgMessage mPerMsgMessage = (PerMsgMessage) msg.obj;
                    intentPostDetails(mPerMsgMessage);
                    break;
                case HANDLER_CLICK_SYSTEM:
                    int pos = (Integer) msg.obj;
                    sysMsgClick(pos);
                    break;
                case HANDLER_CLICK_NAME:
                    String mUid = (String) msg.obj;
                    // An empty or null user id is ignored and no screen opens.
                    if (!TextUtils.isEmpty(mUid)) {
                        JumpUtil.startOtherUserCenterActivity(getActivity(), mUid);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Opens the post behind a message, but only for a logged-in user; a logged-in user who has not
     * been verified is sent to the verification screen instead.
     */
    private void intentPostDetails(PerMsgMessage mPerMsgMessage) {
        if (UserUtil.checkLogin(this.getActivity())) {
            if (!UserBusinessUtils.isVerifyedPost()) {
                JumpUtil.intentVerifyInfoFragment(getActivity());
            }
            else {
                String post_type = mPerMsgMessage.getPost_type_extend();
                // TextUtils.equals treats null safely, so a message with no extended post type
                // falls through to the forum detail screen.
                if (TextUtils.equals(post_type, "video")) {
                    JumpUtil.intentVideoStudyFragmnet(App.getContext(), mPerMsgMessage.getPost_id());
                }
                else {
                    Intent intent = new Intent();
                    // Extended post type "4" or "5" opens the answer/vote detail screen; any other
                    // non-video value opens the forum detail screen, both with the post id as
                    // "post_id".
                    if (!TextUtils.isEmpty(post_type)
                            && (TextUtils.equals(post_type, "4")
                                    || TextUtils.equals(post_type, "5"))) {
                        intent.setClass(getActivity(), AnswersVoteDetailActivity.class);
                    }
                    else {
                        intent.setClass(getActivity(), ForumDetailActivity.class);
                    }
                    intent.putExtra("post_id", mPerMsgMessage.getPost_id());
                    getActivity().startActivity(intent);
                }
            }
        }
    }

    /**
     * The position is looked up in mSysAdapter; if no system page has loaded yet the adapter is
     * null and the tap does nothing.
     */
    private void sysMsgClick(int position) {
        if (mSysAdapter != null) {
            SysMsg sysMsg = (SysMsg) mSysAdapter.getItem(position);
            String content = sysMsg.getMessage();
            // A message that starts with an http or https scheme is treated as a link and opened
            // in the shared web view along with its description and id; any other text is shown as
            // plain text under the notice title.
            if (content.startsWith("http://") || content.startsWith("https://")) {
                Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("url", content);
                intent.putExtra("desc", sysMsg.getDescribe());
                intent.putExtra("share_integration_id", sysMsg.getId());
                intent.putExtra("share_integration_type", "5");
                startActivity(intent);
            }
            else {
                // 系统消息
            	JumpUtil.intentToTextActivity(getActivity(), getActivity().getResources().getString(R.string.letter_office_notice), content);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired, start here and end in onPause, with one fixed name that does not
        // depend on mType.
        UMUtil.onPageStart("test_start");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("test_start");
    }

    /**
     * Cancels every request this fragment has created, so the callbacks are not left pointing at
     * the views being torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mInviteMsgRequest != null) {
            mInviteMsgRequest.cancel();
        }
        if (mSysMsgRequest != null) {
            mSysMsgRequest.cancel();
        }
        if (mPerMsgRequest != null) {
            mPerMsgRequest.cancel();
        }
        if (mNormalRequest != null) {
            mNormalRequest.cancel();
        }
        if (mMDTRequest != null) {
            mMDTRequest.cancel();
        }
        if (mJiHuiZhenRequest != null) {
            mJiHuiZhenRequest.cancel();
        }
    }
}
