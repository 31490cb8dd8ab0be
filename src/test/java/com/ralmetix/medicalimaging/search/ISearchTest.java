/*
 * Drives the medical knowledge search screens in Robolectric against the test backend and checks
 * what the user sees. The flows covered are the keyword search page, a module-limited search with
 * its hot words, the search history, the tips pages, the detail page of a disease entry with its
 * keep star, and the department list. Each test builds an activity, types or taps, and then polls
 * with waitFor until the backend's answer reaches the views. When a tap starts a new screen, the
 * test reads the started intent from the shadow and builds that activity from it, so the extras
 * the app put on it reach the new page.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeSearchFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeXueShuFragment;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonChildHomeSearchHistoryActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingActivity;
import com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingCommonListActivity;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonKeShiFragment;
import com.ralmetix.medicalimaging.activity.isearch.ISearchTipsActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchTipsDetailActivity;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The medical knowledge search (ISearch): keyword search by module and an entry's detail. */
public class ISearchTest extends BackendTestBase {

    /**
     * Returns "" while the first ISearchhomeSearchFragment page does not exist yet, so a polling
     * condition can call contains on the result and get false instead of failing on null.
     */
    private static String results(ISearchHomeSearchActivity a) {
        View page = page(a, ISearchhomeSearchFragment.class); // the "all" page, the pager's first
        return page == null ? "" : String.join("|", rows((ListView) page.findViewById(R.id.lv_content_list)));
    }

    /**
     * Returns as soon as the search action is sent, without waiting for results, so callers must
     * poll; pastSearchesAreOfferedAgainAndATapSearchesOnce also calls it only to leave entries in
     * the history.
     */
    private static ISearchHomeSearchActivity search(String word) throws InterruptedException {
        ISearchHomeSearchActivity a = Robolectric.buildActivity(ISearchHomeSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ISearchHomeSearchActivity.class)).setup().get();
        EditText box = a.findViewById(R.id.ev_search_bar_up);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return a;
    }

    @Test
    public void keywordSearchListsModulesAndOpensTheDiseaseDetail() throws Exception {
        signIn("1001", "张医生");
        ISearchHomeSearchActivity a = search("肺结节");
        // Each poll idles the main looper for 100 ms so posted UI work runs; the guides' "more"
        // row is the signal to stop, and the later asserts read the same settled list.
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return results(a).contains("更多指南");
        }));
        String shown = results(a);
        assertTrue(shown, shown.contains("肺结节疾病") && shown.contains("肺结节诊治中国专家共识") && shown.contains("更多疾病"));
        // The drug entry does not match the keyword, so its absence shows the results are filtered
        // by the word rather than listing everything.
        assertFalse(shown.contains("阿莫西林"));

        // The disease row of the "疾病" section (the list's second row, after the exact hit) opens
        // the disease's page.
        ListView list = page(a, ISearchhomeSearchFragment.class).findViewById(R.id.lv_content_list);
        // laidOutRow gives the row at position 1 as it is drawn, and findShown finds the view
        // inside it that shows the text; row stays null if no such view exists, which the next
        // assert reports with the whole list.
        View row = findShown(laidOutRow(list, 1), "肺结节");
        assertNotNull(shown, row);
        // The tap must land on the row's root, which carries the click; this climb assumes the
        // matched text sits inside an ll_root, since the view at the top of the tree has no View
        // parent to cast to.
        while (row.getId() != R.id.ll_root) {
            row = (View) row.getParent();
        }
        tap(row);
        // getNextStartedActivity only returns the intent the tap started and does not launch it,
        // so the detail activity is built from that intent by hand.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ISearchJiBingDetailActivity.class.getName(), detail.getComponent().getClassName());

        ISearchJiBingDetailActivity page = Robolectric.buildActivity(ISearchJiBingDetailActivity.class, detail).setup().get();
        WebView web = page.findViewById(R.id.lv_jibing_container);
        ShadowWebView sw = shadowOf(web);
        // The detail text reaches the WebView through loadDataWithBaseURL after the backend
        // answers, so the test waits for the first such load and then checks the HTML for a phrase
        // of the description.
        assertTrue(waitFor(() -> sw.getLastLoadDataWithBaseURL() != null));
        assertTrue(sw.getLastLoadDataWithBaseURL().data.contains("肺内直径不超过3厘米的类圆形病灶"));
    }

    @Test
    public void theAcademicTabAnswersTheSearchedWord() throws Exception {
        ISearchHomeSearchActivity a = search("肺结节");
        // The tab's label sits in the tab, which takes the tap.
        tap((View) findShown(a.findViewById(R.id.tl_indicator), "学术").getParent());
        View academic = page(a, ISearchhomeXueShuFragment.class);
        // Read right after the tap, before any answer arrives, the loading bar must already be
        // visible.
        assertEquals(View.VISIBLE, academic.findViewById(R.id.pb_loading_bar).getVisibility());
        // The answer lacks the guide, literature and measure lists; the tab still settles.
        assertTrue(waitFor(() -> academic.findViewById(R.id.pb_loading_bar).getVisibility() == View.GONE));
    }

    @Test
    public void moduleSearchOffersTheModulesHotWordsAndSearchesOnlyThatModule() throws Exception {
        // The hot words and the results below come from the module passed in by
        // openDiseaseModuleSearch.
        ISearchCommonChildHomeSearchHistoryActivity a = openDiseaseModuleSearch();

        ListView hot = a.findViewById(R.id.lv_search_qushi);
        // The result of this wait is not asserted; the exact assertEquals that follows fails with
        // the rows actually shown if the hot words never arrive.
        waitFor(() -> String.join("|", rows(hot)).contains("肺炎"));
        assertEquals("肺结节|肺炎", String.join("|", rows(hot)));

        // Tapping the hot word 肺炎 searches the disease module for it.
        tap(laidOutRow(hot, 1).findViewById(R.id.ll_root));
        ListView results = a.findViewById(R.id.lv_conntainer);
        waitFor(() -> String.join("|", rows(results)).contains("更多疾病"));
        String shown = String.join("|", rows(results));
        assertTrue(shown, shown.contains("肺炎疾病"));
        // The other keyword 肺结节 and the guide title must not appear, which shows the search used
        // the tapped word and stayed inside the module.
        assertFalse(shown, shown.contains("肺结节") || shown.contains("专家共识"));
    }

    @Test
    public void theKeyboardSearchButtonSearchesTheModuleForTheTypedWord() throws Exception {
        ISearchCommonChildHomeSearchHistoryActivity a = openDiseaseModuleSearch();

        // The keyboard's search button sends IME_ACTION_SEARCH without a key event.
        EditText box = a.findViewById(R.id.ev_search_bar);
        box.setText("肺炎");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = a.findViewById(R.id.lv_conntainer);
        assertTrue(waitFor(() -> String.join("|", rows(results)).contains("更多疾病")));
        String shown = String.join("|", rows(results));
        assertTrue(shown, shown.contains("肺炎疾病"));
    }

    /**
     * Passes a CommonExtraData with module type "4" under the key "CommonExtraData"; openPneumonia
     * gives its entry the same module value "4".
     */
    private static ISearchCommonChildHomeSearchHistoryActivity openDiseaseModuleSearch() {
        CommonExtraData disease = new CommonExtraData();
        disease.setModuleType("4");
        Bundle extras = new Bundle();
        extras.putSerializable("CommonExtraData", disease);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ISearchCommonChildHomeSearchHistoryActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ISearchCommonChildHomeSearchHistoryActivity.class, intent).setup().get();
    }

    @Test
    public void tipsListOpensAGroupOfTipsToPageThrough() throws Exception {
        // Built without an intent, so the page starts with no extras and loads its groups on its
        // own.
        ISearchTipsActivity tips = Robolectric.buildActivity(ISearchTipsActivity.class).setup().get();
        TextView first = tips.findViewById(R.id.iv_first_title);
        assertTrue(waitFor(() -> first.getText().length() > 0));
        assertEquals("读片小提示", first.getText().toString());
        // The first group's count, 2, is the number of pages the detail pager is later expected to
        // show.
        assertEquals("2条提示", ((TextView) tips.findViewById(R.id.iv_first_num)).getText().toString());
        String rows = String.join("|", visibleTexts(tips.findViewById(R.id.ll_container)));
        assertTrue(rows, rows.contains("检查前准备|增强检查注意事项|1条提示"));

        // Tapping the first group's image starts its detail page, which opens at "1/2" and shows
        // the group's first tip.
        tap(tips.findViewById(R.id.iv_first_img));
        Intent next = shadowOf(tips).getNextStartedActivity();
        assertEquals(ISearchTipsDetailActivity.class.getName(), next.getComponent().getClassName());
        ISearchTipsDetailActivity detail = Robolectric.buildActivity(ISearchTipsDetailActivity.class, next).setup().get();
        TextView index = detail.findViewById(R.id.tv_index);
        assertTrue(waitFor(() -> "1/2".equals(index.getText().toString())));
        assertTrue(waitFor(() -> String.join("|", visibleTexts(detail)).contains("先看定位像")));
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.vp_viewpager)).setCurrentItem(1);
        assertTrue(waitFor(() -> "2/2".equals(index.getText().toString())));
    }

    @Test
    public void pastSearchesAreOfferedAgainAndATapSearchesOnce() throws Exception {
        // The two searches only record history entries; the activities they build are dropped
        // without waiting for results.
        search("阿莫西林");
        search("肺炎");
        // A fresh page with no search typed lists the stored history in lv_history.
        ISearchHomeSearchActivity a = Robolectric.buildActivity(ISearchHomeSearchActivity.class).setup().get();
        ListView history = a.findViewById(R.id.lv_history);
        String shown = String.join("|", rows(history));
        assertTrue(shown, shown.contains("阿莫西林") && shown.contains("肺炎"));
        // The row is found from the shown order, so the test does not depend on which history
        // entry comes first; the assert above ensures indexOf does not return -1.
        int row = java.util.Arrays.asList(shown.split("\\|")).indexOf("阿莫西林");
        tapRow(history, row);
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return results(a).contains("更多药理");
        }));
        // After the tap the results hold the drug's "more" row but nothing about 肺炎, so only the
        // tapped word was searched and not the other history entry.
        assertFalse(results(a).contains("肺炎"));
    }

    /** Opens the detail page of the disease entry 肺炎 (pipe_id 4002) as a search hit does. */
    private static ISearchJiBingDetailActivity openPneumonia() throws InterruptedException {
        // The entry carries the same fields a search hit passes, and CLASS_TYPE "15" is also put
        // as a separate extra, matching the entry's class_type.
        ISearchCommonResponseData entry = new ISearchCommonResponseData();
        entry.setPipe_id("4002");
        entry.setName("肺炎");
        entry.setClass_type("15");
        entry.setModule("4");
        Bundle extras = new Bundle();
        extras.putSerializable(ISearchUtil.BUNDLE_KEY, entry);
        extras.putString(ISearchUtil.CLASS_TYPE, "15");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ISearchJiBingDetailActivity.class).putExtras(extras);
        ISearchJiBingDetailActivity page = Robolectric.buildActivity(ISearchJiBingDetailActivity.class, intent).setup().get();
        // Returning only after the first loadDataWithBaseURL means the page has its entry when a
        // caller taps the star.
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.lv_jibing_container));
        assertTrue(waitFor(() -> web.getLastLoadDataWithBaseURL() != null));
        return page;
    }

    /**
     * Returns the drawable resource id the star's image was created from, so tests can compare it
     * with R.drawable.isearch_fav_gray or isearch_fav_red.
     */
    private static int star(ISearchJiBingDetailActivity page) {
        android.widget.ImageView star = page.findViewById(R.id.iv_shoucang);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void collectingAnEntryIsKeptForTheSignedInUserOnly() throws Exception {
        // The uid is blanked before the first visit; the tap then gets an answer, yet the star
        // stays gray.
        UserData.setUid(RuntimeEnvironment.getApplication(), "");
        ISearchJiBingDetailActivity page = openPneumonia();
        assertEquals(R.drawable.isearch_fav_gray, star(page));
        tap(page.findViewById(R.id.iv_shoucang));
        assertTrue(answered());
        assertEquals(R.drawable.isearch_fav_gray, star(page));

        signIn("1002", "李主任");
        page = openPneumonia();
        tap(page.findViewById(R.id.iv_shoucang));
        // page was reassigned above, so the lambda needs this effectively final copy.
        ISearchJiBingDetailActivity first = page;
        assertTrue(waitFor(() -> star(first) == R.drawable.isearch_fav_red));
        // Opened again, the page shows it kept.
        assertEquals(R.drawable.isearch_fav_red, star(openPneumonia()));
    }

    @Test
    public void anEntryNoLongerKeptLeavesTheKeptListOfTheDiseaseHome() throws Exception {
        signIn("1001", "张医生");
        ISearchJiBingDetailActivity page = openPneumonia();
        tap(page.findViewById(R.id.iv_shoucang));
        ISearchJiBingDetailActivity kept = page;
        assertTrue(waitFor(() -> star(kept) == R.drawable.isearch_fav_red));

        // The controller is kept instead of the activity alone so the home screen can be stopped
        // and later restarted, which is how the kept list gets reloaded.
        org.robolectric.android.controller.ActivityController<ISearchJiBingActivity> home =
                Robolectric.buildActivity(ISearchJiBingActivity.class).setup();
        tap(home.get().findViewById(R.id.rb_changyong));
        // The kept list is the lv_content_list inside the iscyhv_head_bottom view that
        // rb_changyong brings up.
        ListView keptList = home.get().findViewById(R.id.iscyhv_head_bottom).findViewById(R.id.lv_content_list);
        assertTrue(waitFor(() -> rows(keptList).contains("肺炎")));

        // The user un-keeps it on its page and comes back.
        home.pause().stop();
        ISearchJiBingDetailActivity again = openPneumonia();
        tap(again.findViewById(R.id.iv_shoucang));
        assertTrue(waitFor(() -> star(again) == R.drawable.isearch_fav_gray));
        home.restart().start().resume();
        // keptList belongs to the same home activity, so it empties only if restarting reloads the
        // list from the backend.
        assertTrue(waitFor(() -> rows(keptList).isEmpty()));
    }

    @Test
    public void diseaseEncyclopediaByDepartmentListsItsDiseases() throws Exception {
        ISearchJiBingActivity home = Robolectric.buildActivity(ISearchJiBingActivity.class).setup().get();
        // A one-element array lets the lambda store the list it found for use after the wait.
        ListView[] departments = new ListView[1];
        assertTrue(waitFor(() -> {
            View v = page(home, ISearchCommonKeShiFragment.class);
            departments[0] = v == null ? null : v.findViewById(R.id.lv_content_list);
            return departments[0] != null && String.join("|", rows(departments[0])).contains("胸外科");
        }));
        String shown = String.join("|", rows(departments[0]));
        // The regex checks the departments appear in this order, each sub-department after its
        // parent.
        assertTrue(shown, shown.matches(".*内科.*呼吸内科.*神经内科.*外科.*胸外科.*"));

        View respiratory = rowShowing(departments[0], "呼吸内科");
        tap(respiratory.findViewById(R.id.ll_root_layout));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ISearchJiBingCommonListActivity.class.getName(), next.getComponent().getClassName());

        ISearchJiBingCommonListActivity list = Robolectric.buildActivity(ISearchJiBingCommonListActivity.class, next).setup().get();
        ListView diseases = list.findViewById(R.id.lv_content_list);
        // Unasserted wait; the asserts below report the names actually shown if 肺炎 never appears.
        waitFor(() -> String.join("|", rows(diseases)).contains("肺炎"));
        String names = String.join("|", rows(diseases));
        // The list shows English names as well as Chinese, so Pneumonia is matched as written.
        assertTrue(names, names.contains("肺结节") && names.contains("Pneumonia"));
        assertFalse(names.contains("阿莫西林"));
    }
}
