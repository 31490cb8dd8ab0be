/*
 * Lets the user pick one friend to receive a chat message. The message comes either from the
 * launching intent's "message" extra or from plain text shared by another app via ACTION_SEND.
 * onCreate wires the views, then initData chooses the message, adds the group-chat header row and
 * loads the friend list from a per-user serialized cache file. It falls back to a network request
 * when that file is absent, unreadable or empty. The search box and the side letter bar both work
 * on mDataList through MyFriendAdapter, which holds the rows currently shown, and a confirmed tap
 * sends the message in a private conversation.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.PinyinComparator;
import com.ralmetix.medicalimaging.widget.SideBar;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PrivateAndGroupChatActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mListView;

    /**
     * 用于展示字母的Dialog
     */
    protected TextView dialog;
    private MyFriendAdapter mAdapter;
    private EditText mClearEditText;
    private ImageView ivDeleteText;

    /**
     * 字母栏索引View
     */
    protected SideBar sideBar;

    /**
     * Full friend list as loaded from cache or network; the adapter keeps its own copy, so
     * filtering narrows what is shown without losing entries here.
     */
    protected List<SortModel> mDataList;

    /**
     * 汉字转换成拼音的类
     */
    private PinyinComparator pinyinComparator;

    /**
     * Request code for the group-chat chooser opened from the header row; onActivityResult matches
     * on it.
     */
    private static final int CHOOSE_GROUPCHAT = 100;

    private TextView mTvBack;
    private TextView mTvTitle;
    /**
     * 要转发的消息
     */
    private MessageContent mForwardMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_private_and_group_chat);

        // initView must run before initData, because initData adds the header and adapter to the
        // mListView looked up here.
        initView();
        this.initEmptyView(mListView);
        dismissPd();
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(android.R.id.list);
        mClearEditText = (EditText) findViewById(R.id.et_search);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // The back control is turned into a plain "cancel" text button: its drawables are removed
        // and a tap finishes the screen through onClick.
        mTvBack.setCompoundDrawables(null, null, null, null);
        mTvBack.setText(getString(R.string.cancel));
        mTvBack.setTextColor(getResources().getColor(R.color.color_text_red));
        mTvBack.setOnClickListener(this);
        mTvTitle.setText(getString(R.string.share));
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearEditText.setText("");
            }
        });
        // The search key filters at once and hides the keyboard; returning true consumes every
        // editor action, not only search.
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Filtering is skipped until a friend list has loaded, so a search typed
                    // before then changes nothing.
                    if (mDataList != null && mDataList.size() > 0) {
                        filterData(v.getText().toString().trim());
                    }
                    InputMethodManager imm = (InputMethodManager) mClearEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, with the same loaded-list guard as the search
                // action.
                if (mDataList != null && mDataList.size() > 0) {
                    filterData(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the box holds text.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (!TextUtils.isEmpty(s) && mAdapter != null) {
                    // The letter's char code is matched against each row's uppercased first sort
                    // letter. Example: touching "B" passes 66; if the first B row sits at adapter
                    // index 4, the list selects 5, because the header row takes list position 0.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position + mListView.getHeaderViewsCount());
                    }
                }
            }
        });
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearEditText.setText("");
            }
        });
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        // 实例化汉字转拼音类
        pinyinComparator = new PinyinComparator();
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // A share from another app carries both an action and a MIME type. Only ACTION_SEND with
        // text/plain yields a message, so any other shared type leaves mForwardMessage null and
        // every row tap then shows an error toast.
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(type)) {
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    // The shared text gets a trailing space, and the current user's id, nickname
                    // and avatar are attached as sender info.
                    MessageContent content = TextMessage.obtain(sharedText + " ");
                    content.setUserInfo(new UserInfo(UserData.getUid(App.getContext()),
                            UserData.getNickname(App.getContext()), Uri.parse(UserData.getHeadIcon())));
                    mForwardMessage = content;
                }

            }
        } else {
            // In-app forwarding passes the message as a Parcelable extra under "message".
            mForwardMessage = getIntent().getParcelableExtra("message");
        }


        // The header is added before setAdapter, which older ListView versions require; it shifts
        // every friend row down by one list position.
        mListView.addHeaderView(createHeaderView());
        mAdapter = new MyFriendAdapter();
        mListView.setAdapter(mAdapter);
        readCacheData();
    }

    private View createHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.header_share_groupchat, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group-chat screen receives the same message, and its RESULT_OK also closes
                // this screen.
                startActivityForResult(JumpUtil.intentShareGroupChatFragment(PrivateAndGroupChatActivity.this, mForwardMessage), CHOOSE_GROUPCHAT);
            }
        });
        return view;
    }

    private void readCacheData() {
        // Without a user id nothing is loaded, since both the cache file name and the friend
        // request depend on the signed-in user.
        if (!TextUtils.isEmpty(UserData.getUid())) {
            // The cache file is named "friendlist" followed by the uid inside the app cache
            // directory, so each account keeps its own list.
            String dataPath = App.getContext().getCacheDir().toString() + "/" + "friendlist" + UserData.getUid();
            File file = new File(dataPath);
            if (!file.exists()) {
                requestFriendData();
            } else {
                ObjectInputStream reader = null;
                FileInputStream fileIn = null;
                try {
                    fileIn = new FileInputStream(file);
                    reader = new ObjectInputStream(fileIn);
                    // Read failures are only logged, which leaves mDataList null so the check
                    // below falls back to the network.
                    mDataList = (List<SortModel>) reader.readObject();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closing the ObjectInputStream also closes the FileInputStream under it; the
                    // file stream is closed on its own only when the object stream could not be
                    // built.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (fileIn != null) {
                        try {
                            fileIn.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A cached list is shown in its stored order; only network data is sorted in this
                // class before display.
                if (mDataList != null && mDataList.size() > 0) {
                    refreshListData(mDataList);
                } else {
                    requestFriendData();
                }
            }
        }
    }

    private void requestFriendData() {
        showProgress();
        MedicalRequest request = new MedicalRequest<ParserAttention>(ConstantsNew.getUrl("user/myfriend"),
                HttpParams.getMyFriendList()
                , new ParserAttention(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                // Only code "0" counts as success; any other response hides the progress and
                // leaves the current list untouched.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    mDataList = ((ParserAttention) parser).getSortModels();
                    // 根据a-z进行排序源数据
                    Collections.sort(mDataList, pinyinComparator);
                    refreshListData(mDataList);
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 检查ListView状态
     */
    private void checkAdapterStatus() {
        // An empty adapter shows the empty view with a "no matching users" tip, which covers both
        // an empty friend list and a search with no hits.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            showEmptyView();
            tv_tips.setVisibility(View.VISIBLE);
            tv_tips.setText("没有找到相关用户");
        } else {
            hideEmptyView();
        }
    }

    /**
     * 为ListView填充数据
     *
     * @param filterStr
     */
    protected void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if (TextUtils.isEmpty(filterStr)) {
            // With an empty filter the full list itself is used, so the sort below reorders
            // mDataList in place.
            filterDateList = mDataList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : mDataList) {
                AttentionData item = sortModel.getAttentionData();
                String name;
                // Experts are matched by their real name, everyone else by username.
                if (TextUtils.equals(item.getIs_expert(), "1")) {
                    name = item.getTruename();
                } else {
                    name = item.getUsername();
                }
                // A row matches when its name contains the filter text or the pinyin of the name
                // starts with it. Both are plain String comparisons, so no case folding happens
                // here.
                if (name.indexOf(filterStr) == -1 && !PingYinUtil.getPingYin(name).startsWith(filterStr)) {

                } else {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        refreshListData(filterDateList);
    }

    private void refreshListData(List<SortModel> dataList) {
        if (mAdapter != null) {
            mAdapter.updateListView(dataList);
        }
        checkAdapterStatus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            // Without a message there is nothing to send, so every row tap only shows an error
            // toast.
            if (mForwardMessage == null) {
                new ToastView("分享数据错误").show();
            } else {
                // This reads from the list's own adapter rather than mAdapter, because the
                // ListView wraps mAdapter together with the header and its getItem accounts for
                // the header offset in position.
                SortModel sortModel = (SortModel) parent.getAdapter().getItem(position);
                // A null item is ignored instead of opening the dialog.
                if (sortModel != null) {
                    AttentionData attentionData = sortModel.getAttentionData();
                    if (attentionData != null) {
                        sharePostDialog(attentionData);
                    }
                }
            }
        }
    }

    public void sharePostDialog(final AttentionData attentionData) {
        // The confirmation names the friend by username, even for experts whose search match used
        // the real name.
        final MyDialog dialog = new MyDialog(this, "提示", "您确定分享给" + attentionData.getUsername() + "吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before sending, so it is gone when commitShare finishes
                // the activity.
                dialog.dismiss();
                commitShare(attentionData);
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void commitShare(AttentionData attentionData) {
        showProgress();
        // When the IM connection is not logged in, the share fails at once with a toast and the
        // screen stays open.
        if (!RongYunUtil.isIMLogin()) {
            dismissPd();
            new ToastView("分享失败").show();
        } else {
            // Image messages use the client's image-send call and every other type uses the
            // general sendMessage; both target a private conversation keyed by the friend's id.
            if (mForwardMessage instanceof ImageMessage) {
                RongIM.getInstance().getRongIMClient().sendImageMessage(Conversation.ConversationType.PRIVATE, attentionData.getId(), mForwardMessage, "", "", null);
            } else {
                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, attentionData.getId(), mForwardMessage, null, null, null, null);
            }
            // The success toast and finish follow the send call directly; no send callback is
            // passed, so delivery is not checked here.
            dismissPd();
            new ToastView("分享成功").show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text in the title bar is handled.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished group share ends this screen as well; a cancelled group chooser returns here
        // with the list still open.
        if (requestCode == CHOOSE_GROUPCHAT && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Child views of one row, stored in the row's tag so recycled rows skip the view lookups.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView tvName;
        TextView tvSpecial;
        ImageView iv_authen_first;
        TextView tvLetters;
        ImageView iv_select;
        TextView tvHospital;
        View view_divider;
        View view_divider2;
        ImageView iv_fllowstatus;
    }

    /**
     * Holds its own copy of the rows shown and maps letters to first positions for the side bar
     * and the section headings.
     */
    protected class MyFriendAdapter extends BaseAdapter implements SectionIndexer {
        private List<SortModel> mList = new ArrayList<SortModel>();

        public MyFriendAdapter() {

        }

        /**
         * The elements are copied into mList, so later changes to the passed list do not reach the
         * adapter until this is called again.
         */
        public void updateListView(List<SortModel> list) {
            clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        public void clear() {
            mList.clear();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object[] getSections() {
            // No section array is provided; the side bar calls getPositionForSection directly.
            return null;
        }

        /**
         * A linear scan that returns the first row whose uppercased first sort letter equals
         * sectionIndex as a char code, or -1 when none does. It relies on sorted rows so that each
         * letter forms one run. Example: for rows A, A, B, section 'B' (66) returns 2.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mList.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the raw first character as its char code, not uppercased, unlike
            // getPositionForSection.
            return mList.get(position).getSortLetters().charAt(0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttentionData attentionData = mList.get(position).getAttentionData();
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(
                        PrivateAndGroupChatActivity.this,
                        R.layout.myfriend_itemv2,
                        null);
                viewHolder.imageView = (ImageView) convertView
                        .findViewById(R.id.icon_header_first);
                viewHolder.tvName = (TextView) convertView
                        .findViewById(R.id.tv_name_first);
                viewHolder.tvSpecial = (TextView) convertView
                        .findViewById(R.id.tv_special_first);
                viewHolder.iv_authen_first = (ImageView) convertView
                        .findViewById(R.id.iv_authen_first);
                viewHolder.tvLetters = (TextView) convertView
                        .findViewById(R.id.catalog);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_ischeck);
                viewHolder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                viewHolder.view_divider = convertView.findViewById(R.id.view_divider);
                viewHolder.view_divider2 = convertView.findViewById(R.id.view_divider2);

                viewHolder.iv_fllowstatus = (ImageView) convertView
                        .findViewById(R.id.iv_fllowstatus);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int section = getSectionForPosition(position);

            // The divider is reset to visible first, because a recycled row may carry a hidden
            // one.
            viewHolder.view_divider.setVisibility(View.VISIBLE);

            // The letter heading shows only on the first row of its section. Example with rows A,
            // A, B: row 0 shows "A" and keeps its divider, row 1 hides the heading and its divider
            // because row 2 starts B, and row 2 shows "B".
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetters.setVisibility(View.VISIBLE);
                viewHolder.tvLetters.setText(mList.get(position).getSortLetters());

                if (position + 1 >= 1 && position + 1 < mList.size() && section != getSectionForPosition(position + 1)) {
                    viewHolder.view_divider.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tvLetters.setVisibility(View.GONE);
                if (position + 1 >= 1 && position + 1 < mList.size() && section != getSectionForPosition(position + 1)) {
                    viewHolder.view_divider.setVisibility(View.GONE);
                }
            }
            // The last row trades its normal divider for the second divider.
            if (position == mList.size() - 1) {
                viewHolder.view_divider.setVisibility(View.GONE);
                viewHolder.view_divider2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_divider2.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(attentionData.getHead_ico(), viewHolder.imageView, AppUtils.avatorCircleOptions);

            String username = attentionData.getUsername();
            if (!TextUtils.isEmpty(username)) {
                viewHolder.tvName.setText(username);
            } else {
                // Rows without a username show the share description instead.
                viewHolder.tvName.setText(attentionData.getShare_desc());
            }

            viewHolder.tvSpecial.setText(attentionData.getSpecialty() + " " + attentionData.getPost_title());
            // The icon is hidden first, so a recycled row does not keep another friend's icon.
            viewHolder.iv_fllowstatus.setVisibility(View.GONE);
            if (attentionData.getFollow_status() == 3) { // 互相关注
                viewHolder.iv_fllowstatus.setVisibility(View.VISIBLE);
                viewHolder.iv_fllowstatus
                        .setImageResource(R.drawable.icon_friend_each);
            }
            UserBusinessUtils.setMasterInfo(viewHolder.tvName, attentionData.getAdmin_level());

            viewHolder.tvHospital.setText(attentionData.getPractice_hospital());
            UserBusinessUtils.setVerifySex(attentionData.getIs_expert(), attentionData.getIsinside(),
                    attentionData.getSex(), attentionData.getVerified_status(), viewHolder.iv_authen_first);

            return convertView;
        }
    }
}
