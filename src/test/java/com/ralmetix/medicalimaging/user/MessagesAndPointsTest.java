package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralmetix.medicalimaging.activity.IntegrationActivity;
import com.ralmetix.medicalimaging.activity.OfficialNoticeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Reading my system messages, and my points balance with the points I earned. */
public class MessagesAndPointsTest extends UserTestBase {

    @Test
    public void systemMessagesAreListed() throws Exception {
        signIn("1001", "张医生");
        OfficialNoticeActivity a = Robolectric.buildActivity(OfficialNoticeActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("平台升级通知")));
        List<String> texts = visibleTexts(a);
        assertTrue(texts.toString(), texts.contains("认证审核通过"));
        // the personal message is not a system message
        assertFalse(texts.toString(), texts.contains("李主任 回复了你的帖子"));
    }

    @Test
    public void aUserWithoutMessagesSeesTheEmptyTip() throws Exception {
        signIn("1003", "王医生");
        OfficialNoticeActivity a = Robolectric.buildActivity(OfficialNoticeActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("暂时没有系统通知消息")));
    }

    @Test
    public void pointsBalanceAndTheEarnedRecords() throws Exception {
        signIn("1001", "张医生");
        IntegrationActivity a = Robolectric.buildActivity(IntegrationActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("100") && visibleTexts(a).contains("每日签到")));
        assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains("+5"));
        // the earned records only (the points spent are on the other tab)
        ListView shown = visibleList(a.getWindow().getDecorView());
        android.widget.ListAdapter rows = shown.getAdapter() instanceof android.widget.WrapperListAdapter
                ? ((android.widget.WrapperListAdapter) shown.getAdapter()).getWrappedAdapter() : shown.getAdapter();
        assertEquals(2, rows.getCount());
    }

    static ListView visibleList(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = visibleList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
