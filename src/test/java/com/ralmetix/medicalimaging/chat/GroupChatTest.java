/*
 * Drives the group-chat screens under Robolectric against the shared test backend, then checks
 * what the backend stored after each user action. Each test signs a user in, builds the activity
 * under test with the intent extras it reads, such as groupID, taps its views, and waits on
 * conditions that hold once asynchronous replies have arrived. details and saved reopen a group's
 * detail screen and read its stored contacts array. row and rowWith find a message-centre list row
 * by its shown text. The last test checks that confirming logout clears the chat client's current
 * user as well as the app's login.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SysMsgCenterActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.chat.ChatDetailActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatForwardActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.activity.usercenter.SettingAct;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.chat.GroupAddGMFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;

/** Starting a group chat from the letters tab, a group's contacts setting, searching its members, deciding applications; logging out. */
public class GroupChatTest extends BackendTestBase {

    /**
     * Builds and sets up a fresh detail activity on each call, so a second call loads the group's
     * state from the backend again instead of reusing the first screen.
     */
    private static ChatDetailActivity details(String gid) {
        return Robolectric.buildActivity(ChatDetailActivity.class, new Intent().putExtra("groupID", gid)).setup().get();
    }

    private static boolean saved(String gid, String uid) {
        JsonObject g = ChatStore.group(backend, gid);
        // True only when the stored group has a contacts array whose JSON text contains the uid
        // wrapped in double quotes, so for uid 1001 the text "10011" does not match.
        return g.has("contacts") && g.getAsJsonArray("contacts").toString().contains("\"" + uid + "\"");
    }

    @Test
    public void theLettersTabStartsAGroupChatWithTickedFriends() throws Exception {
        // 王医生 follows 张医生 back: he is a friend too.
        JsonObject follow = new JsonObject();
        follow.addProperty("uid", "1001");
        follow.addProperty("addtime", "2026-12-14 08:00:00");
        // Replaces any follows list stored under 1003 with a new array holding only this entry,
        // which makes 1003 a friend of 1001 and lists him in the picker.
        backend.store().getAsJsonObject("follows").add("1003", new com.google.gson.JsonArray());
        backend.store().getAsJsonObject("follows").getAsJsonArray("1003").add(follow);
        signIn("1001", "张医生");
        // Status 3 is set before the main screen is built; in GroupsTest, statuses 2 and 1 block
        // applying to join a group.
        UserData.setVerifyStatus("3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the chat client to report 1001 as its current user before the letters tab is
        // used.
        assertTrue(waitFor(() -> "1001".equals(RongIMClient.getInstance().getCurrentUserId())));
        tap(main.findViewById(R.id.rb_letter));
        // The create-group icon is looked up only after the tab switch, and the wait covers it
        // being added later.
        assertTrue(waitFor(() -> main.findViewById(R.id.iv_creategroup) != null));
        tap(main.findViewById(R.id.iv_creategroup));
        // The picker is built from the intent the main screen started, so it gets whatever extras
        // the create-group icon put there.
        Intent next = shadowOf(main).getNextStartedActivity();
        ChatForwardActivity picker = Robolectric.buildActivity(ChatForwardActivity.class, next).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertTrue(waitFor(() -> visibleTexts(list).contains("李主任") && visibleTexts(list).contains("王医生")));

        // Confirming with nothing ticked must only raise the toast asking for friends to be
        // chosen.
        tap(picker.findViewById(R.id.tv_right));
        assertTrue(lastToast().contains("请选择好友"));
        GroupsTest.tick(list, "李主任");
        GroupsTest.tick(list, "王医生");
        tap(picker.findViewById(R.id.tv_right));
        assertTrue(waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null));
        // The new group's id is the targetId query parameter of the started chat's data URI, and
        // both ticked friends must be members of that group in the backend.
        String gid = shadowOf(picker).getNextStartedActivity().getData().getQueryParameter("targetId");
        assertTrue(ChatStore.isMember(backend, gid, "1002"));
        assertTrue(ChatStore.isMember(backend, gid, "1003"));
    }

    @Test
    public void aMemberSavesTheGroupToContactsAndTakesItOff() throws Exception {
        signIn("1001", "张医生");
        ChatDetailActivity detail = details("5010");
        assertTrue(waitFor(() -> visibleTexts(detail).contains("王医生")));
        CheckBox save = (CheckBox) detail.findViewById(R.id.cb_save_as_contacts);
        // The box starts unchecked, so in the seeded data 1001 has not saved group 5010 to
        // contacts.
        assertFalse(save.isChecked());
        tap(save);
        assertTrue(waitFor(() -> saved("5010", "1001")));
        // Saving applies to one user only: 1001's tap must not add 1003 to the contacts.
        assertFalse(saved("5010", "1003"));
        // A new detail screen has to read the saved state back from the backend and show the box
        // checked; tapping it again removes 1001.
        ChatDetailActivity again = details("5010");
        assertTrue(waitFor(() -> visibleTexts(again).contains("王医生")));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_save_as_contacts)).isChecked());
        tap(again.findViewById(R.id.cb_save_as_contacts));
        assertTrue(waitFor(() -> !saved("5010", "1001")));
    }

    @Test
    public void theOwnerSearchesMembersToMakeAManager() throws Exception {
        signIn("1002", "李主任");
        // The manager picker is a fragment hosted in ActivityWithTitle; JumpUtil builds the intent
        // from the fragment class and its subtitle, and the group id is added to it.
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), GroupAddGMFragment.class, "添加管理员")
                .putExtra("groupID", "5010");
        ActivityWithTitle add = Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
        ListView list = (ListView) add.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> visibleTexts(list).contains("张医生")));
        EditText box = (EditText) add.findViewById(R.id.et_search);
        // Typing narrows the member list by name, so a single character leaves only the matching
        // row.
        box.setText("王");
        assertTrue(waitFor(() -> visibleTexts(list).contains("王医生") && !visibleTexts(list).contains("张医生")));
        box.setText("赵");
        // A filter that matches no one shows the empty-state text instead of rows.
        assertTrue(waitFor(() -> visibleTexts(add).contains("暂无可添加的管理员")));
        box.setText("王");
        assertTrue(waitFor(() -> visibleTexts(list).contains("王医生")));
        // Tapping the first filtered row opens a confirm dialog, and its positive button ends with
        // the screen finishing.
        tapRow(list, 0);
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
        assertTrue(waitFor(add::isFinishing));
    }

    @Test
    public void theOwnerAgreesToOneApplicationAndRefusesAnother() throws Exception {
        // Two users apply to group 5001 in turn, each signed in with status 3, and each
        // application is confirmed in the backend before the next sign-in.
        for (String[] applicant : new String[][]{{"1004", "陈同学"}, {"1003", "王医生"}}) {
            signIn(applicant[0], applicant[1]);
            UserData.setVerifyStatus("3");
            ChatJoinGroupActivity join = Robolectric.buildActivity(ChatJoinGroupActivity.class,
                    new Intent().putExtra("groupID", "5001")).setup().get();
            assertTrue(waitFor(() -> visibleTexts(join).contains("影像读片交流群")));
            tap(join.findViewById(R.id.btn_add_group));
            assertTrue(waitFor(() -> ChatStore.applied(backend, "5001", applicant[0])));
        }

        signIn("1002", "李主任");
        D0_SysMsgCenterActivity center = Robolectric.buildActivity(D0_SysMsgCenterActivity.class).setup().get();
        tap(center.findViewById(R.id.rb_message_chat));
        // Both rows must be laid out before either is decided, because row only searches the
        // list's child views.
        assertTrue(waitFor(() -> row(center, "陈同学") != null && row(center, "王医生") != null));
        tap(row(center, "陈同学").findViewById(R.id.sys_msg_chat_item_applying_status_agree));
        // Agreeing adds 1004 to group 5001 and changes the row's status text; refusing 1003 only
        // changes that row's text and leaves him out of the group.
        assertTrue(waitFor(() -> ChatStore.isMember(backend, "5001", "1004")));
        assertTrue(waitFor(() -> visibleTexts(row(center, "陈同学")).contains("已同意")));
        tap(row(center, "王医生").findViewById(R.id.sys_msg_chat_item_applying_status_reject));
        assertTrue(waitFor(() -> visibleTexts(row(center, "王医生")).contains("已拒绝")));
        assertFalse(ChatStore.isMember(backend, "5001", "1003"));
        // The application to a group that is gone can't be agreed to; the user scrolls down to it.
        ListView chats = shownList(center.getWindow().getDecorView());
        // rowWith looks only at visible children, so the list is scrolled to its last item before
        // the deleted group's application is searched for.
        chats.setSelection(chats.getCount() - 1);
        assertTrue(waitFor(() -> rowWith(center, "申请加入「胸部影像读片群」") != null));
        View gone = rowWith(center, "申请加入「胸部影像读片群」");
        tap(gone.findViewById(R.id.sys_msg_chat_item_applying_status_agree));
        // Agreeing to an application for a group that no longer exists must end in the
        // group-not-found toast.
        assertTrue(waitFor(() -> lastToast().contains("群组不存在")));
    }

    @Test
    public void loggingOutFromTheSettingsSignsOutOfChatToo() throws Exception {
        // signInToChat is used here because the test checks the chat client's current user
        // afterwards.
        signInToChat("1001", "张医生");
        SettingAct settings = Robolectric.buildActivity(SettingAct.class).setup().get();
        tap(settings.findViewById(R.id.tuichu_lay));
        MyDialog confirm = (MyDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirm dialog must keep the chat session, so the current user is still
        // 1001.
        tap(confirm.negative);
        assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
        tap(settings.findViewById(R.id.tuichu_lay));
        // Confirming finishes the settings screen, clears the chat client's current user and
        // leaves the app logged out.
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
        assertTrue(settings.isFinishing());
        assertTrue(RongIMClient.getInstance().getCurrentUserId() == null);
        assertFalse(UserData.isLogged(settings));
    }

    /** The visible row of the message centre's chat list whose title is {@code title}. */
    private static View row(Activity center, String title) {
        // Matches any shown text in the row, not only its title, because it simply delegates to
        // rowWith.
        return rowWith(center, title);
    }

    private static View rowWith(Activity center, String text) {
        ListView list = shownList(center.getWindow().getDecorView());
        // Returns null when no list is shown or no laid-out child shows the text; rows scrolled
        // out of view are never searched, so callers wait or scroll first.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
