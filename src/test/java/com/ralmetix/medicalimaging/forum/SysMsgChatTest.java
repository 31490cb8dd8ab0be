package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SysMsgCenterActivity;
import com.ralmetix.medicalimaging.adapter.ChatMsgAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The message centre's chat-group notices: the signed-in user's own, newest first. */
public class SysMsgChatTest extends BackendTestBase {

    private static ListView chatList(View v) {
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            Object adapter = ((ListView) v).getAdapter();
            if (adapter instanceof android.widget.HeaderViewListAdapter) {
                adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof ChatMsgAdapter) {
                return (ListView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = chatList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chatNoticesOfTheUser() throws Exception {
        signIn("1002", "李主任");
        D0_SysMsgCenterActivity a = Robolectric.buildActivity(D0_SysMsgCenterActivity.class).setup().get();
        tap(a.findViewById(R.id.rb_message_chat));
        assertTrue(waitFor(() -> chatList(a.getWindow().getDecorView()) != null));
        ListView list = chatList(a.getWindow().getDecorView());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                texts.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
            }
        }
        assertTrue(texts.toString(), texts.indexOf("超声读片群") >= 0);
        assertTrue(texts.indexOf("超声读片群") < texts.indexOf("王医生"));
        assertTrue(texts.contains("申请加入「胸部影像读片群」"));
        assertEquals(-1, texts.indexOf("李主任"));
    }
}
