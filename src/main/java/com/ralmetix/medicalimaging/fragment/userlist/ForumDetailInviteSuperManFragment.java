/*
 * Shows users who can be invited to a post, loaded from the "daren" invite list, with the ids
 * passed in shown as checked. onCreate reads the arguments and registers a local receiver;
 * onActivityCreated builds the adapter and requests the list, and the reply replaces mExpertList
 * and fills the adapter. Broadcasts update single check marks, and tapping a row opens that user's
 * center. Unlike the expert invite screen, values come only from the arguments, since no saved
 * state is written.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请达人
 */
public class ForumDetailInviteSuperManFragment extends BaseFragment {

    private String mPostId;
    private List<ExpertBean> mExpertList;
    private ListView mListView;
    private ForumDetailInviteExpertsAdapter mAdapter;
    private MyPtrFrameLayout community_ptr_frame;
    private SimpleRequest mRequest;
    /**
     * User ids re-marked as checked each time a list loads.
     */
    private String[] mIdmaps;
    private boolean isExpertForum;

    /**
     * The three values go under the keys onCreate reads; nothing else restores them.
     */
    public static ForumDetailInviteSuperManFragment newInstance(String postId, String[] ids, boolean isExpertForum) {
        ForumDetailInviteSuperManFragment fragment = new ForumDetailInviteSuperManFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_id", postId);
        bundle.putStringArray("invite_ids", ids);
        bundle.putBoolean("is_expert_forum", isExpertForum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExpertList = new ArrayList<>();
        // Arguments set by newInstance are kept by the framework across recreation, so reading
        // them here also covers a recreated fragment.
        Bundle bundle = getArguments();
        mPostId = bundle.getString("post_id");
        mIdmaps = bundle.getStringArray("invite_ids");
        isExpertForum = bundle.getBoolean("is_expert_forum");

        // Check changes made elsewhere arrive as local "invite_common_action" broadcasts. The
        // receiver is registered here and removed in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("invite_common_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        // Same layout as the expert invite screen, with search hidden and pull refresh turned off.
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

    private void requestData() {
        showProgress(R.string.hold_on, true);
        // Progress shows before the request is queued; the callback clears it with dismissPD.
        HttpUtil.addRequest(createRequest());
    }

    private SimpleRequest createRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only page 1, with 20 rows per page, is requested for this post and the current user
            // id from UserData; a JSONException is only printed.
            jsonObject.put("post_id", mPostId);
            jsonObject.put("user_id", UserData.getUid(getActivity()));
            jsonObject.put("page", 1);
            jsonObject.put("per_page", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new SimpleRequest<>("daren/invite_active_list", jsonObject, new ParserExpert(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                dismissPD();
                // Code "0" is success; any other code shows the tip in a centered toast and keeps
                // the current list.
                if (TextUtils.equals(response.getCode(), "0")) {
                    refreshDataSuc(((ParserExpert) response).getList());
                } else {
                    ToastView toast = new ToastView(getActivity(), response.getTips());
                    toast.showCenter();
                }
            }
        });
        return mRequest;
    }

    private void refreshDataSuc(List<ExpertBean> list) {
        // A non-empty reply replaces the list and re-applies the initial checks; an empty one
        // shows the empty view and keeps the old data.
        if (list.size() != 0) {
            mExpertList = list;
            mAdapter.setData(mExpertList);
            mAdapter.setPositionCheck(mIdmaps, true);
            hideEmptyView();
        } else {
            showEmptyView();
        }
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mExpertList, the same list given to the adapter.
            final String userId = mExpertList.get(position).getId();
            JumpUtil.startOtherUserCenterActivity(getActivity(), userId);
        }
    };

    // 接收广播
    private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            boolean isCheck = intent.getBooleanExtra("is_check", false);
            // A missing "is_check" extra counts as unchecked.
            mAdapter.setPositionCheck(id, isCheck);
        }
    };

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate, so no broadcast reaches the
        // adapter after the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
}
