/*
 * Drives the signed-in user's own list screens under Robolectric and checks what each shows and
 * where a tap leads. Each test signs in as a seeded account, builds the screen (most with the uid
 * as an extra), waits for the asynchronous load to fill the adapter, and then asserts on adapter
 * items, visible texts, the next started activity or the backend store. The helpers row and posts
 * read the adapter rather than the drawn views, so they see every loaded item and skip cells of
 * other types. The swipe test adds a block list to the store and removes it in a finally block, so
 * later tests see the seeded data again.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonArray;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AttentionDetailListActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.usercenter.HatePeopleListActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserCommentsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserThreadsActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.model.UserPostModel;

import com.ralmetix.medicalimaging.activity.UserAllMessageSavedActivity;
import com.ralmetix.medicalimaging.widget.MyDialog;

import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

/** The user's own lists: all its posts, the posts it answered, whom it follows, whom it blocks. */
public class UserListsTest extends UserTestBase {

    /**
     * Builds an explicit intent for the given screen on the Robolectric application and puts the
     * user id under the "uid" key, which is the extra these list screens are started with.
     */
    private static Intent withUid(Class<?> screen, String uid) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("uid", uid);
    }

    /**
     * The verify status is set before setup so it is already in place when the screen is created
     * and first loads.
     */
    @Test
    public void myPostsListsEveryPostAndOpensOne() throws Exception {
        signIn("1002", "李主任");
        UserData.setVerifyStatus("3");
        UserThreadsActivity a = Robolectric.buildActivity(UserThreadsActivity.class,
                withUid(UserThreadsActivity.class, "1002")).setup().get();
        AdapterView<?> view = a.findViewById(R.id.image_gridview);
        // Waiting for at least two posts and then asserting exactly two means that extra posts
        // fail on the count with a clear message, not on a timeout.
        assertTrue(waitFor(() -> posts(view).size() >= 2));
        assertEquals(2, posts(view).size());
        // The first grid post must be 503, so the order in which the posts arrive is part of what
        // is checked.
        assertEquals("503", posts(view).get(0).getId());

        tapRow(view, 0);
        // getNextStartedActivity takes the intent Robolectric recorded for the tap; if the tap
        // started nothing it returns null and the next line throws.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void myCommentsListsThePostsIAnswered() throws Exception {
        signIn("1001", "张医生");
        UserCommentsActivity a = Robolectric.buildActivity(UserCommentsActivity.class,
                withUid(UserCommentsActivity.class, "1001")).setup().get();
        AdapterView<?> view = a.findViewById(R.id.image_gridview);
        // Here the wait is for any post, and the exact count of one is checked right after; the
        // single answered post of user 1001 is 501.
        assertTrue(waitFor(() -> posts(view).size() > 0));
        assertEquals(1, posts(view).size());
        assertEquals("501", posts(view).get(0).getId());
    }

    @Test
    public void followingListShowsWhomIFollow() throws Exception {
        signIn("1001", "张医生");
        // The "type" extra is 1 for this list of followed users; the fans test below expects 0 for
        // the list of fans.
        AttentionDetailListActivity a = Robolectric.buildActivity(AttentionDetailListActivity.class,
                withUid(AttentionDetailListActivity.class, "1001").putExtra("type", 1)).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("李主任")));
        // The visible texts are passed as the failure message, so a failing run prints what the
        // screen did show.
        assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains("王医生"));
        assertFalse(visibleTexts(a).contains("返回"));
    }

    @Test
    public void unblockingRemovesTheUserFromTheBlockedList() throws Exception {
        signIn("1001", "张医生");
        // Built without extras, so the screen works from the signed-in user alone.
        HatePeopleListActivity a = Robolectric.buildActivity(HatePeopleListActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("影像小助手")));

        // findShown searches the whole window, so it takes the first delete button it finds; the
        // test relies on user 1001 blocking only this one user, since one tap must leave the list
        // empty.
        tap(findShown(a.getWindow().getDecorView(), "删除"));

        assertTrue(waitFor(() -> visibleTexts(a).contains("没有屏蔽任何人")));
        // Checks the server side too: the "hates" object keeps one array of blocked uids per user,
        // and the one for 1001 must now be empty.
        JsonArray hidden = backend.store().getAsJsonObject("hates").getAsJsonArray("1001");
        assertEquals(0, hidden.size());
    }

    @Test
    public void swipingABlockedUserLeftBringsItsDeleteButtonOnScreen() throws Exception {
        signIn("1002", "李主任");
        // The block list for 1002 is put into the store before the screen is built, so its first
        // load finds user 1005; the finally block removes it again.
        backend.store().getAsJsonObject("hates").add("1002", com.google.gson.JsonParser.parseString("[\"1005\"]"));
        try {
            HatePeopleListActivity a = Robolectric.buildActivity(HatePeopleListActivity.class).setup().get();
            assertTrue(waitFor(() -> visibleTexts(a).contains("影像小助手")));
            android.widget.ListView list = a.findViewById(R.id.hate_people_list_container);
            View row = rowShowing(list, "影像小助手");
            View delete = findShown(row, "删除");
            android.graphics.Rect shown = new android.graphics.Rect();
            // getGlobalVisibleRect returns false when no part of the view is on screen, so the
            // delete button starts hidden.
            assertFalse(delete.getGlobalVisibleRect(shown));

            // row.getTop() is relative to the list, which matches the coordinate space of events
            // dispatched to the list; y is the row's vertical middle.
            float y = row.getTop() + row.getHeight() / 2f;
            // A leftward swipe over 70% of the width: with a width of 1000 the events land at x =
            // 900, 700, 200 and 200.
            float[] xs = {list.getWidth() * 0.9f, list.getWidth() * 0.7f, list.getWidth() * 0.2f, list.getWidth() * 0.2f};
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < xs.length; i++) {
                // Arguments are downTime 0, eventTime i * 20 (0, 20, 40, 60 ms), action, x, y and
                // metaState 0, so the four events form one gesture in order.
                list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], xs[i], y, 0));
            }
            // Runs the main looper's pending work, such as the row's scroll after the swipe,
            // before the position is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(delete.getGlobalVisibleRect(shown));
            // The visible width must equal the full width, so the button is fully on screen and
            // not clipped at the edge.
            assertEquals(delete.getWidth(), shown.width());
        } finally {
            backend.store().getAsJsonObject("hates").remove("1002");
        }
    }

    @Test
    public void pickASavedPostToSendInAChat() throws Exception {
        signIn("1004", "陈同学");
        UserAllMessageSavedActivity a = Robolectric.buildActivity(UserAllMessageSavedActivity.class,
                withUid(UserAllMessageSavedActivity.class, "1004")).setup().get();
        // firstOf finds the screen's first ListView in the window's view tree.
        android.widget.ListView list = firstOf(a.getWindow().getDecorView(), android.widget.ListView.class);
        // Waits until both saved posts, 501 and 503, are in the adapter, whatever their order.
        assertTrue(waitFor(() -> row(list, "501") >= 0 && row(list, "503") >= 0));

        // The position is looked up instead of assumed, so the test does not depend on the order
        // of the saved posts.
        int at = row(list, "501");
        tapRow(list, at);
        // The latest dialog must be a MyDialog; tapping its positive button confirms sending the
        // chosen post.
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);

        assertTrue(a.isFinishing());
        // The result intent carries the post id and custom_type "1" back to the screen that
        // started this one, which is then finishing.
        assertEquals("501", shadowOf(a).getResultIntent().getStringExtra("post_id"));
        assertEquals("1", shadowOf(a).getResultIntent().getStringExtra("custom_type"));
    }

    /** The list position of post {@code id}, or -1. */
    static int row(android.widget.ListView list, String id) {
        // The adapter is null-checked on each pass, so a list with no adapter yet gives -1 instead
        // of throwing; items that are not ThreadListResponse are skipped, and on duplicate ids the
        // first position wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ThreadListResponse && id.equals(((ThreadListResponse) item).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** The posts a grid shows (without its header and footer cells). */
    static java.util.List<UserPostModel> posts(AdapterView<?> grid) {
        java.util.List<UserPostModel> out = new java.util.ArrayList<>();
        // Same scan as row: header and footer cells are not UserPostModel, so only the posts are
        // collected, in adapter order.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i) instanceof UserPostModel) {
                out.add((UserPostModel) grid.getAdapter().getItem(i));
            }
        }
        return out;
    }

    /** The mine tab lists six fans; its "more" row opens the list of fans (the rows' list type). */
    @Test
    public void moreAfterTheFansOpensAllFans() throws Exception {
        com.google.gson.JsonObject users = backend.store().getAsJsonObject("users");
        com.google.gson.JsonObject follows = backend.store().getAsJsonObject("follows");
        // Adds seven fans, uids 2001 to 2007, each following user 1005, with an addtime that
        // differs by i, so the tab has more fans than it lists.
        for (int i = 0; i < 7; i++) {
            String uid = String.valueOf(2001 + i);
            com.google.gson.JsonObject fan = new com.google.gson.JsonObject();
            fan.addProperty("uid", uid);
            fan.addProperty("username", "粉丝" + i);
            users.add(uid, fan);
            follows.add(uid, com.google.gson.JsonParser.parseString("[{\"uid\":\"1005\",\"addtime\":\"2026-12-0" + (i + 1) + " 08:00:00\"}]"));
        }
        signIn("1005", "影像小助手");
        com.ralmetix.medicalimaging.MainActivity main = Robolectric.buildActivity(
                com.ralmetix.medicalimaging.MainActivity.class).setup().get();
        // findCentre comes from MineTabLoginTest; the wait covers the fragment being attached
        // after MainActivity's setup.
        assertTrue(waitFor(() -> MineTabLoginTest.findCentre(main) != null));
        View centre = MineTabLoginTest.findCentre(main).getView();
        android.widget.ListView fans = centre.findViewById(R.id.listview_new);
        // 8 rows on the tab: the title, six of the seven fans and the "more" row, so the tab lists
        // at most six.
        assertTrue(waitFor(() -> fans.getAdapter() != null && fans.getAdapter().getCount() == 8));

        tap(centre.findViewById(R.id.rb_new_center)); // 粉丝
        tapRow(fans, 7); // the title, six fans, "more"
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(AttentionDetailListActivity.class.getName(), more.getComponent().getClassName());
        // The default of -1 makes a missing "type" extra fail differently from a wrong one; 0 is
        // the fans list.
        assertEquals(0, more.getIntExtra("type", -1));
        AttentionDetailListActivity all = Robolectric.buildActivity(AttentionDetailListActivity.class, more).setup().get();
        android.widget.ListView list = all.findViewById(R.id.list_follows_activity);
        // The full list has no "more" row: the title plus all seven fans gives 8.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8)); // the title and seven fans
    }
}
