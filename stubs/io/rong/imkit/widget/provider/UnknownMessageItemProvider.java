/*
 * Stand-in for the RongCloud IM kit: the row for a message type that has no item provider (its summary,
 * else the type's name, in a grey line).
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

@ProviderTag(messageContent = MessageContent.class, centerInHorizontal = true, showPortrait = false)
public class UnknownMessageItemProvider extends IContainerItemProvider.MessageProvider<MessageContent> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        int pad = Bubbles.dp(context, 6);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setTextSize(12);
        text.setTextColor(0xFF888888);
        return text;
    }

    @Override
    public void bindView(View v, int position, MessageContent content, UIMessage message) {
        ((TextView) v).setText(getContentSummary(content));
    }

    @Override
    public Spannable getContentSummary(MessageContent data) {
        if (data instanceof InformationNotificationMessage) {
            String text = ((InformationNotificationMessage) data).getMessage();
            return new SpannableString(text == null ? "" : text);
        }
        return new SpannableString(data == null ? "[消息]" : "[" + data.getClass().getSimpleName() + "]");
    }
}
