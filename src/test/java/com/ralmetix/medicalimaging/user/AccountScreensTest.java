/*
 * Drives the account screens under Robolectric against the shared test backend. Each test builds
 * an activity, fills its fields with type, taps its button, then waits for a toast, for the
 * activity to finish or for a value in the backend's store. The reset and phone-change tests read
 * the code the backend stored through UserStore.code and type it back. The steps therefore run in
 * order: request a code, wait until it is stored, then submit. Tests that need a session call
 * signIn first, and password checks read the stored user record through UserStore.field.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.ChangerPassworkAct;
import com.ralmetix.medicalimaging.activity.usercenter.FeedbackActivity;
import com.ralmetix.medicalimaging.activity.usercenter.FindPasswordActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UpdatePhoneNumActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The account screens: reset a forgotten password, change the password, change the phone, send feedback. */
public class AccountScreensTest extends UserTestBase {

    @Test
    public void resetForgottenPasswordWithTheCodeSentToThePhone() throws Exception {
        FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(a, R.id.medlight_findpwd_email, "13800000003");
        tap(a.findViewById(R.id.medlight_verify_tv));
        // The stored code is what orders the steps: the screen is not driven further until the
        // backend holds it, and answered() is asserted before the toast is read so the toast comes
        // from the screen's handling of the reply.
        assertTrue(waitFor(() -> UserStore.code(backend, "13800000003") != null));
        assertTrue(answered());
        assertEquals("验证码已发送到您的手机，请查收", lastToast());
        // The real code is kept so that a different one can be typed first: "000000", or "111111"
        // when the real code happens to be "000000".
        String code = UserStore.code(backend, "13800000003");

        // a wrong code is refused and the password stays
        type(a, R.id.medlight_verify_et, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.medlight_reset_input_password, "abcdef");
        type(a, R.id.medlight_reset_verify_password, "abcdef");
        tap(a.findViewById(R.id.medlight_reset_bt));
        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        assertFalse(a.isFinishing());
        // After the refusal the stored password of account 1003 is still "111111"; the last
        // assertion shows the same field changes only once the right code is given.
        assertEquals("111111", UserStore.field(backend, "1003", "password"));

        // Only the code field is retyped; both password fields still hold "abcdef" from the
        // refused attempt.
        type(a, R.id.medlight_verify_et, code);
        tap(a.findViewById(R.id.medlight_reset_bt));
        // Finishing the activity is the success signal, so the stored password is compared only
        // after it.
        assertTrue(waitFor(a::isFinishing));
        assertEquals("abcdef", UserStore.field(backend, "1003", "password"));
    }

    @Test
    public void oneTapOnGetCodeSendsOneCodeAndThatCodeResetsThePassword() throws Exception {
        FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(a, R.id.medlight_findpwd_email, "13800000005");
        tap(a.findViewById(R.id.medlight_verify_tv));
        // the code the phone gets first: read once the server has sent it, before the screen has taken the answer
        for (int i = 0; i < 200 && UserStore.code(backend, "13800000005") == null; i++) {
            Thread.sleep(25);
        }
        // The loop above polls at most 200 times at 25 ms, about five seconds, and reads the code
        // the moment it is stored rather than after the screen's reply, so this is the first code
        // issued; if none appears, first is null and the next assertion fails.
        String first = UserStore.code(backend, "13800000005");
        assertNotNull(first);
        assertTrue(answered());
        assertEquals("验证码已发送到您的手机，请查收", lastToast());
        // Re-reading the code after answered() holds and comparing it with the first read shows
        // that the single tap stored one code and nothing overwrote it.
        assertEquals("no other code replaced it", first, UserStore.code(backend, "13800000005"));

        // The first code, typed as it was read, must be accepted for the reset to finish.
        type(a, R.id.medlight_verify_et, first);
        type(a, R.id.medlight_reset_input_password, "abcdef");
        type(a, R.id.medlight_reset_verify_password, "abcdef");
        tap(a.findViewById(R.id.medlight_reset_bt));
        assertTrue(waitFor(a::isFinishing));
        assertEquals("abcdef", UserStore.field(backend, "1005", "password"));
    }

    @Test
    public void resetCodeForAnUnknownAccountIsRefused() throws Exception {
        FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(a, R.id.medlight_findpwd_email, "nobody@example.com");
        tap(a.findViewById(R.id.medlight_verify_tv));
        assertTrue(waitFor(() -> "该账号不存在".equals(lastToast())));
        // No code is stored for the unknown address, so the refusal comes before any code is
        // issued.
        assertEquals(null, UserStore.code(backend, "nobody@example.com"));
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        signIn("1002", "李主任");
        ChangerPassworkAct a = Robolectric.buildActivity(ChangerPassworkAct.class).setup().get();
        type(a, R.id.old_passord, "999999");
        type(a, R.id.new_passord, "newpass1");
        type(a, R.id.sure_new_passord, "newpass1");
        tap(a.findViewById(R.id.change_pwd_bt));
        assertTrue(waitFor(() -> "原密码错误".equals(lastToast())));
        // The wrong old password leaves the stored "654321" in place.
        assertEquals("654321", UserStore.field(backend, "1002", "password"));

        // Only the old password is retyped; both new-password fields keep "newpass1".
        type(a, R.id.old_passord, "654321");
        tap(a.findViewById(R.id.change_pwd_bt));
        assertTrue(waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("newpass1", UserStore.field(backend, "1002", "password"));
    }

    @Test
    public void changeTheBoundPhoneWithItsCode() throws Exception {
        signIn("1004", "陈同学");
        UpdatePhoneNumActivity a = Robolectric.buildActivity(UpdatePhoneNumActivity.class).setup().get();
        // a phone that belongs to another user gets no code
        type(a, R.id.et_num, "13800000001");
        tap(a.findViewById(R.id.btn_vcode));
        // 13800000001 is bound to another user, so the request is refused with a toast and no
        // code.
        assertTrue(waitFor(() -> "该手机号已被使用".equals(lastToast())));

        type(a, R.id.et_num, "13900000004");
        tap(a.findViewById(R.id.btn_vcode));
        assertTrue(waitFor(() -> UserStore.code(backend, "13900000004") != null));
        // the app has taken the code's answer (it sets RESULT_OK then) before the update is sent
        assertTrue(waitFor(() -> !a.findViewById(R.id.btn_vcode).isClickable()));
        type(a, R.id.et_vcode, UserStore.code(backend, "13900000004"));
        tap(a.findViewById(R.id.btn_update));

        assertTrue(waitFor(a::isFinishing));
        // This screen finishes with result code 1111, not RESULT_OK.
        assertEquals(1111, shadowOf(a).getResultCode());
        assertEquals("13900000004", UserStore.field(backend, "1004", "phone"));
        // The session's cached phone in UserData changes as well as the backend record.
        assertEquals("13900000004", UserData.getCellphone());
    }

    @Test
    public void feedbackIsSentAndKept() throws Exception {
        signIn("1001", "张医生");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        type(a, R.id.setting_feedback_content_et, "图谱下载太慢");
        tap(a.findViewById(R.id.tv_right));

        assertTrue(waitFor(a::isFinishing));
        // The feedback is read as the last entry of user_feedback, so entries already in the array
        // do not affect the check.
        JsonArray kept = backend.store().getAsJsonArray("user_feedback");
        assertNotNull(kept);
        assertEquals("图谱下载太慢", kept.get(kept.size() - 1).getAsJsonObject().get("content").getAsString());
        assertEquals("1001", kept.get(kept.size() - 1).getAsJsonObject().get("uid").getAsString());
    }
}
