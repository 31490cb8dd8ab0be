/*
 * Covers payment flows end to end against the backend's JSON store. Book orders go cart,
 * settlement, pay dialog, then password dialog. Atlas subscriptions go period dialog, buy dialog,
 * then wallet or WeChat. Columns priced in coins are confirmed through an alert. Each test funds
 * or edits backend records first and checks the balances, coins, trades or buy records the backend
 * holds afterwards. finally blocks undo those edits so later tests start from the seeded state.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BookMarketCartFragment;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanDetailActivity;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreSubscribedDetailActivity;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.BookPayDialog;
import com.ralmetix.medicalimaging.widget.PasswordDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** Paying in the store from the wallet (with the pay password) or with coins; WeChat stays unpaid. */
public class StorePaymentTest extends BackendTestBase {

    /**
     * Scans all of store_trades and keeps the last match, so it returns the most recently appended
     * trade for the user, or null if there is none.
     */
    private static JsonObject lastTrade(String uid) {
        JsonObject last = null;
        for (JsonElement e : backend.store().getAsJsonArray("store_trades")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                last = e.getAsJsonObject();
            }
        }
        return last;
    }

    @Test
    public void aBookOrderIsPaidFromTheWallet() throws Exception {
        // The returned wallet object is read again after paying. The assertions expect the
        // backend's updated balance to show up in it.
        JsonObject wallet = fundWallet("1001", "250.00", "0");
        // Builds a cart of books b1 and b2, one copy each, with item_type 1.
        JsonArray cart = new JsonArray();
        for (String id : new String[]{"b1", "b2"}) {
            JsonObject line = new JsonObject();
            line.addProperty("item_id", id);
            line.addProperty("item_type", "1");
            line.addProperty("item_num", 1);
            cart.add(line);
        }
        // JsonObject.add replaces any cart already stored for user 1001.
        backend.store().getAsJsonObject("store_carts").add("1001", cart);
        signIn("1001", "张医生");
        try {
            ActivityWithTitle c = BookMarketTest.open(JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), BookMarketCartFragment.class, "购物车"));
            assertTrue(waitFor(() -> visibleTexts(c).contains("腹部CT诊断图谱")));
            // Select all first, or settlement would have no lines to order.
            tap(c.findViewById(R.id.tv_allselect));
            tap(c.findViewById(R.id.tv_settlement));
            ActivityWithTitle settle = BookMarketTest.open(shadowOf(c).getNextStartedActivity());
            // 98 and 128 with the publisher's postage of 8
            assertTrue(waitFor(() -> visibleTexts(settle).contains("234.00元")));
            tap(settle.findViewById(R.id.tv_submit));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof BookPayDialog && ShadowDialog.getLatestDialog().isShowing()));
            assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额：250.00"));
            // Choosing the wallet replaces the pay dialog with a PasswordDialog as the latest
            // dialog.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wallet));
            assertTrue(ShadowDialog.getLatestDialog() instanceof PasswordDialog);
            typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "123456");
            assertTrue(waitFor(() -> lastToast().contains("支付成功")));
            // The balance drops from 250.00 by the 234.00 total, leaving 16.00.
            assertEquals("16.00", wallet.get("balance").getAsString());
            // Status "2" is the paid state. The WeChat test below expects "1" for an unpaid trade.
            assertEquals("2", lastTrade("1001").get("status").getAsString());
        } finally {
            backend.store().getAsJsonObject("store_wallets").remove("1001");
        }
    }

    @Test
    public void coinsTakeWholeYuanOffABookOrderButNotThePostage() throws Exception {
        JsonObject wallet = fundWallet("1002", "200.00", "0");
        JsonObject user = backend.store().getAsJsonObject("users").getAsJsonObject("1002");
        user.addProperty("points", 860);
        // Appends b5 to user 1002's existing cart. It expects a cart already seeded for 1002, or
        // getAsJsonArray returns null.
        backend.store().getAsJsonObject("store_carts").getAsJsonArray("1002").add(JsonParser.parseString(
                "{\"item_id\": \"b5\", \"item_type\": \"1\", \"item_num\": 1}"));
        signIn("1002", "李主任");
        try {
            ActivityWithTitle c = BookMarketTest.open(JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), BookMarketCartFragment.class, "购物车"));
            assertTrue(waitFor(() -> visibleTexts(c).contains("系统解剖学")));
            tap(c.findViewById(R.id.tv_allselect));
            tap(c.findViewById(R.id.tv_settlement));
            ActivityWithTitle settle = BookMarketTest.open(shadowOf(c).getNextStartedActivity());
            // two copies at 45 and one at 76, with the two publishers' postage of 6 and 8; of 860 coins, 800 take
            // 4 whole yuan off at 200 a yuan
            assertTrue(waitFor(() -> visibleTexts(settle).contains("180.00元")));
            android.support.v7.widget.RecyclerView rows = settle.findViewById(R.id.rv);
            // Scrolls to the last row so the coin row is bound and its texts become visible.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            // "860.0" is the coin count as shown. "4" is the whole yuan the coins take off: 860
            // coins give 800 usable, at 200 a yuan.
            assertTrue(waitFor(() -> visibleTexts(settle).contains("860.0") && visibleTexts(settle).contains("4")));
            tap(settle.findViewById(R.id.cb_change_button));
            // Ticking takes 4 off the total of 180.00, giving 176.00. Postage is not reduced.
            assertTrue(visibleTexts(settle).contains("¥176.00元"));
            // unticked by mistake, then ticked again
            tap(settle.findViewById(R.id.cb_change_button));
            assertTrue(visibleTexts(settle).contains("¥180.00元"));
            // Ticked once more before submitting, so the coin discount applies to the order.
            tap(settle.findViewById(R.id.cb_change_button));
            tap(settle.findViewById(R.id.tv_submit));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof BookPayDialog && ShadowDialog.getLatestDialog().isShowing()));
            // the total shown is the one charged
            assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("¥176.00元"));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wallet));
            typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "654321");
            assertTrue(waitFor(() -> lastToast().contains("支付成功")));
            // 200.00 minus 176.00 leaves 24.00 in the wallet.
            assertEquals("24.00", wallet.get("balance").getAsString());
            // Only the 800 coins spent are deducted, leaving 860 - 800 = 60.
            assertEquals(60, user.get("points").getAsInt());
        } finally {
            backend.store().getAsJsonObject("store_wallets").remove("1002");
            // Puts points back to 0 for later tests, even if an assertion failed.
            user.addProperty("points", 0);
        }
    }

    /** Coins ticked before another address is picked still take their part off when the order settles again. */
    @Test
    public void tickedCoinsStayTakenOffAfterAnotherAddress() throws Exception {
        JsonObject user = backend.store().getAsJsonObject("users").getAsJsonObject("1001");
        user.addProperty("points", 860);
        backend.store().getAsJsonObject("store_carts").add("1001", JsonParser.parseString(
                "[{\"item_id\": \"b3\", \"item_type\": \"1\", \"item_num\": 2}]"));
        signIn("1001", "张医生");
        try {
            ActivityWithTitle c = BookMarketTest.open(JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), BookMarketCartFragment.class, "购物车"));
            assertTrue(waitFor(() -> visibleTexts(c).contains("系统解剖学")));
            tap(c.findViewById(R.id.tv_allselect));
            tap(c.findViewById(R.id.tv_settlement));
            ActivityWithTitle settle = BookMarketTest.open(shadowOf(c).getNextStartedActivity());
            // two copies at 45 with the postage of 6; 860 coins take 4 yuan off
            assertTrue(waitFor(() -> visibleTexts(settle).contains("96.00元") && visibleTexts(settle).contains("860.0")));
            tap(settle.findViewById(R.id.cb_change_button));
            assertTrue(visibleTexts(settle).contains("¥92.00元"));
            // Picking an address starts another screen. The test builds it from the captured
            // intent, taps the second address, and feeds its result back with receiveResult, as a
            // return to the settlement screen would.
            tap(settle.findViewById(R.id.rl_address));
            Intent pick = shadowOf(settle).getNextStartedActivity();
            ActivityWithTitle addresses = BookMarketTest.open(pick);
            android.widget.ListView list = addresses.findViewById(android.R.id.list);
            assertTrue(waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2));
            tapRow(list, 1);
            shadowOf(settle).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
            assertTrue(answered());
            // The message argument prints every visible text if the total is not 92.00 after the
            // address changes.
            assertTrue(visibleTexts(settle).toString(), visibleTexts(settle).contains("¥92.00元"));
            // Unticking restores 96.00. This shows the coins were still counted after the order
            // settled again.
            tap(settle.findViewById(R.id.cb_change_button));
            assertTrue(visibleTexts(settle).contains("¥96.00元"));
        } finally {
            user.addProperty("points", 0);
        }
    }

    @Test
    public void anAtlasSubscriptionIsPaidFromTheWalletWithThePayPassword() throws Exception {
        // A wallet of 100.00 for the subscription, removed again in finally.
        JsonObject wallet = fundWallet("1003", "100.00", "0");
        signIn("1003", "王医生");
        try {
            android.app.Activity a = Robolectric.buildActivity(MedStoreSubscribedDetailActivity.class,
                    MedStoreSubscribedDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "2", "头颅MRI解剖")).setup().get();
            assertTrue(waitFor(() -> visibleTexts(a).contains("头颅MRI解剖")));
            tap(a.findViewById(R.id.buyButton));
            Dialog period = ShadowDialog.getLatestDialog();
            // Picks the three-month period before confirming.
            tap(period.findViewById(R.id.three_month_bg));
            tap(period.findViewById(R.id.sureButton));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MSBuyDialog));
            Dialog buy = ShadowDialog.getLatestDialog();
            tap(buy.findViewById(R.id.ll_wallet));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog));
            // "123456" is not this user's pay password. The backend refuses it and the balance
            // stays at 100.00.
            typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "123456");
            assertTrue(waitFor(() -> lastToast().contains("支付密码错误")));
            assertEquals("100.00", wallet.get("balance").getAsString());
            // A second wallet tap must open a fresh PasswordDialog, which the wait checks is
            // showing.
            tap(buy.findViewById(R.id.ll_wallet));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog && ShadowDialog.getLatestDialog().isShowing()));
            typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "111111");
            assertTrue(waitFor(() -> !buy.isShowing()));
            // The correct password charges 30.00 for three months, leaving 70.00.
            assertEquals("70.00", wallet.get("balance").getAsString());
            String end = backend.store().getAsJsonObject("store_med_atlas_buys").getAsJsonObject("1003").get("2").getAsString();
            // Compares yyyy-MM-dd strings, which sort in date order. The stored end date must come
            // after today plus 80 days, which a three-month period exceeds.
            assertTrue(end, end.compareTo(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 80L * 86400000))) > 0);
        } finally {
            backend.store().getAsJsonObject("store_wallets").remove("1003");
            backend.store().getAsJsonObject("store_med_atlas_buys").remove("1003");
        }
    }

    @Test
    public void aWeChatPaymentIsCheckedAndStaysUnpaid() throws Exception {
        signIn("1003", "王医生");
        android.app.Activity a = Robolectric.buildActivity(MedStoreSubscribedDetailActivity.class,
                MedStoreSubscribedDetailActivity.newIntent(RuntimeEnvironment.getApplication(), "3", "腹部超声标准切面")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("腹部超声标准切面")));
        tap(a.findViewById(R.id.buyButton));
        // Confirms the period dialog with its default choice.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureButton));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MSBuyDialog));
        // Counts trades before paying, because choosing WeChat creates exactly one new trade.
        int before = backend.store().getAsJsonArray("store_trades").size();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wechat_pay));
        assertTrue(waitFor(() -> backend.store().getAsJsonArray("store_trades").size() == before + 1));
        assertTrue(answered());
        // What WeChat would report back: the trade is checked, and it is not paid (screens left
        // open by other tests may check theirs too).
        BroadCastManagerUtil.wechatPay();
        // Searches every shown toast, not only the latest. Screens left open by other tests may
        // post their own toasts.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> t.getView() != null && visibleTexts(t.getView()).contains("支付未完成"))));
        // Status "1" means the trade stays unpaid.
        assertEquals("1", lastTrade("1003").get("status").getAsString());
    }

    @Test
    public void columnsPricedInCoinsAreBoughtWhileTheCoinsCoverThem() throws Exception {
        // An empty balance but 500 coins, so only coin pricing can succeed.
        JsonObject wallet = fundWallet("1004", "0.00", "500");
        signIn("1004", "陈同学");
        try {
            ZhuanLanDetailActivity a = column("c2");
            assertTrue(waitFor(() -> visibleTexts(a).contains("300轻银币")));
            tap(a.findViewById(R.id.tv_price));
            // Confirms the purchase in the alert with its positive button.
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            // 500 coins minus the 300-coin price leaves 200.
            assertTrue(waitFor(() -> "200".equals(wallet.get("light_silver_coins").getAsString())));
            ZhuanLanDetailActivity again = column("c2");
            assertTrue(waitFor(() -> visibleTexts(again).contains("王医生 - 腹部超声入门")));
            assertTrue(answered());
            // Once the column is bought, the buy bar at the bottom is hidden.
            assertEquals(View.GONE, again.findViewById(R.id.ll_bottom).getVisibility());

            ZhuanLanDetailActivity other = column("c3");
            assertTrue(waitFor(() -> visibleTexts(other).contains("300轻银币")));
            tap(other.findViewById(R.id.tv_price));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            // Column c3 also costs 300 coins, but only 200 remain. The purchase is refused and the
            // coins stay at 200.
            assertTrue(waitFor(() -> lastToast().contains("轻银币不足")));
            assertEquals("200", wallet.get("light_silver_coins").getAsString());
        } finally {
            backend.store().getAsJsonObject("store_wallets").remove("1004");
            // Also clears the recorded column buys, so c2 is unbought again for later tests.
            backend.store().getAsJsonObject("store_column_buys").remove("1004");
        }
    }

    private static ZhuanLanDetailActivity column(String id) {
        return Robolectric.buildActivity(ZhuanLanDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhuanLanDetailActivity.class).putExtra("id", id)).setup().get();
    }
}
