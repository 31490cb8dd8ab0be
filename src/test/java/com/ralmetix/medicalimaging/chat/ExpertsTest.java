/*
 * Tests for the expert directory and the medical-alliance screens, both reached by tapping a
 * header row of the friends list through fromFriends. Experts and alliance members come from
 * fields seeded on stored users with ContactsTest.seed ("is_expert", "eid"), and the alliance test
 * also puts an eid into the signed-in user's local info. Each screen has a by-name list and a
 * by-department tab (rb_chatfriend) that holds an expandable list, its own search box and a hit
 * list. Search boxes filter as their text changes.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.AllEActivity;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.medstore.activity.LetterFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The expert directory (by name, by department) and the members of my medical alliance, from the friends list. */
public class ExpertsTest extends BackendTestBase {

    /** Taps a row of the friends list's header and opens the screen it starts. */
    private static Activity fromFriends(int row, Class<? extends Activity> screen) {
        LetterFriendsActivity friends = Robolectric.buildActivity(LetterFriendsActivity.class).setup().get();
        tap(friends.findViewById(row));
        // The started class is checked before the screen is built, so tapping the wrong row fails
        // as a class mismatch.
        Intent next = shadowOf(friends).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void theExpertDirectoryListsExpertsByNameAndByDepartment() throws Exception {
        signIn("1004", "陈同学");
        // Once marked an expert, user 1003 appears in the directory as 王强 and is the uid returned
        // at 339.
        ContactsTest.seed("1003", "is_expert", "1");
        Activity experts = fromFriends(R.id.ll_attention_expert, AllExpertActivity.class);
        ListView byName = (ListView) experts.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> visibleTexts(byName).contains("李华")));
        byName.setSelection(byName.getCount() - 1); // the screen shows two rows: scroll to the last
        assertTrue(waitFor(() -> visibleTexts(byName).contains("王强")));

        // The box is looked up two parents above the by-name list, in that tab's own page, because
        // the department tab has an et_search of its own.
        EditText box = (EditText) ((View) byName.getParent().getParent()).findViewById(R.id.et_search);
        // Setting the text is enough to filter: this screen needs no editor action.
        box.setText("赵");
        assertTrue(waitFor(() -> visibleTexts(experts).contains("没有找到相关用户")));
        box.setText("王");
        assertTrue(waitFor(() -> visibleTexts(byName).contains("王强") && !visibleTexts(byName).contains("李华")));
        // After the filter the only hit sits in row 0.
        tapRow(byName, 0);
        // Opening an expert starts a screen with that expert's id in the "uid" extra.
        assertEquals("1003", shadowOf(experts).getNextStartedActivity().getStringExtra("uid"));

        tap(experts.findViewById(R.id.rb_chatfriend));
        ExpandableListView byDepartment = (ExpandableListView) experts.findViewById(R.id.department_expandable_listview);
        assertTrue(waitFor(() -> visibleTexts(byDepartment).contains("超声科")));
        // Positions in the expandable list count groups and children together, so position 1 is
        // the second visible item. The checks below show that tapping it lists only that
        // department's experts.
        tapRow(byDepartment, 1);
        assertTrue(waitFor(() -> visibleTexts(byDepartment).contains("王强")));
        assertFalse(visibleTexts(byDepartment).contains("李华"));
    }

    @Test
    public void aSearchHitOnTheDepartmentTabOpensTheExpertsCentre() throws Exception {
        signIn("1004", "陈同学");
        ContactsTest.seed("1003", "is_expert", "1");
        Activity experts = fromFriends(R.id.ll_attention_expert, AllExpertActivity.class);
        tap(experts.findViewById(R.id.rb_chatfriend));
        ExpandableListView byDepartment = (ExpandableListView) experts.findViewById(R.id.department_expandable_listview);
        assertTrue(waitFor(() -> visibleTexts(byDepartment).contains("超声科")));
        // The department tab's search box and hit list sit in the page that holds the expandable
        // list, apart from the by-name page.
        View page = (View) byDepartment.getParent();
        EditText box = (EditText) page.findViewById(R.id.et_search);
        ListView hits = (ListView) page.findViewById(R.id.department_listview);
        // typed again until the experts to search among have come in
        assertTrue(waitFor(() -> {
            box.setText("王");
            // The text is set again on each poll, so the filter runs again over the experts loaded
            // so far.
            return visibleTexts(hits).contains("王强");
        }));
        // Tapping the first hit on this tab opens the same screen as a by-name hit, with the
        // expert's uid as the extra.
        tapRow(hits, 0);
        assertEquals("1003", shadowOf(experts).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void myAllianceListsItsMembers() throws Exception {
        signIn("1001", "张医生");
        // The eid goes both into the signed-in user's local info and onto stored users 1001 to
        // 1003. Those three users form the alliance the screen lists.
        UserData.mInfoUtil.putString("eid", "7");
        ContactsTest.seed("1001", "eid", "7");
        ContactsTest.seed("1002", "eid", "7");
        ContactsTest.seed("1003", "eid", "7");
        Activity alliance = fromFriends(R.id.ll_yilianti, AllEActivity.class);
        ListView byName = (ListView) alliance.findViewById(R.id.list_follows_activity);
        assertTrue(waitFor(() -> visibleTexts(byName).contains("李华") && visibleTexts(byName).contains("王强")));
        // A user with no seeded eid is not a member, so that user's name must stay out of the
        // list.
        assertFalse(visibleTexts(byName).contains("陈晨"));
        tap(alliance.findViewById(R.id.rb_chatfriend));
        ExpandableListView byDepartment = (ExpandableListView) alliance.findViewById(R.id.department_expandable_listview);
        assertTrue(waitFor(() -> visibleTexts(byDepartment).contains("放射科")));

        // Someone outside any alliance who reaches the screen is told so.
        signIn("1004", "陈同学");
        // Only the toast is checked for this user, so the built activity is not kept.
        Robolectric.buildActivity(AllEActivity.class).setup();
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && visibleTexts(ShadowToast.getLatestToast().getView()).contains("您还没有加入医联体")));
    }
}
