/*
 * Drives atlas purchase screens through Robolectric against the test backend's JSON store. One
 * test goes from the subscription detail through the period dialog and the pay-method dialog,
 * checking that the wallet is refused and that an Alipay order is written to store_trades without
 * granting the atlas. The other tests seed store_med_atlas_buys and store_med_atlas_old_buys
 * directly, open the atlas detail or the profile lists, and check how bought, running and lapsed
 * atlases are shown. Seeds are removed in finally blocks so later tests start without them.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreSubscribedDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Subscribing to an atlas: the purchase gate holds (Alipay answers unpaid); only a seeded purchase unlocks it. */
public class MedAtlasBuyTest extends BackendTestBase {

    /**
     * Builds the atlas detail through its own newIntent factory for the given atlas id.
     */
    private static MedAtlasDetailActivity detail(String id) {
        return Robolectric.buildActivity(MedAtlasDetailActivity.class,
                MedAtlasDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
    }

    @Test
    public void subscribingThroughAlipayLeavesTheAtlasUnbought() throws Exception {
        signIn("1003", "王医生");
        // Opens the subscription detail for atlas "2", passing the title the screen is expected to
        // show.
        android.app.Activity a = Robolectric.buildActivity(MedStoreSubscribedDetailActivity.class,
                MedStoreSubscribedDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "2", "头颅MRI解剖")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("头颅MRI解剖")));
        assertTrue(visibleTexts(a).contains("￥88/年"));
        // The buy button is expected to open the period dialog, checked by its class.
        tap(a.findViewById(R.id.buyButton));
        Dialog period = ShadowDialog.getLatestDialog();
        assertTrue(period instanceof MSTupuPaySelDialog);
        // Half a year: buy_type 2 at 50.
        tap(period.findViewById(R.id.six_month_bg));
        // The dialog's total follows the chosen period, here 50 for half a year.
        assertTrue(visibleTexts(period.getWindow().getDecorView()).contains("总金额：￥50"));
        tap(period.findViewById(R.id.sureButton));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MSBuyDialog));
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(buy.getWindow().getDecorView()).contains("50元"));
        // The wallet (balance 0.00) is refused before any order is opened.
        JsonArray trades = backend.store().getAsJsonArray("store_trades");
        // The size is captured before the wallet tap so the check after it proves that no trade
        // row was added.
        int before = trades.size();
        tap(buy.findViewById(R.id.ll_wallet));
        assertEquals("金额不足", lastToast());
        assertTrue(answered());
        assertEquals(before, trades.size());
        // Alipay is tried after the wallet was refused, while the same pay dialog is still open.
        tap(buy.findViewById(R.id.ll_alipay));
        // The order is opened on the server (new atlas, receipt = atlas id) and stays unpaid.
        assertTrue(waitFor(() -> lastToast().equals("支付失败")));
        // Scans every trade and keeps the last one whose receipt_type is "12" and whose receipt is
        // the atlas id "2"; the test does not say what "12" stands for.
        JsonObject trade = null;
        for (JsonElement e : trades) {
            JsonObject t = e.getAsJsonObject();
            if ("12".equals(t.get("receipt_type").getAsString()) && "2".equals(t.get("receipt").getAsString())) {
                trade = t;
            }
        }
        assertTrue(trade != null);
        // Status and amount are compared as stored; the amount 50 matches the half-year total the
        // dialog showed.
        assertEquals("1", trade.get("status").getAsString());
        assertEquals(50, trade.get("amount").getAsInt());
        // No purchase is recorded for the user, so the store still has no entry under 1003.
        assertNull(backend.store().getAsJsonObject("store_med_atlas_buys").get("1003"));
        assertTrue(buy.isShowing());
        // The atlas page still offers "获取" with the buy label.
        MedAtlasDetailActivity d = detail("2");
        assertTrue(waitFor(() -> visibleTexts(d).contains("头颅MRI解剖")));
        assertTrue(visibleTexts(d).contains("获取"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.appbuy_tv).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.iv_yun).getVisibility());
    }

    @Test
    public void aSeededPurchaseShowsTheAtlasAsBought() throws Exception {
        signIn("1003", "王医生");
        // Seeds a subscription to atlas 3 with an expiry far in the future; finally removes it
        // even when an assertion fails.
        subscribeAtlas("1003", "3", "2099-12-31 00:00:00");
        try {
            MedAtlasDetailActivity d = detail("3");
            assertTrue(waitFor(() -> visibleTexts(d).contains("腹部超声标准切面")));
            // Bought: the cloud download instead of "获取" and the buy label.
            assertEquals(View.VISIBLE, d.findViewById(R.id.iv_yun).getVisibility());
            assertTrue(!visibleTexts(d).contains("获取"));
            assertEquals(View.GONE, d.findViewById(R.id.appbuy_tv).getVisibility());
        } finally {
            backend.store().getAsJsonObject("store_med_atlas_buys").remove("1003");
        }
    }

    @Test
    public void profileListsSubscribedLapsedAndBoughtAtlases() throws Exception {
        signIn("1003", "王医生");
        // subscribeAtlas returns the user's map of atlas id to expiry: atlas 1 expires far in the
        // future and atlas 3 in the past. Atlas 2 is seeded separately as bought outright in
        // store_med_atlas_old_buys.
        JsonObject mine = subscribeAtlas("1003", "1", "2099-12-31 00:00:00");
        mine.addProperty("3", "2020-01-01 00:00:00");
        JsonArray old = new JsonArray();
        old.add("2");
        backend.store().getAsJsonObject("store_med_atlas_old_buys").add("1003", old);
        try {
            android.app.Activity profile = Robolectric.buildActivity(
                    com.ralmetix.medicalimaging.newversion.medstore.activity.MedProfileActivity.class).setup().get();
            assertTrue(visibleTexts(profile).contains("王医生"));
            tap(profile.findViewById(R.id.med_profile_subscribed));
            android.content.Intent next = org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity();
            android.app.Activity subscribed = Robolectric.buildActivity(
                    com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreSubscribedActivity.class, next).setup().get();
            android.widget.ListView list = subscribed.findViewById(R.id.listView);
            // Header "订阅中", the running atlas, header "已过期", the lapsed one.
            assertTrue(waitFor(() -> list.getAdapter().getCount() == 4));
            assertTrue(visibleTexts(list.getAdapter().getView(1, null, list)).contains("胸部CT断层解剖"));
            assertTrue(visibleTexts(list.getAdapter().getView(2, null, list)).contains("已过期"));
            assertTrue(visibleTexts(list.getAdapter().getView(3, null, list)).contains("腹部超声标准切面"));
            // Tapping the lapsed atlas is expected to open its subscription detail for renewal;
            // the extras check only looks for "3" anywhere in the bundle text.
            tapRow(list, 3);
            android.content.Intent renew = org.robolectric.Shadows.shadowOf(subscribed).getNextStartedActivity();
            assertEquals(MedStoreSubscribedDetailActivity.class.getName(), renew.getComponent().getClassName());
            assertTrue(renew.getExtras().toString().contains("3"));
            // The profile activity is still usable here, because Robolectric never really left it
            // when the earlier Intent was recorded.
            tap(profile.findViewById(R.id.med_profile_buyed));
            android.app.Activity bought = Robolectric.buildActivity(
                    com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreBuyedActivity.class,
                    org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
            android.widget.ListView boughtList = bought.findViewById(R.id.listView);
            // The bought list holds only the outright purchase of atlas 2.
            assertTrue(waitFor(() -> boughtList.getAdapter().getCount() == 1));
            assertTrue(visibleTexts(boughtList.getAdapter().getView(0, null, boughtList)).contains("头颅MRI解剖"));
        } finally {
            // Both seeds are keyed by the user id, so removing that key clears each of them.
            backend.store().getAsJsonObject("store_med_atlas_buys").remove("1003");
            backend.store().getAsJsonObject("store_med_atlas_old_buys").remove("1003");
        }
    }
}
