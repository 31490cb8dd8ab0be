/*
 * Shows the chat conversation list with four fixed notice rows (message, invite, work, other)
 * above it, each with an icon, a title and a badge. Which pair of rows is visible depends on
 * UserData.isE(). Badge counts come from shared-preference values and from a
 * "message/notification" request. They are refreshed whenever the fragment becomes visible, and
 * again when a local broadcast arrives. mViewIsPrepared is set only after the headers exist, so
 * visibility changes that come before onCreateView do nothing instead of touching null holders.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SysMsgCenterActivity;
import com.ralmetix.medicalimaging.activity.OfficialNoticeActivity;
import com.ralmetix.medicalimaging.activity.WorkNoticeCenterActivity;
import com.ralmetix.medicalimaging.activity.chat.InviteListActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONObject;

public class FragmentChatList extends RYCoversationListFragment {

    /**
     * Each holder wraps one included header row found in onCreateView. All four stay null until
     * initHeader runs.
     */
    private HeaderViewHolder mMessageNoticeHeader;
    private HeaderViewHolder mWorkNoticeHeader;
    private HeaderViewHolder mInviteHeader;
    private HeaderViewHolder mOtherNoticeHeader;

    /**
     * Guards setUserVisibleHint. The pager can call it before the view exists, and the header
     * holders would still be null then.
     */
    private boolean mViewIsPrepared = false;

    public static FragmentChatList getInstance() {
        FragmentChatList fragmentChatList = new FragmentChatList();
        return fragmentChatList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Headers are bound before the flag is set, so any visibility callback that sees the flag
        // as true can use all four holders.
        initHeader(view);
        mViewIsPrepared = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Row dividers are removed from the list. Each header row turns on its own bottom divider
        // in the HeaderViewHolder constructor instead.
        mList.setDividerHeight(0);
        mList.setDivider(null);
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.COMMUNITY_UNREAD_TIPS);
        filter.addAction(Constants.CHATLIST_REFRESH);
        // The receiver is registered with the application context. The matching unregister is in
        // onDestroy.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Forces one visible pass once the activity exists. By then onCreateView has set
        // mViewIsPrepared, so the badges fill in and the page-start event fires on first display.
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mViewIsPrepared) {
            // The stored counts are read with 0 as the default, so a missing key hides the badge.
            int count = (int) SpDefaultUtil.get("user_center_msg", 0);
            mMessageNoticeHeader.setMessageNumber(count);
            int inviteCount = (int) SpDefaultUtil.get("inviteCount", 0);
            mInviteHeader.setMessageNumber(inviteCount);
            // The "other" row never shows a number. It shows only the dot, and only when either
            // stored count is positive. For example, count 0 and inviteCount 3 gives a visible
            // dot.
            if (count > 0 || inviteCount > 0) {
                mOtherNoticeHeader.messageNumber.setVisibility(View.GONE);
                mOtherNoticeHeader.new_msg_notice.setVisibility(View.VISIBLE);
            } else {
                mOtherNoticeHeader.messageNumber.setVisibility(View.GONE);
                mOtherNoticeHeader.new_msg_notice.setVisibility(View.GONE);
            }
            // Page start and end events are paired by the visibility hint. The end event fires
            // only after the view is prepared, which matches the start.
            UMUtil.onPageStart("chat_information_view");

            // The work-notice count is fetched from the server on every visible pass. It is not
            // cached in preferences.
            getLesionMsgCountData();
        } else if (!isVisibleToUser && mViewIsPrepared) {
            UMUtil.onPageEnd("chat_information_view");
        }
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An unread-tips broadcast refreshes only the message and invite badges from
            // preferences. The "other" row dot is recomputed only in setUserVisibleHint.
            if (TextUtils.equals(action, Constants.COMMUNITY_UNREAD_TIPS)) {
                int count = (int) SpDefaultUtil.get("user_center_msg", 0);
                mMessageNoticeHeader.setMessageNumber(count);
                int inviteCount = (int) SpDefaultUtil.get("inviteCount", 0);
                mInviteHeader.setMessageNumber(inviteCount);
            } else if (TextUtils.equals(action, Constants.CHATLIST_REFRESH)) {
                // mAdapter can still be null if the broadcast arrives before the parent list has
                // set its adapter.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void initHeader(View view) {
        mMessageNoticeHeader = new HeaderViewHolder(view, R.id.message_notice_header);
        mWorkNoticeHeader = new HeaderViewHolder(view, R.id.work_message_header);
        mOtherNoticeHeader = new HeaderViewHolder(view, R.id.other_message_header);
        mInviteHeader = new HeaderViewHolder(view, R.id.sayhello_header);

        mMessageNoticeHeader.title.setText("消息提醒");
        mInviteHeader.title.setText("邀请提醒");
        mWorkNoticeHeader.title.setText("工作提醒");
        mOtherNoticeHeader.title.setText("其他消息");

        mMessageNoticeHeader.imageView.setImageResource(R.drawable.icon_message_notice);
        mWorkNoticeHeader.imageView.setImageResource(R.drawable.icon_message_notice);
        mInviteHeader.imageView.setImageResource(R.drawable.ic_chat_invite);
        mOtherNoticeHeader.imageView.setImageResource(R.drawable.ic_chat_invite);

        // Clearing the badge here changes only the view. The stored "user_center_msg" value is
        // left as it is, so the next visible pass shows it again.
        mMessageNoticeHeader.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message row opens the center with isE false and the "other" row opens it
                // with true, so both rows share one activity.
                gotoSysMsgCenter(false);
                mMessageNoticeHeader.setMessageNumber(0);
                UMUtil.onEvent("ChatsMess");
            }
        });

        mWorkNoticeHeader.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WorkNoticeCenterActivity.class);
                FragmentChatList.this.getActivity().startActivity(intent);
            }
        });
        mOtherNoticeHeader.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSysMsgCenter(true);
            }
        });


        mInviteHeader.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity check guards against a click after the fragment has been detached.
                // The badge is cleared only when the screen actually opens.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), InviteListActivity.class);
                    FragmentChatList.this.getActivity().startActivity(intent);
                    mInviteHeader.setMessageNumber(0);
                }
            }
        });

        // Exactly one pair of rows is shown. When isE() is true, the work and other rows are
        // visible. Otherwise the message and invite rows are visible.
        if (UserData.isE()) {
            mMessageNoticeHeader.itemLayout.setVisibility(View.GONE);
            mInviteHeader.itemLayout.setVisibility(View.GONE);
            mWorkNoticeHeader.itemLayout.setVisibility(View.VISIBLE);
            mOtherNoticeHeader.itemLayout.setVisibility(View.VISIBLE);
        } else {
            mMessageNoticeHeader.itemLayout.setVisibility(View.VISIBLE);
            mInviteHeader.itemLayout.setVisibility(View.VISIBLE);
            mWorkNoticeHeader.itemLayout.setVisibility(View.GONE);
            mOtherNoticeHeader.itemLayout.setVisibility(View.GONE);
        }

    }

    private void gotoSysMsgCenter(boolean isE) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), D0_SysMsgCenterActivity.class);
            intent.putExtra("isE", isE);
            getActivity().startActivity(intent);
        }
    }

    private void gotoOfficialMsgCenter() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), OfficialNoticeActivity.class);
            getActivity().startActivity(intent);
        }
    }

    /**
     * desc: 获取工作提醒消息个数
     */
    public void getLesionMsgCountData() {
        // Posts the uid JSON object to "message/notification". A code of "0" updates the work
        // badge; any other code shows the server tips as a centered toast.
        SimpleRequest request = new SimpleRequest<BaseParser>("message/notification", HttpParams.getUidJsonObj(), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals("0", parser.getCode())) {
                    refreshNotifyData(parser);
                } else {
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * desc:    eorg_ordinary	普通提醒
     * eorg_urgent    紧急提醒
     * eorg_referral    会诊提醒
     * eorg_MDT    多学科提醒
     */
    private void refreshNotifyData(BaseParser parser) {
        if (TextUtils.equals(parser.getCode(), "0")) {
            JSONObject resObj = parser.getJsonObject();
            if (resObj != null) {
                // optJSONObject and optInt return null and 0 for missing entries. A response with
                // no "notice" object therefore sums to 0 and hides the work badge.
                JSONObject noticeObj = resObj.optJSONObject("notice");
                int eorg_ordinary = 0;
                int eorg_urgent = 0;
                int eorg_referral = 0;
                int eorg_MDT = 0;
                if (noticeObj != null) {
                    eorg_ordinary = noticeObj.optInt("eorg_ordinary");
                    eorg_urgent = noticeObj.optInt("eorg_urgent");
                    eorg_referral = noticeObj.optInt("eorg_referral");
                    eorg_MDT = noticeObj.optInt("eorg_MDT");
                }

                // The badge shows the total of the four categories. For example, 2 + 1 + 0 + 3 = 6
                // shows "6", and a total of 120 shows "99+".
                int pointSum = eorg_ordinary + eorg_urgent + eorg_referral + eorg_MDT;
                mWorkNoticeHeader.setMessageNumber(pointSum);

            }
        }
    }


    /**
     * This is an inner class, not a static one, so each holder keeps a reference to the fragment.
     */
    public class HeaderViewHolder {
        View itemLayout;
        ImageView imageView;
        TextView title;
        TextView new_msg_notice;
        TextView messageNumber;
        View dividerBottom;


        public HeaderViewHolder(View mainView, int id) {
            // The row id and its bottom divider must exist in the inflated layout, because both
            // are dereferenced right away. The other child views may be null.
            this.itemLayout = mainView.findViewById(id);
            imageView = (ImageView) itemLayout.findViewById(R.id.msg_item_head_icon);
            new_msg_notice = (TextView) itemLayout.findViewById(R.id.new_msg_notice);
            title = (TextView) itemLayout.findViewById(R.id.tv_sayname);
            messageNumber = (TextView) itemLayout.findViewById(R.id.new_msg_number);
            dividerBottom = itemLayout.findViewById(R.id.view_divider_bottom);
            dividerBottom.setVisibility(View.VISIBLE);
        }

        /**
         * A count of 0 hides the badge and anything above 99 is capped at "99+". Negative values
         * fall through to the last branch and are shown as they are.
         */
        public void setMessageNumber(int count) {
            if (messageNumber != null) {
                if (count == 0) {
                    messageNumber.setVisibility(View.GONE);
                } else if (count > 99) {
                    messageNumber.setVisibility(View.VISIBLE);
                    messageNumber.setText("99+");
                } else {
                    messageNumber.setVisibility(View.VISIBLE);
                    messageNumber.setText(String.valueOf(count));
                }
            }
        }
    }
}
