/*
 * Shows system messages as a list and lets the user act on them. Each row is styled first by read
 * state, then by message type. Type "1" is a group message: its status picks an icon, and a tap
 * opens either the group chat or the join-group screen. Type "2" is a personal application with
 * agree and reject buttons, which post the chosen status to the group-audit endpoint; the response
 * updates the message's status and redraws the list. The context must be a BaseActivity, because
 * the progress dialog is shown and dismissed through it.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.SysMsgChatMessage;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SysMsgChatMessage> mList;
    private Handler mHandler;

    public ChatMsgAdapter(Context context, ArrayList<SysMsgChatMessage> list, Handler handler) {
        super();
        mContext = context;
        mList = list;
        mHandler = handler;
    }


    /**
     * Appends to the current list rather than replacing it, and ignores a null argument. It
     * doesn't redraw, so callers need notifyDataSetChanged afterwards.
     */
    public void setList(ArrayList<SysMsgChatMessage> list) {
        if (list != null && mList != null) {
            mList.addAll(list);
        }
    }

    /**
     * Empties the list in place, also without redrawing.
     */
    public void clear() {
        if (mList != null) {
            mList.clear();
        }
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

    /**
     * Inflates sys_msg_chat_item only when no view is recycled and keeps its holder in the tag.
     * The position and total count go to the base holder to adjust dividers before data is bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.sys_msg_chat_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.adjustDividerByPosition(position, getCount());
        bindData(viewHolder, getItem(position));
        return convertView;
    }

    private void bindData(final ViewHolder holder, Object o) {
        final SysMsgChatMessage chatItem = (SysMsgChatMessage) o;
        // Read rows (isread 1) turn gray. Any other value restores the layout's own colors saved
        // in the holder, which a recycled view needs after it has shown a read message.
        if (chatItem.getIsread() == 1) {
            setItemAlreadyRead(holder);
        } else {
            setItemUnread(holder);
        }
        holder.title.setText(chatItem.getTitle());
        holder.decribe.setText(chatItem.getBody());
        // The dateline is taken as seconds, and appending "000" turns it into milliseconds before
        // formatting; for example, "1500" becomes 1500000.
        holder.time.setText(TimeUtility.getListTime(Long.parseLong(chatItem.getDateline() + "000")));

        //如果是群推送信息
        if (TextUtils.equals(chatItem.getMsgType(), "1")) {
            // Group messages never show the agree/reject buttons or the result text.
            holder.applyingStatusView.setVisibility(View.GONE);
            holder.appliedStatus.setVisibility(View.GONE);
            // Status 1, 2 and 3 choose the waiting, failed and agreed icons.
            switch (chatItem.getApplyStatus()) {
                case 1:
                    holder.headImg.setImageResource(R.drawable.ic_apply_join_group_waiting);
                    break;
                case 2:
                    holder.headImg.setImageResource(R.drawable.ic_apply_join_group_fail);
                    break;
                case 3:
                    holder.headImg.setImageResource(R.drawable.ic_apply_join_group_agree);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read at click time, so an update made after binding is
                    // honored. Agreed (3) opens the group chat by gid and title. Waiting or failed
                    // (1, 2) opens ChatJoinGroupActivity with groupID and groupName extras.
                    switch (chatItem.getApplyStatus()) {
                        case 3:
                            RongIM.getInstance().startGroupChat(mContext, chatItem.getGid(), chatItem.getTitle());
                            break;
                        case 1:
                        case 2:
                            Intent groupInfoIntent = new Intent(mContext, ChatJoinGroupActivity.class);
                            groupInfoIntent.putExtra("groupID", chatItem.getGid());
                            groupInfoIntent.putExtra("groupName", chatItem.getTitle());
                            mContext.startActivity(groupInfoIntent);
                            break;
                    }
                }
            });
        }

        //如果是个人推送信息
        if (TextUtils.equals(chatItem.getMsgType(), "2")) {
            // Personal messages load the sender's icon as a circular avatar, and tapping the row
            // opens the sender's user page.
            ImageLoader.getInstance().displayImage(chatItem.getIcon(), holder.headImg, AppUtils.avatorCircleOptions);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.startOtherUserCenterActivity(mContext, chatItem.getFrom());
                }
            });
            // 1/11 are pending and show the buttons; 2/12 and 3/13 show the result text. Both of
            // those cases set that text themselves.
            switch (chatItem.getApplyStatus()) {
                case 1:
                case 11:
                    holder.applyingStatusView.setVisibility(View.VISIBLE);
                    holder.appliedStatus.setVisibility(View.GONE);
                    break;
                case 2:
                case 12:
                    holder.applyingStatusView.setVisibility(View.GONE);
                    holder.appliedStatus.setVisibility(View.VISIBLE);
                    holder.appliedStatus.setText(holder.rejectedText);
                    break;
                case 3:
                case 13:
                    holder.applyingStatusView.setVisibility(View.GONE);
                    holder.appliedStatus.setVisibility(View.VISIBLE);
                    holder.appliedStatus.setText("已同意");
                    break;
            }
            // Set on every personal row, even when the buttons are hidden. Like the row click,
            // they read the status only when tapped.
            holder.applyingStatusAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the pending status to agreed: 1 becomes 3 and 11 becomes 13. Any other
                    // status sends 0.
                    int status = 0;
                    if (chatItem.getApplyStatus() == 1) {
                        status = 3;
                    } else if (chatItem.getApplyStatus() == 11) {
                        status = 13;
                    }
                    doAgree(holder, chatItem, status);
                }
            });

            holder.applyingStatusReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the pending status to rejected: 1 becomes 2 and 11 becomes 12. Any
                    // other status sends 0.
                    int status = 0;
                    if (chatItem.getApplyStatus() == 1) {
                        status = 2;
                    } else if (chatItem.getApplyStatus() == 11) {
                        status = 12;
                    }
                    doReject(holder, chatItem, status);
                }
            });
        }
    }

    /**
     * Gives all six text views the same light gray.
     */
    public void setItemAlreadyRead(final ViewHolder holder) {
        int colorAlArd = mContext.getResources().getColor(R.color.color_text_lighter_gray);
        holder.time.setTextColor(colorAlArd);
        holder.appliedStatus.setTextColor(colorAlArd);
        holder.applyingStatusAgree.setTextColor(colorAlArd);
        holder.applyingStatusReject.setTextColor(colorAlArd);
        holder.title.setTextColor(colorAlArd);
        holder.decribe.setTextColor(colorAlArd);
    }

    /**
     * The indexes follow the order in which ViewHolder builds unreadColors: time, result, agree,
     * reject, title, description.
     */
    private void setItemUnread(final ViewHolder holder) {
        holder.time.setTextColor(holder.unreadColors[0]);
        holder.appliedStatus.setTextColor(holder.unreadColors[1]);
        holder.applyingStatusAgree.setTextColor(holder.unreadColors[2]);
        holder.applyingStatusReject.setTextColor(holder.unreadColors[3]);
        holder.title.setTextColor(holder.unreadColors[4]);
        holder.decribe.setTextColor(holder.unreadColors[5]);
    }


    /**
     * Sends uid (the current user), uid_new (the message sender), gid, the new apply_status and
     * msg_id to forum/imapi/ryim_group_audit. A failed put is only printed, so the request still
     * goes out with whatever fields were added.
     */
    private void doAgree(final ViewHolder holder, final SysMsgChatMessage item, int status) {
        JSONObject replay = new JSONObject();
        try {
            replay.put("uid", UserData.getUid(App.getContext()));
            replay.put("uid_new", item.getFrom());
            replay.put("gid", item.getGid());
            replay.put("apply_status", status);
            replay.put("msg_id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest agreeRequest = new MedicalRequest(
                ConstantsNew.getUrl("forum/imapi/ryim_group_audit"),
                HttpParams.getRequestJsonString("forum/imapi/ryim_group_audit", replay),
                new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        ((BaseActivity) mContext).dismissPd();
                        // Codes 0 and 3 mean agreed, and code 2 means the application ended up
                        // rejected. The status is set to 3 or 2, never 13 or 12, and
                        // notifyDataSetChanged rebinds the rows, which sets the result text for
                        // that status. The server's tip is toasted for every code, including ones
                        // that change nothing.
                        if (TextUtils.equals(parser.getCode(), "0") || TextUtils.equals(parser.getCode(), "3")) {
                            holder.applyingStatusView.setVisibility(View.GONE);
                            holder.appliedStatus.setText("已同意");
                            holder.appliedStatus.setVisibility(View.VISIBLE);
                            item.setApplyStatus(3);
                            notifyDataSetChanged();
                        } else if (TextUtils.equals(parser.getCode(), "2")) {
                            holder.applyingStatusView.setVisibility(View.GONE);
                            holder.appliedStatus.setVisibility(View.VISIBLE);
                            item.setApplyStatus(2);
                            notifyDataSetChanged();
                        }
                        new ToastView(parser.getTips()).showCenter();
                    }
                });
        ((BaseActivity) mContext).showProgress();
        // The progress shown just above is dismissed at the top of the callback, whatever code
        // comes back.
        HttpUtil.addRequest(agreeRequest);
    }

    /**
     * Builds the same request as doAgree, carrying the rejected status instead.
     */
    private void doReject(final ViewHolder holder, final SysMsgChatMessage item, int status) {
        JSONObject replay = new JSONObject();
        try {
            replay.put("uid", UserData.getUid(App.getContext()));
            replay.put("uid_new", item.getFrom());
            replay.put("gid", item.getGid());
            replay.put("apply_status", status);
            replay.put("msg_id", item.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest rejectRequest = new MedicalRequest(
                ConstantsNew.getUrl("forum/imapi/ryim_group_audit"),
                HttpParams.getRequestJsonString("forum/imapi/ryim_group_audit", replay),
                new BaseParser(),
                new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        ((BaseActivity) mContext).dismissPd();
                        // Codes 0 and 2 record rejection (status 2), and code 3 records agreement
                        // (status 3). On rejection the text isn't set here, but the rebind from
                        // notifyDataSetChanged puts rejectedText back for status 2.
                        if (TextUtils.equals(parser.getCode(), "0") || TextUtils.equals(parser.getCode(), "2")) {
                            holder.applyingStatusView.setVisibility(View.GONE);
                            holder.appliedStatus.setVisibility(View.VISIBLE);
                            item.setApplyStatus(2);
                            notifyDataSetChanged();
                        } else if (TextUtils.equals(parser.getCode(), "3")) {
                            holder.applyingStatusView.setVisibility(View.GONE);
                            holder.appliedStatus.setText("已同意");
                            holder.appliedStatus.setVisibility(View.VISIBLE);
                            item.setApplyStatus(3);
                            notifyDataSetChanged();
                        }

                        new ToastView(parser.getTips()).showCenter();
                    }
                });
        ((BaseActivity) mContext).showProgress();
        HttpUtil.addRequest(rejectRequest);
    }


    /**
     * Finds all child views once per inflated row, so rebinding a recycled view does no lookups.
     */
    public class ViewHolder extends BaseViewHolderWithHeaderTailLine {
        private View itemView;
        private ImageView headImg;
        private TextView title;
        private TextView time;
        private TextView decribe;
        private View applyingStatusView;
        private TextView applyingStatusAgree;
        private TextView applyingStatusReject;
        private TextView appliedStatus;
        private ColorStateList[] unreadColors;
        private CharSequence rejectedText;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            headImg = (ImageView) view.findViewById(R.id.sys_msg_chat_item_head);
            title = (TextView) view.findViewById(R.id.sys_msg_chat_item_title);
            time = (TextView) view.findViewById(R.id.sys_msg_chat_item_time);
            decribe = (TextView) view.findViewById(R.id.sys_msg_chat_item_describe);
            applyingStatusView = view.findViewById(R.id.sys_msg_chat_item_applying_status_layout);
            applyingStatusAgree = (TextView) view.findViewById(R.id.sys_msg_chat_item_applying_status_agree);
            applyingStatusReject = (TextView) view.findViewById(R.id.sys_msg_chat_item_applying_status_reject);
            appliedStatus = (TextView) view.findViewById(R.id.sys_msg_chat_item_rejected);
            // Captures the layout's default colors before any binding, in the order setItemUnread
            // indexes them. This lets unread styling be restored after a read row has grayed the
            // same views.
            unreadColors = new ColorStateList[]{time.getTextColors(), appliedStatus.getTextColors(),
                    applyingStatusAgree.getTextColors(), applyingStatusReject.getTextColors(),
                    title.getTextColors(), decribe.getTextColors()};
            // The result view's initial text from the layout, kept as the rejected label because
            // agreed rows overwrite that view's text with "已同意".
            rejectedText = appliedStatus.getText();
        }
    }
}
