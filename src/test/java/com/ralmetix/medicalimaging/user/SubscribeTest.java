/*
 * Drives the subscription screen. After signing in, each test finds a disease or department row by
 * its label and climbs the view tree to that row's toggle image. It taps the toggle, then polls
 * the user's array in the backend's subscription store until the array reflects the change.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.C0_SubscribeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Choosing the departments and diseases I subscribe to. */
public class SubscribeTest extends UserTestBase {

    @Test
    public void subscribeToADisease() throws Exception {
        signIn("1001", "张医生");
        C0_SubscribeActivity a = Robolectric.buildActivity(C0_SubscribeActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("肺炎")));
        assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains("肺结节"));

        // The label's direct parent may not hold the toggle, so the loop walks up until an
        // ancestor contains iv_image. It assumes some ancestor on the path does.
        View row = (View) findShown(a.getWindow().getDecorView(), "肺炎").getParent();
        while (row.findViewById(R.id.iv_image) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.iv_image));

        JsonArray mine = backend.store().getAsJsonObject("user_rss").getAsJsonArray("1001");
        // The test expects the tapped disease to be stored as the string id "101", hence the
        // JsonPrimitive comparison.
        assertTrue(waitFor(() -> mine.contains(new JsonPrimitive("101"))));
    }

    /** The tabs read the two kinds; ending a subscription answers the types as they now stand. */
    @Test
    public void endASubscriptionFromTheDepartmentsTab() throws Exception {
        signIn("1003", "王医生");
        backend.store().getAsJsonObject("user_rss").add("1003", com.google.gson.JsonParser.parseString("[\"5\"]"));
        C0_SubscribeActivity a = Robolectric.buildActivity(C0_SubscribeActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("肺炎")));
        tap(a.findViewById(R.id.rb_button1)); // 科室
        assertTrue(waitFor(() -> visibleTexts(a).contains("超声科")));

        View row = (View) findShown(a.getWindow().getDecorView(), "超声科").getParent();
        while (row.findViewById(R.id.iv_image) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.iv_image));

        JsonArray mine = backend.store().getAsJsonObject("user_rss").getAsJsonArray("1003");
        assertTrue(waitFor(() -> mine.size() == 0));
        assertTrue(answered()); // the answer (the types as they now stand) is read without fault
    }
}
