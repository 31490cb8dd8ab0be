/*
 * Renders RedPocketMessage items in the IMKit conversation list. newView inflates the red pocket
 * layout and stores a ViewHolder in the view's tag. bindView reads that holder back, picks a right
 * or left bubble background by message direction and shows the pocket title. getContentSummary
 * supplies the message's content string as the summary text, and both click callbacks do nothing.
 */
package com.ralmetix.medicalimaging.bean.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Description:红包消息 MessageItem Provider.<br>
 * <b>继承 IContainerItemProvider.MessageProvider，实现有关消息模板样式的业务逻辑的类在初始化时，会为 IMKit 注册自定义消息类型及 UI 信息。
 * 有关回调在 {@link IContainerItemProvider.MessageProvider} </b><br>
 * <b>注意：Provider 如果处理某个自定义消息，当收到这个自定义消息时，该 Provider {@link IContainerItemProvider.MessageProvider#bindView}
 * 方法会被回调</b>
 */
@ProviderTag(messageContent = RedPocketMessage.class)
public class RedPocketMessageItemProvider extends IContainerItemProvider.MessageProvider<RedPocketMessage> {

    /**
     * Caches the two child views found in newView, so bindView needs no findViewById calls.
     */
    class ViewHolder {
        TextView message;
        LinearLayout ll_custom_message;
    }

    @Override
    public void bindView(View v, int position, RedPocketMessage content, UIMessage data) {
        // Relies on newView having set the tag; a view not created by newView would have no holder
        // here.
        ViewHolder holder = (ViewHolder) v.getTag();
        // Sent messages get the right-side background, and every other direction gets the
        // left-side one.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_custom_message.setBackgroundResource(R.drawable.bg_redpocket_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.bg_redpocket_left);
        }
        // Shows the title field, which only the Parcel constructor fills from extra; on an
        // instance made by obtain or from bytes it is null, and the TextView then shows empty
        // text.
        holder.message.setText(content.getRedPocketMsgTitle());


    }

    @Override
    public Spannable getContentSummary(RedPocketMessage data) {
        // Uses content, which obtain sets to the same text as the title.
        return new SpannableString(data.getContent());
    }

    @Override
    public void onItemClick(View view, int position, RedPocketMessage content, UIMessage message) {
    }

    @Override
    public void onItemLongClick(View view, int position, RedPocketMessage content, UIMessage message) {

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_send_redpocket, null);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.tv_pocket_desc);
        holder.ll_custom_message = (LinearLayout) view.findViewById(R.id.ll_custom_message);
        view.setTag(holder);
        return view;
    }


}
