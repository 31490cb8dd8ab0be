/*
 * Covers the group list, the friend picker in its create and add-to-group modes, and the join
 * screen, checking results against the backend's stored groups. position finds a friend's index in
 * the adapter, and tick, which GroupChatTest also calls, checks that the laid-out row shows the
 * name and then taps it. The picker's mode comes from its intent extras: with isCreateGroup it
 * makes a new group and opens that group's chat, while with a groupID it adds the ticked friends
 * to that group and finishes. Whether a join applies or adds the user directly depends on the
 * verify status and on the IS_InviteAddToGroup extra.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ActivityGroupList;
import com.ralmetix.medicalimaging.activity.chat.ChatForwardActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My groups, starting a group chat with friends, and joining a group (on a phone-sized screen). */
public class GroupsTest extends BackendTestBase {

    /** The row of the friend called {@code name} in the picker's list, or -1. */
    private static int position(ListView list, String name) {
        // Searches the adapter instead of child views, so rows that are not laid out are still
        // found; a null adapter or an absent name gives -1, and only SortModel items are compared.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SortModel && name.equals(((SortModel) item).getAttentionData().getUsername())) {
                return i;
            }
        }
        return -1;
    }

    /** Scrolls to the friend's row and taps it, as the user does to tick a friend. */
    static void tick(ListView list, String name) throws Exception {
        int row = position(list, name);
        // The row is checked, once laid out, to show the name before it is tapped, so the tap
        // lands on the intended friend.
        assertTrue(visibleTexts(laidOutRow(list, row)).contains(name));
        tapRow(list, row);
    }

    @Test
    public void myGroupsListsOnlyTheGroupsIAmIn() throws Exception {
        signIn("1003", "王医生");
        ActivityGroupList groups = Robolectric.buildActivity(ActivityGroupList.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(groups).contains("神经影像学习")));
        // 1003 must see only his own group, not one he is not a member of.
        assertFalse(visibleTexts(groups).contains("影像读片交流群"));
    }

    @Test
    public void startingAGroupChatWithAFriendCreatesTheGroupAndOpensIt() throws Exception {
        signIn("1001", "张医生");
        // isSelected together with isCreateGroup puts the picker into create mode.
        Intent intent = new Intent().putExtra("isSelected", true).putExtra("isCreateGroup", true);
        ChatForwardActivity picker = Robolectric.buildActivity(ChatForwardActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertTrue(waitFor(() -> position(list, "李主任") >= 0));
        tick(list, "李主任");
        tap(picker.findViewById(R.id.tv_right));

        assertTrue(waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null));
        Intent chat = shadowOf(picker).getNextStartedActivity();
        String gid = chat.getData().getQueryParameter("targetId");
        // The started chat's URI ends in the conversation type group and carries the new id as
        // targetId; the creator and the ticked friend must both be members, and the picker must
        // finish.
        assertEquals("group", chat.getData().getLastPathSegment());
        assertTrue(ChatStore.isMember(backend, gid, "1001"));
        assertTrue(ChatStore.isMember(backend, gid, "1002"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void joiningAGroupSendsAnApplicationAndAnInvitationMakesAMember() throws Exception {
        signIn("1001", "张医生");
        UserData.setVerifyStatus("3");
        ChatJoinGroupActivity join = Robolectric.buildActivity(ChatJoinGroupActivity.class,
                new Intent().putExtra("groupID", "5002")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(join).contains("神经影像学习")));
        assertTrue(visibleTexts(join).contains("王医生"));
        // Without an invitation the button only records an application: the toast asks the user to
        // wait for the owner, and 1001 is not yet a member.
        tap(join.findViewById(R.id.btn_add_group));
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && visibleTexts(ShadowToast.getLatestToast().getView()).contains("申请已发送，请等待群主审核")));
        assertTrue(ChatStore.applied(backend, "5002", "1001"));
        assertFalse(ChatStore.isMember(backend, "5002", "1001"));

        // The same group opened with IS_InviteAddToGroup joins directly: the button opens the chat
        // for 5002 and 1001 becomes a member.
        ChatJoinGroupActivity invited = Robolectric.buildActivity(ChatJoinGroupActivity.class,
                new Intent().putExtra("groupID", "5002").putExtra("IS_InviteAddToGroup", true)).setup().get();
        assertTrue(waitFor(() -> visibleTexts(invited).contains("神经影像学习")));
        tap(invited.findViewById(R.id.btn_add_group));
        assertTrue(waitFor(() -> shadowOf(invited).peekNextStartedActivity() != null));
        Intent chat = shadowOf(invited).getNextStartedActivity();
        assertNotNull(chat.getData());
        assertEquals("5002", chat.getData().getQueryParameter("targetId"));
        assertTrue(ChatStore.isMember(backend, "5002", "1001"));
    }

    @Test
    public void unverifiedUsersCannotApplyToJoinAGroup() throws Exception {
        signIn("1004", "陈同学");
        ChatJoinGroupActivity join = Robolectric.buildActivity(ChatJoinGroupActivity.class,
                new Intent().putExtra("groupID", "5001")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(join).contains("影像读片交流群")));

        // Status 2 only shows the wait-for-verification toast, while status 1 instead shows a
        // dialog asking the user to get verified first.
        UserData.setVerifyStatus("2");
        tap(join.findViewById(R.id.btn_add_group));
        assertTrue(visibleTexts(ShadowToast.getLatestToast().getView()).contains("请在认证通过后使用聊天功能"));

        UserData.setVerifyStatus("1");
        tap(join.findViewById(R.id.btn_add_group));
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先认证，方可使用聊天功能"));

        // Neither blocked tap may record an application or a membership for 1004.
        assertTrue(answered());
        assertFalse(ChatStore.applied(backend, "5001", "1004"));
        assertFalse(ChatStore.isMember(backend, "5001", "1004"));
    }

    @Test
    public void addingAFriendToMyGroupMakesThemAMember() throws Exception {
        // 张医生 follows 陈同学 back: they become friends.
        JsonObject follow = new JsonObject();
        follow.addProperty("uid", "1004");
        follow.addProperty("addtime", "2026-12-13 08:00:00");
        // Appends to 1001's existing follows list, so 1004 becomes his friend and appears in the
        // picker.
        backend.store().getAsJsonObject("follows").getAsJsonArray("1001").add(follow);
        signIn("1001", "张医生");
        // Without isCreateGroup, the groupID extra makes the picker add the ticked friends to
        // group 5001 and then finish.
        Intent intent = new Intent().putExtra("isSelected", true).putExtra("groupID", "5001");
        ChatForwardActivity picker = Robolectric.buildActivity(ChatForwardActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.list);
        assertTrue(waitFor(() -> position(list, "陈同学") >= 0));
        tick(list, "陈同学");
        tap(picker.findViewById(R.id.tv_right));
        assertTrue(waitFor(picker::isFinishing));
        assertTrue(ChatStore.isMember(backend, "5001", "1004"));
    }
}
