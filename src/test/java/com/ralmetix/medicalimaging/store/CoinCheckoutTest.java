package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.widget.BookPayDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Checking out books with coins: the total the settlement shows is the one the order charges. */
public class CoinCheckoutTest extends BackendTestBase {

    @Test
    public void coinsTakeWholeYuanOffTheTotalShownAndCharged() throws Exception {
        signIn("1001", "张医生");
        backend.store().getAsJsonObject("store_carts").add("1001", JsonParser.parseString(
                "[{\"item_id\": \"b3\", \"item_type\": \"1\", \"item_num\": 1}, {\"item_id\": \"b5\", \"item_type\": \"1\", \"item_num\": 1}]"));
        JsonObject user = backend.store().getAsJsonObject("users").getAsJsonObject("1001");
        JsonElement before = user.get("points");
        user.addProperty("points", 860);
        try {
            ActivityWithTitle market = BookMarketTest.openMarket();
            tap(market.findViewById(R.id.rb_cart));
            assertTrue(waitFor(() -> visibleTexts(market).contains("内科学")));
            tap(market.findViewById(R.id.tv_allselect));
            tap(market.findViewById(R.id.tv_settlement));
            ActivityWithTitle settle = BookMarketTest.open(shadowOf(market).getNextStartedActivity());
            // 45 and 76, with the two publishers' postage of 6 and 8
            assertTrue(waitFor(() -> visibleTexts(settle).contains("135.00元")));
            RecyclerView rows = settle.findViewById(R.id.rv);
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            // of 860 coins, 800 take 4 whole yuan off
            assertTrue(waitFor(() -> visibleTexts(settle).contains("860.0") && visibleTexts(settle).contains("4")));
            tap(settle.findViewById(R.id.cb_change_button));
            assertTrue(visibleTexts(settle).contains("¥131.00元"));
            // unticked by mistake, then ticked again
            tap(settle.findViewById(R.id.cb_change_button));
            assertTrue(visibleTexts(settle).contains("¥135.00元"));
            tap(settle.findViewById(R.id.cb_change_button));
            assertTrue(visibleTexts(settle).contains("¥131.00元"));

            tap(settle.findViewById(R.id.tv_submit));
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof BookPayDialog && ShadowDialog.getLatestDialog().isShowing()));
            assertTrue(visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("¥131.00元"));
            JsonObject order = null;
            for (JsonElement t : backend.store().getAsJsonArray("store_trades")) {
                if ("1001".equals(t.getAsJsonObject().get("uid").getAsString())) {
                    order = t.getAsJsonObject();
                }
            }
            assertEquals(131.0, order.get("amount").getAsDouble(), 0.001);
            assertEquals("1", order.get("status").getAsString()); // unpaid
        } finally {
            backend.store().getAsJsonObject("store_carts").remove("1001");
            user.remove("points");
            if (before != null) {
                user.add("points", before);
            }
        }
    }
}
