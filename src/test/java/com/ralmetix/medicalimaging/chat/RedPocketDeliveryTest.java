package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;


import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.chat.ChatFollowStatusActivity;
import com.ralmetix.medicalimaging.activity.redpocket.ActivityWithRedTitle;
import com.ralmetix.medicalimaging.bean.usercenter.WalletDetailsData;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.widget.PasswordDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A red pocket paid from the wallet reaches its receiver's chat, or each other member's group chat, and opens there
 * into the opener's wallet.
 */
public class RedPocketDeliveryTest extends BackendTestBase {

    /** The send screen that the red-pocket entry of the chat's "+" panel opens, once its wallet balance has come. */
    private static Activity sendScreen(ChatFollowStatusActivity chat) throws InterruptedException {
        Activity send = Robolectric.buildActivity(ActivityWithTitle.class, ChatPanelTest.plugin(chat, "[红包]")).setup().get();
        assertTrue(answered());
        return send;
    }

    /** Pays the filled-in pocket from the wallet with the pay password; the chat gets the pocket back. */
    private static void pay(ChatFollowStatusActivity chat, Activity send, String password) throws Exception {
        tap(send.findViewById(R.id.btn_send));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog));
        typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), password);
        assertTrue(waitFor(send::isFinishing));
        shadowOf(chat).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
    }

    /** Taps the pocket showing {@code word}, then 開 in its dialog, which names {@code sender}; returns the details screen it leads to. */
    private static Activity open(ChatFollowStatusActivity chat, String word, String sender) throws Exception {
        assertTrue(waitFor(() -> findShown(chat.findViewById(R.id.rong_content), word) != null));
        Dialog before = ShadowDialog.getLatestDialog();
        tapText(chat.findViewById(R.id.rong_content), word);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(dialog).toString(), visibleTexts(dialog).contains(sender + "的红包"));
        tap(findShown(dialog, "開"));
        assertTrue(waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null));
        return Robolectric.buildActivity(ActivityWithRedTitle.class, shadowOf(chat).getNextStartedActivity()).setup().get();
    }

    private static String balance(String uid) {
        return backend.store().getAsJsonObject("store_wallets").getAsJsonObject(uid).get("balance").getAsString();
    }

    private static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            out.addAll(visibleTexts(t.getView()));
        }
        return out;
    }

    @Test
    public void aPaidPocketReachesItsReceiverAndEachMemberOfTheGroup() throws Exception {
        fundWallet("1002", "20.00", null);
        SpDefaultUtil.put("payment_method", 1);
        signInToChat("1002", "李主任");
        ChatFollowStatusActivity withHim = openChat("private", "1001", null);
        Activity toOne = sendScreen(withHim);
        // a pocket over the limit is stopped on the screen
        ((EditText) toOne.findViewById(R.id.et_send_money)).setText("300");
        tap(toOne.findViewById(R.id.btn_send));
        assertTrue(toasts().contains("单个红包金额不可超过200元，请重新填写"));
        ((EditText) toOne.findViewById(R.id.et_send_money)).setText("2.50");
        ((EditText) toOne.findViewById(R.id.et_message)).setText("值班辛苦了");
        assertTrue(waitFor(() -> visibleTexts(toOne).contains("￥2.50")));
        pay(withHim, toOne, "654321");
        ChatFollowStatusActivity withGroup = openChat("group", "5010", null);
        Activity toGroup = sendScreen(withGroup);
        tap(toGroup.findViewById(R.id.tv_money_type)); // a fixed share each rather than a lucky one
        ((EditText) toGroup.findViewById(R.id.et_pocket_count)).setText("2");
        ((EditText) toGroup.findViewById(R.id.et_send_money)).setText("1.50");
        ((EditText) toGroup.findViewById(R.id.et_message)).setText("读片会加油");
        assertTrue(waitFor(() -> visibleTexts(toGroup).contains("￥3.00")));
        pay(withGroup, toGroup, "654321");
        SpDefaultUtil.put("payment_method", 101);
        assertEquals("14.50", balance("1002"));

        // 张医生 finds both in his chats; each opens into his wallet, once
        signInToChat("1001", "张医生");
        ChatFollowStatusActivity withLi = openChat("private", "1002", null);
        Activity mine = open(withLi, "值班辛苦了", "李华");
        assertTrue(waitFor(() -> String.join("|", visibleTexts(mine)).contains("2.50")));
        assertEquals("2.50", balance("1001"));
        Activity share = open(openChat("group", "5010", null), "读片会加油", "李华");
        assertTrue(waitFor(() -> visibleTexts(share).contains("已存入钱包")));
        assertEquals("4.00", balance("1001"));
        // tapping an opened pocket again shows its details and takes nothing more
        tapText(withLi.findViewById(R.id.rong_content), "值班辛苦了");
        assertTrue(waitFor(() -> shadowOf(withLi).peekNextStartedActivity() != null) && answered());
        assertEquals("4.00", balance("1001"));
        // the wallet, from the details' 查看钱包: the balance and both shares coming in (within a second or so)
        tap(share.findViewById(R.id.btn_click_look_history));
        Activity wallet = next(share, ActivityWithTitle.class);
        ListView list = wallet.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> visibleTexts(wallet).contains("4.00") && list.getAdapter().getCount() > 2));
        assertEquals("[1.50, 2.50]", new java.util.TreeSet<>(java.util.Arrays.asList(
                ((WalletDetailsData) list.getAdapter().getItem(0)).getAmount(),
                ((WalletDetailsData) list.getAdapter().getItem(1)).getAmount())).toString());
        // 王医生, the group's other member, has it too
        signInToChat("1003", "王医生");
        ChatFollowStatusActivity other = openChat("group", "5010", null);
        assertTrue(waitFor(() -> findShown(other.findViewById(R.id.rong_content), "读片会加油") != null));
        assertFalse(toasts().contains("用户不存在"));
    }

    @Test
    public void aGroupPocketsDetailsListWhoTookHowMuchAndWhen() throws Exception {
        fundWallet("1003", "10.00", null);
        SpDefaultUtil.put("payment_method", 1);
        signInToChat("1003", "王医生");
        ChatFollowStatusActivity group = openChat("group", "5010", null);
        Activity send = sendScreen(group);
        ((EditText) send.findViewById(R.id.et_send_money)).setText("1.60");
        ((EditText) send.findViewById(R.id.et_pocket_count)).setText("0");
        tap(send.findViewById(R.id.btn_send));
        assertTrue(toasts().contains("至少需要输入一个红包"));
        ((EditText) send.findViewById(R.id.et_pocket_count)).setText("2");
        ((EditText) send.findViewById(R.id.et_message)).setText("周五聚餐");
        assertTrue(waitFor(() -> visibleTexts(send).contains("￥1.60")));
        pay(group, send, "111111");
        SpDefaultUtil.put("payment_method", 101);

        signInToChat("1002", "李主任");
        open(openChat("group", "5010", null), "周五聚餐", "王强");
        signInToChat("1001", "张医生");
        Activity details = open(openChat("group", "5010", null), "周五聚餐", "王强");
        // both shares, each with its taker, amount and when it was taken
        assertTrue(waitFor(() -> visibleTexts(details).contains("已领取2/2个")));
        List<String> shown = visibleTexts(details);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("李主任", "张医生", "刚刚")));
        assertFalse(toasts().contains("用户不存在"));
    }
}
