/*
 * Drives the medical atlas store screens under Robolectric against the shared test backend from
 * BackendTestBase. Each test signs in, builds an activity through its full lifecycle, and uses
 * waitFor until the backend's data shows up as visible text. It then checks list counts, row
 * contents, or the intent that a tap starts. The update and module tests first seed local state:
 * directories under MedStoreUtil.DATA_PATH and versions in TuPuResourceUtil. After an install they
 * read HomePageCacheUtil's cache.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.activity.MedStoreActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The medical atlas store: recommended atlases, searching, and an atlas's page (not bought). */
public class MedStoreTest extends BackendTestBase {

    /**
     * Runs the store activity through create, start and resume with setup() and returns that
     * instance. The explicit intent carries no extras, so the store opens on its default tab.
     */
    private static MedStoreActivity openStore() {
        return Robolectric.buildActivity(MedStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedStoreActivity.class)).setup().get();
    }

    @Test
    public void recommendTabListsAtlasesThatOpenTheirPage() throws Exception {
        signIn("1003", "王医生");
        MedStoreActivity a = openStore();
        // The list fills only after the backend answers, so the count below is checked only once a
        // known title is shown.
        assertTrue(waitFor(() -> visibleTexts(a).contains("胸部CT断层解剖")));
        // Two of the three atlases are recommended.
        assertEquals(2, ((android.widget.ListView) a.findViewById(R.id.atlas_listview)).getAdapter().getCount());
        // The tap target is the image in the same row as the title, so the row is reached through
        // the title view's parent.
        View row = findShown(a.getWindow().getDecorView(), "胸部CT断层解剖");
        tap(((View) row.getParent()).findViewById(R.id.ms_recommend_img_item));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MedAtlasDetailActivity.class.getName(), next.getComponent().getClassName());
        // The test does not depend on the extra's key name: it takes the first key in the extras
        // and expects atlas id "1" under it.
        assertEquals("1", next.getSerializableExtra(next.getExtras().keySet().iterator().next()));
    }

    @Test
    public void searchShowsTrendingWordsThenMatchingAtlases() throws Exception {
        signIn("1003", "王医生");
        MedStoreActivity a = openStore();
        // Opening search shows trending words before anything is typed. The next two checks expect
        // two of them.
        tap(a.findViewById(R.id.ms_search));
        assertTrue(waitFor(() -> visibleTexts(a).contains("腹部超声")));
        assertTrue(visibleTexts(a).contains("胸部CT"));
        ((EditText) a.findViewById(R.id.searchEt)).setText("超声");
        RecyclerView results = a.findViewById(R.id.resultListView);
        assertTrue(waitFor(() -> results.getAdapter().getItemCount() == 1 && visibleTexts(a).contains("腹部超声标准切面")));
        assertTrue(visibleTexts(a).contains("肝胆胰脾肾"));
    }

    @Test
    public void atlasPageShowsThePackageAndItsGetButton() throws Exception {
        signIn("1003", "王医生");
        // newIntent carries atlas id "2", which this user has not bought.
        MedAtlasDetailActivity a = Robolectric.buildActivity(MedAtlasDetailActivity.class,
                MedAtlasDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "2")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("头颅MRI解剖")));
        assertTrue(visibleTexts(a).contains("头颅MRI常用序列的断层解剖。"));
        // The package size label as the page formats it.
        assertTrue(visibleTexts(a).contains("42.0M"));
        // Not bought: the get button, not "open".
        assertTrue(visibleTexts(a).contains("获取"));
        assertTrue(!visibleTexts(a).contains("打开"));
    }

    @Test
    public void thePageOfAnAtlasTakenOffTheStoreStaysOpenWhenItsButtonsAreTapped() throws Exception {
        signIn("1003", "王医生");
        // By the test's name, atlas "9" is no longer on the store. The buttons are tapped only
        // after answered() holds.
        MedAtlasDetailActivity a = Robolectric.buildActivity(MedAtlasDetailActivity.class,
                MedAtlasDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "9")).setup().get();
        assertTrue(answered());
        tap(a.findViewById(R.id.ms_tupu_detail_share));
        tap(a.findViewById(R.id.ms_tupu_detail_get));
        // Neither tap may close the page or start another screen.
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void atlasTabGroupsByCategoryAndAllOpensTheCategory() throws Exception {
        signIn("1003", "王医生");
        MedStoreActivity a = openStore();
        // Switches to the atlas tab. Its list may not exist until the tab is shown, hence the null
        // check in the wait.
        tap(a.findViewById(R.id.ms_atlas));
        // The header strip and two categories.
        assertTrue(waitFor(() -> a.findViewById(R.id.ms_listview) != null
                && ((android.widget.ListView) a.findViewById(R.id.ms_listview)).getAdapter().getCount() == 3));
        android.widget.ListView sections = a.findViewById(R.id.ms_listview);
        // The first category's row (after the header strip), as the list shows it.
        assertTrue(waitFor(() -> sections.getChildCount() > 1));
        View row = sections.getChildAt(1);
        assertTrue(visibleTexts(row).contains("断层解剖"));
        tap(row.findViewById(R.id.allbutton));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreAllAtlasActivity.class.getName(),
                next.getComponent().getClassName());
        // Follows the navigation by building the category screen from the captured intent itself.
        android.app.Activity category = Robolectric.buildActivity(
                com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreAllAtlasActivity.class, next).setup().get();
        RecyclerView list = category.findViewById(R.id.med_atlas_list);
        // The category screen's adapter is set only after loading, so the wait guards against null
        // before counting its two atlases.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertTrue(visibleTexts(category).contains("胸部CT断层解剖"));
    }

    @Test
    public void updateTabSplitsDownloadedAtlasesByVersion() throws Exception {
        signIn("1003", "王医生");
        // Atlas 1 was downloaded at 1.0 (the server has 1.2); atlas 3 at its current 1.1; atlas 2 never.
        for (String[] local : new String[][] {{"1", "胸部CT", "1.0"}, {"3", "腹部超声", "1.1"}}) {
            // Creating a directory named by the hex form of the atlas name, together with the
            // recorded version on the next line, makes an atlas count as downloaded. For example,
            // atlas 1 is recorded at 1.0 against the server's 1.2.
            new java.io.File(com.ralmetix.medicalimaging.newversion.util.MedStoreUtil.DATA_PATH
                    + com.ralmetix.medicalimaging.newversion.util.MedStoreUtil.toHexString(local[1])).mkdirs();
            com.ralmetix.medicalimaging.utils.TuPuResourceUtil.put(local[0], local[2]);
        }
        MedStoreActivity a = openStore();
        tap(a.findViewById(R.id.ms_update));
        // Four rows: two section headers plus atlases 1 and 3. Atlas 2 was never downloaded, so it
        // has no row.
        assertTrue(waitFor(() -> a.findViewById(R.id.listView) != null
                && ((android.widget.ListView) a.findViewById(R.id.listView)).getAdapter().getCount() == 4));
        android.widget.ListView list = a.findViewById(R.id.listView);
        // "等待更新", atlas 1 (offered "更新"), "已更新", atlas 3.
        assertTrue(visibleTexts(list.getAdapter().getView(0, null, list)).contains("等待更新"));
        java.util.List<String> waiting = visibleTexts(list.getAdapter().getView(1, null, list));
        assertTrue(waiting.contains("胸部CT断层解剖"));
        assertTrue(waiting.contains("新增肺段标注"));
        assertTrue(waiting.contains("更新"));
        assertTrue(visibleTexts(list.getAdapter().getView(2, null, list)).contains("已更新"));
        java.util.List<String> current = visibleTexts(list.getAdapter().getView(3, null, list));
        assertTrue(current.contains("腹部超声标准切面"));
        assertTrue(current.contains("打开"));
    }

    @Test
    public void moduleShelfInstallsAModuleThenOpensIt() throws Exception {
        signIn("1003", "王医生");
        MedStoreActivity a = openStore();
        tap(a.findViewById(R.id.ms_app));
        // Switches to the module shelf and waits for a module title to load.
        assertTrue(waitFor(() -> visibleTexts(a).contains("征象库")));
        View row = findShown(a.getWindow().getDecorView(), "征象库");
        // Climbs from the title view to the row view that holds the download icon.
        while (row.findViewById(R.id.iv_download) == null) {
            row = (View) row.getParent();
        }
        // The shelf's own list (the recommend tab's list has the same id).
        View list = row;
        // The recommend tab's list shares the same id, so the shelf's list is found by climbing
        // further up to the enclosing ListView.
        while (!(list instanceof android.widget.ListView)) {
            list = (View) list.getParent();
        }
        assertEquals(3, ((android.widget.ListView) list).getAdapter().getCount());
        // Not installed: the download icon, no "open".
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_open).getVisibility());
        tap(row.findViewById(R.id.iv_download));
        // Installing finishes through delayed main-looper work. Idling 400 ms lets it run before
        // the open label is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_open).getVisibility());
        // Installing adds exactly one entry to the common cache, with class type 2.
        assertEquals(1, com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil.getCommonSuoYinCache().size());
        assertEquals(2, com.ralmetix.medicalimaging.newversion.util.HomePageCacheUtil.getCommonSuoYinCache().get(0).getClass_type());
        // Once installed, the open label starts the module's search home screen.
        tap(row.findViewById(R.id.tv_open));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.ralmetix.medicalimaging.activity.isearch.ISearchCommonChildHomeSearchActivity.class.getName(),
                next.getComponent().getClassName());
    }
}
