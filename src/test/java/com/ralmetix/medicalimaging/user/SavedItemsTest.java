/*
 * Checks that the saved-videos screen and the saved-topics screen each list only the user's own
 * saved entries. One test seeds a favourites record in the backend store before signing in. The
 * other uses what the store already holds for its user. Both then poll the screen for one expected
 * title and assert that a second title is absent.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.activity.SpecialTopicFavActivity;
import com.ralmetix.medicalimaging.activity.UserAllSavedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My saved videos and my saved topics. */
public class SavedItemsTest extends UserTestBase {

    @Test
    public void savedVideosAreListed() throws Exception {
        JsonObject fav = new JsonObject();
        JsonArray videos = new JsonArray();
        videos.add("v703");
        fav.add("videos", videos);
        // The record is keyed by the user id that signIn receives next, so the two ids must match
        // for the screen to see it.
        backend.store().getAsJsonObject("favorites").add("1003", fav);
        signIn("1003", "王医生");
        UserAllSavedActivity a = Robolectric.buildActivity(UserAllSavedActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("腰椎MRI常见信号")));
        assertFalse(visibleTexts(a).contains("胸部CT读片入门"));
    }

    @Test
    public void savedTopicsAreListed() throws Exception {
        signIn("1001", "张医生");
        SpecialTopicFavActivity a = Robolectric.buildActivity(SpecialTopicFavActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("肺结节的CT随访策略")));
        assertFalse(visibleTexts(a).contains("磨玻璃结节的鉴别诊断"));
    }
}
