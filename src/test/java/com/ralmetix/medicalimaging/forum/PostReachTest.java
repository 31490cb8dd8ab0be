/*
 * Robolectric tests that drive real screens against the backend double, whose JSON store
 * (`backend.store()`) they read to check outcomes and sometimes edit. They cover where a post
 * reaches: a question reaches its department and its tags, paid bounties reach the open-bounty
 * list, and the 全部 tab reaches every department. They also check that rebuilding the question
 * screen keeps a single form, and that the new-badge dialog shows after the first comment only.
 * The static `tab` helper is also used by the posting tests. The bounty test puts its changes to
 * the store back at its end, since later tests read the same posts.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommunityCategoryActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.forum.AddLabelActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityPostList;
import com.ralmetix.medicalimaging.fragment.community.TextAnswerVoteFragment;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentAnswers;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityRewardPost;
import com.ralmetix.medicalimaging.fragment.community.FragmentTabRewardPostAnswer;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Where a post reaches: its department and its tags; its bounty's list; the 全部 tab; new badges after a comment. */
public class PostReachTest extends BackendTestBase {

    /** Whether the new-badge dialog is showing. */
    private static boolean badgesShown() {
        // The latest dialog may be some other dialog, such as the category dialog, so the badge
        // title text is checked as well as the showing state.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && visibleTexts(d.getWindow().getDecorView()).contains("恭喜获得新徽章");
    }

    private static String comments(String postId) {
        // Returns the stored comment array of the post as JSON text, so callers can search it for
        // a reply's words.
        return backend.store().getAsJsonObject("forum_comments").getAsJsonArray(postId).toString();
    }

    /** A department's (disCate 1) or tag's (2) page. */
    private static CommunityCategoryActivity page(String id, String name, String disCate) {
        SubscribeCatetory category = new SubscribeCatetory();
        category.setTypeId(id);
        category.setTypeName(name);
        category.setDisCate(disCate);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityCategoryActivity.class).putExtra("category", category);
        // `setup()` takes the activity through create, start and resume, so its views and first
        // load have begun when it returns.
        return Robolectric.buildActivity(CommunityCategoryActivity.class, intent).setup().get();
    }

    @Test
    public void theQuestionFormIsShownOnceAfterTurningTheScreen() throws Exception {
        signIn("1001", "张医生");
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), TextAnswerVoteFragment.class, "问答投票");
        // The controller is kept rather than `get()`, because `recreate()` is called on it next.
        org.robolectric.android.controller.ActivityController<ActivityWithTitle> ask =
                Robolectric.buildActivity(ActivityWithTitle.class, intent).setup();
        // Recreating destroys and rebuilds the activity the way a screen turn does; restored
        // fragments could sit beside newly added ones.
        ask.recreate();
        assertTrue(answered());
        int forms = 0;
        // Only the top-level fragments of the rebuilt activity are counted, and exactly one
        // question form must be among them.
        for (android.support.v4.app.Fragment f : ask.get().getSupportFragmentManager().getFragments()) {
            forms += f instanceof com.ralmetix.medicalimaging.fragment.community.TextAnswerFragment ? 1 : 0;
        }
        assertEquals(1, forms);
    }

    @Test
    public void aQuestionListsUnderTheChosenDepartmentAndItsTags() throws Exception {
        signIn("1001", "张医生");
        // the question form (only the menus of community tabs that no screen shows open it)
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), TextAnswerVoteFragment.class, "问答投票");
        ActivityWithTitle ask = Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
        // The file appears once the categories have been fetched and saved; publishing later needs
        // them for the department dialog.
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("category.data").exists()));
        // publishing before the question has a title
        tap(ask.getRightTextView());
        // With no title, publishing stops at this toast before any department is asked for.
        assertEquals("请输入提问主题", lastToast());
        String title = "甲状腺结节TI-RADS 4a类要不要穿刺？";
        ((EditText) ask.findViewById(R.id.et_title)).setText(title);
        ((EditText) ask.findViewById(R.id.et_content)).setText("女，45岁，右叶低回声结节8mm，边界欠清。");

        // two tags picked from the hot tags through the label row
        tap(ask.findViewById(R.id.rl_label));
        // The label row starts the picker for a result, and the picker is built here from that
        // same intent.
        Intent picker = shadowOf(ask).getNextStartedActivityForResult().intent;
        AddLabelActivity label = Robolectric.buildActivity(AddLabelActivity.class, picker).setup().get();
        ListView tags = label.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() > 4));
        // Row positions count the list headers, so they are offset by `getHeaderViewsCount()`; in
        // the test data, rows 2 and 4 after the headers are these two tags.
        tapRow(tags, tags.getHeaderViewsCount() + 2); // 甲状腺结节
        tapRow(tags, tags.getHeaderViewsCount() + 4); // TI-RADS
        tap(label.findViewById(R.id.tv_right));
        // The picker's result is handed back to the question screen by hand, as the activity that
        // asked for it.
        shadowOf(ask).receiveResult(picker, shadowOf(label).getResultCode(), shadowOf(label).getResultIntent());
        // The picked tags are joined with 、 in the order they were tapped.
        assertEquals("甲状腺结节、TI-RADS", ((TextView) ask.findViewById(R.id.tv_label_content)).getText().toString());

        // publishing asks for the department: 超声科, not the asker's own 放射科
        tap(ask.getRightTextView()); // the categories come first
        // The first tap may come before the categories are ready and show no dialog; in that case
        // a second tap is made.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CategoryDialog);
        if (!(ShadowDialog.getLatestDialog() instanceof CategoryDialog && ShadowDialog.getLatestDialog().isShowing())) {
            tap(ask.getRightTextView());
        }
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CategoryDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens on another tab; the department list is under 专业分类.
        tap(findShown(dialog.getWindow().getDecorView(), "专业分类"));
        ListView departments = dialog.findViewById(R.id.left_listview);
        assertTrue(waitFor(() -> departments.getChildCount() > 0));
        // Ticking `add_view` on the 超声科 row chooses it in place of the asker's own department.
        tap(rowShowing(departments, "超声科").findViewById(R.id.add_view));
        // Closing the dialog keeps the choice; the next tap then publishes, and the screen
        // finishing shows that it went through.
        tapOutside(dialog);
        tap(ask.getRightTextView());
        assertTrue(waitFor(ask::isFinishing));

        // 问答 of 超声科 and of each tag lists it; 放射科's does not
        String[][] pages = {{"5", "超声科", "1"}, {"303", "甲状腺结节", "2"}, {"306", "TI-RADS", "2"}};
        for (String[] p : pages) {
            CommunityCategoryActivity page = page(p[0], p[1], p[2]);
            tap(findShown(page.getWindow().getDecorView(), "问答"));
            // The page name is the failure message, so a failure shows which page missed the
            // question.
            assertTrue(p[1], waitFor(() -> HomeFeedTest.rows(page, FragmentAnswers.class).contains(title)));
        }
        CommunityCategoryActivity radiology = page("3", "放射科", "1");
        tap(findShown(radiology.getWindow().getDecorView(), "问答"));
        // A question already known to be in 放射科 is waited for first, so the absence check below
        // runs on a loaded list and not on an empty one.
        assertTrue(waitFor(() -> visibleTexts(radiology).contains("肺磨玻璃结节首次发现后多久复查？")));
        assertFalse(visibleTexts(radiology).contains(title));
    }

    @Test
    public void bountiesPaidInTheAppListAmongTheOpenOnes() throws Exception {
        signInMember("1002");
        // Setting the coins to 100 makes the sums known: 100 − 30 − 20 = 50, which is checked
        // after both bounties.
        backend.store().getAsJsonObject("users").getAsJsonObject("1002").addProperty("points", 100);
        int left = 100;
        String[][] bounties = {{"503", "胸部CT读片的五个步骤", "30", "3"}, {"501", "右肺上叶磨玻璃结节一例", "20", "7"}};
        for (String[] b : bounties) {
            ForumDetailActivity post = PostManageTest.open(b[0], b[1]);
            tap(post.findViewById(R.id.rl_reward)); // the author's 悬赏
            Activity reward = next(post, ActivityWithTitle.class);
            // A final copy of `left` is used so the lambda can read it; the screen is expected to
            // show 100 and then 70.
            int held = left;
            assertTrue(waitFor(() -> String.valueOf(held).equals(UserData.getJfpoints()))); // the coins it checks against
            ((EditText) reward.findViewById(R.id.et_day)).setText(b[3]);
            if ("503".equals(b[0])) {
                // more coins than 李主任 holds
                ((EditText) reward.findViewById(R.id.et_value)).setText("900");
                tap(reward.findViewById(R.id.btn_pay));
                assertEquals("账户铜币不足", lastToast());
            }
            ((EditText) reward.findViewById(R.id.et_value)).setText(b[2]);
            // The earlier refusal toast is cleared so it cannot be read as the result of this
            // payment.
            ShadowToast.reset();
            tap(reward.findViewById(R.id.btn_pay));
            assertTrue(waitFor(() -> "悬赏成功".equals(lastToast())));
            left -= Integer.parseInt(b[2]);
        }
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), FragmentTabRewardPostAnswer.class, "挑战悬赏");
        ActivityWithTitle open = Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
        // The shown rows are the failure message, so a missing title can be seen.
        assertTrue(HomeFeedTest.rows(open, FragmentCommunityRewardPost.class), waitFor(() -> HomeFeedTest.rows(open, FragmentCommunityRewardPost.class).contains("胸部CT读片的五个步骤")
                && HomeFeedTest.rows(open, FragmentCommunityRewardPost.class).contains("右肺上叶磨玻璃结节一例")));
        assertEquals(50, backend.store().getAsJsonObject("users").getAsJsonObject("1002").get("points").getAsInt());
        for (String[] b : bounties) {
            // The bounty marks are taken off both posts because other tests read the same posts
            // from the shared store.
            ForumStore.post(backend, b[0]).remove("reward_type");
        }
    }

    /** The texts of the tab page of department {@code typeId} ("" for 全部) that the page list holds. */
    static String tab(Activity a, String typeId) {
        // The list grows while it is walked: each fragment's child fragments are appended and
        // reached later by the same loop, so nested tab pages are covered.
        List<String> out = new ArrayList<>();
        List<Fragment> all = new ArrayList<>(((FragmentActivity) a).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
            // A page is matched through the JSON in its `key_content` argument; for 全部, an empty
            // typeId matches `"type_id":""`.
            if (all.get(i) instanceof FragmentCommunityPostList && all.get(i).getView() != null
                    && all.get(i).getArguments().getString("key_content").contains("\"type_id\":\"" + typeId + "\"")) {
                out.addAll(visibleTexts(all.get(i).getView()));
                HomeFeedTest.collect(all.get(i).getView(), out);
            }
        }
        // The texts are joined with | so callers can run a plain `contains` check on one string.
        return String.join("|", out);
    }

    @Test
    public void theAllTabListsTheCasesOfEveryDepartment() throws Exception {
        signIn("1003", "王医生");
        // the page of a feed's 全部病例 row or a list's tag; no answer here carries either
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The jump starts the tab activity from `host`, and `next` builds the activity that was
        // started.
        JumpUtil.intentFragmentCommunityPostTabTag(host, "share", "全部病例");
        ActivityWithTitle tabs = next(host, ActivityWithTitle.class);
        assertTrue(waitFor(() -> tab(tabs, "").contains("胸部CT读片的五个步骤") && tab(tabs, "").contains("影像资料免费领取")));
        // 超声科 has no case yet
        tap(findShown(tabs.getWindow().getDecorView(), "超声科"));
        // 暂时没有相关内容 is the empty-list text of the 超声科 tab, which has no case in the test data.
        assertTrue(waitFor(() -> tab(tabs, "5").contains("暂时没有相关内容")));
    }

    @Test
    public void newBadgesShowOnceAfterAComment() throws Exception {
        signIn("1003", "王医生");
        String[] replies = {"同意，建议细针穿刺", "补充：注意钙化"};
        for (String reply : replies) {
            ForumDetailActivity post = ForumDetailTest.open("501");
            // The refresh widget wraps the ListView that actually holds the rows and adapter.
            ListView list = ((PullToRefreshListView) post.findViewById(R.id.list_view)).getRefreshableView();
            assertTrue(waitFor(() -> ForumDetailTest.shows(ForumDetailTest.rows(post), "建议三个月后薄层CT复查。")));
            // a reply to the comment shown
            int row = 0;
            // A fresh view is built for each adapter position until the comment's text is found;
            // the wait above makes sure the comment is there.
            while (!ForumDetailTest.shows(visibleTexts(list.getAdapter().getView(row, null, list)), "建议三个月后薄层CT复查。")) {
                row++;
            }
            // Tapping the comment's row opens the reply box for that comment.
            tapRow(list, row);
            if (reply.equals(replies[0])) {
                // A first send with an empty box must be refused, and it also closes the box.
                tap(post.findViewById(R.id.send_btn)); // nothing written yet
                assertEquals("内容不能为空", lastToast());
                tapRow(list, row); // sending closed the comment box: open it again
            }
            ((EditText) post.findViewById(R.id.status_new_content)).setText(reply);
            tap(post.findViewById(R.id.send_btn));
            // The reply is checked in the backend's stored comments, not only on screen.
            assertTrue(waitFor(() -> comments("501").contains(reply)));
            if (reply.equals(replies[0])) {
                // registered, verified, a post of his own: three badges, told once
                assertTrue(waitFor(PostReachTest::badgesShown));
                View shown = ShadowDialog.getLatestDialog().getWindow().getDecorView();
                // The badge grid's adapter count is the number of new badges given.
                assertEquals(3, firstOf(shown, android.widget.GridView.class).getAdapter().getCount());
                // Dismissing the dialog here means a showing badge dialog on the second round
                // could only be a new one.
                tap(findShown(shown, "知道了"));
            } else {
                // On the second comment the wait must fail: no badge dialog appears again.
                assertFalse(waitFor(PostReachTest::badgesShown));
            }
        }
    }
}
