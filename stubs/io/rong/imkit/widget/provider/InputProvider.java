/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.widget.provider.InputProvider): a part of the conversation
 * screen's input area. ExtendProvider is a plugin of the "+" panel (icon, title, click); it sees the
 * conversation on screen and starts activities whose results come back to its onActivityResult.
 */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

public abstract class InputProvider {

    private final RongContext mContext;

    public InputProvider(RongContext context) {
        mContext = context;
    }

    public RongContext getContext() {
        return mContext;
    }

    /** The conversation on screen (null when no conversation screen is open). */
    public Conversation getCurrentConversation() {
        return mContext == null ? null : mContext.getCurrentConversation();
    }

    /** The conversation screen's fragment (null when none is open). */
    public Fragment getCurrentFragment() {
        return mContext == null ? null : mContext.getCurrentFragment();
    }

    /** Starts an activity from the conversation screen; its result comes back to this provider. */
    public void startActivityForResult(Intent intent, int requestCode) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ConversationFragment && fragment.isAdded()) {
            ((ConversationFragment) fragment).startActivityForResultFromProvider(this, intent, requestCode);
        } else if (mContext != null) {
            Log.w("InputProvider", "no conversation screen open: the result of request " + requestCode + " is not delivered");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The text input of the conversation screen. */
    public static abstract class MainInputProvider extends InputProvider {
        public MainInputProvider(RongContext context) {
            super(context);
        }
    }

    /** A plugin of the conversation screen's "+" panel. */
    public static abstract class ExtendProvider extends InputProvider {
        public ExtendProvider(RongContext context) {
            super(context);
        }

        public abstract Drawable obtainPluginDrawable(Context context);

        public abstract CharSequence obtainPluginTitle(Context context);

        public abstract void onPluginClick(View view);
    }
}
