/*
 * Opens the video-course screen as the search's videos tab does: LiveActivity hosting
 * VideoStudyFragment for a video id. It checks the course's shown details, that the favourite
 * control adds and removes the video in the backend's favorites store, that a video already kept
 * shows as kept, and that without a sign-in the screen starts LoginActivity.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.live.LiveActivity;
import com.ralmetix.medicalimaging.fragment.video.VideoStudyFragment;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Watching a video course: its detail and play count, and keeping it among one's favourites. */
public class VideoTest extends BackendTestBase {

    /** The video screen as the search's videos tab opens it. */
    private static Activity open(String vid) {
        // LiveActivity chooses its fragment from the class name passed in key_fragment_type, and
        // the fragment reads the video id from "vid".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("key_fragment_type", VideoStudyFragment.class.getName());
        intent.putExtra("vid", vid);
        return Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
    }

    /**
     * True only when the user has a favorites entry with a videos array that contains the id; a
     * missing user or array gives false instead of failing.
     */
    private static boolean favourite(String uid, String vid) {
        JsonObject mine = backend.store().getAsJsonObject("favorites").getAsJsonObject(uid);
        return mine != null && mine.has("videos") && mine.getAsJsonArray("videos").contains(new JsonPrimitive(vid));
    }

    /**
     * 1003 opens v701, sees its title, author, hospital, play count and description, then taps the
     * favourite control twice; the label and the store must follow each tap.
     */
    @Test
    public void videoShowsItsDetailAndIsKeptAmongFavouritesThenDropped() throws Exception {
        signIn("1003", "王医生");
        Activity video = open("v701");
        assertTrue(waitFor(() -> visibleTexts(video).contains("胸部CT读片入门")));
        assertTrue(visibleTexts(video).containsAll(java.util.List.of("李主任", "北京协和医院 放射科", "12次播放", "从定位像到肺窗纵隔窗")));
        RadioButton star = video.findViewById(R.id.rb_favorite);
        assertEquals("收藏", star.getText().toString());

        // The tap goes to the fl_favorite frame, while the label is read from the rb_favorite
        // button inside it.
        tap(video.findViewById(R.id.fl_favorite));
        // The label changes after the backend answers, so the test polls for "已收藏".
        assertTrue(waitFor(() -> "已收藏".contentEquals(star.getText())));
        assertTrue(favourite("1003", "v701"));
        tap(video.findViewById(R.id.fl_favorite));
        assertTrue(waitFor(() -> "收藏".contentEquals(star.getText())));
        assertFalse(favourite("1003", "v701"));

        // the one already kept shows as kept
        signIn("1001", "张医生");
        Activity kept = open("v702");
        assertTrue(waitFor(() -> "已收藏".contentEquals(((RadioButton) kept.findViewById(R.id.rb_favorite)).getText())));
        assertTrue(visibleTexts(kept).contains("肺结节的随访策略"));
    }

    /**
     * No sign-in happens in this test, so opening v701 must start LoginActivity straight away.
     */
    @Test
    public void loggedOutTheVideoSendsToTheLogin() {
        Activity video = open("v701");
        assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }
}
