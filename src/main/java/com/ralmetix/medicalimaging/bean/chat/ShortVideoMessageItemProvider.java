/*
 * Draws ShortVideoMessage items in the io.rong chat list. newView inflates the item layout and
 * stores its child views in a ViewHolder set as the view's tag. bindView reads that holder back
 * for each message to pick the bubble side, size the cover box, show the duration and load the
 * cover image. The conversation preview is the message's content text, and taps and long presses
 * do nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to ShortVideoMessage, so the chat list renders that content type with it.
 */
@ProviderTag(messageContent = ShortVideoMessage.class)
public class ShortVideoMessageItemProvider extends IContainerItemProvider.MessageProvider<ShortVideoMessage> {
    /**
     * Caches child view references so that binding does not repeat the findViewById lookups.
     */
    class ViewHolder {
        ImageView iv_image;
        LinearLayout ll_custom_message;
        RelativeLayout rl_cover;
        TextView tv_duration;
    }

    // 初始化
    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item_send_short_video, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_image = view.findViewById(R.id.iv_image);
        holder.tv_duration = view.findViewById(R.id.tv_duration);
        holder.ll_custom_message = view.findViewById(R.id.ll_custom_message);
        holder.rl_cover = view.findViewById(R.id.rl_cover);
        // bindView casts this tag back to a ViewHolder, so it only works on views created by this
        // method.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int position, ShortVideoMessage customizeMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // Sent messages get the right-hand bubble, and every other direction gets the left one.
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        // Despite the names, w holds the video height and becomes the box height, while h becomes
        // the box width, scaled by the ratio of AppUtils.getWidth to AppUtils.getHeight. For
        // example, height 400 with getHeight 1920 and getWidth 1080 gives 400 / 1920 * 1080 = 225,
        // so the box is 225 wide and 400 tall. The video's own width is not used.
        float w = customizeMessage.getShortVideoHeight();
        float h = w / AppUtils.getHeight(App.getContext()) * AppUtils.getWidth(App.getContext());
        ViewGroup.LayoutParams lp = holder.rl_cover.getLayoutParams();
        // The int casts truncate, so 224.9 becomes 224.
        lp.width = (int)h;
        lp.height = (int)w;
        holder.rl_cover.setLayoutParams(lp);

        // Duration is shown as minutes and seconds, each zero-padded below 10. For example, 7 gives
        // "00:07", 45 gives "00:45" and 75 gives "01:15".
        holder.tv_duration.setText(String.format("%02d:%02d", customizeMessage.getShortVideoDuration() / 60, customizeMessage.getShortVideoDuration() % 60));
        // Loads the cover URL into the image view through the shared ImageLoader, using the
        // display options held in AppUtils.
        ImageLoader.getInstance().displayImage(customizeMessage.getShortVideoCover(), holder.iv_image, AppUtils.options);
    }

    @Override
    public Spannable getContentSummary(ShortVideoMessage data) {
        // The preview is the content string, which obtain sets to a fixed caption.
        return new SpannableString(data.getContent());
    }

    /**
     * Taps are ignored, and so are long presses below.
     */
    @Override
    public void onItemClick(View view, int position, ShortVideoMessage customizeMessage, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int position, ShortVideoMessage customizeMessage, UIMessage uiMessage) {
    }
}
