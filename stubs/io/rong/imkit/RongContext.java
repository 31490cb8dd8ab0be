/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit.RongContext): the kit's Context (wraps the application
 * context, made by RongIM.init). Holds which conversation screen is open (for the input plugins).
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.Fragment;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;

public class RongContext extends ContextWrapper {

    private static RongContext sInstance;

    private Conversation mCurrentConversation;
    private Fragment mCurrentFragment;

    private RongContext(Context base) {
        super(base);
    }

    static synchronized void init(Context context) {
        if (sInstance == null) {
            Context app = context.getApplicationContext();
            sInstance = new RongContext(app != null ? app : context);
        }
    }

    /** The kit's context; null until RongIM.init(context) has run. */
    public static RongContext getInstance() {
        return sInstance;
    }

    /** Whether conversations of the type are shown as one gathered row: no conversation list here asks for it. */
    public boolean getConversationGatherState(String typeName) {
        return false;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return RongIM.getConversationListBehaviorListener();
    }

    public InputProvider.MainInputProvider getPrimaryInputProvider() {
        return RongIM.getPrimaryInputProvider();
    }

    public Conversation getCurrentConversation() {
        return mCurrentConversation;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /** Called by the conversation screen when it comes to the front (conversation and its fragment). */
    public void setCurrentConversation(Conversation conversation, Fragment fragment) {
        mCurrentConversation = conversation;
        mCurrentFragment = fragment;
    }

    /** Called by the conversation screen when it leaves the front. */
    public void clearCurrentConversation(Fragment fragment) {
        if (mCurrentFragment == fragment) {
            mCurrentConversation = null;
            mCurrentFragment = null;
        }
    }
}
