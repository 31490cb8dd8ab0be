/*
 * Walks the column home screen through Robolectric against the in-process test backend. Each test
 * signs a user in, builds ActivityWithTitle around HomeZhuanLanFragment, and waits for the loaded
 * texts. It then taps a view, reads the Intent that the tap recorded, and builds the next activity
 * from that Intent itself. State is shared through backend.store(), a JSON object that the tests
 * seed before launching (store_column_buys) and read after a tap (home_reads). The seeded purchase
 * is removed at the end, so other tests see the store's original purchases.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.google.gson.JsonArray;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanDetailActivity;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanMoreActivity;
import com.ralmetix.medicalimaging.newversion.fragment.HomeZhuanLanFragment;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The column sections, one section's full list, and opening a column from it; the column types and their items. */
public class ColumnListTest extends BackendTestBase {

    @Test
    public void aSectionListsItsColumnsAndOpensOne() throws Exception {
        signIn("1003", "王医生");
        Activity home = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), HomeZhuanLanFragment.class, "专栏")).setup().get();
        // The section header is polled first because the lists arrive asynchronously; once it
        // shows, the column titles in the next check are read once without waiting.
        assertTrue(waitFor(() -> visibleTexts(home).contains("专家专栏")));
        assertTrue(visibleTexts(home).contains("胸部影像诊断精讲") && visibleTexts(home).contains("头颅MRI读片"));
        tap(findShown(home.getWindow().getDecorView(), "查看全部"));
        // Robolectric only records started activities, and getNextStartedActivity consumes the
        // record, so each Intent is read once and then built by hand.
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(ZhuanLanMoreActivity.class.getName(), more.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ZhuanLanMoreActivity.class, more).setup().get();
        assertTrue(waitFor(() -> visibleTexts(list).contains("胸部影像诊断精讲") && visibleTexts(list).contains("头颅MRI读片")));
        assertTrue(visibleTexts(list).contains("专家专栏"));
        // The row index follows the order the list shows its columns; the second row is the column
        // whose id must come through as "c3".
        RecyclerView rows = list.findViewById(R.id.lv_conntainer);
        View second = rows.getChildAt(1);
        tap(second);
        Intent column = shadowOf(list).getNextStartedActivity();
        assertEquals(ZhuanLanDetailActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("c3", column.getStringExtra("id"));
        // Opening the column should add its id to the store's home_reads object; it is polled
        // because the write can land after the tap returns.
        assertTrue(waitFor(() -> backend.store().getAsJsonObject("home_reads").has("c3")));
    }

    @Test
    public void aColumnTypeListsItsItems() throws Exception {
        signIn("1004", "陈同学");
        // Seeds a purchase: store_column_buys maps a user id to an array of bought column ids,
        // here column c2 for the signed-in user 1004.
        JsonArray bought = new JsonArray();
        bought.add("c2");
        backend.store().getAsJsonObject("store_column_buys").add("1004", bought);
        Activity home = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), HomeZhuanLanFragment.class, "专栏")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(home).contains("专栏分类")));
        // The tap goes to the label's parent, the item container, not to the text view itself.
        tap((View) findShown(home.getWindow().getDecorView(), "精华病例").getParent());
        Activity cases = Robolectric.buildActivity(ZhuanLanMoreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> visibleTexts(cases).contains("胸部CT读片的五个步骤")));
        assertTrue(visibleTexts(cases).contains("右肺上叶磨玻璃结节一例") && visibleTexts(cases).contains("评论 3"));
        // A post of another type must not appear in this type's list.
        assertTrue(!visibleTexts(cases).contains("甲状腺结节TI-RADS分级讨论"));
        tap(((RecyclerView) cases.findViewById(R.id.lv_conntainer)).getChildAt(0).findViewById(R.id.ll_root));
        Intent post = shadowOf(cases).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), post.getComponent().getClassName());

        // The section header that holds the label also holds tv_root_secondtitle, the link that
        // opens every column type.
        ViewGroup title = (ViewGroup) findShown(home.getWindow().getDecorView(), "专栏分类").getParent();
        tap(title.findViewById(R.id.tv_root_secondtitle));
        Intent all = shadowOf(home).getNextStartedActivity();
        // The all-types screen is told apart only by show_type in the serialized CommonExtraData;
        // the test checks its value, not its meaning.
        assertEquals("7", ((CommonExtraData) all.getSerializableExtra("CommonExtraData")).getShow_type());
        Activity types = Robolectric.buildActivity(ZhuanLanMoreActivity.class, all).setup().get();
        assertTrue(waitFor(() -> visibleTexts(types).contains("专家专栏") && visibleTexts(types).contains("精华病例")));
        tap((View) findShown(types.getWindow().getDecorView(), "专家专栏").getParent());
        Activity columns = Robolectric.buildActivity(ZhuanLanMoreActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> visibleTexts(columns).contains("腹部超声入门")));
        // The purchased mark comes from the c2 entry seeded above; the price still shows next to
        // it.
        assertTrue(visibleTexts(columns).contains("¥99") && visibleTexts(columns).contains("已购买"));
        assertTrue(visibleTexts(columns).contains("共2讲"));
        // Takes the seed out again so later tests start with no purchase for this user.
        backend.store().getAsJsonObject("store_column_buys").remove("1004");
    }
}
