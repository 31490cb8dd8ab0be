/*
 * Tests for a user's content summary, another user's centre and brand posts, the sub-field step of
 * registration, and who may answer an expert consultation. Like the other forum tests, they sign
 * in, build activities in Robolectric, wait on text that loads asynchronously and inspect the next
 * started intent. Several tests change the shared backend store by flagging posts, adding a
 * consultation, and recording comments and invites. Each of them undoes the change in a finally
 * block, so tests that run later see the original data whether or not assertions failed.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailInviteActivity;
import com.ralmetix.medicalimaging.activity.forum.OtherUserCenterActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserBrandsActivity;
import com.ralmetix.medicalimaging.adapter.UserCenterAdapter;
import com.ralmetix.medicalimaging.fragment.center.FragmentUserQACommits;
import com.ralmetix.medicalimaging.fragment.center.UserContentFragment;
import com.ralmetix.medicalimaging.fragment.other.RecommandRegistFragment;
import com.ralmetix.medicalimaging.fragment.other.SpeciatyDomainFragment;
import com.ralmetix.medicalimaging.fragment.userlist.ForumDetailInviteExpertFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A user's content counts, another user's centre and brand posts, a department's sub-fields, answering an expert consultation. */
public class ForumMoreTest extends BackendTestBase {

    /**
     * Opens a fragment inside ActivityWithTitle with no extra arguments, the same way
     * getIntentSubTitle is used elsewhere.
     */
    private static Activity titled(Class<?> page, String title) {
        return Robolectric.buildActivity(ActivityWithTitle.class,
                JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), page, title)).setup().get();
    }

    @Test
    public void myContentCountsTheQuestionsAndVotesITookPartIn() throws Exception {
        signInMember("1003"); // voted on 601, wrote no question or vote
        Activity a = titled(UserContentFragment.class, "我的内容");
        // User 1003 voted on post 601 only, so the reply count reads 1.
        assertTrue(waitFor(() -> visibleTexts(a).contains("问答投票回帖(1)")));
        // A user who published nothing gets no 问答投票发布 section at all, not one with a zero count.
        assertFalse(visibleTexts(a).toString(), visibleTexts(a).toString().contains("问答投票发布"));
        tap(a.findViewById(R.id.ll_vote_qa_reply));
        Intent next = shadowOf(a).getNextStartedActivity();
        // The row opens ActivityWithTitle again, and the key_fragment_type extra names the
        // fragment it should host.
        assertEquals(FragmentUserQACommits.class.getName(), next.getStringExtra("key_fragment_type"));

        // Signing in again inside the same test; the second page is built after the switch, so it
        // loads 1006's empty content.
        signInMember("1006"); // nothing written, answered or voted on
        Activity empty = titled(UserContentFragment.class, "我的内容");
        assertTrue(waitFor(() -> visibleTexts(empty).contains("还没有任何内容，快去发帖吧~")));
    }

    @Test
    public void anotherUsersCentreShowsItsPostsAndEvents() throws Exception {
        signInMember("1003");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserCenterActivity.class).putExtra("uid", "1002");
        OtherUserCenterActivity a = Robolectric.buildActivity(OtherUserCenterActivity.class, intent).setup().get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        assertTrue(waitFor(() -> pager.getAdapter() != null && visibleTexts(a).contains("北京协和医院")));
        // an expert: the intro first, then posts, questions and votes, events
        assertEquals(4, pager.getAdapter().getCount());
        // instantiateItem returns the page's root view, so the posts list can be read without
        // swiping to it.
        View posts = (View) ((UserCenterAdapter) pager.getAdapter()).instantiateItem(pager, 1);
        ListView list = ((PullToRefreshListView) posts.findViewById(R.id.list_dynamic)).getRefreshableView();
        assertTrue(waitFor(() -> rows(list).contains("右肺上叶磨玻璃结节一例")));
        assertTrue(rows(list).contains("胸部CT读片的五个步骤"));
        // Tapping the events radio button moves the pager to that page directly.
        tap(a.findViewById(R.id.rb_dynamic_center));
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void brandPostsAreThoseInTheBrandArea() throws Exception {
        signInMember("1003");
        // Flags are set straight on the stored posts: "1" puts 501 into the brand area and "2"
        // leaves 503 waiting, so only 501 should appear.
        ForumStore.post(backend, "501").addProperty("is_pinpai", "1");
        ForumStore.post(backend, "503").addProperty("is_pinpai", "2"); // still waiting
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserBrandsActivity.class).putExtra("uid", "1002");
            UserBrandsActivity a = Robolectric.buildActivity(UserBrandsActivity.class, intent).setup().get();
            AdapterView<?> grid = a.findViewById(R.id.image_gridview);
            // The adapter can report items before they are loaded, so the wait also requires the
            // first item to be present.
            assertTrue(waitFor(() -> grid.getAdapter().getCount() > 0 && grid.getAdapter().getItem(0) != null));
            assertEquals("TA的品牌帖", ((android.widget.TextView) a.findViewById(R.id.tv_title)).getText().toString());
            assertEquals("501", ((com.ralmetix.medicalimaging.model.UserPostModel) grid.getAdapter().getItem(0)).getId());
            // Whatever sits at index 1 is not a post, so 503 was not listed.
            assertFalse(grid.getAdapter().getItem(1) instanceof com.ralmetix.medicalimaging.model.UserPostModel);
            tapRow(grid, 0);
            // Tapping a brand post opens its detail page.
            assertEquals(ForumDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

            // The same intent is reused for user 1001, who has no brand posts, so the page reports
            // that there is nothing more through a toast.
            intent.putExtra("uid", "1001");
            Robolectric.buildActivity(UserBrandsActivity.class, intent).setup();
            assertTrue(waitFor(() -> "没有更多内容了~".equals(lastToast())));
        } finally {
            // Removing the flags afterwards keeps the shared posts as other tests expect them.
            ForumStore.post(backend, "501").remove("is_pinpai");
            ForumStore.post(backend, "503").remove("is_pinpai");
        }
    }

    @Test
    public void registrationOffersTheDepartmentsSubFields() throws Exception {
        signInMember("1002");
        Activity recommend = titled(RecommandRegistFragment.class, "推荐关注");
        // The right button's label appears only once the recommendation list has loaded.
        assertTrue(waitFor(() -> visibleTexts(recommend).contains("取消全选")));
        tap(((ActivityWithTitle) recommend).getRightTextView()); // follow nobody
        tap(recommend.findViewById(R.id.btn_attention));
        Intent next = shadowOf(recommend).getNextStartedActivity();
        assertEquals(SpeciatyDomainFragment.class.getName(), next.getStringExtra("key_fragment_type"));
        // The captured intent is built into a real activity, so the sub-field step runs as the app
        // would start it.
        Activity fields = Robolectric.buildActivity(ActivityWithTitle.class, next).setup().get();
        RecyclerView grid = fields.findViewById(R.id.recyclerView);
        // The department has exactly three sub-fields, and the grid must show all of them.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 3));
        assertTrue(visibleTexts(fields).containsAll(List.of("胸部影像", "腹部影像", "神经影像")));
        // the step stays open for the user to pick; back closes it as done
        assertFalse(fields.isFinishing());
        // Pressing back both finishes the step and sets RESULT_OK, so the caller treats it as
        // completed.
        fields.onBackPressed();
        assertTrue(fields.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fields).getResultCode());
    }

    /** An expert consultation of 张医生 to 李主任, as forum/specialist_post/insert_post keeps it. */
    private static JsonObject consultation() {
        // The consultation is added directly to the posts array: post_type 1 marks it as an expert
        // consultation and invite_id names 1002 as the invited expert.
        JsonObject p = new JsonObject();
        p.addProperty("id", "901");
        p.addProperty("author_id", "1001");
        p.addProperty("subject", "右肺结节随访两年增大，请专家会诊");
        p.addProperty("message", "右肺结节随访两年增大，请专家会诊");
        p.addProperty("addtime", "2026-12-16 12:00:00");
        p.addProperty("images", 0);
        p.addProperty("comment_count", 0);
        p.addProperty("digest", "0");
        p.addProperty("post_type", 1);
        p.addProperty("post_type_extend", "");
        p.addProperty("invite_id", "1002");
        backend.store().getAsJsonArray("posts").add(p);
        // The same object is returned so the finally blocks can remove exactly this element from
        // the shared posts array.
        return p;
    }

    private static void comment(ForumDetailActivity a, String text) {
        // The input box only appears after the bottom comment bar is tapped, so the text is set
        // after that tap.
        tap(a.findViewById(R.id.tv_bottom_comment_layout));
        ((EditText) a.findViewById(R.id.status_new_content)).setText(text);
        tap(a.findViewById(R.id.send_btn));
    }

    /**
     * Returns the author ids of the stored comments on a post, in stored order; a post with no
     * comments gives an empty list.
     */
    private static List<String> commentsOf(String postId) {
        List<String> out = new ArrayList<>();
        JsonArray all = backend.store().getAsJsonObject("forum_comments").getAsJsonArray(postId);
        for (JsonElement e : all == null ? new JsonArray() : all) {
            out.add(e.getAsJsonObject().get("author_id").getAsString());
        }
        return out;
    }

    @Test
    public void theInvitedExpertAnswersAndInvitesAnother() throws Exception {
        JsonObject post = consultation();
        try {
            signInMember("1002");
            ForumDetailActivity a = PostManageTest.open("901", "张医生");
            comment(a, "建议穿刺活检");
            // The invited expert 1002 is allowed to comment, and the comment reaches the store.
            assertTrue(waitFor(() -> commentsOf("901").contains("1002")));
            ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
            // getView builds row 0 from scratch, and that row holds the button for inviting more
            // experts.
            tap(list.getAdapter().getView(0, null, list).findViewById(R.id.rl_invite_more));
            Intent next = shadowOf(a).getNextStartedActivity();
            // The invite screen is told this is an expert consultation, which decides which list
            // of invitees it shows.
            assertTrue(next.getBooleanExtra("is_expert_forum", false));
            Activity invite = Robolectric.buildActivity(ForumDetailInviteActivity.class, next).setup().get();
            ListView expertList = page(invite, ForumDetailInviteExpertFragment.class).findViewById(R.id.list_view);
            assertTrue(waitFor(() -> rows(expertList).contains("刘主任")));
            tap(ForumDetailTest.shownRow(expertList, "刘主任").findViewById(R.id.item_cb));
            // Ticking an expert stores an invite under the post's id, which is what later lets
            // 1006 comment.
            assertTrue(waitFor(() -> backend.store().getAsJsonObject("forum_invites").has("901")));

            // 1006 is the expert just invited and can now comment; the author 1001 can comment as
            // well.
            signInMember("1006");
            comment(PostManageTest.open("901", "张医生"), "同意穿刺");
            assertTrue(waitFor(() -> commentsOf("901").contains("1006")));
            signInMember("1001"); // the author
            comment(PostManageTest.open("901", "张医生"), "谢谢两位");
            assertTrue(waitFor(() -> commentsOf("901").contains("1001")));
        } finally {
            // Removes the post, its comments and its invites, so no other test sees consultation
            // 901.
            backend.store().getAsJsonArray("posts").remove(post);
            backend.store().getAsJsonObject("forum_comments").remove("901");
            backend.store().getAsJsonObject("forum_invites").remove("901");
        }
    }

    @Test
    public void onlyThoseInvitedMayAnswerAnExpertConsultation() throws Exception {
        JsonObject post = consultation();
        try {
            signInMember("1003");
            ForumDetailActivity a = PostManageTest.open("901", "张医生");
            tap(a.findViewById(R.id.tv_bottom_comment_layout));
            // User 1003 is neither the author nor invited, so opening the comment bar is refused
            // with a toast.
            assertEquals("对不起，你没有权限", lastToast());
            // The toast is cleared so the next check cannot pass on the earlier toast.
            org.robolectric.shadows.ShadowToast.reset();
            tap(a.findViewById(R.id.tab_favorite_layout));
            // The favourite action is refused in the same way.
            assertEquals("对不起，你没有权限", lastToast());
        } finally {
            backend.store().getAsJsonArray("posts").remove(post);
        }
    }
}
