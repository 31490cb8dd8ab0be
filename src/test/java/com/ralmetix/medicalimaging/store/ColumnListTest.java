package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanDetailActivity;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanMoreActivity;
import com.ralmetix.medicalimaging.newversion.fragment.HomeZhuanLanFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The column sections, one section's full list, and opening a column from it. */
public class ColumnListTest extends BackendTestBase {

    @Test
    public void aSectionListsItsColumnsAndOpensOne() throws Exception {
        signIn("1003", "王医生");
        Activity home = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), HomeZhuanLanFragment.class, "专栏")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(home).contains("专家专栏")));
        assertTrue(visibleTexts(home).contains("胸部影像诊断精讲") && visibleTexts(home).contains("头颅MRI读片"));
        StoreViews.withText(home.getWindow().getDecorView(), "查看全部").performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(ZhuanLanMoreActivity.class.getName(), more.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ZhuanLanMoreActivity.class, more).setup().get();
        assertTrue(waitFor(() -> visibleTexts(list).contains("胸部影像诊断精讲") && visibleTexts(list).contains("头颅MRI读片")));
        assertTrue(visibleTexts(list).contains("专家专栏"));
        RecyclerView rows = list.findViewById(R.id.lv_conntainer);
        View second = rows.getChildAt(1);
        second.performClick();
        Intent column = shadowOf(list).getNextStartedActivity();
        assertEquals(ZhuanLanDetailActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("c3", column.getStringExtra("id"));
        assertTrue(waitFor(() -> backend.store().getAsJsonObject("home_reads").has("c3")));
    }
}
