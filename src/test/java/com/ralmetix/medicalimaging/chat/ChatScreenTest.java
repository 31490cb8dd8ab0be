/*
 * Tests the chat screen, chat search, the friend list, another user's page and the invite screen,
 * using Robolectric and the backend. Tests call signInToChat when RongIM must be connected and
 * signIn otherwise, then build the screen and wait for the data that loads from the backend.
 * type() enters text and sends it, and storedTexts() reads back what RongIM holds for a
 * conversation, so a test can check both the rendered list and the stored messages.
 * ChatStore.hello and backend.store() show what the app posted to the backend.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatFollowStatusActivity;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.activity.chat.SayHelloListActivity;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.fragment.center.usercenter.OtherUserCenterFragment;
import com.ralmetix.medicalimaging.fragment.chat.ChatInviteFriendFragment;
import com.ralmetix.medicalimaging.fragment.chat.SearchChatGroupFragment;
import com.ralmetix.medicalimaging.newversion.medstore.activity.LetterFriendsActivity;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The chat screen (a private chat with its friend request bar, a group chat), searching chats, my friends. */
public class ChatScreenTest extends BackendTestBase {

    private static void type(ChatFollowStatusActivity chat, String text) {
        View root = chat.findViewById(R.id.rong_content);
        // Takes the first EditText in the conversation view as the input box, then taps the send
        // button by its label.
        firstOf(root, EditText.class).setText(text);
        tapText(root, "发送");
    }

    private static List<String> storedTexts(Conversation.ConversationType type, String targetId) throws Exception {
        List<String> texts = new ArrayList<>();
        // Asks for up to 100 of the latest messages, and the callback fills the list.
        RongIMClient.getInstance().getLatestMessages(type, targetId, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                for (Message m : messages) {
                    // Each message is cast to TextMessage, so a conversation holding any other
                    // kind of content would throw inside onSuccess.
                    texts.add(((TextMessage) m.getContent()).getContent());
                }
            }

            // An error is ignored, so the list stays empty.
            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // The result of waitFor is ignored. On a timeout or an error the empty list is returned,
        // and the caller's assertion fails instead.
        waitFor(() -> !texts.isEmpty());
        return texts;
    }

    @Test
    public void privateChatSendsTextAndAsksToBecomeFriends() throws Exception {
        signInToChat("1001", "张医生");
        ChatFollowStatusActivity chat = openChat("private", "1003", "王医生");
        // 张医生 follows 王医生, who does not follow back: the bar offers a friend request.
        assertTrue(waitFor(() -> visibleTexts(chat).contains("申请和他(她)成为好友")));
        assertTrue(visibleTexts(chat).contains("王医生"));

        type(chat, "王医生您好，想请教一个病例");
        assertTrue(waitFor(() -> visibleTexts(chat).contains("王医生您好，想请教一个病例")));
        // Exactly one stored message shows the text was sent once and not also stored twice.
        assertEquals(1, storedTexts(Conversation.ConversationType.PRIVATE, "1003").size());

        tap(chat.findViewById(R.id.tv_apply));
        // The bar hides as soon as the tap happens, but the greeting is posted asynchronously, so
        // the next line has to wait for it.
        assertEquals(View.GONE, chat.findViewById(R.id.ll_apply).getVisibility());
        assertTrue(waitFor(() -> ChatStore.hello(backend, "1001", "1003") != null));
        String greeting = ChatStore.hello(backend, "1001", "1003").get("message").getAsString();
        // The greeting contains "@" followed by the sender's name.
        assertTrue(greeting.contains("@张医生"));

        // 王医生 finds the greeting among those sent to him.
        signIn("1003", "王医生");
        // After signing in as 1003, the list of greetings must show the same message together with
        // its sender.
        SayHelloListActivity hellos = Robolectric.buildActivity(SayHelloListActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(hellos).contains(greeting)));
        assertTrue(visibleTexts(hellos).contains("张医生"));
    }

    @Test
    public void groupChatSendsTextIntoTheGroupConversation() throws Exception {
        signInToChat("1001", "张医生");
        ChatFollowStatusActivity chat = openChat("group", "5001", "影像读片交流群");
        type(chat, "今晚八点讨论");
        assertTrue(waitFor(() -> visibleTexts(chat).contains("今晚八点讨论")));
        // A list's toString wraps its items in brackets, so this also proves the group holds
        // exactly one stored message.
        assertEquals("[今晚八点讨论]", storedTexts(Conversation.ConversationType.GROUP, "5001").toString());
    }

    @Test
    public void searchFindsMyConversationsByName() throws Exception {
        signInToChat("1001", "张医生");
        for (String uid : new String[]{"1002", "1003"}) {
            // A message to each user creates the conversations, and then the test waits until
            // RongIM can resolve each user's info, so the search list can show their names.
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, uid,
                    TextMessage.obtain("周五的会诊"), null, null, null);
            assertTrue(waitFor(() -> RongIM.getInstance().getUserInfo(uid) != null));
        }
        Intent intent = JumpUtil.getIntentSub(RuntimeEnvironment.getApplication(), SearchChatGroupFragment.class);
        // BaseSubActivity hosts the fragment class that the intent names.
        BaseSubActivity search = Robolectric.buildActivity(BaseSubActivity.class, intent).setup().get();
        ListView list = (ListView) search.findViewById(R.id.list);
        assertTrue(waitFor(() -> visibleTexts(list).contains("王医生") && visibleTexts(list).contains("李主任")));
        ((EditText) search.findViewById(R.id.et_search)).setText("王");
        // Typing into the search box filters the list, and the test waits for the name that
        // doesn't match to disappear.
        assertTrue(waitFor(() -> !visibleTexts(list).contains("李主任")));
        assertTrue(visibleTexts(list).contains("王医生"));
    }

    @Test
    public void friendsListShowsMyFriends() throws Exception {
        signIn("1001", "张医生");
        LetterFriendsActivity friends = Robolectric.buildActivity(LetterFriendsActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.list);
        // 李主任 and 张医生 follow each other; 王医生 is only followed by 张医生.
        assertTrue(waitFor(() -> visibleTexts(list).contains("李主任")));
        // Only mutual follows count as friends, so a one-way follow stays off the list.
        assertFalse(visibleTexts(list).contains("王医生"));
    }

    @Test
    public void aFriendsPageCountsTheirFollowersFollowingAndPosts() throws Exception {
        signIn("1001", "张医生");
        // The uid extra chooses whose page is shown, and the title is an empty string.
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), OtherUserCenterFragment.class, "")
                .putExtra("uid", "1002");
        ActivityWithTitle page = Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
        TextView fans = (TextView) page.findViewById(R.id.tv_fans);
        // 李主任 is followed by 张医生 and 陈同学, follows 张医生, and wrote two posts.
        assertTrue(waitFor(() -> "2".contentEquals(fans.getText())));
        assertEquals("1", ((TextView) page.findViewById(R.id.tv_attention)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.tv_dynamic)).getText().toString());
    }

    @Test
    public void inviteFriendsShowsMyCodeAndWhoRegisteredWithIt() throws Exception {
        signIn("1001", "张医生");
        Intent intent = JumpUtil.getIntentSub(RuntimeEnvironment.getApplication(), ChatInviteFriendFragment.class);
        BaseSubActivity invite = Robolectric.buildActivity(BaseSubActivity.class, intent).setup().get();
        TextView code = (TextView) invite.findViewById(R.id.tv_invite_code);
        assertTrue(waitFor(() -> "ZY8K31".contentEquals(code.getText()) && visibleTexts(invite).contains("陈同学")));
        // One user registered with 张医生's code (李主任's invitee is not his): 100 points.
        assertFalse(visibleTexts(invite).contains("影像小助手"));
        // One user registered with the code, so the friend count is 1 and the points total is 100.
        assertEquals("1", ((TextView) invite.findViewById(R.id.tv_friend_num)).getText().toString());
        assertEquals("100", ((TextView) invite.findViewById(R.id.tv_integral)).getText().toString());
    }

    @Test
    public void inviteListAnsweredBeforeTheScreenIsShownStillGetsItsHeader() throws Exception {
        signIn("1001", "张医生");
        Intent intent = JumpUtil.getIntentSub(RuntimeEnvironment.getApplication(), ChatInviteFriendFragment.class);
        // The lifecycle stops before resume, so the invite response can arrive while the screen is
        // created but not yet resumed.
        ActivityController<BaseSubActivity> opening = Robolectric.buildActivity(BaseSubActivity.class, intent).create().start().postCreate(null);
        assertTrue(waitFor(() -> opening.get().findViewById(R.id.tv_invite_code) != null
                && "ZY8K31".contentEquals(((TextView) opening.get().findViewById(R.id.tv_invite_code)).getText())));
        // Resuming afterwards must still show the invitee and the count that were loaded earlier.
        BaseSubActivity invite = opening.resume().visible().get();
        assertTrue(waitFor(() -> visibleTexts(invite).contains("陈同学")));
        assertEquals("1", ((TextView) invite.findViewById(R.id.tv_friend_num)).getText().toString());
    }

    @Test
    public void noFriendRequestBarInAChatWithAFriend() throws Exception {
        signInToChat("1001", "张医生");
        ChatFollowStatusActivity chat = openChat("private", "1002", "李主任");
        // 张医生 and 李主任 follow each other (status 3): the bar goes away once the status is known.
        assertTrue(waitFor(() -> chat.findViewById(R.id.ll_apply).getVisibility() == View.GONE));
    }

    @Test
    public void sharingTextToAFriendSendsItIntoTheirChat() throws Exception {
        signInToChat("1001", "张医生");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "这篇病例值得一看");
        PrivateAndGroupChatActivity share = Robolectric.buildActivity(PrivateAndGroupChatActivity.class, send).setup().get();
        ListView list = (ListView) share.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> visibleTexts(list).contains("李主任")));
        // Only the rows currently attached are checked, so the child index plus the first visible
        // position gives the adapter position to tap.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains("李主任")) {
                tapRow(list, list.getFirstVisiblePosition() + i);
            }
        }
        MyDialog confirm = (MyDialog) ShadowDialog.getLatestDialog();
        // The confirmation text must name the friend chosen for the share.
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("您确定分享给李主任吗?"));
        tap(confirm.positive);
        assertTrue(share.isFinishing());
        // storedTexts can throw, which counts as not yet. The stored text has one space after the
        // shared text, and the match must be exact.
        assertTrue(waitFor(() -> {
            try {
                return storedTexts(Conversation.ConversationType.PRIVATE, "1002").contains("这篇病例值得一看 ");
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
