/*
 * Exercises the tag picker used for posts. rows reads tag names from the picker list's adapter,
 * search types text and fires the keyboard's search action, and result reads the tag list the
 * picker returns in its result intent. The tests pick a tag that a search found, turn a search
 * with no match into a tag of one's own, and retag a case from its thread, then check the stored
 * post.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AddLabelActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.bean.forum.SearchTag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Picking tags for a post: hot tags, a search, a tag of one's own when the search finds none, a case's new tags. */
public class AddLabelTest extends BackendTestBase {

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // The adapter is null until the first load. The loop condition then ends at once with an
        // empty list, so waitFor can poll this helper without a separate null check.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Only SearchTag items are read, so header and other non-tag items are left out of the
            // names.
            if (list.getAdapter().getItem(i) instanceof SearchTag) {
                out.add(((SearchTag) list.getAdapter().getItem(i)).getTagName());
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<SearchTag> result(AddLabelActivity a) {
        // The cast is unchecked because the extra is read back as a plain Serializable.
        return (List<SearchTag>) shadowOf(a).getResultIntent().getSerializableExtra("tags");
    }

    private static void search(AddLabelActivity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(text);
        // Firing the search IME action runs the same handler as the keyboard's search key.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchAndPickATag() throws Exception {
        signIn("1001", "张医生");
        AddLabelActivity a = Robolectric.buildActivity(AddLabelActivity.class).setup().get();
        ListView list = a.findViewById(android.R.id.list);
        // Six hot tags load before any search is made; the first one is checked to pin their
        // order.
        assertTrue(waitFor(() -> rows(list).size() == 6));
        assertEquals("肺结节", rows(list).get(0));
        search(a, "甲状腺");
        assertTrue(waitFor(() -> rows(list).size() == 1));
        assertEquals("甲状腺结节", rows(list).get(0));
        // tapRow positions count header views, so the first tag row is at the header count.
        int row = list.getHeaderViewsCount();
        tapRow(list, row);
        tap(a.findViewById(R.id.tv_right));
        assertTrue(a.isFinishing());
        assertEquals(1, result(a).size());
        // The returned tag carries the backend's id for it, 303.
        assertEquals("303", result(a).get(0).getId());
    }

    @Test
    public void unknownTagBecomesOwnTag() throws Exception {
        signIn("1001", "张医生");
        AddLabelActivity a = Robolectric.buildActivity(AddLabelActivity.class).setup().get();
        ListView list = a.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> rows(list).size() == 6));
        search(a, "骨肉瘤");
        assertTrue(waitFor(() -> visibleTexts(a).contains("暂无与搜索内容相关标签")));
        // Nothing is ticked before confirming: the single tag returned is built from the search
        // text.
        tap(a.findViewById(R.id.tv_right));
        assertEquals(1, result(a).size());
        assertEquals("-1", result(a).get(0).getId());
        assertEquals("骨肉瘤", result(a).get(0).getTagName());
    }

    @Test
    public void theAuthorRetagsACase() throws Exception {
        signIn("1001", "张医生");
        ForumDetailActivity d = ForumDetailTest.open("506");
        assertTrue(answered());
        tap(d.findViewById(R.id.left_btn_layout));
        // The thread's left button opens a popup menu, and its 修改标签 entry starts the picker for a
        // result.
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "修改标签");
        Intent picker = shadowOf(d).getNextStartedActivityForResult().intent;
        AddLabelActivity a = Robolectric.buildActivity(AddLabelActivity.class, picker).setup().get();
        ListView list = a.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> rows(list).size() == 6));
        // The header count plus 2 is the third hot tag.
        tapRow(list, list.getHeaderViewsCount() + 2); // 甲状腺结节
        tap(a.findViewById(R.id.tv_right));
        // The thread only sends the new tags to the backend once the picker's result is handed
        // back to it.
        shadowOf(d).receiveResult(picker, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(answered());
        // they are the post's tags; its departments stay as they were
        assertEquals("[\"303\"]", ForumStore.post(backend, "506").get("tag_ids").toString());
        assertFalse(ForumStore.post(backend, "506").has("type_weight"));
    }
}
