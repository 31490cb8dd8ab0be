/*
 * Exercises PayActivity for an expert-consultation post against the test backend. consultPost
 * seeds a post into the store's posts array, and open starts the screen with that id in the
 * post_id extra. trade finds the store_trades entry whose receipt equals the post id. The screen
 * checks the trade's status on a three-second poll; pollOnce advances the main looper by that
 * much. Tests change the trade's status between polls to decide whether the screen stays open or
 * closes.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.PayActivity;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Paying for an expert consultation post: the expert and fee are shown; it stays unpaid until a paid trade exists. */
public class ExpertConsultPayTest extends UserTestBase {

    private static PayActivity open(String postId) {
        // The post id travels in the post_id extra, which is the only input the screen gets.
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("post_id", postId);
        return Robolectric.buildActivity(PayActivity.class, in).setup().get();
    }

    private static void consultPost(String id, String author) {
        // The post is built by string concatenation with post_type 1 and expert_id 1002 fixed; id
        // and author are inserted unescaped, so they must hold no quote characters.
        backend.store().getAsJsonArray("posts").add(JsonParser.parseString("{\"id\":\"" + id + "\",\"author_id\":\"" + author
                + "\",\"subject\":\"请专家会诊\",\"message\":\"肝脏占位\",\"addtime\":\"2026-12-16 09:00:00\",\"post_type\":1,\"expert_id\":\"1002\"}"));
    }

    @Test
    public void theOrderStaysUnpaidWhenAlipayIsNotPaid() throws Exception {
        consultPost("601", "1001");
        signIn("1001", "张医生");
        PayActivity a = open("601");
        assertTrue(waitFor(() -> visibleTexts(a).contains("￥50")));
        assertTrue(visibleTexts(a).contains("李华"));

        tap(a.findViewById(R.id.view_alipay));
        // One poll after the Alipay tap must be answered without the trade being marked paid.
        pollOnce();
        assertFalse(a.isFinishing());
        // The trade stays at status "1" and the screen stays open.
        assertEquals("1", trade("601").get("status").getAsString());
    }

    @Test
    public void aPaidTradeClosesTheScreen() throws Exception {
        consultPost("602", "1003");
        signIn("1003", "王医生");
        PayActivity a = open("602");
        assertTrue(waitFor(() -> visibleTexts(a).contains("￥50")));
        trade("602").addProperty("status", "2"); // paid (seeded by the test)
        pollOnce();
        // The finish follows the poll's answer on the main looper, so each check idles the looper
        // one more second before reading isFinishing.
        assertTrue(waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return a.isFinishing();
        }));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void anotherUsersPostIsRefused() throws Exception {
        consultPost("603", "1002");
        signIn("1001", "张医生");
        PayActivity a = open("603");
        // the server's refusal is shown, neither the expert nor the fee
        assertTrue(waitFor(() -> !lastToast().isEmpty()));
        // Post 603 belongs to user 1002, so user 1001 sees neither the fee nor the expert's name.
        assertFalse(visibleTexts(a).contains("￥50") || visibleTexts(a).contains("李华"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void aSignedOutUserIsSentToTheLogin() throws Exception {
        consultPost("604", "1001");
        open("604");
        // the server answers 请先登录, and the login screen opens
        assertTrue(answered());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // When no activity was started, next is null; the null branch turns that into a failed
        // comparison instead of a NullPointerException.
        assertEquals(LoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }

    /** Lets the screen's 3-second status poll run and its answer arrive. */
    private static void pollOnce() throws InterruptedException {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertTrue(answered());
    }

    private static JsonObject trade(String postId) {
        JsonArray trades = backend.store().getAsJsonArray("store_trades");
        for (JsonElement t : trades) {
            // Trades without a receipt are skipped, the first matching trade is returned, and no
            // match fails the test through the AssertionError below.
            if (t.getAsJsonObject().has("receipt") && postId.equals(t.getAsJsonObject().get("receipt").getAsString())) {
                return t.getAsJsonObject();
            }
        }
        throw new AssertionError("no trade for " + postId);
    }
}
