/*
 * Opens user-centre screens and fragments directly, hosting fragments in a bare FragmentActivity
 * or in a title activity built from a JumpUtil intent. Each test checks the screen against data in
 * the backend store. Tests sign in first, add the store values they need and undo some of them
 * afterwards, either in a finally block or as soon as the screen has read them. The newer centre
 * fragment is covered for its header, paging of its dynamics list, reattachment, and broadcasts
 * received while loading or after destruction. Further tests cover the level bar, the alliance
 * lists, department picking on two profile editors, and the verification entry and form.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.IntegrationActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitleAdjustResize;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoActivity;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoActivityV2;
import com.ralmetix.medicalimaging.activity.usercenter.YiLianTiActivity;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserCenterFragmentV3;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserLevelFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.VerifyInfoFragment;
import com.ralmetix.medicalimaging.newversion.activity.LiJiRenZhengActivity;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** User-centre pages that nothing in the program opens: the newer centre, the alliance figures, "verify now". */
public class UserCentrePagesTest extends UserTestBase {

    @Test
    public void theNewerCentreShowsTheHeader() throws Exception {
        signIn("1001", "张医生");
        com.google.gson.JsonObject wallet = new com.google.gson.JsonObject();
        wallet.addProperty("balance", "36.50");
        backend.store().getAsJsonObject("store_wallets").add("1001", wallet);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragmentV3()).commitNow();
        assertTrue(waitFor(() -> visibleTexts(host).contains("北京协和医院") && visibleTexts(host).contains("病例发帖(1)")));
        // The wallet entry is removed once the header has loaded, so the next check relies on the
        // text already shown, not on a fresh read.
        backend.store().getAsJsonObject("store_wallets").remove("1001");
        // the wallet box shows what the wallet holds
        assertTrue(visibleTexts(host).toString(), visibleTexts(host).contains("36.50"));
        tap(host.findViewById(R.id.ll_integration));
        assertEquals(IntegrationActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tap(host.findViewById(R.id.rb_dynamic_center));
        // Tapping the dynamics radio button must move the pager to page index 1.
        assertEquals(1, ((ViewPager) host.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** The newer centre's dynamics pulled up three times: the first adds page 2, the second asks for page 3, never page 2 again, the third past the end ends the footer. */
    @Test
    public void pullingUpTheDynamicsAddsEachPageOnce() throws Exception {
        signIn("1001", "张医生");
        com.google.gson.JsonArray posts = backend.store().getAsJsonArray("posts");
        java.util.List<com.google.gson.JsonObject> added = new java.util.ArrayList<>();
        for (int i = 0; i < 24; i++) { // with 506, 25 events of 1001: 20 on page 1, 5 on page 2
            com.google.gson.JsonObject post = new com.google.gson.JsonObject();
            post.addProperty("id", String.valueOf(900 + i));
            post.addProperty("author_id", "1001");
            post.addProperty("subject", "随访" + i);
            post.addProperty("message", "随访" + i);
            // Each post gets a distinct, zero-padded day so the timestamps sort as strings.
            post.addProperty("addtime", String.format("2026-11-%02d 08:00:00", i + 1));
            post.addProperty("images", 0);
            posts.add(post);
            added.add(post);
        }
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragmentV3()).commitNow();
            // The first page must be answered before the tab switch and the pulls, so each count
            // below reflects one pull only.
            assertTrue(answered());
            tap(host.findViewById(R.id.rb_dynamic_center));
            PullToRefreshListView pull = host.findViewById(R.id.list_dynamic);
            ListView rows = pull.getRefreshableView();
            // counts[i] holds the adapter size after pull i. All three are expected to be 25: the
            // first pull adds the last five rows, and the later pulls must neither repeat page 2
            // nor add anything past the end.
            int[] counts = new int[3];
            for (int i = 0; i < 3; i++) {
                // Idling one second of main-looper time lets delayed work from the previous pull
                // run before the next gesture.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                View screen = host.getWindow().getDecorView(); // a frame, in which the footer slides back
                // Drawing the window into a throwaway bitmap of its own size forces a draw pass,
                // the frame the inline comment refers to.
                screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
                // Selecting the last row and then scrolling by the list's height puts the list at
                // its end, so the drag that follows starts from the bottom.
                rows.setSelection(rows.getCount() - 1);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                rows.scrollListBy(rows.getHeight()); // the last row's end in sight
                float x = pull.getWidth() / 2f;
                float y0 = pull.getHeight() - 10;
                // The gesture goes down 10 px above the bottom edge, moves up 50 and then 400 px,
                // and lifts there: an upward drag of 400 px.
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y0, 0));
                for (float y : new float[]{y0 - 50, y0 - 400}) {
                    pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
                }
                pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y0 - 400, 0));
                assertTrue(answered());
                counts[i] = rows.getAdapter().getCount();
            }
            assertEquals(25, counts[0]);
            assertEquals(25, counts[1]);
            assertEquals(25, counts[2]);
            assertFalse(visibleTexts(pull).contains("正在加载..."));
        } finally {
            // Removing the same JsonObject instances restores the posts array even when an
            // assertion has failed.
            for (com.google.gson.JsonObject post : added) {
                posts.remove(post);
            }
        }
    }

    /** The newer centre's view made again (back from the back stack): its pages are the new ones, a case saved meanwhile in their grid. */
    @Test
    public void theNewerCentreMadeAgainShowsItsNewPages() throws Exception {
        signIn("1001", "张医生");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserCenterFragmentV3 centre = new UserCenterFragmentV3();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        assertTrue(waitFor(() -> visibleTexts(host).contains("病例收藏(1)")));
        // Detaching destroys the fragment's view but keeps the instance, and attaching later
        // builds the view again. The saved post is added in between, so only the rebuilt view can
        // show it.
        host.getSupportFragmentManager().beginTransaction().detach(centre).commitNow();
        // Relies on user 1001 already having a favourites record with a posts array, holding one
        // case given the count of 1 above.
        com.google.gson.JsonArray kept = backend.store().getAsJsonObject("favorites").getAsJsonObject("1001").getAsJsonArray("posts");
        com.google.gson.JsonObject saved = new com.google.gson.JsonObject();
        saved.addProperty("id", "501");
        saved.addProperty("addtime", "2026-12-15 09:00:00");
        kept.add(saved);
        try {
            host.getSupportFragmentManager().beginTransaction().attach(centre).commitNow();
            assertTrue(waitFor(() -> visibleTexts(host).contains("病例收藏(2)")));
            // Finding gv_collections inside the pager checks the grid of the rebuilt pages, whose
            // count must match the header's 2.
            assertEquals(2, ((android.widget.GridView) host.findViewById(R.id.view_pager).findViewById(R.id.gv_collections)).getCount());
        } finally {
            kept.remove(saved);
        }
    }

    /** A case saved elsewhere while the newer centre still asks for its header: the centre loads on. */
    @Test
    public void aCaseSavedWhileTheNewerCentreLoadsIsQuiet() throws Exception {
        signIn("1001", "张医生");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragmentV3()).commitNow();
        // sendBroadcastSync delivers the refresh action at once, while the header request is still
        // outstanding. The poll then checks that loading still completes with the count shown.
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcastSync(new Intent(com.ralmetix.medicalimaging.utils.Constants.REFRESH_DISCASE_FAVORITE_ACTION));
        assertTrue(waitFor(() -> visibleTexts(host).contains("病例收藏(1)")));
    }

    /** Once the newer centre is closed, a login (its broadcast) no longer makes it ask for the user's info. */
    @Test
    public void aClosedCentreAsksNothingOnALogin() throws Exception {
        signIn("1001", "张医生");
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragmentV3()).commitNow();
        assertTrue(answered());
        // Pausing, stopping and destroying the host tears down the fragment before the login
        // broadcast is sent.
        host.pause().stop().destroy();
        android.support.v4.content.LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(com.ralmetix.medicalimaging.utils.Constants.LOGIN_SUCESS));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        StringBuilder asked = new StringBuilder();
        // The filter always returns false, so cancelAll cancels nothing. It is used only to visit
        // each queued request and collect its URL.
        com.ralmetix.medicalimaging.request.HttpUtil.getRequestQueue().cancelAll((com.core.android.volley.Request<?> r) -> {
            asked.append(r.getUrl()).append(' ');
            return false;
        });
        // A queued short_userinfo request would mean the destroyed fragment still reacted to the
        // login broadcast.
        assertFalse(asked.toString(), asked.toString().contains("short_userinfo"));
    }

    /** The level page: the bar spans the current level only, from its own threshold to the next one's. */
    @Test
    public void theLevelBarShowsTheShareOfTheCurrentLevel() throws Exception {
        // With exp 90 in the span 60 to 120, the bar should get max 120 − 60 = 60 and progress 90
        // − 60 = 30, as asserted below.
        UserStore.user(backend, "1003").addProperty("exp", "90"); // level 2: from 60 to 120
        signIn("1003", "王医生");
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), UserLevelFragment.class, "我的等级");
        FragmentActivity page = Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
        assertTrue(waitFor(() -> visibleTexts(page).contains("LV.3")));
        // The exp value is removed as soon as the page shows it, so the store no longer holds it;
        // the bar was already set from the loaded value.
        UserStore.user(backend, "1003").remove("exp");
        ProgressBar bar = page.findViewById(R.id.pb_level);
        assertEquals(60, bar.getMax());
        assertEquals(30, bar.getProgress());
    }

    /** Without an experience figure the level page still shows: the bar stays at the level's start. */
    @Test
    public void theLevelPageShowsWithoutAnExperienceFigure() throws Exception {
        // An empty exp must not stop the page: the expected text asks for 60 more, and the bar
        // stays at 0.
        UserStore.user(backend, "1003").addProperty("exp", "");
        signIn("1003", "王医生");
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), UserLevelFragment.class, "我的等级");
        FragmentActivity page = Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
        // The result is kept instead of asserted at once, so exp is removed before a failing
        // assertion could skip that cleanup.
        boolean shown = waitFor(() -> visibleTexts(page).contains("当前经验值，距离下一级还需60"));
        UserStore.user(backend, "1003").remove("exp");
        assertTrue(visibleTexts(page).toString(), shown);
        assertEquals(0, ((ProgressBar) page.findViewById(R.id.pb_level)).getProgress());
    }

    /** The alliance page: the average reply time is a figure only; a kind of consultation opens its list. */
    @Test
    public void allianceFiguresOpenTheListsOfTheirKindOnly() throws Exception {
        signIn("1001", "张医生");
        YiLianTiActivity a = Robolectric.buildActivity(YiLianTiActivity.class).setup().get();
        ListView rows = a.findViewById(R.id.lv_content);
        // Four child rows mean the list of kinds has loaded. Row 0 must hide its arrow and start
        // nothing when tapped; row 2 must open a list.
        assertTrue(waitFor(() -> rows.getChildCount() == 4));
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.iv_arrow).getVisibility());
        tap(rows.getChildAt(0).findViewById(R.id.ll_root_layout));
        assertNull(shadowOf(a).getNextStartedActivity());
        TextView urgent = rows.getChildAt(2).findViewById(R.id.tv_name);
        tap(rows.getChildAt(2).findViewById(R.id.ll_root_layout));
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(urgent.getText().toString(), list.getStringExtra("key_title"));
        // The title is read from row 2's own name view, so the test does not fix the label text,
        // only that it is passed on together with list type "2".
        assertEquals("2", list.getStringExtra("list_type"));
    }

    /** An alliance list comes whole: pulling up at its end ends the loading footer. */
    @Test
    public void pullingUpAnAllianceListEndsTheLoadingFooter() throws Exception {
        signIn("1001", "张医生");
        YiLianTiActivity a = Robolectric.buildActivity(YiLianTiActivity.class).setup().get();
        ListView kinds = a.findViewById(R.id.lv_content);
        assertTrue(waitFor(() -> kinds.getChildCount() == 4));
        tap(kinds.getChildAt(1).findViewById(R.id.ll_root_layout));
        // The alliance list is built from the intent row 1 started, so it receives exactly the
        // extras the kinds page set.
        ActivityWithTitle page = Robolectric.buildActivity(ActivityWithTitle.class, shadowOf(a).getNextStartedActivity()).setup().get();
        PullToRefreshListView pull = page.findViewById(R.id.list_dynamic);
        assertTrue(waitFor(() -> pull.getRefreshableView().getChildCount() > 0));
        float x = pull.getWidth() / 2f;
        // Dragging from y 400 up to 10 is an upward pull of 390 px. Since the list comes whole,
        // the loading text must be gone once the request is answered.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (float y : new float[]{350, 10}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        assertTrue(answered());
        assertFalse(visibleTexts(pull).contains("正在加载..."));
    }

    /** A user with no department picks one on both older profile screens: each then shows the title row for it. */
    @Test
    public void aDepartmentPickedWhereNoneWasSetShowsItsTitleRow() throws Exception {
        // Blanking both department fields leaves the user with no department, the case both
        // editors must handle.
        UserStore.user(backend, "1001").addProperty("thread", "");
        UserStore.user(backend, "1001").addProperty("thread_name", "");
        signInMember("1001");
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(EditUserInfoActivity.class, EditUserInfoActivityV2.class)) {
            android.app.Activity edit = Robolectric.buildActivity(screen).setup().get();
            tapText(edit.getWindow().getDecorView(), "科室");
            Intent pickIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
            D0_SpecialtyActivity pick = Robolectric.buildActivity(D0_SpecialtyActivity.class, pickIntent).setup().get();
            android.widget.ExpandableListView departments = pick.findViewById(R.id.specialty_list);
            assertTrue(waitFor(() -> visibleTexts(pick).contains("医学影像")));
            // Row 0 is tapped before row 3, so the picked department is within the first group.
            tapRow(departments, 0);
            tapRow(departments, 3); // 核医学科
            // Robolectric does not route results between separately built activities, so the
            // picker's result code and intent are handed to the editor by hand.
            shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
            assertTrue(visibleTexts(edit).containsAll(java.util.Arrays.asList("核医学科", "职称")));
        }
    }

    @Test
    public void verifyNowOpensTheVerification() throws Exception {
        signIn("1005", "影像小助手");
        LiJiRenZhengActivity a = Robolectric.buildActivity(LiJiRenZhengActivity.class).setup().get();
        assertTrue(visibleTexts(a).contains("立即认证") && visibleTexts(a).contains("完成"));
        tap(a.findViewById(R.id.tv_renzheng));
        // The started intent names VerifyInfoFragment in its key_fragment_type extra rather than
        // naming a dedicated activity class.
        assertEquals(VerifyInfoFragment.class.getName(), shadowOf(a).getNextStartedActivity().getStringExtra("key_fragment_type"));
    }

    /** The verification form's 下一步 with the real name left empty: the tip shows and the form stays. */
    @Test
    public void theVerificationFormGoesNoFurtherWithoutARealName() throws Exception {
        signIn("1005", "影像小助手");
        Intent intent = JumpUtil.getIntentSubTitleAdjust(RuntimeEnvironment.getApplication(), VerifyInfoFragment.class, "");
        FragmentActivity form = Robolectric.buildActivity(ActivityWithTitleAdjustResize.class, intent).setup().get();
        // Waiting for the department text confirms the form has loaded before 下一步 is tapped with
        // the name field still empty.
        assertTrue(waitFor(() -> visibleTexts(form).contains("放射科")));
        tap(form.findViewById(R.id.btn_next));
        // The tip is read from the latest toast's view, and the null next activity shows that the
        // form did not move on.
        assertTrue(visibleTexts(ShadowToast.getLatestToast().getView()).contains("请输入真实姓名"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
