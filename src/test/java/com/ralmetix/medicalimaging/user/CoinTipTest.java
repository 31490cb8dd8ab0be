package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.forum.PostManageTest;
import com.ralmetix.medicalimaging.fragment.payment.ForumIntegralRewardFragment;
import com.ralmetix.medicalimaging.newversion.activity.ForumRewardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Tipping a post's author with coins after logging in: the coins the login brought are the ones the tip checks. */
public class CoinTipTest extends UserTestBase {

    /** The tip screen that the 打赏 of 李主任's post opens, on its coin tab. */
    private static ForumRewardActivity tipScreen() throws Exception {
        Activity post = PostManageTest.open("501", "右肺上叶磨玻璃结节一例");
        tap(post.findViewById(R.id.rl_reward));
        ForumRewardActivity tip = Robolectric.buildActivity(ForumRewardActivity.class, shadowOf(post).getNextStartedActivity()).setup().get();
        tap(tip.findViewById(R.id.rb_tongbi));
        assertTrue(waitFor(() -> visibleTexts(tip).toString().contains("铜币剩余")));
        return tip;
    }

    private static void tipWith(ForumRewardActivity tip, int tile) {
        for (Fragment f : tip.getSupportFragmentManager().getFragments()) {
            if (f instanceof ForumIntegralRewardFragment) {
                tapRow((GridView) f.getView().findViewById(R.id.gridView), tile);
                tap(f.getView().findViewById(R.id.btn_reward));
            }
        }
    }

    @Test
    public void twoTwentyCoinTipsOfFortyMoveTheCoins() throws Exception {
        UserStore.user(backend, "1001").addProperty("points", 40);
        UserStore.user(backend, "1002").addProperty("points", 0);
        // signed out, the app opens on the login form
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> MineTabLoginTest.findLogin(main) != null));
        MineTabLoginTest.login(MineTabLoginTest.findLogin(main), "13800000001", "123456");
        assertTrue(waitFor(() -> "登录成功".equals(lastToast())));

        ForumRewardActivity tip = tipScreen();
        assertTrue(visibleTexts(tip).contains("铜币剩余40个"));
        // fifty is more than 张医生 has: the screen says so and nothing moves
        tipWith(tip, 4);
        assertEquals("铜币不足", lastToast());
        assertEquals(40, UserStore.user(backend, "1001").get("points").getAsInt());
        tipWith(tip, 4); // tapping the chosen tile again clears the choice
        tipWith(tip, 1);
        assertTrue(waitFor(tip::isFinishing));
        assertEquals("打赏成功", lastToast());
        assertEquals(20, UserStore.user(backend, "1001").get("points").getAsInt());

        ForumRewardActivity again = tipScreen();
        assertTrue(visibleTexts(again).contains("铜币剩余20个"));
        tipWith(again, 1);
        assertTrue(waitFor(again::isFinishing));
        assertEquals(0, UserStore.user(backend, "1001").get("points").getAsInt());
        assertEquals(40, UserStore.user(backend, "1002").get("points").getAsInt());
    }
}
