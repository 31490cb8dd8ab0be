/*
 * Tests the discuss tab of the main screen. discussTab goes through the launch screen into the
 * main screen, dismisses an update dialog if one is showing, and switches to the discuss tab. feed
 * walks the whole window for ListViews with the framework list id and gathers the texts of their
 * rows, so a post counts as shown if any created page lists it. The tests cover which posts each
 * login state sees, the display filter, the banner and nav row targets, a card's thread intent, a
 * page rebuilt after detach, and who may start a thread. The backend switch changed in one test is
 * reset in a finally block.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.activity.A_StartActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.LocalPhotoActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.community.CommunityFragmentV2;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunitySubscribe;
import com.ralmetix.medicalimaging.fragment.community.FragmentPLACommunitySubscribe;
import com.ralmetix.medicalimaging.fragment.disease.LesionFragment;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.wdiget.InnerViewPager;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The discuss tab: its feeds by login state, its banner and nav row, and a card opening the case thread. */
public class CommunityFeedTest extends BackendTestBase {

    static MainActivity discussTab() throws Exception {
        // Starting from A_StartActivity exercises the launch path, and the intent it starts is the
        // one the main screen is built with.
        A_StartActivity start = Robolectric.buildActivity(A_StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(answered());
        // A dialog is dismissed only if it is a MyDialog that is still showing; any other latest
        // dialog is left alone.
        if (ShadowDialog.getLatestDialog() instanceof MyDialog && ShadowDialog.getLatestDialog().isShowing()) {
            tap(((MyDialog) ShadowDialog.getLatestDialog()).negative); // not now, to the update offer
        }
        tap(main.findViewById(R.id.rb_discuss));
        return main;
    }

    /** The community lists (android.R.id.list) of the tab's pages that are made. */
    private static List<ListView> lists(View v, List<ListView> out) {
        // Only lists with the framework list id are collected; other ListViews in the tab are
        // ignored.
        if (v instanceof ListView && v.getId() == android.R.id.list) {
            out.add((ListView) v);
        }
        // The method recurses into every ViewGroup, so lists at any depth are found. Pages that
        // have not been created have no views and add nothing.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    static List<String> feed(MainActivity main) {
        List<String> out = new ArrayList<>();
        // Starting from the decor view covers every fragment page attached to the window.
        for (ListView list : lists(main.getWindow().getDecorView(), new ArrayList<>())) {
            out.addAll(rows(list));
        }
        return out;
    }

    /**
     * Matching is by substring, so a row's text only has to contain the title.
     */
    static boolean shows(List<String> texts, String text) {
        for (String t : texts) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loggedOutSeesAllPosts() throws Exception {
        // Empty uid and nickname leave no user signed in.
        signIn("", "");
        MainActivity main = discussTab();
        // The wait is for one title only; once it appears, the other two are checked without
        // waiting, because the same load brings them.
        assertTrue(waitFor(() -> shows(feed(main), "急性阑尾炎的CT表现总结")));
        List<String> feed = feed(main);
        assertTrue(shows(feed, "影像资料免费领取"));
        assertTrue(shows(feed, "甲状腺结节TI-RADS分级讨论"));
    }

    @Test
    public void displayFilterKeepsOnePostTypeAndOnePageButton() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = discussTab();
        assertTrue(waitFor(() -> shows(feed(main), "右肺上叶磨玻璃结节一例")));
        View tab = discussView(main);
        // Tapping the all-posts button unchecks the subscribe button, so the filter that follows
        // acts on the full feed.
        tap(((android.widget.RadioButton) tab.findViewById(R.id.rb_all)));
        assertFalse(((android.widget.RadioButton) tab.findViewById(R.id.rb_subscribe)).isChecked());
        // The first right image opens the filter dialog, and its options are tapped by their
        // labels.
        tap(tab.findViewById(R.id.iv_right_image1));
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tapText(filter, "病例分享");
        tapText(filter, "确定");
        // only the shared cases stay: the help cases leave every page
        assertTrue(waitFor(() -> !shows(feed(main), "右肺上叶磨玻璃结节一例") && shows(feed(main), "胸部CT读片的五个步骤")));
        assertFalse(shows(feed(main), "甲状腺结节TI-RADS分级讨论"));
    }

    @Test
    public void loggedInSeesFollowedAuthorsWithoutHiddenOnes() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = discussTab();
        assertTrue(waitFor(() -> shows(feed(main), "甲状腺结节TI-RADS分级讨论")));
        List<String> feed = feed(main);
        assertTrue(shows(feed, "右肺上叶磨玻璃结节一例"));
        // own post, an author not followed, and the hidden author 1005 stay out of the subscribe feed
        assertFalse(shows(feed, "急性阑尾炎的CT表现总结"));
        assertFalse(shows(feed, "请教：腰椎MRI上的这个信号是什么？"));
        assertFalse(shows(feed, "影像资料免费领取"));
    }

    @Test
    public void tappingACardOpensTheThread() throws Exception {
        signIn("1001", "张医生");
        UserData.setVerifyStatus("3");
        MainActivity main = discussTab();
        assertTrue(waitFor(() -> shows(feed(main), "甲状腺结节TI-RADS分级讨论")));
        ListView list = null;
        int row = -1;
        for (ListView l : lists(main.getWindow().getDecorView(), new ArrayList<>())) {
            // The row < 0 condition ends the inner scan at the first matching row, and the break
            // below ends the scan over lists.
            for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount() && row < 0; i++) {
                // getView with a null convert view builds a fresh row, so texts can be read even
                // from rows that are not laid out.
                if (shows(visibleTexts(l.getAdapter().getView(i, null, l)), "甲状腺结节TI-RADS分级讨论")) {
                    list = l;
                    row = i;
                }
            }
            if (row >= 0) {
                break;
            }
        }
        tapRow(list, row);
        // The card passes the whole ThreadListResponse as forum_item instead of an id extra, so
        // the id is read from that serialized bean.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", ((ThreadListResponse) next.getSerializableExtra("forum_item")).getId());
    }

    @Test
    public void bannerCardsAndTheNavRowOpenTheirPages() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = discussTab();
        assertTrue(waitFor(() -> shows(feed(main), "甲状腺结节TI-RADS分级讨论")));
        View feed = page(main, FragmentCommunitySubscribe.class);
        InnerViewPager banner = firstOf(feed, InnerViewPager.class);
        // the topic card, then the next one, as a swipe brings it: a post
        touch(banner);
        Intent topics = shadowOf(main).getNextStartedActivity();
        // The topic card starts a screen whose key_fragment_type extra names LesionFragment.
        assertEquals(LesionFragment.class.getName(), topics.getStringExtra("key_fragment_type"));
        banner.setCurrentItem(1);
        touch(banner);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("503", post.getStringExtra("post_id"));
        // the nav row's 按科室浏览: the help cases by department
        tapText(feed, "按科室浏览");
        // next follows the tap into the ActivityWithTitle screen that holds the department tabs.
        ActivityWithTitle tabs = next(main, ActivityWithTitle.class);
        assertTrue(waitFor(() -> findShown(tabs.getWindow().getDecorView(), "放射科") != null));
        tap(findShown(tabs.getWindow().getDecorView(), "放射科"));
        // PostReachTest.tab reads the post texts under the tab keyed "3" after the department is
        // tapped.
        assertTrue(waitFor(() -> PostReachTest.tab(tabs, "3").contains("右肺上叶磨玻璃结节一例")));
    }

    @Test
    public void feedShowsItsPostsAndBannerAgainOnANewView() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = discussTab();
        assertTrue(waitFor(() -> shows(feed(main), "甲状腺结节TI-RADS分级讨论")));
        // the page is taken off and put back, as a pager or the back stack does: its view is made anew
        Fragment subscribe = null;
        // The subscribe page is found among the discuss fragment's child fragments; if several
        // match, the last one is kept.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("discuss").getChildFragmentManager().getFragments()) {
            subscribe = f instanceof FragmentCommunitySubscribe ? f : subscribe;
        }
        // commitNow runs the detach and the attach immediately, so the page's view is destroyed
        // and recreated before the waits below.
        subscribe.getFragmentManager().beginTransaction().detach(subscribe).commitNow();
        subscribe.getFragmentManager().beginTransaction().attach(subscribe).commitNow();
        assertTrue(waitFor(() -> shows(feed(main), "甲状腺结节TI-RADS分级讨论")));
        // The banner must be showing on the recreated view, not only the posts.
        assertTrue(firstOf(page(main, FragmentCommunitySubscribe.class), InnerViewPager.class).isShown());
    }

    @Test
    public void professionalModeShowsTheBannerAboveTheGrid() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = discussTab();
        assertTrue(waitFor(() -> shows(feed(main), "甲状腺结节TI-RADS分级讨论")));
        tap(discussView(main).findViewById(R.id.iv_right_image1));
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Choosing 专业模式 and confirming replaces the subscribe page with
        // FragmentPLACommunitySubscribe, which is looked up below.
        tapText(filter, "专业模式");
        tapText(filter, "确定");
        assertTrue(answered());
        // This mode's banner is checked to open the same LesionFragment topic page.
        touch(firstOf(page(main, FragmentPLACommunitySubscribe.class), InnerViewPager.class));
        assertEquals(LesionFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("key_fragment_type"));
    }

    /** A finger's tap on {@code v}, which must be shown with a size: pressed and lifted at its middle. */
    private static void touch(View v) {
        // The check fails at once if the view is hidden or has no size, since a touch at its
        // middle could not land on it.
        assertTrue(v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        // A down event and then an up event, both with time 0 and meta state 0, at the view's
        // centre make one tap.
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        }
    }

    private static View discussView(MainActivity main) {
        return page(main, CommunityFragmentV2.class);
    }

    /** Opens the discuss tab as {@code uid} and taps the post button once the feed is there. */
    private static MainActivity tapPost() throws Exception {
        // tapPost takes no user, so each caller signs in before calling it.
        MainActivity main = discussTab();
        assertTrue(waitFor(() -> shows(feed(main), "右肺上叶磨玻璃结节一例")));
        // The second right image is the post button. What follows depends on the user's verify
        // status and the backend's post_open_to_all switch.
        tap(discussView(main).findViewById(R.id.iv_right_image2));
        return main;
    }

    @Test
    public void verifiedDoctorStartsANewThreadFromTheAlbum() throws Exception {
        signInMember("1001");
        MainActivity main = tapPost();
        // For a verified member, the post button opens a popup menu of picture choices.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        View album = null;
        ViewGroup rows = (ViewGroup) menu.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The album row is found by its exact text among the popup's TextView children.
            if (rows.getChildAt(i) instanceof TextView && "从相册选择".equals(((TextView) rows.getChildAt(i)).getText().toString())) {
                album = rows.getChildAt(i);
            }
        }
        tap(album);
        // Choosing the album starts LocalPhotoActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalPhotoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void doctorUnderReviewMayNotPostYet() throws Exception {
        signInMember("1001");
        // The status is set after signInMember, and the toast below ties this status to a pending
        // review.
        UserData.setVerifyStatus("2");
        tapPost();
        assertEquals("您的认证信息已经提交，审核通过之后方能发帖。", lastToast());
        // No popup exists at all, so the refusal comes before any menu is built.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void studentMayPostOnlyWhenPostingIsOpenToAll() throws Exception {
        signInMember("1004");
        tapPost();
        assertEquals("只有认证医师才可以发帖!", lastToast());
        // the operators open posting to everybody: the same tap now offers the picture choice
        backend.store().getAsJsonObject("switches").addProperty("post_open_to_all", 1);
        try {
            tapPost();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(menu != null && menu.isShowing());
        } finally {
            backend.store().getAsJsonObject("switches").addProperty("post_open_to_all", 0);
        }
    }
}
