/*
 * Shows the signed-in user's friends, fetched from the "user/myfriend" endpoint, as an A–Z indexed
 * list for inviting them to a post. The post id, the already-invited ids and the expert-forum flag
 * come from newInstance's arguments in onCreate, and onSaveInstanceState writes them back so a
 * recreated fragment restores the same values. onActivityCreated builds the adapter, wires the
 * side bar and starts the request. On success the response is converted to letter-tagged rows,
 * sorted and handed to the adapter with the invited ids checked; on failure the server tip is
 * toasted. Local broadcasts carrying an id and a check flag keep the adapter's check marks in
 * step, and tapping a row opens that user's profile.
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
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.ForumDetailInviteFriendsAdapter;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.receiver.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.PinyinComparator;
import com.ralmetix.medicalimaging.widget.SideBar;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe:论坛邀请列表 -- 邀请好友的列表
 */
public class ForumDetaillnviteFriendsFragment extends BaseFragment {
    /**
     * These keys are used both for the arguments bundle and for the saved-state bundle, so
     * onCreate reads the same names from either source.
     */
    private static final String POST_ID = "post_id";
    private static final String INVITE_IDS = "invite_ids";
    private static final String IS_EXPERT_FORUM = "is_expert_forum";

    private String mPostId;
    /**
     * Ids that are already invited; after each successful load they are passed to setPositionCheck
     * so those rows start checked.
     */
    private String[] mIdmaps;
    private boolean isExpertForum;  // 是否是专家问答模块过来的

    private ListView mListView;
    private MedicalRequest mRequest;
    private ForumDetailInviteFriendsAdapter mAdapter;
    /**
     * The sorted rows the adapter shows; the item click listener indexes it by list position, so
     * it must stay in the same order as the adapter's data. It stays null until the first
     * non-empty response.
     */
    private List<SortModel> mDataList;

    /**
     * 侧边A-Z滑动显示的一个button
     */
    private SideBar sideBar;
    /**
     * 显示A-Z
     */
    private TextView dialog;
    /**
     * 将A-Z随着list滚动排序
     */
    private PinyinComparator pinyinComparator;

    /**
     * 创建邀请好友列表
     *
     * @param postId         帖子id
     * @param idmaps         id列表
     * @param isExpertForum  是否是专家问答模块过来的
     * @return ForumDetaillnviteFriendsFragment
     */
    public static ForumDetaillnviteFriendsFragment newInstance(String postId, String[] idmaps, boolean isExpertForum) {
        ForumDetaillnviteFriendsFragment f = new ForumDetaillnviteFriendsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(POST_ID, postId);
        bundle.putStringArray(INVITE_IDS, idmaps);
        bundle.putBoolean(IS_EXPERT_FORUM, isExpertForum);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Fragment对象因内存不足而被销毁时，再次被构造会将该变量还原
        if (savedInstanceState == null) {  //第一次创建Fragment时
            // On first creation the values come from the bundle set by newInstance, so the
            // fragment must be created through that factory.
            Bundle bundle = getArguments();
            mPostId = bundle.getString(POST_ID);
            mIdmaps = bundle.getStringArray(INVITE_IDS);
            isExpertForum = bundle.getBoolean(IS_EXPERT_FORUM);
        } else {
            // After recreation the values come from the bundle written in onSaveInstanceState.
            mPostId = savedInstanceState.getString(POST_ID);
            mIdmaps = savedInstanceState.getStringArray(INVITE_IDS);
            isExpertForum = savedInstanceState.getBoolean(IS_EXPERT_FORUM);
        }

        // Listens for "invite_common_action" so that a check change made elsewhere also updates
        // this list; the receiver is removed in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("invite_common_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(POST_ID, mPostId);
        outState.putStringArray(INVITE_IDS, mIdmaps);
        outState.putBoolean(IS_EXPERT_FORUM, isExpertForum);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        mListView = (ListView) view.findViewById(R.id.list_follows_activity);
        mListView.setOnItemClickListener(mOnItemClickListener);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 传入listview 以及view控件 供空界面展现
        initEmptyView(view, mListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after onCreate has restored mPostId and isExpertForum, and
        // before requestData, so the callback's setData always finds an adapter.
        mAdapter = new ForumDetailInviteFriendsAdapter(getActivity(), mPostId, isExpertForum);
        mListView.setAdapter(mAdapter);
        initListener();
        requestData();
    }

    /**
     * 设置右边触摸监听
     */
    private void initListener() {
        // The comparator is created here, before requestData runs, because refreshDataSuc sorts
        // with it.
        pinyinComparator = new PinyinComparator();
        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        if (!TextUtils.isEmpty(s) && mAdapter != null) {
                            // The adapter maps the touched letter's first char to a row position;
                            // -1 is treated as no matching row and leaves the list where it is.
                            int position = mAdapter.getPositionForSection(s.charAt(0));
                            if (position != -1) {
                                mListView.setSelection(position);
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Uses the same receiver instance registered in onCreate, balancing that registration.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    private void initData() {
        // The request is queued through HttpUtil; its result arrives in the ICallBack built by
        // createRequest.
        HttpUtil.addRequest(createRequest());
    }

    private void requestData() {
        // The progress dialog is shown before the request; both the success and error paths
        // dismiss it.
        showProgress(R.string.hold_on, true);
        initData();
    }

    private MedicalRequest createRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The current user id is sent as both user_id and observer_id, so the server is asked
            // for the signed-in user's own friend list.
            jsonObject.put("user_id", UserData.getUid(getActivity()));
            jsonObject.put("observer_id", UserData.getUid(getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new MedicalRequest<ParserAttention>(ConstantsNew.BASE_URL + "user/myfriend",
                HttpParams.getRequestJsonString("user/myfriend", jsonObject), new ParserAttention(), new ICallBack() {

            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Code "0" means success; any other code shows the parser's tip as a toast.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    refreshDataSuc(((ParserAttention) parser).getList());
                } else {
                    refreshDataErr(parser.getTips());
                }
            }
        });
        return mRequest;
    }

    private void refreshDataSuc(List<AttentionData> list) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // An empty list shows the empty view with a message and leaves the side bar's visibility
        // unchanged.
        if (list.size() != 0) {
            // 根据a-z进行排序源数据
            mDataList = filledData(list);
            Collections.sort(mDataList, pinyinComparator);
            mAdapter.setData(mDataList);
            // Checks are applied after setData, since they mark rows already held by the adapter.
            mAdapter.setPositionCheck(mIdmaps, true);
            hideEmptyView();
            // The side bar becomes visible only once there is data to jump through.
            sideBar.setVisibility(View.VISIBLE);
        } else {
            setTipsText("还没有任何用户哦～");
            showEmptyView();
        }
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        // Reload reruns the same request, progress dialog included.
        requestData();
    }

    private void refreshDataErr(String errorString) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastView toast = new ToastView(getActivity(), errorString);
        toast.show();
    }

    /**
     * 列表点击跳转用户个人中心
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position indexes mDataList directly; getFollowers supplies the id of the
            // user whose profile is opened.
            String userId = mDataList.get(position).getAttentionData().getFollowers();
            JumpUtil.startOtherUserCenterActivity(getActivity(), userId);//跳转用户个人中心
        }
    };

    private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries a user id and its new checked state; a missing "is_check"
            // extra defaults to false, which unchecks the row.
            String id = intent.getStringExtra("id");
            boolean isCheck = intent.getBooleanExtra("is_check", false);
            mAdapter.setPositionCheck(id, isCheck);
        }
    };

    /**
     * 为ListView填充数据
     *
     * @return 带首字母的排序数据
     */
    private List<SortModel> filledData(List<AttentionData> data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            AttentionData item = data.get(i);
            sortModel.setAttentionData(item);
            String name;
            // Experts (is_expert "1") are sorted by real name, everyone else by username.
            if (TextUtils.equals(item.getIs_expert(), "1")) {
                name = item.getTruename();
            } else {
                name = item.getUsername();
            }
            String pinyin = PingYinUtil.getPingYin(name);
            if (!TextUtils.isEmpty(pinyin)) {
                // Uppercasing with Locale.ENGLISH keeps the letter independent of the device
                // locale, for example a Turkish locale would turn "i" into a dotted capital I.
                String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase(Locale.ENGLISH));
                } else {
                    sortModel.setSortLetters("#");
                }
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

}
