/*
 * Buys two atlases from the wallet and then checks that the wallet's records name each by title
 * with its amount. subscribe walks the whole purchase: it opens the atlas detail, confirms the
 * first period, picks the wallet in the buy dialog and types each password into a new password
 * dialog, where every password but the last must be rejected. A purchase counts as done once the
 * buy dialog closes. The test funds the wallet first and removes the wallet, the purchases and the
 * log of user 1003 in its finally block.
 */
package com.ralmetix.medicalimaging.user;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.fragment.payment.UserWalletAllDeatilsFragment;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreSubscribedDetailActivity;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.PasswordDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The wallet's records name what was bought: atlases by their titles. */
public class WalletLogTest extends UserTestBase {

    /** Subscribes to atlas {@code id} for the first period, paid from the wallet with {@code passwords} tried in turn (all but the last wrong). */
    private static void subscribe(String id, String title, String... passwords) throws Exception {
        Activity a = Robolectric.buildActivity(MedStoreSubscribedDetailActivity.class,
                MedStoreSubscribedDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id, title)).setup().get();
        // Waiting for the title means the detail has loaded before the buy button is tapped.
        assertTrue(waitFor(() -> visibleTexts(a).contains(title)));
        tap(a.findViewById(R.id.buyButton));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sureButton));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MSBuyDialog));
        // The buy dialog is kept, so its wallet row can be tapped again after a wrong password,
        // when the latest dialog is a password dialog instead.
        Dialog buy = ShadowDialog.getLatestDialog();
        for (int i = 0; i < passwords.length; i++) {
            tap(buy.findViewById(R.id.ll_wallet));
            // isShowing is required because an earlier, dismissed password dialog could still be
            // the latest one.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof PasswordDialog && ShadowDialog.getLatestDialog().isShowing()));
            typePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), passwords[i]);
            // Only the passwords before the last are expected to fail; the last one must close the
            // buy dialog below.
            if (i < passwords.length - 1) {
                assertTrue(waitFor(() -> "支付密码错误".equals(lastToast())));
            }
        }
        assertTrue(waitFor(() -> !buy.isShowing()));
    }

    @Test
    public void atlasesBoughtFromTheWalletAreNamedByTitleInItsRecords() throws Exception {
        fundWallet("1003", "200.00", null);
        signIn("1003", "王医生");
        try {
            // 123456 is rejected for user 1003 and 111111 is accepted.
            subscribe("2", "头颅MRI解剖", "123456", "111111");
            subscribe("3", "腹部超声标准切面", "111111");

            Activity records = Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(
                    RuntimeEnvironment.getApplication(), UserWalletAllDeatilsFragment.class, "记录")).setup().get();
            assertTrue(waitFor(() -> visibleTexts(records).contains("图谱: 头颅MRI解剖")));
            // The records list a debit of -88.00 for the first atlas and -60.00 for the second,
            // each next to its title.
            assertTrue(visibleTexts(records).toString(), visibleTexts(records).containsAll(java.util.List.of("-88.00", "图谱: 腹部超声标准切面", "-60.00")));
        } finally {
            backend.store().getAsJsonObject("store_wallets").remove("1003");
            backend.store().getAsJsonObject("store_med_atlas_buys").remove("1003");
            backend.store().getAsJsonObject("user_wallet_log").remove("1003");
        }
    }
}
