package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.forum.ForumDetailTest;
import com.ralmetix.medicalimaging.forum.PostManageTest;
import com.ralmetix.medicalimaging.fragment.payment.ForumDetailsRewardFragment;
import com.ralmetix.medicalimaging.fragment.payment.ForumIntegralRewardFragment;
import com.ralmetix.medicalimaging.newversion.activity.ForumRewardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Rewarding (打赏) a post's or a comment's author: coins move in the store, too few coins stop it; money stays unpaid. */
public class PointsRewardTest extends UserTestBase {

    /** The reward screen that the 打赏 of 李主任's post, or of its comment {@code comment}, opens, once its balances have come. */
    private static ForumRewardActivity rewardScreen(String comment) throws Exception {
        Activity post = PostManageTest.open("501", comment == null ? "右肺上叶磨玻璃结节一例" : comment);
        tap(comment == null ? post.findViewById(R.id.rl_reward) : ForumDetailTest.shownRow(post, comment).findViewById(R.id.ll_reward));
        ForumRewardActivity reward = next(post, ForumRewardActivity.class);
        assertTrue(answered());
        return reward;
    }

    /** The reward screen on its coin tab, once it shows the coins left. */
    private static ForumRewardActivity tipScreen(String comment) throws Exception {
        ForumRewardActivity tip = rewardScreen(comment);
        tap(tip.findViewById(R.id.rb_tongbi));
        assertTrue(waitFor(() -> visibleTexts(tip).toString().contains("铜币剩余")));
        return tip;
    }

    private static void tipWith(ForumRewardActivity tip, int tile) {
        View page = page(tip, ForumIntegralRewardFragment.class);
        tapRow((GridView) page.findViewById(R.id.gridView), tile);
        tap(page.findViewById(R.id.btn_reward));
    }

    /** After logging in, the coins the login brought are the ones the tip checks. */
    @Test
    public void twoTwentyCoinTipsOfFortyMoveTheCoins() throws Exception {
        UserStore.user(backend, "1001").addProperty("points", 40);
        UserStore.user(backend, "1002").addProperty("points", 0);
        UserStore.user(backend, "1003").addProperty("points", 0);
        // signed out, the app opens on the login form
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> MineTabLoginTest.findLogin(main) != null));
        MineTabLoginTest.login(MineTabLoginTest.findLogin(main), "13800000001", "123456");
        assertTrue(waitFor(() -> "登录成功".equals(lastToast())));

        ForumRewardActivity tip = tipScreen(null);
        assertTrue(visibleTexts(tip).contains("铜币剩余40个"));
        assertTrue(visibleTexts(tip).toString(), visibleTexts(tip).contains("30") && visibleTexts(tip).contains("0.99")); // the tiles' amounts
        // fifty is more than 张医生 has: the screen says so and nothing moves
        tipWith(tip, 4);
        assertEquals("铜币不足", lastToast());
        assertTrue(answered());
        assertEquals(40, UserStore.user(backend, "1001").get("points").getAsInt());
        tipWith(tip, 4); // tapping the chosen tile again clears the choice
        tipWith(tip, 1);
        assertTrue(waitFor(tip::isFinishing));
        assertEquals("打赏成功", lastToast());
        assertEquals(20, UserStore.user(backend, "1001").get("points").getAsInt());

        // the second goes to 王医生, whose comment it rewards
        ForumRewardActivity again = tipScreen("实性成分多少？");
        assertTrue(visibleTexts(again).contains("铜币剩余20个"));
        tipWith(again, 1);
        assertTrue(waitFor(again::isFinishing));
        assertEquals(0, UserStore.user(backend, "1001").get("points").getAsInt());
        assertEquals(20, UserStore.user(backend, "1002").get("points").getAsInt());
        assertEquals(20, UserStore.user(backend, "1003").get("points").getAsInt());
    }

    @Test
    public void theServerKeepsTheSameRuleWhenTheAppsCountIsStale() throws Exception {
        signIn("1001", "张医生");
        UserData.setJfpoints("100");
        UserStore.user(backend, "1001").addProperty("points", 20);
        ForumRewardActivity a = tipScreen(null);
        tipWith(a, 4); // 50 coins
        assertTrue(waitFor(() -> "铜币不足".equals(lastToast())));
        assertTrue(answered());
        assertFalse(a.isFinishing());
        assertEquals(20, UserStore.user(backend, "1001").get("points").getAsInt());
    }

    /** The screen's own head (not its pages') shows 李主任's expert badge in its own view, beside his avatar. */
    @Test
    public void theAuthorsBadgeShowsBesideTheAvatar() throws Exception {
        signIn("1001", "张医生");
        ForumRewardActivity a = rewardScreen(null);
        View avatar = a.findViewById(R.id.user_icon);
        ViewGroup head = (ViewGroup) avatar.getParent();
        ImageView badge = null;
        for (int i = 0; i < head.getChildCount(); i++) {
            if (head.getChildAt(i).getId() == R.id.iv_authen) badge = (ImageView) head.getChildAt(i);
        }
        assertTrue(avatar.isShown() && badge != null && badge.isShown());
        assertEquals(R.drawable.admin_new, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCashRewardByAlipayStaysUnpaid() throws Exception {
        signIn("1001", "张医生");
        ForumRewardActivity a = rewardScreen(null);
        int before = backend.store().getAsJsonArray("store_trades").size();
        View page = page(a, ForumDetailsRewardFragment.class);
        tapRow((GridView) page.findViewById(R.id.gridView), 0);
        tap(page.findViewById(R.id.btn_pay));
        assertTrue(waitFor(() -> backend.store().getAsJsonArray("store_trades").size() == before + 1));
        assertTrue(answered());
        com.google.gson.JsonArray trades = backend.store().getAsJsonArray("store_trades");
        com.google.gson.JsonObject trade = trades.get(trades.size() - 1).getAsJsonObject();
        assertEquals("1001", trade.get("uid").getAsString());
        assertEquals("1002", trade.get("receiver").getAsString());
        assertEquals("1", trade.get("status").getAsString());
        assertFalse(a.isFinishing());
    }
}
