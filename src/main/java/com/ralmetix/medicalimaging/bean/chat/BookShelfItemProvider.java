/*
 * Renders BookShelfMessage items in the chat list. newView inflates the same post layout used for
 * the other custom types and keeps its views in a ViewHolder tag, which bindView reads back.
 * Binding sets the bubble side from the message direction, a fixed book-shelf icon, and the
 * message's name as text. The summary is that name too, and the click and long-click handlers do
 * nothing.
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
 * Registers this provider for BookShelfMessage content.
 */
@ProviderTag(
        messageContent = BookShelfMessage.class
)
public class BookShelfItemProvider extends IContainerItemProvider.MessageProvider<BookShelfMessage> {


    public BookShelfItemProvider() {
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

    public void bindView(View v, int position, BookShelfMessage content, UIMessage message) {
        // Only views made by newView carry a ViewHolder tag, so this cast depends on that.
        ViewHolder holder = (ViewHolder) v.getTag();

        if(message.getMessageDirection() == Message.MessageDirection.SEND){//消息方向，自己发送的
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        }else{
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }

        // The icon is the same for every book-shelf message, so nothing from an earlier binding
        // needs clearing.
        holder.iv_image.setImageResource(R.drawable.book_shelf);

        // name is filled from extra by the Parcel constructor or by setName. obtain puts the name
        // into content and extra but leaves this field null.
        holder.message.setText(content.getName());
    }

    public Spannable getContentSummary(BookShelfMessage data) {
        // A null name gives an empty summary instead of passing null to SpannableString.
        return new SpannableString(data.getName() != null ? data.getName() : "");
    }

    public void onItemClick(View view, int position, BookShelfMessage content, UIMessage message) {

    }

    public void onItemLongClick(View view, int position, BookShelfMessage content, UIMessage message) {
    }
}
