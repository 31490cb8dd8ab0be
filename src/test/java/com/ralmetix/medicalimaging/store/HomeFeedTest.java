/*
 * Opens home feeds that have no entry point in the app, each by building ActivityWithTitle with a
 * JumpUtil intent naming the fragment. The intent also carries string extras such as fragment_name
 * or url. Tests mutate backend.store() (home_feed, posts, forum_comments) before opening a screen
 * and undo those changes at the end, mostly by removing from the tail of the array they appended
 * to. Helpers below build intents, find the ListView, fabricate post JSON, and drive a row's
 * action popup and confirm dialog for deletion. Every started Intent is read from the Robolectric
 * shadow and opened by hand.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.newversion.activity.BingliFenLeiMoreActivity;
import com.ralmetix.medicalimaging.newversion.activity.WenDaFenLeiMoreActivity;
import com.ralmetix.medicalimaging.newversion.fragment.HomeCommonFragment;
import com.ralmetix.medicalimaging.newversion.fragment.HomeMessageFragment;
import com.ralmetix.medicalimaging.newversion.fragment.HomeTuiJianFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The home feeds that nothing in the app opens yet, each from its own screen: recommended, cases, Q&A, messages. */
public class HomeFeedTest extends BackendTestBase {

    /**
     * setup() runs the full create-start-resume lifecycle, so the fragment is attached before the
     * activity is returned.
     */
    private static Activity open(Intent intent) {
        return Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
    }

    /**
     * Extras come as key, value pairs: ("fragment_name", "推荐") becomes one string extra. With an
     * odd count the last key has no value, and reading extras[i + 1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Intent screen(Class<?> fragment, String title, String... extras) {
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), fragment, title);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /**
     * On these screens lv_conntainer is a ListView; the generic findViewById casts to the declared
     * return type.
     */
    private static ListView list(Activity a) {
        return a.findViewById(R.id.lv_conntainer);
    }

    /**
     * Builds a post by string concatenation, so the arguments go in unescaped and must not contain
     * a double quote or a backslash. The message repeats the subject, counts are zero, and the
     * category goes into post_type_extend.
     */
    private static JsonObject post(String id, String author, String subject, String type, String addtime) {
        return JsonParser.parseString("{\"id\":\"" + id + "\",\"author_id\":\"" + author + "\",\"subject\":\"" + subject
                + "\",\"message\":\"" + subject + "\",\"addtime\":\"" + addtime + "\",\"images\":0,\"comment_count\":0,"
                + "\"digest\":\"0\",\"post_type\":0,\"post_type_extend\":\"" + type + "\"}").getAsJsonObject();
    }

    @Test
    public void theRecommendedFeedShowsTheNewestIssueAndPastIssuesTheOthers() throws Exception {
        signIn("1003", "王医生");
        JsonArray feed = backend.store().getAsJsonArray("home_feed");
        // Appends feed item h9, whose content 504 is the post id that the tapped row must pass on.
        feed.add(JsonParser.parseString("{\"id\":\"h9\",\"issue\":\"2026-12-20\",\"feedShowType\":\"2\",\"contentType\":\"2\","
                + "\"content\":\"504\"}"));
        Activity home = open(screen(HomeTuiJianFragment.class, "推荐", "fragment_name", "推荐"));
        assertTrue(waitFor(() -> rows(list(home)).contains("请教：腰椎MRI上的这个信号是什么？")));
        // the columns as cards above the issue
        assertTrue(visibleTexts(home).contains("胸部影像诊断精讲") && visibleTexts(home).contains("腹部超声入门"));
        // An older item is kept out of the newest issue and is expected only under past issues.
        assertFalse(rows(list(home)).contains("急性阑尾炎的CT表现总结"));
        tap(rowShowing(list(home), "请教：腰椎MRI上的这个信号是什么？").findViewById(R.id.fl_root));
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());
        // The post_id extra carries the feed item's content value, not the feed id h9.
        assertEquals("504", post.getStringExtra("post_id"));
        // has("home_reads") is checked first because Gson's getAsJsonObject returns null for a
        // missing key, and calling has on that would throw NullPointerException.
        assertTrue(waitFor(() -> backend.store().has("home_reads") && backend.store().getAsJsonObject("home_reads").has("h9")));

        // Selecting the last row brings the list's end into layout, so the past-issues link can be
        // found among the shown views.
        list(home).setSelection(list(home).getAdapter().getCount() - 1);
        assertTrue(answered());
        tap(findShown(home.getWindow().getDecorView(), "往期回顾"));
        Activity past = open(shadowOf(home).getNextStartedActivity());
        assertTrue(waitFor(() -> rows(list(past)).contains("急性阑尾炎的CT表现总结")));
        List<String> pastRows = rows(list(past));
        assertTrue(pastRows.contains("本周精华") && pastRows.contains("胸部CT读片的五个步骤"));
        assertTrue(pastRows.contains("腹部超声入门") && !pastRows.contains("请教：腰椎MRI上的这个信号是什么？"));
        // a merged item's entry opens its own post
        tap(rowShowing(list(past), "本周精华").findViewById(R.id.ll_hebing_layout).findViewById(R.id.ll_hebing_item_root));
        assertEquals("503", shadowOf(past).getNextStartedActivity().getStringExtra("post_id"));
        // Removes h9 by position, which assumes nothing was appended to home_feed after it.
        feed.remove(feed.size() - 1);
    }

    @Test
    public void aPastItemWhosePostIsGoneLeavesTheFeed() throws Exception {
        signIn("1003", "王医生");
        // removePost returns the removed object so the same post can be put back after the test.
        JsonObject gone = removePost("501");
        Activity past = open(screen(HomeTuiJianFragment.class, "往期回顾"));
        assertTrue(waitFor(() -> rows(list(past)).contains("腹部超声入门")));
        assertFalse(rows(list(past)).contains("右肺上叶磨玻璃结节一例"));
        // The post goes back at the end of the array, not at its former index.
        backend.store().getAsJsonArray("posts").add(gone);
    }

    @Test
    public void aCaseCategoryListsItsCasesAndTheAuthorDeletesOne() throws Exception {
        signIn("1002", "李主任");
        // Post 590 is authored by the signed-in user 1002, so the deletion below is the author
        // deleting his own post.
        backend.store().getAsJsonArray("posts").add(post("590", "1002", "肝脏多发低密度灶待查", "2", "2026-12-18 08:00:00"));
        Activity categories = Robolectric.buildActivity(BingliFenLeiMoreActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(categories).contains("病例互助")));
        assertTrue(visibleTexts(categories).contains("专家病例"));
        tap(rowShowing(list(categories), "专家病例").findViewById(R.id.ll_root));
        Intent next = shadowOf(categories).getNextStartedActivity();
        // The next screen is identified by the key_fragment_type extra naming the fragment, not by
        // the component class.
        assertEquals(HomeCommonFragment.class.getName(), next.getStringExtra("key_fragment_type"));
        Activity cases = open(next);
        assertTrue(waitFor(() -> rows(list(cases)).contains("肝脏多发低密度灶待查")));
        // the expert's cases: his own and 胸部CT读片, not 王医生's
        assertTrue(rows(list(cases)).contains("胸部CT读片的五个步骤"));
        assertFalse(rows(list(cases)).contains("甲状腺结节TI-RADS分级讨论"));

        PopupWindow menu = actionMenu(list(cases), "肝脏多发低密度灶待查");
        tap(menu, "删除");
        MyDialog confirm = (MyDialog) ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("确定删除当前帖子吗?"));
        // The first pass cancels through the dialog's negative button; the post must then still be
        // in the store.
        tap(confirm.negative);
        assertTrue(answered());
        assertTrue(hasPost("590"));

        // The second pass reopens the menu and confirms through the positive button, after which
        // the row and the stored post both go away.
        tap(actionMenu(list(cases), "肝脏多发低密度灶待查"), "删除");
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
        assertTrue(waitFor(() -> !rows(list(cases)).contains("肝脏多发低密度灶待查")));
        assertFalse(hasPost("590"));
    }

    @Test
    public void deletingAPostThatIsAlreadyGoneSaysSoAndKeepsTheRow() throws Exception {
        signIn("1002", "李主任");
        backend.store().getAsJsonArray("posts").add(post("591", "1002", "纵隔淋巴结肿大一例", "3", "2026-12-18 09:00:00"));
        // The url extra selects the case list with type=4, and its title is the one passed here.
        Activity cases = open(screen(HomeCommonFragment.class, "病例互助", "url", "indexnav/caseReportList?type=4"));
        assertTrue(waitFor(() -> rows(list(cases)).contains("纵隔淋巴结肿大一例")));
        // only cases for help: 腰椎MRI (2) and 甲状腺 (3), not the shared 胸部CT读片 (1)
        assertTrue(rows(list(cases)).contains("甲状腺结节TI-RADS分级讨论"));
        assertFalse(rows(list(cases)).contains("胸部CT读片的五个步骤"));
        // Removed after the list has loaded, so the row stays on screen while the backend no
        // longer has the post, and confirming the delete hits a missing post.
        removePost("591");
        tap(actionMenu(list(cases), "纵隔淋巴结肿大一例"), "删除");
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
        // The expected text sits on the left of equals because getTextOfLatestToast can be null.
        // Toasts with a custom view are also read through toastTexts.
        assertTrue(waitFor(() -> "帖子已删除".equals(ShadowToast.getTextOfLatestToast())
                || toastTexts().contains("帖子已删除")));
        assertTrue(rows(list(cases)).contains("纵隔淋巴结肿大一例"));
    }

    @Test
    public void aQaCategoryListsItsQuestionsAndOpensOne() throws Exception {
        signIn("1001", "张医生");
        JsonArray posts = backend.store().getAsJsonArray("posts");
        // Two questions by other users in category "4" are appended; the two removals at the end
        // take them off the tail.
        posts.add(post("592", "1003", "增强CT造影剂过敏怎么处理？", "4", "2026-12-17 08:00:00"));
        posts.add(post("593", "1004", "MRI检查前需要空腹吗？", "4", "2026-12-18 08:00:00"));
        Activity categories = Robolectric.buildActivity(WenDaFenLeiMoreActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(categories).contains("调研投票")));
        tap(rowShowing(list(categories), "问答").findViewById(R.id.ll_root));
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals("问答", next.getStringExtra("key_title"));
        Activity questions = open(next);
        assertTrue(waitFor(() -> rows(list(questions)).contains("MRI检查前需要空腹吗？")));
        assertTrue(rows(list(questions)).contains("增强CT造影剂过敏怎么处理？"));
        assertFalse(rows(list(questions)).contains("肺磨玻璃结节首次发现后多久复查？"));
        ListView lv = list(questions);
        // Taps the first row through the list's item-click path and expects the question detail
        // screen.
        tapRow(lv, 0);
        Intent detail = shadowOf(questions).getNextStartedActivity();
        assertEquals(AnswersVoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        posts.remove(posts.size() - 1);
        posts.remove(posts.size() - 1);
    }

    @Test
    public void theFollowTabSignalsNewMessagesAndTheListMarksThemRead() throws Exception {
        signIn("1002", "李主任");
        // forum_comments maps a post id to its comments; the added comment is on post 503, which
        // belongs to the signed-in user, so it should show as a new message.
        JsonArray comments = backend.store().getAsJsonObject("forum_comments").getAsJsonArray("503");
        comments.add(JsonParser.parseString("{\"id\":\"9090\",\"author_id\":\"1004\",\"message\":\"请问窗宽窗位怎么设？\","
                + "\"addtime\":\"2026-12-18 10:00:00\",\"replay_id\":\"0\"}"));
        // The same intent is reused further down to open the tab a second time.
        Intent follow = screen(HomeCommonFragment.class, "关注", "fragment_name", "关注", "url", "indexnav/caseReportList");
        Activity tab = open(follow);
        // the header goes above the rows; when the rows came first, the list keeps them on top and the user scrolls up
        assertTrue(waitFor(() -> findShown(tab.getWindow().getDecorView(), "陈同学评论了你的帖子") != null));
        tap(tab.findViewById(R.id.ll_message_root));
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(HomeMessageFragment.class.getName(), next.getStringExtra("key_fragment_type"));
        Activity messages = open(next);
        assertTrue(waitFor(() -> rows(list(messages)).contains("请问窗宽窗位怎么设？")));
        assertTrue(rows(list(messages)).contains("实性成分多少？"));
        // a like of 右肺上叶磨玻璃结节一例 shows its thumb and no reply
        View like = null;
        // Each row is built through the adapter with no recycled view, and the first whose iv_zan
        // is visible is kept. If none is visible, like stays null and the next assertion throws
        // NullPointerException.
        for (int i = 0; i < list(messages).getAdapter().getCount() && like == null; i++) {
            View row = list(messages).getAdapter().getView(i, null, list(messages));
            if (row.findViewById(R.id.iv_zan).getVisibility() == View.VISIBLE) {
                like = row;
            }
        }
        assertEquals(View.GONE, like.findViewById(R.id.tv_reply).getVisibility());
        tap(rowShowing(list(messages), "请问窗宽窗位怎么设？"));
        assertEquals("503", shadowOf(messages).getNextStartedActivity().getStringExtra("post_id"));

        // On the second opening the messages have been read, so the message header is absent and
        // findViewById returns null.
        Activity again = open(follow);
        assertTrue(waitFor(() -> visibleTexts(again).contains("热门分类")));
        assertTrue(answered());
        assertNull(again.findViewById(R.id.ll_message_root));
        // Removes the added comment by position, which assumes it is still last.
        comments.remove(comments.size() - 1);
    }

    /**
     * Linear scan that removes only the first post with that id; returns null when no post has it.
     */
    private static JsonObject removePost(String id) {
        JsonArray posts = backend.store().getAsJsonArray("posts");
        for (int i = 0; i < posts.size(); i++) {
            if (id.equals(posts.get(i).getAsJsonObject().get("id").getAsString())) {
                return posts.remove(i).getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean hasPost(String id) {
        // Searches the serialized array text, so any object in it, nested ones included, with that
        // exact id string counts as a match.
        return backend.store().getAsJsonArray("posts").toString().contains("\"id\":\"" + id + "\"");
    }

    /** Scrolls the row showing {@code subject} into view and taps its action icon. */
    private static PopupWindow actionMenu(ListView list, String subject) throws Exception {
        // Builds every row off-screen to find the subject's index, then selects it, so the row
        // gets laid out among the list's children. With several matches the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(subject)) {
                list.setSelection(i);
            }
        }
        assertTrue(answered());
        // Only laid-out children are searched; each child showing the subject has its iv_action
        // tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(subject)) {
                tap(list.getChildAt(i).findViewById(R.id.iv_action));
            }
        }
        // The application shadow returns the most recently shown popup, which is an earlier one if
        // no tap happened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The menu's children are expected to be TextViews. The first visible one whose text equals
     * the word is tapped; if none matches, nothing happens.
     */
    private static void tap(PopupWindow menu, String word) {
        ViewGroup rows = (ViewGroup) menu.getContentView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE && word.equals(((TextView) row).getText().toString())) {
                tap(row);
                return;
            }
        }
    }

    private static List<String> toastTexts() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // An empty list stands for no toast, or a toast without a custom view.
        return t == null || t.getView() == null ? new ArrayList<String>() : visibleTexts(t.getView());
    }
}
