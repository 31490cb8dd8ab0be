/*
 * Builds the chat tab: a header with title, search and menu buttons, plus a child
 * conversation-list fragment placed in fl_container. The list gets a ChatListAdapter only once IM
 * login is reported. initListAdapter creates that adapter lazily and is re-run from onResume,
 * refreshData and initChatFragment, so a later login is picked up. The create-group button opens a
 * two-item popup whose first item checks the user's verification status before group creation
 * starts. Visibility changes go to the child list and to page analytics.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.WholeSearchActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatForwardActivity;
import com.ralmetix.medicalimaging.adapter.chat.ChatListAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.medstore.activity.LetterFriendsActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MenuPopWindow;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

public class LetterFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_creategroup;
    private ImageView iv_title_left;
    /**
     * Either the child found again after recreation or the one made by initChatFragment; null
     * until initView runs.
     */
    private FragmentChatList fragmentChatList;
    /**
     * Stays null until RongYunUtil reports IM login; every use checks for null first.
     */
    private ChatListAdapter chatListAdapter;
    private EditText mClearEditText;
    private View lineBottom;
    /**
     * Set in onAttach; gotoCreateGroup does nothing while it is null.
     */
    private Activity mActivity;

    private View mView;
    private ImageView iv_unReadTips;

    public LetterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {

        mView = inflater.inflate(R.layout.letter_fragment, container, false);
        initView();

        // Sizes view_space to the status bar height so the header sits below it; createView from
        // the base class then wraps the inflated view.
        AppUtils.configureStatusBarHeight(getActivity(), mView.findViewById(R.id.view_space));
        return createView(mView);
    }

    private void initView() {

        iv_title_left = (ImageView) mView.findViewById(R.id.iv_title_left);
        iv_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the friends list screen.
                Intent intent = new Intent(getActivity(), LetterFriendsActivity.class);
                startActivity(intent);
            }
        });

        iv_creategroup = (ImageView) mView.findViewById(R.id.iv_title_right);
        iv_unReadTips = (ImageView) mView.findViewById(R.id.iv_unReadTips);
        iv_creategroup.setOnClickListener(this);
        iv_creategroup.setVisibility(View.VISIBLE);
        // The search row and the edit text both lead to the same search screen in onClick.
        mView.findViewById(R.id.ll_search_layout).setOnClickListener(this);
        mClearEditText = (EditText) mView.findViewById(R.id.et_search);
        mClearEditText.setHint("搜索聊天消息");
        mClearEditText.clearFocus();
        // Not focusable by touch, so a tap on the field fires the click listener instead of
        // opening the keyboard.
        mClearEditText.setFocusableInTouchMode(false);
        mClearEditText.setOnClickListener(this);
        TextView mTitle = (TextView) mView.findViewById(R.id.tv_title);
        mTitle.setText("交流");
        mTitle.getPaint().setFakeBoldText(true);
        lineBottom = mView.findViewById(R.id.line_bottom);

        // After recreation the child manager already holds the restored list fragment; reusing it
        // keeps a second list from being stacked in the container.
        android.support.v4.app.Fragment existing = getChildFragmentManager().findFragmentById(R.id.fl_container);
        if (existing instanceof FragmentChatList) {
            fragmentChatList = (FragmentChatList) existing;
        } else {
            android.support.v4.app.FragmentTransaction tran = getChildFragmentManager().beginTransaction();
            tran.add(R.id.fl_container, initChatFragment());
            // Lets the commit go through even after state has been saved, at the cost of it being
            // lost if that state is restored.
            tran.commitAllowingStateLoss();
        }
    }

    public static LetterFragment newInstance() {
        return new LetterFragment();
    }

    @Override
    protected void loadWhenVisible() {
        // Called from the base class when the tab becomes visible; the hint is passed on so the
        // child list can react too.
        super.loadWhenVisible();

        if (fragmentChatList != null) {
            fragmentChatList.setUserVisibleHint(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pairs page-start and page-end analytics for "chat_view" with show and hide.
        if (hidden)
            UMUtil.onPageEnd("chat_view");
        else
            UMUtil.onPageStart("chat_view");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_search:
            case R.id.ll_search_layout:
                JumpUtil.intentSearchChatGroupFragment(mActivity);
                break;
            case R.id.iv_title_left:
                // Opens the whole-search screen with "from" set to "addfirend".
                Intent intent = new Intent(mActivity, WholeSearchActivity.class).putExtra("from", "addfirend");
                startActivity(intent);
                // Custom open animation while the current screen stays in place.
                mActivity.overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);

                break;
            case R.id.iv_title_right:// 创建群聊
                gotoCreateGroup();
                break;
            default:
                break;
        }

    }

    private void gotoCreateGroup() {
        if (mActivity != null) {
            final MenuPopWindow groupPopWindow = new MenuPopWindow(mActivity);
            MenuPopWindow.MenuPopWindowItem item1 = groupPopWindow.createItem();
            MenuPopWindow.MenuPopWindowItem item2 = groupPopWindow.createItem();
            item1.setItemTitle("发起群聊");
            item2.setItemTitle("添加医友");
            item1.setItemImg(R.drawable.group_chat_start);
            item2.setItemImg(R.drawable.group_chat_add_friend);

            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupPopWindow.dismissWindow();

                    // Status "2" only gets a toast. Any other status that isVerifyed rejects shows
                    // the verification dialog, so only verified users reach ChatForwardActivity.
                    if (TextUtils.equals(UserData.getVerifyStatus(), "2")) {
                        new ToastView("请在认证通过后使用聊天功能").showCenter();
                        return;
                    }

                    if (!UserBusinessUtils.isVerifyed(UserData.getVerifyStatus())) {
                        DialogUtil.showChatVerifyDialog(mActivity);
                        return;
                    }

                    Intent intent = new Intent(mActivity, ChatForwardActivity.class);
                    // The two extras open the contact picker in selection mode for building a
                    // group.
                    intent.putExtra("isSelected", true);
                    intent.putExtra("isCreateGroup", true);
                    mActivity.startActivity(intent);
                    UMUtil.onEvent("ChatsAddNewDoct");
                }
            });

            item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupPopWindow.dismissWindow();
                    // Opens the add-friend screen with the source "letter" and "1".
                    JumpUtil.intentAddFriendActivity(mActivity, "letter", "1");
                    UMUtil.onEvent("DoctoAddNewDoct");
                }
            });

            // The popup appears under the header's bottom line.
            groupPopWindow.showBelowView(lineBottom);
        }
    }

    private void initListAdapter() {
        // Created at most once, and only after IM login; RongContext.getInstance supplies its
        // context.
        if (RongYunUtil.isIMLogin() && chatListAdapter == null) {
            chatListAdapter = new ChatListAdapter(RongContext.getInstance());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retried on each resume, so the adapter appears once login finishes after the fragment
        // was created.
        initListAdapter();
        if (chatListAdapter != null) {
            chatListAdapter.refreshFriendsData();
        }
    }

    private FragmentChatList initChatFragment() {
        // Runs first so that, if login has already happened, the adapter can be set on a newly
        // made list.
        initListAdapter();

        if (fragmentChatList == null) {
            FragmentChatList mFragment = FragmentChatList.getInstance();
            if (RongYunUtil.isIMLogin() && chatListAdapter != null) {
                mFragment.setAdapter(chatListAdapter);
            }
            Uri uri = Uri.parse("rong://" + App.getContext().getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")// 设置群组聊天非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 设置讨论组聊天非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")// 设置公共服务号非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")// 设置订阅号 非聚合显示
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false").build();
            mFragment.setUri(uri);
            fragmentChatList = mFragment;
        }

        // A cached fragment is returned as it is, without a new adapter or URI.
        return fragmentChatList;
    }

    /**
     * Refreshes the friend data in the adapter and then the child list; each is skipped while it
     * is null.
     */
    public void refreshData() {
        initListAdapter();
        if (chatListAdapter != null) {
            chatListAdapter.refreshFriendsData();
        }

        if (fragmentChatList != null) {
            fragmentChatList.reFreshData();
        }
    }

}
