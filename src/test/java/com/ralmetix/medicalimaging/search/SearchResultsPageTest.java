/*
 * Checks the search results page, which lists matching users and posts. The first test adds a user
 * and a post to the backend store, checks the empty-word toast, searches a word, checks the order
 * of headings, users, the more-users row and posts, and opens a user and two posts from their
 * rows. The second test opens the page with one query, searches another word, pulls the list down
 * and checks that the reload used the last word typed. The finally block removes the added user
 * and post so the shared store is left as before.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.C0_ResultActivity;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The search results page: the users and the posts that hold the words typed. */
public class SearchResultsPageTest extends BackendTestBase {

    @Test
    public void typedWordsListTheUsersAndPostsHoldingThemAndEachOpens() throws Exception {
        signIn("1006", "刘主任");
        // Both tests set the verify status to "3" after signing in and before opening the page.
        UserData.setVerifyStatus("3");
        JsonArray posts = backend.store().getAsJsonArray("posts");
        backend.store().getAsJsonObject("users").add("1099", JsonParser.parseString("{\"uid\": \"1099\", \"username\": \"影像科新人\"}"));
        posts.add(JsonParser.parseString("{\"id\": \"591\", \"subject\": \"心脏影像随访一例\", \"message\": \"冠脉CTA复查\","
                + " \"author_id\": \"1006\", \"addtime\": \"2026-12-16 08:00:00\", \"post_type\": 0}"));
        try {
            C0_ResultActivity a = Robolectric.buildActivity(C0_ResultActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), C0_ResultActivity.class).putExtra("search_query", "")).setup().get();
            EditText box = a.findViewById(R.id.et_search);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals("搜索词为空", lastToast());

            box.setText("影像");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The results are in the ListView that the pull-to-refresh view wraps, so asserts and
            // taps go through getRefreshableView.
            ListView list = ((com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView) a.findViewById(R.id.list_dynamic)).getRefreshableView();
            assertTrue(waitFor(() -> visibleTexts(list).contains("心脏影像随访一例")));
            String shown = String.join("|", rows(list));
            // Expected order: the users heading, the matching users with the added 影像科新人 last, the
            // more-users row, then posts with the added post before the existing 影像 post.
            assertTrue(shown, shown.matches("相关用户\\|张医生\\|.*李主任\\|.*影像小助手\\|影像科新人\\|查看更多用户\\|.*心脏影像随访一例.*影像资料免费领取.*"));
            assertFalse(shown, shown.contains("王医生") || shown.contains("急性阑尾炎的CT表现总结"));

            // Row 0 is the heading and row 1 is 张医生, so row 2 is 李主任, whose uid is 1002.
            tapRow(list, 2);
            Intent user = shadowOf(a).getNextStartedActivity();
            assertEquals(OtherUsersInfoAct.class.getName(), user.getComponent().getClassName());
            assertEquals("1002", user.getStringExtra("uid"));
            // past the four users and 查看更多用户, each post opens itself
            tapRow(list, 6);
            assertEquals("591", ((ThreadListResponse) shadowOf(a).getNextStartedActivity().getSerializableExtra("forum_item")).getId());
            tapRow(list, 7);
            assertEquals("505", ((ThreadListResponse) shadowOf(a).getNextStartedActivity().getSerializableExtra("forum_item")).getId());
        } finally {
            posts.remove(posts.size() - 1);
            backend.store().getAsJsonObject("users").remove("1099");
        }
    }

    @Test
    public void pullingToRefreshReloadsTheWordsTypedLast() throws Exception {
        signIn("1006", "刘主任");
        UserData.setVerifyStatus("3");
        C0_ResultActivity a = Robolectric.buildActivity(C0_ResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), C0_ResultActivity.class).putExtra("search_query", "阑尾")).setup().get();
        EditText box = a.findViewById(R.id.et_search);
        box.setText("影像");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View pull = a.findViewById(R.id.list_dynamic);
        ListView list = ((com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView) pull).getRefreshableView();
        assertTrue(waitFor(() -> rows(list).contains("影像资料免费领取")));

        // The refresh is detected when the list gets a different adapter object, so the current
        // one is kept for an identity check.
        Object shown = list.getAdapter();
        float x = pull.getWidth() / 2f;
        // The gesture goes down at y 10, moves to 60 and then 400, and lifts at 400, a 390-pixel
        // drag down the middle of the view, long enough to trigger the refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (float y : new float[]{60, 400}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 400, 0));
        assertTrue(waitFor(() -> list.getAdapter() != shown));
        assertEquals("影像", box.getText().toString());
        String rows = String.join("|", rows(list));
        assertTrue(rows, rows.contains("影像资料免费领取"));
        // The appendicitis post matches only 阑尾, so its absence shows the reload searched 影像, the
        // word typed last.
        assertFalse(rows, rows.contains("急性阑尾炎的CT表现总结"));
    }
}
