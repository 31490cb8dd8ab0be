/*
 * Shows the users attached to one post as a list sorted and indexed by the pinyin first letter of
 * each name, fetched from the MDT_huizhen endpoint. The post id travels from newInstance through
 * the fragment arguments into onCreateView, then into the request body and the adapter.
 * onActivityCreated must run after onCreateView, because it attaches the adapter to the list built
 * there before initListener wires the side bar and requestData sends the request. The response
 * callback turns each AttentionData into a SortModel, sorts the models and keeps them in
 * mDataList, which the item click handler later reads by position.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.MDTAdapter;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.net.response.MDTResponse;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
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
  * 类描述：MDT会诊
  */
public class MDTFragment extends BaseFragment {
    /**
     * Letter index beside the list; refreshDataSuc makes it visible once a non-empty list has been
     * loaded.
     */
    private SideBar sideBar;
    private TextView dialog;
    private MDTAdapter mAdapter;
    /**
     * Created in initListener, which runs before requestData, so it exists by the time
     * refreshDataSuc sorts.
     */
    private PinyinComparator pinyinComparator;
    private String[] mIdmaps;
    /**
     * Holds the most recently built request.
     */
    private MedicalRequest mRequest;
    /**
     * Sorted rows that were also handed to the adapter; the click handler looks up user ids here
     * by position, so it must stay the same list and order the adapter received.
     */
    private List<SortModel> mDataList;
    /**
     * Post id read from the arguments; sent in the request body and passed to the adapter with the
     * data.
     */
    private String mPostId;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the post id under "post_id" in the arguments, which Android keeps across fragment
     * recreation, so onCreateView can read it back.
     */
    public static MDTFragment newInstance(String post_id) {
        MDTFragment fragment = new MDTFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friend, container, false);
        mPostId = (String) getArguments().get("post_id");
        mListView = (ListView) view.findViewById(R.id.list_follows_activity);
        mListView.setOnItemClickListener(mOnItemClickListener);
        sideBar = (SideBar) view.findViewById(R.id.sidrbar);
        dialog = (TextView) view.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        initEmptyView(view, mListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new MDTAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        initListener();
        // Requested only after the adapter exists, since the response callback hands its data to
        // mAdapter.
        requestData();
    }

    private void initListener() {
        pinyinComparator = new PinyinComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // An empty letter or a not yet created adapter is ignored; only the first
                // character of the letter is used to find the section.
                if (!TextUtils.isEmpty(s) && mAdapter != null) {
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    // A result of -1 leaves the list where it is.
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });
    }

    private void initData() {
        HttpUtil.addRequest(createRequest());
    }

    private void requestData() {
        // Progress is shown before the request is queued; the response callback dismisses it.
        showProgress(R.string.hold_on, true);
        initData();
    }

    private MedicalRequest createRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body carries only the post id.
            jsonObject.put("post_id", mPostId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mRequest = new MedicalRequest(ConstantsNew.BASE_URL + "ealliance/EAlliance/MDT_huizhen", HttpParams.getRequestJsonString("ealliance/EAlliance/MDT_huizhen", jsonObject), new ParserAttention(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Code "0" is the success case; any other code shows the server's tips in a toast
                // through refreshDataErr.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    String str = parser.getString();
                    MDTResponse jiHuiZhenResponseVo = Json_U.json2Obj(str, MDTResponse.class);
                    if (jiHuiZhenResponseVo != null) {
                        List<AttentionData> response = jiHuiZhenResponseVo.getResponse();
                        // Only a non-empty list reaches refreshDataSuc; with a null or empty list
                        // the progress is dismissed and the view is left as it was.
                        if (response != null && response.size() > 0) {
                            refreshDataSuc(response);
                        }
                    }
                } else {
                    refreshDataErr(parser.getTips());
                }
            }
        });
        return mRequest;
    }

    private void refreshDataSuc(List<AttentionData> list) {
        // The callback has already called dismissPD, so the dialog is dismissed here only if it is
        // still showing.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (list.size() != 0) {
            // Converts, then sorts with the pinyin comparator before the adapter and mDataList see
            // the rows.
            mDataList = filledData(list);
            Collections.sort(mDataList, pinyinComparator);
            mAdapter.setData(mDataList, mPostId);
            hideEmptyView();
            sideBar.setVisibility(View.VISIBLE);
        } else {
            setTipsText("还没有任何用户哦～");
            showEmptyView();
        }

    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        // Reloading shows the progress again and resends the same post id.
        requestData();
    }

    private void refreshDataErr(String errorString) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        ToastView toast = new ToastView(getActivity(), errorString);
        toast.show();
    }

    /**
     * Builds one SortModel per AttentionData in input order, tagging each with the section letter
     * used by the comparator and the side bar.
     */
    private List<SortModel> filledData(List<AttentionData> data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            AttentionData item = data.get(i);
            sortModel.setAttentionData(item);
            String name;
            // Users whose is_expert is "1" are indexed by real name, everyone else by username.
            if (TextUtils.equals(item.getIs_expert(), "1")) {
                name = item.getTruename();
            } else {
                name = item.getUsername();
            }
            String pinyin = PingYinUtil.getPingYin(name);
            if (!TextUtils.isEmpty(pinyin)) {
                // Only the first pinyin character counts: a pinyin of "wang" gives "W", while one
                // starting with "3" fails the [A-Z] test and gets "#", as does an empty pinyin.
                String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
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

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mDataList, the same sorted list the adapter was given.
            String userId = mDataList.get(position).getAttentionData().getId();
            JumpUtil.startOtherUserCenterActivity(getActivity(), userId);
        }
    };
}
