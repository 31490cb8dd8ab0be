package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.newversion.activity.GuanZhuKeShiActivity;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The new register flow's step of departments to follow, and the subscriptions it leaves. */
public class FollowDepartmentsTest extends UserTestBase {

    /** Taps the department row showing {@code name} (its words lie in the tapped ll_root). */
    private static void tapDepartment(ListView list, String name) throws Exception {
        assertTrue(waitFor(() -> findShown(list, name) != null));
        tap((View) findShown(list, name).getParent());
    }

    @Test
    public void departmentsPickedOneByOneAndWithAllAreFollowed() throws Exception {
        signIn("1006", "刘主任");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CommonExtraData data = new CommonExtraData();
        data.setLoginType("1");
        JumpUtilNew.startGuanZhuKeShiActivity(from, data);
        GuanZhuKeShiActivity follow = Robolectric.buildActivity(GuanZhuKeShiActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView right = follow.findViewById(R.id.lv_right);
        tapDepartment(right, "核医学科");
        tapRow(follow.findViewById(R.id.lv_left), 1); // 临床科室
        tapDepartment(right, "全部");
        assertTrue(waitFor(() -> findShown(right, "取消全部") != null));
        // 普通外科 came with 全部 by mistake: a second tap leaves it
        tapDepartment(right, "普通外科");
        settle();

        ActivityWithTitle mine = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), com.ralmetix.medicalimaging.fragment.subscribe.FragmentUserThreadSubscription.class,
                "分类浏览")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(mine).contains("呼吸内科")));
        assertTrue(visibleTexts(mine).toString(), visibleTexts(mine).contains("核医学科"));
        assertFalse(visibleTexts(mine).contains("普通外科"));
    }
}
