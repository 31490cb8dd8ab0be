/*
 * Drives the new login screens and another user's centre under Robolectric, against the backend
 * that UserTestBase shares. Each flow builds one activity and taps a control. It then reads the
 * Intent that activity started from its shadow and builds the next activity from it, so screens
 * are chained by hand. Outcomes are checked on screen (visible texts, toasts, finishing) and in
 * the backend's JSON store, read through UserStore or backend.store(). hostClass, loggedInCentreOf
 * and ranking resolve the activity an Intent names, or find the contributor list's adapter in a
 * view tree.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.activity.AccountLoginActivity;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;
import com.ralmetix.medicalimaging.newversion.activity.SendYanZhengMaActivity;
import com.ralmetix.medicalimaging.newversion.activity.YanZhengMaActivity;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Logging in with a code sent by SMS (new login screens), and another user's centre (follow). */
public class OtherLoginAndCentreTest extends UserTestBase {

    /** The screen the user comes from (any activity). */
    private static Activity from() {
        // A bare platform Activity is set up only so JumpUtil has a Context whose started Intent
        // the Robolectric shadow records.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Walks from the login screen to the phone screen to the code screen, and returns the code
     * screen built from the Intent the phone screen started.
     */
    private static YanZhengMaActivity openCodeScreen(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen must not already show 验证码登录 before tv_login is tapped.
        assertFalse(visibleTexts(login).contains("验证码登录"));
        tap(login.findViewById(R.id.tv_login));
        // getNextStartedActivity removes the recorded Intent from the shadow's queue, so each
        // started Intent can be taken only once.
        SendYanZhengMaActivity send = Robolectric.buildActivity(SendYanZhengMaActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((TextView) send.findViewById(R.id.login_user_name)).setText(phone);
        tap(send.findViewById(R.id.login_bt));
        Intent next = shadowOf(send).getNextStartedActivity();
        // Fails early if login_bt started anything other than the code screen, instead of failing
        // later when the wrong activity is built.
        assertEquals(YanZhengMaActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(YanZhengMaActivity.class, next).setup().get();
    }

    private static void enterCode(Activity a, String code) {
        // edit_security_code is a ViewGroup whose first child is the EditText that receives the
        // code. Setting the whole code at once is all the tests do to submit it, and no button is
        // tapped afterwards.
        ViewGroup box = a.findViewById(R.id.edit_security_code);
        ((EditText) box.getChildAt(0)).setText(code);
    }

    @Test
    public void loginWithTheSmsCode() throws Exception {
        YanZhengMaActivity a = openCodeScreen("13800000001");
        // The code is read only after the backend has stored one for this phone, so the read on
        // the next step is never null.
        assertTrue(waitFor(() -> UserStore.code(backend, "13800000001") != null));

        enterCode(a, UserStore.code(backend, "13800000001"));

        // Finishing the code screen is the success signal. The uid, the toast and the stored
        // profile are checked only after it.
        assertTrue(waitFor(a::isFinishing));
        assertEquals("1001", UserData.getUid(a));
        assertTrue(waitFor(() -> "登录成功".equals(lastToast())));
        // Checks that the profile detail was stored locally along with the uid, not just the uid
        // alone.
        assertEquals("北京协和医院", UserData.getUserInfoDetail(a).getPractice_hospital());
    }

    @Test
    public void aWrongSmsCodeDoesNotLogIn() throws Exception {
        YanZhengMaActivity a = openCodeScreen("13800000002");
        assertTrue(waitFor(() -> UserStore.code(backend, "13800000002") != null));
        String code = UserStore.code(backend, "13800000002");

        // Picks a code that always differs from the real one: 123456, or 654321 when the real code
        // happens to be 123456.
        enterCode(a, code.equals("123456") ? "654321" : "123456");

        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        // An empty uid shows that the failed attempt stored no user.
        assertTrue(UserData.getUid(a).isEmpty());
    }

    /** WeChat the first time binds a phone (a wrong code once) and logs its user in; the next time WeChat alone does. */
    @Test
    public void loginWithWeChatBindsAPhoneFirst() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_wechat_login));
        // peekNextStartedActivity looks at the next Intent without removing it, so
        // getNextStartedActivity can still take it just below.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        SendYanZhengMaActivity send = Robolectric.buildActivity(SendYanZhengMaActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(visibleTexts(send).contains("绑定平台手机号"));
        ((TextView) send.findViewById(R.id.login_user_name)).setText("13800000003");
        tap(send.findViewById(R.id.login_bt));
        YanZhengMaActivity a = Robolectric.buildActivity(YanZhengMaActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> UserStore.code(backend, "13800000003") != null));
        String code = UserStore.code(backend, "13800000003");
        // A wrong code is entered first, chosen as in aWrongSmsCodeDoesNotLogIn. The same box then
        // takes the right code, so the screen has to stay usable after the error toast.
        enterCode(a, code.equals("123456") ? "654321" : "123456");
        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        enterCode(a, code);
        assertTrue(waitFor(a::isFinishing));
        assertEquals("1003", UserData.getUid(a));

        // After the stored user is cleared, a second WeChat tap finishes the login screen directly
        // as uid 1003, without the phone step. This shows the binding made above is kept by the
        // backend.
        UserData.clearUserInfo(a);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(again.findViewById(R.id.tv_wechat_login));
        assertTrue(waitFor(again::isFinishing));
        assertEquals("1003", UserData.getUid(again));
    }

    @Test
    public void loginWithPasswordOnTheNewLoginScreen() throws Exception {
        AccountLoginActivity a = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.login_user_name)).setText("lihua@example.com");
        ((TextView) a.findViewById(R.id.login_password)).setText("654321");
        tap(a.findViewById(R.id.login_bt));

        assertTrue(waitFor(a::isFinishing));
        assertEquals("1002", UserData.getUid(a));
        assertEquals("李主任", UserData.getUserInfoDetail(a).getUsername());
    }

    @Test
    public void followAnotherUserFromItsCentre() throws Exception {
        signIn("1003", "王医生");
        Activity from = from();
        // JumpUtil chooses the activity class, and hostClass reads it back from the Intent, so
        // this test does not fix which class hosts the centre.
        JumpUtil.startOtherUserCenterActivity(from, "1002");
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity host = Robolectric.buildActivity(hostClass(intent), intent).setup().get();
        assertTrue(waitFor(() -> visibleTexts(host).contains("李主任")));
        TextView fans = host.findViewById(R.id.tv_fans);
        // The fan count is parsed before following, so that after the tap, for example 4, the
        // screen is expected to show 5.
        int before = Integer.parseInt(fans.getText().toString());

        tap(host.findViewById(R.id.iv_attention));

        // Both the backend's follow record and the screen must change. The count is compared as
        // text, so before + 1 is formatted with String.valueOf.
        assertTrue(waitFor(() -> isFollowing("1003", "1002")));
        assertTrue(waitFor(() -> String.valueOf(before + 1).equals(fans.getText().toString())));

        // TA的内容 lists 李主任's posts, and the page's empty view stays hidden.
        tap(host.findViewById(R.id.ll_dynamic));
        Intent content = shadowOf(host).getNextStartedActivity();
        Activity tabs = Robolectric.buildActivity(hostClass(content), content).setup().get();
        assertTrue(waitFor(() -> visibleTexts(tabs).contains("胸部CT读片的五个步骤")));
        // isShown is false if the view or any of its ancestors is not visible.
        assertFalse(tabs.findViewById(R.id.empty_view).isShown());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> hostClass(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the Intent's component so Robolectric builds that exact
        // activity. The cast is unchecked, and a name missing from the classpath throws
        // ClassNotFoundException.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static boolean isFollowing(String uid, String other) {
        // The store must already hold a follows object. Only the per-user array may be missing,
        // and it is then treated as empty, so the user follows nobody.
        com.google.gson.JsonArray follows = backend.store().getAsJsonObject("follows").getAsJsonArray(uid);
        for (JsonElement f : follows == null ? new com.google.gson.JsonArray() : follows) {
            // Each entry is an object whose uid field names a followed user. The first match
            // returns true.
            if (other.equals(f.getAsJsonObject().get("uid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginWithTheUserName() throws Exception {
        AccountLoginActivity a = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.login_user_name)).setText("王医生");
        ((TextView) a.findViewById(R.id.login_password)).setText("111111");
        tap(a.findViewById(R.id.login_bt));

        assertTrue(waitFor(a::isFinishing));
        assertEquals("1003", UserData.getUid(a));
    }

    /**
     * Logs in through the account form, waits for it to finish, then opens other's centre the same
     * way followAnotherUserFromItsCentre does. Callers must still wait for the centre's data to
     * arrive.
     */
    private static Activity loggedInCentreOf(String phone, String password, String other) throws Exception {
        AccountLoginActivity a = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.login_user_name)).setText(phone);
        ((TextView) a.findViewById(R.id.login_password)).setText(password);
        tap(a.findViewById(R.id.login_bt));
        assertTrue(waitFor(a::isFinishing));
        Activity from = from();
        JumpUtil.startOtherUserCenterActivity(from, other);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(hostClass(intent), intent).setup().get();
    }

    /** A colleague (same eid) may call a user who shows its phone; the contributors are counted and ranked. */
    @Test
    public void aColleagueSeesThePhoneAndTheContributors() throws Exception {
        // Users 1001 and 1002 get the same eid, so the viewer 1001 counts as a colleague of the
        // centre's owner 1002.
        UserStore.user(backend, "1001").addProperty("eid", "12");
        UserStore.user(backend, "1002").addProperty("eid", "12");
        // Gson's parseString reads leniently, so the unquoted keys and single-quoted strings are
        // accepted. The points list 30 from 1001 and 10 from 1003.
        backend.store().getAsJsonObject("user_contribute_points").add("1002", com.google.gson.JsonParser.parseString(
                "[{uid: '1001', jfpoints: 30, addtime: '2026-12-12 09:00:00'}, {uid: '1003', jfpoints: 10, addtime: '2026-12-13 10:00:00'}]"));
        Activity host = loggedInCentreOf("13800000001", "123456", "1002");
        TextView count = host.findViewById(R.id.tv_contribution);
        // Waits until the count has any text, as the sign that the centre's data has loaded.
        assertTrue(waitFor(() -> count.getText().length() > 0));
        // 1001 and 1003 gave points and commented, 1004 keeps its posts
        assertEquals("3", count.getText().toString());
        // The phone row is only required to become visible once the data has loaded.
        assertTrue(waitFor(() -> host.findViewById(R.id.ll_phone).getVisibility() == View.VISIBLE));

        tap(host.findViewById(R.id.ll_contribution));
        Intent ranking = shadowOf(host).getNextStartedActivity();
        Activity tabs = Robolectric.buildActivity(hostClass(ranking), ranking).setup().get();
        // Opens the ranking tab named 贡献总榜 before its list is searched.
        tap(findShown(tabs.getWindow().getDecorView(), "贡献总榜"));
        // ranking returns null until a contributor adapter with rows exists, so this waits for the
        // rows to load.
        assertTrue(waitFor(() -> ranking(tabs.getWindow().getDecorView()) != null));
        com.ralmetix.medicalimaging.adapter.usercenter.ContibuteAdapter rows = ranking(tabs.getWindow().getDecorView());
        // Row 0 holds 1001 with 30 points and row 1 holds 1003 with 10, so the ranking runs from
        // most to fewest points.
        assertEquals("张医生", rows.getItem(0).getUsername());
        assertEquals("30", rows.getItem(0).getCb_num());
        assertEquals("王医生", rows.getItem(1).getUsername());
    }

    /** The contributors' list that shows rows, or null. */
    private static com.ralmetix.medicalimaging.adapter.usercenter.ContibuteAdapter ranking(View v) {
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter, so the
        // contributor adapter is unwrapped from it.
        if (v instanceof android.widget.ListView && ((android.widget.ListView) v).getAdapter() instanceof android.widget.HeaderViewListAdapter) {
            Object rows = ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) v).getAdapter()).getWrappedAdapter();
            // Only a non-empty adapter counts, which lets the caller's wait keep trying until rows
            // arrive.
            if (rows instanceof com.ralmetix.medicalimaging.adapter.usercenter.ContibuteAdapter && !((android.widget.Adapter) rows).isEmpty()) {
                return (com.ralmetix.medicalimaging.adapter.usercenter.ContibuteAdapter) rows;
            }
        }
        // Searches depth first through the children and returns the first match. The loop
        // condition is false for a view that is not a ViewGroup, which ends the recursion at
        // leaves.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            com.ralmetix.medicalimaging.adapter.usercenter.ContibuteAdapter found = ranking(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void noPhoneForAnotherHospital() throws Exception {
        // The viewer logs in with 13800000003, which loginWithWeChatBindsAPhoneFirst ties to uid
        // 1003. This test gives that user no eid shared with 1002.
        Activity host = loggedInCentreOf("13800000003", "111111", "1002");
        // Waits for the contribution count first, so a GONE phone row reflects the loaded data and
        // not the state before loading.
        assertTrue(waitFor(() -> ((TextView) host.findViewById(R.id.tv_contribution)).getText().length() > 0));
        assertEquals(View.GONE, host.findViewById(R.id.ll_phone).getVisibility());
    }
}
