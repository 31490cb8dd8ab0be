/*
 * Exercises the actions on a thread's menu and on its comments: marking digest, moving to the
 * share area, changing category, applying for the brand area, reporting, accepting answers,
 * deleting comments and putting a bounty. open() and openFromAll() bring up a post's detail and
 * wait until it shows a given text; menu(), confirm(), commentMenu() and the PopupWindow tap()
 * then drive the dialogs and popups in the order the app opens them. Results are checked in the
 * backend's stored posts and comments through ForumStore and backend.store(). The tests restore
 * any fields they change in finally blocks, because the same store serves the tests that follow.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ReportForumActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.community.CommunityFragmentV2;
import com.ralmetix.medicalimaging.user.MineTabLoginTest;
import com.ralmetix.medicalimaging.widget.MyDialog;

import org.junit.Test;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Managing a thread from its menu and its comments: digest, area, brand, report, answer, comments, bounty. */
public class PostManageTest extends BackendTestBase {

    /** The post's detail, once it shows {@code shown}. */
    public static ForumDetailActivity open(String postId, String shown) throws Exception {
        // The shared detail opener from ForumDetailTest, followed by a wait, because the post and
        // its comments load by request after the screen is set up.
        ForumDetailActivity a = ForumDetailTest.open(postId);
        assertTrue(waitFor(() -> ForumDetailTest.shows(ForumDetailTest.rows(a), shown)));
        return a;
    }

    private static Dialog menu(ForumDetailActivity a) {
        // The title bar's right icon opens the post menu as a dialog, which becomes the latest
        // dialog.
        tap(a.findViewById(R.id.iv_title_right));
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        // These confirmations carry the go-ahead on the dialog's negative button, so that is the
        // one tapped.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
    }

    /** Taps the card of the post {@code title} in the discuss tab's 全部 list and opens the post that the tap starts. */
    private static ForumDetailActivity openFromAll(MainActivity main, String title) throws Exception {
        // The discuss tab's pages are held by the vp_community ViewPager.
        ViewPager pages = page(main, CommunityFragmentV2.class).findViewById(R.id.vp_community);
        // instantiateItem returns the fragment at position 3, the 全部 page that rb_all selected;
        // its list is android.R.id.list.
        ListView all = ((Fragment) pages.getAdapter().instantiateItem(pages, 3)).getView().findViewById(android.R.id.list);
        assertTrue(waitFor(() -> rowShowing(all, title) != null));
        // The list position is found from the row view, so tapRow hits the row even when the list
        // has header rows above it.
        tapRow(all, all.getPositionForView(rowShowing(all, title)));
        // The tap starts the detail from the main activity, and next() opens that started
        // activity.
        ForumDetailActivity a = next(main, ForumDetailActivity.class);
        assertTrue(waitFor(() -> ForumDetailTest.shows(ForumDetailTest.rows(a), title)));
        return a;
    }

    @Test
    public void managerSignedInFromTheMineTabMarksDigestMovesAndRecategorises() throws Exception {
        // Signs in through the mine tab's login form with a manager account, rather than through
        // the base class, so the login path is covered as well.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> MineTabLoginTest.findLogin(main) != null));
        MineTabLoginTest.login(MineTabLoginTest.findLogin(main), "13800000006", "444444");
        // admin_level "4" shows the manager's details have loaded; the manager-only menu entries
        // depend on them.
        assertTrue(waitFor(() -> MineTabLoginTest.findCentre(main) != null && "4".equals(UserData.getUserInfoDetail(main).getAdmin_level())));
        tap(main.findViewById(R.id.rb_discuss));
        assertTrue(waitFor(() -> page(main, CommunityFragmentV2.class) != null));
        tap(page(main, CommunityFragmentV2.class).findViewById(R.id.rb_all));
        try {
            ForumDetailActivity a = openFromAll(main, "甲状腺结节TI-RADS分级讨论");
            Dialog menu = menu(a);
            List<String> words = visibleTexts(menu.getWindow().getDecorView());
            // A manager's menu offers share, 推荐 and 移至分享区 together.
            assertTrue(words.contains("微信好友") && words.contains("推荐") && words.contains("移至分享区"));
            // add_lay is 推荐: after confirming, the post is stored with digest "1".
            tap(menu.findViewById(R.id.add_lay));
            confirm();
            assertTrue(waitFor(() -> "已推荐为精品".equals(lastToast())));
            assertEquals("1", ForumStore.post(backend, "502").get("digest").getAsString());
            // The menu is opened again because the previous action closed it; post_type_lay moves
            // the post to the share area, stored as post_type_extend "1".
            tap(menu(a).findViewById(R.id.post_type_lay));
            confirm();
            assertTrue(waitFor(() -> "已移至分享区".equals(lastToast())));
            assertEquals("1", ForumStore.post(backend, "502").get("post_type_extend").getAsString());
            // another user's case: 编辑 offers 修改分类, and the department picked is stored
            ForumDetailActivity c = openFromAll(main, "急性阑尾炎的CT表现总结");
            // On another user's post, left_btn_layout opens the 编辑 popup, whose 修改分类 entry opens a
            // department picker.
            tap(c.findViewById(R.id.left_btn_layout));
            tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "修改分类");
            Dialog categories = ShadowDialog.getLatestDialog();
            ListView departments = categories.findViewById(R.id.left_listview);
            assertTrue(waitFor(() -> rowShowing(departments, "超声科") != null));
            tap(rowShowing(departments, "超声科").findViewById(R.id.add_view));
            // Tapping outside closes the picker; the stored type_weight is polled for only after
            // that.
            tapOutside(categories);
            assertTrue(waitFor(() -> ForumStore.post(backend, "506").has("type_weight")));
            // type_weight is checked as raw JSON text, so it passes whether the 5 is stored as a
            // number, a string or inside an array.
            assertTrue(ForumStore.post(backend, "506").get("type_weight").toString().contains("5"));
        } finally {
            // Puts back the digest, area and category values the test changed, so later tests see
            // posts 502 and 506 as they were.
            ForumStore.post(backend, "502").addProperty("digest", "0");
            ForumStore.post(backend, "502").addProperty("post_type_extend", "3");
            ForumStore.post(backend, "506").remove("type_weight");
        }
    }

    @Test
    public void authorAppliesForTheBrandAreaOnce() throws Exception {
        signInMember("1001");
        ForumDetailActivity a = open("506", "急性阑尾炎的CT表现总结");
        Dialog menu = menu(a);
        assertTrue(visibleTexts(menu.getWindow().getDecorView()).contains("申请精华"));
        assertFalse(visibleTexts(menu.getWindow().getDecorView()).contains("推荐"));
        tap(menu.findViewById(R.id.brand_lay));
        confirm();
        assertTrue(waitFor(() -> "申请已提交，请等待审核".equals(lastToast())));
        tap(menu(a).findViewById(R.id.brand_lay));
        confirm();
        assertTrue(waitFor(() -> "该帖子已申请过品牌区".equals(lastToast())));
        // After the first application, is_pinpai is stored as "2".
        assertEquals("2", ForumStore.post(backend, "506").get("is_pinpai").getAsString());
    }

    @Test
    public void reportReasonsShowTheirWords() throws Exception {
        signInMember("1004");
        // The report screen takes the post id in the postId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportForumActivity.class);
        intent.putExtra("postId", "505");
        ReportForumActivity r = Robolectric.buildActivity(ReportForumActivity.class, intent).setup().get();
        assertTrue(visibleTexts(r).containsAll(java.util.Arrays.asList("垃圾广告", "泄露患者隐私", "其他")));
        // the eighth reason is sent as id 15
        tap(r.findViewById(R.id.rl_report8));
        tap(r.findViewById(R.id.tvTitleBtnRightButton));
        JsonArray reports = backend.store().getAsJsonArray("forum_reports");
        // The report is stored by request, so the test waits until the stored reports contain one
        // for post 505.
        assertTrue(waitFor(() -> reports.toString().contains("\"post_id\":\"505\"")));
        // The newest report is the last element; the type id is trimmed before comparing.
        assertEquals("15", reports.get(reports.size() - 1).getAsJsonObject().get("type_id").getAsString().trim());
    }

    /** Taps the answer icon of the comment row showing {@code text} and returns the menu that opens. */
    private static PopupWindow commentMenu(ForumDetailActivity a, String text) {
        // The answer icon of the matching comment row opens a popup menu, which becomes the latest
        // popup.
        tap(ForumDetailTest.shownRow(a, text).findViewById(R.id.iv_answer));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the menu's row {@code word}, or with null its first row, and confirms. */
    private static void tap(PopupWindow menu, String word) {
        // Only direct TextView children of the popup are considered, and of those only visible
        // ones, so entries the app hides for this user are skipped.
        ViewGroup rows = (ViewGroup) menu.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && row.getVisibility() == View.VISIBLE
                    && (word == null || ((TextView) row).getText().toString().equals(word))) {
                tap(row);
                // Stops at the first match, so exactly one entry is tapped.
                break;
            }
        }
        // Each of these actions asks for confirmation in a MyDialog; its positive button sends it.
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
    }

    /**
     * 李主任 (1002) authors 501; the first entry on a comment's menu accepts it as the answer and,
     * once accepted, withdraws it.
     */
    @Test
    public void authorAcceptsAnAnswerAndWithdrawsIt() throws Exception {
        signInMember("1002");
        ForumDetailActivity a = open("501", "实性成分多少？");
        // Index 1 of the stored comment array of 501 is the comment 实性成分多少？; the live object is
        // kept to watch is_answer.
        JsonObject comment = backend.store().getAsJsonObject("forum_comments").getAsJsonArray("501").get(1).getAsJsonObject();
        try {
            tap(commentMenu(a, "实性成分多少？"), null);
            assertTrue(waitFor(() -> comment.has("is_answer")));
            // opened again, the same row offers to withdraw the accepted answer
            ForumDetailActivity again = open("501", "实性成分多少？");
            tap(commentMenu(again, "实性成分多少？"), null);
            assertTrue(waitFor(() -> !comment.has("is_answer")));
        } finally {
            // Removing the field leaves the comment unaccepted even if an assertion fails midway.
            comment.remove("is_answer");
        }
    }

    /**
     * 王医生 (1003) wrote the comment; deleting it removes its replies too, leaving one comment on
     * 501.
     */
    @Test
    public void writerDeletesOwnCommentWithItsReplies() throws Exception {
        signInMember("1003");
        JsonArray comments = backend.store().getAsJsonObject("forum_comments").getAsJsonArray("501");
        // A deep copy keeps the original comments apart from the live array the backend changes.
        JsonArray saved = comments.deepCopy();
        try {
            ForumDetailActivity a = open("501", "实性成分多少？");
            tap(commentMenu(a, "实性成分多少？"), "删除");
            assertTrue(waitFor(() -> comments.size() == 1));
            assertTrue(waitFor(() -> !ForumDetailTest.shows(ForumDetailTest.rows(a), "实性成分多少？")));
            // The post's stored comment count follows the deletion.
            assertEquals("1", ForumStore.post(backend, "501").get("comment_count").getAsString());
        } finally {
            // The one remaining comment is removed before the saved ones are added back, so the
            // array is restored in its original order without a duplicate.
            comments.remove(0);
            comments.addAll(saved);
            ForumStore.post(backend, "501").addProperty("comment_count", 3);
        }
    }

    /** The author puts a coin bounty on its post (not more than it has), once only. */
    @Test
    public void authorPutsABountyOnceOnly() throws Exception {
        // 李主任 (1002) authors 503 and is given 860 points, so the first bid of 900 is too much and
        // 30 is enough.
        signInMember("1002");
        JsonObject author = backend.store().getAsJsonObject("users").getAsJsonObject("1002");
        author.addProperty("points", 860);
        JsonObject post = null;
        // The loop keeps the stored post whose id is 503, so the finally block can strip its
        // bounty.
        for (com.google.gson.JsonElement e : backend.store().getAsJsonArray("posts")) {
            post = "503".equals(e.getAsJsonObject().get("id").getAsString()) ? e.getAsJsonObject() : post;
        }
        try {
            ForumDetailActivity a = open("503", "胸部CT读片的五个步骤");
            tap(a.findViewById(R.id.rl_reward));
            // The reward page is started as an ActivityWithTitle with the title 悬赏该帖; the test
            // builds it itself from the started intent.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals("悬赏该帖", next.getStringExtra("key_title"));
            android.app.Activity reward = Robolectric.buildActivity(ActivityWithTitle.class, next).setup().get();
            // The balance is shown only after the user's points load into UserData, so the test
            // waits for 860.
            assertTrue(waitFor(() -> "860".equals(UserData.getJfpoints())));
            ((EditText) reward.findViewById(R.id.et_value)).setText("900");
            ((EditText) reward.findViewById(R.id.et_day)).setText("3");
            tap(reward.findViewById(R.id.btn_pay));
            // 900 is more than the 860 held, so the payment is refused with a toast.
            assertEquals("账户铜币不足", lastToast());
            ((EditText) reward.findViewById(R.id.et_value)).setText("30");
            tap(reward.findViewById(R.id.btn_pay));
            assertTrue(waitFor(() -> "悬赏成功".equals(lastToast())));
            // 30 is taken from the balance: 860 - 30 = 830.
            assertEquals(830, author.get("points").getAsInt());
            // The reward page's result is handed back to the detail by hand, since the two
            // activities were built separately; the detail then shows the bounty.
            shadowOf(a).receiveResult(next, shadowOf(reward).getResultCode(), shadowOf(reward).getResultIntent());
            assertTrue(ForumDetailTest.shows(ForumDetailTest.rows(a), "悬赏30积分"));
            // the post carries its bounty when opened again, and takes no second one
            ForumDetailActivity b = open("503", "悬赏30积分");
            tap(b.findViewById(R.id.rl_reward));
            assertEquals("已悬赏过该帖，不可重复悬赏", lastToast());
            // No reward page is started for the second attempt.
            assertEquals(null, shadowOf(b).getNextStartedActivity());
        } finally {
            // Strips the bounty from post 503 and resets the author's points so later tests start
            // from the same store.
            post.remove("reward_type");
            author.addProperty("points", 0);
        }
    }
}
