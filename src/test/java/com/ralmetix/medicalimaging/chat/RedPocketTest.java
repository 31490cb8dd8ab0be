/*
 * Exercises red pockets against the test backend's stored trades and pockets, without any payment
 * succeeding. Sending goes through the SendPocketFragment screen, and the payment_method
 * preference picks the route: the default leaves an unpaid trade, method 1 checks the wallet
 * balance before any trade is made, and method 102 creates a trade whose reported result is then
 * checked. Opening uses fundedPocket to seed a pocket in the store and chatWithPocket to insert
 * the matching message into a conversation. Tapping that message then opens the dialog for a
 * pocket whose grabs the test has set.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.chat.ChatFollowStatusActivity;
import com.ralmetix.medicalimaging.bean.chat.RedPocketMessage;
import com.ralmetix.medicalimaging.fragment.chat.SendPocketFragment;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** Red pockets: sending one needs a payment (never made here); pockets that cannot be opened. */
public class RedPocketTest extends BackendTestBase {

    /** The chat with {@code targetId} holding a red pocket message the server delivered from {@code sender}. */
    private static ChatFollowStatusActivity chatWithPocket(String type, String targetId, String sender, String rpid, String word) {
        // The conversation type constant comes from the upper-cased type, so type must name one,
        // such as group or private; the message is inserted locally with sender as its author
        // before the chat is opened.
        RongIM.getInstance().insertMessage(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, sender,
                RedPocketMessage.obtain(sender, rpid, word), null);
        return openChat(type, targetId, null);
    }

    /** Seeds a red pocket its sender has paid for (paid state lies in the tests alone). */
    private static void fundedPocket(String rpid, String sender, int rptype, String receiver, String gid, String word,
            String amount, int count, String grabs) {
        // Builds the pocket as lenient JSON text with single-quoted strings and unquoted keys,
        // which JsonParser accepts; grabs is pasted in raw, so an empty string gives an empty
        // array, and adding under rpid replaces any pocket with the same id.
        backend.store().getAsJsonObject("chat_pockets").add(rpid, JsonParser.parseString("{rpid: '" + rpid + "', uid: '"
                + sender + "', rptype: " + rptype + ", receiver: '" + receiver + "', gid: '" + gid
                + "', luck_word: '" + word + "', amount_total: '" + amount + "', count: " + count
                + ", addtime: '2026-12-16 20:00:00', grabs: [" + grabs + "]}"));
    }

    private static Activity sendPocketScreen() {
        // Each call builds a new send screen aimed at 1002, so it picks up the payment_method set
        // just before.
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), SendPocketFragment.class, "发送红包")
                .putExtra("pocket_type", 1).putExtra("taget_id", "1002").putExtra("taget_name", "李主任");
        return Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
    }

    @Test
    public void sendingARedPocketStaysUnpaidAndMakesNoPocket() throws Exception {
        signIn("1001", "张医生");
        Activity send = sendPocketScreen();
        ((EditText) send.findViewById(R.id.et_send_money)).setText("5");
        // Runs pending main-thread tasks after the amount is typed, so the send tap is handled
        // after them.
        shadowOf(Looper.getMainLooper()).idle();
        tap(send.findViewById(R.id.btn_send));
        // Alipay (the default) is not available: the trade stays unpaid and nothing is sent.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && visibleTexts(ShadowToast.getLatestToast().getView()).contains("支付失败")));
        // On failure the screen stays open, and the backend holds exactly one trade, unpaid, with
        // the amount in two decimals (5 becomes 5.00), and no pocket.
        assertFalse(send.isFinishing());
        JsonArray trades = backend.store().getAsJsonArray("chat_pocket_trades");
        assertEquals(1, trades.size());
        assertEquals("unpaid", trades.get(0).getAsJsonObject().get("status").getAsString());
        assertEquals("5.00", trades.get(0).getAsJsonObject().get("amount_total").getAsString());
        assertEquals(0, backend.store().getAsJsonObject("chat_pockets").size());

        // The wallet (empty) is refused before any trade is made.
        SpDefaultUtil.put("payment_method", 1);
        Activity wallet = sendPocketScreen();
        ((EditText) wallet.findViewById(R.id.et_send_money)).setText("5");
        // The balance reply must arrive before the tap, so the check sees an empty wallet and
        // refuses with the insufficient-balance toast.
        assertTrue(answered()); // the wallet's balance
        tap(wallet.findViewById(R.id.btn_send));
        assertTrue(visibleTexts(ShadowToast.getLatestToast().getView()).contains("钱包余额不足"));
        assertTrue(answered());
        // The trade count is still one, so the refusal created no trade.
        assertEquals(1, backend.store().getAsJsonArray("chat_pocket_trades").size());

        // WeChat gets the order; what it reports back is checked: the trade is not paid
        SpDefaultUtil.put("payment_method", 102);
        Activity wechat = sendPocketScreen();
        ((EditText) wechat.findViewById(R.id.et_send_money)).setText("6.66");
        shadowOf(Looper.getMainLooper()).idle();
        tap(wechat.findViewById(R.id.btn_send));
        // A second trade shows the order reached the backend; after wechatPay(), a toast must say
        // the payment is incomplete, and the screen stays open.
        assertTrue(waitFor(() -> backend.store().getAsJsonArray("chat_pocket_trades").size() == 2));
        assertTrue(answered());
        BroadCastManagerUtil.wechatPay();
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> t.getView() != null && visibleTexts(t.getView()).contains("支付未完成"))));
        assertFalse(wechat.isFinishing());
    }

    @Test
    public void aPocketAllTakenOrWithoutAPayPasswordCannotBeOpened() throws Exception {
        // Pocket 9002 has a count of 1 and already one grab, so it is fully taken; 9003 has a
        // count of 2 and no grabs.
        fundedPocket("9002", "1003", 2, "", "5002", "新年快乐", "1.00", 1,
                "{uid: '1003', amount: '1.00', receive_time: '2026-12-16 21:05:00'}");
        fundedPocket("9003", "1003", 3, "", "5002", "周末愉快", "2.00", 2, "");
        signInToChat("1004", "陈同学");
        ChatFollowStatusActivity chat = chatWithPocket("group", "5002", "1003", "9002", "新年快乐");
        assertTrue(waitFor(() -> visibleTexts(chat).contains("新年快乐")));
        tapText(chat.findViewById(R.id.rong_content), "新年快乐");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog taken = ShadowDialog.getLatestDialog();
        // A fully taken pocket's dialog shows the all-gone text and no open button, and the test
        // then closes it with the close mark.
        assertTrue(visibleTexts(taken.getWindow().getDecorView()).contains("手慢了，红包派完了"));
        assertNull(findShown(taken.getWindow().getDecorView(), "開"));
        tapText(taken.getWindow().getDecorView(), "\u00D7");

        // 陈同学 has no wallet pay password: opening sends him to set one, and takes nothing.
        ChatFollowStatusActivity again = chatWithPocket("group", "5002", "1003", "9003", "周末愉快");
        assertTrue(waitFor(() -> visibleTexts(again).contains("周末愉快")));
        tapText(again.findViewById(R.id.rong_content), "周末愉快");
        // Comparing against the first dialog makes the wait pass only once the new pocket's dialog
        // is showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != taken && ShadowDialog.getLatestDialog().isShowing()));
        tap(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "開"));
        assertTrue(waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        // Opening without a pay password starts the screen titled for setting one, and 9003's
        // grabs stay empty, so nothing was taken.
        assertEquals("设置支付密码", shadowOf(again).getNextStartedActivity().getStringExtra("key_title"));
        JsonObject pocket = backend.store().getAsJsonObject("chat_pockets").getAsJsonObject("9003");
        assertEquals(0, pocket.getAsJsonArray("grabs").size());
    }
}
