/*
 * Tests the atlas shops end to end: getting, buying, updating and failing to download an atlas,
 * and opening it on the drawing board. Before each test the atlas folder on the emulated card is
 * deleted and the remembered detail page is cleared. The helpers open pages in the order the app
 * uses them: detail opens a shop row and closes the page opened before it, open and openFrom start
 * the drawing board from a grid cell or the store page, and points reads the marked points from
 * the board. Each test changes the backend store (purchases, points, atlas data) and puts it back
 * in a finally block, so later tests see the seeded values.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.activity.A0_NormalResourceActivity;
import com.ralmetix.medicalimaging.activity.ToolsMarketActivity;
import com.ralmetix.medicalimaging.activity.usercenter.A0_tupuDetail;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDetailActivity;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.PaintView;
import com.ralmetix.medicalimaging.widget.PurchaseAtlasDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Getting atlases from the shop of the main tab: the package is downloaded, unpacked and opened. */
public class AtlasDownloadTest extends BackendTestBase {

    /** The card as the app's atlas paths name it (some keep the path they saw first), emptied. */
    static void emptyCard() {
        // External storage must read as mounted, or the app treats the card as absent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Points the emulated card two levels above MedStoreUtil.DATA_PATH, so
        // SDCardUtils.getSDCardPath resolves to the same root as the app's atlas paths.
        ShadowEnvironment.setExternalStorageDirectory(new File(MedStoreUtil.DATA_PATH).getParentFile().getParentFile().toPath());
        // Deletes the whole QingYingYiXueSystem folder, so no package from an earlier test counts
        // as downloaded.
        SDCardUtils.deleteFile(new File(SDCardUtils.getSDCardPath() + "QingYingYiXueSystem"));
    }

    /**
     * Runs before every test; shown is static, so it is cleared here to stop detail from closing a
     * page left over from a previous test.
     */
    @Before
    public void card() {
        emptyCard();
        shown = null;
    }

    /** The detail page showing, which the user leaves to open another. */
    private static ActivityController<A0_tupuDetail> shown;

    /** Opens the shop row {@code row} on its detail page. */
    private static A0_tupuDetail detail(A0_NormalResourceActivity shop, int row) throws Exception {
        // Closes the page opened before, so only one detail page is live at a time.
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        ListView atlases = shop.findViewById(R.id.lv_net_resource);
        // Tapping a row only records the started intent; the detail page is built from it by hand.
        tapRow(atlases, row);
        Intent next = shadowOf(shop).getNextStartedActivity();
        shown = Robolectric.buildActivity(A0_tupuDetail.class, next).setup();
        A0_tupuDetail page = shown.get();
        // More than three visible texts is taken as the sign that the detail data has arrived.
        assertTrue(waitFor(() -> visibleTexts(page).size() > 3));
        return page;
    }

    /** The drawing board opened from the home grid's cell {@code cell}. */
    private static A0_DrawingBoardActivity open(MainActivity main, GridView grid, int cell) throws Exception {
        tapRow(grid, cell);
        // One-element array, because the lambda can assign only to an effectively final holder.
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> {
            // Each poll lets 100 ms of main-looper time pass, so the work started by the cell tap
            // can run before the started activity is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started[0] = shadowOf(main).getNextStartedActivity();
            return started[0] != null;
        }));
        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class, started[0]).setup().get();
        // The board is ready once rv_container exists and has an adapter.
        assertTrue(waitFor(() -> board.findViewById(R.id.rv_container) != null
                && ((RecyclerView) board.findViewById(R.id.rv_container)).getAdapter() != null));
        return board;
    }

    /** The names of the points on the board's current image. */
    private static List<String> points(A0_DrawingBoardActivity board) {
        RelativeLayout images = board.findViewById(R.id.rl_contain_paintview);
        List<String> names = new ArrayList<>();
        // The first child of rl_contain_paintview is the PaintView; the names are collected in the
        // order its current image lists them.
        for (PointPosition p : ((PaintView) images.getChildAt(0)).getCurrentPointPosition()) {
            names.add(p.getCh_name());
        }
        return names;
    }

    /**
     * Starting from the home tab's shop, row 2 is refused for lack of purchase, rows 0 and 1
     * download, and the home grid then shows exactly those two. Each opens on the board with its
     * own first section and points.
     */
    @Test
    public void twoAtlasesGotFromTheShopAreOnTheHomeGridAndOpenWithTheirOwnSectionsAndPoints() throws Exception {
        signIn("1003", "王医生");
        UserData.setVerifyStatus("3");
        // 1003 bought 头颅MRI (20 coins) outright; 腹部超声 (12) is not bought, nor can its 5 coins (10 with the
        // day's check-in) buy it; 胸部CT is free.
        JsonArray bought = new JsonArray();
        // Atlas "2" is recorded as an old-style purchase for 1003 and 1003's points are set to 5;
        // the finally block removes the purchase and sets the points to 0.
        bought.add("2");
        backend.store().getAsJsonObject("store_med_atlas_old_buys").add("1003", bought);
        JsonObject user = backend.store().getAsJsonObject("users").getAsJsonObject("1003");
        user.addProperty("points", 5);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            tap(main.findViewById(R.id.rb_main));
            assertTrue(waitFor(() -> main.findViewById(R.id.iv_download_resource) != null));
            tap(main.findViewById(R.id.iv_download_resource));
            A0_NormalResourceActivity shop = Robolectric.buildActivity(A0_NormalResourceActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            tap(shop.findViewById(R.id.rb_tools));
            assertTrue(waitFor(() -> String.join("|", rows(shop.findViewById(R.id.lv_net_resource))).contains("腹部超声标准切面")));
            assertTrue(String.join("|", rows(shop.findViewById(R.id.lv_net_resource))).contains("12积分"));

            // 腹部超声 shows its price and size; getting it is refused until it is bought.
            A0_tupuDetail priced = detail(shop, 2);
            assertTrue(visibleTexts(priced).toString(), visibleTexts(priced).contains("大小:18.2MB"));
            assertTrue(visibleTexts(priced).contains("12积分"));
            // Pressing the download button on the unbought atlas gives the "需购买" toast and leaves
            // the price shown.
            tap(priced.findViewById(R.id.dpb_button));
            assertTrue(waitFor(() -> "该图谱需购买后才能下载".equals(lastToast())));
            assertTrue(visibleTexts(priced).contains("12积分"));
            tapText(priced.findViewById(android.R.id.content), "返回");
            assertTrue(priced.isFinishing());

            // Rows 0 and 1 are downloaded one after the other; the button must read "打开" and the
            // "资源加载完成" toast must appear.
            for (int row : new int[]{0, 1}) {
                A0_tupuDetail page = detail(shop, row);
                tap(page.findViewById(R.id.dpb_button));
                assertTrue(waitFor(() -> visibleTexts(page).contains("打开") && "资源加载完成".equals(lastToast())));
                // Toasts are cleared so the next row's wait cannot be met by this row's toast.
                ShadowToast.reset();
            }
            GridView grid = main.findViewById(R.id.gv_normal);
            assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
            String cells = String.join("|", visibleTexts(grid));
            assertTrue(cells, cells.contains("胸部CT断层解剖") && cells.contains("头颅MRI解剖") && !cells.contains("腹部超声"));
            // The grid reports what lies on the device.
            assertTrue(waitFor(() -> "[\"1\",\"2\"]".equals(String.valueOf(backend.store().getAsJsonObject("downloads").get("1003")))));

            A0_DrawingBoardActivity chest = open(main, grid, 0);
            assertEquals("CT轴位 1", ((TextView) chest.findViewById(R.id.tv_drawingboard_title)).getText().toString());
            // The chest atlas's first board holds two images and two named points.
            assertEquals(2, ((RecyclerView) chest.findViewById(R.id.rv_container)).getAdapter().getItemCount());
            assertEquals("[主动脉, 气管]", points(chest).toString());
            A0_DrawingBoardActivity head = open(main, grid, 1);
            assertEquals("T1轴位 1", ((TextView) head.findViewById(R.id.tv_drawingboard_title)).getText().toString());
            assertEquals("[胼胝体]", points(head).toString());
        } finally {
            backend.store().getAsJsonObject("store_med_atlas_old_buys").remove("1003");
            backend.store().getAsJsonObject("downloads").remove("1003");
            user.addProperty("points", 0);
        }
    }

    /** In the tools market's atlas store, 腹部超声 (12 coins) is bought with coins, then downloaded and opened. */
    @Test
    public void anAtlasPricedInCoinsIsBoughtWithCoinsThenDownloadedAndOpened() throws Exception {
        signIn("1003", "王医生");
        JsonObject user = backend.store().getAsJsonObject("users").getAsJsonObject("1003");
        user.addProperty("points", 40);
        try {
            ToolsMarketActivity market = Robolectric.buildActivity(ToolsMarketActivity.class).setup().get();
            tap(market.findViewById(R.id.rb_atlas));
            ListView atlases = market.findViewById(R.id.atlas_listview);
            // atlases is checked for null, since the atlas list may not exist yet when the tab tap
            // returns.
            assertTrue(waitFor(() -> atlases != null && String.join("|", rows(atlases)).contains("腹部超声标准切面")));
            tapRow(atlases, 2);
            ActivityController<ToolsAtlasDetailActivity> page = Robolectric.buildActivity(ToolsAtlasDetailActivity.class,
                    shadowOf(market).getNextStartedActivity()).setup();
            ToolsAtlasDetailActivity detail = page.get();
            assertTrue(waitFor(() -> visibleTexts(detail).contains("获取")));
            tap(detail.findViewById(R.id.dpb_button));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PurchaseAtlasDialog));
            assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("12铜币"));
            // The coin option in PurchaseAtlasDialog opens a MyDialog confirmation naming the
            // price and the atlas.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_integration));
            MyDialog confirm = (MyDialog) ShadowDialog.getLatestDialog();
            assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("您确认消费12铜币下载【腹部超声标准切面】"));
            tap(confirm.positive);
            assertTrue(waitFor(() -> visibleTexts(detail).contains("打开")));
            assertEquals(28, user.get("points").getAsInt());

            // After the download the same button opens the drawing board instead of buying.
            tap(detail.findViewById(R.id.dpb_button));
            A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class,
                    shadowOf(detail).getNextStartedActivity()).setup().get();
            assertTrue(waitFor(() -> ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().length() > 0));
            assertEquals("肝脏 1", ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().toString());
            tapText(detail.findViewById(android.R.id.content), "返回");
            assertTrue(detail.isFinishing());
            // The detail controller is closed by hand, since this test built it outside detail.
            page.pause().stop().destroy();
        } finally {
            backend.store().getAsJsonObject("store_med_atlas_old_buys").remove("1003");
            user.addProperty("points", 0);
        }
    }

    /** The drawing board as the store page's "open" button starts it; the page is then left. */
    private static A0_DrawingBoardActivity openFrom(ActivityController<MedAtlasDetailActivity> controller) throws Exception {
        // Waits for the store page's button to read "打开", taps it, builds the board from the
        // started intent and waits for its title. The store page is destroyed before the board is
        // returned.
        MedAtlasDetailActivity page = controller.get();
        assertTrue(waitFor(() -> "打开".equals(((Button) page.findViewById(R.id.ms_tupu_detail_get)).getText().toString())));
        tap(page.findViewById(R.id.ms_tupu_detail_get));
        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().length() > 0));
        controller.pause().stop().destroy();
        return board;
    }

    /**
     * Opens the store detail page for atlas "3" and returns once its name is shown; each call
     * builds a new page that reads the current backend data.
     */
    private static ActivityController<MedAtlasDetailActivity> storePage() throws Exception {
        ActivityController<MedAtlasDetailActivity> controller = Robolectric.buildActivity(MedAtlasDetailActivity.class,
                MedAtlasDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "3")).setup();
        assertTrue(waitFor(() -> visibleTexts(controller.get()).contains("腹部超声标准切面")));
        return controller;
    }

    /**
     * After a subscription download, the backend raises atlas 3's version, renames its first
     * section and adds a point. The store page then offers "更新": cancelling the warning changes
     * nothing, and confirming replaces the package so the board shows the new name and points.
     */
    @Test
    public void anUpdateGotFromTheStorePageReplacesThePackage() throws Exception {
        signIn("1003", "王医生");
        // The subscription for atlas "3" runs until 2099, so it counts as active.
        subscribeAtlas("1003", "3", "2099-01-01 00:00:00");
        // The third store atlas and the first section of atlas 3's contents; both objects are
        // edited in place and reset in finally.
        JsonObject atlas = backend.store().getAsJsonArray("store_med_atlases").get(2).getAsJsonObject();
        JsonObject liver = backend.store().getAsJsonObject("atlas_contents").getAsJsonObject("3")
                .getAsJsonArray("sections").get(0).getAsJsonObject();
        try {
            // Subscribed: the cloud icon gets the package.
            MedAtlasDetailActivity page = storePage().get();
            // With an active subscription, the cloud icon downloads the package.
            tap(page.findViewById(R.id.iv_yun));
            assertTrue(waitFor(() -> "资源加载完成".equals(lastToast())));
            A0_DrawingBoardActivity board = openFrom(storePage());
            assertEquals("肝脏 1", ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().toString());
            assertEquals("[门静脉]", points(board).toString());

            // The publisher renames the section and marks the hepatic artery on its first image.
            atlas.addProperty("version", "1.2");
            liver.addProperty("short_name", "肝门");
            backend.store().getAsJsonObject("atlas_contents").getAsJsonObject("3").getAsJsonArray("points")
                    .add(JsonParser.parseString("{\"id\": 3, \"ch_name\": \"肝固有动脉\", \"en_name\": \"Proper hepatic artery\","
                            + " \"ch_type\": \"血管\", \"en_type\": \"Vessel\", \"des\": \"\", \"disease\": \"\", \"at\": [[1, 1, 50, 50]]}"));
            MedAtlasDetailActivity later = storePage().get();
            assertTrue(waitFor(() -> visibleTexts(later).contains("更新")));
            // Called off first: the warning's cancel leaves the package as it is.
            ShadowToast.reset();
            tap(later.findViewById(R.id.ms_tupu_detail_get));
            AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(warning).getMessage().toString().startsWith("重要提示"));
            tap(warning.getButton(AlertDialog.BUTTON_NEGATIVE));
            // Runs every queued main-looper task, so a download started by the cancel would have
            // shown its toast before the count is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ShadowToast.shownToastCount());
            assertTrue(visibleTexts(later).contains("更新"));

            tap(later.findViewById(R.id.ms_tupu_detail_get));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            assertTrue(waitFor(() -> "资源加载完成".equals(lastToast())));
            A0_DrawingBoardActivity updated = openFrom(storePage());
            assertEquals("肝门 1", ((TextView) updated.findViewById(R.id.tv_drawingboard_title)).getText().toString());
            assertEquals("[门静脉, 肝固有动脉]", points(updated).toString());
        } finally {
            backend.store().getAsJsonObject("store_med_atlas_buys").remove("1003");
            atlas.addProperty("version", "1.1");
            liver.addProperty("short_name", "肝脏");
            JsonArray points = backend.store().getAsJsonObject("atlas_contents").getAsJsonObject("3").getAsJsonArray("points");
            // Drops every point past the first two, which removes the point added above.
            while (points.size() > 2) {
                points.remove(2);
            }
        }
    }

    /**
     * With a subscription that ended in 2020, row 2 is refused as unbought. A new atlas "4" with
     * no package fails: the page shows "失败" and no data folder is created for it.
     */
    @Test
    public void aLapsedSubscriptionIsRefusedAndAnAtlasWithoutAPackageFailsToDownload() throws Exception {
        signIn("1003", "王医生");
        UserData.setVerifyStatus("3");
        subscribeAtlas("1003", "3", "2020-01-01 00:00:00");
        JsonObject user = backend.store().getAsJsonObject("users").getAsJsonObject("1003");
        user.addProperty("points", 10);
        JsonArray atlases = backend.store().getAsJsonArray("atlases");
        // Atlas "4" is added to the shop list with price and points of 0; the finally block
        // removes it at index 3, the row the test opens below.
        atlases.add(JsonParser.parseString("{\"atlas_id\": \"4\", \"atlas_name\": \"脊柱MRI解剖\", \"atlas_keyword\": \"脊柱MRI\","
                + " \"atlas_version\": \"1.0\", \"atlas_size\": \"20.0\", \"price\": \"0\", \"jfpoints\": \"0\"}"));
        try {
            A0_NormalResourceActivity shop = Robolectric.buildActivity(A0_NormalResourceActivity.class).setup().get();
            tap(shop.findViewById(R.id.rb_tools));
            assertTrue(waitFor(() -> String.join("|", rows(shop.findViewById(R.id.lv_net_resource))).contains("脊柱MRI解剖")));
            A0_tupuDetail priced = detail(shop, 2);
            tap(priced.findViewById(R.id.dpb_button));
            assertTrue(waitFor(() -> "该图谱需购买后才能下载".equals(lastToast())));

            A0_tupuDetail unpublished = detail(shop, 3);
            tap(unpublished.findViewById(R.id.dpb_button));
            assertTrue(waitFor(() -> visibleTexts(unpublished).contains("失败")));
            // The atlas folder is named by MedStoreUtil.toHexString of the keyword; after the
            // failure it must not exist.
            assertTrue(!new File(SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data/" + MedStoreUtil.toHexString("脊柱MRI")).exists());
        } finally {
            backend.store().getAsJsonObject("store_med_atlas_buys").remove("1003");
            atlases.remove(3);
            user.addProperty("points", 0);
        }
    }
}

