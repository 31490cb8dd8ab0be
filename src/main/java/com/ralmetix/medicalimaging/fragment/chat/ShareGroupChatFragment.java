/*
 * Shows the user's group chats in a pinyin-sorted list with a letter side bar, and forwards one
 * message, passed in as the "message" argument, to whichever group the user confirms. onCreate
 * reads the message, then onActivityCreated binds the views, sets up the empty view and only then
 * starts loading, because loading needs the list view and adapter in place. Loaded groups are
 * sorted and copied into MyFriendAdapter, and checkAdapterStatus switches the empty view after
 * every refresh. A tap opens a confirm dialog, commitShare sends through the RongIM client, and
 * onShareResult closes this screen and any open share screens on success.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ContactShareActivity;
import com.ralmetix.medicalimaging.activity.RecentlyChatShareActivity;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.GroupListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.PinyinComparator;
import com.ralmetix.medicalimaging.widget.SideBar;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ShareGroupChatFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * The content being forwarded; if it is null, tapping a row only shows an error toast and
     * nothing is sent.
     */
    private MessageContent mForwardMessage;
    private ListView mListView;
    private MyFriendAdapter mAdapter;
    protected SideBar sideBar;
    protected TextView dialog;
    /**
     * Full sorted group list from the last successful request; it stays null until a request
     * returns code "0".
     */
    protected List<com.ralmetix.medicalimaging.bean.SortModel> mDataList;
    private PinyinComparator pinyinComparator;
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle; getArguments() returning null
        // would fail here before any view exists.
        mForwardMessage = getArguments().getParcelable("message");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_friendlist, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView assigns mListView, which initEmptyView and the adapter set up in
        // initData both use.
        initView();
        initEmptyView(rootView, mListView);
        initData();
    }

    private void initView() {
        rootView.findViewById(R.id.ll_search).setVisibility(View.GONE);
        mListView = (ListView) rootView.findViewById(R.id.list);
        sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
        dialog = (TextView) rootView.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        mListView.setOnItemClickListener(this);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar may report an empty letter, and the adapter is not created until
                // initData, so both cases skip the jump.
                if (!TextUtils.isEmpty(s) && mAdapter != null) {
                    // The letter's char code is the section index, so touching "B" looks up
                    // section 66, the first row whose sort letter uppercases to 'B'. A -1 result
                    // for a missing letter is passed straight to setSelection.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    mListView.setSelection(position);
                }
            }
        });
    }

    private void initData() {
        pinyinComparator = new PinyinComparator();
        mAdapter = new MyFriendAdapter();
        mListView.setAdapter(mAdapter);
        showProgress();
        requestGroupData();
    }

    private void requestGroupData() {
        showProgress();
        GroupChatUtil.getMyGroupList(new ICallBack() {
            @Override
            public void onRespose(BaseParser bp) {
                dismissPD();
                // Only code "0" replaces the data; any other code leaves the current rows in
                // place.
                if (TextUtils.equals("0", bp.getCode())) {
                    GroupListParser parser = (GroupListParser) bp;
                    mDataList = parser.getModelList();
                    Collections.sort(mDataList, pinyinComparator);
                    refreshListData(mDataList);
                }
                // Runs on success and on failure, so a failed first load still shows the "no group
                // found" tip.
                checkAdapterStatus();
            }
        });
    }

    /**
     * An empty filter reuses mDataList itself, so the sort below reorders the stored list in
     * place. Otherwise a row matches when its name contains the filter or its pinyin form starts
     * with it.
     */
    protected void filterData(String filterStr) {
        List<com.ralmetix.medicalimaging.bean.SortModel> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mDataList;
        } else {
            filterDateList.clear();
            for (com.ralmetix.medicalimaging.bean.SortModel sortModel : mDataList) {
                AttentionData item = sortModel.getAttentionData();
                String name;
                // Rows flagged as expert ("1") are matched by true name, all others by user name.
                if (TextUtils.equals(item.getIs_expert(), "1")) {
                    name = item.getTruename();
                } else {
                    name = item.getUsername();
                }
                if (name.indexOf(filterStr) != -1 || PingYinUtil.getPingYin(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, pinyinComparator);
        refreshListData(filterDateList);
    }

    /**
     * The adapter copies the entries into its own list, so later changes to dataList do not show
     * until the next call.
     */
    private void refreshListData(List<com.ralmetix.medicalimaging.bean.SortModel> dataList) {
        if (mAdapter != null) {
            mAdapter.updateListView(dataList);
        }
        checkAdapterStatus();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter != null) {
            if (mForwardMessage == null) {
                new ToastView("分享数据错误").show();
                return ;
            }
            // The item is taken from the view's adapter, not read from mDataList, so it matches
            // what is on screen after filtering.
            com.ralmetix.medicalimaging.bean.SortModel sortModel = (com.ralmetix.medicalimaging.bean.SortModel) parent.getAdapter().getItem(position);
            if (sortModel != null) {
                GroupChat attentionData = sortModel.getGroupData();
                if (attentionData != null) {
                    sharePostDialog(attentionData);
                }
            }
        }
    }

    /**
     * The dialog is final so both click handlers can dismiss it; only the positive button goes on
     * to send.
     */
    public void sharePostDialog(final GroupChat attentionData) {
        final MyDialog dialog = new MyDialog(getActivity(), "提示", "您确定分享给" + attentionData.getGname() + "吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                commitShare(attentionData);
            }
        });
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Nothing is sent unless the IM client is logged in. Images go through sendImageMessage and
     * everything else through sendMessage. The toast and finish wait for the send result,
     * reported through the callbacks.
     */
    private void commitShare(GroupChat attentionData) {
        // The progress shown here is dismissed in onShareResult, which every branch below reaches,
        // either at once or from a send callback.
        showProgress();
        if (RongYunUtil.isIMLogin()) {
            if (mForwardMessage instanceof ImageMessage) {
                // Image content takes the image send path with empty strings as the two extra
                // arguments; both callbacks report to onShareResult.
                RongIM.getInstance().getRongIMClient().sendImageMessage(Conversation.ConversationType.GROUP, attentionData.getGid(), mForwardMessage, "", "", new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        onShareResult(false);
                    }

                    @Override
                    public void onSuccess(Message message) {
                        onShareResult(true);
                    }
                });
            } else {
                // Every other content type takes the general send path with null extras; only the
                // error and success callbacks are handled.
                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.GROUP, attentionData.getGid(), mForwardMessage, null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                        onShareResult(false);
                    }

                    @Override
                    public void onSuccess(Integer messageId) {
                        onShareResult(true);
                    }
                }, null);
            }
        } else {
            // When the IM client is not logged in the share fails at once without any network
            // call.
            onShareResult(false);
        }
    }

    /**
     * Runs from the send callbacks as well as directly; on failure the user stays on this screen
     * to pick another group.
     */
    private void onShareResult(boolean success) {
        dismissPD();
        if (!success) {
            new ToastView("分享失败").show();
            return;
        }
        // The result is set before finish so the calling screen receives RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        new ToastView("分享成功").show();
        getActivity().finish();
        // The other share screens keep static references to themselves, so a success closes the
        // whole share flow, not only this screen.
        if (ContactShareActivity.mInstance != null) {
            ContactShareActivity.mInstance.finish();
        }
        if (RecentlyChatShareActivity.mInstance != null) {
            RecentlyChatShareActivity.mInstance.finish();
        }
    }

    /**
     * A null adapter counts as empty, so the tip also shows if this runs before initData.
     */
    private void checkAdapterStatus() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            hideEmptyView();
        } else {
            showEmptyView();
            setTipsText("没有找到相关群组");
        }
    }

    /**
     * Caches the row's views in the row tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        TextView tvLetters;
        TextView tvName;
        View view_divider;
        View view_divider2;
        ImageView imageView;
        TextView tvHospital;
    }

    /**
     * Rows are expected in pinyin order; section headers and dividers rely on equal sort letters
     * sitting next to each other.
     */
    protected class MyFriendAdapter extends BaseAdapter implements SectionIndexer {

        private List<com.ralmetix.medicalimaging.bean.SortModel> mList = new ArrayList<>();

        public MyFriendAdapter() {
        }

        /**
         * Clearing first means each call replaces the rows instead of appending; passing an empty
         * list gives an empty view.
         */
        public void updateListView(List<com.ralmetix.medicalimaging.bean.SortModel> list) {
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
            return null;
        }

        /**
         * A linear scan returning the first row whose uppercased first sort letter equals the
         * given char code, or -1 if none does.
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = mList.get(i).getSortLetters();
                // Locale.ENGLISH keeps the uppercasing fixed whatever the device language is.
                char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Returns the raw first char of the sort letter without uppercasing, and needs a non-empty
         * sort letter.
         */
        @Override
        public int getSectionForPosition(int position) {
            return mList.get(position).getSortLetters().charAt(0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            GroupChat attentionData = mList.get(position).getGroupData();
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.myfriend_itemv2, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon_header_first);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name_first);
                viewHolder.tvLetters = (TextView) convertView.findViewById(R.id.catalog);
                viewHolder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                viewHolder.view_divider = convertView.findViewById(R.id.view_divider);
                viewHolder.view_divider2 = convertView.findViewById(R.id.view_divider2);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A row shows the letter header only when it is the first row of its section.
            int section = getSectionForPosition(position);
            viewHolder.view_divider.setVisibility(View.VISIBLE);
            // Example with sort letters A, A, B: row 0 shows header A and keeps its divider; row 1
            // has no header and hides its divider because B follows; row 2 shows header B.
            if (position == getPositionForSection(section)) {
                viewHolder.tvLetters.setVisibility(View.VISIBLE);
                viewHolder.tvLetters.setText(mList.get(position).getSortLetters());
                // Both branches hide the thin divider when the next row starts a new section, so
                // the next header acts as the separator.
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
            // The last row always swaps the thin divider for view_divider2; every other row hides
            // view_divider2, which recycled rows need reset.
            if (position == (mList.size() - 1)) {
                viewHolder.view_divider.setVisibility(View.GONE);
                viewHolder.view_divider2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_divider2.setVisibility(View.GONE);
            }

            // Each row shows the group name, a "members joined" line built from the member count,
            // and the group icon loaded through the shared circular avatar options.
            viewHolder.tvName.setText(attentionData.getGname());
            viewHolder.tvHospital.setText(attentionData.getMem_num() + "人已加入群聊");
            ImageLoader.getInstance().displayImage(attentionData.getGicon(), viewHolder.imageView, AppUtils.avatorCircleGroupOptions);
            return convertView;
        }
    }
}
