/*
 * Renders CustomizeMessage items in the IM conversation view. newView inflates the
 * chat_item_send_post layout and caches its three child views in a ViewHolder stored as the view's
 * tag. bindView is then called for each message shown in that view; it reads the holder back,
 * picks the bubble by message direction and fills in the text and image. Both item-click hooks are
 * left empty.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Draws a shared post ("1") or subject ("2") CustomizeMessage: its cover image and its title.
 * Clicks are handled by RongCloudEvent.onMessageClick.
 */
@ProviderTag(
        messageContent = CustomizeMessage.class
)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {

    public CustomizeMessageItemProvider() {
    }

    /**
     * Caches the looked-up child views so that binding a reused view needs no further findViewById
     * calls.
     */
    class ViewHolder {
        ImageView iv_image;
        TextView message;
        LinearLayout ll_custom_message;
    }

    public View newView(Context context, ViewGroup group) {
        // Inflates with no parent, so the layout root's own layout_ attributes are not applied by
        // a parent here.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item_send_post, (ViewGroup) null);

        ViewHolder holder = new ViewHolder();
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.message = (TextView) view.findViewById(R.id.tv_message);
        holder.ll_custom_message = (LinearLayout) view.findViewById(R.id.ll_custom_message);
        // bindView depends on this tag, so newView must run before bindView for any view.
        view.setTag(holder);
        return view;
    }

    public void bindView(View v, int position, CustomizeMessage content, UIMessage message) {
        // Only views made by newView carry this holder; any other view would fail the cast.
        ViewHolder holder = (ViewHolder) v.getTag();

        // Own messages get the right-hand bubble; every other direction gets the left one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        // The text is the message's content, which for a shared post or subject is its title.
        holder.message.setText(content.getContent());
        // The cover image travels in extra; a message without one shows the link icon.
        if (!TextUtils.isEmpty(content.getPost_first_image())) {
            // Loads asynchronously with the app-wide display options in AppUtils.options.
            ImageLoader.getInstance().displayImage(content.getPost_first_image(), holder.iv_image, AppUtils.options);
        } else {
            holder.iv_image.setImageResource(R.drawable.icon_im_share_link);
        }
    }

    public Spannable getContentSummary(CustomizeMessage data) {
        // The plain content text is used as this message's summary, with no styling added.
        return new SpannableString(data.getContent());
    }

    /**
     * Left empty, so tapping the item does nothing within this provider.
     */
    public void onItemClick(View view, int position, CustomizeMessage content, UIMessage message) {
    }

    public void onItemLongClick(View view, int position, CustomizeMessage content, UIMessage message) {
    }
}
