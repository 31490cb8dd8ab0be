/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider.IContainerItemProvider): a provider makes
 * and fills the view of one row. MessageProvider<T> draws the messages of one type (named by its @ProviderTag)
 * in the conversation screen and writes their one-line summary for conversation lists.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider<T> {

    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    abstract class MessageProvider<K extends MessageContent> implements IContainerItemProvider<UIMessage> {

        @Override
        @SuppressWarnings("unchecked")
        public final void bindView(View v, int position, UIMessage data) {
            bindView(v, position, (K) data.getContent(), data);
        }

        public abstract void bindView(View v, int position, K content, UIMessage message);

        public abstract Spannable getContentSummary(K data);

        /** Tap on the row; nothing by default. */
        public void onItemClick(View view, int position, K content, UIMessage message) {
        }

        /** Long press on the row; nothing by default. */
        public void onItemLongClick(View view, int position, K content, UIMessage message) {
        }
    }
}
