/*
 * Tests for the group screens. Each test signs in, builds a screen from an intent that carries
 * group extras, and checks both what the screen shows and the backend store through ChatStore. The
 * extra keys differ by screen ("groupID" and "groupName", "group_name", "gid"). quit scrolls the
 * member list to its foot, taps 退出群聊 and confirms the latest alert dialog. The last test edits the
 * stored group in place before its screen opens and undoes the added membership in finally.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatDetailActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.activity.chat.GroupChatManageActivity;
import com.ralmetix.medicalimaging.activity.chat.GroupChatSearchActivity;
import com.ralmetix.medicalimaging.activity.chat.GroupChatSetGMActivity;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Finding groups, a group's settings screen (quit, dismiss) and its owner's management screen (rename, managers). */
public class GroupAdminTest extends BackendTestBase {

    private static ChatDetailActivity details(String gid, String name) {
        return Robolectric.buildActivity(ChatDetailActivity.class,
                new Intent().putExtra("groupID", gid).putExtra("groupName", name)).setup().get();
    }

    /** Taps 退出群聊 at the foot of the settings screen and confirms. */
    private static void quit(ChatDetailActivity detail) {
        ListView members = (ListView) detail.findViewById(R.id.lv_group);
        // Scrolling to the last row lays out the foot of the list, where btn_del sits, so
        // findViewById can find it.
        members.setSelection(members.getCount() - 1);
        tap(detail.findViewById(R.id.btn_del));
        // The confirmation is the most recent alert dialog, and its positive button confirms the
        // quit.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void groupSearchRecommendsOtherGroupsAndAMatchOpensTheJoinScreen() throws Exception {
        signIn("1004", "陈同学");
        GroupChatSearchActivity search = Robolectric.buildActivity(GroupChatSearchActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(search).contains("影像读片交流群")));
        // Before any search the screen shows recommended groups: group 5001 is among them for
        // 1004, and the other group is left out.
        assertFalse(visibleTexts(search).contains("神经影像学习"));

        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("交流");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search shows a summary with its hit count, here one group for "交流".
        assertTrue(waitFor(() -> visibleTexts(search).contains("共有1个相关群聊")));
        ListView list = (ListView) search.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        tapRow(list, 0);
        Intent join = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatJoinGroupActivity.class.getName(), join.getComponent().getClassName());
        // A hit opens the join screen with the group id in the "groupID" extra.
        assertEquals("5001", join.getStringExtra("groupID"));
    }

    @Test
    public void aMemberQuitsAGroupFromItsSettings() throws Exception {
        signIn("1001", "张医生");
        ChatDetailActivity detail = details("5010", "放射科住院医群");
        assertTrue(waitFor(() -> visibleTexts(detail).contains("王医生")));
        quit(detail);
        // After a successful quit the settings screen finishes itself.
        assertTrue(waitFor(detail::isFinishing));
        // 1001 leaves group 5010 while 1003 stays, so a plain member's quit leaves the group
        // standing.
        assertFalse(ChatStore.isMember(backend, "5010", "1001"));
        assertTrue(ChatStore.isMember(backend, "5010", "1003"));
    }

    @Test
    public void theOwnerLeavingDismissesTheGroup() throws Exception {
        signIn("1003", "王医生");
        ChatDetailActivity detail = details("5011", "胸部CT随访小组");
        assertTrue(waitFor(() -> visibleTexts(detail).contains("陈同学")));
        quit(detail);
        assertTrue(waitFor(detail::isFinishing));
        // User 1003 owns 5011, so quitting removes the whole group, and ChatStore.group then
        // returns null.
        assertNull(ChatStore.group(backend, "5011"));
    }

    @Test
    public void theOwnerRenamesTheGroupButAPlainMemberIsRefused() throws Exception {
        signIn("1002", "李主任");
        GroupChatManageActivity manage = Robolectric.buildActivity(GroupChatManageActivity.class,
                new Intent().putExtra("groupID", "5010").putExtra("group_name", "放射科住院医群")).setup().get();
        tap(manage.findViewById(R.id.rl_group_chat_name));
        Intent edit = shadowOf(manage).getNextStartedActivity();
        assertEquals(EditUserInfoDetailActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is never built: its RESULT_OK reply with the new name in "value" is
        // delivered straight to the management screen.
        shadowOf(manage).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("value", "放射科规培群"));
        TextView name = (TextView) manage.findViewById(R.id.tv_group_chat_name);
        // getText returns a CharSequence, so contentEquals compares the text without converting it
        // to a String.
        assertTrue(waitFor(() -> "放射科规培群".contentEquals(name.getText())));
        assertEquals("放射科规培群", ChatStore.group(backend, "5010").get("gname").getAsString());

        signIn("1004", "陈同学");
        // User 1004 neither owns nor manages group 5001. The same steps end in a refusal toast,
        // and the stored name stays unchanged.
        GroupChatManageActivity other = Robolectric.buildActivity(GroupChatManageActivity.class,
                new Intent().putExtra("groupID", "5001").putExtra("group_name", "影像读片交流群")).setup().get();
        tap(other.findViewById(R.id.rl_group_chat_name));
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("value", "我的群"));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && visibleTexts(ShadowToast.getLatestToast().getView()).contains("只有群主和管理员可以修改群信息")));
        assertEquals("影像读片交流群", ChatStore.group(backend, "5001").get("gname").getAsString());
    }

    @Test
    public void theOwnerTakesTwoManagersOffBeforeEitherAnswerComes() throws Exception {
        // ChatStore.group returns the stored group object itself, so the changes below alter the
        // backend's data directly. 1003 is added as a member, and 1001 and 1003 become admins, so
        // that two manager rows exist.
        JsonObject g = ChatStore.group(backend, "5001");
        g.getAsJsonArray("members").add("1003");
        g.getAsJsonArray("admins").add("1001");
        g.getAsJsonArray("admins").add("1003");
        try {
            signIn("1002", "李主任");
            GroupChatSetGMActivity gm = Robolectric.buildActivity(GroupChatSetGMActivity.class,
                    new Intent().putExtra("gid", "5001")).setup().get();
            ListView list = (ListView) gm.findViewById(R.id.lv_group_manage);
            assertTrue(waitFor(() -> visibleTexts(list).contains("张医生") && visibleTexts(list).contains("王医生")));
            // The stand-in answers nothing while it is held: both rows are swiped and taken off first.
            synchronized (backend) {
                for (String name : new String[]{"张医生", "王医生"}) {
                    View row = rowShowing(list, name);
                    // Every touch is placed at the row's vertical centre, so the gesture stays on
                    // that row.
                    float y = row.getTop() + row.getHeight() / 2f;
                    // The four events form one leftward swipe across the row, from 90% to 20% of
                    // the list width, 20 ms apart. The swipe reveals the row's 取消管理员 action that
                    // findShown then taps.
                    float[] xs = {list.getWidth() * 0.9f, list.getWidth() * 0.7f, list.getWidth() * 0.2f, list.getWidth() * 0.2f};
                    int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
                    for (int i = 0; i < xs.length; i++) {
                        list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], xs[i], y, 0));
                    }
                    tap(findShown(row, "取消管理员"));
                }
            }
            TextView count = (TextView) gm.findViewById(R.id.tv_gm_num);
            // The manager count returns to 0 only after both answers have been handled.
            assertTrue(waitFor(() -> "0".contentEquals(count.getText())));
            assertFalse(visibleTexts(list).contains("王医生"));
            // g is the store's own object, so its admins array shows the backend's removals.
            assertEquals(0, g.getAsJsonArray("admins").size());
        } finally {
            // Only the added membership is undone here, because the test itself expects to have
            // emptied the admins array.
            g.getAsJsonArray("members").remove(new JsonPrimitive("1003"));
        }
    }
}
