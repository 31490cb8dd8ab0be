/*
 * Drives a chat's "+" panel and the messages that arrive in it, using Robolectric and the backend
 * from BackendTestBase. Each test signs a user in to chat and opens a conversation with openChat.
 * It then either taps a plugin with plugin(), opens the screen that plugin asked for with open(),
 * and hands that screen's result intent back to the chat through receiveResult, or it puts a
 * message into the local RongIM store before opening the chat. The checks wait for text or an
 * image to show in the chat, or they read backend.store() and the files the app saved.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.android.utils.SharedPrefUtil;
import com.google.gson.JsonObject;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatFollowStatusActivity;
import com.ralmetix.medicalimaging.activity.filemessage.FileMsgDownloadActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.bean.chat.LocalFileMessage;
import com.ralmetix.medicalimaging.widget.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;

/** What a chat's "+" panel sends (a friend's card, one of my posts) and the pictures and files that come in. */
public class ChatPanelTest extends BackendTestBase {

    /** Opens the "+" panel and taps a plugin; returns the screen the plugin asked for. */
    static Intent plugin(ChatFollowStatusActivity chat, String title) {
        // Every lookup stays inside the conversation view, so text in the title bar or elsewhere
        // on the screen can't match.
        View root = chat.findViewById(R.id.rong_content);
        // A second call in the same chat, as in the card test, can find the panel already open, so
        // "+" is tapped only when the plugin title is not yet shown.
        if (findShown(root, title) == null) {
            tapText(root, "+");
        }
        tapText(root, title);
        // Robolectric records the intent the plugin starts instead of launching it. The caller
        // must open it itself and later pass the same intent to receiveResult as the request being
        // answered.
        return shadowOf(chat).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        // Builds and fully sets up the activity class named in the intent, passing the intent so
        // its extras reach that screen. The cast is unchecked because the class is looked up from
        // a name string.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Picks the friend {@code name} in the card picker and confirms; returns the picker's result. */
    private static Intent pickCard(Intent picker, String name) throws Exception {
        Activity friends = open(picker);
        ListView list = (ListView) friends.findViewById(R.id.list);
        assertTrue(waitFor(() -> findShown(list, name) != null));
        // The friend's name sits inside a row layout, so the code climbs parents until it reaches
        // the view that is a direct child of the list.
        View row = (View) findShown(list, name).getParent();
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // indexOfChild counts only the attached children, so the first visible position is added
        // to get the adapter position tapRow expects. For example, child 2 with first visible
        // position 5 gives 7.
        tapRow(list, list.indexOfChild(row) + list.getFirstVisiblePosition());
        MyDialog confirm = (MyDialog) ShadowDialog.getLatestDialog();
        // Tapping a row opens a confirmation dialog, and its text must name the chosen friend
        // before the positive button is pressed.
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).contains("确认发送 " + name + " 的名片到当前聊天"));
        tap(confirm.positive);
        // Confirming sets the result and also finishes the picker; the returned result intent is
        // read only after that.
        assertTrue(friends.isFinishing());
        return shadowOf(friends).getResultIntent();
    }

    @Test
    public void cardsOfTwoFriendsAreSentWithTheirDescription() throws Exception {
        // Adds a follow from user 1001 to uid 1004 to the store before sign-in, so the friend list
        // the picker loads already contains it. The store must already hold a "follows" object
        // with a "1001" array.
        JsonObject follow = new JsonObject();
        follow.addProperty("uid", "1004");
        follow.addProperty("addtime", "2026-12-13 08:00:00");
        backend.store().getAsJsonObject("follows").getAsJsonArray("1001").add(follow);
        signInToChat("1001", "张医生");
        ChatFollowStatusActivity chat = openChat("private", "1003", null);
        Intent picker = plugin(chat, "名片");

        // Cancelling the confirmation sends nothing.
        Activity friends = open(picker);
        ListView list = (ListView) friends.findViewById(R.id.list);
        assertTrue(waitFor(() -> findShown(list, "李主任") != null));
        View row = (View) findShown(list, "李主任").getParent();
        // getPositionForView maps the row straight to its adapter position, so no index arithmetic
        // is needed here.
        tapRow(list, list.getPositionForView(row));
        tap(((MyDialog) ShadowDialog.getLatestDialog()).negative);
        // The negative button leaves the picker open, so no result is set and nothing reaches the
        // chat.
        assertFalse(friends.isFinishing());

        // pickCard opens a second picker from the same intent, and its result is delivered to the
        // chat as the answer to that original request.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, pickCard(picker, "李主任"));
        // The card shows name, hospital and title joined by single spaces, and the match must be
        // exact, separators included.
        assertTrue(waitFor(() -> visibleTexts(chat).contains("李主任 北京协和医院 主任医师")));
        // The second card needs a fresh request, so plugin runs again and decides whether the
        // panel needs reopening.
        Intent again = plugin(chat, "名片");
        shadowOf(chat).receiveResult(again, Activity.RESULT_OK, pickCard(again, "陈同学"));
        assertTrue(waitFor(() -> visibleTexts(chat).contains("陈同学 北京大学医学部 学生")));
    }

    @Test
    public void oneOfMyVotePostsIsAttachedFromTheCountsScreen() throws Exception {
        signInToChat("1002", "李主任");
        ChatFollowStatusActivity chat = openChat("private", "1001", null);
        Intent posts = plugin(chat, "帖子");
        Activity counts = open(posts);
        // 李主任 wrote posts 501, 503 and the vote 601; nobody's vote he took part in.
        assertTrue(waitFor(() -> "1".contentEquals(((TextView) counts.findViewById(R.id.av_send_numb)).getText())
                && "2".contentEquals(((TextView) counts.findViewById(R.id.send_numb)).getText())));
        // The vote-taken counter is read right away, because the waitFor above already proved that
        // this screen's counts have loaded.
        assertEquals("0", ((TextView) counts.findViewById(R.id.av_back_numb)).getText().toString());

        // Tapping the row for sent votes starts the list of this user's votes for a result.
        tap(counts.findViewById(R.id.rl_av_send));
        Intent pick = shadowOf(counts).getNextStartedActivity();
        Activity votes = open(pick);
        assertTrue(waitFor(() -> findShown(votes.getWindow().getDecorView(), "肺磨玻璃结节首次发现后多久复查？") != null));
        // The list is found by going up two parents from the title text, so this depends on the
        // title sitting two levels below the ListView.
        ListView list = (ListView) findShown(votes.getWindow().getDecorView(), "肺磨玻璃结节首次发现后多久复查？").getParent().getParent();
        View row = (View) findShown(list, "肺磨玻璃结节首次发现后多久复查？").getParent();
        tapRow(list, list.getPositionForView(row));
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
        // The result travels back in two steps. The vote list answers the counts screen, which
        // finishes with its own result, and that result is then given to the chat as the answer to
        // the posts request.
        shadowOf(counts).receiveResult(pick, Activity.RESULT_OK, shadowOf(votes).getResultIntent());
        assertTrue(counts.isFinishing());
        shadowOf(chat).receiveResult(posts, Activity.RESULT_OK, shadowOf(counts).getResultIntent());
        assertTrue(waitFor(() -> visibleTexts(chat).contains("肺磨玻璃结节首次发现后多久复查？")));
    }

    @Test
    public void backingOutOfThePostPickerTellsOfNoFailedSend() throws Exception {
        signInToChat("1002", "李主任");
        ChatFollowStatusActivity chat = openChat("private", "1001", null);
        Intent posts = plugin(chat, "帖子");
        // A cancelled picker gives a null data intent. The chat must treat this as no choice made,
        // not as a failed send.
        shadowOf(chat).receiveResult(posts, Activity.RESULT_CANCELED, null);
        assertFalse(lastToast().startsWith("发送失败"));
    }

    @Test
    public void aPrivateMessageTellsTheReceiverButAGroupMessageDoesNot() throws Exception {
        signInToChat("1001", "张医生");
        // The count for 1003 is read before sending, and it defaults to 0 when there is no
        // chat_notified object or no entry. This makes the later check relative to what was there
        // before.
        JsonObject notified = backend.store().has("chat_notified") ? backend.store().getAsJsonObject("chat_notified") : new JsonObject();
        int before = notified.has("1003") ? notified.get("1003").getAsInt() : 0;
        for (String[] target : new String[][]{{"private", "1003"}, {"group", "5001"}}) {
            ChatFollowStatusActivity chat = openChat(target[0], target[1], null);
            View root = chat.findViewById(R.id.rong_content);
            ((android.widget.EditText) ((ViewGroup) findShown(root, "+").getParent()).getChildAt(1)).setText("明天读片");
            tapText(root, "发送");
            assertTrue(waitFor(() -> visibleTexts(chat).contains("明天读片")));
        }
        // Two messages are sent but only the private one counts, so the entry for 1003 must rise
        // by exactly one. The group id 5001 must get no entry.
        assertTrue(waitFor(() -> backend.store().has("chat_notified")
                && backend.store().getAsJsonObject("chat_notified").has("1003")
                && backend.store().getAsJsonObject("chat_notified").get("1003").getAsInt() == before + 1));
        assertFalse(backend.store().getAsJsonObject("chat_notified").has("5001"));
    }

    @Test
    public void aVideoPickedFromMyFilesIsSentWithNoMadeUpDuration() throws Exception {
        signInToChat("1001", "张医生");
        // Fills the "download_pdf" preference with one video entry that the file picker lists. The
        // entry gives a name, a size of 2048, a type and a URL, but no duration.
        SharedPrefUtil.getInstance().put(RuntimeEnvironment.getApplication(), "download_pdf",
                "{\"mFileMsgBeen\":[{\"name\":\"肺结节随访.mp4\",\"size\":2048,\"fileMsgType\":\"video\","
                        + "\"uploadVidoUrl\":\"" + backend.baseUrl() + "files/v1.mp4\"}]}");
        ChatFollowStatusActivity chat = openChat("private", "1004", null);
        Intent picker = plugin(chat, "[文件]");
        Activity files = open(picker);
        // Row 0 is the only entry. tv_send then sets the picker's result to the selected file.
        tapRow((ListView) files.findViewById(R.id.lv_files), 0);
        tap(files.findViewById(R.id.tv_send));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, shadowOf(files).getResultIntent());
        // The picked file tells no duration, so the chat shows the video with 00:00.
        ChatFollowStatusActivity again = openChat("private", "1004", null);
        assertTrue(waitFor(() -> visibleTexts(again).contains("00:00")));
    }

    @Test
    public void aPictureSentToMeShowsInTheChat() throws Exception {
        signInToChat("1001", "张医生");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ct.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Inserts an image message from 1002 that uses the PNG written above for both its
        // thumbnail and its full picture.
        RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "1002", "1002",
                ImageMessage.obtain(Uri.fromFile(picture), Uri.fromFile(picture)), null);
        ChatFollowStatusActivity chat = openChat("private", "1002", null);
        // The 8 x 6 size ties the image found on screen to this file.
        assertTrue(waitFor(() -> image(chat.findViewById(R.id.rong_content)) != null));
    }

    /** The image view showing an 8 x 6 picture. */
    private static ImageView image(View v) {
        // Searches depth-first and returns the first ImageView whose bitmap is exactly 8 x 6. It
        // returns null when no view in the tree matches.
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 8
                && ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getHeight() == 6) {
            return (ImageView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = image(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void twoFilesSentToMeAreDownloadedAndOpened() throws Exception {
        signInToChat("1001", "张医生");
        for (String[] file : new String[][]{{"f1", "肺结节随访建议.pdf"}, {"f2", "甲状腺结节分级.pdf"}}) {
            // Each round inserts a file message from 1002 that points at files/chat/f1.pdf or
            // f2.pdf on the backend, with the display name as its title.
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "1002", "1002",
                    LocalFileMessage.obtain(file[1], backend.baseUrl() + "files/chat/" + file[0] + ".pdf", "2048"), null);
            ChatFollowStatusActivity chat = openChat("private", "1002", null);
            assertTrue(waitFor(() -> findShown(chat.findViewById(R.id.rong_content), file[1]) != null));
            tapText(chat.findViewById(R.id.rong_content), file[1]);
            Intent download = shadowOf(chat).getNextStartedActivity();
            assertEquals(FileMsgDownloadActivity.class.getName(), download.getComponent().getClassName());
            Activity screen = open(download);
            TextView button = (TextView) screen.findViewById(R.id.tv_download_button);
            tap(button);
            // The download button's text changes to the open-file label once the download has
            // finished.
            assertTrue(waitFor(() -> "打开文件".contentEquals(button.getText())));
            File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), file[1]);
            // The file is saved under the app's files directory with its display name, and its
            // bytes must begin with the PDF header.
            assertTrue(new String(Files.readAllBytes(saved.toPath()), "US-ASCII").startsWith("%PDF-1.4"));
            // A second tap on the same button now starts the PDF viewer, with the file's name
            // passed in the "name" extra.
            tap(button);
            Intent pdf = shadowOf(screen).getNextStartedActivity();
            assertEquals(ISearchCommonLoadPDFActivity.class.getName(), pdf.getComponent().getClassName());
            assertEquals(file[1], pdf.getStringExtra("name"));
        }
    }
}
