/*
 * Tests the detail screen of a feed event. open builds the screen from a feed_id extra, feed reads
 * the event bean from the first adapter item, and comments reads the backend's stored comment
 * array for the event. One test comments and checks both the screen and the store. The other sends
 * 301 characters and checks that nothing was stored.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.DynamicDetailActivity;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A moment (feed event) in detail: its post and comments, and commenting on it (at most 300 characters). */
public class DynamicDetailTest extends BackendTestBase {

    private static DynamicDetailActivity open(String feedId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class);
        intent.putExtra("feed_id", feedId);
        return Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
    }

    private static DynamicFeed feed(DynamicDetailActivity a) {
        ListView list = a.findViewById(android.R.id.list);
        // The event is the list's first adapter item, wrapped in a CommunityDynamicBean.
        return ((CommunityDynamicBean) list.getAdapter().getItem(0)).getDynamicFeed();
    }

    private static JsonArray comments(String feedId) {
        // The comments are read straight from the backend store, so the store's state is checked
        // independently of what the screen shows.
        return backend.store().getAsJsonObject("forum_event_comments").getAsJsonArray(feedId);
    }

    @Test
    public void commentOnAMoment() throws Exception {
        signIn("1002", "李主任");
        DynamicDetailActivity a = open("502");
        // The wait finds the event's text among the list rows before the comment count is read.
        assertTrue(waitFor(() -> CommunityFeedTest.shows(rows(a.findViewById(android.R.id.list)), "甲状腺右叶低回声结节")));
        assertEquals(1, feed(a).getEvent_comment_lst().size());
        ((EditText) a.findViewById(R.id.et_content)).setText("同意，建议细针穿刺。");
        tap(a.findViewById(R.id.btn_send));
        // the event's comments, as the answer gives them, replace the row's
        assertTrue(waitFor(() -> feed(a).getEvent_comment_lst().size() == 2));
        // The new comment comes after the one that was already there, so it is at index 1.
        assertEquals("同意，建议细针穿刺。", feed(a).getEvent_comment_lst().get(1).getContent());
        assertEquals(2, comments("502").size());
        assertEquals("1002", comments("502").get(1).getAsJsonObject().get("author_id").getAsString());
    }

    @Test
    public void tooLongCommentIsNotSent() throws Exception {
        signIn("1002", "李主任");
        DynamicDetailActivity a = open("502");
        assertTrue(waitFor(() -> CommunityFeedTest.shows(rows(a.findViewById(android.R.id.list)), "甲状腺右叶低回声结节")));
        // The count is taken before sending, so the check afterwards shows that nothing was added.
        int before = comments("502").size();
        StringBuilder text = new StringBuilder();
        // 301 characters is one past the 300 limit, the shortest text that must be refused.
        for (int i = 0; i < 301; i++) {
            text.append('字');
        }
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        tap(a.findViewById(R.id.btn_send));
        assertEquals("评论不能超过300个字哦～", lastToast());
        assertEquals(before, comments("502").size());
    }
}
