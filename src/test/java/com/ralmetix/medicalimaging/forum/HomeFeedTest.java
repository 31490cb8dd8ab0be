/*
 * Drives the community home and the bounty pages against the backend's in-memory store and checks
 * which post titles their lists show, and in what order. Each page is opened through titled(),
 * which hosts it in ActivityWithTitle and records its controller so that close() can take every
 * screen down after the test. rows() walks the activity's fragments, nested children included, and
 * joins the rows of every ListView under fragments of one type into one '|'-separated string that
 * the assertions search. The bounty test writes reward fields straight into stored posts and
 * strips them in a finally block, because the store is shared by later tests.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.fragment.community.CommunityFragmentV5;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityHome;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityRecommend_v1;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityRewardPost;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityRewardPostAll;
import com.ralmetix.medicalimaging.fragment.community.FragmentTabRewardPostAnswer;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The community home feeds (indexnav: tabs, recommended and followed posts) and the bounty lists. */
public class HomeFeedTest extends BackendTestBase {

    /**
     * Every screen opened by titled() during a test, kept so that close() can destroy each one.
     */
    private final List<ActivityController<ActivityWithTitle>> opened = new ArrayList<>();

    /** A page hosted by ActivityWithTitle, as JumpUtil's getIntentSubTitle opens it. */
    private ActivityWithTitle titled(Class<?> page, String title) {
        // JumpUtil builds the same intent the app uses, so the page is hosted and titled as it is
        // in the app.
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), page, title);
        // setup() takes the activity through create, start and resume, so the hosted fragment has
        // a view before any lookup.
        opened.add(Robolectric.buildActivity(ActivityWithTitle.class, intent).setup());
        // The controller just added is the last in the list, so this returns the activity of this
        // call.
        return opened.get(opened.size() - 1).get();
    }

    /** Closes the screens: the home page's receivers outlive a test otherwise and answer later tests' broadcasts. */
    @After
    public void close() {
        for (ActivityController<ActivityWithTitle> screen : opened) {
            // Steps run in lifecycle order: pause, stop, then destroy, so the page unregisters
            // what it registered on resume and create.
            screen.pause().stop().destroy();
        }
    }

    /** The rows of the lists of the page of type {@code type}, joined. */
    static String rows(Activity a, Class<?> type) {
        // Each fragment type contributes its rows in the order the walk meets it, so rows from
        // several lists of the same type end up in one list.
        List<String> out = new ArrayList<>();
        // A copy, because the loop appends to it; the fragment manager's own list must not be
        // changed.
        List<Fragment> all = new ArrayList<>(((FragmentActivity) a).getSupportFragmentManager().getFragments());
        // The size is read again on every pass, so child fragments appended below are visited too,
        // giving a breadth-first walk of the whole tree; a for-each loop would throw
        // ConcurrentModificationException on the append.
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
            // Fragments whose view is not created yet are skipped rather than failing, so callers
            // poll with waitFor until the view exists.
            if (type.isInstance(all.get(i)) && all.get(i).getView() != null) {
                collect(all.get(i).getView(), out);
            }
        }
        // Joined into one string, so a title can be searched with contains() and two titles can be
        // ordered with indexOf().
        return String.join("|", out);
    }

    /**
     * Recurses through view groups and stops at the first ListView on each branch: its rows come
     * from the base class's rows(ListView), and any list nested inside a list's rows is not
     * visited.
     */
    static void collect(View v, List<String> out) {
        if (v instanceof ListView) {
            out.addAll(rows((ListView) v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * 张医生 (1001) sees posts by the authors he follows in the followed feed and the ranked posts in
     * the recommended feed; nothing from an author he hides may appear in either.
     */
    @Test
    public void homeShowsItsTabsTheRecommendedAndTheFollowedPosts() throws Exception {
        signIn("1001", "张医生");
        ActivityWithTitle home = titled(CommunityFragmentV5.class, "社区");
        // Both feeds load by their own requests, so the test waits until each one shows a known
        // title before asserting.
        assertTrue(waitFor(() -> rows(home, FragmentCommunityHome.class).contains("胸部CT读片的五个步骤")
                && rows(home, FragmentCommunityRecommend_v1.class).contains("请教：腰椎MRI上的这个信号是什么？")));
        // The tab strip must show these four labels.
        assertTrue(visibleTexts(home).containsAll(List.of("关注", "推荐", "悬赏", "视频")));
        String recommended = rows(home, FragmentCommunityRecommend_v1.class);
        // The recommended feed keeps its ranking: the appendicitis summary must come before the
        // ground-glass nodule case.
        assertTrue(recommended, recommended.indexOf("急性阑尾炎的CT表现总结") < recommended.indexOf("右肺上叶磨玻璃结节一例"));
        // the authors 张医生 follows only; 影像小助手, whom he hides, nowhere
        String followed = rows(home, FragmentCommunityHome.class);
        assertTrue(followed, followed.contains("甲状腺结节TI-RADS分级讨论"));
        assertFalse(followed, followed.contains("请教：腰椎MRI上的这个信号是什么？") || followed.contains("急性阑尾炎的CT表现总结"));
        // The hidden author's post must be missing from the recommended feed as well.
        assertFalse(recommended.contains("影像资料免费领取"));
    }

    /** The post menu's 品牌病例 to a doctor who is no expert: 申请 opens the application page, 了解一下 the page about it. */
    @Test
    public void brandCaseDialogButtonsOpenTheirOwnPages() throws Exception {
        // Member 1001 signs in as a doctor who is no expert, so 品牌病例 asks before acting instead of
        // opening straight away.
        signInMember("1001");
        ActivityWithTitle home = titled(CommunityFragmentV5.class, "社区");
        // The page's requests must have been answered before the post menu is used.
        assertTrue(answered());
        // pages[i] is the URL part expected after the i-th pass: pass 0 taps the negative button
        // (申请) and pass 1 the positive one (了解一下).
        String[] pages = {"/Specialist/apply?", "/Specialist/show?"};
        for (int i = 0; i < 2; i++) {
            // The menu and its dialog are opened again on each pass, because the first button tap
            // closes the dialog.
            tap(home.findViewById(R.id.iv_photo_post));
            assertTrue(tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "品牌病例"));
            MyDialog ask = (MyDialog) ShadowDialog.getLatestDialog();
            tap(i == 0 ? ask.negative : ask.positive);
            // getNextStartedActivity consumes the intent it returns, so the second pass reads the
            // page started by its own tap.
            String url = shadowOf(home).getNextStartedActivity().getStringExtra("url");
            assertTrue(url, url.contains(pages[i]));
        }
    }

    @Test
    public void bountyListsShowTheOpenBountiesAndAllOfThem() throws Exception {
        // 王医生 (1003) is signed in so the bounty pages are seen by a reader rather than by an
        // author.
        signIn("1003", "王医生");
        // bounties are paid, so the test puts them there: one open, one ended
        JsonObject open = ForumJobCommandsSeed.bounty("506", "2", "50", "2099-01-01 00:00:00");
        // Each seed returns the live stored post, so the finally block can strip the same objects
        // it changed.
        JsonObject ended = ForumJobCommandsSeed.bounty("504", "2", "20", "2026-01-01 00:00:00");
        try {
            ActivityWithTitle bounties = titled(FragmentTabRewardPostAnswer.class, "挑战悬赏");
            // 病例: the open bounties
            assertTrue(waitFor(() -> rows(bounties, FragmentCommunityRewardPost.class).contains("急性阑尾炎的CT表现总结")));
            // The ended bounty (504) must be missing from the open list.
            assertFalse(rows(bounties, FragmentCommunityRewardPost.class).contains("请教：腰椎MRI上的这个信号是什么？"));
            // 全部 is found by its text anywhere in the window and switches to the list of every
            // bounty.
            assertTrue(tapText(bounties.getWindow().getDecorView(), "全部"));
            assertTrue(waitFor(() -> rows(bounties, FragmentCommunityRewardPostAll.class).contains("请教：腰椎MRI上的这个信号是什么？")));
            assertTrue(rows(bounties, FragmentCommunityRewardPostAll.class).contains("急性阑尾炎的CT表现总结"));
            // Post 503 carries no bounty, so it must appear in neither list.
            assertFalse(rows(bounties, FragmentCommunityRewardPostAll.class).contains("胸部CT读片的五个步骤"));
        } finally {
            // Removing the three fields puts the posts back as they were for the tests that
            // follow.
            for (JsonObject post : new JsonObject[]{open, ended}) {
                post.remove("reward_type");
                post.remove("reward_amount");
                post.remove("reward_endtime");
            }
        }
    }

    /** Puts a bounty on a stored post. */
    private static final class ForumJobCommandsSeed {
        /**
         * Finds the post by id in the stored posts array and writes the bounty type, amount and
         * end time onto that object in place; it returns the same object, not a copy.
         */
        static JsonObject bounty(String postId, String type, String amount, String end) {
            for (com.google.gson.JsonElement e : backend.store().getAsJsonArray("posts")) {
                JsonObject post = e.getAsJsonObject();
                if (postId.equals(post.get("id").getAsString())) {
                    post.addProperty("reward_type", type);
                    post.addProperty("reward_amount", amount);
                    post.addProperty("reward_endtime", end);
                    return post;
                }
            }
            // A post id missing from the store fails the test at once, with the id as the message.
            throw new AssertionError(postId);
        }
    }
}
