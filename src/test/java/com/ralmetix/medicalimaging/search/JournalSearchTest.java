/*
 * Checks the journal section of the keyword search and the page of more journals. The test appends
 * a second journal to the backend's search_knowledge list, searches a word both journals contain,
 * and reads the first search page, which holds all modules. It then follows the section's "more"
 * row to the full journal list, opens the added journal and checks its detail title. The finally
 * block drops the appended entry so later tests see the store as before.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeSearchFragment;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanDetailActivity;
import com.ralmetix.medicalimaging.newversion.activity.ISearchResultMorePeriodicalInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The medical search's journals: their section among the results, and the page of more journals. */
public class JournalSearchTest extends BackendTestBase {

    @Test
    public void journalsMatchingTheKeywordShowInTheirSectionAndOnTheMoreJournalsPage() throws Exception {
        signIn("1001", "张医生");
        // The store is read live, so an entry added to this array is what the backend searches
        // during the test.
        JsonArray knowledge = backend.store().getAsJsonArray("search_knowledge");
        knowledge.add(JsonParser.parseString("{\"pipe_id\": \"6002\", \"views\": 3, \"departments\": [\"d1\"], \"letter\": \"F\","
                + " \"module\": \"6\", \"class_type\": \"37\", \"name\": \"放射学实践\", \"name_en\": \"Radiologic Practice\","
                + " \"info\": \"月刊\", \"IF\": \"1.2\", \"percentage\": \"30%\", \"first_instance\": \"1个月\"}"));
        try {
            ISearchHomeSearchActivity a = Robolectric.buildActivity(ISearchHomeSearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ISearchHomeSearchActivity.class)).setup().get();
            EditText box = a.findViewById(R.id.ev_search_bar_up);
            box.setText("放射");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            View[] page = new View[1];
            assertTrue(waitFor(() -> {
                // Each poll idles the main looper for 100 ms so posted work runs, and the page is
                // looked up again each time because it may not exist on the first polls.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                page[0] = page(a, ISearchhomeSearchFragment.class); // the first such page is the one of all modules
                return page[0] != null && String.join("|", rows((ListView) page[0].findViewById(R.id.lv_content_list))).contains("更多期刊");
            }));
            String shown = String.join("|", rows((ListView) page[0].findViewById(R.id.lv_content_list)));
            // The regex requires the section heading, the existing journal, then the added one
            // followed by its IF, percentage and first_instance values in the order they appear in
            // the entry.
            assertTrue(shown, shown.matches(".*期刊.*中华放射学杂志.*放射学实践.*1\\.2.*30%.*1个月.*"));

            // The journal section is expected in row 0 of the list, and the search for "更多期刊"
            // stays within that drawn row.
            View more = findShown(laidOutRow((ListView) page[0].findViewById(R.id.lv_content_list), 0), "更多期刊");
            // The click sits on the ll_more container, so the climb goes from the matched text up
            // to it.
            while (more.getId() != R.id.ll_more) {
                more = (View) more.getParent();
            }
            tap(more);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(ISearchResultMorePeriodicalInfoActivity.class.getName(), next.getComponent().getClassName());
            ISearchResultMorePeriodicalInfoActivity journals = Robolectric.buildActivity(ISearchResultMorePeriodicalInfoActivity.class, next).setup().get();
            assertTrue(waitFor(() -> visibleTexts(journals).contains("放射学实践")));
            assertTrue(visibleTexts(journals).contains("中华放射学杂志"));

            // The search starts at the window's decor view, so it is not tied to a particular
            // list.
            View row = findShown(journals.getWindow().getDecorView(), "放射学实践");
            while (row.getId() != R.id.ll_root) {
                row = (View) row.getParent();
            }
            tap(row);
            ISearchQiKanDetailActivity detail = Robolectric.buildActivity(ISearchQiKanDetailActivity.class,
                    shadowOf(journals).getNextStartedActivity()).setup().get();
            // The detail page gets its title from the intent the journals page started, and that
            // title must match the tapped row.
            assertEquals("放射学实践", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        } finally {
            // Removing the last element assumes nothing else was appended to the array during the
            // test.
            knowledge.remove(knowledge.size() - 1);
        }
    }
}
