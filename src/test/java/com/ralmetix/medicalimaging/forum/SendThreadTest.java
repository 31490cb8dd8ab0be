/*
 * Exercises the thread-writing screens end to end against the test backend. They include adding
 * text to an existing case thread from its detail page, publishing a new case with pictures and a
 * category, posting lesion pictures, refusing a new thread without pictures, and choosing friends
 * to mention. Each case-thread test opens SendThreadActivity through open, which waits for the
 * category file before returning. The tests then tap the title-bar button and compare the
 * backend's posts, uploads and toasts with what was typed. Several tests read or change the shared
 * backend store, so they clean up the entries they add.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.B0_SendLesionThreadActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.SelectFriendsActivity;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;

import android.app.Dialog;
import android.widget.Adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.MainActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.File;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Writing a case thread: the text case addition to one's own thread, the picture rule of a new one,
 * and picking friends to @mention (the users who follow each other).
 */
public class SendThreadTest extends BackendTestBase {

    /**
     * Builds the send screen from the given intent and returns only after category.data exists in
     * the app's files folder, so the category dialog has data when publishing opens it.
     */
    private static SendThreadActivity open(Intent intent) throws Exception {
        SendThreadActivity a = Robolectric.buildActivity(SendThreadActivity.class, intent).setup().get();
        // the department categories come first (saved by FeiLeiDataUtil when they arrive)
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("category.data").exists()));
        return a;
    }

    /**
     * The author of thread 506 adds text to it: an empty send is refused, and a send with text
     * finishes the screen and updates the detail page and the store.
     */
    @Test
    public void addTextToOwnCaseThread() throws Exception {
        signIn("1001", "张医生");
        ForumDetailActivity d = ForumDetailTest.open("506");
        assertTrue(waitFor(() -> ForumDetailTest.shows(ForumDetailTest.rows(d), "急性阑尾炎的CT表现总结")));
        assertTrue(answered());
        // The left title button opens a popup; the "补充病例" entry in it starts the send screen,
        // which is then built from the started intent.
        tap(d.findViewById(R.id.left_btn_layout));
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "补充病例");
        SendThreadActivity a = open(shadowOf(d).getNextStartedActivity());
        // With no text typed, the send does not finish the screen.
        tap(a.findViewById(R.id.tv_right));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.thread_content)).setText("术后病理证实为化脓性阑尾炎。");
        tap(a.findViewById(R.id.tv_right));
        assertTrue(a.isFinishing());
        WebView body = d.findViewById(R.id.customActionWebView);
        // The detail page's WebView must load HTML that contains the new text, which shows the
        // page reloaded after the addition.
        assertTrue(waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL().data.contains("术后病理证实为化脓性阑尾炎。")));
        // The first addition to this thread is stored under add_content1.
        assertEquals("术后病理证实为化脓性阑尾炎。", ForumStore.post(backend, "506").get("add_content1").getAsString());
        assertEquals("补充成功", lastToast());
    }

    /**
     * Two pictures are queued, the first one's file is deleted before sending, and the text
     * addition must still be stored.
     */
    @Test
    public void addCaseWithoutAPictureRemovedMeanwhile() throws Exception {
        signIn("1001", "张医生");
        addPicture("ct.jpg");
        addPicture("ct2.jpg");
        ForumDetailActivity d = ForumDetailTest.open("506");
        assertTrue(waitFor(() -> ForumDetailTest.shows(ForumDetailTest.rows(d), "急性阑尾炎的CT表现总结")));
        assertTrue(answered());
        tap(d.findViewById(R.id.left_btn_layout));
        tapText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "补充病例");
        SendThreadActivity a = open(shadowOf(d).getNextStartedActivity());
        JsonObject post = ForumStore.post(backend, "506");
        // Picks the field this addition will fill: add_content2 when an earlier addition already
        // took add_content1.
        String slot = post.has("add_content1") ? "add_content2" : "add_content1";
        // the first picture picked is gone from the phone before sending; the addition goes with the other
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "ct.jpg").delete());
        ((EditText) a.findViewById(R.id.thread_content)).setText("复查CT阑尾周围脓肿已吸收。");
        tap(a.findViewById(R.id.tv_right));
        assertTrue(a.isFinishing());
        assertTrue(waitFor(() -> "补充成功".equals(lastToast())));
        // Read from the post object fetched before the send; the check passes only if that object
        // is the live one in the store, and the removal below restores it.
        assertEquals("复查CT阑尾周围脓肿已吸收。", post.get(slot).getAsString());
        // the text-only case adds to the same thread
        post.remove(slot);
    }

    /**
     * A new thread with two pictures: the category dialog must be answered first, then both
     * uploads finish and one post is stored with their addresses.
     */
    @Test
    public void publishCaseThreadWithPicture() throws Exception {
        signIn("1001", "张医生");
        addPicture("ct.jpg");
        addPicture("ct2.jpg");
        // Posts counted before the screen opens, so the final check can show that exactly one post
        // was added.
        int before = backend.store().getAsJsonArray("posts").size();
        SendThreadActivity a = open(new Intent(RuntimeEnvironment.getApplication(), SendThreadActivity.class));
        ((EditText) a.findViewById(R.id.thread_content)).setText("右下腹痛伴发热，CT见阑尾增粗");
        // no category yet: publishing opens the category dialog; pick the first department
        tap(a.findViewById(R.id.tv_right));
        // The dialog opened by the first publish tap; its left list holds the departments.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView left = dialog.findViewById(R.id.left_listview);
        Adapter adapter = left.getAdapter();
        // Finds the first row whose add view is visible and has a click listener. The row built
        // here is detached, so the tap goes to the same row as laid out in the list, and the loop
        // stops after one pick.
        for (int i = 0; i < adapter.getCount(); i++) {
            android.view.View row = adapter.getView(i, null, left);
            android.view.View add = row.findViewById(R.id.add_view);
            if (add != null && add.getVisibility() == android.view.View.VISIBLE && add.hasOnClickListeners()) {
                tap(laidOutRow(left, i).findViewById(R.id.add_view));
                break;
            }
        }
        // Closing the dialog by tapping outside keeps the pick; the second publish tap then sends.
        tapOutside(dialog);
        tap(a.findViewById(R.id.tv_right));
        assertTrue(a.isFinishing());
        // both pictures are answered before the app handles either answer
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // Size of the main looper queue before the uploads answer.
        int waiting = queue.internalGetSize();
        // Polls for up to 200 tries of 10 ms (about two seconds) until two more messages are
        // queued, one per picture. It falls through without failing if they never arrive.
        for (int i = 0; i < 200 && queue.internalGetSize() < waiting + 2; i++) {
            Thread.sleep(10);
        }
        // the pictures are uploaded, then the post is published with their addresses
        assertTrue(waitFor(() -> backend.store().getAsJsonArray("posts").size() > before));
        JsonArray posts = backend.store().getAsJsonArray("posts");
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("1001", post.get("author_id").getAsString());
        assertEquals("右下腹痛伴发热，CT见阑尾增粗", post.get("message").getAsString());
        assertEquals(2, post.getAsJsonArray("image_urls").size());
        // the first address is the one the first picture picked was uploaded at
        String url = post.getAsJsonArray("image_urls").get(0).getAsString();
        // Turns the address into its forum_uploads key by dropping the base URL except its last
        // character. If the base ends in "/", an address like base+"u/1.jpg" gives "/u/1.jpg".
        JsonObject upload = backend.store().getAsJsonObject("forum_uploads").getAsJsonObject(url.substring(backend.baseUrl().length() - 1));
        // The first stored address must be the upload whose size matches ct.jpg, the first picture
        // added, so the picking order is kept.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "ct.jpg").length(), upload.get("size").getAsLong());
        // its page lays the pictures out in their shape (40x30): 3/4 of the width less 2 dp a side
        ForumDetailActivity detail = ForumDetailTest.open(post.get("id").getAsString());
        assertTrue(answered());
        // 267 px is the height the detail page's picture pager must get on the test's screen.
        assertEquals(267, detail.findViewById(R.id.ralmetix_forum_detail_imgviewpager).getLayoutParams().height);
        // and the new thread shows in the discuss tab's feed
        signIn("", "");
        // The feed is read under another sign-in and must show the new thread's text.
        MainActivity main = CommunityFeedTest.discussTab();
        assertTrue(waitFor(() -> CommunityFeedTest.shows(CommunityFeedTest.feed(main), "右下腹痛伴发热")));
        // one tap published it once
        assertEquals(before + 1, posts.size());
    }

    /**
     * Lesion screen for disease 102: the send finishes it, stores a post by 1001 whose first image
     * address is a recorded upload, and the feed lists it under 肺结节.
     */
    @Test
    public void lesionPicturesPostAsAThread() throws Exception {
        signIn("1001", "张医生");
        addPicture("lesion1.jpg");
        addPicture("lesion2.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), B0_SendLesionThreadActivity.class).putExtra("disease_id", "102");
        B0_SendLesionThreadActivity a = Robolectric.buildActivity(B0_SendLesionThreadActivity.class, intent).setup().get();
        tap(a.findViewById(R.id.tvTitleBtnRightButton));
        assertTrue(waitFor(a::isFinishing));
        // the first picture goes up with the thread, which lists as the 肺结节 thread
        JsonArray posts = backend.store().getAsJsonArray("posts");
        JsonObject post = posts.get(posts.size() - 1).getAsJsonObject();
        assertEquals("1001", post.get("author_id").getAsString());
        String url = post.getAsJsonArray("image_urls").get(0).getAsString();
        // The same address-to-key step as in the picture test.
        assertTrue(backend.store().getAsJsonObject("forum_uploads").has(url.substring(backend.baseUrl().length() - 1)));
        signIn("", "");
        MainActivity main = CommunityFeedTest.discussTab();
        assertTrue(waitFor(() -> CommunityFeedTest.shows(CommunityFeedTest.feed(main), "肺结节")));
    }

    /**
     * A new thread with text but no picture shows the "图片不能为空" toast, stays open and stores
     * nothing.
     */
    @Test
    public void newThreadWithoutPictureIsRefused() throws Exception {
        signIn("1001", "张医生");
        int before = backend.store().getAsJsonArray("posts").size();
        SendThreadActivity a = open(new Intent(RuntimeEnvironment.getApplication(), SendThreadActivity.class));
        ((EditText) a.findViewById(R.id.thread_content)).setText("腹痛一例，请会诊");
        tap(a.findViewById(R.id.tv_right));
        assertEquals("图片不能为空", lastToast());
        assertFalse(a.isFinishing());
        assertEquals(before, backend.store().getAsJsonArray("posts").size());
    }

    /**
     * The friend list for 1001 must hold only 李主任. Choosing that row and confirming returns
     * RESULT_OK with one MyFriendsBean under "selectFriends".
     */
    @Test
    public void pickAFriendToMention() throws Exception {
        signIn("1001", "张医生");
        SelectFriendsActivity a = Robolectric.buildActivity(SelectFriendsActivity.class).setup().get();
        ListView list = a.findViewById(android.R.id.list);
        // The list fills from the backend, so the test waits for an adapter with at least one row
        // before counting.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // 1002 follows 1001 back; 1003 does not, so only 李主任 is a friend
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(visibleTexts(list.getAdapter().getView(0, null, list)).contains("李主任"));
        tapRow(list, 0);
        tap(a.findViewById(R.id.tvTitleBtnRightButton));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        @SuppressWarnings("unchecked")
        List<MyFriendsBean> picked = (List<MyFriendsBean>) shadowOf(a).getResultIntent().getSerializableExtra("selectFriends");
        assertEquals(1, picked.size());
        assertEquals("李主任", picked.get(0).getUsername());
    }
}
