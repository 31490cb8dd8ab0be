package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonElement;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatFollowStatusActivity;


import org.junit.Test;

/** Following back from a chat with a user who follows me (the author's chat entry of a thread). */
public class FollowFromChatTest extends BackendTestBase {

    @Test
    public void followingBackHidesTheFriendBar() throws Exception {
        // 1001 follows 1003, who does not follow back
        signInToChat("1003", "王医生");
        ChatFollowStatusActivity chat = openChat("private", "1001", "张医生");
        assertTrue(waitFor(() -> visibleTexts(chat).contains("对方已关注您，关注对方成为好友")));
        tap(chat.findViewById(R.id.tv_apply));
        // the bar goes once the answer's "message" (now both follow each other) arrives
        assertTrue(waitFor(() -> chat.findViewById(R.id.ll_apply).getVisibility() == View.GONE));
        assertTrue(follows("1003", "1001"));
    }

    private static boolean follows(String uid, String other) {
        for (JsonElement f : backend.store().getAsJsonObject("follows").getAsJsonArray(uid)) {
            if (other.equals(f.getAsJsonObject().get("uid").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
