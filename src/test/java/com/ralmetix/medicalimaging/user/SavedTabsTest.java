/*
 * Exercises the saved-items screen's tabs against favourites seeded in the backend store. A helper
 * writes one user's favourites JSON under that user's id, signs in and builds the screen. Each
 * test removes the entry in a finally block so later tests find the store as before. One test
 * checks that saved posts are split between the cases tab and the Q&A-and-votes tab. The other
 * opens a saved topic from its tab, checks that its star shows it saved, then taps the star twice
 * and checks that the stored array loses and regains the topic id.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.UserAllSavedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** My saved items by tab: cases apart from Q&A and votes; a saved topic opened with its saved state. */
public class SavedTabsTest extends UserTestBase {

    /**
     * Gson's JsonObject.add replaces any favourites already stored for uid with the parsed JSON,
     * so the string must be valid JSON. Callers remove the entry themselves afterwards.
     */
    private static UserAllSavedActivity saved(String uid, String favourites) {
        backend.store().getAsJsonObject("favorites").add(uid, JsonParser.parseString(favourites));
        signIn(uid, "刘主任");
        return Robolectric.buildActivity(UserAllSavedActivity.class).setup().get();
    }

    @Test
    public void savedCasesAndSavedQuestionsAndVotesEachHaveTheirTab() throws Exception {
        UserAllSavedActivity a = saved("1006", "{\"posts\": [{\"id\": \"506\", \"addtime\": \"2026-12-15 08:00:00\"},"
                + " {\"id\": \"601\", \"addtime\": \"2026-12-15 09:00:00\"}, {\"id\": \"503\", \"addtime\": \"2026-12-15 10:00:00\"}]}");
        try {
            Class<? extends Fragment> cases = com.ralmetix.medicalimaging.fragment.center.usercenter.UserFavoritePostFragment.class;
            // The tab's fragment may not exist until the pager creates it, so the poll checks
            // page(...) for null before reading its texts.
            assertTrue(waitFor(() -> page(a, cases) != null && visibleTexts(page(a, cases)).contains("急性阑尾炎的CT表现总结")));
            assertTrue(visibleTexts(page(a, cases)).contains("胸部CT读片的五个步骤"));
            assertFalse(visibleTexts(page(a, cases)).contains("肺磨玻璃结节首次发现后多久复查？"));

            tap(findShown(a.getWindow().getDecorView(), "问答投票"));
            Class<? extends Fragment> qv = com.ralmetix.medicalimaging.fragment.center.usercenter.UserFavoriteAnswerVoteFragment.class;
            assertTrue(waitFor(() -> page(a, qv) != null && visibleTexts(page(a, qv)).contains("肺磨玻璃结节首次发现后多久复查？")));
            assertFalse(visibleTexts(page(a, qv)).contains("急性阑尾炎的CT表现总结"));
        } finally {
            backend.store().getAsJsonObject("favorites").remove("1006");
        }
    }

    /**
     * Reads, through the Robolectric shadow, the resource id the star's drawable was created from.
     * It returns 0 when no drawable is set, so a poll comparing against a drawable id keeps
     * waiting instead of throwing.
     */
    private static int star(CommonWebViewActivity page) {
        android.graphics.drawable.Drawable star = ((ImageView) page.findViewById(R.id.iv_right_02)).getDrawable();
        return star == null ? 0 : shadowOf(star).getCreatedFromResId();
    }

    @Test
    public void aSavedTopicOpensShowingItSavedAndIsLeftAndKeptAgain() throws Exception {
        UserAllSavedActivity a = saved("1006", "{\"subjects\": [\"21\", \"23\"]}");
        // Holds the live array from the store, so the contains checks after each star tap see the
        // backend's changes without reading the store again.
        JsonArray mine = backend.store().getAsJsonObject("favorites").getAsJsonObject("1006").getAsJsonArray("subjects");
        try {
            tap(findShown(a.getWindow().getDecorView(), "专题"));
            Class<? extends Fragment> topics = com.ralmetix.medicalimaging.fragment.center.usercenter.UserSpecialTopicFavoriteFragment.class;
            assertTrue(waitFor(() -> page(a, topics) != null && visibleTexts(page(a, topics)).contains("急性阑尾炎的影像诊断")));
            ListView list = page(a, topics).findViewById(android.R.id.list);
            // Row 1 is the second saved topic, "23", which the later URL check ties to
            // files/subject/23.html.
            tapRow(list, 1);
            CommonWebViewActivity topic = Robolectric.buildActivity(CommonWebViewActivity.class,
                    shadowOf(a).getNextStartedActivity()).setup().get();
            assertTrue(waitFor(() -> star(topic) == R.drawable.icon_collect_y));
            assertEquals(0, ShadowToast.shownToastCount());
            // its page, loaded half a second after the screen opens, is the topic's
            WebView web = firstOf(topic.getWindow().getDecorView(), WebView.class);
            // Advancing main-looper time by 500 ms lets the delayed page load run before the last
            // loaded URL is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(backend.baseUrl() + "files/subject/23.html", shadowOf(web).getLastLoadedUrl());

            tap(topic.findViewById(R.id.iv_right_02));
            assertTrue(waitFor(() -> "取消收藏成功".equals(lastToast())));
            assertEquals(R.drawable.icon_collect_n, star(topic));
            // Unsaving removes the id as a string primitive, so the check compares with
            // JsonPrimitive("23") rather than a number.
            assertFalse(mine.contains(new com.google.gson.JsonPrimitive("23")));
            // left by mistake: a second tap keeps it again
            tap(topic.findViewById(R.id.iv_right_02));
            assertTrue(waitFor(() -> "收藏成功".equals(lastToast())));
            assertTrue(mine.contains(new com.google.gson.JsonPrimitive("23")));
        } finally {
            backend.store().getAsJsonObject("favorites").remove("1006");
        }
    }
}
