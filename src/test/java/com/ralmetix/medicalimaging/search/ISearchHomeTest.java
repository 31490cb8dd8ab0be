/*
 * Walks the ISearch screens as a user would under Robolectric. home() opens the discovery fragment
 * inside the titled host activity. tapTo taps a shown text, checks which activity the tap started,
 * and builds that activity from the captured intent, so tests chain screens without a real back
 * stack. Assertions poll with waitFor for data loaded from the test backend. Downloads are checked
 * both on screen and in the bookshelf table through shelved. The one test that removes data from
 * the backend store restores it in finally.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonChildHomeSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchSavedV2Activity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchShuJiaActivityV2;
import com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanActivity;
import com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchJiLiangWebViewActivity;
import com.ralmetix.medicalimaging.activity.isearch.wenxian.ISearchCommonWenXianQiuZhuWebViewActivity;
import com.ralmetix.medicalimaging.activity.isearch.yaowu.ISearchYaoWuDetailActivity;
import com.ralmetix.medicalimaging.fragment.isearch.A0_NormalFragment_V2;
import com.ralmetix.medicalimaging.newversion.medstore.fragment.MSToolsFragment;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The ISearch home and its modules as a user goes through them: a tile opens a module, its tabs list
 * the store's groups, a group its entries, an entry its page; downloading a guideline or an
 * article's full text puts it on the bookshelf, where it opens; the user's own lists and folders.
 */
public class ISearchHomeTest extends BackendTestBase {

    /**
     * setup() drives create, start and resume, so the returned screen is laid out and its first
     * loads are under way.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The ISearch home (nothing in the program mounts it: opened as a screen of its own). */
    private static Activity home() throws InterruptedException {
        // The generic ActivityWithTitle host is opened with the intent that
        // JumpUtil.getIntentSubTitle builds from a fragment class and a title. The tools screen is
        // opened the same way in the first test.
        Activity a = open(com.ralmetix.medicalimaging.activity.base.ActivityWithTitle.class,
                JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), A0_NormalFragment_V2.class, "发现"));
        // Waiting for the disease tile means callers start only once the tiles are shown. A slow
        // load then fails here rather than at the first tap.
        assertTrue(waitFor(() -> findShown(a.getWindow().getDecorView(), "疾病") != null));
        return a;
    }

    /** Taps what shows {@code text} as a user does: the nearest view that answers a tap. */
    private static void tap(Activity a, String text) {
        // The search starts at the activity's decor view, so dialogs, which have their own
        // windows, are not reached. Tests tap dialog views directly instead.
        tapText(a.getWindow().getDecorView(), text);
    }

    /** Taps {@code text} and opens the screen that the tap starts, which must be {@code screen}. */
    private static <T extends Activity> T tapTo(Activity a, String text, Class<T> screen) throws InterruptedException {
        // Without this wait, a tap on a text not yet shown would start nothing, and the null check
        // below would fail without saying why.
        assertTrue(waitFor(() -> findShown(a.getWindow().getDecorView(), text) != null));
        tap(a, text);
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each tapTo
        // sees only the start caused by its own tap.
        Intent next = shadowOf(a).getNextStartedActivity();
        // The tapped text is the failure message, naming the tap that started nothing.
        assertNotNull(text, next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The next screen is built from the captured intent, so it receives exactly the extras the
        // app put there.
        return open(screen, next);
    }

    private static boolean shows(Activity a, String text) {
        return findShown(a.getWindow().getDecorView(), text) != null;
    }

    /** Whether the bookshelf's table holds a file of this name. */
    private static boolean shelved(String name) {
        // Scans every row of the bookshelf table and compares names exactly, so a title that only
        // partly matches does not count.
        for (com.ralmetix.medicalimaging.db.model.LocalFile file : MoveFileUtil.getAllFile()) {
            if (name.equals(file.getName())) {
                return true;
            }
        }
        return false;
    }

    /** The list (laid out or not) one of whose rows shows {@code text}. */
    private static ListView listShowing(View v, String text) {
        // A list is tested before its children; the text may be any substring of its joined rows.
        if (v instanceof ListView && String.join("|", rows((ListView) v)).contains(text)) {
            return (ListView) v;
        }
        // Depth-first over the children in order, so the first matching list found is returned.
        // The instanceof check in the loop condition stops a leaf view at once, before any cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView hit = listShowing(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    @Test
    public void homeTilesOpenTheModulesAndTheToolsGridOpensAModulesIndex() throws Exception {
        Activity a = home();
        String shown = String.join("|", visibleTexts(a));
        // The joined string requires the seven module tiles to be shown next to each other, in
        // this order.
        assertTrue(shown, shown.contains("疾病|检验|指南|药物|计量|期刊|文献"));
        ISearchJiBingActivity diseases = tapTo(a, "疾病", ISearchJiBingActivity.class);
        // The disease module opens on a tab that already lists departments.
        assertTrue(waitFor(() -> shows(diseases, "呼吸内科")));

        Activity tools = open(com.ralmetix.medicalimaging.activity.base.ActivityWithTitle.class,
                JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), MSToolsFragment.class, "工具"));
        assertTrue(waitFor(() -> shows(tools, "医学书架")));
        // A tools grid cell is reached through its label's parent, and its img_item image is what
        // gets tapped.
        tap(((View) findShown(tools.getWindow().getDecorView(), "检验").getParent()).findViewById(R.id.img_item));
        Intent index = shadowOf(tools).getNextStartedActivity();
        assertEquals(ISearchCommonChildHomeSearchActivity.class.getName(), index.getComponent().getClassName());
        // The index screen is built from the intent the grid started, so it sees the module that
        // the grid passed.
        ISearchCommonChildHomeSearchActivity tiles = open(ISearchCommonChildHomeSearchActivity.class, index);
        // The module's wide tile, then its entries, the most viewed first.
        assertTrue(waitFor(() -> shows(tiles, "血沉")));
        // The index shows the module's wide tile before its entries; among the entries, the more
        // viewed one comes first.
        assertTrue(String.join("|", visibleTexts(tiles)).contains("全部检验|C反应蛋白|血沉"));
        tapTo(tiles, "全部检验", ISearchJianYanActivity.class);
    }

    @Test
    public void theVoiceButtonOfAModulesIndexStartsVoiceSearch() throws Exception {
        // A CommonExtraData carrying only a module type is enough for JumpUtilNew to start the
        // module's index screen.
        CommonExtraData module = new CommonExtraData();
        module.setModuleType("5");
        // A bare host activity lets the test capture the intent that the launcher builds, rather
        // than writing it by hand.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtilNew.startISearchCommonChildHomeSearchActivity(from, module);
        Activity tiles = open(ISearchCommonChildHomeSearchActivity.class, shadowOf(from).getNextStartedActivity());
        // The voice button is tapped directly by its id, since it shows no text.
        tap(tiles.findViewById(R.id.iv_yuyin_button));
        // Speech first asks for the microphone.
        Intent ask = shadowOf(tiles).getNextStartedActivity();
        assertNotNull(ask);
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The permission request carries the asked permissions under KEY_INPUT_PERMISSIONS, and
        // microphone recording must come first.
        assertEquals(android.Manifest.permission.RECORD_AUDIO, ask.getStringArrayExtra("KEY_INPUT_PERMISSIONS")[0]);
    }

    @Test
    public void diseasesBySystemAndByIndexOpenTheDiseaseAndItsVideos() throws Exception {
        ISearchJiBingActivity module = tapTo(home(), "疾病", ISearchJiBingActivity.class);
        // The module screen stays alive after tapTo builds a child screen, so the test can switch
        // its tabs again later.
        tap(module, "学科");
        Activity system = tapTo(module, "呼吸系统",
                com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingCommonListActivity.class);
        assertTrue(waitFor(() -> shows(system, "肺炎")));
        assertTrue(shows(system, "肺结节"));
        tap(module, "索引");
        Activity index = tapTo(module, "肺部肿块",
                com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingCommonListActivity.class);
        assertTrue(waitFor(() -> shows(index, "肺结节")));
        // The index entry lists only its own diseases; a disease from the system's list is absent.
        assertFalse(shows(index, "肺炎"));

        Activity nodule = tapTo(index, "肺结节", com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingDetailActivity.class);
        ((android.support.v4.view.ViewPager) nodule.findViewById(R.id.vp_fragment_container)).setCurrentItem(2);
        assertTrue(waitFor(() -> shows(nodule, "肺结节的随访策略")));
        // Only videos tied to this disease show; a general chest CT video is absent.
        assertFalse(shows(nodule, "胸部CT读片入门"));
    }

    @Test
    public void labTestsOfAFactorAndTheIndex() throws Exception {
        ISearchJianYanActivity module = tapTo(home(), "检验", ISearchJianYanActivity.class);
        tap(module, "疾病");
        Activity factor = tapTo(module, "风湿免疫", com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanCommonListActivity.class);
        assertTrue(waitFor(() -> shows(factor, "血沉")));
        // Lab tests are filtered by the chosen factor: a test outside it is absent.
        assertFalse(shows(factor, "C反应蛋白"));
        WebView page = tapTo(factor, "血沉", ISearchJianYanDetailActivity.class).findViewById(R.id.lv_jianyan_container);
        // The detail renders into a WebView. Its last loadDataWithBaseURL stays null until the
        // detail has loaded, so this waits for the data.
        assertTrue(waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
        // The loaded HTML must hold the test's reference range.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("男性0-15mm/h"));
        tap(module, "索引");
        // Back on the module screen that is still alive, the index tab lists both lab tests.
        assertTrue(waitFor(() -> shows(module, "C反应蛋白") && shows(module, "血沉")));
    }

    @Test
    public void aDownloadedGuidelineGoesOnTheBookshelfAndOpens() throws Exception {
        signIn("1001", "张医生");
        Activity module = tapTo(home(), "指南", com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanActivity.class);
        tap(module, "制定");
        Activity author = tapTo(module, "中国医师协会急诊医师分会",
                com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanCommonListActivity.class);
        // Waiting on a release date waits for the author's guideline rows to load.
        assertTrue(waitFor(() -> shows(author, "发布时间：2015-09-01")));
        Activity guide = tapTo(author, "急诊成人社区获得性肺炎诊治专家共识",
                com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanDetailActivity.class);
        // 免费下载 shows at once; the guideline's address comes with its details
        assertTrue(waitFor(() -> shows(guide, "发布时间：2015-09-01")));
        tap(guide, "免费下载");
        // The button changes to 阅读全文 once the download finishes. The bookshelf row is polled on
        // its own, since it may be written after the label changes.
        assertTrue(waitFor(() -> shows(guide, "阅读全文")));
        assertTrue(waitFor(() -> shelved("急诊成人社区获得性肺炎诊治专家共识")));

        // A new bookshelf screen reads the table, so the guideline just downloaded should be
        // listed there.
        ISearchShuJiaActivityV2 shelf = open(ISearchShuJiaActivityV2.class,
                new Intent(RuntimeEnvironment.getApplication(), ISearchShuJiaActivityV2.class));
        ISearchCommonLoadPDFActivity pdf = tapTo(shelf, "急诊成人社区获得性肺炎诊治专家共识", ISearchCommonLoadPDFActivity.class);
        // The loading bar hides once the reader is done; isFinishing being false shows the file
        // opened rather than the screen closing.
        assertTrue(waitFor(() -> pdf.findViewById(R.id.pb_loading_bar).getVisibility() == View.GONE));
        assertFalse(pdf.isFinishing());
        // The file is saved in the app's files directory, named after the title with .pdf added.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "急诊成人社区获得性肺炎诊治专家共识.pdf").exists());
    }

    @Test
    public void drugsByChapterClassAndSubclassOpenTheLeaflet() throws Exception {
        Activity module = tapTo(home(), "药物", com.ralmetix.medicalimaging.activity.isearch.yaowu.ISearchYaoWuActivity.class);
        // One list activity serves the chapter, class and subclass levels; each tap opens it
        // again, one level further down.
        Class<com.ralmetix.medicalimaging.activity.isearch.yaowu.ISearchYaoWuCommonListActivity> list =
                com.ralmetix.medicalimaging.activity.isearch.yaowu.ISearchYaoWuCommonListActivity.class;
        Activity chapter = tapTo(module, "抗感染药物", list);
        Activity cephalosporins = tapTo(chapter, "头孢菌素类", list);
        Activity third = tapTo(cephalosporins, "第三代头孢菌素", list);
        assertTrue(waitFor(() -> shows(third, "头孢曲松")));
        // The subclass lists only its own drugs; a drug from another class is absent.
        assertFalse(shows(third, "阿莫西林"));
        ISearchYaoWuDetailActivity leaflet = tapTo(third, "头孢曲松", ISearchYaoWuDetailActivity.class);
        WebView web = leaflet.findViewById(R.id.lv_jibing_container);
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        // The leaflet is loaded as HTML data, and it must mention the indication checked here.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("重症社区获得性肺炎"));
    }

    @Test
    public void aScaleOfTheIndexOpensItsCalculator() throws Exception {
        Activity module = tapTo(home(), "计量", com.ralmetix.medicalimaging.activity.isearch.jiliang.ISearchJiLiangActivity.class);
        tap(module, "索引");
        ISearchJiLiangWebViewActivity scale = tapTo(module, "CURB-65评分", ISearchJiLiangWebViewActivity.class);
        WebView web = scale.findViewById(R.id.wv_webview);
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        // Only the end of the URL is compared, because the host is the test backend's address. The
        // message shows the URL that was actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/files/measure/3002.html"));
    }

    @Test
    public void anArticleOfTheLatestIssuesIsFetchedWhole() throws Exception {
        signIn("1001", "张医生");
        Activity module = tapTo(home(), "期刊", com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanActivity.class);
        assertTrue(waitFor(() -> shows(module, "Lung-RADS version 2022 in clinical practice")));
        String latest = String.join("|", visibleTexts(module));
        // The latest issues are ordered: the Lung-RADS article must come before the multicentre
        // study in the visible texts.
        assertTrue(latest, latest.indexOf("Lung-RADS") < latest.indexOf("肺结节人工智能辅助检出的多中心研究"));
        ISearchCommonWenXianQiuZhuWebViewActivity article = tapTo(module, "肺结节人工智能辅助检出的多中心研究",
                ISearchCommonWenXianQiuZhuWebViewActivity.class);
        // The article page shows 免费下载 once the user's download state has loaded.
        assertTrue(waitFor(() -> shows(article, "免费下载")));

        // A mistyped email: the full text is not sent, the app offers to try again.
        tap(article, "免费下载");
        // getLatestDialog returns the most recently created dialog, which here is the email prompt
        // opened by the tap.
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.et_email)).setText("zhang@");
        // The address lacks a domain, so no full text is sent.
        tap(email.findViewById(R.id.tv_text_sure));
        // A dialog that differs from email and is showing is the retry prompt; comparing against
        // email rules out the first prompt still being on top.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != email && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("再试一次"));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "再试一次"); // the email is asked for again
        Dialog again = ShadowDialog.getLatestDialog();
        // Retrying opens a fresh email prompt rather than closing everything.
        assertTrue(again.isShowing());
        ((EditText) again.findViewById(R.id.et_email)).setText("zhang@example.com");
        tap(again.findViewById(R.id.tv_text_sure));
        // With a well-formed address the full text is fetched, and the button changes to 阅读全文.
        assertTrue(waitFor(() -> shows(article, "阅读全文")));
        assertTrue(waitFor(() -> shelved("肺结节人工智能辅助检出的多中心研究")));
        tap(article, "阅读全文");
        // 阅读全文 starts the PDF reader. The reader is built from that intent, so it opens the
        // shelved file.
        Intent pdf = shadowOf(article).getNextStartedActivity();
        ISearchCommonLoadPDFActivity reader = open(ISearchCommonLoadPDFActivity.class, pdf);
        assertTrue(waitFor(() -> reader.findViewById(R.id.pb_loading_bar).getVisibility() == View.GONE));
        assertFalse(reader.isFinishing());
    }

    /** A full text whose file can't be fetched offers to try again, each time it fails. */
    @Test
    public void aFullTextThatCannotBeFetchedOffersToTryAgainEachTime() throws Exception {
        signIn("1001", "张医生");
        Activity module = tapTo(home(), "期刊", com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanActivity.class);
        ISearchCommonWenXianQiuZhuWebViewActivity article = tapTo(module, "肺结节人工智能辅助检出的多中心研究",
                ISearchCommonWenXianQiuZhuWebViewActivity.class);
        assertTrue(waitFor(() -> shows(article, "免费下载")));
        tap(article, "免费下载");
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.et_email)).setText("zhang@example.com");
        // The request list may not exist before the first request; the count then starts at 0.
        JsonArray asked = backend.store().getAsJsonArray("search_fulltext_requests");
        int before = asked == null ? 0 : asked.size();
        tap(email.findViewById(R.id.tv_text_sure));
        // The file's address is given (the answer waits on the main looper), then the file is gone.
        for (int i = 0; i < 200 && (!backend.store().has("search_fulltext_requests")
                || backend.store().getAsJsonArray("search_fulltext_requests").size() == before); i++) {
            // Polls at most 200 times with a 25 ms sleep, about 5 s in all, until the backend has
            // recorded one more full-text request. The loop ends quietly if that never happens.
            Thread.sleep(25);
        }
        // Finds article a601 among the knowledge groups. A group with no articles is iterated as
        // an empty array, and the last match wins.
        JsonObject paper = null;
        for (JsonElement e : backend.store().getAsJsonArray("search_knowledge")) {
            for (JsonElement a : e.getAsJsonObject().has("articles") ? e.getAsJsonObject().getAsJsonArray("articles") : new JsonArray()) {
                paper = "a601".equals(a.getAsJsonObject().get("id").getAsString()) ? a.getAsJsonObject() : paper;
            }
        }
        // The text is removed only after the request was recorded, so the address was already
        // answered and only the file fetch fails. The removed element is kept to put back.
        JsonElement text = paper.remove("text");
        try {
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != email && ShadowDialog.getLatestDialog().isShowing()));
            Dialog failed = ShadowDialog.getLatestDialog();
            tapText(failed.getWindow().getDecorView(), "再试一次");
            // A second failure must again open a new prompt, so every failed attempt offers
            // another retry.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != failed && ShadowDialog.getLatestDialog().isShowing()));
        } finally {
            // Restored in finally, so the article keeps its text even when an assertion above
            // fails.
            paper.add("text", text);
        }
    }

    /** A bounty asked for an article without its days posts nothing: the post would stay unpaid. */
    @Test
    public void aBountyForAnArticleWithoutItsDaysPostsNothing() throws Exception {
        signIn("1001", "张医生");
        Activity module = tapTo(home(), "期刊", com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanActivity.class);
        ISearchCommonWenXianQiuZhuWebViewActivity article = tapTo(module, "肺结节人工智能辅助检出的多中心研究",
                ISearchCommonWenXianQiuZhuWebViewActivity.class);
        // 求助 opens the bounty form in the titled host activity.
        Activity reward = tapTo(article, "求助", com.ralmetix.medicalimaging.activity.base.ActivityWithTitle.class);
        // The number of posts before paying, compared at the end.
        int posts = backend.store().getAsJsonArray("posts").size();
        ((EditText) reward.findViewById(R.id.et_value)).setText("30");
        // Only the amount is filled in; the days field is left empty.
        tap(reward.findViewById(R.id.btn_pay));
        assertTrue(answered());
        // The form answers with a toast asking for the bounty time.
        assertEquals("请填写悬赏时间", lastToast());
        // The post count is unchanged, so nothing was posted.
        assertEquals(posts, backend.store().getAsJsonArray("posts").size());
    }

    @Test
    public void anEntryViewedLatelyCanBePutOnTheHomePage() throws Exception {
        signIn("1002", "李主任");
        Activity a = home();
        ISearchJianYanActivity module = tapTo(a, "检验", ISearchJianYanActivity.class);
        tap(module, "索引");
        tapTo(module, "血沉", com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanDetailActivity.class);
        // Back on the module's common page: what was viewed lately.
        ActivityController<ISearchJianYanActivity> again = Robolectric.buildActivity(ISearchJianYanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ISearchJianYanActivity.class)).setup();
        // A fresh module screen built through its controller, which lets the test pause and resume
        // it.
        Activity common = again.get();
        tap(common, "常用");
        // Pausing and resuming runs the screen's resume path again before the common page is
        // checked.
        again.pause().resume();
        assertTrue(waitFor(() -> shows(common, "血沉")));
        // listShowing finds the recent list by its rows, without relying on a view id.
        ListView recent = listShowing(common.getWindow().getDecorView(), "血沉");
        // The long press is invoked on the listener directly, at position 0 and with no row view.
        recent.getOnItemLongClickListener().onItemLongClick(recent, null, 0, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item of the long-press menu is chosen.
        shadowOf(menu).clickOnItem(0);
        assertTrue(answered());
        Activity after = home();
        tap(after, "分类");
        // On a new home screen, the 分类 tab lists the entry after the module's header, its more
        // link and the favourites.
        assertTrue(waitFor(() -> String.join("|", visibleTexts(after)).contains("检验|查看更多|我的收藏|血沉")));
    }

    @Test
    public void aFavouriteMovesIntoANewFolder() throws Exception {
        signIn("1001", "张医生");
        ISearchSavedV2Activity saved = open(ISearchSavedV2Activity.class, new Intent(RuntimeEnvironment.getApplication(), ISearchSavedV2Activity.class));
        assertTrue(waitFor(() -> shows(saved, "胸部CT读片的五个步骤")));
        // Edit mode turns taps on rows into selections; the next tap selects the post.
        tap(saved, "编辑");
        tap(saved, "胸部CT读片的五个步骤");
        tap(saved, "移动到");
        Dialog move = ShadowDialog.getLatestDialog();
        // tv_create_folder opens a naming dialog on top of the move dialog, which stays open
        // behind it.
        tap(move.findViewById(R.id.tv_create_folder));
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_edittext)).setText("读片");
        // The positive button creates the folder under the typed name.
        tap(name.getButton(DialogInterface.BUTTON_POSITIVE));
        ListView folders = move.findViewById(R.id.lv_folder);
        // The new folder is added after the existing one, at the end of the list.
        assertTrue(waitFor(() -> String.join("|", rows(folders)).endsWith("iSearch|读片")));
        // Tapping the folder row's ll_root moves the selected post there, and the move dialog then
        // closes.
        tap(((View) findShown(folders, "读片").getParent()).findViewById(R.id.ll_root));
        assertTrue(waitFor(() -> !move.isShowing()));
        assertEquals("移动成功", ShadowToast.getTextOfLatestToast());

        // The folders tab of a new visit lists the folder, which holds the post.
        ISearchSavedV2Activity next = open(ISearchSavedV2Activity.class, new Intent(RuntimeEnvironment.getApplication(), ISearchSavedV2Activity.class));
        assertTrue(waitFor(() -> shows(next, "读片")));
        View grid = findShown(next.getWindow().getDecorView(), "读片");
        // The folder cell is tapped through its label's parent, on its img_item image.
        tap(((View) grid.getParent()).findViewById(R.id.img_item));
        Intent folder = shadowOf(next).getNextStartedActivity();
        // The class of the folder screen is read from the started intent and loaded by name, so
        // the test does not name it.
        Activity inside = open(Class.forName(folder.getComponent().getClassName()).asSubclass(Activity.class), folder);
        assertTrue(waitFor(() -> shows(inside, "胸部CT读片的五个步骤")));
    }
}
