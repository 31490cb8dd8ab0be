/*
 * Robolectric tests that take a signed-in user through the atlas shop against a fake backend, then
 * check what a downloaded package shows. Each test edits the backend's JSON store (versions,
 * purchases, standards, references, themes) and puts it back in a finally block, so later tests
 * see the fixture as it was. The helpers chain together: main() opens the main tab, shop() follows
 * its download button into A0_NormalResourceActivity, get() taps a row's button until the package
 * is unpacked, and dpb() and title() find and read that button. Each later screen is built from
 * the intent the screen before it started, so the screens must be taken one at a time, in order.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DataActivity;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardNoSearchActivity;
import com.ralmetix.medicalimaging.activity.A0_NormalResourceActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAltasSearchActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDatasActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** What lies in a downloaded atlas package: its 数据 standards, its themes found offline, its version after an update, its data and references locked once it lapses. */
public class AtlasPackageTest extends BackendTestBase {

    /** An empty card, and no download of an atlas left from another test (the app keeps one per address). */
    @Before
    public void card() {
        AtlasDownloadTest.emptyCard();
        // Download tasks are found by their download address, so a bean that carries only the URL
        // is enough to delete one. Ids 1 to 3 match the three rows the shop is expected to list.
        for (String id : new String[]{"1", "2", "3"}) {
            com.ralmetix.medicalimaging.bean.Resource atlas = new com.ralmetix.medicalimaging.bean.Resource();
            atlas.setDownload_url(backend.baseUrl() + "files/atlas/" + id + ".zip");
            com.ralmetix.medicalimaging.queue.DownloadTaskManager.deleteDownloadTask(atlas);
        }
    }

    /** The main screen on its main tab. */
    private static ActivityController<MainActivity> main() throws Exception {
        // setup() runs the activity through create, start and resume. The download icon exists
        // only once the main tab has been tapped and laid out, so the test waits for it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        tap(main.get().findViewById(R.id.rb_main));
        assertTrue(waitFor(() -> main.get().findViewById(R.id.iv_download_resource) != null));
        return main;
    }

    /** The atlas shop that the main tab's download button opens (the main screen pauses under it), its rows shown. */
    private static A0_NormalResourceActivity shop(ActivityController<MainActivity> main) throws Exception {
        tap(main.get().findViewById(R.id.iv_download_resource));
        // Pausing the controller matches the main screen going under the shop. The later resume()
        // calls in the tests bring it back.
        main.pause();
        // getNextStartedActivity uses up the intent, so every shop() call needs its own tap on the
        // download button.
        A0_NormalResourceActivity shop = Robolectric.buildActivity(A0_NormalResourceActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        ListView rows = shop.findViewById(R.id.lv_net_resource);
        // The wait ends only when all three atlases from the backend are in the list. A shorter
        // list would make dpb() fail on a missing name.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3));
        return shop;
    }

    /** Taps the button of the row {@code name} and waits until its package is unpacked. */
    private static void get(A0_NormalResourceActivity shop, String name) throws Exception {
        // Clearing toasts first keeps a toast from an earlier step from meeting the wait below.
        ShadowToast.reset();
        tap(dpb(shop, name));
        // the toast of an earlier package may come late: the row's own 打开 tells this one is in
        assertTrue(waitFor(() -> "打开".equals(title(shop, name)) && "资源加载完成".equals(lastToast())));
    }

    /** The button of the shop's row {@code name}, the list scrolled to show it. */
    private static View dpb(A0_NormalResourceActivity shop, String name) {
        ListView list = shop.findViewById(R.id.lv_net_resource);
        // Rows are laid out one index at a time because the list only inflates what it shows. A
        // name found nowhere fails with every visible text in the message.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = laidOutRow(list, i);
            if (row != null && findShown(row, name) != null) {
                return row.findViewById(R.id.dpb_button);
            }
        }
        throw new AssertionError(name + " in " + visibleTexts(list));
    }

    private static String title(A0_NormalResourceActivity shop, String name) {
        // The button's visible texts joined by "|" give its state, for example "更新" when a newer
        // version is offered or "打开" once the package is unpacked.
        return String.join("|", visibleTexts(dpb(shop, name)));
    }

    @Test
    public void updatedAtlasesOfferToOpenAtTheirNewVersion() throws Exception {
        signIn("1006", "刘主任");
        com.ralmetix.medicalimaging.bean.usercenter.UserData.setVerifyStatus("3");
        JsonArray bought = new JsonArray();
        // Atlas id 2 in user 1006's old purchase list makes 头颅MRI解剖 downloadable although the user
        // has no coins.
        bought.add("2");
        backend.store().getAsJsonObject("store_med_atlas_old_buys").add("1006", bought);
        JsonArray atlases = backend.store().getAsJsonArray("atlases");
        JsonObject user = backend.store().getAsJsonObject("users").getAsJsonObject("1006");
        // The removed value is kept so the finally block can put it back. Null means the user had
        // no points key to restore.
        com.google.gson.JsonElement points = user.remove("points"); // no coins to buy 腹部超声 with
        try {
            // One main controller serves three shop visits. Each visit finishes its shop and
            // resumes main before the next one opens.
            ActivityController<MainActivity> main = main();
            A0_NormalResourceActivity first = shop(main);
            get(first, "胸部CT断层解剖");
            get(first, "头颅MRI解剖");
            // 腹部超声 isn't bought
            tap(dpb(first, "腹部超声标准切面"));
            assertTrue(waitFor(() -> "该图谱需购买后才能下载".equals(lastToast())));
            first.finish();
            main.resume();

            // the publisher brings out new versions of the two
            atlases.get(0).getAsJsonObject().addProperty("atlas_version", "2.1");
            atlases.get(1).getAsJsonObject().addProperty("atlas_version", "1.4");
            A0_NormalResourceActivity later = shop(main);
            assertEquals("更新", title(later, "胸部CT断层解剖"));
            assertEquals("更新", title(later, "头颅MRI解剖"));
            get(later, "胸部CT断层解剖");
            get(later, "头颅MRI解剖");
            later.finish();
            main.resume();

            // A third visit checks that the updates were recorded: both rows read 打开 and the list
            // shows the new version 2.1.
            A0_NormalResourceActivity again = shop(main);
            assertEquals("打开", title(again, "胸部CT断层解剖"));
            assertEquals("打开", title(again, "头颅MRI解剖"));
            assertTrue(visibleTexts(again).contains("版本:2.1"));
        } finally {
            // Restores the fixture's versions, 1.2 and 1.3. The shop listing in the view test
            // expects 1.2 for the first atlas.
            atlases.get(0).getAsJsonObject().addProperty("atlas_version", "1.2");
            atlases.get(1).getAsJsonObject().addProperty("atlas_version", "1.3");
            backend.store().getAsJsonObject("store_med_atlas_old_buys").remove("1006");
            if (points != null) {
                user.add("points", points);
            }
        }
    }

    @Test
    public void theDataScreenListsTheAtlasStandardsAndUnfoldsOne() throws Exception {
        signIn("1006", "刘主任");
        JsonArray standards = backend.store().getAsJsonObject("atlas_contents").getAsJsonObject("1").getAsJsonArray("standards");
        // Appends a third standard to atlas 1. The data screen then lists 主动脉, 气管, 右肺上叶, so the
        // fixture held two before.
        standards.add(JsonParser.parseString("{\"id\": 3, \"tissue_name\": \"右肺上叶\", \"standard\": \"尖段、后段、前段三段\", \"points\": \"3\"}"));
        try {
            get(shop(main()), "胸部CT断层解剖");
            // the drawing board without search (nothing in the program opens it) on the atlas got
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), A0_DrawingBoardNoSearchActivity.class)
                    .putExtra("resourceName", "胸部CT").putExtra("atlas_id", "1");
            A0_DrawingBoardNoSearchActivity board = Robolectric.buildActivity(A0_DrawingBoardNoSearchActivity.class, intent).setup().get();
            // Label 4 on this board starts A0_DataActivity, which lists each standard under its
            // tissue name.
            tap(board.findViewById(R.id.cb_drawingboard_nosearch_label_4));
            Intent next = shadowOf(board).getNextStartedActivity();
            assertEquals(A0_DataActivity.class.getName(), next.getComponent().getClassName());
            A0_DataActivity data = Robolectric.buildActivity(A0_DataActivity.class, next).setup().get();
            ListView rows = data.findViewById(R.id.lv_data);
            assertEquals("主动脉|气管|右肺上叶", String.join("|", visibleTexts(rows)));
            // Tapping row 1, 气管, unfolds its standard text into the list. A second tap folds it
            // back to the bare names.
            tapRow(rows, 1);
            assertTrue(visibleTexts(rows).contains("成人气管长10至12cm\n\n横径1.5至2.0cm"));
            tapRow(rows, 1); // folded again
            assertEquals("主动脉|气管|右肺上叶", String.join("|", visibleTexts(rows)));
        } finally {
            // Index 2 is the appended standard, so removing it leaves the fixture's two.
            standards.remove(2);
        }
    }

    /** The lock over {@code page}'s list lies on the screen, and a tap on it opens the period dialog. */
    private static void tapTheLock(android.app.Activity page) {
        // The lock is taken as the first ImageView under the page's container.
        android.widget.ImageView lock = firstOf(page.findViewById(R.id.container), android.widget.ImageView.class);
        int[] at = new int[2];
        lock.getLocationOnScreen(at);
        // The tap point is the middle of the lock, less its right and bottom padding, in screen
        // coordinates.
        float x = at[0] + (lock.getWidth() - lock.getPaddingRight()) / 2f;
        float y = at[1] + (lock.getHeight() - lock.getPaddingBottom()) / 2f;
        View screen = page.getWindow().getDecorView();
        // A lock drawn below the bottom of the window can't be tapped, so the assertion fails and
        // reports the y it found.
        assertTrue(y + "px", lock.isShown() && y < screen.getHeight());
        // The touch goes through the decor view so that whatever view lies at that point receives
        // it. The lock is not clicked directly.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        // Idling the main looper runs the click that the touch posted before the dialog is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog period = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The latest dialog must be a MSTupuPaySelDialog that is showing. Dismissing it leaves
        // nothing open for the next page.
        assertTrue(period instanceof com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog && period.isShowing());
        period.dismiss();
    }

    @Test
    public void anAtlasWithASingleReferenceListsIt() throws Exception {
        signIn("1006", "刘主任");
        // A subscription ending in 2099 keeps atlas 1 current for the whole test.
        subscribeAtlas("1006", "1", "2099-01-01 00:00:00");
        JsonArray references = backend.store().getAsJsonObject("atlas_contents").getAsJsonObject("1").getAsJsonArray("references");
        // With the second reference removed, atlas 1 has one left. The finally block appends it
        // back.
        com.google.gson.JsonElement second = references.remove(1);
        try {
            A0_NormalResourceActivity shop = shop(main());
            get(shop, "胸部CT断层解剖");
            // After get() the row reads 打开, so this tap opens the downloaded atlas on the drawing
            // board.
            tap(dpb(shop, "胸部CT断层解剖"));
            A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class,
                    shadowOf(shop).getNextStartedActivity()).setup().get();
            // The board's itemModel gets a keyword only once the store answer has arrived, and the
            // label tapped next needs that answer.
            assertTrue(waitFor(() -> ((com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel)
                    org.robolectric.util.ReflectionHelpers.getField(board, "itemModel")).getKeyword() != null));
            tap(board.findViewById(R.id.cb_drawingboard_label_5));
            android.app.Activity page = Robolectric.buildActivity(com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreReferenceActivity.class,
                    shadowOf(board).getNextStartedActivity()).setup().get();
            ListView list = page.findViewById(R.id.ms_atlas_datas_listview);
            // The one remaining reference must still appear in the list.
            assertTrue(waitFor(() -> visibleTexts(list).contains("Chest CT anatomy")));
        } finally {
            references.add(second);
            // Drops user 1006's record from store_med_atlas_buys. The lapsed test clears the same
            // record to end a subscription.
            backend.store().getAsJsonObject("store_med_atlas_buys").remove("1006");
        }
    }

    @Test
    public void aLapsedAtlasLocksItsDataAndReferencesBehindThePeriodDialog() throws Exception {
        signIn("1006", "刘主任");
        subscribeAtlas("1006", "1", "2099-01-01 00:00:00");
        A0_NormalResourceActivity shop = shop(main());
        get(shop, "胸部CT断层解剖");
        // Removing the purchase after the download leaves the package on the card while the store
        // no longer counts it as held.
        backend.store().getAsJsonObject("store_med_atlas_buys").remove("1006");
        tap(dpb(shop, "胸部CT断层解剖"));
        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> ((com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel)
                org.robolectric.util.ReflectionHelpers.getField(board, "itemModel")).getKeyword() != null));
        // Label 4 opens the atlas data page and label 5 the reference page. Both must show the
        // lock and lead to the period dialog.
        tap(board.findViewById(R.id.cb_drawingboard_label_4));
        tapTheLock(Robolectric.buildActivity(MedAtlasDatasActivity.class, shadowOf(board).getNextStartedActivity()).setup().get());
        tap(board.findViewById(R.id.cb_drawingboard_label_5));
        tapTheLock(Robolectric.buildActivity(com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreReferenceActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get());
    }

    @Test
    public void theAtlasThemesAreFoundOfflineByTheirOwnTitles() throws Exception {
        signIn("1006", "刘主任");
        subscribeAtlas("1006", "1", "2099-01-01 00:00:00");
        JsonArray themes = backend.store().getAsJsonObject("atlas_contents").getAsJsonObject("1").getAsJsonArray("themes");
        // Adds a second theme whose title contains 气管.
        themes.add(JsonParser.parseString("{\"id\": 2, \"point\": 2, \"name\": \"气管狭窄\", \"html_ch\": \"<p>气管管腔变窄。</p>\", \"html_en\": \"\"}"));
        try {
            A0_NormalResourceActivity shop = shop(main());
            get(shop, "胸部CT断层解剖");
            tap(dpb(shop, "胸部CT断层解剖"));
            A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class,
                    shadowOf(shop).getNextStartedActivity()).setup().get();
            // A filled title shows that the board has read the unpacked package.
            assertTrue(waitFor(() -> ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().length() > 0));
            // the atlas's store entry (its keyword and purchase)
            assertTrue(waitFor(() -> ((com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel)
                    org.robolectric.util.ReflectionHelpers.getField(board, "itemModel")).getKeyword() != null));
            tap(board.findViewById(R.id.cb_drawingboard_label_4));
            MedAtlasDatasActivity datas = Robolectric.buildActivity(MedAtlasDatasActivity.class,
                    shadowOf(board).getNextStartedActivity()).setup().get();
            ListView list = datas.findViewById(R.id.ms_atlas_datas_listview);
            assertTrue(waitFor(() -> visibleTexts(list).contains("气管狭窄")));
            // Tapping the first rl_root_layout in the list opens MedAltasSearchActivity.
            tap(list.findViewById(R.id.rl_root_layout));
            MedAltasSearchActivity search = Robolectric.buildActivity(MedAltasSearchActivity.class,
                    shadowOf(datas).getNextStartedActivity()).setup().get();
            EditText box = search.findViewById(R.id.et_search);
            ListView found = search.findViewById(R.id.lv_content_list);
            box.setText("夹层");
            // 夹层 matches the fixture's own theme 主动脉夹层.
            assertTrue(waitFor(() -> visibleTexts(found).contains("主动脉夹层")));
            box.setText("气管");
            // 气管 must match exactly one title, the added theme. 主动脉夹层 doesn't contain that word.
            assertTrue(waitFor(() -> visibleTexts(found).equals(java.util.List.of("气管狭窄"))));
            // a word no theme holds
            box.setText("半月板");
            assertTrue(waitFor(() -> visibleTexts(search).contains("没有找到相关内容")));
            // Besides the empty message, the hit from the earlier search must be gone from the
            // list.
            assertFalse(visibleTexts(found).contains("气管狭窄"));
        } finally {
            // Undoes the theme append and drops the purchase record that subscribeAtlas relied on.
            themes.remove(1);
            backend.store().getAsJsonObject("store_med_atlas_buys").remove("1006");
        }
    }
}
