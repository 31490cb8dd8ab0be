/*
 * Shows users who can be invited to a forum post and keeps their check marks in step with the rest
 * of the screen. The creator's five arguments are read in onCreate, or from saved state, and
 * written back in onSaveInstanceState under the same keys. onActivityCreated builds the adapter
 * and calls requestData, which picks one of two server requests by isExpertForum; both parse with
 * ParserExpert and end in refreshDataSuc or refreshDataErr. On success the list goes to the
 * adapter and the ids passed in are marked checked, while local broadcasts received during the
 * fragment's life update single marks.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.ForumDetailInviteExpertsAdapter;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserExpert;
import com.ralmetix.medicalimaging.receiver.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请官方专家页面
 * 1、非专家论坛  获取所有官方人员
 * 2、专家论坛  获取专家列表
 */
public class ForumDetailInviteExpertFragment extends BaseFragment {

    private String mPostId;
    private List<ExpertBean> mExpertList;
    private ListView mListView;
    private ForumDetailInviteExpertsAdapter mAdapter;
    private MyPtrFrameLayout community_ptr_frame;
    /**
     * User ids that start checked; refreshDataSuc applies them to each list it loads.
     */
    private String[] mIdmaps;
    private MedicalRequest mRequest;
    private String mTypeId;
    private String mPuid;
    /**
     * Chooses between the expert list and the verified-users request in initData, and is also
     * passed to the adapter.
     */
    private boolean isExpertForum;

    // 接收广播
    private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            boolean isCheck = intent.getBooleanExtra("is_check", false);
            // The id and new state go straight to the adapter; a missing "is_check" extra counts
            // as unchecked.
            mAdapter.setPositionCheck(id, isCheck);
        }
    };

    /**
     * Each value goes under the key that onCreate and onSaveInstanceState use; ids are the users
     * to show as checked when the list loads.
     */
    public static ForumDetailInviteExpertFragment newInstance(String postId, String[] ids, String typeId, String pUid, boolean isExpertForum) {
        ForumDetailInviteExpertFragment fragment = new ForumDetailInviteExpertFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putStringArray("invite_ids", ids);
        bundle.putString("type_id", typeId);
        bundle.putString("p_uid", pUid);
        bundle.putBoolean("is_expert_forum", isExpertForum);
        fragment.setArguments(bundle);
        return fragment;
    }

    public ForumDetailInviteExpertFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExpertList = new ArrayList<>();
        // A fresh start reads the creator's arguments; a recreated fragment reads what
        // onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            mPostId = bundle.getString("post_id");
            mIdmaps = bundle.getStringArray("invite_ids");
            mTypeId = bundle.getString("type_id");
            mPuid = bundle.getString("p_uid");
            isExpertForum = bundle.getBoolean("is_expert_forum");
        } else {
            mPostId = savedInstanceState.getString("post_id");
            mIdmaps = savedInstanceState.getStringArray("invite_ids");
            mTypeId = savedInstanceState.getString("type_id");
            mPuid = savedInstanceState.getString("p_uid");
            isExpertForum = savedInstanceState.getBoolean("is_expert_forum");
        }
        // Listens for local "invite_common_action" broadcasts that carry "id" and "is_check". Each
        // one toggles that user's check mark. The receiver is registered here and removed in
        // onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("invite_common_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same five keys that onCreate reads back after recreation, so the request and
        // the initial checks are rebuilt the same way.
        outState.putString("post_id", mPostId);
        outState.putStringArray("invite_ids", mIdmaps);
        outState.putString("type_id", mTypeId);
        outState.putString("p_uid", mPuid);
        outState.putBoolean("is_expert_forum", isExpertForum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        // This list has no search box and no pull refresh; it is filled only by requestData.
        view.findViewById(R.id.tv_search).setVisibility(View.GONE);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        community_ptr_frame = (MyPtrFrameLayout) view.findViewById(R.id.community_ptr_frame);
        community_ptr_frame.setEnabled(false);
        initEmptyView(view, mListView);
        return createView(view);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new ForumDetailInviteExpertsAdapter(getActivity(), mPostId,isExpertForum);
        mListView.setAdapter(mAdapter);
        requestData();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so the receiver does not outlive
        // the fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void initData() {
        // Expert forums fetch the expert list for the post; other forums fetch verified users for
        // a thread.
        if (isExpertForum) {
            //获取专家列表
            HttpUtil.addRequest(requestExpertData());
        } else {  //获取所有官方人员
            HttpUtil.addRequest(createRequest());
        }
    }

    private void requestData() {
        showProgress(R.string.hold_on, true);
        initData();
    }

    private MedicalRequest requestExpertData() {
        final String url = "forum/expert/expert_list";
        // The expert list is requested with parameters that HttpParams.getVList builds from the
        // post id alone.
        mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + url, HttpParams.getVList(mPostId),
                new ParserExpert(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser response) {
                        dismissPD();
                        if (TextUtils.equals(response.getCode(), "0")) {
                            refreshDataSuc(((ParserExpert) response).getList());
                        } else {
                            refreshDataErr(response.getTips());
                        }

                    }
                });
        return mRequest;
    }

    private MedicalRequest createRequest() {
        final String url = "verified/verifieds_threads";
        JSONObject jsonObject = new JSONObject();
        try {
            // "threads" is mTypeId when given, otherwise UserData.getThreadId(); post_id and p_uid
            // are sent with it. A JSONException is only printed and the request still goes out.
            if (TextUtils.isEmpty(mTypeId)) {
                jsonObject.put("threads", UserData.getThreadId());
            } else {
                jsonObject.put("threads", mTypeId);
            }
            jsonObject.put("post_id", mPostId);
            jsonObject.put("p_uid", mPuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + url, HttpParams.getRequestJsonString(url, jsonObject),
                new ParserExpert(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser response) {
                        // refreshDataSuc and refreshDataErr dismiss progressDialog only if it is
                        // still showing after dismissPD.
                        dismissPD();
                        if (TextUtils.equals(response.getCode(), "0")) {
                            refreshDataSuc(((ParserExpert) response).getList());
                        } else {
                            refreshDataErr(response.getTips());
                        }
                    }
                });
        return mRequest;
    }

    private void refreshDataSuc(List<ExpertBean> list) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (list.size() != 0) {
            // The server list replaces mExpertList, which the click handler indexes, so rows and
            // clicks stay aligned; the ids from the arguments are then checked again on the new
            // data.
            mExpertList = list;
            mAdapter.setData(mExpertList);
            mAdapter.setPositionCheck(mIdmaps, true);
            hideEmptyView();
        } else {
            // An empty reply shows the empty view but leaves the adapter's previous data and
            // mExpertList unchanged.
            showEmptyView();
        }
    }

    private void refreshDataErr(String errorString) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastView toast = new ToastView(getActivity(), errorString);
        // Errors appear as a centered toast; the list and the empty view are left as they were.
        toast.showCenter();
    }

    // 点击进入个人中心
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mExpertList, the same list given to the adapter.
            final String userId = mExpertList.get(position).getId();
            JumpUtil.startOtherUserCenterActivity(getActivity(), userId);
        }
    };

}
