/*
 * Draws a LiveVideoMessage as a card in the IM chat list. newView inflates the shared card layout
 * and stores a ViewHolder as the view's tag. bindView, called for each message shown in a reused
 * view, reads that tag back, picks the bubble side from the message direction, loads a fixed logo
 * image and shows the message content. getContentSummary gives the same content as the
 * conversation preview, and the click handlers do nothing.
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
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 *  直播视频卡片消息
 */
@ProviderTag(messageContent = LiveVideoMessage.class)
public class LiveVideoMessageItemProvider extends IContainerItemProvider.MessageProvider<LiveVideoMessage> {
    /**
     * Inflated without a parent. bindView casts the holder set as the tag back, so any view handed
     * to bindView must come from here.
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

    @Override
    public void bindView(View view, int i, LiveVideoMessage customizeMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Sent messages get the right-hand bubble; every other direction gets the left one.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // Every card loads the same fixed URL, and the message's post_first_image is not read
        // here. Loading runs through the shared image loader with the app's default options.
        ImageLoader.getInstance().displayImage("http://static.app.example/share/images/logo.jpg", holder.iv_image, AppUtils.options);
        holder.message.setText(customizeMessage.getContent());
    }


    @Override
    public Spannable getContentSummary(LiveVideoMessage data) {
        // Wraps the plain content text, the same string shown on the card.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int i, LiveVideoMessage customizeMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, LiveVideoMessage customizeMessage, UIMessage uiMessage) {

    }

    /**
     * Caches the three child views so bindView does not look them up again for each message.
     */
    class ViewHolder {
        ImageView iv_image;
        TextView message;
        LinearLayout ll_custom_message;
    }


}
