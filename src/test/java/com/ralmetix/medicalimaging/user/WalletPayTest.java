/*
 * Sets the wallet pay password through a phone code and withdraws money with that password.
 * Setting it passes through four screens, each an ActivityWithTitle that next() takes from the one
 * before: the wallet management screen, the code entry screen, the first password entry and its
 * confirmation. A wrong code must be refused; the right code is then read from the store's
 * user_codes, where the server kept the code it sent. The withdrawal checks that a wrong amount
 * and a wrong password both leave the balance alone, and that the right password moves 60 off it
 * and logs the debit.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.payment.UserWalletManageFragment;
import com.ralmetix.medicalimaging.fragment.payment.WithDrawMoneyFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.PasswordDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The wallet's pay password and a withdrawal from the wallet. */
public class WalletPayTest extends UserTestBase {

    @Test
    public void settingAPayPasswordWithThePhoneCode() throws Exception {
        signIn("1004", "陈同学");
        // The phone number is set so the code is sent to it; the screen masks it to the first
        // three and last four digits, 138****0004.
        UserData.setPhoneNum(RuntimeEnvironment.getApplication(), "13800000004");
        Activity manage = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), UserWalletManageFragment.class, "轻盈钱包")).setup().get();
        assertTrue(waitFor(() -> visibleTexts(manage).contains("点击设置")));
        tap(manage.findViewById(R.id.rl_pay_password));
        Activity code = next(manage, ActivityWithTitle.class);
        assertTrue(waitFor(() -> visibleTexts(code).contains("验证码已发送到138****0004")));
        ((EditText) code.findViewById(R.id.et_verify)).setText("000000");
        tap(code.findViewById(R.id.btn_ok));
        // A made-up code must be refused before the real one is tried.
        assertTrue(waitFor(() -> "验证码错误".equals(lastToast())));
        // The code sent is read from the store under the phone number, so the test does not need
        // to know it in advance.
        String sent = backend.store().getAsJsonObject("user_codes").get("13800000004").getAsString();
        ((EditText) code.findViewById(R.id.et_verify)).setText(sent);
        tap(code.findViewById(R.id.btn_ok));
        // The code check is asynchronous; peekNextStartedActivity only looks, leaving the intent
        // for next() to take.
        assertTrue(waitFor(() -> shadowOf(code).peekNextStartedActivity() != null));
        Activity first = next(code, ActivityWithTitle.class);
        typePassword(first.getWindow().getDecorView(), "135790");
        tap(first.findViewById(R.id.btn_ok));
        Activity second = next(first, ActivityWithTitle.class);
        assertTrue(visibleTexts(second).contains("请确认支付密码"));
        typePassword(second.getWindow().getDecorView(), "135790");
        tap(second.findViewById(R.id.btn_ok));
        assertTrue(waitFor(() -> "支付密码设置成功".equals(lastToast())));
        // The server keeps the password under the user's uid, and it must equal the one typed both
        // times.
        assertEquals("135790", backend.store().getAsJsonObject("wallet_pay_passwords").get("1004").getAsString());
        // The management screen refreshes, and its label changes from the set prompt to the modify
        // one.
        assertTrue(waitFor(() -> visibleTexts(manage).contains("修改")));
    }

    @Test
    public void withdrawingTakesTheAmountOffTheWalletWithThePayPassword() throws Exception {
        JsonObject wallet = fundWallet("1001", "120.00", null);
        signIn("1001", "张医生");
        Activity a = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                RuntimeEnvironment.getApplication(), WithDrawMoneyFragment.class, "申请提现")).setup().get();
        // The balance of 120 shows with two decimals and the yuan sign.
        assertTrue(waitFor(() -> visibleTexts(a).contains("120.00元")));
        ((EditText) a.findViewById(R.id.et_useraccount)).setText("zhangming@example.com");
        ((EditText) a.findViewById(R.id.et_username)).setText("张明");
        ((EditText) a.findViewById(R.id.et_withdraw_money)).setText("30");
        tap(a.findViewById(R.id.btn_take));
        // 30 is refused by the amount rule; the toast is checked right after the tap without
        // waiting, before any password is asked.
        assertEquals("提现金额不符合要求，请重新输入", lastToast());
        ((EditText) a.findViewById(R.id.et_withdraw_money)).setText("60");
        tap(a.findViewById(R.id.btn_take));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog));
        typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "654321");
        // 654321 is refused as a wrong password for user 1001.
        assertTrue(waitFor(() -> "支付密码错误".equals(lastToast())));
        // The wallet in the store is untouched by the refused attempt.
        assertEquals("120.00", wallet.get("balance").getAsString());

        tap(a.findViewById(R.id.btn_take));
        // isShowing is required because the dismissed dialog from the failed attempt could still
        // be the latest dialog.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog && ShadowDialog.getLatestDialog().isShowing()));
        typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "123456");
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Activity tip = next(a, ActivityWithTitle.class);
        assertTrue(visibleTexts(tip).toString(), visibleTexts(tip).contains("zhangming@example.com") && visibleTexts(tip).contains("60.00元"));
        // 120.00 - 60 = 60.00 left in the stored wallet.
        assertEquals("60.00", wallet.get("balance").getAsString());
        com.google.gson.JsonArray log = backend.store().getAsJsonObject("user_wallet_log").getAsJsonArray("1001");
        // The newest log entry is at the end of the user's array, and it must be the -60.00 debit.
        assertEquals("-60.00", log.get(log.size() - 1).getAsJsonObject().get("amount").getAsString());
    }
}
