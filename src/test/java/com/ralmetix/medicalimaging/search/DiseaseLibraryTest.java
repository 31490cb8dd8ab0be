/*
 * Drives the disease tab's screens through Robolectric. The system grid leads to a part list and
 * then to a disease's detail. A restored disease screen switches grids by the picked category. The
 * topics page hands a picked specialty back through an activity result. The local case form stores
 * the picked sex in its own database. The keyword search starts from a dialog, needs a signed-in
 * user, and shows an empty view when nothing matches. Each step checks the started intent's target
 * and extras before building the next screen from that same intent.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.B0_CreateLesionCaseActivity;
import com.ralmetix.medicalimaging.activity.B0_LesionClassifyPartActivity;
import com.ralmetix.medicalimaging.activity.B0_LesionClassifyPartDetailActivity;
import com.ralmetix.medicalimaging.activity.B0_LesionSearchActivity;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The disease tab: diseases of a part, a disease's detail, and the keyword search of diseases. */
public class DiseaseLibraryTest extends BackendTestBase {

    /**
     * Joins all visible texts with |, so a single contains or matches check can span several
     * views, and the joined string serves as the failure message.
     */
    static String joined(android.app.Activity a) {
        return String.join("|", visibleTexts(a));
    }

    @Test
    public void browseDiseasesOfASystemAndOpenADisease() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rb_disease));
        assertTrue(waitFor(() -> {
            GridView g = main.findViewById(R.id.gv_lesion_collection);
            // The wait ends once the grid's adapter holds exactly three systems, and the tap on
            // row 0 below relies on that content.
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() == 3;
        }));
        GridView systems = main.findViewById(R.id.gv_lesion_collection);
        // iv_choose_classification must stay hidden on the disease tab opened from the main
        // screen.
        assertFalse(main.findViewById(R.id.iv_choose_classification).isShown());
        // The first system is "呼吸系统" (id 11).
        tapRow(systems, 0);
        Intent part = shadowOf(main).getNextStartedActivity();
        assertEquals(B0_LesionClassifyPartActivity.class.getName(), part.getComponent().getClassName());
        // The part screen receives the system's id as a string extra, here "11".
        assertEquals("11", part.getStringExtra("id"));

        B0_LesionClassifyPartActivity list = Robolectric.buildActivity(B0_LesionClassifyPartActivity.class, part).setup().get();
        assertTrue(waitFor(() -> joined(list).contains("肺结节")));
        String texts = joined(list);
        assertTrue(texts.contains("呼吸系统") && texts.contains("感染性疾病") && texts.contains("肺炎"));
        // 急性阑尾炎 must not appear, so the part list is limited to what the picked system returns.
        assertFalse(texts.contains("急性阑尾炎"));

        // Group 0 "感染性疾病" is expanded; its first child (flat position 1) is 肺炎.
        ExpandableListView elv = list.findViewById(R.id.phelv_lesion_classify_part);
        tapRow(elv, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(B0_LesionClassifyPartDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("disease_id"));

        B0_LesionClassifyPartDetailActivity page = Robolectric.buildActivity(B0_LesionClassifyPartDetailActivity.class, detail).setup().get();
        android.widget.ListView content = page.findViewById(R.id.lv_lesion_classify_detail_content);
        // This wait is not asserted on its own. If the content never arrives, the assertion below
        // fails and prints the joined rows as its message.
        waitFor(() -> String.join("|", rows(content)).contains("支气管充气征"));
        String shown = String.join("|", rows(content));
        assertTrue(shown, shown.contains("概述:肺实质的急性炎症") && shown.contains("影像表现:肺叶或肺段实变"));
        // The key term is a link, not markup.
        assertFalse(shown, shown.contains("<a"));
    }

    @Test
    public void theCategoryPickedSwitchesTheGridsOfARestoredDiseaseScreen() throws Exception {
        // a home card of type 8 opens the disease tab's screen on its own
        org.robolectric.android.controller.ActivityController<BaseSubActivity> c = Robolectric.buildActivity(BaseSubActivity.class,
                JumpUtil.getIntentSub(RuntimeEnvironment.getApplication(), com.ralmetix.medicalimaging.fragment.LesionFragment.class)).setup();
        // This screen is built from JumpUtil's intent naming fragment.LesionFragment, not from
        // MainActivity, and the backend must have answered before it is recreated.
        assertTrue(answered());
        c.recreate(); // the phone turned: the screen and its pages come back from their saved state
        BaseSubActivity screen = c.get();
        assertTrue(waitFor(() -> screen.findViewById(R.id.iv_category) != null && screen.findViewById(R.id.iv_category).isShown()));
        // Both categories are picked in turn, so each grid must show and then hide. 解剖分类 shows
        // gv_lesion_classify and hides gv_lesion_collection, and 系统分类 does the reverse. The pick
        // text is used as the assertion message.
        for (String pick : new String[]{"系统分类", "解剖分类"}) {
            tap(screen.findViewById(R.id.iv_category));
            // The category choices appear in the latest dialog, and the option is found by its
            // text.
            tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), pick);
            boolean jiepo = pick.equals("解剖分类");
            assertEquals(pick, jiepo, screen.findViewById(R.id.gv_lesion_classify).isShown());
            assertEquals(pick, !jiepo, screen.findViewById(R.id.gv_lesion_collection).isShown());
        }
    }

    @Test
    public void topicsSpecialtySwitchListsTheDepartmentsAndHandsBackThePickedOne() throws Exception {
        signIn("1001", "张医生");
        // This test uses fragment.disease.LesionFragment, a different class from the
        // fragment.LesionFragment used by the restored-screen test.
        android.app.Activity topics = Robolectric.buildActivity(com.ralmetix.medicalimaging.activity.base.BaseSubActivity.class,
                com.ralmetix.medicalimaging.utils.controller.JumpUtil.getIntentSub(RuntimeEnvironment.getApplication(),
                        com.ralmetix.medicalimaging.fragment.disease.LesionFragment.class)).setup().get();
        assertTrue(waitFor(() -> topics.findViewById(R.id.iv_menu) != null));
        // its radios name the topics and the reports pages they open
        assertTrue(joined(topics), visibleTexts(topics).containsAll(java.util.List.of("专题", "报告")));
        tap(topics.findViewById(R.id.iv_menu));
        // iv_menu starts the department picker for a result. Its request intent is kept so that
        // the result can be delivered later through receiveResult; the picker itself is only built
        // further down.
        Intent choice = shadowOf(topics).getNextStartedActivityForResult().intent;
        android.widget.ListView list = topics.findViewById(R.id.les_lv);
        assertTrue(waitFor(() -> rows(list).contains("肺结节专题")));
        // 报告 lists the report issues, and a report opens its page
        tap(topics.findViewById(R.id.rb_button2));
        // rb_button2 switches to the reports page, which is found by its fragment class.
        android.view.View reports = page(topics, com.ralmetix.medicalimaging.fragment.disease.LesionReportFragment.class);
        // The .* pattern between titles checks their order in the joined rows, not only that each
        // is present.
        assertTrue(waitFor(() -> String.join("|", rows((android.widget.ListView) reports.findViewById(R.id.les_lv)))
                .matches(".*胸部CT结构化报告.*肺结节CT报告怎么写.*腹部影像报告范例.*")));
        tapText(reports, "肝脏占位的报告模板");
        assertTrue(shadowOf(topics).getNextStartedActivity().getStringExtra("url").endsWith("/files/subject/26.html"));
        android.app.Activity pick = Robolectric.buildActivity(
                com.ralmetix.medicalimaging.activity.base.ActivityWithTitlePopupAnimation.class, choice).setup().get();
        ExpandableListView departments = pick.findViewById(R.id.list_view);
        // Three top-level groups are expected before any tap.
        assertTrue(waitFor(() -> departments.getExpandableListAdapter().getGroupCount() == 3));
        // A group with departments only opens; picking 超声科 hands it back.
        tapRow(departments, 0);
        // Tapping a group that has children expands it and keeps the picker open; its children
        // then push the visible row count above 2.
        assertFalse(pick.isFinishing());
        assertTrue(waitFor(() -> departments.getChildCount() > 2));
        String texts = joined(pick);
        assertTrue(texts, texts.contains("医学影像") && texts.contains("超声科") && texts.contains("临床科室"));
        // Flat position 2 is the second child of the expanded first group: 0 is the group and 1
        // its first child. That child is expected to be 超声科, and picking it finishes the picker.
        tapRow(departments, 2);
        assertTrue(pick.isFinishing());
        // The result carries the specialty id as the string "5".
        assertEquals("5", shadowOf(pick).getResultIntent().getStringExtra("specialty_id"));
        // the topics list then holds 超声科's topics alone
        shadowOf(topics).receiveResult(choice, android.app.Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        // Robolectric does not deliver the picker's result by itself. receiveResult hands it to
        // topics under the saved request intent, after which the list must hold 超声科's topics and
        // no longer 肺结节专题.
        assertTrue(waitFor(() -> rows(list).contains("急腹症影像专题") && !rows(list).contains("肺结节专题")));
    }

    @Test
    public void aLocalLesionCaseKeepsTheSexPickedFromItsList() throws Exception {
        // the local case form (nothing in the program opens it) by its own Intent
        android.app.Activity form = Robolectric.buildActivity(B0_CreateLesionCaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), B0_CreateLesionCaseActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.et_lesion_case_name)).setText("右肺结节随访");
        tap(form.findViewById(R.id.rl_lesion_sex));
        // The sex choices are read from the latest popup window, whose content view is a ListView;
        // row 1 is 女.
        android.widget.ListView sexes = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(java.util.List.of("男", "女"), rows(sexes));
        tapRow(sexes, 1);
        tap(form.findViewById(R.id.tv_create_lesion_case_finish));
        assertTrue(form.isFinishing());
        // The saved row is checked by opening CaseDatabaseHelper's lesioncase database directly
        // and reading case_pa_sex from the message table by case name. try-with-resources closes
        // the cursor.
        try (android.database.Cursor c = new com.ralmetix.medicalimaging.db.CaseDatabaseHelper(form, "lesioncase", null, 1).getReadableDatabase()
                .rawQuery("select case_pa_sex from message where case_name = ?", new String[]{"右肺结节随访"})) {
            assertTrue(c.moveToFirst());
            assertEquals("女", c.getString(0));
        }
    }

    @Test
    public void topicsPageOfTheDiseaseTabListsTheSubjects() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rb_disease));
        // These waits are not asserted. If les_lv never appears, shown falls back to all visible
        // texts of main, so the failure message shows what was on screen.
        waitFor(() -> main.findViewById(R.id.rb_button1) != null);
        tap(main.findViewById(R.id.rb_button1));
        waitFor(() -> {
            android.widget.ListView l = main.findViewById(R.id.les_lv);
            return l != null && String.join("|", rows(l)).contains("急性阑尾炎的影像诊断");
        });
        android.widget.ListView topics = main.findViewById(R.id.les_lv);
        String shown = topics == null ? joined(main) : String.join("|", rows(topics));
        assertTrue(shown, shown.matches(".*肺结节专题.*肺结节的CT随访策略.*急腹症影像专题.*急性阑尾炎的影像诊断.*"));
    }

    @Test
    public void searchDiseasesByKeywordFromTheDiseaseTab() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rb_disease));
        assertTrue(answered());
        tap(main.findViewById(R.id.iv_right_image1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText box = dialog.findViewById(R.id.et_search_text);
        box.setText("肺");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(B0_LesionSearchActivity.class.getName(), search.getComponent().getClassName());

        B0_LesionSearchActivity result = Robolectric.buildActivity(B0_LesionSearchActivity.class, search).setup().get();
        assertTrue(waitFor(() -> joined(result).contains("肺结节")));
        String texts = joined(result);
        assertTrue(texts.contains("肺炎"));
        assertFalse(texts.contains("急性阑尾炎") || texts.contains("脑梗死"));
    }

    @Test
    public void searchGivesNothingWhenSignedOutAndShowsTheEmptyViewForNoHits() throws Exception {
        // An empty uid before main is built makes the search act as signed out: no screen starts
        // and a toast asks the user to sign in.
        UserData.setUid(RuntimeEnvironment.getApplication(), "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rb_disease));
        assertTrue(answered());
        tap(main.findViewById(R.id.iv_right_image1));
        EditText box = ShadowDialog.getLatestDialog().findViewById(R.id.et_search_text);
        box.setText("肺");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("您还没有登录,请先登录", lastToast());

        // The no-hits case skips the dialog and builds the search screen directly with the extras
        // search_query and search_type.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), B0_LesionSearchActivity.class)
                .putExtra("search_query", "骨折").putExtra("search_type", 1);
        B0_LesionSearchActivity result = Robolectric.buildActivity(B0_LesionSearchActivity.class, none).setup().get();
        View empty = result.findViewById(R.id.empty_view);
        assertTrue(waitFor(() -> empty.getVisibility() == View.VISIBLE));
        // With no hits, the result list is GONE while empty_view is visible.
        assertEquals(View.GONE, result.findViewById(R.id.lv_b0_search).getVisibility());
    }
}
