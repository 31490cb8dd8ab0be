/*
 * Stand-in for the JMessage IM SDK (cn.jpush.im.android.api.JMessageClient): the older IM that RongCloud
 * replaced. Its service can't be had and the app never signs in to it, so this client holds no conversation
 * (getConversationList answers an empty list) and every call that needs the service answers
 * NOT_LOGGED_IN (871300, "user not logged in") through its callback, on the main thread.
 */
package cn.jpush.im.android.api;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.List;

public class JMessageClient {

    public static final int NOT_LOGGED_IN = 871300;
    private static final String NOT_LOGGED_IN_TEXT = "user not logged in (the JMessage service is not available)";

    private static final List<Conversation> CONVERSATIONS = new ArrayList<Conversation>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private JMessageClient() {
    }

    private static void deliver(BasicCallback callback, Runnable r) {
        if (callback.isRunInUIThread()) {
            MAIN.post(r);
        } else {
            new Thread(r, "JMessageClient").start();
        }
    }

    public static List<Conversation> getConversationList() {
        synchronized (CONVERSATIONS) {
            return new ArrayList<Conversation>(CONVERSATIONS);
        }
    }

    public static void logout() {
        synchronized (CONVERSATIONS) {
            CONVERSATIONS.clear();
        }
    }

    public static void createGroup(String name, String desc, final CreateGroupCallback callback) {
        deliver(callback, new Runnable() {
            @Override
            public void run() {
                callback.gotResult(NOT_LOGGED_IN, NOT_LOGGED_IN_TEXT, 0L);
            }
        });
    }

    public static void getUserInfo(String username, final GetUserInfoCallback callback) {
        deliver(callback, new Runnable() {
            @Override
            public void run() {
                callback.gotResult(NOT_LOGGED_IN, NOT_LOGGED_IN_TEXT, null);
            }
        });
    }

    public static void addGroupMembers(long groupId, List<String> usernames, final BasicCallback callback) {
        deliver(callback, new Runnable() {
            @Override
            public void run() {
                callback.gotResult(NOT_LOGGED_IN, NOT_LOGGED_IN_TEXT);
            }
        });
    }
}
