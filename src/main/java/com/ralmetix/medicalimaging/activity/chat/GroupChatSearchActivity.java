/*
 * Lets the user find group chats. On start it loads a recommended list for the current uid, and
 * the keyboard search action sends the trimmed keyword to the group-search endpoint. Both
 * responses pass through parserData, which fills the shared chartList, gives it to the adapter and
 * sets the tip row and empty view. reCommendList keeps the recommendations so that clearing the
 * search box can restore them without a new request. Tapping a row opens the group conversation if
 * the user is already a member, and the join screen otherwise.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.chat.GroupChatSearchAdapter;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.GroupChatParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：搜索群列表
 */
public class GroupChatSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private EditText etSearch;
    private TextView groupTip;
    private ImageView ivDeleteText;
    private View view_middle_line;
    private GroupChatSearchAdapter adapter;
    private ListView listView;
    /**
     * Recommended groups from the last successful recommend response, kept apart from chartList so
     * they are still there after a search.
     */
    private List<GroupChat> reCommendList;
    /**
     * The list currently given to the adapter: either a copy of the recommendations or the list
     * returned by the latest search.
     */
    private List<GroupChat> chartList;
    // 关键词
    private String keyWords;

    /**
     * Kept so onDestroy can cancel them; each new search overwrites searchRequest, so only the
     * latest search is held here.
     */
    private MedicalRequest recommendRequest;
    private MedicalRequest searchRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_groupchat);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The progress shown here is dismissed by the recommend callback on both success and
        // error.
        showProgress();
        // initView must run first, because initEmptyView needs listView and the response handler
        // uses chartList, adapter and groupTip, which are created there.
        initView();
        initEmptyView(listView);
        requestCommendData();
    }

    @Override
    protected void onResume() {
        // Paired with onPageEnd in onPause under the same page name.
        UMUtil.onPageStart("chat_search_view");
        super.onResume();


    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("chat_search_view");
        super.onPause();
    }

    /**
     * 功能描述：请求推荐群聊列表
     */
    private void requestCommendData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(this));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The endpoint path goes both into the URL and into HttpParams to build the request body,
        // with only the uid as payload.
        recommendRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/imapi/ryim_group_recommend",
                HttpParams.getRequestJsonString("forum/imapi/ryim_group_recommend", jsonObject), new GroupChatParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPd();
                        // Code "0" means success; any other code shows the server's tips and hides
                        // the tip row and divider.
                        if ("0".equals(parser.getCode())) {
                            parserData(parser, true);
                        } else {
                            ToastView toast = new ToastView(GroupChatSearchActivity.this, parser.getTips());
                            toast.showCenter();
                            setTipStatus(View.GONE);
                        }
                    }
                });
        HttpUtil.addRequest(recommendRequest);
    }

    /**
     * Recommend results are copied into chartList rather than assigned to it, so chartList never
     * aliases reCommendList and a later clear() cannot wipe the saved recommendations; search
     * results replace chartList outright.
     */
    private void parserData(BaseParser parser, boolean isRecommend) {
        GroupChatParser chatParser = (GroupChatParser) parser;
        if (isRecommend) {
            reCommendList = chatParser.getChartList();
            chartList.clear();
            chartList.addAll(reCommendList);
        } else {
            chartList = chatParser.getChartList();
        }

        adapter.setData(chartList);
        // keyWords is not reset when the box is cleared, so this branch follows the last submitted
        // search, not which request answered. For example, 3 results show "共有3个相关群聊", and 0
        // results show the empty view with "没找到任何相关群".
        if (!TextUtils.isEmpty(keyWords)) {
            if (adapter.getCount() > 0) {
                hideEmptyView();
                groupTip.setText("共有" + chartList.size() + "个相关群聊");
                setTipStatus(View.VISIBLE);
            } else {
                showEmptyView();
                tv_tips.setText("没找到任何相关群");
                setTipStatus(View.GONE);
            }
        } else {
            // Without a keyword, the tip row appears only when the list has at least one group.
            if (adapter.getCount() > 0) {
                setTipStatus(View.VISIBLE);
            } else {
                setTipStatus(View.GONE);
            }
        }
    }

    /**
     * Shows or hides the tip text and the divider line together.
     */
    private void setTipStatus(int visible) {
        groupTip.setVisibility(visible);
        view_middle_line.setVisibility(visible);
    }

    private void initView() {

        // Both lists exist before any request is sent, because parserData and setRestoreRecommend
        // call clear() on chartList.
        chartList = new ArrayList<>();
        reCommendList = new ArrayList<>();
        groupTip = (TextView) findViewById(R.id.group_tip);
        listView = (ListView) findViewById(R.id.list_view);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        view_middle_line = findViewById(R.id.view_middle_line);
        // Back is routed to this activity's onClick, which finishes the screen.
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_title.setText(getResources().getString(R.string.title_search_group));

        adapter = new GroupChatSearchAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);


        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        etSearch = (EditText) findViewById(R.id.et_search);
        etSearch.setHint(getResources().getString(R.string.group_search_tip));
        // Clearing the text triggers afterTextChanged, which restores the recommendations and
        // hides this icon.
        ivDeleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击该按钮，清空当前搜索内容
                etSearch.setText("");
            }
        });

        // 搜索框监听，增加删除按钮的监听
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the setText("") from the delete icon; text made
                // only of whitespace counts as empty.
                if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    // 列表恢复到推荐状态
                    setRestoreRecommend();
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action submits. The listener returns true for every
                // action, so each editor action is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyWords = etSearch.getText().toString().trim();
                    // An empty or whitespace-only keyword shows the search hint instead of sending
                    // a request.
                    if (!TextUtils.isEmpty(keyWords))
                        requestSearch();
                    else
                        new ToastView(getResources().getString(R.string.group_search_tip)).showCenter();
                }
                return true;
            }
        });
    }

    /**
     * Refills chartList in place from reCommendList with no network call. The tip row is shown and
     * the empty view is hidden even when there are no recommendations.
     */
    private void setRestoreRecommend() {
        groupTip.setText("热门群聊推荐");
        setTipStatus(View.VISIBLE);
        chartList.clear();
        chartList.addAll(reCommendList);
        adapter.setData(chartList);
        hideEmptyView();
    }

    /**
     * 功能描述：请求服务器搜索
     */
    private void requestSearch() {
        // The adapter is cleaned before the request; the error branch below only shows a toast and
        // leaves the list and tip row as they are.
        adapter.cleanData();
        showProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(this));
            // q carries the trimmed keyword set by the editor action.
            jsonObject.put("q", keyWords);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        searchRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/imapi/ryim_group_search",
                HttpParams.getRequestJsonString("forum/imapi/ryim_group_search", jsonObject), new GroupChatParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPd();
                        if ("0".equals(parser.getCode())) {
                            parserData(parser, false);
                        } else {
                            ToastView toast = new ToastView(GroupChatSearchActivity.this, parser.getTips());
                            toast.showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(searchRequest);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each request is cancelled only if it was created.
        if (recommendRequest != null) {
            recommendRequest.cancel();
        }
        if (searchRequest != null) {
            searchRequest.cancel();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks while the adapter has no rows.
        if (adapter == null || adapter.getCount() < 1) {
            return;
        }
        GroupChat groupChat = adapter.getItem(position);

        // TextUtils.equals tolerates null, so any in_group value other than "1", including null,
        // leads to ChatJoinGroupActivity with the gid passed as "groupID".
        if (TextUtils.equals(groupChat.getIn_group(), "1")) {// 当前已存在于群聊中则进入群聊
            RongIM.getInstance().startGroupChat(this, groupChat.getGid(), groupChat.getGname());
        } else {// 未申请则进入申请界面

            startActivity(new Intent(this, ChatJoinGroupActivity.class).putExtra("groupID", groupChat.getGid()));
        }
    }
}
