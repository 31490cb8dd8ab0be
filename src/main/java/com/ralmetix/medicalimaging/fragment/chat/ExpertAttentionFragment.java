/*
 * Shows the current user's followed experts in a list with a search box and a letter side bar for
 * jumping to a section. The views are bound in onCreateView, the adapter is attached in
 * onActivityCreated, and the list is requested again on every onResume. A successful response
 * replaces mExpertList, the unfiltered source that typing, the search key and the clear button
 * filter into new sorted lists for the adapter. An empty result shows the base class's empty view,
 * whose action opens the add-friends screen. Tapping a row opens another user's center page.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AddFriendsActivity;
import com.ralmetix.medicalimaging.adapter.AttentionExportAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.AttentionExpertBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserAttentionExpert;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.SideBar;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertAttentionFragment extends BaseFragment implements
        AdapterView.OnItemClickListener{

    private View mView;
    private ListView mListView;
    private EditText mCleanEditText;
    /**
     * Full, unfiltered list from the last successful response. filterData only reads it and builds
     * new lists, so clearing the search can restore it.
     */
    private ArrayList<AttentionExpertBean> mExpertList;
    private AttentionExportAdapter mAdapter;
    /**
     * Passed to the side bar in initView as the view it shows the touched letter on.
     */
    private TextView dialog;
    /**
     * Orders filtered results by each bean's sort letters before they reach the adapter.
     */
    private ExpertPinyinComparator pinyinComparator;
    private ImageView ivDeleteText;
    private SideBar mSideBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_expert_friendlist, container, false);

        // initView must run first because it assigns mListView, which initEmptyView receives.
        initView();
        initEmptyView(mView,mListView);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * Runs after onCreateView, so mListView is already bound. The sidebar listener still checks
     * mAdapter for null because it is registered before this runs.
     */
    private void initData(){
        mExpertList = new ArrayList<AttentionExpertBean>();
        mAdapter = new AttentionExportAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the add-friends screen or another page
        // refreshes the followed list.
        requestData();
    }

    private void requestData(){
        showProgress();
        JSONObject param = new JSONObject();
        try {
            // Both keys carry the same current user id.
            param.put("observer_id", UserData.getUid(App.getContext()));
            param.put("uid", UserData.getUid(App.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest<ParserAttentionExpert>(ConstantsNew.getUrl("forum/follow/get_my_follow_expert"), HttpParams.getRequestJsonString("forum/follow/get_my_follow_expert", param),
                new ParserAttentionExpert(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only code "0" is treated as success. Any other code shows the server's tips as a
                // toast.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    L.e("attentionexport",parser.getString());
                    // A zero count empties mExpertList and the adapter, and shows the empty view
                    // with a prompt to follow experts.
                    if (((ParserAttentionExpert) parser).getCount() != 0) {
                        hideEmptyView();
                        // Replaces the reference with the parser's list, so any filter text
                        // currently typed is not applied to the new data.
                        mExpertList = ((ParserAttentionExpert) parser).getList();
                        mAdapter.setData(mExpertList);
                    }else{
                        mExpertList = new ArrayList<AttentionExpertBean>();
                        mAdapter.setData(null);
                        showEmptyView(true);
                        setTipsText("您还没有关注任何专家");
                        setActionText("现在去关注");
                    }
                } else {
                    // On failure mExpertList and the adapter's data are left as they were, and
                    // only the empty view is shown.
                    new ToastView(App.getContext(), parser.getTips()).show();
                    showEmptyView(true);

                }
                // Dismissed on both branches, so every response closes the dialog opened by
                // showProgress.
                dismissPD();
            }
        }, true);

        HttpUtil.addRequest(request);
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        // The empty view's action leads to AddFriendsActivity, matching the tip set when the count
        // is zero.
        startActivity(new Intent(getActivity(), AddFriendsActivity.class));
    }

    private void initView(){
        mListView = (ListView) mView.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);

        mSideBar = (SideBar) mView.findViewById(R.id.sidrbar);
        dialog = (TextView) mView.findViewById(R.id.dialog);
        mSideBar.setTextView(dialog);
        mCleanEditText = (EditText) mView.findViewById(R.id.et_search);
        ivDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);
        mCleanEditText.setHint("搜索专家");

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        pinyinComparator = new ExpertPinyinComparator();

        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }

                if (mAdapter != null) {
                    // Maps the touched letter's first char to the first row of that section. A
                    // result of -1 means no row has it, and the list is left where it is.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }

            }
        });
        //根据输入框输入值的改变来过滤搜索
        mCleanEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key filters and hides the keyboard. Returning true for every
                // action still consumes other actions too.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (mExpertList != null && mExpertList.size() > 0) {
                        filterData(v.getText().toString().trim());
                    }

                    InputMethodManager imm = (InputMethodManager) mCleanEditText.getContext().getSystemService
                            (Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCleanEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
                return true;
            }
        });
        mCleanEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters on each keystroke. It is skipped while no experts are loaded, so an
                // empty list never reaches filterData.
                if (mExpertList != null && mExpertList.size() > 0) {
                    filterData(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the box has text.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged, which already loads a sorted full copy.
                // The next line then replaces it with mExpertList in server order.
                mCleanEditText.setText("");
                if (mExpertList != null && mExpertList.size() > 0) {
                    mAdapter.setData(mExpertList);
                }
            }
        });
    }
    /**
     * Builds a new list from mExpertList. An empty query copies every expert. Otherwise an expert
     * is kept when the query appears anywhere in the username, or when PingYinUtil.getPingYin of
     * the username starts with it. Both checks are case-sensitive.
     */
    private void filterData(String str){
        ArrayList<AttentionExpertBean> filterDataList = new ArrayList<AttentionExpertBean>();
        if (TextUtils.isEmpty(str)) {
            filterDataList.addAll(mExpertList);
        } else {
            filterDataList.clear();
            for (AttentionExpertBean bean : mExpertList) {
                String expertName = bean.getUsername();
                // Example: for the query "li", a username containing "li", or one whose pinyin
                // string begins with "li", is added. Otherwise it is skipped.
                if (expertName.indexOf(str) != -1 || PingYinUtil.getPingYin(expertName).startsWith(str)) {
                    filterDataList.add(bean);
                }
            }
        }
        // No match clears the adapter and shows the empty view with the search-empty tip. Any
        // match hides that view again.
        if(filterDataList.size()==0){
            mAdapter.setData(null);
            showEmptyView();
            setTipsText(R.string.search_user_empty_tip);
        }else{
            hideEmptyView();
            // Sorts only the filtered copy, so the order of mExpertList is unchanged.
            Collections.sort(filterDataList, pinyinComparator);
            mAdapter.setData(filterDataList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row index maps straight to the adapter's item, and the listener is set on the
        // ListView without header rows in this code.
        AttentionExpertBean item = mAdapter.getItem(i);
        // The item's getFollowers value is converted to a string and passed as the user to open.
        JumpUtil.startOtherUserCenterActivity(getActivity(), String.valueOf(item.getFollowers()));
    }

    private ArrayList<AttentionExpertBean> filledData(ArrayList<AttentionExpertBean> data) {
        ArrayList<AttentionExpertBean> mSortList = new ArrayList<AttentionExpertBean>();
        for (int i = 0; i < data.size(); i++) {
            AttentionExpertBean sortModel = data.get(i);
            String name = sortModel.getTruename();
            String pinyin = PingYinUtil.getPingYin(name);
            if(!TextUtils.isEmpty(pinyin)){
                String sortStr = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                if (sortStr.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortStr.toUpperCase(Locale.ENGLISH));
                } else {
                    sortModel.setSortLetters("#");
                }
            }else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        Collections.sort(mSortList, pinyinComparator);
        return mSortList;

    }

    /**
     * Puts "@" before every other letter and "#" after every other letter. Other letters compare
     * as strings.
     */
    public class ExpertPinyinComparator implements Comparator<AttentionExpertBean> {
        @Override
        public int compare(AttentionExpertBean o1, AttentionExpertBean o2) {
            // Equal letters compare as 0, so Collections.sort, which is stable, keeps the input
            // order within a section.
            if(o1.getSortLetters().equals(o2.getSortLetters())){
                return 0;
            }
            // Example: comparing "#" with "B", neither this test matches nor the first half of the
            // next fails, so o1 being "#" returns 1 and "#" sorts after "B". For "A" against "C",
            // the else branch returns "A".compareTo("C"), which is -2.
            if(o1.getSortLetters().equals("@")||o2.getSortLetters().equals("#")){
                return -1;
            }else if(o1.getSortLetters().equals("#")||o2.getSortLetters().equals("@")){
                return 1;
            }else{
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }
}
