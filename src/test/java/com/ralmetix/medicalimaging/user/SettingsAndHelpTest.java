/*
 * Walks the account screens with Robolectric, building each screen from the intent its predecessor
 * recorded as started. The chain from login to settings, help centre, account page and password
 * change therefore follows real navigation rather than direct launches. Two further tests open the
 * FAQ-and-feedback list screen with a url extra. One taps an FAQ row and checks the id and detail
 * url passed on. The other seeds feedback rows for two users and checks that only the signed-in
 * user's row shows.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AllHelpActivity;
import com.ralmetix.medicalimaging.activity.CommonQuestionActivity;
import com.ralmetix.medicalimaging.activity.NewSettingActivity;
import com.ralmetix.medicalimaging.activity.YiJianFanKuiActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ChangerPassworkActivity;
import com.ralmetix.medicalimaging.activity.usercenter.SettingActivity;
import com.ralmetix.medicalimaging.newversion.activity.AccountLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The settings reached from the password login, the help centre, the FAQ and one's own feedback. */
public class SettingsAndHelpTest extends UserTestBase {

    @Test
    public void settingsLeadToTheHelpCentreAndThePasswordChange() throws Exception {
        signIn("1001", "张医生");
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tvTitleRightImg));
        // The login screen starts settings for a result, so its intent is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(login).getNextStartedActivityForResult().intent).setup().get();
        // The visible texts are passed as the failure message, so a mismatch prints what the
        // screen actually showed.
        assertTrue(visibleTexts(settings).toString(), visibleTexts(settings).contains("退出登录"));

        tap(settings.findViewById(R.id.help_lay));
        AllHelpActivity help = Robolectric.buildActivity(AllHelpActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> visibleTexts(help).contains("铜币有什么用？")));

        // Each getNextStartedActivity call consumes one recorded start, so the next read after
        // this tap yields the account page rather than the help centre already taken.
        tap(settings.findViewById(R.id.pingji_lay));
        NewSettingActivity account = Robolectric.buildActivity(NewSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(visibleTexts(account).contains("修改密码"));
        tap(account.findViewById(R.id.ll_change_password));
        assertEquals(ChangerPassworkActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anFaqOpensByItsId() throws Exception {
        YiJianFanKuiActivity faq = Robolectric.buildActivity(YiJianFanKuiActivity.class,
                new Intent().putExtra("url", "/answer/getFAQList")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(faq).contains("如何修改绑定的手机号")));
        ListView list = faq.findViewById(R.id.lv_help_list);
        // Row 1 is the second FAQ entry; its id "f2" and the info url are what the question screen
        // must receive.
        tap(laidOutRow(list, 1));

        Intent open = shadowOf(faq).getNextStartedActivity();
        assertEquals(CommonQuestionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("f2", open.getStringExtra("list_id"));
        assertEquals("/answer/getFAQInfo", open.getStringExtra("url"));
    }

    @Test
    public void theFeedbackListShowsOnlyMyOwn() throws Exception {
        signIn("1003", "王医生");
        // Each pair is a uid and a content. Only the first belongs to the signed-in user 1003, so
        // its text must appear and the other must not.
        for (String[] f : new String[][]{{"1003", "希望增加夜间模式"}, {"1002", "图谱加载慢"}}) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", f[0]);
            row.addProperty("content", f[1]);
            row.addProperty("addtime", "2026-12-16 10:00:00");
            backend.store().getAsJsonArray("user_feedback").add(row);
        }
        // the chat screen's link names the list with trailing spaces
        YiJianFanKuiActivity mine = Robolectric.buildActivity(YiJianFanKuiActivity.class,
                new Intent().putExtra("url", "/answer/getFeedbackList  ")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(mine).contains("希望增加夜间模式")));
        assertTrue(!visibleTexts(mine).contains("图谱加载慢"));
    }
}
