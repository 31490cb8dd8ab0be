/*
 * Lists the signed-in user's friends from the "user/myfriend" endpoint so they can be picked in
 * InviteActivity. The ids already chosen are read from that hosting activity in onCreate and
 * applied to the adapter after each successful load. onActivityCreated builds the adapter and then
 * starts the request, so the response always finds an adapter to fill. Tapping a row toggles its
 * check box and broadcasts "invite_action" with the friend's id, name and "friend" as its source,
 * while a receiver for "invite_friend_action" and "invite_common_action" sets the check state of
 * ids changed from other screens.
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
import com.ralmetix.medicalimaging.activity.forum.InviteActivity;
import com.ralmetix.medicalimaging.adapter.InviteFriendsAdapterV2;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserMyFriend;
import com.ralmetix.medicalimaging.receiver.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsFragment extends BaseFragment {

    private ListView mListView;
    /**
     * Rows in adapter order; the click listener indexes it by position to fill the broadcast. It
     * starts empty and is replaced by the server list on each non-empty success.
     */
    private List<MyFriendsBean> mMyFollows;
    private MedicalRequest mRequest;
    private InviteFriendsAdapterV2 mAdapter;
    /**
     * Ids already chosen in InviteActivity, checked in the adapter after each load.
     */
    private String[] mSelectedUserIds;

    /**
     * 创建邀请好友列表
     *
     * @return InviteFriendsFragment
     */
    public static InviteFriendsFragment newInstance() {
        InviteFriendsFragment f = new InviteFriendsFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMyFollows = new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("invite_friend_action");
        intentFilter.addAction("invite_common_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
        // The cast requires InviteActivity as host; the ids are read once here, and later changes
        // arrive only through the broadcasts.
        mSelectedUserIds = ((InviteActivity) getActivity()).getSelectedUserIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        initEmptyView(view, mListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is set before requestData so the response callback can call setData on it.
        mAdapter = new InviteFriendsAdapterV2(getActivity());
        mListView.setAdapter(mAdapter);
        requestData();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void initData() {
        HttpUtil.addRequest(createRequest());
    }

    private void requestData() {
        showProgress(R.string.hold_on, true);
        initData();
    }

    private MedicalRequest createRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The current user id is sent as both user_id and observer_id, asking for the
            // signed-in user's own friend list.
            jsonObject.put("user_id", UserData.getUid(getActivity()));
            jsonObject.put("observer_id", UserData.getUid(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new MedicalRequest<ParserMyFriend>(ConstantsNew.BASE_URL + "user/myfriend",
                HttpParams.getRequestJsonString("user/myfriend", jsonObject), new ParserMyFriend(), new ICallBack() {

            @Override
            public void onRespose(BaseParser parser) {
                // Code "0" means success; any other code shows the parser's tip.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    refreshDataSuc(((ParserMyFriend) parser).getList());
                } else {
                    refreshDataErr(parser.getTips());
                }
            }
        });
        return mRequest;
    }

    private void refreshDataSuc(List<MyFriendsBean> list) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // An empty list toasts a hint and shows the empty view, leaving whatever the adapter
        // already held.
        if (list.size() != 0) {
            mMyFollows = list;
            mAdapter.setData(mMyFollows);
            // Selected ids are applied after setData, since they mark rows already in the adapter.
            mAdapter.setSelectedIds(mSelectedUserIds);
            hideEmptyView();
        } else {
            new ToastView("数据为空，请重新加载").showCenter();
            showEmptyView();
        }
    }

    private void refreshDataErr(String errorString) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastView toast = new ToastView(getActivity(), errorString);
        toast.showCenter();
        // The error path also shows the empty view, giving the user the reload tap that calls
        // clickToReload.
        showEmptyView();
    }

    @Override
    protected void clickToReload() {
        requestData();
    }

    /**
     * 点击切换选中状态并广播邀请
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Toggles the row's check box and stores its new state in the adapter's selection map
            // under the row position, then redraws the list from that map.
            InviteFriendsAdapterV2.UserViewHolder holder = (InviteFriendsAdapterV2.UserViewHolder) view.getTag();
            holder.mCheckBox.toggle();
            mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
            mAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            intent.setAction("invite_action");
            // The friend's id comes from getFollowers; "from" set to "friend" marks which list
            // sent the broadcast.
            intent.putExtra("id", mMyFollows.get(position).getFollowers());
            intent.putExtra("from", "friend");
            intent.putExtra("name", mMyFollows.get(position).getUsername());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

        }

    };

    private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries a user id and its new checked state; a missing "is_check"
            // extra defaults to false.
            String id = intent.getStringExtra("id");
            boolean isCheck = intent.getBooleanExtra("is_check", false);
            mAdapter.setPositionCheck(id, isCheck);
        }
    };

}
