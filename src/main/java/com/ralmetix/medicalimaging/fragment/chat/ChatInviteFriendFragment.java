/*
 * Shows the invite-friends page: the user's invite code, the users already invited with a count
 * header, and a share button. onActivityCreated shows progress and fires two independent requests.
 * The invite-card response fills shareObject, which the share button reads. The invite-list
 * response fills the code, the header and the list, and dismisses the progress. Page analytics
 * start in onResume and end in onPause under the same page name.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.InviteUserAdapter;
import com.ralmetix.medicalimaging.bean.InviteUserBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.PaserInviteUser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.ChatRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatInviteFriendFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    private View mView;
    private TextView tv_back;
    private TextView tvVersion;
    private TextView tv_title;
    private Button btn_share_and_invite_friend;
    private ListViewForScrollView mListView;
    private View mHeaderView;
    private PaserInviteUser mPaserInviteUser;
    private InviteUserAdapter mAdapter;
    /**
     * Replaced by the parser's list on each successful response; the header counts are computed
     * from it.
     */
    private ArrayList<InviteUserBean> mDatas = new ArrayList<InviteUserBean>();
    private TextView tv_invite_code;
    /**
     * Stays null until the invite-card response carries a non-empty "invitecodecard" array; until
     * then the share button does nothing.
     */
    private JSONObject shareObject;
    private TextView tv_friend_num;
    private TextView tv_integral;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up here at once, because later steps use the fields initView sets.
        mView = inflater.inflate(R.layout.activity_chat_invite_friend, container,false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so each visible stretch of the
        // page is counted.
        UMUtil.onPageStart("invite_page_view");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("invite_page_view");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only initData's callback dismisses this progress; requestInviteData's callback never
        // does.
        showProgress();
        requestInviteData();
        initData();
    }

    private void initView() {
        tv_back = (TextView) mView.findViewById(R.id.tv_back);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tvVersion = (TextView) mView.findViewById(R.id.tv_version);
        tv_title.setText(getText(R.string.invite_friend));

        tv_back.setOnClickListener(this);
        tv_invite_code = (TextView) mView.findViewById(R.id.tv_invite_code);
        btn_share_and_invite_friend = (Button) mView.findViewById(R.id.btn_share_and_invite_friend);

        btn_share_and_invite_friend.setOnClickListener(this);
        mListView = (ListViewForScrollView) mView.findViewById(R.id.list);

        mListView.setOnItemClickListener(this);

        // For example, version name 2.3.1 displays as "V2.3.1".
        tvVersion.setText("V" + AppUtils.getVersionName(getActivity()));

    }

    private void initData() {
        SimpleRequest request = new SimpleRequest("user/get_user_invite_list", ChatRequestParams.getInviteUser(), new PaserInviteUser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The response may arrive after the fragment has left its activity. In that case
                // nothing is touched, and dismissPD is skipped too.
                if (getActivity() != null) {
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        mPaserInviteUser = (PaserInviteUser) parser;
                        fillData();
                    } else if (TextUtils.equals(parser.getCode(), "-3")) {
                        mListView.setVisibility(View.INVISIBLE);
                    } else {
                        new ToastView(parser.getTips()).showCenter();
                    }
                    dismissPD();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void fillData() {
        // An empty list hides the list view and adds no header, though the invite code is still
        // shown.
        mDatas = mPaserInviteUser.getList();
        tv_invite_code.setText(mPaserInviteUser.getInviteCode());
        if (mDatas.size() == 0) {//无数据
            mListView.setVisibility(View.INVISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            // The header is added only once; later responses just refresh its numbers through
            // setHeaderData.
            if (mHeaderView == null) {
                mHeaderView = createHeaderView();
                mListView.addHeaderView(mHeaderView);
            } else {
                setHeaderData();
            }
            // The adapter is created once; later responses pass the new list through updateData.
            if (mAdapter == null) {
                mAdapter = new InviteUserAdapter(getActivity(), mDatas);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.updateData(mDatas);
            }
        }
    }

    private View createHeaderView() {
        // When not added, nothing is inflated and the current mHeaderView is returned unchanged.
        if (isAdded()) {
            // Inflated against the list for layout params but not attached; fillData then adds it
            // with addHeaderView.
            mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_chat_invite_friend, mListView, false);
            tv_friend_num = (TextView) mHeaderView.findViewById(R.id.tv_friend_num);
            tv_integral = (TextView) mHeaderView.findViewById(R.id.tv_integral);
            setHeaderData();
        }
        return mHeaderView;
    }

    private void setHeaderData() {
        // The two TextViews are assigned only in createHeaderView, alongside mHeaderView, so this
        // check also keeps them from being used before they exist.
        if (mHeaderView != null) {
            tv_friend_num.setText("" + mDatas.size());
            // Each invited friend counts 100, so 3 invites show "3" and "300".
            tv_integral.setText("" + mDatas.size() * 100);
        }
    }

    /**
     * 请求邀请有礼的信息
     *
     */
    private void requestInviteData() {
        // Sent with no extra parameters; the full URL is BASE_URL plus the path.
        MedicalRequest orderRequest = new MedicalRequest(ConstantsNew.BASE_URL + "invitecodecard/get_invitecodecard",
                HttpParams.getRequestJsonString("invitecodecard/get_invitecodecard", null), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // Only the first card in the array is used; if the array is missing,
                    // shareObject becomes null.
                    JSONArray jsonArray = parser.getJsonObject().optJSONArray("invitecodecard");
                    shareObject = jsonArray != null ? jsonArray.optJSONObject(0) : null;
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(orderRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share_and_invite_friend:
                if (shareObject != null) {
                    // optString returns "" for a missing key, so a card without url or message
                    // still shares, with empty values.
                    String url = shareObject.optString("url");
                    String message = shareObject.optString("message");
                    new Share(getActivity()).invateRegister(message, url);
                }
                break;
            case R.id.tv_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the adapter from parent rather than mAdapter: after addHeaderView, ListView wraps
        // the adapter, so positions include the header row. That wrapper returns null for the
        // header added without data, which the null check skips.
        InviteUserBean item = (InviteUserBean) parent.getAdapter().getItem(position);
        if (item != null)
            UserBusinessUtils.startOtherHomePage(getActivity(),String.valueOf(item.get_id()));
    }
}
