/*
 * Exercises account registration under Robolectric. It covers the old RegistActivity and
 * RegistInfoActivity form, the department picker and voice codes, plus the newer chain from
 * LoginActivity through the code, department, columns and experts screens. Each screen is built
 * from the Intent the previous one started, read from its shadow. Pickers are not run: their
 * answers are fed back with receiveResult. Assertions read the screens and the backend's JSON
 * store (users, follows, user_special_columns). phoneStep and pick hold the setup that several
 * tests share.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.MainActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.RecommandRegistActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoHospitalActivity;
import com.ralmetix.medicalimaging.activity.usercenter.RegistActivity;
import com.ralmetix.medicalimaging.activity.usercenter.RegistInfoActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.activity.GanXingQuZhuanLanActivity;
import com.ralmetix.medicalimaging.newversion.activity.GuanZhuKeShiActivity;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;
import com.ralmetix.medicalimaging.newversion.activity.SendYanZhengMaActivity;
import com.ralmetix.medicalimaging.newversion.activity.SuoShuKeShiActivity;
import com.ralmetix.medicalimaging.newversion.activity.YanZhengMaActivity;
import com.ralmetix.medicalimaging.newversion.fragment.GanXingQuFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Registering an account with the old form (phone and code, then the profile). */
public class RegisterTest extends UserTestBase {

    /**
     * Fills in the phone, asks for a code, waits until the backend holds one for that phone, then
     * types the password. The code field is left empty so each caller enters the right code or a
     * wrong one.
     */
    private RegistActivity phoneStep(String phone) throws Exception {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(a, R.id.medlight_regist_cellphone, phone);
        tap(a.findViewById(R.id.medlight_regist_get_vcode));
        assertTrue(waitFor(() -> UserStore.code(backend, phone) != null));
        type(a, R.id.medlight_regist_password, "reg123456");
        return a;
    }

    /** Picks in the screen that {@code row} opens and hands the pick back. */
    private static void pick(RegistInfoActivity info, int row, int resultCode, Intent picked) {
        // Taps the row, takes the for-result Intent it started and answers that Intent with
        // resultCode and picked, as if the opened picker had returned. The specialty row is
        // answered with 10010, the code D0_SpecialtyActivity itself returns in
        // pickADepartmentFromTheServersList.
        tap(info.findViewById(row));
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(opened.intent, resultCode, picked);
    }

    /** From the mine tab's 注册 through the profile and the recommended experts, back to the user centre. */
    @Test
    public void registerWithPhoneCodeAndProfile() throws Exception {
        // Signed out, the main screen shows the login fragment. Its reqist_bt starts
        // RegistActivity for a result, and that Intent is kept so the result can be handed back to
        // main at the end.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> MineTabLoginTest.findLogin(main) != null));
        tap(MineTabLoginTest.findLogin(main).getView().findViewById(R.id.reqist_bt));
        Intent registIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class, registIntent).setup().get();
        type(a, R.id.medlight_regist_cellphone, "13900000011");
        tap(a.findViewById(R.id.medlight_regist_get_vcode));
        assertTrue(waitFor(() -> UserStore.code(backend, "13900000011") != null));
        type(a, R.id.medlight_regist_password, "reg123456");
        type(a, R.id.medlight_regist_vcode, UserStore.code(backend, "13900000011"));
        tap(a.findViewById(R.id.medlight_register));
        // A successful phone step starts the profile screen for a result instead of finishing, so
        // the test waits for that start.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        Intent infoIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegistInfoActivity.class.getName(), infoIntent.getComponent().getClassName());

        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class, infoIntent).setup().get();
        type(info, R.id.medlight_regist_username, "新医生");
        type(info, R.id.medlight_regist_truename, "孙立");
        type(info, R.id.medlight_regist_email, "sunli@example.com");
        pick(info, R.id.medlight_regist_hospital, Activity.RESULT_OK, new Intent().putExtra("value", "北京协和医院").putExtra("code_value", "H01"));
        // The specialty answer carries the name and the id. The backend is later expected to store
        // the id 3 as thread.
        pick(info, R.id.medlight_regist_speciaty, 10010, new Intent().putExtra("specialty_name", "放射科").putExtra("specialty_id", "3"));
        pick(info, R.id.medlight_regist_thread, Activity.RESULT_OK, new Intent().putExtra("name", "住院医师"));
        tap(info.findViewById(R.id.medlight_register));

        assertTrue(waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null));
        Intent recommendIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(RecommandRegistActivity.class.getName(), recommendIntent.getComponent().getClassName());
        // The uid stored after submitting the profile is the key of the new user in the backend's
        // users object.
        String uid = UserData.getUid(info);
        JsonObject created = backend.store().getAsJsonObject("users").getAsJsonObject(uid);
        assertEquals("新医生", created.get("username").getAsString());
        assertEquals("13900000011", created.get("phone").getAsString());
        assertEquals("3", created.get("thread").getAsString());
        // The password is stored exactly as typed in the phone step.
        assertEquals("reg123456", created.get("password").getAsString());

        // the recommended experts show, and 关注 follows them
        RecommandRegistActivity recommend = Robolectric.buildActivity(RecommandRegistActivity.class, recommendIntent).setup().get();
        assertTrue(waitFor(() -> visibleTexts(recommend).contains("李主任")));
        tap(recommend.findViewById(R.id.btn_attention));
        assertTrue(waitFor(recommend::isFinishing));
        // The first entry of the new user's follows array must be 1002, the expert shown as
        // recommended.
        assertEquals("1002", backend.store().getAsJsonObject("follows").getAsJsonArray(uid)
                .get(0).getAsJsonObject().get("uid").getAsString());
        // each screen hands the account back, and the mine tab logs in with it:
        shadowOf(info).receiveResult(recommendIntent, Activity.RESULT_OK, null);
        // Results are handed back innermost first: recommend to info, info to the phone step, then
        // the phone step to main. Each result Intent is taken from the screen below, so the
        // account data reaches main, which logs in with it.
        shadowOf(a).receiveResult(infoIntent, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        shadowOf(main).receiveResult(registIntent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        // logged in, a first registration lands on the discuss tab
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("discuss") != null
                && main.getSupportFragmentManager().findFragmentByTag("discuss").isVisible()));
    }

    @Test
    public void goingBackAfterRegisteringLeavesTheNextProfileFormEmpty() throws Exception {
        // Registers a second phone through the same steps as registerWithPhoneCodeAndProfile, up
        // to the profile screen starting the next one.
        RegistActivity a = phoneStep("13900000026");
        type(a, R.id.medlight_regist_vcode, UserStore.code(backend, "13900000026"));
        tap(a.findViewById(R.id.medlight_register));
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        type(info, R.id.medlight_regist_username, "周医生");
        type(info, R.id.medlight_regist_truename, "周明");
        type(info, R.id.medlight_regist_email, "zhouming@example.com");
        pick(info, R.id.medlight_regist_hospital, Activity.RESULT_OK, new Intent().putExtra("value", "北京协和医院").putExtra("code_value", "H01"));
        pick(info, R.id.medlight_regist_speciaty, 10010, new Intent().putExtra("specialty_name", "放射科").putExtra("specialty_id", "3"));
        pick(info, R.id.medlight_regist_thread, Activity.RESULT_OK, new Intent().putExtra("name", "住院医师"));
        tap(info.findViewById(R.id.medlight_register));
        assertTrue(waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null));

        // registered, the user leaves the form with the title bar's back button; the next form starts empty
        tap(info.findViewById(R.id.tvTitleArrowBtnLeft));
        // The title bar's back button must finish the profile screen right away, because
        // isFinishing is checked without waiting.
        assertTrue(info.isFinishing());
        // A fresh profile screen gets its own phone, password and vcode extras. Each listed field
        // must start empty, so nothing typed or picked in the finished form carries over to a new
        // instance.
        Intent in = new Intent().putExtra("phone", "13900000027").putExtra("password", "abc12345").putExtra("vcode", "1");
        RegistInfoActivity again = Robolectric.buildActivity(RegistInfoActivity.class, in).setup().get();
        for (int id : new int[]{R.id.medlight_regist_username, R.id.medlight_regist_truename, R.id.medlight_regist_email,
                R.id.medlight_regist_hospital, R.id.medlight_regist_speciaty}) {
            assertEquals("", ((TextView) again.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void pickADepartmentFromTheServersList() throws Exception {
        D0_SpecialtyActivity a = Robolectric.buildActivity(D0_SpecialtyActivity.class).setup().get();
        // The assertion only checks that the backend answered the specialty request.
        assertTrue(answered()); // the server's list replaces the bundled one
        ExpandableListView list = a.findViewById(R.id.specialty_list);
        // Waits until the adapter holds exactly the three groups the server sends.
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3));
        assertTrue(waitFor(() -> visibleTexts(a).contains("医学影像")));

        tapRow(list, 0); // 医学影像 unfolds
        // getPackedPositionForChild(0, 1) is the second child of group 0. With group 0 expanded at
        // flat row 0, its children start at row 1, so this child sits at flat row 2.
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        tapRow(list, child);

        assertTrue(a.isFinishing());
        // Picking a child finishes the screen with result code 10010 and the child's name and id
        // as extras.
        assertEquals(10010, shadowOf(a).getResultCode());
        assertEquals("超声科", shadowOf(a).getResultIntent().getStringExtra("specialty_name"));
        assertEquals("5", shadowOf(a).getResultIntent().getStringExtra("specialty_id"));
    }

    @Test
    public void aWrongCodeStopsAtThePhoneStep() throws Exception {
        RegistActivity a = phoneStep("13900000012");
        String code = UserStore.code(backend, "13900000012");
        // Picks a code that always differs from the real one, 111111 or else 222222.
        type(a, R.id.medlight_regist_vcode, code.equals("111111") ? "222222" : "111111");
        tap(a.findViewById(R.id.medlight_register));

        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        // No profile screen may have been started after the wrong code.
        assertFalse(shadowOf(a).peekNextStartedActivityForResult() != null);
    }

    @Test
    public void aVoiceCodeGoesOnlyToAFreePhone() throws Exception {
        // a text code first; once its countdown has run out, the button offers a voice code
        RegistActivity a = phoneStep("13900000025");
        // The first text code must have been answered before time is advanced.
        assertTrue(answered());
        // Advances the main looper just past a minute, so the text code's countdown has ended and
        // the button offers 获取语音验证码.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        type(a, R.id.medlight_regist_cellphone, "13800000004"); // 陈同学's
        tapText(a.getWindow().getDecorView(), "获取语音验证码");
        // A phone already held by a user gets the toast 该手机号已被使用, and no code is checked for it.
        assertTrue(waitFor(() -> "该手机号已被使用".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        type(a, R.id.medlight_regist_cellphone, "13900000023");
        tapText(a.getWindow().getDecorView(), "获取语音验证码");
        // A free phone does get a code stored in the backend.
        assertTrue(waitFor(() -> UserStore.code(backend, "13900000023") != null));
    }

    /** The new flow: phone and code, then the user's own department, then the columns it follows. */
    @Test
    public void registerWithThePhoneThenPickDepartmentAndColumns() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_zhuce opens the same phone screen as the code login, and the phone typed there
        // receives the code.
        tap(login.findViewById(R.id.tv_zhuce));
        SendYanZhengMaActivity send = Robolectric.buildActivity(SendYanZhengMaActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextView) send.findViewById(R.id.login_user_name)).setText("13900000021");
        tap(send.findViewById(R.id.login_bt));
        YanZhengMaActivity code = Robolectric.buildActivity(YanZhengMaActivity.class,
                shadowOf(send).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> UserStore.code(backend, "13900000021") != null));
        ((EditText) ((android.view.ViewGroup) code.findViewById(R.id.edit_security_code)).getChildAt(0))
                .setText(UserStore.code(backend, "13900000021"));
        // Putting the full code into the box's first EditText is enough to move on. No button is
        // tapped, and the department screen is the next started activity.
        assertTrue(waitFor(() -> shadowOf(code).peekNextStartedActivity() != null));

        SuoShuKeShiActivity dept = Robolectric.buildActivity(SuoShuKeShiActivity.class,
                shadowOf(code).getNextStartedActivity()).setup().get();
        ListView right = dept.findViewById(R.id.lv_right);
        // The right-hand list must hold exactly three departments before the row at index 1 is
        // tapped.
        assertTrue(waitFor(() -> right.getAdapter() != null && right.getAdapter().getCount() == 3));
        tapRow(right, 1); // 超声科
        tap(dept.findViewById(R.id.tv_next));
        assertTrue(waitFor(() -> shadowOf(dept).peekNextStartedActivity() != null));
        // The user already exists at this point, keyed by the uid the app stored. thread_name
        // holds the chosen department, and the stored nickname must equal the username the backend
        // assigned.
        JsonObject created = UserStore.user(backend, UserData.getUid(dept));
        assertEquals("13900000021", created.get("phone").getAsString());
        assertEquals("超声科", created.get("thread_name").getAsString());
        assertEquals(created.get("username").getAsString(), UserData.getNickname(dept));

        GuanZhuKeShiActivity follow = Robolectric.buildActivity(GuanZhuKeShiActivity.class,
                shadowOf(dept).getNextStartedActivity()).setup().get();
        // The departments-to-follow screen is passed with tv_next and nothing chosen.
        tap(follow.findViewById(R.id.tv_next));
        GanXingQuZhuanLanActivity columns = Robolectric.buildActivity(GanXingQuZhuanLanActivity.class,
                shadowOf(follow).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> visibleTexts(columns).contains("神经影像")));
        // The columns screen's first fragment is the GanXingQuFragment that holds the column grid.
        GanXingQuFragment page = (GanXingQuFragment) columns.getSupportFragmentManager().getFragments().get(0);
        GridView grid = page.getView().findViewById(R.id.gv_column1);
        tapRow(grid, 1); // 神经影像
        tap(columns.findViewById(R.id.tv_next));
        assertTrue(waitFor(() -> shadowOf(columns).peekNextStartedActivity() != null));
        String uid = created.get("uid").getAsString();
        // The chosen column ids are stored as a JSON array. The exact text ["sc2"] means exactly
        // one column was saved.
        assertEquals("[\"sc2\"]", backend.store().getAsJsonObject("user_special_columns").get(uid).toString());

        // the last step: the experts to follow, each with its button
        Activity doctors = Robolectric.buildActivity(ActivityWithTitle.class, shadowOf(columns).getNextStartedActivity()).setup().get();
        // The experts screen is hosted by ActivityWithTitle, and its rows show each expert's
        // hospital and title.
        assertTrue(waitFor(() -> visibleTexts(doctors).contains("李华")));
        assertTrue(visibleTexts(doctors).contains("北京协和医院 主任医师"));
        tap(doctors.findViewById(R.id.iv_follow_img));
        // Waits until the new uid has a non-empty follows array, then checks that its first entry
        // is 1002.
        assertTrue(waitFor(() -> backend.store().getAsJsonObject("follows").has(uid)
                && backend.store().getAsJsonObject("follows").getAsJsonArray(uid).size() > 0));
        assertEquals("1002", backend.store().getAsJsonObject("follows").getAsJsonArray(uid)
                .get(0).getAsJsonObject().get("uid").getAsString());
    }

    /** The profile step marks a nickname another user holds, and finds hospitals by name. */
    @Test
    public void theProfileStepChecksTheNicknameAndSearchesHospitals() throws Exception {
        // Builds the profile screen directly with the extras the phone step would pass, skipping
        // registration.
        Intent in = new Intent().putExtra("phone", "13900000022").putExtra("password", "abc12345").putExtra("vcode", "1");
        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class, in).setup().get();
        EditText name = info.findViewById(R.id.medlight_regist_username);
        TextView mark = info.findViewById(R.id.tv_check_nickname);
        // The nickname is checked when focus leaves the field. The name is set while the field has
        // focus, then focus moves to truename, and the mark shows 已存在 for a name another user
        // holds.
        name.requestFocus();
        name.setText("李主任");
        info.findViewById(R.id.medlight_regist_truename).requestFocus();
        assertTrue(waitFor(() -> "已存在".contentEquals(mark.getText())));
        name.requestFocus();
        name.setText("新来的医生");
        info.findViewById(R.id.medlight_regist_truename).requestFocus();
        // A free name clears the mark back to empty text.
        assertTrue(waitFor(() -> mark.getText().length() == 0));

        tap(info.findViewById(R.id.medlight_regist_hospital));
        // The hospital row starts EditUserInfoHospitalActivity for a result, and that screen is
        // built from the Intent.
        EditUserInfoHospitalActivity hospital = Robolectric.buildActivity(EditUserInfoHospitalActivity.class,
                shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) hospital.findViewById(R.id.search)).setText("瑞金");
        // Typing 瑞金 filters the list by name, so only matching hospitals remain and 北京协和医院 is
        // gone.
        assertTrue(waitFor(() -> visibleTexts(hospital).contains("上海瑞金医院")));
        assertFalse(visibleTexts(hospital).contains("北京协和医院"));
        // none found: the manual entry is offered
        ((EditText) hospital.findViewById(R.id.search)).setText("不存在的医院");
        // With no match, tv_empty becomes visible to offer manual entry.
        assertTrue(waitFor(() -> hospital.findViewById(R.id.tv_empty).getVisibility() == android.view.View.VISIBLE));
    }
}
