/*
 * Drives WholeSearchActivity under Robolectric against the test backend. Each test opens the
 * screen either with no query or with a query and a tab index passed as intent extras. It then
 * polls until the expected texts appear among the visible views or in the rows of one tab's list.
 * The helpers showsAll and rowsWhen share one loop: advance the main looper 100 ms, read the
 * texts, test containment. This makes assertions run only after the asynchronous loads have
 * landed. One test rewrites a stored post's time and puts it back in a finally block, leaving the
 * store as it was.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ralmetix.medicalimaging.fragment.search.WholeSearchResultCaseFragment;
import com.ralmetix.medicalimaging.fragment.search.WholeSearchResultUserFragment;
import com.ralmetix.medicalimaging.fragment.search.WholeSearchVideoFragment;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.WholeSearchActivity;
import com.ralmetix.medicalimaging.activity.live.LiveActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The global search (WholeSearchActivity): hot words, mixed results, the users, cases and videos tabs. */
public class GlobalSearchTest extends BackendTestBase {

    /**
     * Polls until every one of texts is a substring of the visible texts joined with "|". Each
     * poll first idles the main looper for 100 ms so posted and delayed work can run. With no
     * texts at all, the first poll passes.
     */
    private static boolean showsAll(WholeSearchActivity a, String... texts) throws InterruptedException {
        boolean ok = waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String shown = String.join("|", visibleTexts(a));
            for (String t : texts) {
                if (!shown.contains(t)) {
                    return false;
                }
            }
            return true;
        });
        // The texts are read again for the failure message, so a timeout reports what was on
        // screen at the end. Because the assertion fails on a timeout, the returned value is true
        // whenever the method returns.
        assertTrue(String.join("|", visibleTexts(a)), ok);
        return ok;
    }

    /**
     * setup() runs create through resume, so the returned screen is already laid out and has
     * started its loads. As the tests use it, tab 0 is the mixed results, 1 users, 2 group chats,
     * 3 cases and 4 videos.
     */
    private static WholeSearchActivity open(String query, int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WholeSearchActivity.class);
        if (query != null) {
            // The tab is only sent together with a query. With a null query the intent has no
            // extras and the screen opens on its hot words.
            intent.putExtra("search_key", query).putExtra("key_content", tab);
        }
        return Robolectric.buildActivity(WholeSearchActivity.class, intent).setup().get();
    }

    @Test
    public void typedQueryShowsHotWordsThenMixedUsersAndPosts() throws Exception {
        signIn("1003", "王医生");
        WholeSearchActivity search = open(null, 0);
        // Before anything is typed, the screen shows its hot words, including the hot-word tag
        // tapped in a later test.
        assertTrue(showsAll(search, "肺结节", "阑尾炎", "找张医生"));

        EditText box = search.findViewById(R.id.et_search);
        box.setText("胸部");
        // Sending IME_ACTION_SEARCH starts the search. Setting the text alone does not, as the
        // suggestion test shows, where setText only brings up suggestions.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(showsAll(search, "李主任", "胸部CT读片的五个步骤"));
        String shown = String.join("|", visibleTexts(search));
        // The mixed results are filtered by the keyword: a user and a post that don't hold it must
        // both be absent.
        assertFalse(shown, shown.contains("陈同学") || shown.contains("右肺上叶磨玻璃结节一例"));
    }

    @Test
    public void openingWithAQueryOnTheFirstTabShowsItsResults() throws Exception {
        signIn("1003", "王医生");
        WholeSearchActivity search = open("胸部", 0);
        assertTrue(showsAll(search, "李主任", "胸部CT读片的五个步骤"));
    }

    /** The rows of the result list of the page {@code page} of the pager. */
    private static String rows(WholeSearchActivity a, Class<?> type) {
        // Finds the pager page whose fragment has class type and joins its android.R.id.list rows
        // with "|". Until that page exists it returns an empty string, so polling callers simply
        // try again.
        View v = page(a, type);
        return v == null ? "" : String.join("|", rows((AdapterView<?>) v.findViewById(android.R.id.list)));
    }

    /**
     * Polls until the page's rows hold text, then reads them once more. It asserts nothing itself:
     * on a timeout the caller gets whatever rows are there, and its own assertion prints them.
     */
    private static String rowsWhen(WholeSearchActivity a, Class<?> page, String text) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows(a, page).contains(text);
        });
        return rows(a, page);
    }

    @Test
    public void usersTabGroupsMatchingUsersByDepartment() throws Exception {
        WholeSearchActivity search = open("北京", 1);
        String shown = rowsWhen(search, WholeSearchResultUserFragment.class, "陈同学");
        // The regex fixes the order: a department header, then its two users, then the next header
        // and its user. So the users must be grouped as well as present.
        assertTrue(shown, shown.matches(".*放射科.*张医生.*李主任.*医学生.*陈同学.*"));
        assertFalse(shown.contains("王医生"));
    }

    @Test
    public void casesTabListsThePostsThatHoldTheKeyword() throws Exception {
        signIn("1001", "张医生");
        // A post made yesterday at 08:00 shows that time.
        com.google.gson.JsonObject post = backend.store().getAsJsonArray("posts").get(1).getAsJsonObject();
        // The original time is kept and restored in finally, so later reads of the store see the
        // post unchanged.
        String stored = post.get("addtime").getAsString();
        // Today minus 24 * 3600 * 1000L ms is yesterday's date; the L keeps the product in long
        // arithmetic. The pattern writes 08:00:00 literally, and Locale.US keeps the digits ASCII.
        post.addProperty("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd 08:00:00", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000L)));
        try {
            WholeSearchActivity search = open("结节", 3);
            String shown = rowsWhen(search, WholeSearchResultCaseFragment.class, "右肺上叶磨玻璃结节一例");
            assertTrue(shown, shown.contains("甲状腺结节TI-RADS分级讨论") && shown.contains("昨天 08:00"));
            assertFalse(shown.contains("胸部CT读片的五个步骤"));
        } finally {
            post.addProperty("addtime", stored);
        }
    }

    @Test
    public void aNewQueryOnTheCasesTabListsItsFirstPage() throws Exception {
        signIn("1001", "张医生");
        WholeSearchActivity search = open("结节", 3);
        // The first keyword's cases are loaded first, so the check below shows they were replaced
        // rather than never loaded.
        rowsWhen(search, WholeSearchResultCaseFragment.class, "右肺上叶磨玻璃结节一例");
        EditText box = search.findViewById(R.id.et_search);
        box.setText("胸部");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(showsAll(search, "胸部CT读片的五个步骤"));
        // The tab strip is tapped by its label, as a user switches tabs, after the new query has
        // already shown on the current tab.
        tapText(search.findViewById(R.id.pager_tabs), "病例");
        String shown = rowsWhen(search, WholeSearchResultCaseFragment.class, "胸部CT读片的五个步骤");
        assertTrue(shown, shown.contains("胸部CT读片的五个步骤"));
        // The cases tab must show the new query's first page, not the rows it loaded for the
        // earlier keyword.
        assertFalse(shown, shown.contains("右肺上叶磨玻璃结节一例"));
    }

    @Test
    public void typingSuggestsNamesAndAHotWordSearchesItsOwnTab() throws Exception {
        WholeSearchActivity search = open(null, 0);
        assertTrue(showsAll(search, "找张医生"));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("肺");
        AdapterView<?> suggestions = search.findViewById(R.id.lv_suggestion);
        // The result of waitFor is not checked here; the assertions below report the suggestion
        // rows if they never arrived.
        waitFor(() -> String.join("|", rows(suggestions)).contains("肺结节"));
        String shown = String.join("|", rows(suggestions));
        assertTrue(shown, shown.contains("肺炎") && shown.contains("肺结节诊治中国专家共识"));
        assertFalse(shown.contains("阑尾"));

        box.setText("");
        tapText(search.findViewById(R.id.lfl_recommend), "找张医生");
        // relate_type 1: the users tab, searched for the hot word's search_word "张医生".
        String users = rowsWhen(search, WholeSearchResultUserFragment.class, "张医生");
        // Only the user matching the hot word's search word is listed, under a department header;
        // another doctor from the same department is absent.
        assertTrue(users, users.contains("放射科") && !users.contains("李主任"));
    }

    @Test
    public void groupsTabFindsGroupChatsOrRecommendsOnesTheUserIsNotIn() throws Exception {
        signIn("1001", "张医生");
        WholeSearchActivity search = open("读片", 2);
        // Tab 2 lists the matching group chats under a header that gives their count.
        assertTrue(showsAll(search, "共有1个相关群聊", "影像读片交流群"));

        // Nothing matches: the groups 1001 is not in are recommended instead.
        WholeSearchActivity none = open("骨科", 2);
        assertTrue(showsAll(none, "热门群聊推荐", "神经影像学习"));
        // The group that user 1001 already belongs to is not among the recommendations.
        assertFalse(String.join("|", visibleTexts(none)).contains("影像读片交流群"));
    }

    @Test
    public void videosTabListsMatchingVideosNewestFirstAndOpensOne() throws Exception {
        WholeSearchActivity search = open("胸部CT", 4);
        String shown = rowsWhen(search, WholeSearchVideoFragment.class, "胸部CT读片入门");
        // Newest first: the regex requires the follow-up video to come before the introductory
        // one.
        assertTrue(shown, shown.matches(".*肺结节的随访策略.*胸部CT读片入门.*"));
        assertFalse(shown, shown.contains("腰椎MRI常见信号"));

        // Taps row 0, which by the order checked above is the newest match.
        tapRow((AdapterView<?>) page(search, WholeSearchVideoFragment.class).findViewById(android.R.id.list), 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
        // The started LiveActivity receives the video's id in the vid extra.
        assertEquals("v702", next.getStringExtra("vid"));
    }
}
