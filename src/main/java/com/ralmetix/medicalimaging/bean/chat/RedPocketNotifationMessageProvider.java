/*
 * Renders RedPocketNotificationMessage items as centered notice rows without portrait, progress or
 * warning. Each one is shown only to a user whose ID is in the message's allowIDs list. newView
 * inflates the notification layout and stores a ViewHolder in the tag. On every bind, bindView
 * checks the list against UserData.getUid() and either shows the text or hides the whole row. The
 * summary text is the message string, and both click callbacks do nothing.
 */
package com.ralmetix.medicalimaging.bean.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import java.util.List;

/**
 * Description:红包通知消息，只对 allowIDs 中包含的当前用户显示
 */
@ProviderTag(messageContent = RedPocketNotificationMessage.class,
        centerInHorizontal = true,
        showProgress = false,
        showPortrait = false,
        showWarning = false,
        showSummaryWithName = false)
public class RedPocketNotifationMessageProvider extends IContainerItemProvider.MessageProvider<RedPocketNotificationMessage> {

    class ViewHolder {
        TextView message;
    }

    @Override
    public void bindView(View v, int position, RedPocketNotificationMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        List<String> list = content.getAllowIDs();
        // The check runs on each bind, so the row follows the current UID; contains uses equals,
        // so an ID that differs in any character, including spaces, does not match.
        if(list.contains(UserData.getUid())){
            // Visibility is set in both branches because a reused row may have been hidden by an
            // earlier bind.
            v.setVisibility(View.VISIBLE);
            // An empty or null message sets empty text, so a reused row never keeps the previous
            // message's text.
            if (content != null && !TextUtils.isEmpty(content.getMessage()))
            holder.message.setText(content.getMessage());
            else
            holder.message.setText("");
        }else {
            // GONE rather than INVISIBLE, so the hidden row takes no space in the list.
            v.setVisibility(View.GONE);
        }

    }

    @Override
    public Spannable getContentSummary(RedPocketNotificationMessage data) {
        // Unlike bindView, the summary is not filtered by allowIDs.
        return new SpannableString(data.getMessage());
    }

    @Override
    public void onItemClick(View view, int position, RedPocketNotificationMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, RedPocketNotificationMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.rc_msg);
        view.setTag(holder);
        return view;
    }


}
