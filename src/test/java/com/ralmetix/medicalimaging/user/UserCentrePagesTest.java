package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.YiLianTiActivity;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserCenterFragmentV3;
import com.ralmetix.medicalimaging.fragment.center.usercenter.VerifyInfoFragment;
import com.ralmetix.medicalimaging.newversion.activity.LiJiRenZhengActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** User-centre pages that nothing in the program opens: the newer centre, the alliance figures, "verify now". */
public class UserCentrePagesTest extends UserTestBase {

    @Test
    public void theNewerCentreShowsTheHeader() throws Exception {
        signIn("1001", "张医生");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new UserCenterFragmentV3()).commitNow();
        assertTrue(waitFor(() -> visibleTexts(host).contains("北京协和医院") && visibleTexts(host).contains("病例发帖(1)")));
    }

    @Test
    public void allianceFiguresFromMyAnswersAndNotices() throws Exception {
        signIn("1001", "张医生");
        YiLianTiActivity a = Robolectric.buildActivity(YiLianTiActivity.class).setup().get();
        // 1001 answered post 501 half an hour after it was posted; it has one notice of each kind
        assertTrue(waitFor(() -> visibleTexts(a).contains("0.5小时")));
        assertEquals("[医联体, 平均回复时长, 0.5小时, 普通会诊, 1, 急会诊, 1, 转诊&MDT, 1]", visibleTexts(a).toString());
    }

    @Test
    public void verifyNowOpensTheVerification() throws Exception {
        signIn("1005", "影像小助手");
        LiJiRenZhengActivity a = Robolectric.buildActivity(LiJiRenZhengActivity.class).setup().get();
        assertTrue(visibleTexts(a).contains("立即认证") && visibleTexts(a).contains("完成"));
        tap(a.findViewById(R.id.tv_renzheng));
        assertEquals(VerifyInfoFragment.class.getName(), shadowOf(a).getNextStartedActivity().getStringExtra("key_fragment_type"));
    }
}
