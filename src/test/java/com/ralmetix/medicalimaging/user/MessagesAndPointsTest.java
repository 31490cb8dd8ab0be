/*
 * Checks the message and points screens against the test backend. Each test signs in a seeded
 * user, sometimes adds balances, logs or cards to the store first, builds the activity and waits
 * for texts to appear. Points effects are read back from the user's record in the store. A
 * repeated action, such as a second sign-in or a reused card, is shown to be refused by an
 * unchanged balance. badgeRow climbs from a shown badge name to its ll_root row, which is the view
 * the tests tap.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralmetix.medicalimaging.activity.IntegrationActivity;
import com.ralmetix.medicalimaging.activity.OfficialNoticeActivity;
import com.ralmetix.medicalimaging.activity.IntegrationExchangeActivity;
import com.ralmetix.medicalimaging.activity.QianDaoActivity;
import com.ralmetix.medicalimaging.activity.WorkNoticeCenterActivity;
import com.ralmetix.medicalimaging.activity.usercenter.HuiZhangActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.widget.QianDaoJiangLiDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Reading my system messages and work notices; my points: balance and records, daily sign-in, badges, points cards. */
public class MessagesAndPointsTest extends UserTestBase {

    @Test
    public void systemMessagesAreListed() throws Exception {
        signIn("1001", "张医生");
        OfficialNoticeActivity a = Robolectric.buildActivity(OfficialNoticeActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("平台升级通知")));
        List<String> texts = visibleTexts(a);
        // The certification notice is listed next to the platform notice, both system messages.
        assertTrue(texts.toString(), texts.contains("认证审核通过"));
        // the personal message is not a system message
        assertFalse(texts.toString(), texts.contains("李主任 回复了你的帖子"));
    }

    @Test
    public void aUserWithoutMessagesSeesTheEmptyTip() throws Exception {
        signIn("1003", "王医生");
        OfficialNoticeActivity a = Robolectric.buildActivity(OfficialNoticeActivity.class).setup().get();
        // User 1003 has no system messages, so only the empty tip is expected.
        assertTrue(waitFor(() -> visibleTexts(a).contains("暂时没有系统通知消息")));
    }

    @Test
    public void pointsBalanceAndTheEarnedRecords() throws Exception {
        // The balance and the log are put in the store before signIn, so the screen reads them on
        // its first load.
        UserStore.user(backend, "1001").addProperty("points", 100);
        // Gson's JsonParser reads this leniently (unquoted keys, single-quoted strings); the log
        // holds two earned entries, +5 and +15, and one spent entry of -20.
        backend.store().getAsJsonObject("user_points_log").add("1001", com.google.gson.JsonParser.parseString(
                "[{addtime: '2026-12-16 08:00:00', stage: '每日签到', jfpoints: 5}, {addtime: '2026-12-14 20:00:00', stage: '兑换图谱', jfpoints: -20},"
                + " {addtime: '2026-12-10 10:00:00', stage: '回帖奖励', jfpoints: 15}]"));
        signIn("1001", "张医生");
        IntegrationActivity a = Robolectric.buildActivity(IntegrationActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("100") && visibleTexts(a).contains("每日签到")));
        // Earned amounts are shown with a plus sign.
        assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains("+5"));
        // the earned records only (the points spent are on the other tab)
        ListView shown = shownList(a.getWindow().getDecorView());
        // A list with headers or footers wraps its adapter; unwrapping it counts the data rows
        // alone, here the two earned entries.
        android.widget.ListAdapter rows = shown.getAdapter() instanceof android.widget.WrapperListAdapter
                ? ((android.widget.WrapperListAdapter) shown.getAdapter()).getWrappedAdapter() : shown.getAdapter();
        assertEquals(2, rows.getCount());
    }

    @Test
    public void workNoticesAreListedByKind() throws Exception {
        signIn("1001", "张医生");
        WorkNoticeCenterActivity a = Robolectric.buildActivity(WorkNoticeCenterActivity.class).setup().get();
        // The two tab titles are checked at once, before any reply is awaited.
        assertTrue(visibleTexts(a).toString(), visibleTexts(a).contains("急会诊") && visibleTexts(a).contains("转诊&MDT"));
        assertTrue(waitFor(() -> visibleTexts(a).contains("右肺上叶磨玻璃结节，请给出随访意见。")));
        ListView ordinary = shownList(a.findViewById(R.id.system_message_page_viewpager));
        // Header and footer views are subtracted, so 1 means exactly one ordinary notice row.
        assertEquals(1, ordinary.getAdapter().getCount() - ordinary.getHeaderViewsCount() - ordinary.getFooterViewsCount());
        // Switching to the other tab shows the consultation notices.
        tap(a.findViewById(R.id.rb_message_chat));
        assertTrue(waitFor(() -> visibleTexts(a).contains("急诊腹痛患者，请尽快会诊。")));
    }

    @Test
    public void signInOnceADay() throws Exception {
        signIn("1003", "王医生");
        QianDaoActivity a = Robolectric.buildActivity(QianDaoActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("点击签到")));
        tap(a.findViewById(R.id.tv_qiandao));

        assertTrue(waitFor(() -> visibleTexts(a).contains("连续签到1天") && visibleTexts(a).contains("已签到")));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof QianDaoJiangLiDialog);
        // One sign-in raises user 1003's balance to 5.
        assertEquals(5, UserStore.user(backend, "1003").get("points").getAsInt());
        // opened again the same day: signed already, nothing more to take
        QianDaoActivity again = Robolectric.buildActivity(QianDaoActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(again).contains("已签到")));
        tap(again.findViewById(R.id.tv_qiandao));
        // The second tap's request is awaited, so the balance check below comes after the server
        // has answered it.
        assertTrue(answered());
        assertEquals(5, UserStore.user(backend, "1003").get("points").getAsInt());
    }

    @Test
    public void wearAnEarnedBadgeOnly() throws Exception {
        signIn("1002", "李主任");
        HuiZhangActivity a = Robolectric.buildActivity(HuiZhangActivity.class).setup().get();
        assertTrue(waitFor(() -> visibleTexts(a).contains("认证医师")));
        // not earned: keep trying, nothing is worn
        tap(badgeRow(a, "人气之星"));
        // The dialog's tv_cancle button carries the action, and its label tells an unearned badge
        // from an earned one.
        TextView button = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle);
        assertEquals("继续努力", button.getText().toString());
        tap(button);
        assertTrue(answered());
        // Dismissing an unearned badge writes no adorn_badge field.
        assertFalse(UserStore.user(backend, "1002").has("adorn_badge"));

        tap(badgeRow(a, "认证医师"));
        button = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle);
        assertEquals("佩戴徽章", button.getText().toString());
        tap(button);
        assertTrue(waitFor(() -> "佩戴成功".equals(lastToast())));
        // Wearing the earned badge stores its image path as adorn_badge.
        assertEquals("/files/badges/b3.png", UserStore.field(backend, "1002", "adorn_badge"));
    }

    /**
     * Climbs from the shown text to its enclosing row; the text must be shown and one of its
     * ancestors must have the id ll_root.
     */
    private static View badgeRow(HuiZhangActivity a, String name) {
        View row = findShown(a.getWindow().getDecorView(), name);
        while (row.getId() != R.id.ll_root) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void aPointsCardIsUsedOnce() throws Exception {
        // The card is stored in upper case with an empty used_by, and the test types it in lower
        // case, so success means the number is matched without regard to case.
        backend.store().getAsJsonObject("user_point_cards").add("QY2026A00000000002", com.google.gson.JsonParser.parseString("{points: 100, used_by: ''}"));
        signIn("1004", "陈同学");
        IntegrationExchangeActivity a = Robolectric.buildActivity(IntegrationExchangeActivity.class).setup().get();
        ((android.widget.EditText) a.findViewById(R.id.integration_card_number)).setText("qy2026a00000000002");
        tap(a.findViewById(R.id.tv_right));
        assertTrue(waitFor(() -> "兑换成功，获得100铜币".equals(lastToast())));
        assertEquals(100, UserStore.user(backend, "1004").get("points").getAsInt());

        // The number is still in the field, so the second tap redeems the same card and is
        // refused, and the balance stays 100.
        tap(a.findViewById(R.id.tv_right));
        assertTrue(waitFor(() -> "该铜币卡已被使用".equals(lastToast())));
        assertEquals(100, UserStore.user(backend, "1004").get("points").getAsInt());
    }
}
