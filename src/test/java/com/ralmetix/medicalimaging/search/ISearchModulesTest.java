/*
 * Opens the ISearch list screens directly rather than from the home. openList puts an
 * ISearchCommonResponseData holding a pipe id and class type into the extras under
 * ISearchUtil.BUNDLE_KEY, then waits for the list to fill from the test backend. The local tap
 * checks that a row starts the expected detail screen with that row's record. Other tests reach
 * the saved screen's favourites and reading-list pages by polling for the fragment page, or drive
 * the literature search, whose tabs are the user's chosen databases. One test removes a user's
 * favourites from the store and puts them back in finally.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchSavedV2Activity;
import com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanMoreDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.wenxian.ISearchWenXianActivity;
import com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanDetailActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.isearch.HomeMeShouCangFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchAllReadListFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonWebViewFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ISearch modules (指南, 期刊) that ISearchHomeTest doesn't open: a group's list screen fed from the store, and
 * a row opening its entry; an entry kept among the user's favourites, the reading list; the literature (文献) search.
 */
public class ISearchModulesTest extends BackendTestBase {

    /** Opens {@code screen} on the group {@code pipeId} of class type {@code classType}, waits for a row named {@code first}. */
    private static <T extends Activity> T openList(Class<T> screen, String classType, String pipeId, String first) throws InterruptedException {
        // Only the pipe id and the class type select the group. The name is a fixed placeholder
        // that no test here checks.
        ISearchCommonResponseData group = new ISearchCommonResponseData();
        group.setPipe_id(pipeId);
        group.setClass_type(classType);
        group.setName("分组");
        Bundle extras = new Bundle();
        // The record travels as a Serializable under BUNDLE_KEY, which is also how tap below reads
        // the record from a detail intent.
        extras.putSerializable(ISearchUtil.BUNDLE_KEY, group);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = a.findViewById(R.id.lv_content_list);
        // Waits on the adapter rows rather than the screen, so a list still loading is not taken
        // as empty.
        assertTrue(waitFor(() -> String.join("|", rows(list)).contains(first)));
        return a;
    }

    /** Taps the row showing {@code name}, checks {@code detail} is started for it, and opens it. */
    private static <T extends Activity> T tap(Activity a, String name, Class<T> detail) {
        ListView list = a.findViewById(R.id.lv_content_list);
        View hit = rowShowing(list, name);
        // If no row holds name, the failure message lists the rows that are there.
        assertNotNull(String.join("|", rows(list)), hit);
        // The row's ll_root_layout is tapped rather than the row view itself.
        tap(hit.findViewById(R.id.ll_root_layout));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(detail.getName(), next.getComponent().getClassName());
        // The detail must receive the tapped row's own record: its name has to equal the text that
        // was tapped.
        assertEquals(name, ((ISearchCommonResponseData) next.getExtras().getSerializable(ISearchUtil.BUNDLE_KEY)).getName());
        return Robolectric.buildActivity(detail, next).setup().get();
    }

    @Test
    public void guidelinesOfADepartmentOpenTheGuideline() throws Exception {
        ISearchZhiNanCommonListActivity a = openList(ISearchZhiNanCommonListActivity.class, "36", "d1", "肺结节诊治中国专家共识");
        // A guideline list must not include drug entries.
        assertFalse(String.join("|", rows((ListView) a.findViewById(R.id.lv_content_list))).contains("阿莫西林"));
        ISearchZhiNanDetailActivity page = tap(a, "肺结节诊治中国专家共识", ISearchZhiNanDetailActivity.class);
        TextView by = page.findViewById(R.id.tv_constitutor);
        // The publisher line is empty until the details arrive, so its length shows that they have
        // loaded.
        assertTrue(waitFor(() -> by.getText().length() > 0));
        assertEquals("发布机构：中华医学会呼吸病学分会", by.getText().toString());
        assertEquals("发布时间：2018-05-01", ((TextView) page.findViewById(R.id.tv_pubdate)).getText().toString());
    }

    @Test
    public void journalsOfADepartmentOpenTheJournal() throws Exception {
        ISearchQiKanCommonListActivity a = openList(ISearchQiKanCommonListActivity.class, "39", "d1", "中华放射学杂志");
        // Signing in after the list has loaded shows that the list itself loads without a user.
        signIn("1001", "张医生");
        ISearchQiKanDetailActivity page = tap(a, "中华放射学杂志", ISearchQiKanDetailActivity.class);
        TextView name = page.findViewById(R.id.tv_full_name);
        TextView subscribe = page.findViewById(R.id.tv_subcribe);
        assertTrue(waitFor(() -> name.getText().length() > 0));
        assertEquals("中华放射学杂志（月刊）", name.getText().toString());
        // Before subscribing, the label offers to subscribe.
        assertEquals("+ 订阅", subscribe.getText().toString());
        // Subscribing keeps the journal among the user's favourites.
        tap(subscribe);
        assertTrue(waitFor(() -> "已订阅".equals(subscribe.getText().toString())));
        // Opened again, the journal shows as subscribed.
        TextView again = tap(a, "中华放射学杂志", ISearchQiKanDetailActivity.class).findViewById(R.id.tv_subcribe);
        // A newly built detail screen must also show the journal as subscribed, so the state does
        // not live only in the first screen.
        assertTrue(waitFor(() -> "已订阅".equals(again.getText().toString())));
    }

    @Test
    public void theCommentButtonOfAJournalsExperienceComesBackWhenTheCommentIsCancelled() throws Exception {
        ISearchQiKanCommonListActivity a = openList(ISearchQiKanCommonListActivity.class, "39", "d1", "中华放射学杂志");
        signIn("1001", "张医生");
        ISearchQiKanDetailActivity page = tap(a, "中华放射学杂志", ISearchQiKanDetailActivity.class);
        // tv_see_more starts the journal's more-detail screen, and next opens it.
        tap(page.findViewById(R.id.tv_see_more));
        View more = next(page, ISearchQiKanMoreDetailActivity.class).getWindow().getDecorView();
        ((android.support.v4.view.ViewPager) more.findViewById(R.id.vp_fragment_container)).setCurrentItem(1); // 经验
        tapText(more, "写评论");
        tapText(more, "取消");
        // After the comment is cancelled, the write-comment button must be shown again.
        assertNotNull(findShown(more, "写评论"));
    }

    @Test
    public void aKeptLabTestIsListedAmongMyFavouritesWithMyPostsAndOpensAgain() throws Exception {
        signIn("1001", "张医生");
        ISearchJianYanCommonListActivity list = openList(ISearchJianYanCommonListActivity.class, "23", "p1", "血沉");
        ISearchJianYanDetailActivity page = tap(list, "血沉", ISearchJianYanDetailActivity.class);
        ImageView star = page.findViewById(R.id.iv_shoucang);
        // The star is identified by the resource its drawable was created from: the gray star
        // means the test is not kept yet.
        assertTrue(waitFor(() -> star.getDrawable() != null && shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.isearch_fav_gray));
        tap(star);
        // After the tap, the red star shows that the entry is kept.
        assertTrue(waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.isearch_fav_red));

        // Built without any extras, the saved screen opens on its default page.
        ISearchSavedV2Activity saved = Robolectric.buildActivity(ISearchSavedV2Activity.class).setup().get();
        // A one-element array lets the lambda hand back the list it found, because locals captured
        // by a lambda must be effectively final.
        ListView[] kept = new ListView[1];
        assertTrue(waitFor(() -> {
            View v = page(saved, HomeMeShouCangFragment.class);
            kept[0] = v == null ? null : v.findViewById(R.id.lv_conntainer);
            return kept[0] != null && String.join("|", rows(kept[0])).contains("血沉");
        }));
        String shown = String.join("|", rows(kept[0]));
        // The kept lab test comes first, followed by its module label, and the post kept earlier
        // comes after it.
        assertTrue(shown, shown.matches(".*血沉\\|检验.*胸部CT读片的五个步骤.*"));
        View row = rowShowing(kept[0], "血沉");
        // The row is tapped on its cv_card_view.
        tap(row.findViewById(R.id.cv_card_view));
        Intent next = shadowOf(saved).getNextStartedActivity();
        assertEquals(ISearchJianYanDetailActivity.class.getName(), next.getComponent().getClassName());
        // The reopened detail receives the kept record, identified by its pipe id.
        assertEquals("5002", ((ISearchCommonResponseData) next.getExtras().getSerializable(ISearchUtil.BUNDLE_KEY)).getPipe_id());
    }

    @Test
    public void myFavouritesRefreshedAfterAllWereRemovedShowNone() throws Exception {
        signIn("1004", "陈同学");
        ISearchSavedV2Activity saved = Robolectric.buildActivity(ISearchSavedV2Activity.class).setup().get();
        ListView[] kept = new ListView[1];
        assertTrue(waitFor(() -> {
            View v = page(saved, HomeMeShouCangFragment.class);
            kept[0] = v == null ? null : v.findViewById(R.id.lv_conntainer);
            // Here contains checks whole rows of the list, not a substring of joined text.
            return kept[0] != null && rows(kept[0]).contains("胸部CT读片的五个步骤");
        }));
        // Removing the user's entry empties their favourites on the backend; the removed element
        // is kept so it can be restored.
        com.google.gson.JsonElement mine = backend.store().getAsJsonObject("favorites").remove("1004");
        try {
            // The drag goes to the list's parent, which handles the pull to refresh.
            View pull = (View) kept[0].getParent();
            // The gesture is a vertical drag at mid-width: down at y 10, moves to 60 and 400, then
            // up at 400.
            float x = pull.getWidth() / 2f;
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
            for (float y : new float[]{60, 400}) {
                pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
            }
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, 400, 0));
            assertTrue(answered());
            // After the refresh the list must have no rows, not the ones loaded before.
            assertTrue(waitFor(() -> rows(kept[0]).isEmpty()));
        } finally {
            backend.store().getAsJsonObject("favorites").add("1004", mine);
        }
    }

    @Test
    public void literatureSearchShowsTheChosenDatabasesAsTabsSearchingTheWord() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // launch builds the intent with the search word, and the test captures it and opens it.
        ISearchWenXianActivity.launch(from, "肺结节");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ISearchWenXianActivity a = Robolectric.buildActivity(ISearchWenXianActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> String.join("|", visibleTexts(a)).contains("中国知网")));
        String shown = String.join("|", visibleTexts(a));
        // Only the chosen databases become tabs: one database is present and an unchosen one is
        // absent.
        assertTrue(shown, shown.contains("PubMed") && !shown.contains("万方数据"));
        WebView[] first = new WebView[1];
        assertTrue(waitFor(() -> {
            View v = page(a, ISearchCommonWebViewFragment.class);
            first[0] = v == null ? null : v.findViewById(R.id.wv_content);
            return first[0] != null && shadowOf(first[0]).getLastLoadedUrl() != null;
        }));
        // The URL is compared in full, so the database id in the path and the encoding of the word
        // are both checked.
        assertEquals(backend.baseUrl() + "files/literature/l1/%E8%82%BA%E7%BB%93%E8%8A%82.html", shadowOf(first[0]).getLastLoadedUrl());
    }

    @Test
    public void choosingOtherDatabasesIsKeptForTheUser() throws Exception {
        signIn("1003", "王医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ISearchWenXianActivity.class).putExtra("searchWord", "CT");
        ISearchWenXianActivity a = Robolectric.buildActivity(ISearchWenXianActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> String.join("|", visibleTexts(a)).contains("中国知网")));
        // iv_select_all opens the database chooser dialog, whose cells are toggled below.
        tap(a.findViewById(R.id.iv_select_all));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.rv_category_container);
        tap(rowShowing(grid, "PubMed").findViewById(R.id.rl_root_layout));
        // Each tap toggles a database: one chosen database is dropped and one unchosen database is
        // added.
        tap(rowShowing(grid, "万方数据").findViewById(R.id.rl_root_layout));
        // iv_finish keeps the choice, and the screen then reloads its tabs.
        tap(dialog.findViewById(R.id.iv_finish));
        // Kept, the screen reloads its tabs.
        assertTrue(waitFor(() -> String.join("|", visibleTexts(a)).contains("万方数据")));

        // A second screen built from the same intent shows the changed choice, so the choice was
        // stored for the signed-in user and not held by the first screen.
        ISearchWenXianActivity again = Robolectric.buildActivity(ISearchWenXianActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> String.join("|", visibleTexts(again)).contains("万方数据")));
        String shown = String.join("|", visibleTexts(again));
        // The default database stays and the dropped one no longer shows.
        assertTrue(shown, shown.contains("中国知网") && !shown.contains("PubMed"));
    }

    @Test
    public void readingListShowsTheUsersSavedPagesNewestFirst() throws Exception {
        signIn("1001", "张医生");
        ISearchSavedV2Activity saved = Robolectric.buildActivity(ISearchSavedV2Activity.class).setup().get();
        ListView[] read = new ListView[1];
        assertTrue(waitFor(() -> {
            View v = page(saved, ISearchAllReadListFragment.class);
            read[0] = v == null ? null : v.findViewById(R.id.lv_content_list);
            // Waiting on the Lung-RADS row means the reading list has loaded.
            return read[0] != null && String.join("|", rows(read[0])).contains("Lung-RADS");
        }));
        String shown = String.join("|", rows(read[0]));
        // Newest first: the screening article must come before the Lung-RADS 1.1 reading.
        assertTrue(shown, shown.matches(".*低剂量CT筛查的获益与风险.*Lung-RADS 1.1 解读.*"));
    }
}
