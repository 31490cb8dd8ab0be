/*
 * Robolectric tests cover the home grid of downloaded atlases, the shop listing, the drawing board
 * that shows an atlas, and the error report screen, all against the fake backend of
 * BackendTestBase. unpackAtlas() writes the smallest package the board reads straight onto the
 * shadow external storage: a hex-named folder holding a database with one sequence of two images
 * and one structure point, plus the encrypted images. Most tests open A0_DrawingBoardActivity from
 * an intent that carries the atlas keyword as resourceName and its atlas_id. They wait until its
 * title is filled, then drive the seek bar, draw mode, share sheet, label visibility or a pinch.
 * Reflection reads the board's itemModel and the PaintView's matrix where the screen shows no
 * value.
 */
package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.activity.A0_NormalResourceActivity;
import com.ralmetix.medicalimaging.activity.usercenter.A0_tupuDetail;
import com.ralmetix.medicalimaging.db.MyDatabaseHelper;
import com.ralmetix.medicalimaging.utils.PhotoEncrypt;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.wdiget.MySeekBar;
import com.ralmetix.medicalimaging.widget.PaintView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The main tab's downloaded atlases and the drawing board that shows one. */
public class AtlasViewTest extends BackendTestBase {

    /** The folder and file names of an unpacked atlas: the hex of each char, as the app writes them. */
    private static String hex(String s) {
        // Each char becomes its hex code, with no padding or separator, so "m1.png" becomes
        // 6d312e706e67. A char whose code has four hex digits, as in the Chinese keywords, adds
        // four digits.
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            out.append(Integer.toHexString(c));
        }
        return out.toString();
    }

    /**
     * The smallest unpacked atlas the drawing board reads: its database (one sequence, two images,
     * one structure point shown on the first) and the two images, encrypted as the unpacker leaves them.
     */
    static File unpackAtlas(String keyword) throws Exception {
        // Marking storage as mounted lets code that checks the card state find one.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "QingYingYiXueSystem/data/" + hex(keyword));
        // mkdirs returns false for a folder that already exists, so isDirectory lets a second
        // unpack of the same keyword pass.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // The database file name is the hex of the keyword plus ".db", not of the keyword alone.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, hex(keyword + ".db")), null);
        // The table layouts come from the app's own MyDatabaseHelper, plus a config table with one
        // show_tab column.
        for (String sql : new String[]{MyDatabaseHelper.CREATE_TABLE_ADDTIONAL, MyDatabaseHelper.CREATE_TABLE_POINTPOSITION,
                MyDatabaseHelper.CREATE_TABLE_POINT, MyDatabaseHelper.CREATE_TABLE_MAP, MyDatabaseHelper.CREATE_TABLE_SEQUENCE,
                "create table config (show_tab varchar(20))"}) {
            db.execSQL(sql);
        }
        // One sequence. The board titles its images "CT轴位" plus the image number, as "CT轴位 1" and
        // "CT轴位 2" in the tests below.
        db.execSQL("insert into sequence values (?, ?, ?, ?, ?, ?)", new Object[]{1, "横断面", "CT轴位", "胸部CT轴位", "model.png", 1});
        // Two map rows in sequence 1 give the seek bar two positions. Their image names are
        // written as files further down.
        db.execSQL("insert into map values (?, ?, ?, ?)", new Object[]{1, "m1.png", "c1.png", 1});
        db.execSQL("insert into map values (?, ?, ?, ?)", new Object[]{2, "m2.png", "c2.png", 1});
        // One structure, 主动脉, placed at 40, 30 on map 1.
        db.execSQL("insert into point values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{1, "主动脉", "Aorta", "血管", "Vessel", "体循环的主干", "", 1});
        db.execSQL("insert into point_position values (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{1, "主动脉", "Aorta", 1, "血管", "Vessel", 40, 30});
        // show_tab "1,2,3" is the config that the label test relies on to hide labels 4 and 5.
        db.execSQL("insert into config values (?)", new Object[]{"1,2,3"});
        // Closed here so the file is complete before any board opens it.
        db.close();
        for (String name : new String[]{"m1.png", "m2.png", "c1.png", "c2.png", "model.png"}) {
            // Each image is a plain 64 by 64 gray PNG; it only needs to decode.
            Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.GRAY);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
            byte[] bytes = png.toByteArray();
            try (FileOutputStream out = new FileOutputStream(new File(dir, hex(name)))) {
                // PhotoEncrypt.cbt_crypt turns the PNG bytes into the form the unpacker leaves on
                // the card, saved under the hex of the file name.
                out.write(PhotoEncrypt.cbt_crypt(bytes, bytes.length));
            }
        }
        return dir;
    }

    @Test
    public void downloadedAtlasIsListedAndOpensOnTheDrawingBoard() throws Exception {
        signIn("1001", "张医生");
        // The server offers three atlases; only 胸部CT lies on the card.
        unpackAtlas("胸部CT");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rb_main));
        // This wait's result is not checked. The assertion below fails with the screen's texts if
        // the grid holds anything other than one atlas.
        waitFor(() -> {
            GridView g = main.findViewById(R.id.gv_normal);
            return g != null && g.getAdapter() != null && g.getAdapter().getCount() == 1;
        });
        GridView grid = main.findViewById(R.id.gv_normal);
        assertEquals(String.join("|", visibleTexts(main)), 1, grid.getAdapter().getCount());
        String shown = String.join("|", visibleTexts(grid));
        // Only the unpacked atlas is listed, not the others the server offers.
        assertTrue(shown, shown.contains("胸部CT断层解剖"));
        assertFalse(shown.contains("头颅MRI解剖"));

        tapRow(grid, 0);
        Intent[] started = new Intent[1];
        // The board starts after a delay, so the loop moves the main looper on 100 ms at a time
        // until an intent appears. The one-slot array carries that intent out of the lambda.
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started[0] = shadowOf(main).getNextStartedActivity();
            return started[0] != null;
        }));
        assertEquals(A0_DrawingBoardActivity.class.getName(), started[0].getComponent().getClassName());
        // resourceName is the keyword, the same string that unpackAtlas hex-encoded into the
        // folder name.
        assertEquals("胸部CT", started[0].getStringExtra("resourceName"));

        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class, started[0]).setup().get();
        // The title "CT轴位 1" shows the first image of the sequence loaded from the package.
        assertTrue(waitFor(() -> {
            TextView title = board.findViewById(R.id.tv_drawingboard_title);
            return title != null && "CT轴位 1".equals(title.getText().toString());
        }));
        assertFalse(board.isFinishing());
    }

    /** Opens the drawing board on {@code keyword} and drags the seek bar to the last image; the number of views over the images. */
    private static int viewsOverImagesAfterDrag(String keyword, String atlasId) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), A0_DrawingBoardActivity.class)
                .putExtra("resourceName", keyword).putExtra("atlas_id", atlasId);
        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> board.findViewById(R.id.rl_contain_paintview) != null
                && ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().length() > 0));
        // answered() confirms the backend replied to the package request before any views are
        // counted.
        assertTrue(answered()); // the package answer (is_buy)
        android.widget.RelativeLayout images = board.findViewById(R.id.rl_contain_paintview);
        PaintView paint = null;
        // If the container holds several PaintViews, the last one found is kept.
        for (int i = 0; i < images.getChildCount(); i++) {
            if (images.getChildAt(i) instanceof PaintView) {
                paint = (PaintView) images.getChildAt(i);
            }
        }
        assertNotNull(paint);
        int before = images.getChildCount();
        // On the two-image sequence, progress 100 selects the second image, as the title check
        // confirms. The return value is how many views the container gained.
        paint.onProgressChanged((MySeekBar) board.findViewById(R.id.sb), 100, true, 0);
        assertEquals("CT轴位 2", ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().toString());
        return images.getChildCount() - before;
    }

    @Test
    public void atlasImagesPastTheFirstStayLockedUnlessTheAtlasCountsAsBought() throws Exception {
        signIn("1003", "王医生");
        // 腹部超声 (12 coins, not bought by 1003) lies on the card at the version the home grid recorded
        // from the server; 胸部CT was already on the card when the home grid listed it ("1.0").
        unpackAtlas("腹部超声");
        unpackAtlas("胸部CT");
        // Each TuPuResourceUtil entry pairs an atlas id with the version the home grid recorded:
        // "3" with "1.1" and "1" with "1.0".
        TuPuResourceUtil.put("3", "1.1");
        TuPuResourceUtil.put("1", "1.0");
        // The unbought 腹部超声 gains two views over its images after the drag; 胸部CT gains none.
        assertEquals(2, viewsOverImagesAfterDrag("腹部超声", "3"));
        assertEquals(0, viewsOverImagesAfterDrag("胸部CT", "1"));
    }

    @Test
    public void openedAtASearchHitOnTheSecondImageTheSeekBarStillGoesBackToTheFirst() throws Exception {
        signIn("1001", "张医生");
        unpackAtlas("胸部CT");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), A0_DrawingBoardActivity.class)
                .putExtra("resourceName", "胸部CT").putExtra("atlas_id", "1")
                .putExtra("sequenceid", 1).putExtra("map_imgs", "m2.png");
        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> board.findViewById(R.id.rl_contain_paintview) != null
                && "CT轴位 2".equals(((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().toString())));
        PaintView paint = (PaintView) ((android.widget.RelativeLayout) board.findViewById(R.id.rl_contain_paintview)).getChildAt(0);
        // Progress 0 must still reach the first image, even though the board opened at the second.
        paint.onProgressChanged((MySeekBar) board.findViewById(R.id.sb), 0, true, 0);
        assertEquals("CT轴位 1", ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().toString());
    }

    @Test
    public void downloadIconListsTheAtlasesOnOfferAndOpensOnesDetail() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.rb_main));
        assertTrue(waitFor(() -> main.findViewById(R.id.iv_download_resource) != null));
        tap(main.findViewById(R.id.iv_download_resource));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(A0_NormalResourceActivity.class.getName(), next.getComponent().getClassName());

        A0_NormalResourceActivity shop = Robolectric.buildActivity(A0_NormalResourceActivity.class, next).setup().get();
        // The rb_tools tab is tapped before the list is read.
        tap(shop.findViewById(R.id.rb_tools));
        android.widget.ListView atlases = shop.findViewById(R.id.lv_net_resource);
        // This wait's result is not checked. The regex assertion below fails with the joined rows
        // as its message.
        waitFor(() -> String.join("|", rows(atlases)).contains("腹部超声标准切面"));
        String shown = String.join("|", rows(atlases));
        // The regex fixes the order: 胸部CT断层解剖 with version 1.2, then 头颅MRI解剖, then 腹部超声标准切面 with
        // version 1.1.
        assertTrue(shown, shown.matches(".*胸部CT断层解剖.*版本:1.2.*头颅MRI解剖.*腹部超声标准切面.*版本:1.1.*"));

        // Row 2 is 腹部超声标准切面. Tapping the row itself, not its button, opens A0_tupuDetail with the
        // row's Resource, whose atlas id is 3.
        tapRow(atlases, 2);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(A0_tupuDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", ((com.ralmetix.medicalimaging.bean.Resource) detail.getSerializableExtra("resource")).getAtlas_id());
    }

    @Test
    public void drawModeSwapsTheSeekBarForTheToolsAndTheShareSheetCopiesTheLink() throws Exception {
        signIn("1001", "张医生");
        unpackAtlas("胸部CT");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), A0_DrawingBoardActivity.class)
                .putExtra("resourceName", "胸部CT").putExtra("atlas_id", "1");
        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> board.findViewById(R.id.rl_contain_paintview) != null
                && ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().length() > 0));
        PaintView paint = (PaintView) ((android.widget.RelativeLayout) board.findViewById(R.id.rl_contain_paintview)).getChildAt(0);
        android.widget.CheckBox draw = board.findViewById(R.id.cb_drawingboard_edit);
        assertEquals("绘图", draw.getText().toString());
        tap(draw);
        // In draw mode the tool bar replaces the seek bar.
        assertEquals(android.view.View.VISIBLE, board.findViewById(R.id.ll_drawing_edit_area).getVisibility());
        assertEquals(android.view.View.GONE, board.findViewById(R.id.sb).getVisibility());
        assertTrue(visibleTexts(board).containsAll(java.util.Arrays.asList("撤销", "重做", "清除", "颜色")));
        // A stroke now draws; undo and redo take it back and forth.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            // The stroke starts at (10, 10), then moves to (60, 60) and lifts there, which makes
            // one stroke that can be undone.
            float at = action == android.view.MotionEvent.ACTION_DOWN ? 10 : 60;
            paint.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, at, at, 0));
        }
        assertTrue(paint.canUndo());
        tap(board.findViewById(R.id.ll_undo));
        assertTrue(!paint.canUndo() && paint.canRedo());
        tap(board.findViewById(R.id.ll_redo));
        assertTrue(paint.canUndo());
        // Back to browsing: the strokes go and the seek bar returns.
        tap(draw);
        assertTrue(!paint.canUndo());
        assertEquals(android.view.View.VISIBLE, board.findViewById(R.id.sb).getVisibility());

        // The share link names the atlas that the package answer described.
        java.lang.reflect.Field model = A0_DrawingBoardActivity.class.getDeclaredField("itemModel");
        model.setAccessible(true);
        assertTrue(waitFor(() -> {
            try {
                return "1".equals(((com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel) model.get(board)).getId());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }));
        tap(board.findViewById(R.id.iv_drawingboard_share));
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(sheet.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("发送给好友", "微信好友", "朋友圈", "复制链接", "取消")));
        // The tap goes to the parent of the 复制链接 text, the view that holds that choice.
        tap((android.view.View) findShown(sheet.getWindow().getDecorView(), "复制链接").getParent());
        android.content.ClipboardManager clip = (android.content.ClipboardManager) board.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied link ends with the share path for part 1, matching the itemModel id checked
        // above.
        assertTrue(clip.getText().toString(), clip.getText().toString().endsWith("/share/part/1?type=1"));
    }

    @Test
    public void labelsFourAndFiveAreHiddenWhenTheAtlasConfigListsOnlyOneToThree() throws Exception {
        signIn("1001", "张医生");
        unpackAtlas("胸部CT"); // its config table lists the tabs "1,2,3"
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), A0_DrawingBoardActivity.class)
                .putExtra("resourceName", "胸部CT").putExtra("atlas_id", "1");
        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> board.findViewById(R.id.rl_contain_paintview) != null
                && ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().length() > 0));
        assertTrue(answered());
        // Labels 1 to 3 are the tabs listed in the package's show_tab.
        for (int shown : new int[]{R.id.cb_drawingboard_label_1, R.id.cb_drawingboard_label_2, R.id.cb_drawingboard_label_3}) {
            assertTrue(board.findViewById(shown).isShown());
        }
        assertFalse("label 4 is hidden", board.findViewById(R.id.cb_drawingboard_label_4).isShown());
        assertFalse("label 5 is hidden", board.findViewById(R.id.cb_drawingboard_label_5).isShown());
    }

    /** A touch of one or two fingers at {@code xy} (x0, y0[, x1, y1]). */
    private static android.view.MotionEvent fingers(int action, float... xy) {
        // Coordinates come in x, y pairs, so n is the number of fingers, and each pointer's id
        // equals its index.
        int n = xy.length / 2;
        android.view.MotionEvent.PointerProperties[] ids = new android.view.MotionEvent.PointerProperties[n];
        android.view.MotionEvent.PointerCoords[] at = new android.view.MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new android.view.MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new android.view.MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The event has n pointers; meta state, buttons, device, edge flags, source and flags are
        // 0, and both precisions are 1. For example, (ACTION_DOWN, 100, 300) gives one pointer, id
        // 0, at (100, 300).
        return android.view.MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aPinchHeldStillKeepsItsZoom() throws Exception {
        signIn("1001", "张医生");
        unpackAtlas("胸部CT");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), A0_DrawingBoardActivity.class)
                .putExtra("resourceName", "胸部CT").putExtra("atlas_id", "1");
        A0_DrawingBoardActivity board = Robolectric.buildActivity(A0_DrawingBoardActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> board.findViewById(R.id.rl_contain_paintview) != null
                && ((TextView) board.findViewById(R.id.tv_drawingboard_title)).getText().length() > 0));
        PaintView paint = (PaintView) ((android.widget.RelativeLayout) board.findViewById(R.id.rl_contain_paintview)).getChildAt(0);
        // matrix is private in PaintView. Its MSCALE_X before any touch is the scale that fits the
        // image.
        java.lang.reflect.Field field = PaintView.class.getDeclaredField("matrix");
        field.setAccessible(true);
        float[] zoom = new float[9];
        ((android.graphics.Matrix) field.get(paint)).getValues(zoom);
        float fit = zoom[android.graphics.Matrix.MSCALE_X];
        // Two fingers 100 px apart spread to 200 px (1.03 on a 360 px wide screen), then hold still.
        paint.dispatchTouchEvent(fingers(android.view.MotionEvent.ACTION_DOWN, 100, 300));
        // ACTION_POINTER_2_DOWN adds the second finger at (200, 300) while the first stays down.
        paint.dispatchTouchEvent(fingers(android.view.MotionEvent.ACTION_POINTER_2_DOWN, 100, 300, 200, 300));
        // The same spread is sent four times and the expected scale is one fixed factor, so moves
        // at an unchanged distance must not keep zooming.
        for (int i = 0; i < 4; i++) {
            paint.dispatchTouchEvent(fingers(android.view.MotionEvent.ACTION_MOVE, 50, 300, 250, 300));
        }
        ((android.graphics.Matrix) field.get(paint)).getValues(zoom);
        assertEquals(fit * 1.03f, zoom[android.graphics.Matrix.MSCALE_X], 0.001f);
    }

    @Test
    public void anErrorAtAPointIsReportedWithItsReasons() throws Exception {
        signIn("1001", "张医生");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.ralmetix.medicalimaging.activity.A0_ReportProblemActivity.class)
                .putExtra("atlas_id", "1").putExtra("point_id", 2);
        com.ralmetix.medicalimaging.activity.A0_ReportProblemActivity report = Robolectric.buildActivity(
                com.ralmetix.medicalimaging.activity.A0_ReportProblemActivity.class, intent).setup().get();
        assertTrue(visibleTexts(report).containsAll(java.util.Arrays.asList("取消", "提交", "位置错误", "结构名称错误", "描述错误", "其他")));
        // Reports are counted first, with 0 if the store has no such array yet.
        int before = backend.store().has("atlas_error_reports") ? backend.store().getAsJsonArray("atlas_error_reports").size() : 0;
        // No reason ticked: submitting does nothing.
        tap(report.findViewById(R.id.tv_report_submit));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(report.isFinishing());
        // Ticking 位置错误 and 其他, the first and fourth reasons listed, stores type_id "1,4".
        tap(report.findViewById(R.id.cb_report_err_location));
        tap(report.findViewById(R.id.cb_report_err_other));
        ((android.widget.EditText) report.findViewById(R.id.et_report_err_add)).setText("气管的标点偏左");
        tap(report.findViewById(R.id.tv_report_submit));
        // Once a reason is ticked, submitting closes the screen, shows the thanks toast and adds
        // exactly one report.
        assertTrue(waitFor(report::isFinishing));
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("感谢您的反馈，我们会尽快核实", ((TextView) toast.getView()).getText().toString());
        com.google.gson.JsonArray reports = backend.store().getAsJsonArray("atlas_error_reports");
        assertEquals(before + 1, reports.size());
        com.google.gson.JsonObject stored = reports.get(before).getAsJsonObject();
        // The new report sits at index before. Its fields joined give the reason ids, the point id
        // 2 from the intent, the typed note and uid 1001 of the signed-in user.
        assertEquals("1,4|2|气管的标点偏左|1001", stored.get("type_id").getAsString() + "|" + stored.get("point_id").getAsString()
                + "|" + stored.get("error_content").getAsString() + "|" + stored.get("uid").getAsString());
    }
}

