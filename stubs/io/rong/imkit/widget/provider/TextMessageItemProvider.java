/*
 * Stand-in for the RongCloud IM kit: the kit's own row for TextMessage. Web links in the text are
 * clickable; a tap on a link goes to the conversation behaviour listener's onMessageLinkClick first and
 * opens the browser when the listener does not take it.
 */
package io.rong.imkit.widget.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

@ProviderTag(messageContent = TextMessage.class)
public class TextMessageItemProvider extends IContainerItemProvider.MessageProvider<TextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        int pad = Bubbles.dp(context, 10);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setTextSize(16);
        text.setTextColor(0xFF333333);
        text.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels * 2 / 3);
        return text;
    }

    @Override
    public void bindView(View v, int position, TextMessage content, UIMessage message) {
        TextView text = (TextView) v;
        text.setBackgroundDrawable(Bubbles.bubble(v.getContext(), message.getMessageDirection() == Message.MessageDirection.SEND));
        SpannableString s = new SpannableString(content.getContent() == null ? "" : content.getContent());
        if (Linkify.addLinks(s, Linkify.WEB_URLS)) {
            for (final URLSpan span : s.getSpans(0, s.length(), URLSpan.class)) {
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                s.removeSpan(span);
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openLink(widget.getContext(), span.getURL());
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            text.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            text.setMovementMethod(null);
        }
        text.setText(s);
    }

    private static void openLink(Context context, String link) {
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        if (listener != null && listener.onMessageLinkClick(context, link)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            // no browser
        }
    }

    @Override
    public Spannable getContentSummary(TextMessage data) {
        return new SpannableString(data.getContent() == null ? "" : data.getContent());
    }
}
