/*
 * Draws a LocalFileMessage as a card in the IM chat list, using the same layout as the other card
 * providers. newView inflates the layout and caches the icon, text and container views in a
 * ViewHolder set as the tag. bindView reads that holder, chooses the bubble side by direction,
 * sets a bundled drawable as the icon and shows the message content. getContentSummary returns
 * that content for the conversation preview, and clicks and long clicks do nothing.
 */
package com.ralmetix.medicalimaging.bean.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 本地文件卡片消息
 */
@ProviderTag(messageContent = LocalFileMessage.class)
public class LocalFileItemProvider extends IContainerItemProvider.MessageProvider<LocalFileMessage> {

    /**
     * The cast works only on views made by newView below, which sets the ViewHolder tag.
     */
    @Override
    public void bindView(View view, int i, LocalFileMessage localFileMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // The icon is a local resource, so unlike the other cards no image loading or network call
        // is involved.
        holder.iv_image.setImageResource(R.drawable.msg_pdf);
        holder.message.setText(localFileMessage.getContent());
    }

    @Override
    public Spannable getContentSummary(LocalFileMessage localFileMessage) {
        return new SpannableString(localFileMessage.getContent());
    }

    @Override
    public void onItemClick(View view, int i, LocalFileMessage localFileMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, LocalFileMessage localFileMessage, UIMessage uiMessage) {

    }

    /**
     * Same inflate-and-cache steps as the other card providers; no parent is passed to inflate.
     */
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item_send_post, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_image = view.findViewById(R.id.iv_image);
        holder.message = view.findViewById(R.id.tv_message);
        holder.ll_custom_message = view.findViewById(R.id.ll_custom_message);
        view.setTag(holder);
        return view;
    }

    class ViewHolder {
        ImageView iv_image;
        TextView message;
        LinearLayout ll_custom_message;
    }

}
