/*
 * Renders CommonMessage items in the chat list. newView inflates the shared post layout and stores
 * its views in a ViewHolder tag that bindView reads back, so bound views must come from newView.
 * Binding sets the bubble side from the message direction and the text from content. It then picks
 * the image by source: "2" loads imageUrl through the image loader, and any other value, null
 * included, shows the share-link icon. The summary is the content text, and the click handlers do
 * nothing.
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
 * Routes CommonMessage content to this provider.
 */
@ProviderTag(
        messageContent = CommonMessage.class
)
public class CommonMessageItemProvider extends IContainerItemProvider.MessageProvider<CommonMessage> {

    public CommonMessageItemProvider() {
    }

    class ViewHolder {
        ImageView iv_image;
        TextView message;
        LinearLayout ll_custom_message;
    }

    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item_send_post, (ViewGroup) null);

        ViewHolder holder = new ViewHolder();
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.message = (TextView) view.findViewById(R.id.tv_message);
        holder.ll_custom_message = (LinearLayout) view.findViewById(R.id.ll_custom_message);
        view.setTag(holder);
        return view;
    }

    public void bindView(View v, int position, CommonMessage content, UIMessage message) {
        // The cast relies on the tag set in newView.
        ViewHolder holder = (ViewHolder) v.getTag();

        if(message.getMessageDirection() == Message.MessageDirection.SEND){//消息方向，自己发送的
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        }else{
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }


        holder.message.setText(content.getContent());
        // Sources "4", "5" and "-1" set the same share-link icon as the final else branch, so only
        // "2" gives a different image.
        if (TextUtils.equals(content.getSource(),"4")){
            holder.iv_image.setImageResource(R.drawable.icon_im_share_link);
        } else if (TextUtils.equals(content.getSource(),"5")){
            holder.iv_image.setImageResource(R.drawable.icon_im_share_link);
        } else if (TextUtils.equals(content.getSource(),"-1")){
            holder.iv_image.setImageResource(R.drawable.icon_im_share_link);
        } else if (TextUtils.equals(content.getSource(),"2")){
            // Loads imageUrl into iv_image through the image loader's singleton, using the app's
            // shared display options.
            ImageLoader.getInstance().displayImage(content.getImageUrl(), holder.iv_image, AppUtils.options);
        } else {
            holder.iv_image.setImageResource(R.drawable.icon_im_share_link);
        }
    }

    public Spannable getContentSummary(CommonMessage data) {
        // The conversation-list summary is the content text only, with no image.
        return new SpannableString(data.getContent());
    }

    public void onItemClick(View view, int position, CommonMessage content, UIMessage message) {
    }

    public void onItemLongClick(View view, int position, CommonMessage content, UIMessage message) {
    }
}
