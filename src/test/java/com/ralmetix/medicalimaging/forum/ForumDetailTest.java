/*
 * Tests the case-thread screen. open builds it from a post_id extra. rows and shownRow read the
 * ListView inside the pull-to-refresh wrapper, building each row through the adapter, and shows
 * matches the trimmed end of a text. Each test signs in as a fixture user, opens a post, waits for
 * its content, acts through the screen, and checks both what is shown and what the backend store
 * holds. Results from started screens are handed back by hand with receiveResult, and one test
 * calls onActivityResult by reflection.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ReportForumActivity;
import com.ralmetix.medicalimaging.activity.forum.SelectFriendsActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;

import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;

/** Reading a case thread and acting on it: comment, like, favourite, follow the author. */
public class ForumDetailTest extends BackendTestBase {

    static ForumDetailActivity open(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class);
        intent.putExtra("post_id", postId);
        return Robolectric.buildActivity(ForumDetailActivity.class, intent).setup().get();
    }

    /** The texts of the list's rows (header and comments), each row made by the list's adapter. */
    static List<String> rows(android.app.Activity a) {
        // getRefreshableView gives the ListView inside the PullToRefreshListView, which is the one
        // that holds the adapter.
        return rows(((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView());
    }

    /** The row of the screen's list that shows {@code text}, scrolled into view, or null. */
    public static View shownRow(android.app.Activity a, String text) {
        return shownRow(((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView(), text);
    }

    /** The row of {@code list} that shows {@code text}, scrolled into view, or null. */
    static View shownRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(visibleTexts(list.getAdapter().getView(i, null, list)), text)) {
                // The match is made on a detached view from getView. laidOutRow is then asked for
                // the row at that index, scrolled into view, so a tap reaches the list's own row.
                return laidOutRow(list, i);
            }
        }
        return null;
    }

    /** Whether one of {@code texts} shows {@code text} (comment rows end with a space). */
    static boolean shows(List<String> texts, String text) {
        for (String t : texts) {
            // Trimming first lets a comment row that ends with a space still match. Only the end
            // is compared, so the row's text must finish with the wanted string; for example, "x
            // 李主任 " matches "李主任".
            if (t.trim().endsWith(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void readThreadShowsPostAndComments() throws Exception {
        signIn("1003", "王医生");
        ForumDetailActivity a = open("501");
        assertTrue(waitFor(() -> shows(rows(a), "建议三个月后薄层CT复查。")));
        assertTrue(shows(rows(a), "右肺上叶磨玻璃结节一例"));
        assertTrue(shows(rows(a), "李主任"));
        // the reply to 9002 is shown under it
        assertTrue(shows(rows(a), "纯磨玻璃，无实性成分。"));
        assertEquals("3", ((TextView) a.findViewById(R.id.comment_num)).getText().toString());
    }

    @Test
    public void commentOnPostIsStoredAndShown() throws Exception {
        signIn("1004", "陈同学");
        ForumDetailActivity a = open("506");
        assertTrue(waitFor(() -> shows(rows(a), "总结得很清楚。")));
        // The bottom bar opens the input box, and the text is set only after it is open.
        tap(a.findViewById(R.id.tv_bottom_comment_layout));
        ((EditText) a.findViewById(R.id.status_new_content)).setText("阑尾周围积液也常见");
        tap(a.findViewById(R.id.send_btn));
        assertTrue(waitFor(() -> shows(rows(a), "阑尾周围积液也常见")));
        JsonArray comments = backend.store().getAsJsonObject("forum_comments").getAsJsonArray("506");
        // The new comment is the last entry in the store's array for 506.
        JsonObject last = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("1004", last.get("author_id").getAsString());
        assertEquals("阑尾周围积液也常见", last.get("message").getAsString());
        // The on-screen comment count is updated to 2 after the send.
        assertEquals("2", ((TextView) a.findViewById(R.id.comment_num)).getText().toString());
    }

    @Test
    public void aCommentThatSaysToSeeThePictureForTheLinkIsShown() throws Exception {
        signIn("1001", "张医生");
        ForumDetailActivity a = open("502");
        assertTrue(waitFor(() -> shows(rows(a), "甲状腺结节TI-RADS分级讨论")));
        tap(a.findViewById(R.id.tv_bottom_comment_layout));
        ((EditText) a.findViewById(R.id.status_new_content)).setText("超声报告见上图查看链接");
        tap(a.findViewById(R.id.send_btn));
        assertTrue(waitFor(() -> shows(rows(a), "超声报告见上图查看链接")));
    }

    @Test
    public void aCommentWithOneLetterBeforeAMentionKeepsTheLetter() throws Exception {
        signIn("1001", "张医生");
        ForumDetailActivity a = open("506");
        assertTrue(waitFor(() -> shows(rows(a), "总结得很清楚。")));
        tap(a.findViewById(R.id.tv_bottom_comment_layout));
        EditText box = a.findViewById(R.id.status_new_content);
        // The letter is typed before the mention, so the mention is placed after existing text.
        box.setText("a");
        // the @ button's friend picker: 李主任
        tap(a.findViewById(R.id.at_view));
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectFriendsActivity friends = Robolectric.buildActivity(SelectFriendsActivity.class, picker).setup().get();
        ListView people = friends.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0));
        tapRow(people, 0);
        tap(friends.findViewById(R.id.tvTitleBtnRightButton));
        // Handing back the picker's result adds the mention to the box, and the words appended
        // next follow it.
        shadowOf(a).receiveResult(picker, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        box.append("请看");
        tap(a.findViewById(R.id.send_btn));
        assertTrue(waitFor(() -> shows(rows(a), "请看")));
        String shown = String.join("|", rows(a));
        // The joined rows must keep the letter, a space and then the mention, so the letter is
        // neither dropped nor merged into it.
        assertTrue(shown, shown.contains("a @李主任"));
    }

    @Test
    public void commentWithPictureUploadsItFirst() throws Exception {
        signIn("1004", "陈同学");
        ForumDetailActivity a = open("506");
        assertTrue(waitFor(() -> shows(rows(a), "总结得很清楚。")));
        // Recording the count before sending locates the new comment at index before.
        int before = backend.store().getAsJsonObject("forum_comments").getAsJsonArray("506").size();
        tap(a.findViewById(R.id.tv_bottom_comment_layout));
        // the cropped picture comes back from the picture editor (request 2001, result 2007)
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reply.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 30 by 30 JPEG at quality 90 is written, so the screen has a real file to upload.
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // onActivityResult is not public, so it is called through reflection with setAccessible.
        // The codes are the picture editor's request 2001 and result 2007, and saveUri names the
        // file.
        Method result = ForumDetailActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(a, 2001, 2007, new Intent().putExtra("saveUri", picture.getAbsolutePath()));
        ((EditText) a.findViewById(R.id.status_new_content)).append("见附图");
        tap(a.findViewById(R.id.send_btn));
        assertTrue(waitFor(() -> backend.store().getAsJsonObject("forum_comments").getAsJsonArray("506").size() == before + 1));
        JsonArray comments = backend.store().getAsJsonObject("forum_comments").getAsJsonArray("506");
        JsonObject last = comments.get(before).getAsJsonObject();
        assertEquals("1004", last.get("author_id").getAsString());
        // the comment carries the address the upload answered, where the picture is kept
        String url = last.get("images").getAsString();
        // The address must point under /files/uploads/, and its part from /files/ onward is the
        // key the backend stored the upload under.
        assertTrue(url, url.contains("/files/uploads/"));
        assertTrue(backend.store().getAsJsonObject("forum_uploads").has(url.substring(url.indexOf("/files/"))));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        signIn("1004", "陈同学");
        ForumDetailActivity a = open("504");
        // Waiting until the send button has a listener means the screen has wired its input before
        // the tap.
        assertTrue(waitFor(() -> a.findViewById(R.id.send_btn).hasOnClickListeners()));
        tap(a.findViewById(R.id.tv_bottom_comment_layout));
        ((EditText) a.findViewById(R.id.status_new_content)).setText("   ");
        tap(a.findViewById(R.id.send_btn));
        // This wait's result is ignored; the assertion on the next line fails if the toast never
        // comes.
        waitFor(() -> "内容不能为空".equals(lastToast()));
        assertEquals("内容不能为空", lastToast());
        // No comment array exists for 504 at all, so nothing was stored.
        assertFalse(backend.store().getAsJsonObject("forum_comments").has("504"));
    }

    @Test
    public void likePostOnceOnly() throws Exception {
        signIn("1001", "张医生");
        ForumDetailActivity a = open("501");
        TextView zan = a.findViewById(R.id.zan_count);
        // The like count starts at 2, and one tap raises it to 3.
        assertTrue(waitFor(() -> "2".equals(zan.getText().toString())));
        tap(a.findViewById(R.id.tab_share_layout));
        assertTrue(waitFor(() -> "3".equals(zan.getText().toString())));
        // The post's like list in the store now holds the liker's id.
        assertTrue(backend.store().getAsJsonObject("forum_post_likes").getAsJsonArray("501").toString().contains("\"1001\""));
        tap(a.findViewById(R.id.tab_share_layout));
        waitFor(() -> "您已经赞过了".equals(lastToast()));
        assertEquals("您已经赞过了", lastToast());
        // The second tap is refused, so the list stays at three ids.
        assertEquals(3, backend.store().getAsJsonObject("forum_post_likes").getAsJsonArray("501").size());
    }

    @Test
    public void favouriteAndUnfavouritePost() throws Exception {
        signIn("1003", "王医生");
        ForumDetailActivity a = open("503");
        TextView count = a.findViewById(R.id.favorite_num);
        assertTrue(waitFor(() -> "2".equals(count.getText().toString())));
        tap(a.findViewById(R.id.tab_favorite_layout));
        assertTrue(waitFor(() -> "3".equals(count.getText().toString())));
        assertTrue(ForumStore.favourites(backend, "1003").contains("503"));
        // The button is selected after favouriting. The second tap undoes it, bringing the count
        // back to 2 and removing the id.
        assertTrue(a.findViewById(R.id.tab_favorite_layout).isSelected());
        tap(a.findViewById(R.id.tab_favorite_layout));
        assertTrue(waitFor(() -> "2".equals(count.getText().toString())));
        assertFalse(ForumStore.favourites(backend, "1003").contains("503"));
    }

    @Test
    public void followAuthorFromThread() throws Exception {
        signIn("1003", "王医生");
        ForumDetailActivity a = open("504");
        assertTrue(waitFor(() -> shows(rows(a), "陈同学")));
        // The follow image sits inside the fav_follow_view layout.
        tap(a.findViewById(R.id.fav_follow_view).findViewById(R.id.iv_follow_img));
        assertTrue(waitFor(() -> backend.store().getAsJsonObject("follows").has("1003")
                && backend.store().getAsJsonObject("follows").getAsJsonArray("1003").toString().contains("\"uid\":\"1004\"")));
        waitFor(() -> "关注成功 ".equals(lastToast()));
        // The expected toast text ends with a space and is compared exactly.
        assertEquals("关注成功 ", lastToast());
    }

    @Test
    public void followWhenLoggedOutOpensLogin() throws Exception {
        signIn("", "");
        ForumDetailActivity a = open("502");
        assertTrue(waitFor(() -> shows(rows(a), "甲状腺结节TI-RADS分级讨论")));
        tap(a.findViewById(R.id.fav_follow_view).findViewById(R.id.iv_follow_img));
        // With no user signed in, the follow tap starts LoginActivity instead of sending a
        // request.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deletedPostClosesTheScreen() throws Exception {
        signIn("1001", "张医生");
        ForumDetailActivity a = open("999");
        // Post 999 is not in the store, so the screen shows a toast and finishes itself.
        assertTrue(waitFor(a::isFinishing));
        assertEquals("帖子已删除", lastToast());
    }

    @Test
    public void authorDeletesOwnThread() throws Exception {
        signInMember("1001");
        ForumDetailActivity a = open("506");
        assertTrue(waitFor(() -> shows(rows(a), "急性阑尾炎的CT表现总结")));
        // The title's right button opens a menu dialog, and for the post's author its sure_layout
        // entry deletes the post.
        tap(a.findViewById(R.id.iv_title_right));
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        tap(menu.findViewById(R.id.sure_layout));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Deletion is confirmed with the dialog's negative button, whose label 确定 is checked
        // before it is tapped.
        assertEquals("确定", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        tap(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(waitFor(a::isFinishing));
        assertEquals(null, ForumStore.post(backend, "506"));
    }

    @Test
    public void otherUsersGetReportInsteadOfDelete() throws Exception {
        signInMember("1003");
        ForumDetailActivity a = open("501");
        assertTrue(waitFor(() -> shows(rows(a), "右肺上叶磨玻璃结节一例")));
        tap(a.findViewById(R.id.iv_title_right));
        // For another user the same entry starts ReportForumActivity with the post id, and the
        // post stays in the store.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_layout));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportForumActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("postId"));
        assertTrue(ForumStore.post(backend, "501") != null);
    }

    @Test
    public void likeAComment() throws Exception {
        signIn("1004", "陈同学");
        ForumDetailActivity a = open("501");
        assertTrue(waitFor(() -> shows(rows(a), "建议三个月后薄层CT复查。")));
        // shownRow returns the laid-out row, so its like view can receive the tap.
        tap(shownRow(a, "建议三个月后薄层CT复查。").findViewById(R.id.ll_zan));
        JsonObject comment = backend.store().getAsJsonObject("forum_comments").getAsJsonArray("501")
                .get(0).getAsJsonObject();
        // The comment's up array appears once the like is stored, and it then holds only the
        // liker's id.
        assertTrue(waitFor(() -> comment.has("up")));
        assertEquals("[\"1004\"]", comment.getAsJsonArray("up").toString());
    }

    @Test
    public void rewardACommentsAuthorWithPoints() throws Exception {
        signIn("1003", "王医生");
        // The local points and the stored points both start at 100, so the screen and the backend
        // agree before the reward.
        UserData.setJfpoints("100");
        backend.store().getAsJsonObject("users").getAsJsonObject("1003").addProperty("points", 100);
        ForumDetailActivity a = open("501");
        assertTrue(waitFor(() -> shows(rows(a), "建议三个月后薄层CT复查。")));
        // The ll_cai view starts the reward screen, which is built in ActivityWithTitle from the
        // started intent.
        tap(shownRow(a, "建议三个月后薄层CT复查。").findViewById(R.id.ll_cai));
        Intent in = shadowOf(a).getNextStartedActivity();
        ActivityWithTitle r = Robolectric.buildActivity(ActivityWithTitle.class, in).setup().get();
        tap(r.findViewById(R.id.btn_reward));
        assertEquals("请选择打赏铜币", lastToast());
        // The third grid item is chosen. After the reward the giver, 1003, goes from 100 to 70,
        // and the comment's author, 1001, ends at 30.
        tapRow((GridView) r.findViewById(R.id.gridView), 2);
        tap(r.findViewById(R.id.btn_reward));
        assertTrue(waitFor(r::isFinishing));
        assertEquals("打赏成功", lastToast());
        assertEquals(30, backend.store().getAsJsonObject("users").getAsJsonObject("1001").get("points").getAsInt());
        assertEquals(70, backend.store().getAsJsonObject("users").getAsJsonObject("1003").get("points").getAsInt());
        // Handing the result back lets the thread record the reward, so a second tap on the same
        // comment gives the already-rewarded toast.
        shadowOf(a).receiveResult(in, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        tap(shownRow(a, "建议三个月后薄层CT复查。").findViewById(R.id.ll_cai));
        assertEquals("您已打赏过该内容", lastToast());
    }

    @Test
    public void replyToAComment() throws Exception {
        signIn("1002", "李主任");
        ForumDetailActivity a = open("503");
        assertTrue(waitFor(() -> shows(rows(a), "第三步能展开讲讲吗？")));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
        int row = -1;
        // The comment's row index is found on fresh views, and tapping that row opens the reply
        // box for this comment.
        for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
            if (shows(visibleTexts(list.getAdapter().getView(i, null, list)), "第三步能展开讲讲吗？")) {
                row = i;
            }
        }
        tapRow(list, row);
        ((EditText) a.findViewById(R.id.status_new_content)).setText("纵隔窗要看淋巴结。");
        tap(a.findViewById(R.id.send_btn));
        JsonArray comments = backend.store().getAsJsonObject("forum_comments").getAsJsonArray("503");
        assertTrue(waitFor(() -> comments.toString().contains("纵隔窗要看淋巴结。")));
        JsonObject reply = comments.get(comments.size() - 1).getAsJsonObject();
        // replay_id, as the store spells it, holds 9005, the id of the comment being answered.
        assertEquals("9005", reply.get("replay_id").getAsString());
        assertEquals("1002", reply.get("author_id").getAsString());
    }

    @Test
    public void blockTheAuthorOfAThread() throws Exception {
        signInMember("1004");
        ForumDetailActivity a = open("502");
        assertTrue(waitFor(() -> shows(rows(a), "甲状腺结节TI-RADS分级讨论")));
        tap(a.findViewById(R.id.iv_title_right));
        // other_layout in the same menu blocks the thread's author, so afterwards the hates list
        // for 1004 holds only 1003.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.other_layout));
        assertTrue(waitFor(() -> "已为您屏蔽此人".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("[\"1003\"]", backend.store().getAsJsonObject("hates").getAsJsonArray("1004").toString());
    }
}
