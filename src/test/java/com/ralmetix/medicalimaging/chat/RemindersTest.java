/*
 * Checks that the letters tab of the main screen counts a user's unread invitations and mentions,
 * and that opening a reminder lists its items and clears its count. lettersTab signs a user in,
 * builds the main screen, waits until the count stored under a preference key equals the expected
 * number, then switches to the letters tab. open follows a tap to the screen it starts, and invite
 * drives another member's invite screen to create the data. The backend state is shared, so each
 * test works in order: check the receiver, act as the sender, then sign back in as the receiver.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SysMsgCenterActivity;
import com.ralmetix.medicalimaging.activity.chat.InviteListActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailInviteActivity;
import com.ralmetix.medicalimaging.activity.forum.SelectFriendsActivity;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.fragment.userlist.ForumDetailInviteExpertFragment;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The letters tab's reminders: invitations to answer reach 邀请提醒, a mention reaches 消息提醒; each counts what is unread. */
public class RemindersTest extends BackendTestBase {

    /** The letters tab of the main screen, once the unread counts have come. */
    private static MainActivity lettersTab(String uid, String nickname, String key, int count) throws Exception {
        // Signing in comes before the activity is built, because the main screen sends its start
        // requests as whoever is signed in at that moment.
        signIn(uid, nickname);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // the main screen's start sends many requests; the counts come among them
        assertTrue(waitFor(() -> (int) SpDefaultUtil.get(key, -1) == count) || waitFor(() -> (int) SpDefaultUtil.get(key, -1) == count));
        // The reminder header is looked up only after switching to the letters tab, so the wait
        // below holds the method until that header exists.
        tap(controller.get().findViewById(R.id.rb_letter));
        assertTrue(waitFor(() -> controller.get().findViewById(R.id.sayhello_header) != null));
        return controller.get();
    }

    /** Opens the screen of type {@code type} that tapping {@code row} starts. */
    private static <T extends Activity> T open(Activity from, View row, Class<T> type) {
        tap(row);
        // Robolectric records started intents instead of launching them. The next one is read from
        // the shadow, its target class is checked, and the screen is built from that same intent
        // so it gets the extras the app put in.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** 李主任 invites 张医生 to answer {@code postId} from the post's invite screen (the departments' doctors). */
    private static void invite(String postId) throws Exception {
        // The inviter signs in as a member, and the invited doctor is then picked by the name
        // shown in the row.
        signInMember("1002");
        ForumDetailActivity post = Robolectric.buildActivity(ForumDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class).putExtra("post_id", postId)).setup().get();
        // The invite-more row is waited for until it is shown, because it only appears once the
        // post has loaded.
        assertTrue(waitFor(() -> post.findViewById(R.id.rl_invite_more) != null && post.findViewById(R.id.rl_invite_more).isShown()));
        tap(post.findViewById(R.id.rl_invite_more));
        // next follows the tap to the invite screen, and page picks out the view of its expert
        // fragment, whose list holds the doctors.
        ListView list = page(next(post, ForumDetailInviteActivity.class), ForumDetailInviteExpertFragment.class).findViewById(R.id.list_view);
        assertTrue(waitFor(() -> list.getAdapter() != null && findShown(list, "张医生") != null));
        View row = rowShowing(list, "张医生");
        // Ticking the row's checkbox sends the invitation. The row's text changing to the invited
        // label shows that the request was answered.
        tap(row.findViewById(R.id.item_cb));
        View invited = row;
        assertTrue(waitFor(() -> visibleTexts(invited).contains("已邀请")));
    }

    @Test
    public void invitationsToAnswerReachTheInviteesReminders() throws Exception {
        // nothing yet: 邀请提醒 says so
        MainActivity before = lettersTab("1001", "张医生", "inviteCount", 0);
        // Before any invitation exists, the invitation list shows its empty-state text.
        Activity empty = open(before, before.findViewById(R.id.sayhello_header), InviteListActivity.class);
        assertTrue(waitFor(() -> visibleTexts(empty).contains("暂时没有回答问题邀请")));

        // Two different posts are used, so the expected count is 2 and both titles must appear in
        // the list.
        invite("501");
        invite("503");
        // Signing back in as 1001 makes a fresh main screen load 1001's counts, which now include
        // both invitations.
        MainActivity main = lettersTab("1001", "张医生", "inviteCount", 2);
        View reminder = main.findViewById(R.id.sayhello_header);
        assertTrue(waitFor(() -> visibleTexts(reminder).contains("2")));
        Activity invitations = open(main, reminder, InviteListActivity.class);
        ListView list = invitations.findViewById(android.R.id.list);
        // The rows' texts are joined with a bar, so one contains check covers every visible text
        // in the list.
        assertTrue(waitFor(() -> String.join("|", visibleTexts(list)).contains("李主任 邀请你回答：胸部CT读片的五个步骤")));
        // No wait is needed here, because the wait for the first title already means the list has
        // been filled.
        assertTrue(String.join("|", visibleTexts(list)).contains("李主任 邀请你回答：右肺上叶磨玻璃结节一例"));
        // read now: the count is gone the next time
        lettersTab("1001", "张医生", "inviteCount", 0);
    }

    @Test
    public void aMentionCountsInTheMessageReminderUntilItIsRead() throws Exception {
        // The receiver is checked first: no mention exists yet, so the message header must not
        // show 1.
        MainActivity before = lettersTab("1002", "李主任", "user_center_msg", 0);
        assertFalse(visibleTexts(before.findViewById(R.id.message_notice_header)).contains("1"));

        // 张医生 posts a case and mentions 李主任
        signIn("1001", "张医生");
        SendThreadActivity send = Robolectric.buildActivity(SendThreadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendThreadActivity.class).putExtra("addType", 0)).setup().get();
        // Waiting for the category file means the category dialog reached later is not opened
        // before this file exists.
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("category.data").exists()));
        ((EditText) send.findViewById(R.id.thread_content)).setText("左肾上腺结节，请李主任看看");
        // The first send, with text but no picture, is refused with the toast below. The mention
        // and the picture are added only after this.
        tap(send.findViewById(R.id.tv_right));
        assertEquals("图片不能为空", lastToast());
        // the @ row's friend picker
        tap(send.findViewById(R.id.ll_at_names));
        // The friend picker is started for a result, and its intent is kept so the picker can be
        // built and its answer fed back.
        Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
        SelectFriendsActivity friends = Robolectric.buildActivity(SelectFriendsActivity.class, picker).setup().get();
        ListView people = friends.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0));
        // The first friend in the picker's list is the one mentioned.
        tapRow(people, 0);
        tap(friends.findViewById(R.id.tvTitleBtnRightButton));
        // The picker's result code and intent are handed back to the sending screen by hand.
        // Without this step the thread would be sent with no mention.
        shadowOf(send).receiveResult(picker, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        addPicture("adrenal.jpg");
        // With text and a picture present, this send opens the category dialog instead of posting.
        tap(send.findViewById(R.id.tv_right));
        Dialog categories = ShadowDialog.getLatestDialog();
        ListView departments = categories.findViewById(R.id.left_listview);
        // At least four department rows must be laid out before the fourth one (index 3) is
        // tapped.
        assertTrue(waitFor(() -> departments.getChildCount() > 3));
        tap(departments.getChildAt(3).findViewById(R.id.add_view)); // 放射科
        // The dialog is closed by tapping outside it, and the chosen department stays selected.
        tapOutside(categories);
        // The third send posts the thread. The screen finishing and the success toast show that
        // the post was accepted.
        tap(send.findViewById(R.id.tv_right));
        assertTrue(send.isFinishing());
        assertTrue(waitFor(() -> "发布成功".equals(lastToast())));

        // Signed back in as the mentioned user, the stored message count is now 1.
        MainActivity main = lettersTab("1002", "李主任", "user_center_msg", 1);
        View reminder = main.findViewById(R.id.message_notice_header);
        assertTrue(waitFor(() -> visibleTexts(reminder).contains("1")));
        // open checks that the message header leads to D0_SysMsgCenterActivity, where the mention
        // is listed.
        Activity messages = open(main, reminder, D0_SysMsgCenterActivity.class);
        assertTrue(waitFor(() -> String.join("|", visibleTexts(messages)).contains("张医生 在帖子中提到了你")));
        // read now: nothing counts the next time
        lettersTab("1002", "李主任", "user_center_msg", 0);
    }
}
