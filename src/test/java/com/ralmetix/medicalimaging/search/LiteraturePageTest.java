/*
 * Checks the literature page of the main tab. After reaching the page, it verifies that an empty
 * search only shows a toast, that a typed word loads a search URL for Chinese literature into the
 * page's WebView, and that checking English reloads the same word for English literature. The
 * asserted URLs carry the typed word percent-encoded as a path segment.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The literature page of the main tab (its first page): a keyword searched in Chinese or English literature. */
public class LiteraturePageTest extends BackendTestBase {

    @Test
    public void aKeywordIsSearchedInTheCheckedLanguage() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rb_main));
        // The tab's pager appears only after the tab is tapped, so the test waits for it to exist
        // before using it.
        assertTrue(waitFor(() -> main.findViewById(R.id.vp_normal) != null));
        ((ViewPager) main.findViewById(R.id.vp_normal)).setCurrentItem(0, false);
        assertTrue(waitFor(() -> main.findViewById(R.id.rb_chinese) != null));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_chinese)).isChecked());
        assertEquals("英文", ((RadioButton) main.findViewById(R.id.rb_english)).getText().toString());

        // Searching with nothing typed only tells the user so.
        tap(main.findViewById(R.id.btnSearch));
        // ShadowToast records the latest toast; the test reads its text view to check the message.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("搜索内容不能为空", ((TextView) toast.getView()).getText().toString());

        WebView page = main.findViewById(R.id.news_content);
        // The et_search field in the WebView's parent stays hidden on this page; the search box in
        // use is etSearch.
        assertFalse(((View) page.getParent()).findViewById(R.id.et_search).isShown());
        ((EditText) main.findViewById(R.id.etSearch)).setText("肺结节");
        tap(main.findViewById(R.id.btnSearch));
        // The word is percent-encoded as its UTF-8 bytes, three bytes for each of the three
        // characters.
        assertEquals("http://www.app.example/document/search_document_cn/%E8%82%BA%E7%BB%93%E8%8A%82", shadowOf(page).getLastLoadedUrl());
        ((EditText) main.findViewById(R.id.etSearch)).setText("lung nodule");
        // Checking English reloads the search for the text now in the box without another tap on
        // the button, and the space is encoded as %20.
        tap(main.findViewById(R.id.rb_english));
        assertEquals("http://www.app.example/document/search_document_en/lung%20nodule", shadowOf(page).getLastLoadedUrl());
    }
}
