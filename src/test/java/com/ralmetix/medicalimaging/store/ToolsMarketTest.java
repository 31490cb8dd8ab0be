/*
 * Checks the tools market's tab switching and the atlas store's category list. The book tab shows
 * the backend's books and opens a book's page in a web view; switching away hides them. Tapping a
 * category row starts the list screen for that category.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.ToolsMarketActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreAllCategoryActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreCatetoryToListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The tools market's tabs and books, and the atlas store's categories. */
public class ToolsMarketTest extends BackendTestBase {

    @Test
    public void theTabsSwitchToTheStoresBooks() throws Exception {
        signIn("1001", "张医生");
        ToolsMarketActivity a = Robolectric.buildActivity(ToolsMarketActivity.class).setup().get();
        // The books tab loads from the backend, so titles and the 98.00 price are awaited.
        tap(a.findViewById(R.id.rb_books));
        assertTrue(waitFor(() -> visibleTexts(a).contains("胸部影像诊断学") && visibleTexts(a).contains("腹部CT诊断图谱")));
        assertTrue(visibleTexts(a).contains("98.00"));
        // Finds the first ListView inside the fragment tagged "books" to tap its first row.
        ListView books = firstOf(a.getSupportFragmentManager().findFragmentByTag("books").getView(), ListView.class);
        tapRow(books, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The web view's url ends with the path of book b1.
        assertTrue(detail.getStringExtra("url").endsWith("/book/show/b1"));
        tap(a.findViewById(R.id.rb_atlas));
        assertTrue(answered());
        // After switching to the atlas tab, the book titles are no longer visible.
        assertFalse(visibleTexts(a).contains("胸部影像诊断学"));
    }

    @Test
    public void atlasCategoriesOpenTheirAtlases() throws Exception {
        // This screen is opened without signing in.
        Activity a = Robolectric.buildActivity(MedStoreAllCategoryActivity.class,
                MedStoreAllCategoryActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("断层解剖") && visibleTexts(a).contains("超声")));
        ListView list = a.findViewById(R.id.listView);
        tapRow(list, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MedStoreCatetoryToListActivity.class.getName(), next.getComponent().getClassName());
        // The extra's key is not fixed here, so the extras' string form must contain the tapped
        // category's name. It is also printed if the check fails.
        assertTrue(next.getExtras().toString(), next.getExtras().toString().contains("超声"));
    }
}
