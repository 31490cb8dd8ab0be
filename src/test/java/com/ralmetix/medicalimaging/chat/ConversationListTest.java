/*
 * One test runs the letters tab from end to end. Two texts are first sent to 1001 as user 1005
 * through the RongIM client. Then 1001 signs in and MainActivity connects, and the tab's
 * ChatListAdapter must show that conversation with two unread messages and the sender's name.
 * Tapping the row must open the chat on 1005. Once the chat screen shows the messages, the client
 * must report zero unread. IM connection, user lookups and list refreshes all arrive
 * asynchronously, so each step waits by polling.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatFollowStatusActivity;
import com.ralmetix.medicalimaging.adapter.chat.ChatListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** The letters tab: my conversations with their unread counts, and opening one (on a phone-sized screen). */
public class ConversationListTest extends BackendTestBase {

    @Test
    public void lettersTabListsMyConversationsWithUnreadCountAndOpensOne() throws Exception {
        // 影像小助手 (1005) writes to 张医生 (1001) while 张医生 is away.
        RongIMClient.connect("im-1005-0", null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "1001",
                TextMessage.obtain("明天上午读片"), null, null, null);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "1001",
                TextMessage.obtain("记得带片子"), null, null, null);
        RongIMClient.getInstance().logout();

        signIn("1001", "张医生");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The tab is tapped only once the client is connected as 1001, so the list reads 1001's
        // conversations.
        assertTrue(waitFor(() -> "1001".equals(RongIMClient.getInstance().getCurrentUserId())));
        tap(main.findViewById(R.id.rb_letter));
        // rc_list exists only after the tab's content has been inflated.
        assertTrue(waitFor(() -> main.findViewById(R.id.rc_list) != null));
        ListView list = (ListView) main.findViewById(R.id.rc_list);
        // findPosition stays negative until the conversation with 1005 has been loaded into the
        // adapter.
        assertTrue(waitFor(() -> ((ChatListAdapter) list.getAdapter()).findPosition(Conversation.ConversationType.PRIVATE, "1005") >= 0));
        assertTrue(visibleTexts(main).contains("消息提醒"));
        assertFalse(main.findViewById(R.id.ll_search_layout).isShown());
        // A sender without a local card is looked up (user/tinyInfo); the list shows the name once
        // the user comes back to it.
        assertTrue(waitFor(() -> RongIM.getInstance().getUserInfo("1005") != null));
        // A pause followed by a resume is what makes the list re-read the sender's name after the
        // lookup.
        controller.pause().resume();
        assertTrue(waitFor(() -> visibleTexts(list).contains("影像小助手")));
        ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
        // The position is looked up again after the refresh, because rows may have been rebuilt.
        int row = adapter.findPosition(Conversation.ConversationType.PRIVATE, "1005");
        // The two unread messages are the two sent before sign-in.
        assertEquals(2, adapter.getItem(row).getUnReadMessageCount());
        // The badge is read from the child at the adapter position, which holds only while the
        // list is not scrolled.
        assertTrue(visibleTexts(list.getChildAt(row)).contains("2"));

        tapRow(list, row);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("1005", next.getData().getQueryParameter("targetId"));
        ChatFollowStatusActivity chat = Robolectric.buildActivity(ChatFollowStatusActivity.class, next).setup().get();
        assertTrue(waitFor(() -> visibleTexts(chat).contains("记得带片子")));
        // Reading the conversation clears its unread count.
        int[] unread = {-1};
        RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "1005",
                new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer n) {
                        unread[0] = n;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        assertTrue(waitFor(() -> unread[0] == 0));
    }
}
