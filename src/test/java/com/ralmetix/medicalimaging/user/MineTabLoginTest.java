/*
 * Exercises MainActivity's mine tab, which hosts a LoginFragment while signed out and a
 * D0_UserFragment while signed in. findLogin and findCentre tell these states apart by looking for
 * a visible fragment of each type. Tests either log in through the form or call signIn before
 * building MainActivity, then follow the centre's buttons into settings, profile editing and
 * verification. Screens opened for a result are built from the intent the shadow recorded, and
 * their result is handed back with receiveResult; that is how the centre learns of changes.
 * Assertions read texts in the fragment's view, UserData's cached fields and the user record in
 * the backend store.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.D0_UserFragment;
import com.ralmetix.medicalimaging.fragment.LoginFragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoAct;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoDetailAct;
import com.ralmetix.medicalimaging.activity.usercenter.SettingAct;
import com.ralmetix.medicalimaging.activity.usercenter.UserInfoVerifyAct;
import android.widget.ExpandableListView;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.widget.MyDialog;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the mine tab (LoginFragment in MainActivity) and what the user centre then shows. */
public class MineTabLoginTest extends UserTestBase {

    private MainActivity openMineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait's outcome is not asserted here; callers check findLogin themselves.
        waitFor(() -> findLogin(main) != null);
        return main;
    }

    /**
     * Returns the first LoginFragment that is added and visible, or null; a hidden fragment of
     * that type does not count, which is what lets tests tell the two tab states apart.
     */
    public static LoginFragment findLogin(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoginFragment && f.isVisible()) {
                return (LoginFragment) f;
            }
        }
        return null;
    }

    /**
     * Same lookup for the user centre; null while it is absent or hidden.
     */
    public static D0_UserFragment findCentre(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof D0_UserFragment && f.isVisible()) {
                return (D0_UserFragment) f;
            }
        }
        return null;
    }

    /**
     * Fills the account and password fields of the fragment's view and taps the login button; the
     * server's reply comes later, so callers wait on its effects.
     */
    public static void login(LoginFragment login, String account, String password) {
        View v = login.getView();
        ((EditText) v.findViewById(R.id.login_user_name)).setText(account);
        ((EditText) v.findViewById(R.id.login_password)).setText(password);
        tap(v.findViewById(R.id.login_bt));
    }

    @Test
    public void loginFromMineTabShowsTheUserCentre() throws Exception {
        MainActivity main = openMineTab();
        LoginFragment login = findLogin(main);
        assertTrue("the mine tab shows the login form when logged out", login != null);
        // The logged-out form does not show the code-login option.
        assertFalse(visibleTexts(login.getView()).contains("验证码登录"));

        login(login, "13800000001", "123456");

        // Both conditions are needed: the centre must have replaced the form and the profile reply
        // must have filled in the hospital.
        assertTrue(waitFor(() -> findCentre(main) != null
                && visibleTexts(findCentre(main).getView()).contains("北京协和医院")));
        // Phone 13800000001 logs in as uid 1001.
        assertEquals("1001", UserData.getUid(main));
        java.util.List<String> texts = visibleTexts(findCentre(main).getView());
        assertTrue(texts.toString(), texts.contains("张医生"));
        assertTrue(texts.toString(), texts.contains("已认证"));
        // The wallet and activity entries are not shown in this centre.
        assertFalse(texts.toString(), texts.contains("钱包") || texts.contains("动态"));
        assertEquals("登录成功", lastToast());
        // the grids of the user's own posts, the posts it answered and its favourites
        assertTrue(waitFor(() -> visibleTexts(findCentre(main).getView()).contains("收藏(1)")));
        texts = visibleTexts(findCentre(main).getView());
        assertTrue(texts.toString(), texts.contains("发帖(1)") && texts.contains("回帖(1)"));
        // No expert-consultation grid label is shown for this user.
        assertFalse(texts.toString(), texts.toString().contains("专家咨询帖("));
        // one fan came after the user last looked at its fans
        assertTrue(waitFor(() -> visibleTexts(findCentre(main).getView()).contains("1位新粉丝")));
    }

    @Test
    public void showingTheRealNameSwitchesTheHeaderAndIsStored() throws Exception {
        signIn("1003", "王医生");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> findCentre(main) != null
                && visibleTexts(findCentre(main).getView()).contains("王医生")));

        tap(findCentre(main).getView().findViewById(R.id.tv_open_truename));
        // Confirming the dialog sends the change.
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);

        assertTrue(waitFor(() -> visibleTexts(findCentre(main).getView()).contains("王强")));
        // The choice is stored on the server as is_show_truename "1".
        assertEquals("1", UserStore.field(backend, "1003", "is_show_truename"));
    }

    @Test
    public void leavingTheUserCentreBeforeItsNewFollowersArriveIsQuiet() throws Exception {
        signIn("1002", "李主任"); // 张医生 and 陈同学 follow 李主任, who has not looked at the followers yet
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The centre is checked straight after setup, with no wait.
        assertTrue(findCentre(c.get()) != null);
        // The screen is paused, stopped and destroyed before the followers reply is awaited, so
        // that reply reaches a destroyed screen and the test still needs answered() to hold.
        c.pause().stop().destroy();
        assertTrue(answered());
    }

    @Test
    public void logOutFromTheSettingsBringsBackTheLoginForm() throws Exception {
        signIn("1001", "张医生");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> findCentre(main) != null));

        tap(findCentre(main).getView().findViewById(R.id.iv_setting));
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingAct.class.getName(), next.getComponent().getClassName());
        ActivityController<SettingAct> settings = Robolectric.buildActivity(SettingAct.class, next).setup();
        tap(settings.get().findViewById(R.id.tuichu_lay));
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);

        // Confirming the logout clears the session before MainActivity receives any result.
        assertFalse(UserData.isLogged(main));
        assertEquals(Activity.RESULT_OK, shadowOf(settings.get()).getResultCode());
        // Handing the settings result back to MainActivity is what swaps the tab back to the login
        // form.
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> findLogin(main) != null && findCentre(main) == null));
    }

    /** Opens the profile row {@code title}, saves each of {@code tries} there in turn and hands the last back. */
    private static void editRow(EditUserInfoAct edit, String title, String... tries) {
        // The row is found by its title inside the profile list.
        tapText(edit.findViewById(R.id.userinfo_content), title);
        Intent opened = shadowOf(edit).getNextStartedActivityForResult().intent;
        EditUserInfoDetailAct detail = Robolectric.buildActivity(EditUserInfoDetailAct.class, opened).setup().get();
        for (String value : tries) {
            ((EditText) detail.findViewById(R.id.content)).setText(value);
            tap(detail.findViewById(R.id.tvTitleBtnRightButton));
        }
        // The detail screen's result is read once, after the loop, so only the last try's result
        // code and intent reach the profile screen.
        shadowOf(edit).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    /** A picture, another department, the age (a wrong one first) and the school, as the reopened profile shows them. */
    @Test
    public void editTheProfileFromTheUserCentre() throws Exception {
        signIn("1002", "李主任");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> findCentre(main) != null && visibleTexts(findCentre(main).getView()).contains("放射科")));
        tap(findCentre(main).getView().findViewById(R.id.user_info_lay));
        EditUserInfoAct edit = Robolectric.buildActivity(EditUserInfoAct.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        assertFalse(visibleTexts(edit).contains("邀请好友"));

        tap(edit.findViewById(R.id.user_header_layout));
        // The picture dialog's second row opens the gallery.
        tapRow(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView(), 1); // 从相册选择
        // Two results are delivered in turn: first the picked image's uri, then a 30 by 30 bitmap
        // under the data extra.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(30, 30, android.graphics.Bitmap.Config.ARGB_8888)));
        tapText(edit.findViewById(R.id.userinfo_content), "科室");
        Intent pickIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        D0_SpecialtyActivity pick = Robolectric.buildActivity(D0_SpecialtyActivity.class, pickIntent).setup().get();
        ExpandableListView departments = pick.findViewById(R.id.specialty_list);
        assertTrue(waitFor(() -> visibleTexts(pick).contains("医学影像")));
        tapRow(departments, 0);
        tapRow(departments, 3); // 核医学科
        // The department picker's own result is handed back to the profile screen.
        shadowOf(edit).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // "360" is refused with a toast, and "36" is then saved and handed back.
        editRow(edit, "年龄", "360", "36");
        assertEquals("请输入正确的年龄！", lastToast());
        editRow(edit, "毕业院校", "复旦大学");
        tap(edit.findViewById(R.id.tvTitleBtnRightButton));
        // Saving the profile asks for confirmation before the profile screen finishes.
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
        assertTrue(waitFor(edit::isFinishing));

        // opened again: the centre and the profile show what was saved, and the picture is kept
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new main screen is switched to the mine tab by its label before the centre is
        // awaited.
        tapText(again.getWindow().getDecorView(), "我的");
        assertTrue(waitFor(() -> findCentre(again) != null && visibleTexts(findCentre(again).getView()).contains("核医学科")));
        tap(findCentre(again).getView().findViewById(R.id.user_info_lay));
        EditUserInfoAct reopened = Robolectric.buildActivity(EditUserInfoAct.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(visibleTexts(reopened).containsAll(java.util.Arrays.asList("核医学科", "36", "复旦大学")));
        // The avatar upload is kept in the store's forum_uploads under the user's path.
        assertTrue(backend.store().getAsJsonObject("forum_uploads").has("/files/avatar/1002.png"));
    }

    @Test
    public void verifyByPhoneFromTheUserCentreAwaitsReview() throws Exception {
        // an unverified user with its real name, hospital and title filled in
        com.google.gson.JsonObject user = UserStore.user(backend, "1005");
        // The real name, hospital and title are set before signIn, so the verification screen
        // starts with them filled in.
        user.addProperty("truename", "赵敏");
        user.addProperty("practice_hospital", "广州市第一人民医院");
        user.addProperty("post_title", "住院医师");
        signIn("1005", "影像小助手");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> findCentre(main) != null
                && visibleTexts(findCentre(main).getView()).contains("未认证")));

        tap(findCentre(main).getView().findViewById(R.id.tv_authenticate));
        Intent verifyIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        UserInfoVerifyAct verify = Robolectric.buildActivity(UserInfoVerifyAct.class, verifyIntent).setup().get();
        tap(verify.findViewById(R.id.verify_phone));
        // Phone verification is chosen, then submitted with the title bar's right button.
        tap(verify.findViewById(R.id.tvTitleBtnRightButton));

        assertTrue(waitFor(verify::isFinishing));
        // The pending status "2" is both stored on the server and cached in UserData.
        assertEquals("2", UserStore.field(backend, "1005", "verified_status"));
        assertEquals("2", UserData.getVerifyStatus());
        // the centre hears of it and shows the pending review
        assertTrue(waitFor(() -> visibleTexts(findCentre(main).getView()).contains("等待审核")));
    }

    /** The profile's answer reaching a main screen made anew on another tab: the mine tab then shows the centre. */
    @Test
    public void aProfileAnswerBeforeTheMineTabWasShownKeepsTheTab() throws Exception {
        signInMember("1001"); // verified: the main screen opens on the discuss tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen opens on another tab, so no centre is shown yet.
        assertTrue(findCentre(main) == null);
        // A profile result with code 10008 reaches MainActivity before the mine tab has ever been
        // shown; opening the tab afterwards must still show the centre with its hospital.
        shadowOf(main).callOnActivityResult(com.ralmetix.medicalimaging.utils.ConfigUtil.REQUEST_CODE_EDITMESSAGE, 10008, null);
        tapText(main.getWindow().getDecorView(), "我的");
        assertTrue(waitFor(() -> findCentre(main) != null && visibleTexts(findCentre(main).getView()).contains("北京协和医院")));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        MainActivity main = openMineTab();
        LoginFragment login = findLogin(main);

        login(login, "13800000001", "000000");

        // A wrong password for a known phone brings the password-error toast.
        assertTrue(waitFor(() -> "密码错误".equals(lastToast())));
        assertFalse(UserData.isLogged(main));
        // The form stays on the tab and no centre appears.
        assertTrue(findLogin(main) != null && findCentre(main) == null);
    }
}
