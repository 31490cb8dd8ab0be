/*
 * Shows the signed-in user's friend list, sorted by pinyin, so a chat message passed in through
 * launch can be forwarded to one friend or to a newly created group. onCreate builds the views and
 * wires the listeners. readCacheData then loads the list from a per-user serialized cache file, or
 * requests it from the server when that yields nothing; the server result is sorted, shown and
 * written back to the cache on a pool thread. Tapping rows toggles a selection flag on each
 * AttentionData and adds or removes an avatar in a horizontal strip, with mSelectMap keyed by user
 * id holding the current choice. The count button shares privately to a single selected friend or
 * creates a server group first, and a confirm dialog sends the message through RongIM.
 */
package com.ralmetix.medicalimaging.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.db.model.Friend;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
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
import io.rong.message.ImageMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ContactShareActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    /**
     * The message is stored under the "message" key, and initView reads it back from that same key
     * with getParcelableExtra.
     */
    public static void launch(Context context, MessageContent message){
        Intent intent = new Intent(context,ContactShareActivity.class);
        intent.putExtra("message",message);
        context.startActivity(intent);
    }

    /**
     * Holds the most recently created instance of this screen; it is assigned in onCreate.
     */
    public static Activity mInstance;
    /**
     * Caches a row's child views. getView stores it as the row's tag, and onItemClick reads it
     * back to flip the checkbox image at once without rebinding the row.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView tvName;
        TextView tvSpecial;
        TextView tvHospital;
        TextView tvLetters; // 字母
        ImageView iv_authen_first;
        ImageView iv_fllowstatus;
        ImageView ivLevel;
        View view_divider;//区域分隔线
        View view_divider2;//区域分隔线 ：底部
        ImageView iv_select;//选择的
    }
    protected EditText mClearEditText;
    protected ImageView ivDeleteText;
    protected ListView mListView;
    /**
     * The complete unfiltered friend list. filterData builds new lists from it, so every search
     * starts again from the full set.
     */
    protected List<SortModel> mDataList;  //好友列表
    protected PinyinComparator pinyinComparator; //hanyu转拼音
    protected MyFriendAdapter mAdatper;
    protected MessageContent mForwardMessage;
    protected SideBar sideBar;
    protected TextView dialog;
    protected String searchKey;
    protected HorizontalScrollView hsv;
    protected LinearLayout ll_content;
    protected TextView tv_count;
    /**
     * Maps a friend id to the avatar ImageView added to ll_content for that friend. Its key set
     * becomes the member list in createGroupChat, and its size decides between private and group
     * sharing.
     */
    protected  Map<String, View> mSelectMap = new HashMap<String, View>();
    /**
     * Screen width in pixels, read once in initView; the selection strip is capped at 70% of it.
     */
    protected int mScreenWidth;

    protected String groupId ;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mInstance = this;
        dismissPd();
        setContentView(R.layout.activity_contact_share);
        initView();
        initEmptyView(mListView);
        initListener();
        readCacheData();
    }

    protected void initView() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.list);
        mListView.setOnItemClickListener(this);

        Intent intent = getIntent();
        if(intent != null){
            // The message stays null when no extra was passed; both share paths check for null and
            // show an error toast instead of sending.
            mForwardMessage = intent.getParcelableExtra("message");
        }

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        hsv = (HorizontalScrollView)findViewById(R.id.hsv);
        hsv.setVisibility(View.VISIBLE);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);
        // Measured once here and reused by every measureHsvWidth call.
        mScreenWidth = ScreenUtils.getScreenWidth(App.getContext());


        mClearEditText = (EditText) findViewById(R.id.et_search);
        ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The adapter is created here but attached to the ListView only at the end of
        // initListener.
        mAdatper = new MyFriendAdapter();
        mClearEditText.setHint("搜索好友");

        findViewById(R.id.ll_my_content).setOnClickListener(this);
    }

    protected void initListener() {
        pinyinComparator = new PinyinComparator();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            // Jumps to the first row whose upper-cased sort letter equals the touched letter's
            // first char. A result of -1 means no friend falls under that letter, so the list does
            // not move.
            public void onTouchingLetterChanged(String s) {
                if (TextUtils.isEmpty(s))
                    return;
                if (mAdatper != null) {
                    // 该字母首次出现的位置
                    int position = mAdatper.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key applies the filter and hides the soft keyboard; filtering is
                // skipped while no list has loaded.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mDataList != null && mDataList.size() > 0) {
                        filterData(v.getText().toString().trim());
                    }
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) mClearEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returns true for every editor action, so the default handling is consumed even
                // for actions other than search.
                return true;
            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering also runs on each keystroke. The guard is needed because filterData
                // iterates over mDataList directly.
                if (mDataList != null && mDataList.size() > 0) {
                    filterData(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the search box holds text.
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
                // Clearing the text fires onTextChanged, which calls filterData with an empty key
                // and so restores the full list.
                mClearEditText.setText("");
            }
        });

        findViewById(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is the single entry point for sharing the current selection.
                createGroupChat();
            }
        });

        mListView.setAdapter(mAdatper);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mAdatper != null){
            // The item is read through the parent's adapter and cast to SortModel; rows without
            // AttentionData are ignored.
            Object itemAdapter = parent.getAdapter().getItem(position);
            if(itemAdapter != null){
                SortModel sortModel = (SortModel) itemAdapter;
                final AttentionData friendData = sortModel.getAttentionData();
                if(friendData != null){
                    // A verified status of "2" only shows a toast and leaves the selection
                    // unchanged. Any other status must pass UserBusinessUtils.isVerifyed, or the
                    // tap is rejected with a toast naming the user.
                    if(TextUtils.equals(friendData.getVerified_status(),"2")){
                        new ToastView("请在认证通过后使用聊天功能").showCenter();
                    }else {
                        if (!UserBusinessUtils.isVerifyed(friendData.getVerified_status())) {
                            new ToastView(friendData.getUsername()+"未认证，不能加入群聊").showCenter();
                            return;
                        }
                        // Flipping both the flag and the image keeps the two in step. The image
                        // updates at once, and the flag makes getView draw the same state when
                        // this row is recycled or re-filtered, because filtered lists reuse the
                        // same AttentionData objects.
                        ViewHolder holder = (ViewHolder) view.getTag();
                        if (friendData.isIs_selected()) {
                            friendData.setIs_selected(false);
                            holder.iv_select.setImageResource(R.drawable.message_original);
                        } else {
                            friendData.setIs_selected(true);
                            holder.iv_select.setImageResource(R.drawable.invite_item_selected);
                        }
                        // addSelectedView toggles by id on its own and does not read is_selected,
                        // so the strip matches the flags only because each accepted tap flips both
                        // exactly once.
                        addSelectedView(friendData);
                    }
                }
            }
        }
    }
    /**
     * Toggles the strip entry for this friend id. On a first tap a circular avatar is added and
     * recorded in mSelectMap; a second tap removes both. Either way the strip width is recomputed.
     */
    protected void addSelectedView(AttentionData data) {
        String tagId = data.getId();
        if(mSelectMap.containsKey(tagId)){
            View view = mSelectMap.get(tagId);
            ll_content.removeView(view);
            mSelectMap.remove(tagId);
            measureHsvWidth();
        } else {
            ImageView imageView = new ImageView(ll_content.getContext());
            imageView.setTag(R.id.ll_content, data.getId());
            imageView.setPadding(5, 5, 5, 5);
            // The avatar is square, 32 by 32 passed through DensityUtil.dip2px, with 5 pixels of
            // padding on every side.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dip2px(App.getContext(), 32.0F), DensityUtil.dip2px(App.getContext(), 32.0F));
            imageView.setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(data.getHead_ico(), imageView, AppUtils.avatorCircleOptions);
            ll_content.addView(imageView);
            mSelectMap.put(tagId, imageView);
            measureHsvWidth();
        }
    }
    protected void measureHsvWidth(){
        // Posted to ll_content so the check runs after the added or removed avatar has gone
        // through layout and the measured width is current.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                L.e("hsv.getMeasuredWidth() "+hsv.getMeasuredWidth() +" mScreenWidth * 0.75 " +mScreenWidth * 0.70+"  ll_content.getMeasuredWidth() "+ll_content.getMeasuredWidth());
                // For example, with a 1080 pixel screen the cap is 756. A strip whose content
                // measures 800 is fixed at 756 and scrolled fully right so the newest avatar
                // shows. A narrower strip wraps its content.
                if(ll_content.getMeasuredWidth() >= mScreenWidth * 0.70) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(mScreenWidth* 0.70),ViewGroup.LayoutParams.MATCH_PARENT);
                    hsv.setLayoutParams(layoutParams);
                    hsv.fullScroll(View.FOCUS_RIGHT);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    hsv.setLayoutParams(layoutParams);
                }
            }
        });
    }

    protected void createGroupChat() {
        // With nothing selected, only a toast is shown and no share starts.
        if(mSelectMap == null || mSelectMap.size() == 0){
            String msg = App.getContext().getResources().getString(R.string.please_select_friends);
            new ToastView(msg).showCenter();
        } else {
            ArrayList<String> userIds = new ArrayList<String>();
            // The map is a HashMap, so userIds is in iteration order rather than the order in
            // which friends were tapped.
            for (Map.Entry<String, View> entry : mSelectMap.entrySet()) {
                userIds.add(entry.getKey());
                L.e("createGroup userId " + entry.getKey());
            }
            // The title starts as the user's own nickname followed by "、".
            String title = UserData.getNickname(App.getContext())+"、";
            String friendName = "";
            String friendID = "";
            // The loop runs only for i = 0, so only the first id in userIds is looked up locally.
            // With a local Friend record, the title becomes nickname、name plus the and_so_on
            // string; without one, the title keeps only the nickname part.
            for(int i = 0;i<1;i++){
                Friend friend = RongYunUtil.getFriendDB(userIds.get(i));
                friendID = userIds.get(i);
                if(friend != null){
                    title = title+friend.getUsername()+this.getString(R.string.and_so_on);
                    friendName = friend.getUsername();
                }
            }

            if(TextUtils.isEmpty(title)){
                title = App.getContext().getResources().getString(R.string.discussion);
            }

            final String tempTitle = title;

            // With one selection, friendID is the selected id and friendName comes only from the
            // local friend record found above. If no record is found, friendName stays empty.
            if(userIds.size() > 1) {
                // More than one selected friend means a group is created on the server first, and
                // its id becomes the share target.
                showProgress();
                GroupChatUtil.createGroup(title, userIds, new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPd();
                        // On code "0", the "gid" in the "response" object is the target. A missing
                        // response object or an empty gid gives a toast and keeps the screen open,
                        // while a non-zero code shows the server tip and closes the screen.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            JSONObject resObj = parser.getJsonObject().optJSONObject("response");
                            if (resObj == null) {
                                new ToastView("数据加载失败").showCenter();
                                return;
                            }
                            String gid = resObj.optString("gid");
                            if (TextUtils.isEmpty(gid)) {
                                new ToastView("群组ID为空").showCenter();
                            } else {
                                if (mForwardMessage == null) {
                                    new ToastView("分享数据错误").show();
                                } else {
                                    // The confirmation names the combined title built above rather
                                    // than a single friend.
                                    showShareDialog(gid,tempTitle, Conversation.ConversationType.GROUP);
                                }
                            }
                        } else {
                            new ToastView(parser.getTips()).showCenter();
                            finish();
                        }
                    }
                });
            } else {
                if (mForwardMessage == null) {
                    new ToastView("分享数据错误").show();
                } else {
                    // A single selection shares into a private conversation whose target is that
                    // friend's id.
                    showShareDialog(friendID,friendName, Conversation.ConversationType.PRIVATE);
                }
            }
        }
    }

    /**
     * Nothing is sent until the positive button is pressed; the negative button only closes the
     * dialog.
     */
    private void showShareDialog(final String gid, String tempTitle, final Conversation.ConversationType aPrivate) {
        final MyDialog dialog = new MyDialog(this, "提示", "您确定分享给" + tempTitle + "吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgress();
                // If the IM client is not logged in, the progress indicator is dismissed and the
                // screen stays open with no toast.
                if (!RongYunUtil.isIMLogin()) {
                    dismissPd();
                } else {
                    // Image messages use the dedicated image send call, and every other message
                    // uses sendMessage with its trailing arguments passed as null.
                    if (mForwardMessage instanceof ImageMessage) {
                        RongIM.getInstance().getRongIMClient().sendImageMessage(aPrivate,gid
                                , mForwardMessage, "", "", null);
                    }else{
                        RongIM.getInstance().getRongIMClient().sendMessage(aPrivate,gid
                                , mForwardMessage, null,null, null, null);
                    }
                    // No callback is passed to either send call, so the progress is dismissed and
                    // success is reported as soon as the call returns, without waiting for
                    // delivery.
                    dismissPd();
                    new ToastView("分享成功").show();
                    //这里需要关闭2个activity：ContactShareActivity和RecentlyChatShareActivity
                    //关闭当前activity
                    finish();
                    //关闭RecentlyChatShareActivity
                    RecentlyChatShareActivity.mInstance.finish();
                }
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

    /**
     * Replaces the adapter's rows and then refreshes the empty view; showEmpty tells an empty
     * source list apart from an empty filter result.
     */
    private void refreshListData(List<SortModel> dataList) {
        if(mAdatper != null){
            mAdatper.updateListView(dataList);
        }
        showEmpty();
    }

    /**
     * Runs on a pool thread through cacheRunnable. The file is the app cache dir plus "friendlist"
     * plus the uid, so each account keeps its own file. The whole list is written with Java
     * serialization, so SortModel and everything it holds must be Serializable; a failure of that
     * kind surfaces as an IOException and is only printed.
     */
    private void cacheData(){
        if (mDataList == null || TextUtils.isEmpty(UserData.getUid())){
            return;
        }
        final String cacheDir = App.getContext().getCacheDir().toString() + "/"
                + "friendlist" + UserData.getUid();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(new File(cacheDir)));
            oos.writeObject(mDataList);
        } catch (IOException e) {
            e.printStackTrace();
        } finally{
            if(oos != null){
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * With no uid it returns without loading anything. A readable cache holding at least one entry
     * is shown without any network call. A missing, unreadable or empty cache falls through to
     * requestNetData. The cached list is not sorted again, because requestNetData sorts it before
     * caching.
     */
    private void readCacheData(){
        if(TextUtils.isEmpty(UserData.getUid())){
            return;
        }
        String cacheDir = App.getContext().getCacheDir().toString() + "/"
                + "friendlist" + UserData.getUid();
        File cacheFile = new File(cacheDir);
        if(cacheFile.exists()){
            ObjectInputStream ois = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(cacheFile);
                ois = new ObjectInputStream(fis);
                mDataList = (List<SortModel>)ois.readObject();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally{
                // Closing the ObjectInputStream also closes the file stream beneath it, so fis is
                // closed directly only when the object stream was never created.
                if(ois != null){
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else if(fis != null){
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if(mDataList != null && mDataList.size() > 0){
                refreshListData(mDataList);
                return;
            }
        }
        requestNetData();
    }
    /**
     * Reads the mDataList field when it runs, so it writes whatever list is current at that
     * moment.
     */
    Runnable cacheRunnable = new Runnable() {
        @Override
        public void run() {
            cacheData();
        }
    };

    /**
     * 模糊查询，加快查询速度，不用http，去本地找数据。
     * @param filterStr
     */
    protected void filterData(String filterStr){
        // searchKey is kept so clickToReload can carry the last query into the full search screen.
        searchKey = filterStr;
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        String item;
        // An empty filter copies the whole of mDataList, so the sort below leaves mDataList as is.
        if(TextUtils.isEmpty(filterStr)){
            // An empty key copies the whole of mDataList in its stored order, and the sort below
            // then works on that copy.
            filterDateList = new ArrayList<SortModel>(mDataList);
        }else{
            filterDateList.clear();
            for(SortModel sortModel : mDataList){
                AttentionData item1 = sortModel.getAttentionData();

                // Experts, marked by an is_expert of "1", are matched by true name; everyone else
                // is matched by username.
                if (TextUtils.equals(item1.getIs_expert(), "1")) {
                    item = item1.getTruename();
                } else {
                    item = item1.getUsername();
                }
                // A row matches if the key appears anywhere in the name, or if the name's pinyin
                // starts with the key. For example, "zh" matches a name whose pinyin begins with
                // "zh" even though its characters do not contain "zh".
                if (item.indexOf(filterStr) != -1 || PingYinUtil.getPingYin(item).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Only the adapter receives the filtered list, and mDataList keeps every friend.
        refreshListData(filterDateList);
    }

    /**
     * This chooses among three states. An empty source list shows the default empty view, and hits
     * in the adapter hide the empty view.
     */
    protected void showEmpty(){
        if(mDataList == null || mDataList.size() == 0){
            showEmptyView(true);
        }else{
            if(mAdatper == null || mAdatper.isEmpty()){
                // A loaded list that matches nothing shows a no-results tip with an action
                // offering a search across all users.
                showEmptyView(false);
                setTipsText("没有搜索到任何相关好友");
                setActionText("在社区所有用户中搜索");
            }else{
                hideEmptyView();
            }
        }
    }

    /**
     * On code "0" it replaces mDataList, sorts it, shows it and caches it off the main thread. On
     * any other code only the progress indicator is dismissed, and the current list stays as it
     * was.
     */
    private void requestNetData() {
        showProgress();
        MedicalRequest<ParserAttention> request = new MedicalRequest<ParserAttention>(ConstantsNew.
                getUrl("user/myfriend"), HttpParams.getMyFriendList(), new ParserAttention(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        dismissPd();
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            mDataList = ((ParserAttention)parser).getSortModels();
                            Collections.sort(mDataList, pinyinComparator);
                            refreshListData(mDataList);
                            /** 子线程缓存数据 */
                            CommonThreadPoolFactory.getDefaultExecutor().execute(cacheRunnable);
                        }
                    }
                });
        HttpUtil.addRequest(request);
    }

    @Override
    protected void clickToReload() {
        // Opens WholeSearchActivity with the last search key and a key_content of 1.
        super.clickToReload();
        startActivity(new Intent(this, WholeSearchActivity.class).
                putExtra("search_key", searchKey).
                putExtra("key_content", 1));
        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the screen. ll_my_content opens the group chat share screen carrying the
        // same message.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.ll_my_content:
                startActivity(JumpUtil.intentShareGroupChatFragment(this,mForwardMessage));
                break;
            default:
                break;
        }
    }

    /**
     * 适配
     */
    protected class MyFriendAdapter extends BaseAdapter implements SectionIndexer {
        /**
         * The adapter owns this list, so updateListView copies entries in, and clear() never
         * empties the list passed by the caller, such as mDataList.
         */
        private List<SortModel> mList = new ArrayList<SortModel>();

        public MyFriendAdapter() {
        }

        public void updateListView(List<SortModel> list) {
            clear();
            this.mList.addAll(list);
            this.notifyDataSetChanged();
        }

        public void clear() {
            mList.clear();
        }

        public int getCount() {
            return this.mList.size();
        }

        public Object getItem(int position) {
            return mList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * The SectionIndexer sections are not used. A section is the char code of a row's first
         * sort letter.
         */
        public Object[] getSections() {
            return null;
        }

        public int getPositionForSection(int sectionIndex) {
            // A linear scan returning the first row whose upper-cased first sort letter equals
            // sectionIndex, for example 66 for 'B'. Every sort-letter string must be non-empty for
            // charAt(0) to work.
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mList.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 提取首字母对应的ASCII码
         */
        public int getSectionForPosition(int position) {
            // Returns the first char as stored, without the upper-casing that
            // getPositionForSection applies.
            return mList.get(position).getSortLetters().charAt(0);
        }

        /**
         * Rows are recycled through the ViewHolder tag, so every visibility and image below is set
         * on each bind rather than only when the row is inflated.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            final AttentionData attentionData = mList.get(position).getAttentionData();
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(ContactShareActivity.this, R.layout.myfriend_itemv2, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon_header_first);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name_first);
                viewHolder.tvSpecial = (TextView) convertView.findViewById(R.id.tv_special_first);
                viewHolder.iv_authen_first = (ImageView) convertView.findViewById(R.id.iv_authen_first);
                viewHolder.tvLetters = (TextView) convertView.findViewById(R.id.catalog); // 第一层
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_ischeck);
                viewHolder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                viewHolder.view_divider = convertView.findViewById(R.id.view_divider);
                viewHolder.view_divider2 = convertView.findViewById(R.id.view_divider2);
                viewHolder.iv_fllowstatus = (ImageView) convertView.findViewById(R.id.iv_fllowstatus);
                viewHolder.ivLevel = (ImageView) convertView.findViewById(R.id.iv_level);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int section = getSectionForPosition(position);
            viewHolder.view_divider.setVisibility(View.VISIBLE);
            // The letter header appears only on the first row of its section. For rows A, A, B:
            // row 0 shows an A header and keeps its divider; row 1 has no header and hides its
            // divider because the next row starts B; row 2 shows a B header.
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetters.setVisibility(View.VISIBLE);
                viewHolder.tvLetters.setText(mList.get(position).getSortLetters());
                int nextPos = position + 1;
                if (nextPos >= 1 && nextPos < mList.size()) {
                    int nextSection = getSectionForPosition(nextPos);
                    if (section != nextSection) {
                        viewHolder.view_divider.setVisibility(View.GONE);
                    }
                }
            } else {
                viewHolder.tvLetters.setVisibility(View.GONE);
                int nextPos = position + 1;
                if (nextPos >= 1 && nextPos < mList.size()) {
                    int nextSection = getSectionForPosition(nextPos);
                    if (section != nextSection) {
                        viewHolder.view_divider.setVisibility(View.GONE);
                    }
                }
            }
            // The last row always hides the inner divider and shows the bottom divider instead;
            // every other row hides the bottom one.
            if (position == mList.size() - 1) {
                viewHolder.view_divider.setVisibility(View.GONE);
                viewHolder.view_divider2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_divider2.setVisibility(View.GONE);
            }
            viewHolder.iv_select.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(attentionData.getHead_ico(), viewHolder.imageView, AppUtils.avatorCircleOptions);
            String username = attentionData.getUsername();
            // When the username is empty, the share description is shown as the name.
            if (!TextUtils.isEmpty(username)) {
                viewHolder.tvName.setText(username);
            } else {
                viewHolder.tvName.setText(attentionData.getShare_desc());
            }
            viewHolder.tvSpecial.setText(attentionData.getSpecialty() + " " + attentionData.getPost_title());
            // The icon is reset before the check because recycled rows may still show it from an
            // earlier friend; a follow status of 3 shows the icon_friend_each image.
            viewHolder.iv_fllowstatus.setVisibility(View.GONE);
            if (attentionData.getFollow_status() == 3) {
                viewHolder.iv_fllowstatus.setVisibility(View.VISIBLE);
                viewHolder.iv_fllowstatus.setImageResource(R.drawable.icon_friend_each);
            }

            UserBusinessUtils.setMasterInfo(viewHolder.tvName,attentionData.getAdmin_level());

            viewHolder.tvHospital.setText(attentionData.getPractice_hospital());
            UserBusinessUtils.setVerifySex(attentionData.getIs_expert(), attentionData.getIsinside(), attentionData.getSex(), attentionData.getVerified_status(), viewHolder.iv_authen_first);

            // An in_group of "1" forces the subscribe_no image whatever the selection flag says;
            // any other value draws the selected or unselected image from is_selected.
            if(!TextUtils.isEmpty(attentionData.getIn_group()) && TextUtils.equals(attentionData.getIn_group(),"1")){
               viewHolder.iv_select.setImageResource(R.drawable.subscribe_no);
            }else{
                if (attentionData.isIs_selected()) {
                    viewHolder.iv_select.setImageResource(R.drawable.invite_item_selected);
                } else {
                    viewHolder.iv_select.setImageResource(R.drawable.message_original);
                }
            }
            return convertView;
        }
    }
}
