/*
 * Renders AnswerAndVoteMessage items in the chat list through the library's item-provider hooks.
 * newView inflates the shared post layout and keeps its three child views in a ViewHolder stored
 * as the view's tag. bindView reads that tag back, so it relies on getting a view that newView
 * built. Binding picks the bubble side from the message direction, an icon from custom_type, and
 * the text from content. The conversation summary is the same content text, and the click and
 * long-click handlers do nothing.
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

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to AnswerAndVoteMessage, so the library routes that content type here.
 */
@ProviderTag(
        messageContent = AnswerAndVoteMessage.class
)
public class AnswerAndVoteItemProvider extends IContainerItemProvider.MessageProvider<AnswerAndVoteMessage> {


    public AnswerAndVoteItemProvider() {
    }

    /**
     * Caches the child views found once in newView, so bindView does not search the layout again.
     */
    class ViewHolder {
        ImageView iv_image;
        TextView message;
        LinearLayout ll_custom_message;
    }

    public View newView(Context context, ViewGroup group) {
        // Inflating with a null root means the layout params on the XML root are not applied at
        // this point.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item_send_post, (ViewGroup) null);

        ViewHolder holder = new ViewHolder();
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.message = (TextView) view.findViewById(R.id.tv_message);
        holder.ll_custom_message = (LinearLayout) view.findViewById(R.id.ll_custom_message);
        view.setTag(holder);
        return view;
    }

    public void bindView(View v, int position, AnswerAndVoteMessage content, UIMessage message) {
        // The cast holds only for views created by newView, because newView sets this tag.
        ViewHolder holder = (ViewHolder) v.getTag();

        if(message.getMessageDirection() == Message.MessageDirection.SEND){//消息方向，自己发送的
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        }else{
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }


        // Only "3" and "5" set an icon. Any other custom_type, including null, clears iv_image.
        if (TextUtils.equals(content.getCustom_type(),"3")){
            holder.iv_image.setImageResource(R.drawable.ic_dynamic_answer);
        } else if (TextUtils.equals(content.getCustom_type(),"5")){
            holder.iv_image.setImageResource(R.drawable.ic_dynamic_vote);
        } else {
            // Clearing the icon matters when a view is bound again for another message; without it
            // the earlier icon would remain.
            holder.iv_image.setImageDrawable(null);
        }
        // The text is content, which obtain sets to post_content.
        holder.message.setText(content.getContent());


    }

    public Spannable getContentSummary(AnswerAndVoteMessage data) {
        return new SpannableString(data.getContent());
    }

    public void onItemClick(View view, int position, AnswerAndVoteMessage content, UIMessage message) {


    }

    public void onItemLongClick(View view, int position, AnswerAndVoteMessage content, UIMessage message) {


    }
}
