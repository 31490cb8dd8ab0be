package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentUserThreadSubscription;
import com.ralmetix.medicalimaging.newversion.activity.GuanZhuKeShiActivity;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The departments to follow (the new register flow's step, reached here from my subscriptions), and what they leave. */
public class FollowDepartmentsTest extends UserTestBase {

    /** Taps the department row showing {@code name} (its words lie in the tapped ll_root). */
    private static void tapDepartment(ListView list, String name) throws Exception {
        assertTrue(waitFor(() -> findShown(list, name) != null));
        tap((View) findShown(list, name).getParent());
    }

    /** My subscriptions (分类浏览; no screen of the app opens this page). */
    private static ActivityWithTitle mine() {
        return Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(),
                FragmentUserThreadSubscription.class, "分类浏览")).setup().get();
    }

    @Test
    public void departmentsPickedOneByOneAndWithAllAreFollowed() throws Exception {
        signIn("1006", "刘主任");
        ActivityWithTitle before = mine();
        assertTrue(waitFor(() -> findShown(before.getWindow().getDecorView(), "更多科室") != null));
        tap((View) findShown(before.getWindow().getDecorView(), "更多科室").getParent());
        GuanZhuKeShiActivity follow = Robolectric.buildActivity(GuanZhuKeShiActivity.class,
                shadowOf(before).getNextStartedActivity()).setup().get();
        ListView right = follow.findViewById(R.id.lv_right);
        tapDepartment(right, "核医学科");
        tapRow(follow.findViewById(R.id.lv_left), 1); // 临床科室
        tapDepartment(right, "全部");
        assertTrue(waitFor(() -> findShown(right, "取消全部") != null));
        // 普通外科 came with 全部 by mistake: a second tap leaves it
        tapDepartment(right, "普通外科");
        assertTrue(answered());
        tap(follow.findViewById(R.id.tv_next)); // 完成

        ActivityWithTitle after = mine();
        assertTrue(waitFor(() -> visibleTexts(after).contains("呼吸内科")));
        assertTrue(visibleTexts(after).toString(), visibleTexts(after).contains("核医学科"));
        assertFalse(visibleTexts(after).contains("普通外科"));
    }
}
