package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.RadioButton;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.payment.ForumDetailsRewardFragment;
import com.ralmetix.medicalimaging.fragment.payment.ForumIntegralRewardFragment;
import com.ralmetix.medicalimaging.newversion.activity.ForumRewardActivity;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Rewarding (打赏) a post's author: points move in the store, too few points stop it; money stays unpaid. */
public class PointsRewardTest extends UserTestBase {

    private ForumRewardActivity openReward() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentReward reward = new IntentReward.Builder().receipt("501").postId("501").authorId("1002")
                .authorName("李主任").build();
        JumpUtil.intentForumDetailsRewardFragment(host, reward, 1);
        Intent in = shadowOf(host).getNextStartedActivity();
        ForumRewardActivity a = Robolectric.buildActivity(ForumRewardActivity.class, in).setup().get();
        tap(a.findViewById(R.id.rb_tongbi));
        settle();
        return a;
    }

    private static void rewardWith(ForumRewardActivity a, int tile) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumIntegralRewardFragment) {
                GridView grid = f.getView().findViewById(R.id.gridView);
                tapRow(grid, tile);
                tap(f.getView().findViewById(R.id.btn_reward));
            }
        }
    }

    @Test
    public void rewardingThirtyPointsMovesThemToTheAuthor() throws Exception {
        signIn("1001", "张医生");
        UserData.setJfpoints("100");
        UserStore.user(backend, "1001").addProperty("points", 100);
        int authorBefore = UserStore.user(backend, "1002").get("points").getAsInt();
        ForumRewardActivity a = openReward();
        assertTrue(waitFor(() -> visibleTexts(a).contains("铜币剩余100个")));
        assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains("30") && visibleTexts(a).contains("0.99")); // the tiles' amounts
        rewardWith(a, 2);
        assertTrue(waitFor(a::isFinishing));
        assertEquals("打赏成功", lastToast());
        assertEquals(70, UserStore.user(backend, "1001").get("points").getAsInt());
        assertEquals(authorBefore + 30, UserStore.user(backend, "1002").get("points").getAsInt());
    }

    @Test
    public void tooFewPointsAreRefused() throws Exception {
        signIn("1001", "张医生");
        UserData.setJfpoints("50");
        UserStore.user(backend, "1001").addProperty("points", 100);
        ForumRewardActivity a = openReward();
        rewardWith(a, 5);
        settle();
        assertEquals("铜币不足", lastToast());
        assertFalse(a.isFinishing());
        // the store was not asked: the points are untouched
        assertEquals(100, UserStore.user(backend, "1001").get("points").getAsInt());
        // the server keeps the same rule when the app's count is stale
        UserData.setJfpoints("100");
        UserStore.user(backend, "1001").addProperty("points", 20);
        org.robolectric.shadows.ShadowToast.reset();
        rewardWith(a, 4); // 50 points (tapping the chosen 60 again would clear the choice)
        assertTrue(waitFor(() -> "铜币不足".equals(lastToast()) && !a.isFinishing()));
        settle();
        assertFalse(a.isFinishing());
        assertEquals(20, UserStore.user(backend, "1001").get("points").getAsInt());
    }

    @Test
    public void aCashRewardByAlipayStaysUnpaid() throws Exception {
        signIn("1001", "张医生");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.intentForumDetailsRewardFragment(host, new IntentReward.Builder().receipt("501").postId("501")
                .authorId("1002").authorName("李主任").build(), 1);
        ForumRewardActivity a = Robolectric.buildActivity(ForumRewardActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        int before = backend.store().getAsJsonArray("store_trades").size();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumDetailsRewardFragment) {
                tapRow((GridView) f.getView().findViewById(R.id.gridView), 0);
                tap(f.getView().findViewById(R.id.btn_pay));
            }
        }
        assertTrue(waitFor(() -> backend.store().getAsJsonArray("store_trades").size() == before + 1));
        settle();
        com.google.gson.JsonArray trades = backend.store().getAsJsonArray("store_trades");
        com.google.gson.JsonObject trade = trades.get(trades.size() - 1).getAsJsonObject();
        assertEquals("1001", trade.get("uid").getAsString());
        assertEquals("1002", trade.get("receiver").getAsString());
        assertEquals("1", trade.get("status").getAsString());
        assertFalse(a.isFinishing());
    }
}
