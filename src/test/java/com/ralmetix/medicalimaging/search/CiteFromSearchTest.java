/*
 * Tests citing from the ISearch search screen. In cite mode, search opens post 501, taps its reply
 * bar and its ISearch button, and starts the search from the intent that button fired; otherwise
 * it builds a bare intent. It then submits 肺炎 and polls until the results page shows the expected
 * guideline. open walks from a shown entry up to its row layout, taps it and builds the detail
 * screen from the started intent. Citing state sits in static fields of ISearchUtil, so the first
 * test clears it before and after, and the second checks that an abandoned cite search leaves no
 * 引用 on a later plain one.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanDetailActivity;
import com.ralmetix.medicalimaging.forum.PostManageTest;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonJiBingFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeSearchFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Citing an ISearch entry into a reply: the search opened to cite offers 引用 on each hit it opens. */
public class CiteFromSearchTest extends BackendTestBase {

    /** Taps the entry {@code name} in the row {@code row} of the results and opens what it starts, which must be {@code screen}. */
    private static <T extends Activity> ActivityController<T> open(ISearchHomeSearchActivity a, ListView list, int row, String name,
            Class<T> screen) {
        // findShown returns the view showing the name inside the given row. The loop climbs
        // parents until it reaches the view with id ll_root, which is where the tap is placed, so
        // that id must be an ancestor of the matched view.
        View v = findShown(list.getChildAt(row), name);
        while (v.getId() != R.id.ll_root) {
            v = (View) v.getParent();
        }
        tap(v);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The detail screen is built from the exact intent the tap started, so it receives
        // whatever extras the results screen put there.
        return Robolectric.buildActivity(screen, next).setup();
    }

    /**
     * The search opened to cite ({@code cite}: from the ISearch button of a reply to post 501) or a plain one (no screen
     * that the app shows opens one), its results for 肺炎 shown in {@code list}.
     */
    private static ISearchHomeSearchActivity search(boolean cite, ListView[] list) throws Exception {
        signIn("1003", "王医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ISearchHomeSearchActivity.class);
        if (cite) {
            ForumDetailActivity post = PostManageTest.open("501", "右肺上叶磨玻璃结节一例");
            tap(post.findViewById(R.id.tv_bottom_comment_layout));
            tap(post.findViewById(R.id.iv_isearch));
            // With cite true, the search starts from the intent fired by the post's ISearch
            // button, so any extras that button adds reach the search screen.
            intent = shadowOf(post).getNextStartedActivity();
        }
        ISearchHomeSearchActivity a = Robolectric.buildActivity(ISearchHomeSearchActivity.class, intent).setup().get();
        EditText box = a.findViewById(R.id.ev_search_bar_up);
        box.setText("肺炎");
        // The query is submitted through the editor's search action, as the keyboard's search key
        // would send it.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each poll advances the main looper by 100 ms so posted work can run. The wait ends only
        // when the results list has more than two rows and row 2 shows the guideline, which the
        // open calls then rely on. list[0] is an out parameter that hands the ListView back to the
        // caller.
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View all = page(a, ISearchhomeSearchFragment.class);
            list[0] = all == null ? null : all.findViewById(R.id.lv_content_list);
            return list[0] != null && list[0].getChildCount() > 2 && findShown(list[0].getChildAt(2), "急诊成人社区获得性肺炎诊治专家共识") != null;
        }));
        return a;
    }

    @Test
    public void hitsOpenedFromTheResultsOfASearchToCiteOfferToCiteThem() throws Exception {
        ISearchUtil.clearYinYongData();
        ListView[] list = new ListView[1];
        ISearchHomeSearchActivity a = search(true, list);

        // the guideline is opened by mistake, offers 引用, and is left
        ActivityController<ISearchZhiNanDetailActivity> guideline = open(a, list[0], 2, "急诊成人社区获得性肺炎诊治专家共识",
                ISearchZhiNanDetailActivity.class);
        assertTrue(guideline.get().findViewById(R.id.tv_yinyong).isShown());
        // Finishing the guideline screen and driving its controller through pause, stop and
        // destroy leaves it behind, so the disease is then opened from the same search screen.
        guideline.get().finish();
        guideline.pause().stop().destroy();

        // Row 1 of the same results holds the disease entry 肺炎.
        ISearchJiBingDetailActivity disease = open(a, list[0], 1, "肺炎", ISearchJiBingDetailActivity.class).get();
        View cite = disease.findViewById(R.id.tv_yinyong);
        assertTrue(waitFor(cite::isShown));
        tap(cite);
        assertEquals("肺炎", ISearchUtil.sYinYongData.getName());
        assertTrue(ISearchUtil.sIsYinYonging);
        // One tap on 引用 must store the disease as the static cite data, set the citing flag, and
        // finish both the detail screen and the search screen.
        assertTrue(a.isFinishing() && disease.isFinishing());
        ISearchUtil.clearYinYongData();
    }

    @Test
    public void aSearchToCiteLeftUncitedLeavesLaterSearchesWithoutCite() throws Exception {
        ListView[] list = new ListView[1];
        // The cite search is finished without citing anything, and list[0] is reset so that only
        // the plain search's list is used afterwards.
        search(true, list).finish();
        list[0] = null;
        ISearchHomeSearchActivity plain = search(false, list);
        ISearchJiBingDetailActivity disease = open(plain, list[0], 1, "肺炎", ISearchJiBingDetailActivity.class).get();
        // the disease page has drawn its answer
        assertTrue(waitFor(() -> page(disease, ISearchCommonJiBingFragment.class) != null
                && page(disease, ISearchCommonJiBingFragment.class).findViewById(R.id.pb_loading_bar).getVisibility() == View.GONE));
        // The check runs only after loading has ended, so a hidden 引用 is not simply a page that
        // has not drawn yet.
        assertFalse(disease.findViewById(R.id.tv_yinyong).isShown());
    }
}
