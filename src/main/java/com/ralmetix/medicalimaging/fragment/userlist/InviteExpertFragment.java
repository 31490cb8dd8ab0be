/*
 * Lists the experts returned by "verified/verifieds_threads" for the current thread so the user
 * can pick them to invite. The ids already chosen are read from the hosting InviteActivity in
 * onCreate, so this fragment must be hosted by that activity, and they are applied to the adapter
 * after each successful load. Loading starts from BaseFragment's lazyLoad hook rather than from
 * onActivityCreated. Tapping a row toggles its check box and broadcasts "invite_action" with the
 * row's id, name and "expert" as its source, while a receiver for "invite_expert_action" and
 * "invite_common_action" sets the check state of matching ids changed elsewhere.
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
import com.ralmetix.medicalimaging.adapter.InviteExpertsAdapter;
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
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteExpertFragment extends BaseFragment {

    private ListView mListView;
    /**
     * Rows in adapter order; the click listener indexes it by position to fill the broadcast. It
     * starts empty and is replaced by the server list on each non-empty success.
     */
    private List<ExpertBean> mExpertList;
    private MedicalRequest mRequest;
    private InviteExpertsAdapter mAdapter;
    /**
     * Ids already chosen in InviteActivity, checked in the adapter after each load.
     */
    private String[] mSelectedUserIds;

    /**
     * 创建邀请专家列表
     *
     * @return InviteExpertFragment
     */
    public static InviteExpertFragment newInstance() {
        InviteExpertFragment f = new InviteExpertFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mExpertList = new ArrayList<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("invite_expert_action");
        intentFilter.addAction("invite_common_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
        // The cast requires InviteActivity as host; the ids are read once here, and later changes
        // reach this list only through the broadcasts.
        mSelectedUserIds = ((InviteActivity) getActivity()).getSelectedUserIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mListView.setOnItemClickListener(mOnItemClickListener);
        initEmptyView(view, mListView);
        return createView(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts empty here; it is filled when the request started in lazyLoad
        // succeeds.
        mAdapter = new InviteExpertsAdapter(getActivity(), false);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The request is started from BaseFragment's lazyLoad hook, so this list loads only when
        // that hook fires.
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
            // The body combines the thread id held in UserData with the current user id sent as
            // p_uid.
            jsonObject.put("threads", UserData.getThreadId());
            jsonObject.put("p_uid", UserData.getUid(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new MedicalRequest<ParserExpert>(ConstantsNew.BASE_URL + "verified/verifieds_threads",
                HttpParams.getRequestJsonString("verified/verifieds_threads", jsonObject), new ParserExpert(), new ICallBack() {

            @Override
            public void onRespose(BaseParser parser) {
                // Code "0" means success; any other code shows the parser's tip.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    refreshDataSuc(((ParserExpert) parser).getList());
                } else {
                    refreshDataErr(parser.getTips());
                }
            }
        });
        return mRequest;
    }

    private void refreshDataSuc(List<ExpertBean> list) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // An empty list toasts a hint and shows the empty view, leaving whatever the adapter
        // already held.
        if (list.size() != 0) {
            mExpertList = list;
            mAdapter.setData(mExpertList);
            // Selected ids are applied after setData, since they mark rows already in the adapter.
            mAdapter.setSelectedIds(mSelectedUserIds);
            hideEmptyView();
        } else {
            ToastView toastView = new ToastView(getActivity(), "数据为空，请重新加载");
            toastView.showCenter();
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
            // 类型1为专家条目
            if (mAdapter.getItemViewType(position) == 1) {
                InviteExpertsAdapter.ExpertViewHolder holder = (InviteExpertsAdapter.ExpertViewHolder) view.getTag();
                holder.mCheckBox.toggle();
                mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
            } else {
                InviteExpertsAdapter.UserViewHolder holder = (InviteExpertsAdapter.UserViewHolder) view.getTag();
                holder.mCheckBox.toggle();
                mAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
            }
            // Redraws the list so rows reflect the selection map just updated.
            mAdapter.notifyDataSetChanged();

            Intent intent = new Intent();
            intent.setAction("invite_action");
            // The broadcast names the clicked row's id and username, with "from" set to "expert"
            // to mark which list it came from.
            intent.putExtra("id", mExpertList.get(position).getId());
            intent.putExtra("from", "expert");
            intent.putExtra("name", mExpertList.get(position).getUsername());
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
