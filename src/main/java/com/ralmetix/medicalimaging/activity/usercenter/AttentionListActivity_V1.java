/*
 * Shows the followed users of the uid passed in the intent as a list sorted by pinyin letter, with
 * a letter side bar to jump through it and a search box that filters as the user types. Each
 * onResume fetches the list again from "forum/follow/get_my_followers". refreshData wraps each
 * AttentionData in a SortModel carrying a sort letter, sorts the list and builds a fresh adapter,
 * and filterData then feeds sorted subsets of mDataList back to that adapter. A scroll position
 * saved when scrolling stops is restored after every reload, and a blacklist link appears only
 * when the list is the viewer's own.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.AttentionAdapterV1;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParserAttention;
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

public class AttentionListActivity_V1 extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * First visible row recorded when scrolling comes to rest; it stays -1 until the first such
     * stop, which refreshData treats as nothing to restore.
     */
    private int currentPosition = -1;

    private ImageView mBackView;
    private TextView mTitleView;
    private TextView mBlackOrder;
    private ListView mListView;
    private ImageView ivDeleteText;

    private List<SortModel> mDataList;
    private AttentionAdapterV1 mAdatper;
    MedicalRequest medicalRequest;

    private SideBar sideBar;
    private TextView dialog;

    private EditText mClearEditText;
    /**
     * 拼音比较器
     */
    private PinyinComparator pinyinComparator;

    /**
     * Read from the "type" intent extra, -1 when absent; only the value 1 matters here, for the
     * blacklist button.
     */
    private int type;

    private String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attentionlist_v1);
        initData();
        initView();
    }

    private void initView() {
        mBackView = (ImageView) findViewById(R.id.iv_title_left);
        mBackView.setOnClickListener(this);
        mBlackOrder = (TextView) findViewById(R.id.tv_title_right);
        // The blacklist entry is shown only when type is 1 and the uid being viewed is the
        // logged-in user's own uid; otherwise the right title view is hidden.
        if (type == 1 && TextUtils.equals(UserData.getUid(this), uid)){
            mBlackOrder.setText("黑名单");
            mBlackOrder.setOnClickListener(this);
            mBlackOrder.setVisibility(View.VISIBLE);
        } else {
            mBlackOrder.setVisibility(View.GONE);
        }
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.list_follows_activity);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        mClearEditText = (EditText) findViewById(R.id.et_search);
        mClearEditText.setHint(getResources().getString(R.string.search_attented_people));
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);

        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mListView.setOnItemClickListener(this);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //滚动停止时
                if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    currentPosition = mListView.getFirstVisiblePosition();
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        initListener();
        // The empty view is attached to the list here, so refreshData can switch to it when the
        // server returns no follows.
        initEmptyView(mListView);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        pinyinComparator = new PinyinComparator();

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            public void onTouchingLetterChanged(String s) {
                if (!TextUtils.isEmpty(s)) {
                    if (mAdatper != null) {
                        // Jumps to the first row filed under the touched letter's first char; -1
                        // means no followed user is under that letter, so the list stays where it
                        // is.
                        int position = mAdatper.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            mListView.setSelection(position);
                        }
                    }
                }
            }
        });

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key filters and hides the keyboard, but true is returned for
                // every action, so the editor never handles any action itself.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // mDataList is set only together with mAdatper in refreshData, so this
                    // non-empty check also means filterData has an adapter to update.
                    if (mDataList != null && mDataList.size() > 0) {
                        filterData(mClearEditText.getText().toString().trim());
                    }

                    InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }
                return true;
            }
        });


        mClearEditText.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering also runs on every keystroke, with the same trimmed text as the search
                // key.
                if (mDataList != null && mDataList.size() > 0) {
                    filterData(s.toString().trim());
                }
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                // The clear icon follows whether the box holds any text at all, including spaces
                // that the filter trims away.
                if(editable.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                }else{
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

        ivDeleteText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mClearEditText.setText("");
            }
        });

    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty filter reuses mDataList itself rather than a copy, so the sort below reorders
        // the full list in place and the adapter receives all of it.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = mDataList;
        }else{
            filterDateList.clear();
            for(SortModel sortModel : mDataList){
                AttentionData attentionData = sortModel.getAttentionData();
                String name ;
                // Experts are matched by true name and others by user name, the same choice
                // filledData makes for sort letters, so search and grouping agree.
                if (TextUtils.equals(attentionData.getIs_expert(), "1")){
                    name = attentionData.getTruename();
                } else {
                    name = attentionData.getUsername();
                }
                // A name matches if it contains the filter as typed, or if
                // PingYinUtil.getPingYin(name) starts with it; the prefix test is case-sensitive,
                // so only a filter in the same case as getPingYin's output matches that way.
                if(name.contains(filterStr) || PingYinUtil.getPingYin(name).startsWith(filterStr)){
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        if (filterDateList != null) {
            Collections.sort(filterDateList, pinyinComparator);
            mAdatper.updateListView(filterDateList);
        }



    }

    private void initData() {
        // Both extras are read before initView, which needs type and uid to decide whether to show
        // the blacklist button.
        type = getIntent().getIntExtra("type", -1);
        uid = getIntent().getStringExtra("uid");
    }

    private void requestData() {
        // The title is set to this fixed text whatever uid or type were passed in.
        mTitleView.setText("我的关注");

        String url = "forum/follow/get_my_followers";
        JSONObject jsonObject = new JSONObject();
        try {
            // The same uid is sent both as the owner of the followed list and as the observer.
            jsonObject.put("user_id", uid);
            jsonObject.put("observer_id", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + url, HttpParams.getRequestJsonString(url, jsonObject), new ParserAttention(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The progress dialog is dismissed before the code check, so it closes on success
                // and on error alike.
                AttentionListActivity_V1.this.dismissPd();
                if(TextUtils.equals(parser.getCode(), "0")){
                    refreshData((ParserAttention)parser);
                }else{
                    ToastView toastView = new ToastView(parser.getTips());
                    toastView.showCenter();
                }
            }
        }, true);

        HttpUtil.addRequest(medicalRequest);
    }

    @Override
    protected void onDestroy() {
        // A request still pending when the activity ends is cancelled here, before super.onDestroy
        // runs.
        if (medicalRequest != null) {
            medicalRequest.cancel();
        }

        super.onDestroy();
    }

    private void refreshData(ParserAttention parserAttention) {
        List<AttentionData> dataList = parserAttention.getList();
        // A null or empty result hides the list and side bar and shows the empty view with its
        // tip; mDataList and the adapter keep what they held before.
        if (dataList != null && dataList.size() > 0) {
            mDataList = filledData(dataList);

            Collections.sort(mDataList, pinyinComparator);
            // A new adapter is built on every successful load, replacing whatever filtered list
            // was showing.
            mAdatper = new AttentionAdapterV1(this, mDataList);
            mListView.setAdapter(mAdatper);

            sideBar.setVisibility(View.VISIBLE);
        } else {
            setTipsText("还没有关注任何用户哦～");
            showEmptyView();
            mListView.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
        }
        // A saved position above 0 is reapplied after each reload, returning the list to where
        // scrolling last stopped before the activity was resumed.
        if (currentPosition > 0)
            mListView.setSelection(currentPosition);
    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<AttentionData> dataList) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < dataList.size(); i++) {
            SortModel sortModel = new SortModel();
            AttentionData attentionData = dataList.get(i);
            sortModel.setAttentionData(attentionData);

            String name = null;
            if (TextUtils.equals(attentionData.getIs_expert(), "1")){
                name = attentionData.getTruename();
            } else {
                name = attentionData.getUsername();
            }
            //汉字转换成拼音
            String pinyin = PingYinUtil.getPingYin(name);
            if (TextUtils.isEmpty(pinyin)){
                sortModel.setSortLetters("#");
            }else {
                // The sort letter is the first character of the pinyin, uppercased: "li" gives
                // "L", while a first character such as "3" fails the [A-Z] test and falls to "#",
                // as an empty pinyin does above.
                String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase(Locale.ENGLISH));
                } else {
                    sortModel.setSortLetters("#");
                }
            }
            mSortList.add(sortModel);
        }

        return mSortList;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SortModel sortModel = (SortModel) parent.getItemAtPosition(position);
        AttentionData attentionData = sortModel.getAttentionData();
        // The clicked row's getFollowers() value is what gets passed on to open that user's
        // centre.
        JumpUtil.startOtherUserCenterActivity(this, attentionData.getFollowers());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                gotoHatePeoplePage();
                break;
        }
    }

    private void gotoHatePeoplePage() {
        Intent intent = new Intent(this, HatePeopleListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the blacklist page or a user centre,
        // so follow changes made there show up.
        requestData();
    }

}
