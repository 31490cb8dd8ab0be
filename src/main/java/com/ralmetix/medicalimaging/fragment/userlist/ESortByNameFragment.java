/*
 * Fetches a list of users from the server, gives each one an index letter, sorts them with
 * PinyinComparator and shows them in a ListView with a letter side bar for jumping. onCreateView
 * binds the list, the side bar and its letter popup; onActivityCreated then creates the adapter,
 * wires the side bar and starts the request. The response callback hands the users to
 * refreshDataSuc, which converts them with filledData, sorts them into mDataList and gives that
 * list to the adapter. Because the adapter and the click handler share mDataList, a row position
 * maps straight to the user whose center is opened.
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

public class ESortByNameFragment extends BaseFragment {

    private ListView mListView;
    private SideBar sideBar;
    private TextView dialog;
    private MDTAdapter mAdapter;
    /**
     * Sorted rows last handed to the adapter; it stays null until the first non-empty response,
     * and item clicks index into it.
     */
    private List<SortModel> mDataList;
    private PinyinComparator pinyinComparator;
    private String[] mIdmaps;
    private MedicalRequest mRequest;

    public ESortByNameFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public static ESortByNameFragment newInstance() {
        ESortByNameFragment fragment = new ESortByNameFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_friend, container, false);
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
        // The adapter is built here, after onCreateView has set mListView; the side bar listener
        // jumps through it and refreshDataSuc fills it, so both depend on this running first.
        mAdapter = new MDTAdapter(getActivity(), false);
        mListView.setAdapter(mAdapter);
        initListener();
        requestData();
    }

    private void initListener() {
        pinyinComparator = new PinyinComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    if (mAdapter != null) {
                        // Asks the adapter for the row of the touched letter's section; a result
                        // of -1 means no row has that letter, so the list stays where it is.
                        int position = mAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            mListView.setSelection(position);
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        HttpUtil.addRequest(createRequest());
    }

    private void requestData() {
        // Progress is shown before the request is queued, and refreshDataSuc or refreshDataErr
        // dismiss it when a reply arrives; clickToReload goes through this same path.
        showProgress(R.string.hold_on, true);
        initData();
    }

    private MedicalRequest createRequest() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is {"type":"2"}, sent to the getEorgUsers path under
            // ConstantsNew.BASE_URL. A JSONException here is only printed, and the request still
            // goes out.
            jsonObject.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "ealliance/EAlliance/getEorgUsers";
        mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + url, HttpParams.getRequestJsonString(url, jsonObject),
                new ParserAttention(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        // Code "0" is success: the body is mapped to MDTResponse, and a null or
                        // empty user list is passed on as an empty list so refreshDataSuc shows
                        // the empty view. Any other code shows the server's tip in a toast.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            MDTResponse response = Json_U.json2Obj(parser.getString(), MDTResponse.class);
                            if (response != null) {
                                List<AttentionData> jiHuiZh = response.getResponse();
                                if (jiHuiZh != null && jiHuiZh.size() > 0) {
                                    refreshDataSuc(jiHuiZh);
                                } else {
                                    refreshDataSuc(new ArrayList<AttentionData>());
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
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // With users, the rows are built, sorted and shown, and the side bar is made visible; with
        // none, the empty view is shown with its tip text and the side bar is left as it was.
        if (list.size() != 0) {
            mDataList = filledData(list);
            Collections.sort(mDataList, pinyinComparator);
            mAdapter.setData(mDataList);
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
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<AttentionData> data) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            final AttentionData attentionData = data.get(i);
            sortModel.setAttentionData(attentionData);
            String pinyin;
            // Users whose Is_expert is "1" are indexed by true name; everyone else by username.
            if (TextUtils.equals(attentionData.getIs_expert(), "1")) {
                pinyin = attentionData.getTruename();
            } else {
                pinyin = attentionData.getUsername();
            }
            String pinyin1 = PingYinUtil.getPingYin(pinyin);

            // 正则表达式，判断首字母是否是英文字母
            if (!TextUtils.isEmpty(pinyin1)) {
                // The first character of the converted name, upper-cased, becomes the index letter
                // when it is A to Z; anything else, or an empty result, files the user under "#".
                // For example "zhao" gives "Z", while "8li" gives "#".
                String sortString = pinyin1.substring(0, 1).toUpperCase(Locale.ENGLISH);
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

    // 点击进入个人中心
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes mDataList, the same sorted list given to the adapter, so the
            // clicked row and the opened user match.
            final String userId = mDataList.get(position).getAttentionData().getId();
            JumpUtil.startOtherUserCenterActivity(getActivity(), userId);
        }
    };
}
