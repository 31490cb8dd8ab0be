package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.activity.AccountLoginActivity;
import com.ralmetix.medicalimaging.newversion.activity.SendYanZhengMaActivity;
import com.ralmetix.medicalimaging.newversion.activity.YanZhengMaActivity;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in with a code sent by SMS (new login screens), and another user's centre (follow). */
public class OtherLoginAndCentreTest extends UserTestBase {

    /** The screen the user comes from (any activity). */
    private static Activity from() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static YanZhengMaActivity openCodeScreen(String phone) {
        CommonExtraData data = new CommonExtraData();
        data.setLoginType("2");
        Activity from = from();
        JumpUtilNew.startSendYanZhengMaActivity(from, data);
        SendYanZhengMaActivity send = Robolectric.buildActivity(SendYanZhengMaActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((TextView) send.findViewById(R.id.login_user_name)).setText(phone);
        send.findViewById(R.id.login_bt).performClick();
        Intent next = shadowOf(send).getNextStartedActivity();
        assertEquals(YanZhengMaActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(YanZhengMaActivity.class, next).setup().get();
    }

    private static void enterCode(Activity a, String code) {
        ViewGroup box = a.findViewById(R.id.edit_security_code);
        ((EditText) box.getChildAt(0)).setText(code);
    }

    @Test
    public void loginWithTheSmsCode() throws Exception {
        YanZhengMaActivity a = openCodeScreen("13800000001");
        assertTrue(waitFor(() -> UserStore.code(backend, "13800000001") != null));

        enterCode(a, UserStore.code(backend, "13800000001"));

        assertTrue(waitFor(a::isFinishing));
        assertEquals("1001", UserData.getUid(a));
        assertTrue(waitFor(() -> "登录成功".equals(lastToast())));
        assertEquals("北京协和医院", UserData.getUserInfoDetail(a).getPractice_hospital());
    }

    @Test
    public void aWrongSmsCodeDoesNotLogIn() throws Exception {
        YanZhengMaActivity a = openCodeScreen("13800000002");
        assertTrue(waitFor(() -> UserStore.code(backend, "13800000002") != null));
        String code = UserStore.code(backend, "13800000002");

        enterCode(a, code.equals("123456") ? "654321" : "123456");

        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        assertTrue(UserData.getUid(a).isEmpty());
    }

    @Test
    public void loginWithPasswordOnTheNewLoginScreen() throws Exception {
        AccountLoginActivity a = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.login_user_name)).setText("lihua@example.com");
        ((TextView) a.findViewById(R.id.login_password)).setText("654321");
        a.findViewById(R.id.login_bt).performClick();

        assertTrue(waitFor(a::isFinishing));
        assertEquals("1002", UserData.getUid(a));
        assertEquals("李主任", UserData.getUserInfoDetail(a).getUsername());
    }

    @Test
    public void followAnotherUserFromItsCentre() throws Exception {
        signIn("1003", "王医生");
        Activity from = from();
        JumpUtil.startOtherUserCenterActivity(from, "1002");
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(hostClass(intent), intent).setup().get();
        assertTrue(waitFor(() -> visibleTexts(host).contains("李主任")));
        TextView fans = host.findViewById(R.id.tv_fans);
        int before = Integer.parseInt(fans.getText().toString());

        host.findViewById(R.id.iv_attention).performClick();

        assertTrue(waitFor(() -> isFollowing("1003", "1002")));
        assertTrue(waitFor(() -> String.valueOf(before + 1).equals(fans.getText().toString())));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> hostClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static boolean isFollowing(String uid, String other) {
        com.google.gson.JsonArray follows = backend.store().getAsJsonObject("follows").getAsJsonArray(uid);
        for (JsonElement f : follows == null ? new com.google.gson.JsonArray() : follows) {
            if (other.equals(f.getAsJsonObject().get("uid").getAsString())) {
                return true;
            }
        }
        return false;
    }
}
