/*
 * Opens the message centre as 1002, switches to the chat tab and checks the listed chat notices.
 * The test checks order, the join-request text, and that the user's own name is absent.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SysMsgCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The message centre's chat-group notices: the signed-in user's own, newest first. */
public class SysMsgChatTest extends BackendTestBase {

    @Test
    public void chatNoticesOfTheUser() throws Exception {
        signIn("1002", "李主任");
        D0_SysMsgCenterActivity a = Robolectric.buildActivity(D0_SysMsgCenterActivity.class).setup().get();
        tap(a.findViewById(R.id.rb_message_chat));
        // The chat list is loaded after the tab tap, so the test polls until a list is shown in
        // the window.
        assertTrue(waitFor(() -> shownList(a.getWindow().getDecorView()) != null));
        ListView list = shownList(a.getWindow().getDecorView());
        List<String> texts = rows(list);
        assertTrue(texts.toString(), texts.indexOf("超声读片群") >= 0);
        // "超声读片群" must come before "王医生" in the rows.
        assertTrue(texts.indexOf("超声读片群") < texts.indexOf("王医生"));
        assertTrue(texts.contains("申请加入「胸部影像读片群」"));
        // No row carries the signed-in user's own name.
        assertEquals(-1, texts.indexOf("李主任"));
    }
}
