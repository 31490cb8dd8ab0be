/*
 * Checks who can be invited to answer a post and how: the invite pages and friend search of an
 * ordinary post, the urgent, normal and MDT consultation pages of an E-alliance post, the lists of
 * people already invited, and the author-only rule. Every flow starts at header(), which opens the
 * post's detail and returns its header row, and from there the test taps through to the invite
 * activity. What the screens show is compared with the rows stored in the backend's forum_invites
 * or ealliance_invites tables, read by invitedTo(). searchList() reaches the search results by
 * view position, because the pages reuse the list ids.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.EAllYaoQingListActivity;
import com.ralmetix.medicalimaging.activity.forum.ELianTiForumDetailInviteActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailInviteActivity;
import com.ralmetix.medicalimaging.activity.forum.InvitedListActivity;
import com.ralmetix.medicalimaging.fragment.chat.ENormalHuiZhenFragment;
import com.ralmetix.medicalimaging.fragment.chat.JiHuiZhenFragment;
import com.ralmetix.medicalimaging.fragment.userlist.AllEYaoQingFragment;
import com.ralmetix.medicalimaging.fragment.userlist.ForumDetailInviteExpertFragment;
import com.ralmetix.medicalimaging.fragment.userlist.ForumDetailInviteSuperManFragment;
import com.ralmetix.medicalimaging.fragment.userlist.ForumDetaillnviteFriendsFragment;
import com.ralmetix.medicalimaging.fragment.userlist.MDTFragment;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Inviting people to answer a post, and the E-alliance consultation invitations and referrals. */
public class InviteTest extends BackendTestBase {

    /** The post's detail header, once the post has loaded. */
    private static View header(String postId, Activity[] detail) throws Exception {
        // The post id goes in the post_id extra, which the detail screen reads to load the post.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
        intent.putExtra("post_id", postId);
        ForumDetailActivity a = Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get();
        // The activity is handed back through the one-element array, because the method's return
        // value is the header view.
        detail[0] = a;
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
        // Waits until the header row shows the author of either post opened by these tests, 张医生 or
        // 李主任.
        assertTrue(waitFor(() -> list.getAdapter().getCount() > 0
                && ForumDetailTest.shows(visibleTexts(list.getAdapter().getView(0, null, list)), "张医生")
                || ForumDetailTest.shows(visibleTexts(list.getAdapter().getView(0, null, list)), "李主任")));
        assertTrue(answered()); // the post's departments and invitations come by requests of their own
        // The header is asked for again from the adapter after everything has loaded, so it
        // reflects the departments and invitations as well.
        return list.getAdapter().getView(0, null, list);
    }

    /** The screen's own search result list (the pages hold lists under the same id). */
    private static ListView searchList(Activity a) {
        // The search results list is expected to be the last child of the parent of ll_layout, the
        // container of the pages; findViewById on the list id would hit one of the pages' own
        // lists first.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.ll_layout).getParent();
        return (ListView) root.getChildAt(root.getChildCount() - 1);
    }

    /**
     * Returns the uids stored for the post in the given invites table, in stored order; a post
     * with no array there makes the loop throw.
     */
    private static List<String> invitedTo(String table, String postId) {
        List<String> uids = new ArrayList<>();
        JsonArray rows = backend.store().getAsJsonObject(table).getAsJsonArray(postId);
        for (JsonElement e : rows) {
            uids.add(e.getAsJsonObject().get("uid").getAsString());
        }
        return uids;
    }

    /**
     * 李主任 (1002), the author of 501, invites from each page and from the search, then opens the
     * list of everyone invited.
     */
    @Test
    public void inviteFromThePagesAndTheSearchThenSeeTheInvitedList() throws Exception {
        signInMember("1002");
        Activity[] detail = new Activity[1];
        View header = header("501", detail);
        // the header shows who is invited already (王医生) before its invite button is tapped
        assertTrue(waitFor(() -> ((ViewGroup) header.findViewById(R.id.ll_invite)).getChildCount() == 1));
        // rl_invite_more on the header leads to the invite activity.
        tap(header.findViewById(R.id.rl_invite_more));
        Activity invite = next(detail[0], ForumDetailInviteActivity.class);
        // friends (both follow), active users (达人, not the author) and the departments' verified doctors
        ListView active = page(invite, ForumDetailInviteSuperManFragment.class).findViewById(R.id.list_view);
        // The three pages load separately, so the test waits until the experts list, the friends
        // list and the active-users list have all filled.
        assertTrue(waitFor(() -> rows(page(invite, ForumDetailInviteExpertFragment.class).findViewById(R.id.list_view)).contains("王医生")
                && rows(page(invite, ForumDetaillnviteFriendsFragment.class).findViewById(R.id.list_follows_activity)).contains("张医生")
                && !rows(active).isEmpty()));
        // Each expert row reads as name, hospital with department and title, then the button text:
        // 王医生, already invited, shows 已邀请.
        assertEquals(List.of("张医生", "北京协和医院 放射科 主治医师", "邀请", "王医生", "上海瑞金医院 超声科 住院医师", "已邀请"),
                rows(page(invite, ForumDetailInviteExpertFragment.class).findViewById(R.id.list_view)));
        assertTrue(rows(page(invite, ForumDetaillnviteFriendsFragment.class).findViewById(R.id.list_follows_activity)).contains("张医生"));
        List<String> names = new ArrayList<>();
        // Each active-user row contributes three texts, so a step of 3 picks out just the names.
        for (int i = 0; i < rows(active).size(); i += 3) {
            names.add(rows(active).get(i));
        }
        // the most posts and comments first
        assertEquals(List.of("王医生", "张医生", "陈同学", "影像小助手"), names);

        // the search looks among one's friends
        ((EditText) invite.findViewById(R.id.et_search)).setText("张");
        // Typing into et_search starts a search of one's friends, shown in a list that replaces
        // the pages.
        ListView found = searchList(invite);
        assertTrue(waitFor(() -> rows(found).contains("张医生")));
        // While a search shows, the pages container is hidden.
        assertEquals(View.GONE, invite.findViewById(R.id.ll_layout).getVisibility());
        tap(ForumDetailTest.shownRow(found, "张医生").findViewById(R.id.item_cb));
        // Invitations are appended in order: 王医生 (1003) first, then 张医生 (1001), invited here; the
        // button turns to 已邀请 as well.
        assertTrue(waitFor(() -> rows(found).contains("已邀请") && List.of("1003", "1001").equals(invitedTo("forum_invites", "501"))));

        // The right title button opens the invited list.
        tap(invite.findViewById(R.id.tvTitleBtnRightButton));
        Activity invited = next(invite, InvitedListActivity.class);
        ListView list = invited.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> rows(list).contains("张医生")));
        // Each invited row reads as name, hospital with department, then a count.
        assertEquals(List.of("王医生", "上海瑞金医院 超声科", "1", "张医生", "北京协和医院 放射科", "1"), rows(list));
    }

    /**
     * The search covers mutual friends only, so someone who does not follow the searcher back is
     * not found.
     */
    @Test
    public void searchingSomeoneWhoIsNoFriendFindsNobody() throws Exception {
        signInMember("1002");
        Activity[] detail = new Activity[1];
        tap(header("501", detail).findViewById(R.id.rl_invite_more));
        Activity invite = next(detail[0], ForumDetailInviteActivity.class);
        // 王医生 does not follow 李主任 back
        ((EditText) invite.findViewById(R.id.et_search)).setText("王");
        // All requests must be answered first, so the empty result is final rather than still
        // loading.
        assertTrue(answered());
        assertTrue(rows(searchList(invite)).isEmpty());
        // The results list stays visible even when empty.
        assertEquals(View.VISIBLE, searchList(invite).getVisibility());
        // cancel clears the search and shows the pages again
        tap(invite.findViewById(R.id.tvTitleBtnLeftButton));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_layout).getVisibility());
        // Cancel clears the search only; the invite activity is not closed.
        assertFalse(invite.isFinishing());
    }

    /**
     * 张医生 (1001) invites consultants to E-alliance post 701 through the urgent, normal and
     * name-search routes, then sees all of them on the invited page.
     */
    @Test
    public void ealliancePostInvitesByDepartmentUrgentAndSearchAndListsThem() throws Exception {
        signInMember("1001");
        Activity[] detail = new Activity[1];
        View header = header("701", detail);
        // the consultants invited and the doctors the case was referred to show as pictures
        assertTrue(waitFor(() -> ((ViewGroup) header.findViewById(R.id.ll_invite_e)).getChildCount() == 1
                && ((ViewGroup) header.findViewById(R.id.ll_invite_yaoqing)).getChildCount() == 1));
        // The E-alliance reward area of the header is shown for this post.
        assertEquals(View.VISIBLE, header.findViewById(R.id.ll_invite_reward_e).getVisibility());
        tap(header.findViewById(R.id.rl_invite_more_e));
        // rl_invite_more_e opens the E-alliance invite activity, not the ordinary one.
        Activity invite = next(detail[0], ELianTiForumDetailInviteActivity.class);

        // 急会诊 opens first: the on-duty doctor of each department by section
        ListView urgent = page(invite, JiHuiZhenFragment.class).findViewById(R.id.lv_content_list);
        // The urgent list has section rows such as 内科 and 外科, then one row per department naming
        // its on-duty doctor as department and name.
        assertTrue(waitFor(() -> rows(urgent).contains("超声科 王强")));
        assertTrue(rows(urgent).containsAll(List.of("内科", "心内科 刘敏", "外科", "普外科 周立", "其他", "放射科 李华")));
        ListView mdt = page(invite, MDTFragment.class).findViewById(R.id.list_follows_activity);
        // The MDT page loads on its own, so it is waited for separately.
        assertTrue(waitFor(() -> rows(mdt).contains("周立")));

        // 普通会诊 loads when its tab is chosen: the members by department
        tap(invite.findViewById(R.id.tab1_btn_view));
        ExpandableListView departments = page(invite, ENormalHuiZhenFragment.class).findViewById(R.id.department_expandable_listview);
        // Four department groups are expected once the members have loaded.
        assertTrue(waitFor(() -> departments.getExpandableListAdapter().getGroupCount() == 4));
        ExpandableListAdapter byDepartment = departments.getExpandableListAdapter();
        // A group header shows the department name followed by its parent section.
        assertEquals(List.of("心内科", "内科"), visibleTexts(byDepartment.getGroupView(0, false, null, departments)));
        // Tapping the first group expands it, so flat position 1 is that group's first member, 刘敏.
        tapRow(departments, 0);
        // laidOutRow returns the member row as laid out in the list, so the same view can be
        // watched for its button to change after the invite.
        View liu = laidOutRow(departments, 1);
        assertEquals(List.of("刘敏", "天津胸科医院 心内科 主任医师", "邀请"), visibleTexts(liu));
        tap(liu.findViewById(R.id.item_cb));
        // Inviting asks for confirmation first; the invitation is sent only on the positive
        // button.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitFor(() -> visibleTexts(liu).contains("已邀请")));

        // and by name
        ((EditText) invite.findViewById(R.id.et_search)).setText("周");
        ListView found = searchList(invite);
        assertTrue(waitFor(() -> rows(found).contains("周立")));
        // The row found by name is kept, so its own button text can be watched after the invite.
        View zhou = ForumDetailTest.shownRow(found, "周立");
        tap(zhou.findViewById(R.id.item_cb));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(waitFor(() -> visibleTexts(zhou).contains("已邀请")));
        // The stored invitations keep their order: the one already there (1003), then 刘敏 (1006)
        // and 周立 (1007) in the order invited here.
        assertEquals(List.of("1003", "1006", "1007"), invitedTo("ealliance_invites", "701"));

        tap(invite.findViewById(R.id.tvTitleBtnRightButton));
        // The right title button opens the list of everyone invited, across all three routes.
        Activity all = next(invite, EAllYaoQingListActivity.class);
        ListView list = all.findViewById(R.id.list_follows_activity);
        assertTrue(waitFor(() -> rows(list).contains("周立")));
        // The urgent and normal invitees appear in the same list as 周立.
        assertTrue(rows(list).containsAll(List.of("王强", "刘敏")));
    }

    /** The page of people invited to an E-alliance post lists them. */
    @Test
    public void theInvitedPageListsTheInvitedPeople() throws Exception {
        signInMember("1001");
        // A bare FragmentActivity hosts the fragment, so the page is tested without the activity
        // that normally holds it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment and creates its view at once, so the list can be looked
        // up on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AllEYaoQingFragment.newInstance("701")).commitNow();
        ListView list = host.findViewById(R.id.list_follows_activity);
        assertTrue(waitFor(() -> rows(list).contains("王强")));
    }

    /**
     * 李主任 (1002) does not author post 701; tapping the E-alliance invite starts nothing and shows
     * a toast instead.
     */
    @Test
    public void onlyTheEalliancePostsAuthorMayInviteConsultants() throws Exception {
        signInMember("1002");
        Activity[] detail = new Activity[1];
        tap(header("701", detail).findViewById(R.id.rl_invite_more_e));
        assertNull(shadowOf(detail[0]).getNextStartedActivity());
        assertEquals("非医联体成员不能查看", lastToast());
    }
}
