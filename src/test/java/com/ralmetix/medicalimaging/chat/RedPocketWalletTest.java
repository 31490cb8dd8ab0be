package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.chat.ChatFollowStatusActivity;
import com.ralmetix.medicalimaging.activity.redpocket.ActivityWithRedTitle;
import com.ralmetix.medicalimaging.bean.chat.RedPocketMessage;
import com.ralmetix.medicalimaging.bean.usercenter.WalletDetailsData;
import com.ralmetix.medicalimaging.fragment.chat.SendPocketFragment;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.PasswordDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/** An opened red pocket's share reaches the opener's wallet, as the wallet screen shows it. */
public class RedPocketWalletTest extends BackendTestBase {

    /** A paid pocket (as the payment would leave it) from {@code uid}, to a user or a group. */
    private static void seedPocket(String rpid, String uid, int type, String receiver, String gid, String total, int count) {
        JsonObject pocket = new JsonObject();
        pocket.addProperty("rpid", rpid);
        pocket.addProperty("uid", uid);
        pocket.addProperty("rptype", type);
        pocket.addProperty("receiver", receiver);
        pocket.addProperty("gid", gid);
        pocket.addProperty("luck_word", "红包" + rpid);
        pocket.addProperty("amount_total", total);
        pocket.addProperty("count", count);
        pocket.addProperty("addtime", "2026-12-18 10:00:00");
        pocket.add("grabs", new JsonArray());
        backend.store().getAsJsonObject("chat_pockets").add(rpid, pocket);
    }

    /** Taps the pocket {@code rpid} that the server delivered into the chat with {@code targetId}; returns the chat. */
    private static ChatFollowStatusActivity tapPocket(String type, String targetId, String sender, String rpid) throws Exception {
        RongIM.getInstance().insertMessage(Conversation.ConversationType.valueOf(type.toUpperCase()), targetId, sender,
                RedPocketMessage.obtain(sender, rpid, "红包" + rpid), null);
        ChatFollowStatusActivity chat = openChat(type, targetId, null);
        assertTrue(waitFor(() -> findShown(chat.findViewById(R.id.rong_content), "红包" + rpid) != null));
        View v = findShown(chat.findViewById(R.id.rong_content), "红包" + rpid);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
        return chat;
    }

    private static String balance(String uid) {
        return backend.store().getAsJsonObject("store_wallets").getAsJsonObject(uid).get("balance").getAsString();
    }

    /** 李主任 sends a pocket from its wallet (a balance the test seeds); 张医生 opens it and one of a group. */
    @Test
    public void twoOpenedPocketsAddTheirSharesToMyWallet() throws Exception {
        seedPocket("9101", "1002", 3, "", "5001", "6.00", 2);
        fundWallet("1002", "20.00", null);
        SpDefaultUtil.put("payment_method", 1);
        signIn("1002", "李主任");
        Intent in = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), SendPocketFragment.class, "发送红包")
                .putExtra("pocket_type", 1).putExtra("taget_id", "1001").putExtra("taget_name", "张医生");
        Activity send = Robolectric.buildActivity(ActivityWithTitle.class, in).setup().get();
        ((EditText) send.findViewById(R.id.et_send_money)).setText("1.50");
        assertTrue(waitFor(() -> visibleTexts(send).contains("￥1.50")));
        tap(send.findViewById(R.id.btn_send));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog));
        typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "654321");
        assertTrue(waitFor(send::isFinishing));
        String sent = shadowOf(send).getResultIntent().getStringExtra("rpid");
        assertEquals("18.50", balance("1002"));
        SpDefaultUtil.put("payment_method", 101);

        signInToChat("1001", "张医生");

        ChatFollowStatusActivity group = tapPocket("group", "5001", "1002", "9101");
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(findShown(dialog.getWindow().getDecorView(), "開"));
        assertTrue(waitFor(() -> shadowOf(group).peekNextStartedActivity() != null));
        Activity details = Robolectric.buildActivity(ActivityWithRedTitle.class, shadowOf(group).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> visibleTexts(details).contains("已存入钱包")));
        assertEquals("3.00", balance("1001"));

        ChatFollowStatusActivity mine = tapPocket("private", "1002", "1002", sent);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()));
        tap(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "開"));
        assertTrue(waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null));
        assertEquals("4.50", balance("1001"));

        // Tapping an opened pocket again shows its details and takes nothing more.
        ChatFollowStatusActivity again = tapPocket("group", "5001", "1002", "9101");
        assertTrue(waitFor(() -> shadowOf(again).peekNextStartedActivity() != null));
        assertEquals("4.50", balance("1001"));

        // The wallet, from the details' 查看钱包: the balance and both shares coming in.
        tap(details.findViewById(R.id.btn_click_look_history));
        Intent walletIntent = shadowOf(details).getNextStartedActivity();
        assertNotNull(walletIntent);
        Activity wallet = Robolectric.buildActivity(ActivityWithTitle.class, walletIntent).setup().get();
        ListView list = (ListView) wallet.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> visibleTexts(wallet).contains("4.50") && list.getAdapter().getCount() > 2));
        // the two shares, newest first (both came in within the same second or so)
        assertEquals("[1.50, 3.00]", new java.util.TreeSet<>(java.util.Arrays.asList(
                ((WalletDetailsData) list.getAdapter().getItem(0)).getAmount(),
                ((WalletDetailsData) list.getAdapter().getItem(1)).getAmount())).toString());
    }
}
