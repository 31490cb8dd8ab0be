/*
 * Drives the home search screen, a standalone web page screen and a point's detail popup under
 * Robolectric against the test backend. It checks the web section's rows, the pages its links
 * open, and how download links become a PDF screen or a failure toast. The first test appends one
 * page to the backend store's search_web_pages array and removes it in its finally block, so later
 * tests see the store unchanged. Each test that follows a link reads the result through loaded,
 * which finds the WebView of the screen the activity started and returns the URL that WebView last
 * loaded.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_PopupViewDetailActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchOnlyWebViewFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeSearchFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.time.Duration;

/** The web section of a search in all modules: the pages holding the word, and the engine's page, loaded from here. */
public class WebResultsTest extends BackendTestBase {

    /** The address that the WebView of the screen that {@code a} started last loads. */
    private static String loaded(Activity a) throws Exception {
        ActivityWithTitle page = next(a, ActivityWithTitle.class);
        WebView web = firstOf(page.getWindow().getDecorView(), WebView.class);
        // The wait means the returned URL is never null; if no load is ever recorded, the
        // assertion fails instead.
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void theWebSectionListsThePagesHoldingTheWordAndOpensThemAndTheEnginesPage() throws Exception {
        JsonArray pages = backend.store().getAsJsonArray("search_web_pages");
        // Appended as the last element so the finally block can remove it by index; the url is
        // relative, and the test later expects it joined to backend.baseUrl() without its leading
        // slash.
        pages.add(JsonParser.parseString("{\"title\": \"支原体肺炎的影像表现\", \"desc\": \"儿童支原体肺炎的胸片与CT\","
                + " \"url\": \"/files/web/mycoplasma.html\"}"));
        try {
            ISearchHomeSearchActivity a = Robolectric.buildActivity(ISearchHomeSearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ISearchHomeSearchActivity.class)).setup().get();
            EditText box = a.findViewById(R.id.ev_search_bar_up);
            box.setText("肺炎");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // the section's pages come by a request of their own, into the row that was laid out when it was sent
            View[] row = new View[1];
            // Each poll advances the main looper by 100 ms so posted work can run, then looks up
            // the search fragment's list and the row showing the added title; the row goes into
            // the one-element array because a lambda can only capture effectively final locals.
            assertTrue(waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View all = page(a, ISearchhomeSearchFragment.class);
                ListView list = all == null ? null : all.findViewById(R.id.lv_content_list);
                row[0] = list == null ? null : rowShowing(list, "支原体肺炎的影像表现");
                return row[0] != null && findShown(row[0], "支原体肺炎的影像表现") != null;
            }));
            View web = row[0];
            // Besides the added page, the same row must show a second stored page for the word and
            // must not show a third, so the section lists a filtered set rather than every stored
            // page.
            assertNotNull(findShown(web, "社区获得性肺炎的抗生素选择"));
            assertNull(findShown(web, "肺结节的随访指南解读"));

            tapText(web, "查看更多");
            // The engine page's URL must sit under files/web/ and end in the UTF-8 URL-encoded
            // search word plus .html.
            String engine = loaded(a);
            assertTrue(engine, engine.startsWith(backend.baseUrl() + "files/web/")
                    && engine.endsWith("/" + URLEncoder.encode("肺炎", "UTF-8") + ".html"));

            tapText(web, "支原体肺炎的影像表现");
            assertEquals(backend.baseUrl() + "files/web/mycoplasma.html", loaded(a));
        } finally {
            // Removes the appended page even when an assertion fails, which relies on nothing else
            // having appended to the array meanwhile.
            pages.remove(pages.size() - 1);
        }
    }

    @Test
    public void aDownloadLinkWithoutAnExtensionIsFetchedAndOpened() throws Exception {
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), ISearchOnlyWebViewFragment.class, "百科")
                .putExtra(ISearchOnlyWebViewFragment.SEARCH_URL, backend.baseUrl() + "search?q=CT");
        ActivityWithTitle page = Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
        WebView web = firstOf(page.getWindow().getDecorView(), WebView.class);
        // the page's link to a file sent by its id
        shadowOf(web).getDownloadListener().onDownloadStart(backend.baseUrl() + "files/chat/f1", "", "", "application/pdf", 0);
        assertTrue(waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
        Intent pdf = shadowOf(page).getNextStartedActivity();
        assertEquals(ISearchCommonLoadPDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("f1", pdf.getStringExtra("name"));
        // a link to a file that is gone
        shadowOf(web).getDownloadListener().onDownloadStart(backend.baseUrl() + "files/chat/f9", "", "", "application/pdf", 0);
        assertTrue(waitFor(() -> "下载失败".equals(lastToast())));
        // and its progress closes
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aSecondDownloadOnThePageIsOpenedToo() throws Exception {
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), ISearchOnlyWebViewFragment.class, "百科")
                .putExtra(ISearchOnlyWebViewFragment.SEARCH_URL, backend.baseUrl() + "search?q=CT");
        ActivityWithTitle page = Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
        WebView web = firstOf(page.getWindow().getDecorView(), WebView.class);
        // Two downloads in a row from one page: each must open its own PDF screen with the
        // matching name and close its progress dialog, so the first download cannot block the
        // second.
        for (String id : new String[]{"f1", "f2"}) {
            shadowOf(web).getDownloadListener().onDownloadStart(backend.baseUrl() + "files/chat/" + id, "", "", "application/pdf", 0);
            // Peeking leaves the intent in place, so the getNextStartedActivity call below can
            // consume it and the next pass waits for a fresh one.
            assertTrue(id, waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
            assertEquals(id, shadowOf(page).getNextStartedActivity().getStringExtra("name"));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void aPointsWebSearchLoadsTheWebResultsForItsName() throws Exception {
        // The point extra is a JSON string carrying both a Chinese and an English name; the
        // English web search is expected to query the English one.
        Intent point = new Intent(RuntimeEnvironment.getApplication(), A0_PopupViewDetailActivity.class)
                .putExtra("point", "{\"point_id\": 1, \"ch_name\": \"主动脉\", \"en_name\": \"Aorta\"}").putExtra("atlas_id", "1");
        A0_PopupViewDetailActivity a = Robolectric.buildActivity(A0_PopupViewDetailActivity.class, point).setup().get();
        tapText(a.getWindow().getDecorView(), "英文网页搜索");
        assertEquals(backend.baseUrl() + "search?q=Aorta", loaded(a));
    }
}
