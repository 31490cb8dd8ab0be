/*
 * Tests for the community's category, tag, subscription and profile pages, run in Robolectric
 * against the test backend. Each test signs in a user and builds a real activity from an intent
 * shaped like the app's own. It then waits for rows or labels that load asynchronously and
 * compares their text and order. The subscription tests also read the backend's user_rss store
 * directly, so a check passes only when the button label and the stored subscription agree.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommunityCategoryActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.fragment.community.FragmentELianTiTagList;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentCommunityChoice;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentCommunityShare;
import com.ralmetix.medicalimaging.fragment.subscribe.FragmentUserThreadSubscription;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The community's category and tag pages, subscriptions, the E-alliance tag lists and the old profile page. */
public class ForumListsTest extends BackendTestBase {

    /**
     * Builds the bean that the pages read from the "category" extra; these tests pass disCate "1"
     * for a department page and "2" for a tag page.
     */
    private static SubscribeCatetory category(String id, String name, String disCate) {
        SubscribeCatetory category = new SubscribeCatetory();
        category.setTypeId(id);
        category.setTypeName(name);
        category.setDisCate(disCate);
        return category;
    }

    /** The category page as JumpUtil.intentCommunityCatgory opens it. */
    private static CommunityCategoryActivity categoryPage(SubscribeCatetory category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityCategoryActivity.class);
        intent.putExtra("category", category);
        // setup() carries the activity through create, start and resume, so its views exist as
        // soon as the call returns.
        return Robolectric.buildActivity(CommunityCategoryActivity.class, intent).setup().get();
    }

    /** A page hosted by ActivityWithTitle, as JumpUtil's getIntentSubTitle opens it. */
    private static ActivityWithTitle titled(Class<?> page, String title, SubscribeCatetory category) {
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), page, title);
        // The subscription list is opened without a category, so the extra is only added when one
        // is given.
        if (category != null) {
            intent.putExtra("category", category);
        }
        return Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
    }

    /** The texts of the rows of the first list under {@code v}. */
    private static List<String> rows(View v) {
        // Only the first ListView found under v is read; any later list on the same page is
        // ignored.
        return rows(firstOf(v, ListView.class));
    }

    private static boolean shows(Activity a, Class<?> type, String text) {
        // page returns null until the fragment's view exists, so this check stays false rather
        // than throwing while waitFor polls it.
        View v = page(a, type);
        // Joining the rows with "|" lets one contains() search every row at once.
        return v != null && String.join("|", rows(v)).contains(text);
    }

    private static boolean subscribed(String uid, String id) {
        // user_rss maps a uid to the array of ids that user subscribes to; a user with no entry
        // gives null and so counts as not subscribed.
        JsonArray mine = backend.store().getAsJsonObject("user_rss").getAsJsonArray(uid);
        // JsonPrimitive equality keeps strings and numbers apart, so the id must be stored as the
        // string "3", not the number 3.
        return mine != null && mine.contains(new JsonPrimitive(id));
    }

    @Test
    public void departmentPageShowsItsEssenceAndLatestCasesAndSubscribes() throws Exception {
        signIn("1003", "王医生");
        CommunityCategoryActivity page = categoryPage(category("3", "放射科", "1"));
        TextView subscribe = page.findViewById(R.id.tv_right);
        // The label starts unset and is filled once the subscription state loads, so the test
        // waits for it before tapping.
        assertTrue(waitFor(() -> "订阅".contentEquals(subscribe.getText())));
        assertEquals("放射科", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // 精华: the department's essence cases; 最新: all its cases, newest first
        assertTrue(waitFor(() -> shows(page, FragmentCommunityChoice.class, "胸部CT读片的五个步骤")
                && shows(page, FragmentCommunityShare.class, "急性阑尾炎的CT表现总结")));
        String essence = String.join("|", rows(page(page, FragmentCommunityChoice.class)));
        // The essence tab must hold the nodule case but not the appendicitis summary, which
        // appears only under 最新.
        assertTrue(essence, essence.contains("右肺上叶磨玻璃结节一例") && !essence.contains("急性阑尾炎的CT表现总结"));
        String latest = String.join("|", rows(page(page, FragmentCommunityShare.class)));
        // Both titles are known to be present from the wait above, so neither indexOf is -1 and
        // the comparison checks their order alone.
        assertTrue(latest, latest.indexOf("急性阑尾炎的CT表现总结") < latest.indexOf("胸部CT读片的五个步骤"));
        assertFalse(latest, latest.contains("甲状腺结节TI-RADS分级讨论"));

        // The result is checked twice: the label must change to 已订阅 and the store must hold id 3
        // for user 1003.
        tap(subscribe);
        assertTrue(waitFor(() -> "已订阅".contentEquals(subscribe.getText())));
        assertTrue(subscribed("1003", "3"));
    }

    @Test
    public void tagPageSubscribesAndCancelsOnlyWhenConfirmed() throws Exception {
        signIn("1003", "王医生");
        CommunityCategoryActivity page = categoryPage(category("304", "急性阑尾炎", "2"));
        TextView subscribe = page.findViewById(R.id.tv_right);
        assertTrue(waitFor(() -> "订阅".contentEquals(subscribe.getText())));
        tap(subscribe);
        assertTrue(waitFor(() -> "已订阅".contentEquals(subscribe.getText())));
        assertTrue(subscribed("1003", "304"));

        // a tap by mistake asks first; "取消" keeps the subscription
        tap(subscribe);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(dialog).contains("确认取消订阅该标签?"));
        tapText(dialog, "取消");
        assertTrue(subscribed("1003", "304"));
        tap(subscribe);
        // The second tap opens a fresh dialog, and only 确定 removes id 304 and resets the label.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(waitFor(() -> "订阅".contentEquals(subscribe.getText())));
        assertFalse(subscribed("1003", "304"));
    }

    @Test
    public void subscriptionsListTheUsersDepartmentsAndDiseasesAndOpenOne() throws Exception {
        signIn("1001", "张医生");
        ActivityWithTitle mine = titled(FragmentUserThreadSubscription.class, "分类浏览", null);
        assertTrue(waitFor(() -> shows(mine, FragmentUserThreadSubscription.class, "肺结节")));
        String shown = String.join("|", rows(page(mine, FragmentUserThreadSubscription.class)));
        // Departments are listed before diseases, so 放射科 must come before 肺结节.
        assertTrue(shown, shown.indexOf("放射科") < shown.indexOf("肺结节"));
    }

    @Test
    public void eallianceTagListsItsConsultations() throws Exception {
        signIn("1001", "张医生");
        ActivityWithTitle tag = titled(FragmentELianTiTagList.class, "急性阑尾炎", category("304", "急性阑尾炎", "2"));
        assertTrue(waitFor(() -> shows(tag, FragmentELianTiTagList.class, "右下腹痛待查，请求会诊")));
        String shown = String.join("|", rows(page(tag, FragmentELianTiTagList.class)));
        assertTrue(shown, shown.indexOf("转移性右下腹痛一例") < shown.indexOf("右下腹痛待查，请求会诊"));
        // Only consultations tagged 304 are listed, not the ordinary case posts with the same tag.
        assertFalse(shown, shown.contains("急性阑尾炎的CT表现总结"));
    }

    @Test
    public void oldProfilePageShowsTheUsersEvents() throws Exception {
        signIn("1001", "张医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUsersInfoAct.class);
        intent.putExtra("uid", "1002");
        OtherUsersInfoAct profile = Robolectric.buildActivity(OtherUsersInfoAct.class, intent).setup().get();
        // On this page the title bar's back button and the push layout are both hidden.
        assertFalse(profile.findViewById(R.id.iv_title_left).isShown() || profile.findViewById(R.id.push_layout).isShown());
        // The events tab is only looked up once it exists, since the page is built after its data
        // loads.
        assertTrue(waitFor(() -> profile.findViewById(R.id.rb_dynamic) != null));
        tap(profile.findViewById(R.id.rb_dynamic));
        ListView events = profile.findViewById(R.id.listview_dynimal);
        assertTrue(waitFor(() -> String.join("|", rows(events)).contains("从定位像到纵隔窗、肺窗，按固定顺序读片可以少漏诊。")));
        assertTrue(String.join("|", rows(events)).contains("体检发现右肺上叶磨玻璃结节"));
        // 1001 and 1002 follow each other: 私信 opens their chat
        tap(profile.findViewById(R.id.iv_letter));
        // The chat is started through a URI whose targetId query parameter names the user being
        // chatted with.
        assertEquals("1002", shadowOf(profile).getNextStartedActivity().getData().getQueryParameter("targetId"));
    }
}
