/*
 * Checks the wallet screen and the gift mall under Robolectric against the backend store: the
 * wallet's money-in and money-out tabs, the mall's offers and gifts tabs, how points lower a gift
 * order's price, and how paying with points or coins changes the stored balances. Every test signs
 * in as user 1001; most first seed the store through fundWallet or by editing the user and wallet
 * objects directly. Each then builds the screen, waits for its asynchronous load, and asserts on
 * visible texts, toasts, dialogs and the store. Points count 10 to a yuan and come off in whole
 * yuan only, so leftover points below 10 are not spent. Several tests reset points or the wallet
 * in finally blocks.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.GiftMallActivity;
import com.ralmetix.medicalimaging.activity.GiftOrderPayActivity;
import com.ralmetix.medicalimaging.fragment.payment.UserWalletFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.BookPayDialog;
import com.ralmetix.medicalimaging.widget.MyDialog;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** My wallet (balance, money in and out) and the gift mall (special offers, gifts for points). */
public class WalletAndGiftMallTest extends UserTestBase {

    @Test
    public void walletShowsTheBalanceAndTheMoneyInThenOut() throws Exception {
        // Balance 126.5 with one income of 20.00 and one expense of -8.00 in the log; the receipt
        // types differ for the two entries.
        JsonObject wallet = fundWallet("1001", "126.5", null);
        backend.store().getAsJsonObject("user_wallet_log").add("1001", com.google.gson.JsonParser.parseString(
                "[{addtime: '2026-12-10 09:00:00', amount: '20.00', channel: '打赏', desc: '李主任 打赏了你的帖子', receipt_type: '3'},"
                + " {addtime: '2026-12-12 18:30:00', amount: '-8.00', channel: '购书', desc: '医学影像诊断学', receipt_type: '7'}]"));
        signIn("1001", "张医生");
        // The wallet fragment is opened inside ActivityWithTitle using the intent that
        // JumpUtil.getIntentSubTitle builds from the fragment class and title.
        Intent in = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), UserWalletFragment.class, "轻盈钱包");
        Activity a = Robolectric.buildActivity(ActivityWithTitle.class, in).setup().get();
        // The stored 126.5 must show with two decimals as 126.50; the money-in tab is the one
        // shown first, so only the income appears.
        assertTrue(waitFor(() -> visibleTexts(a).contains("126.50") && visibleTexts(a).contains("20.00")));
        assertFalse(visibleTexts(a).toString(), visibleTexts(a).contains("-8.00"));
        // Switching to money out must swap the list: the expense appears and the income is gone.
        tap(a.findViewById(R.id.ll_money_out));
        assertTrue(waitFor(() -> visibleTexts(a).contains("-8.00")));
        assertFalse(visibleTexts(a).toString(), visibleTexts(a).contains("20.00"));
    }

    @Test
    public void giftMallListsOffersThenGiftsAndOpensAGift() throws Exception {
        signIn("1001", "张医生");
        GiftMallActivity a = Robolectric.buildActivity(GiftMallActivity.class).setup().get();
        // The offers tab is shown first, so an offer is visible and no gift is.
        assertTrue(waitFor(() -> visibleTexts(a).contains("听诊器特惠装")));
        assertFalse(visibleTexts(a).contains("医学影像笔记本"));
        tap(a.findViewById(R.id.rb_market));
        // After rb_market the gifts appear with prices 6.00 and 30.00, and the offer is gone.
        assertTrue(waitFor(() -> visibleTexts(a).contains("医学影像笔记本") && visibleTexts(a).contains("解剖图谱挂画")));
        assertTrue(visibleTexts(a).contains("6.00") && visibleTexts(a).contains("30.00"));
        assertFalse(visibleTexts(a).contains("听诊器特惠装"));
        ListView list = a.findViewById(R.id.tools_page_container);
        tapRow(list, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 is gift g2, worth 60 points; both travel as string extras to the web screen.
        assertEquals("g2", next.getStringExtra("pro_id"));
        assertEquals("60", next.getStringExtra("point"));
    }

    @Test
    public void aGiftOrderIsPricedInYuanAndPointsCoverIt() throws Exception {
        // 100 points for user 1001; this test does not reset them afterwards.
        UserStore.user(backend, "1001").addProperty("points", 100);
        signIn("1001", "张医生");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), GiftOrderPayActivity.class).putExtra("proID", "g2");
        GiftOrderPayActivity a = Robolectric.buildActivity(GiftOrderPayActivity.class, in).setup().get();
        // 60 points at 10 points a yuan; the 100 points the user holds cover the whole 6 yuan
        assertTrue(waitFor(() -> visibleTexts(a).contains("医学影像笔记本") && visibleTexts(a).contains("100.0")));
        List<String> texts = visibleTexts(a);
        // ¥ 6.00 is the price; the 6 is the whole yuan the points can cover, min(100 / 10, 6) = 6.
        assertTrue(texts.toString(), texts.contains("¥ 6.00") && texts.contains("6") && texts.contains("张明"));
        tap(a.findViewById(R.id.cb_change_button));
        // Applying the points takes those 6 yuan off, so 6 - 6 leaves ¥ 0.00.
        assertEquals("¥ 0.00", ((android.widget.TextView) a.findViewById(R.id.tv_allmoney)).getText().toString());
    }

    @Test
    public void pointsCoveringPartOfAYuanTakeOffOnlyTheWholeYuanTheyPay() throws Exception {
        JsonObject user = UserStore.user(backend, "1001");
        user.addProperty("points", 45);
        signIn("1001", "张医生");
        try {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), GiftOrderPayActivity.class).putExtra("proID", "g3");
            GiftOrderPayActivity a = Robolectric.buildActivity(GiftOrderPayActivity.class, in).setup().get();
            // 45 points at 10 points a yuan: 4 whole yuan (40 points) come off the 30 yuan
            assertTrue(waitFor(() -> visibleTexts(a).contains("45.0")));
            // 45 / 10 gives 4 whole yuan, so 4 is shown and 5 points stay unused.
            assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains("4"));
            tap(a.findViewById(R.id.cb_change_button));
            // 30 - 4 = 26, shown as ¥ 26.00.
            assertEquals("¥ 26.00", ((android.widget.TextView) a.findViewById(R.id.tv_allmoney)).getText().toString());
        } finally {
            user.addProperty("points", 0);
        }
    }

    @Test
    public void giftsArePaidWithPointsWhileTheyCoverThePrice() throws Exception {
        JsonObject user = backend.store().getAsJsonObject("users").getAsJsonObject("1001");
        user.addProperty("points", 100);
        // With the wallet removed the user has no money, so only points can pay.
        backend.store().getAsJsonObject("store_wallets").remove("1001");
        signIn("1001", "张医生");
        try {
            Intent in = new Intent(RuntimeEnvironment.getApplication(), GiftOrderPayActivity.class).putExtra("proID", "g2");
            GiftOrderPayActivity a = Robolectric.buildActivity(GiftOrderPayActivity.class, in).setup().get();
            assertTrue(waitFor(() -> visibleTexts(a).contains("100.0")));
            tap(a.findViewById(R.id.cb_change_button));
            tap(a.findViewById(R.id.tv_submit));
            // Submitting with the points covering the price brings up a MyDialog to confirm, whose
            // positive button is tapped next.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog));
            tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
            assertTrue(waitFor(() -> "交易成功".equals(lastToast())));
            // 100 - 60 = 40 points left after the 6-yuan gift.
            assertEquals(40, user.get("points").getAsInt());
            JsonObject trade = null;
            // The loop keeps the last gift trade of user 1001 in array order, so with several such
            // trades the newest one appended is checked.
            for (com.google.gson.JsonElement e : backend.store().getAsJsonArray("store_trades")) {
                if (e.getAsJsonObject().has("is_gift") && "1001".equals(e.getAsJsonObject().get("uid").getAsString())) {
                    trade = e.getAsJsonObject();
                }
            }
            assertEquals("2", trade.get("status").getAsString());
            // The order as its message opens it: what it cost.
            GiftOrderPayActivity order = Robolectric.buildActivity(GiftOrderPayActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    GiftOrderPayActivity.class).putExtra("trade_id", trade.get("trade_id").getAsString()).putExtra("isOrderDetail", true)).setup().get();
            // The detail opened by trade_id with isOrderDetail must sum the order up as 0.00 yuan
            // and 60 coins.
            assertTrue(waitFor(() -> visibleTexts(order).contains("共花费0.00元，60铜币")));

            // The 40 points left take 4 yuan off the 30 of the next gift; the wallet holds nothing.
            GiftOrderPayActivity b = Robolectric.buildActivity(GiftOrderPayActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), GiftOrderPayActivity.class).putExtra("proID", "g3")).setup().get();
            assertTrue(waitFor(() -> visibleTexts(b).contains("40.0")));
            tap(b.findViewById(R.id.cb_change_button));
            // The 40 points left take 4 yuan off the 30 of gift g3, leaving ¥ 26.00.
            assertEquals("¥ 26.00", ((android.widget.TextView) b.findViewById(R.id.tv_allmoney)).getText().toString());
            tap(b.findViewById(R.id.tv_submit));
            // A remainder to pay brings up the BookPayDialog to pick a payment channel instead of
            // the confirm dialog.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof BookPayDialog));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_wallet));
            // The toast is checked right after the tap without waiting; the empty wallet cannot
            // pay the 26 yuan.
            assertEquals("金额不足", lastToast());
            // The failed payment leaves the points at 40, so points are not spent while the rest
            // is unpaid.
            assertEquals(40, user.get("points").getAsInt());
        } finally {
            user.addProperty("points", 0);
        }
    }

    @Test
    public void specialOffersAreBoughtWithCoinsWhileTheyCoverThePrice() throws Exception {
        // Wallet with 0.00 money and 1000 coins; the offers cost 990 and 390 coins.
        JsonObject wallet = fundWallet("1001", "0.00", "1000");
        signIn("1001", "张医生");
        try {
            GiftMallActivity a = Robolectric.buildActivity(GiftMallActivity.class).setup().get();
            assertTrue(waitFor(() -> visibleTexts(a).contains("990") && visibleTexts(a).contains("390")));
            ListView list = a.findViewById(R.id.tools_page_container);
            // getChildAt counts drawn rows, not adapter positions; right after the load the first
            // drawn row is the first offer.
            tap(list.getChildAt(0).findViewById(R.id.tv_jfpoint));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            // 1000 - 990 = 10 coins left in the store, and a dialog is showing again after the
            // purchase.
            assertTrue(waitFor(() -> "10".equals(wallet.get("light_silver_coins").getAsString())
                    && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
            tap(list.getChildAt(1).findViewById(R.id.tv_jfpoint));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
            // The second offer needs 390 coins and only 10 are left, so a toast refuses it and the
            // balance stays 10.
            assertTrue(waitFor(() -> "轻银币不足".equals(lastToast())));
            assertEquals("10", wallet.get("light_silver_coins").getAsString());
        } finally {
            backend.store().getAsJsonObject("store_wallets").remove("1001");
        }
    }
}
