package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import android.widget.ExpandableListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.RecommandRegistActivity;
import com.ralmetix.medicalimaging.activity.usercenter.RegistActivity;
import com.ralmetix.medicalimaging.activity.usercenter.RegistInfoActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Registering an account with the old form (phone and code, then the profile). */
public class RegisterTest extends UserTestBase {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private RegistActivity phoneStep(String phone) throws Exception {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(a, R.id.medlight_regist_cellphone, phone);
        a.findViewById(R.id.medlight_regist_get_vcode).performClick();
        assertTrue(waitFor(() -> UserStore.code(backend, phone) != null));
        type(a, R.id.medlight_regist_password, "reg123456");
        return a;
    }

    /** Picks in the screen that {@code row} opens and hands the pick back. */
    private static void pick(RegistInfoActivity info, int row, int resultCode, Intent picked) {
        info.findViewById(row).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(opened.intent, resultCode, picked);
    }

    @Test
    public void registerWithPhoneCodeAndProfile() throws Exception {
        RegistActivity a = phoneStep("13900000011");
        type(a, R.id.medlight_regist_vcode, UserStore.code(backend, "13900000011"));
        a.findViewById(R.id.medlight_register).performClick();
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null));
        Intent infoIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(RegistInfoActivity.class.getName(), infoIntent.getComponent().getClassName());

        RegistInfoActivity info = Robolectric.buildActivity(RegistInfoActivity.class, infoIntent).setup().get();
        type(info, R.id.medlight_regist_username, "新医生");
        type(info, R.id.medlight_regist_truename, "孙立");
        type(info, R.id.medlight_regist_email, "sunli@example.com");
        pick(info, R.id.medlight_regist_hospital, Activity.RESULT_OK, new Intent().putExtra("value", "北京协和医院").putExtra("code_value", "H01"));
        pick(info, R.id.medlight_regist_speciaty, 10010, new Intent().putExtra("specialty_name", "放射科").putExtra("specialty_id", "3"));
        pick(info, R.id.medlight_regist_thread, Activity.RESULT_OK, new Intent().putExtra("name", "住院医师"));
        info.findViewById(R.id.medlight_register).performClick();

        assertTrue(waitFor(() -> shadowOf(info).peekNextStartedActivityForResult() != null));
        assertEquals(RecommandRegistActivity.class.getName(),
                shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
        JsonObject created = UserStore.user(backend, UserData.getUid(info));
        assertEquals("新医生", created.get("username").getAsString());
        assertEquals("13900000011", created.get("phone").getAsString());
        assertEquals("3", created.get("thread").getAsString());
        assertEquals("reg123456", created.get("password").getAsString());
    }

    @Test
    public void pickADepartmentFromTheServersList() throws Exception {
        D0_SpecialtyActivity a = Robolectric.buildActivity(D0_SpecialtyActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.specialty_list);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3));
        assertTrue(waitFor(() -> visibleTexts(a).contains("医学影像")));

        list.expandGroup(0);
        settle();
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        list.performItemClick(list.getChildAt(child - list.getFirstVisiblePosition()), child, child);

        assertTrue(a.isFinishing());
        assertEquals(10010, shadowOf(a).getResultCode());
        assertEquals("超声科", shadowOf(a).getResultIntent().getStringExtra("specialty_name"));
        assertEquals("5", shadowOf(a).getResultIntent().getStringExtra("specialty_id"));
    }

    @Test
    public void aWrongCodeStopsAtThePhoneStep() throws Exception {
        RegistActivity a = phoneStep("13900000012");
        String code = UserStore.code(backend, "13900000012");
        type(a, R.id.medlight_regist_vcode, code.equals("111111") ? "222222" : "111111");
        a.findViewById(R.id.medlight_register).performClick();

        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        assertFalse(shadowOf(a).peekNextStartedActivityForResult() != null);
    }
}
