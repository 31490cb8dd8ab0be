/*
 * Tests an expert column's detail screen for a signed-in user who has not bought it. The tests
 * cover the header, the chapter list, opening the free chapter, and the toast a locked chapter
 * gives. Buying is refused by the wallet without balance, and Alipay fails, so the column stays
 * unbought. Playing a free chapter raises its learner count; a locked one does not.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanDetailActivity;
import com.ralmetix.medicalimaging.newversion.dialog.ZhuanLanBuyDialog;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** An expert column: reading it and its free chapter; a locked chapter and buying stay closed while unpaid. */
public class ZhuanLanTest extends BackendTestBase {

    /**
     * Opens column c1 by default.
     */
    private static ZhuanLanDetailActivity open() {
        return open("c1");
    }

    private static ZhuanLanDetailActivity open(String id) {
        return Robolectric.buildActivity(ZhuanLanDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhuanLanDetailActivity.class).putExtra("id", id)).setup().get();
    }

    /**
     * Texts of the latest toast's custom view. The list is empty when there is no toast or the
     * toast has no view, so the contains checks cannot throw.
     */
    private static List<String> customToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null || t.getView() == null ? Collections.<String>emptyList() : visibleTexts(t.getView());
    }

    @Test
    public void readTheColumnAndItsFreeChapterButNotALockedOne() throws Exception {
        signIn("1003", "王医生");
        ZhuanLanDetailActivity a = open();
        assertTrue(waitFor(() -> visibleTexts(a).contains("李主任 - 胸部影像诊断精讲")));
        assertTrue(visibleTexts(a).contains("二十讲带你读懂胸部CT。"));
        assertTrue(visibleTexts(a).contains("北京协和医院 胸部影像"));
        assertTrue(visibleTexts(a).contains("¥99"));
        // The buy bar stays visible while the column is not bought.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom).getVisibility());
        ListView chapters = a.findViewById(R.id.lv_content);
        assertEquals(2, chapters.getAdapter().getCount());
        assertTrue(visibleTexts(a).contains("第一讲 肺结节的CT表现"));

        // The arrow on the free first chapter starts a document screen. The chapter's title and
        // text travel in a CommonExtraData extra.
        tap(chapters.getChildAt(0).findViewById(R.id.iv_right));
        // peek waits for the start without consuming it. getNextStartedActivity then takes it.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent doc = shadowOf(a).getNextStartedActivity();
        CommonExtraData data = (CommonExtraData) doc.getSerializableExtra("CommonExtraData");
        assertEquals("第一讲 肺结节的CT表现", data.getTitle());
        assertTrue(data.getContent().contains("肺结节按密度分为"));

        // The second chapter is neither free nor bought.
        tap(chapters.getChildAt(1).findViewById(R.id.ll_root));
        assertEquals("您还没有购买，请先购买", ShadowToast.getTextOfLatestToast());
        tap(chapters.getChildAt(1).findViewById(R.id.iv_right));
        assertTrue(answered());
        // Tapping the locked chapter's arrow starts no screen.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void buyingWithAlipayLeavesTheColumnUnpaidAndTheWalletRefusesWithoutBalance() throws Exception {
        signIn("1003", "王医生");
        ZhuanLanDetailActivity a = open();
        assertTrue(waitFor(() -> visibleTexts(a).contains("¥99")));
        tap(a.findViewById(R.id.tv_price));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof ZhuanLanBuyDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog pay = ShadowDialog.getLatestDialog();
        // Paying from an empty wallet gives a shortage toast, and the dialog stays open for
        // another choice.
        tap(pay.findViewById(R.id.ll_wallet));
        assertTrue(customToast().contains("金额不足"));

        tap(pay.findViewById(R.id.ll_alipay));
        // The Alipay attempt ends in a failure toast.
        assertTrue(waitFor(() -> customToast().contains("支付失败")));

        // Reopened, the column is still not bought: the buy bar shows.
        ZhuanLanDetailActivity again = open();
        assertTrue(waitFor(() -> visibleTexts(again).contains("¥99")));
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void playingAFreeChapterCountsALearnerButALockedOneDoesNot() throws Exception {
        signIn("1004", "陈同学");
        ZhuanLanDetailActivity a = open();
        // The first chapter starts at 128 learners.
        assertTrue(waitFor(() -> visibleTexts(a).contains("12:30 128人学过")));
        ListView chapters = a.findViewById(R.id.lv_content);
        tap(chapters.getChildAt(0).findViewById(R.id.ll_root));
        // The locked second chapter is refused and its count must not change.
        tap(chapters.getChildAt(1).findViewById(R.id.ll_root));
        assertEquals("您还没有购买，请先购买", ShadowToast.getTextOfLatestToast());
        ZhuanLanDetailActivity other = open("c3");
        assertTrue(waitFor(() -> visibleTexts(other).contains("11:20 20人学过")));
        // Plays the free first chapter of column c3, whose count is 20.
        tap(((ListView) other.findViewById(R.id.lv_content)).getChildAt(0).findViewById(R.id.ll_root));

        ZhuanLanDetailActivity again = open();
        // Reopened, c1's free chapter counts 129 and the locked chapter stays at 64.
        assertTrue(waitFor(() -> visibleTexts(again).contains("12:30 129人学过")));
        assertTrue(visibleTexts(again).contains("15:10 64人学过"));
        ZhuanLanDetailActivity otherAgain = open("c3");
        // c3's free chapter rose from 20 to 21.
        assertTrue(waitFor(() -> visibleTexts(otherAgain).contains("11:20 21人学过")));
    }
}
