/*
 * Lets the user pick up to five users to invite, either from the friend and expert pages of a
 * ViewPager or from a live search list, and returns the picks to the caller. Selections live in
 * mIdMaps, which maps user id to name. Pager pages report their toggles through an "invite_action"
 * local broadcast. Taps in the search list update the map directly and broadcast
 * "invite_common_action" with the id and its check state. Typing in the search box swaps the pager
 * layout for the result list and queries "search/queryuser", and clearing the box swaps back.
 * finish is overridden, so any call to it packs the selected ids and names into the activity
 * result.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.InviteFragmentAdapter;
import com.ralmetix.medicalimaging.adapter.InviteSearchAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseSearchUser;
import com.ralmetix.medicalimaging.receiver.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvLeftCancleBtn;
    private TextView mTvRightCompleteBtn;
    private RadioGroup mTabs;
    private ViewPager mViewPager;
    private InviteFragmentAdapter mAdapter;
    private EditText mEditView;
    private ListView mListView;
    private InviteSearchAdapter mSearchAdapter;
    private List<SearchUser> mSearchList;
    private ViewGroup mLayout;
    /**
     * Selected invitees, keyed by user id with the display name as value. Its size enforces the
     * limit of five for pager picks and search picks alike.
     */
    private HashMap<String, String> mIdMaps;

    /**
     * Ids passed in by the caller as one comma-separated extra. The field stays null when the
     * extra is missing or empty, and it is handed to the search adapter on every data refresh.
     */
    private String[] mSelectedUserIds;

    /**
     * May return null when the launching intent carried no "selectedIds" extra.
     */
    public String[] getSelectedUserIds() {
        return mSelectedUserIds;
    }

    private void initSelectedUserIdsFromIntent(){
        String selectedIdStr = getIntent().getStringExtra("selectedIds");
        if(!TextUtils.isEmpty(selectedIdStr)){
            // For example, "3,8,15" becomes {"3","8","15"}. Nothing is trimmed, so any spaces stay
            // inside the ids.
            mSelectedUserIds = selectedIdStr.split(",");
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_invite_layout);
        mSearchList = new ArrayList<SearchUser>();
        initView();
        // The map is created after initView, but the listeners wired there only fire on later user
        // input, so it exists before first use.
        mIdMaps = new HashMap<String, String>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("invite_action");
        // Listens only for "invite_action". The receiver must be unregistered in onDestroy to
        // match this call.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, filter);
        initSelectedUserIdsFromIntent();
    }
    
    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, so no selection broadcast arrives while the
        // activity is being destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
    
    private void initView() {
        mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
        mTvRightCompleteBtn.setText(getString(R.string.title_finish));
        mTvRightCompleteBtn.setOnClickListener(this);
        mTvRightCompleteBtn.setVisibility(View.VISIBLE);
        
        mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
        mTvLeftCancleBtn.setOnClickListener(this);
        mTvLeftCancleBtn.setVisibility(View.VISIBLE);
        
        TextView viewById = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
        viewById.setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tvTitleName)).setText(R.string.title_invite);
        
        mLayout = (ViewGroup)findViewById(R.id.ll_layout);
        mEditView = (EditText) findViewById(R.id.et_search);
        mEditView.addTextChangedListener(textWachter);
        mTabs = (RadioGroup) findViewById(R.id.match_rb_tab);
        mTabs.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mAdapter = new InviteFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Page changes check the matching tab, and tab changes set the page, so the two stay in
        // step in both directions.
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        mListView = (ListView) findViewById(R.id.list_view);
        mSearchAdapter = new InviteSearchAdapter(this);
        mListView.setAdapter(mSearchAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mSearchList, which is the same list last passed to the
                // adapter through setData, so rows and entries line up.
                String userId = mSearchList.get(position).getId();
                String userName = mSearchList.get(position).getUsername();
                // view type 1 is an expert row
                if (mSearchAdapter.getItemViewType(position) == 1) {
                    InviteSearchAdapter.ExpertViewHolder holder = (InviteSearchAdapter.ExpertViewHolder) view.getTag();
                    // An unchecked row is added only while fewer than five users are selected.
                    // Otherwise the toast shows and the box stays unchecked.
                    if (!holder.mCheckBox.isChecked()) {
                        if (mIdMaps.size() < 5) {
                            holder.mCheckBox.toggle();
                            // 将CheckBox的选中状况记录下来
                            mSearchAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
                            // 调整选定条目
                            mSearchAdapter.notifyDataSetChanged();
                            mIdMaps.put(userId, userName);
                            // Other listeners for "invite_common_action" can use the id and
                            // is_check extras to mirror this row's state.
                            Intent intent = new Intent();
                            intent.setAction("invite_common_action");
                            intent.putExtra("id", userId);
                            intent.putExtra("is_check", true);
                            LocalBroadcastManager.getInstance(InviteActivity.this).sendBroadcast(intent);
                        } else {
                            Toast.makeText(InviteActivity.this, "您最多只能邀请5个人", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Unchecking is always allowed, and removing the id from the map frees a
                        // slot under the limit.
                        holder.mCheckBox.toggle();
                        // 将CheckBox的选中状况记录下来
                        mSearchAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
                        // 调整选定条目
                        mSearchAdapter.notifyDataSetChanged();
                        mIdMaps.remove(userId);
                        Intent intent = new Intent();
                        intent.setAction("invite_common_action");
                        intent.putExtra("id", userId);
                        intent.putExtra("is_check", false);
                        LocalBroadcastManager.getInstance(InviteActivity.this).sendBroadcast(intent);
                    }
                } else {
                    // Non-expert rows follow exactly the same rules through the user holder type.
                    InviteSearchAdapter.UserViewHolder holder = (InviteSearchAdapter.UserViewHolder) view.getTag();
                    if (!holder.mCheckBox.isChecked()) {
                        if (mIdMaps.size() < 5) {
                            holder.mCheckBox.toggle();
                            // 将CheckBox的选中状况记录下来
                            mSearchAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
                            // 调整选定条目
                            mSearchAdapter.notifyDataSetChanged();
                            mIdMaps.put(userId, userName);
                            Intent intent = new Intent();
                            intent.setAction("invite_common_action");
                            intent.putExtra("id", userId);
                            intent.putExtra("is_check", true);
                            LocalBroadcastManager.getInstance(InviteActivity.this).sendBroadcast(intent);
                        } else {
                            Toast.makeText(InviteActivity.this, "您最多只能邀请5个人", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        holder.mCheckBox.toggle();
                        // 将CheckBox的选中状况记录下来
                        mSearchAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
                        // 调整选定条目
                        mSearchAdapter.notifyDataSetChanged();
                        mIdMaps.remove(userId);
                        Intent intent = new Intent();
                        intent.setAction("invite_common_action");
                        intent.putExtra("id", userId);
                        intent.putExtra("is_check", false);
                        LocalBroadcastManager.getInstance(InviteActivity.this).sendBroadcast(intent);
                    }
                }
            }
        });
    }
    
    /**
     * Clears the current results, then posts the query with the current user id. The callback runs
     * later and replaces mSearchList with the parsed list.
     */
    private void getSearchData(CharSequence chars){
        mSearchList.clear();
        // Captured so the callback can compare it with the box contents. For example, typing "ab"
        // fires requests for "a" and "ab". If the "a" reply arrives last, it is dropped because
        // the box now holds "ab".
        final String query = chars.toString();
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_id", UserData.getUid(getApplicationContext()));
            obj.put("q", chars.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest<ParseSearchUser> request = new MedicalRequest<ParseSearchUser>(ConstantsNew.BASE_URL + "search/queryuser", 
                HttpParams.getRequestJsonString("search/queryuser", obj),
                new ParseSearchUser(), new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        L.e("search_user: " + parser.getString());
                        // Only the response for the text currently in the box is shown.
                        if (!TextUtils.equals(query, mEditView.getText().toString())) {
                            return;
                        }
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            // This assigns a new list reference, so onItemClick and setInvited
                            // read the fresh results from here on.
                            mSearchList = ((ParseSearchUser) parser).getList();
                            // Runs before setData so that results already in mIdMaps are flagged
                            // when the rows are drawn.
                            setInvited();
                            mSearchAdapter.setData(mSearchList);
                            mSearchAdapter.setSelectedIds(mSelectedUserIds);
                        } else {
                            // For any code other than "0", the server's tip text is shown and the
                            // previous results stay.
                            ToastView toast = new ToastView(InviteActivity.this, parser.getTips());
                            toast.showCenter();
                        }
                    }
                    
                });
        HttpUtil.addRequest(request);
    }
    
    /**
     * Flags each result whose id is already selected. It only sets the flag and never clears it.
     */
    private void setInvited() {
        for (int i = 0; i < mSearchList.size(); i++) {
            if (mIdMaps.containsKey(mSearchList.get(i).getId())) {
                mSearchList.get(i).setInvited(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvTitleBtnLeftButton:
                // With text in the box, cancel only clears the search and returns to the pager.
                // With an empty box, it closes the screen.
                boolean inputIsEmpty = TextUtils.isEmpty(mEditView.getText().toString());
                if(inputIsEmpty){
                    finish();
                }else{
                    // setText("") also fires the TextWatcher's empty branch, which repeats the
                    // view swap and resets the adapter.
                    mEditView.setText("");
                    mLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mSearchList.clear();
                }
                break;
            case R.id.tvTitleBtnRightButton:// 邀请完成
                // This passes through the overridden finish below, so the selections are returned.
                finish();
                break;

            default:
                break;
        }
    }
    
    @Override
    public void finish() {
        // The result must be set before super.finish so that it reaches the caller.
        setResultData();
        super.finish();
    }
    
    private void setResultData() {
        String[] id2name = getInviteIds2Names();
        // With an empty map the id string is "", so RESULT_OK is sent with no data. Otherwise the
        // "id2name" extra carries {ids, names}.
        if (TextUtils.isEmpty(id2name[0])) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("id2name", id2name);
            setResult(RESULT_OK, intent);
        }
    }
    
    /**
     * 获取选中的用户id
     */
    private String[] getInviteIds2Names() {
        // Example: the map {"u7"→"A", "u9"→"B"} gives "u7,u9" and "A、B". The order follows HashMap
        // iteration, not the order in which users were picked.
        StringBuffer nameBuffer = new StringBuffer();
        StringBuffer idBuffer = new StringBuffer();
        if (mIdMaps.size() > 0) {
            Iterator<Map.Entry<String, String>> iter = mIdMaps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                Object key = entry.getKey();
                Object value = entry.getValue();
                idBuffer.append(key).append(",");
                nameBuffer.append(value).append("、");
            }
            // Drops the trailing separator. The size check above ensures this never runs on an
            // empty buffer.
            idBuffer.deleteCharAt(idBuffer.length() - 1);
            nameBuffer.deleteCharAt(nameBuffer.length() - 1);
        }
        return new String[] { idBuffer.toString(), nameBuffer.toString() };
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 makes a held back key act only once.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
            boolean inputIsEmpty = TextUtils.isEmpty(mEditView.getText().toString());
            if(!inputIsEmpty){
                mEditView.setText("");
                mLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSearchList.clear();
            }else{
                finish();
            }
            // The event is consumed in both branches, so the default back handling never runs.
            // Closing goes through finish, which sets the result.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Receives toggles from the pager pages and applies them to mIdMaps under the same limit of
     * five.
     */
    private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("invite_action")) {
                String id = intent.getStringExtra("id");
                String from = intent.getStringExtra("from");// friend or expert
                String name = intent.getStringExtra("name");
                // An id that is already selected is removed without any limit check.
                if (mIdMaps.containsKey(id)) {
                    mIdMaps.remove(id);
                } else {
                    // 最多邀请5个人
                    if (mIdMaps.size() < 5) {
                        mIdMaps.put(id, name);
                    } else {
                        // At the limit the pick is rejected. An is_check=false broadcast goes back
                        // under the friend or expert action that matches "from", so that page can
                        // uncheck the row. The action is set only for those two values.
                        Intent intents = new Intent();
                        if (from.equals("friend")) {
                            intents.setAction("invite_friend_action");
                        } else if (from.equals("expert")) {
                            intents.setAction("invite_expert_action");
                        }
                        intents.putExtra("id", id);
                        intents.putExtra("is_check", false);
                        LocalBroadcastManager.getInstance(InviteActivity.this).sendBroadcast(intents);
                        Toast.makeText(InviteActivity.this, "您最多只能邀请5个人", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.tab1_btn_view:// 好友
                    // The friend tab maps to page 0 and the expert tab to page 1, matching the
                    // adapter's page order.
                    mViewPager.setCurrentItem(0);
                    break;
                case R.id.tab2_btn_view:// 专家
                    mViewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    };
    
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {
            
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            
        }

        // Assumes the children of mTabs are RadioButtons in page order. Checking one fires
        // mOnCheckedChangeListener, which sets the same page again.
        @Override
        public void onPageSelected(int position) {
            ((RadioButton) mTabs.getChildAt(position)).setChecked(true);
        }
    };
    
    private TextWatcher textWachter = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            // An empty box brings back the pager and drops the results.
            if(TextUtils.isEmpty(s)){
                mLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                mSearchList.clear();
            }else{
                // The request goes out first. mSearchList is now empty, so the setData below shows
                // an empty list until the response arrives.
                getSearchData(s);
                mLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // Runs in both branches, so the adapter always points at the current mSearchList and
            // the caller's preselected ids.
            mSearchAdapter.setData(mSearchList);
            mSearchAdapter.setSelectedIds(mSelectedUserIds);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            
        }

        @Override
        public void afterTextChanged(Editable edit) {
            
        }
    };
    
}
