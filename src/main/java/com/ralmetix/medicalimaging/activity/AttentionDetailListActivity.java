/*
 * Lists the followers, followings or friends of a user, chosen by the "type" and "uid" intent
 * extras, and lets the viewer filter the rows by name or by a pinyin prefix. onCreate wires the
 * views and listeners, then initData reads the extras and sends one request. A successful response
 * rebuilds mDatalist as one header row (type 0, TitleData) followed by one row per AttentionData
 * (type 1); both the adapter and filterData read that list. Filtering never changes mDatalist; it
 * only swaps a subset into the adapter. Tapping a data row opens that user's center, and an empty
 * result shows a per-type empty view.
 */
package com.ralmetix.medicalimaging.activity;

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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.usercenter.HatePeopleListActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.AttentionAdapter;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.TitleData;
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
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注，用户、好友列表页面
  **/
public class AttentionDetailListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private FrameLayout fl_search;
    private TextView mTitleView;
    private ImageView mBackView;
    private ListView mListView;
    private AttentionAdapter mAdapter;
    /**
     * 0 means fans, 1 means followings and 3 means friends; -1 means the extra was missing. Any
     * other value sets no title and leaves the url null.
     */
    private int type;
    /**
     * Null until the first successful response. Both filter paths skip work while it is null or
     * empty.
     */
    private ArrayList<ObjectBean> mDatalist;
    private EditText mClearEditText;
    private ImageView ivDeleteText;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follows_list_activity);
        initView();
        initListener();
        initData();
        initEmptyView(mListView);
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        Intent intents = new Intent(this, AddFriendsActivity.class);
        startActivity(intents);
    }

    private void initView(){
        mBackView = (ImageView) findViewById(R.id.iv_title_left);
        mBackView.setOnClickListener(this);
        // Hides two back controls from the shared layout; iv_title_left serves as the back button
        // here.
        for (int id : new int[]{R.id.iv_lesion_classify_back, R.id.tv_lesion_classify_back}) findViewById(id).setVisibility(View.GONE);
        mTitleView = (TextView) findViewById(R.id.tv_title);
        fl_search = ((FrameLayout) findViewById(R.id.fl_search));
        mClearEditText = ((EditText) findViewById(R.id.et_search));
        ivDeleteText = ((ImageView) findViewById(R.id.ivDeleteText));
        mClearEditText.setOnEditorActionListener(editListener);
        mListView = ((ListView) findViewById(R.id.list_follows_activity));
        mAdapter = new AttentionAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initData(){
        // A missing extra gives -1, which makes requestData skip the title and url switch.
        type = getIntent().getIntExtra("type", -1);
        uid = getIntent().getStringExtra("uid");
        // Runs after initView because requestData writes the title, the search bar, the hint and
        // the list padding.
        requestData();
    }

    private void initListener(){
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The list is filtered on every keystroke. The guard skips filtering until the
                // first response has filled mDatalist.
                if(mDatalist != null && mDatalist.size() > 0) {
                    filterData(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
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
                // Clearing the text fires onTextChanged with an empty string, which restores the
                // full list through filterData.
                mClearEditText.setText("");
            }
        });
    }

    TextView.OnEditorActionListener editListener =  new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent textView) {
            // On the search key the list is filtered and the keyboard hidden. Returning true
            // consumes every editor action, not only search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if(mDatalist != null && mDatalist.size() > 0) {
                    filterData(view.getText().toString().trim());
                }
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) mClearEditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return true;
        }
    };

    /**
     * 过滤搜索结果
     */
    private void filterData(String filterStr) {
        List<ObjectBean> filterDateList = new ArrayList<ObjectBean>();
        // An empty query shows the whole list again, header row included.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mDatalist;
        } else {
            String name;
            filterDateList.clear();
            for (ObjectBean sortModel : mDatalist) {
                // Only type-1 rows are tested, so the header row never appears in filtered
                // results.
                if(sortModel.getType() == 1){
                    AttentionData item = (AttentionData) sortModel.getObj();
                    // Experts are matched by real name and others by user name. For example, query
                    // "li" keeps a row whose PingYinUtil form starts with "li", even if the name
                    // itself does not contain "li".
                    if (TextUtils.equals(item.getIs_expert(), "1")) {
                        name = item.getTruename();
                    } else {
                        name = item.getUsername();
                    }
                    if (name.contains(filterStr) || PingYinUtil.getPingYin(name).startsWith(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }
        // When nothing matches, the adapter keeps its previous rows instead of going blank.
        if(filterDateList != null && filterDateList.size() != 0){
            mAdapter.swapData(filterDateList);
        }
    }

    private void requestData(){
        String url = null;
        if(type != -1){
            switch (type){
                case 0://粉丝
                    String title;
                    // Comparing uid with the signed-in user picks a "my" or "TA" title. For fans
                    // only, the search bar is shown on the user's own list, with the list padding
                    // removed, and hidden otherwise.
                    if(TextUtils.equals(uid, UserData.getUid(this))){
                        fl_search.setVisibility(View.VISIBLE);
                        title = "我的粉丝";
                        mListView.setPadding(0,0,0,0);
                    }else{
                        fl_search.setVisibility(View.GONE);
                        title = "TA的粉丝";
                    }
                    mTitleView.setText(title);

                    // Each case sets a relative path; it is appended to BASE_URL and also passed
                    // to getRequestJsonString below.
                    url = "forum/follow/get_my_followings";
                    mClearEditText.setHint("搜索粉丝");
                    break;
                case 1://关注
                    String title2;
                    if(TextUtils.equals(uid, UserData.getUid(this))){
                        title2 = "我的关注";
                    }else{
                        title2 = "TA的关注";
                    }
                    mTitleView.setText(title2);
                    url = "forum/follow/get_my_followers";
                    break;
                case 3://好友
                    String title3;
                    if(TextUtils.equals(uid, UserData.getUid(this))){
                        title3 = "我的好友";
                    }else{
                        title3 = "TA的好友";
                    }
                    mTitleView.setText(title3);
                    url = "user/myfriend";
                    break;
            }

        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The same uid is sent as both user_id and observer_id.
            jsonObject.put("user_id", uid);
            jsonObject.put("observer_id", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + url, HttpParams.getRequestJsonString(url,jsonObject), new ParserAttention(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                // Code "0" means success; any other code shows the server's tip as a centered
                // toast.
                if(TextUtils.equals(parser.getCode(), "0")){
                    // Replaced on each success, so later filtering works on the latest response.
                    mDatalist = new ArrayList<ObjectBean>();
                    List<AttentionData> list = ((ParserAttention)parser).getList();
                    if(list != null && list.size() > 0){//此关注列表有数据
                        // The header row takes position 0. For example, three users give four
                        // rows: header, then users at positions 1 to 3.
                        TitleData titleData = new TitleData();
                        ObjectBean objectBean = new ObjectBean();
                        objectBean.setObj(titleData);
                        objectBean.setType(0);
                        mDatalist.add(objectBean);

                        for(int i = 0; i < list.size(); i++){
                            ObjectBean item = new ObjectBean();
                            AttentionData data = list.get(i);
                            item.setType(1);
                            item.setObj(data);
                            mDatalist.add(item);
                        }
                        mAdapter.swapData(mDatalist);
                    }else{
                        // An empty result shows a per-type message. Only fans gets an action text
                        // and showEmptyView(true), whose action leads to clickToReload.
                        switch (type){
                            case 0:
                                setTipsText("还没有任何粉丝～");
                                setActionText("快去看看哪些人值得关注");
                                showEmptyView(true);
                                break;
                            case 1:
                                setTipsText("还没有关注任何用户哦～");
                                showEmptyView();
                                break;
                            case 3:
                                setTipsText("还没有任何好友～");
                                showEmptyView();
                                break;
                        }
                    }
                }else{
                    ToastView toastView = new ToastView(parser.getTips());
                    toastView.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_right:
                // Opens the blocked-users list.
                gotoHatePeoplePage();
                break;
        }
    }

    /**
     * 跳转到屏蔽列表页面
     */
    private void gotoHatePeoplePage(){
        Intent intent = new Intent(this, HatePeopleListActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ObjectBean item = (ObjectBean) adapterView.getItemAtPosition(position);
        // Header rows are ignored; only type-1 rows carry an AttentionData.
        if (item.getType() != 1) {
            return;
        }
        AttentionData data = (AttentionData) item.getObj();
        // The target user id comes from the row's getFollowers value.
        JumpUtil.startOtherUserCenterActivity(this, data.getFollowers());
    }
}
