/*
 * Renders IsearchMessage items in a Rong IM chat list as a text bubble. newView inflates the row
 * layout and stores its child views in a ViewHolder set as the view's tag. bindView reads that
 * holder back, picks the bubble side from the message direction and shows the message's content.
 * getContentSummary uses the same content as the item's short text.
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

@ProviderTag(messageContent = IsearchMessage.class)
public class IsearchItemProvider extends IContainerItemProvider.MessageProvider<IsearchMessage> {
    /**
     * Caches the views found in newView; bindView casts the tag to this type, so it needs views
     * built by newView.
     */
    class ViewHolder {
        TextView message;
        ImageView iv_image;
        LinearLayout ll_custom_message;

    }

    /**
     * No action is taken on tap or long press; both handlers are empty.
     */
    @Override
    public void onItemClick(View view, int i, IsearchMessage isearchMessage, UIMessage uiMessage) {


    }

    @Override
    public void onItemLongClick(View view, int i, IsearchMessage isearchMessage, UIMessage uiMessage) {

    }

    @Override
    public void bindView(View v, int position, IsearchMessage isearchMessage, UIMessage data) {

        ViewHolder holder = (ViewHolder) v.getTag();
        // Outgoing messages get the right-hand bubble and every other direction gets the left-hand
        // one.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        //给自定义消息显示布局设置数据
        holder.message.setText(isearchMessage.getContent());
    }

    @Override
    public Spannable getContentSummary(IsearchMessage isearchMessage) {
        return new SpannableString(isearchMessage.getContent());
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the hosting list decides the root's layout parameters.
        View view = inflater.inflate(R.layout.chat_item_isearch, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.message = (TextView) view.findViewById(R.id.tv_message);
        holder.ll_custom_message = (LinearLayout) view.findViewById(R.id.ll_custom_message);
        view.setTag(holder);
        return view;
    }
}
