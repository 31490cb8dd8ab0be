/*
 * Draws a ProfileMessage as a card in the IM chat list. newView inflates the shared card layout
 * and keeps its child views in a ViewHolder set as the view's tag. bindView reads that holder
 * back, picks the bubble side by direction, shows the sender's avatar or a default icon, and sets
 * the text from the message content, which obtain sets to the user description. getContentSummary
 * uses the same content for the conversation preview, and clicks do nothing.
 */
package com.ralmetix.medicalimaging.bean.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
 *  发送个人信息卡片消息
 */
@ProviderTag(messageContent = ProfileMessage.class)
public class ProfileMessageItemProvider extends IContainerItemProvider.MessageProvider<ProfileMessage> {

    /**
     * bindView needs the ViewHolder tag set here and casts it without a check.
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
    public void bindView(View view, int i, ProfileMessage profileMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Sent messages use the right-hand bubble; all others use the left.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // An empty or null head_icon, as on a message decoded from bytes alone, shows the bundled
        // user icon. Otherwise the URL is loaded through the image loader with the circle-avatar
        // options.
        if (TextUtils.isEmpty(profileMessage.getHead_icon())) {
            holder.iv_image.setImageResource(R.drawable.ic_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(profileMessage.getHead_icon(), holder.iv_image, AppUtils.avatorCircleOptions);
        }
        holder.message.setText(profileMessage.getContent());
    }



    /**
     * Uses getContent rather than getUser_desc, so it has text even when the profile fields were
     * never parsed.
     */
    @Override
    public Spannable getContentSummary(ProfileMessage profileMessage) {
        return new SpannableString(profileMessage.getContent());
    }

    @Override
    public void onItemClick(View view, int i, ProfileMessage profileMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, ProfileMessage profileMessage, UIMessage uiMessage) {

    }

    class ViewHolder {
        ImageView iv_image;
        TextView message;
        LinearLayout ll_custom_message;
    }


}
