package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.fragment.payment.ForumDetailsRewardFragment;
import com.ralmetix.medicalimaging.newversion.activity.ForumRewardActivity;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Tipping (打赏) a thread's author: the billing stand-in answers unpaid, so no tip is made. */
public class ForumRewardTest extends BackendTestBase {

    @Test
    public void tipStaysUnpaid() throws Exception {
        signIn("1002", "李主任");
        int trades = ForumStore.of(backend).has("store_trades") ? ForumStore.of(backend).getAsJsonArray("store_trades").size() : 0;
        // what ForumDetailActivity's tip button passes (JumpUtil.intentForumDetailsRewardFragment)
        IntentReward reward = new IntentReward.Builder().authorId("1001").authorName("张医生")
                .receiptType(1).receipt("502").build();
        CommonExtraData extra = new CommonExtraData();
        extra.setIntentReward(reward);
        extra.setTitle("打赏张医生");
        Bundle bundle = new Bundle();
        bundle.putSerializable("CommonExtraData", extra);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumRewardActivity.class).putExtras(bundle);
        ForumRewardActivity a = Robolectric.buildActivity(ForumRewardActivity.class, intent).setup().get();
        ForumDetailsRewardFragment money = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumDetailsRewardFragment) {
                money = (ForumDetailsRewardFragment) f;
            }
        }
        GridView grid = money.getView().findViewById(R.id.gridView);
        assertTrue(waitFor(() -> visibleTexts(a).contains("人民币剩余0.00元")));
        // 0.99 yuan, paid the default way (Alipay): the order is made, the payment is not
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        money.getView().findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> "支付失败".equals(ForumDetailTest.lastToast())));
        assertEquals(trades + 1, ForumStore.of(backend).getAsJsonArray("store_trades").size());
        JsonObject trade = ForumStore.of(backend).getAsJsonArray("store_trades").get(trades).getAsJsonObject();
        assertEquals("1001", trade.get("receiver").getAsString());
        assertEquals("502", trade.get("receipt").getAsString());
        assertEquals("1", trade.get("status").getAsString());
        // no tip is reported back to the thread
        assertFalse(a.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
