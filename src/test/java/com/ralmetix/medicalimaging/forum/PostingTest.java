/*
 * Robolectric tests for publishing: case forms that need a department and sub-field from the
 * category dialog, a structured case review, E-alliance consultations to a chosen doctor, expert
 * consultations, moments and re-posts. Checks are made in the backend's shared JSON store, mostly
 * on the newest element of its `posts` array. Several tests remove the posts they added at the
 * end, because other tests count posts or look for their own post first. The helpers chain:
 * `consultation` fills in a form, `sendToLi` goes through both dialog steps and sends, and
 * `publish` sends an expert consultation and confirms it.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.activity.forum.ActivityPublishedMoment;
import com.ralmetix.medicalimaging.activity.forum.CaseReviewActivity;
import com.ralmetix.medicalimaging.activity.forum.CaseReviewSimpleActivity;
import com.ralmetix.medicalimaging.activity.forum.ELianTiSimpleActivity;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserExpertsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.YiLianTiActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.fragment.center.UserDynamicFragment;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.fragment.community.RetweetFragment;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.File;

/** Publishing: a case with its sub-field, an E-alliance consultation, an expert consultation, moments and re-posts. */
public class PostingTest extends BackendTestBase {

    /** Ticks the row named {@code name} in the category dialog's list {@code listId}. */
    private static void pick(Dialog dialog, int listId, String name) {
        // Fresh views from the adapter are used to find the row by its text, because the list may
        // not have laid out every row yet. Only a row whose `add_view` has a click listener counts
        // as tickable. If no row matches, the method returns without tapping anything.
        ListView list = dialog.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View add = row.findViewById(R.id.add_view);
            if (visibleTexts(row).contains(name) && add != null && add.hasOnClickListeners()) {
                // The tap goes to the row that `laidOutRow` returns, not to the detached view that
                // was only used to read the text.
                tap(laidOutRow(list, i).findViewById(R.id.add_view));
                return;
            }
        }
    }

    private static JsonObject lastPost() {
        JsonArray posts = backend.store().getAsJsonArray("posts");
        // The newest post is the last one in the array; callers read it right after their post was
        // added.
        return posts.get(posts.size() - 1).getAsJsonObject();
    }

    @Test
    public void caseUploadNeedsASubFieldFirst() throws Exception {
        signIn("1001", "张医生");
        addPicture("kidney.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseReviewSimpleActivity.class);
        intent.putExtra("posttype", (byte) 3);
        CaseReviewSimpleActivity a = Robolectric.buildActivity(CaseReviewSimpleActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_subject)).setText("左肾占位一例");
        ((EditText) a.findViewById(R.id.et_age)).setText("61");
        ((EditText) a.findViewById(R.id.thread_content)).setText("CT平扫见左肾下极类圆形稍低密度灶");
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("category.data").exists()));
        tap(a.findViewById(R.id.tv_send));
        // The first send opens the category dialog; here only the department on the left is
        // ticked.
        pick(ShadowDialog.getLatestDialog(), R.id.left_listview, "放射科");
        tapOutside(ShadowDialog.getLatestDialog());
        tap(a.findViewById(R.id.tv_send));
        // A department without a sub-field is refused; the dialog offers its right-hand list on
        // the next pick.
        assertEquals("请先选择亚领域", lastToast());
        pick(ShadowDialog.getLatestDialog(), R.id.right_listview, "腹部影像");
        tapOutside(ShadowDialog.getLatestDialog());
        // The count is taken just before the send that should succeed, so the wait can ask for
        // exactly one more post.
        int before = backend.store().getAsJsonArray("posts").size();
        tap(a.findViewById(R.id.tv_send));
        assertTrue(waitFor(() -> backend.store().getAsJsonArray("posts").size() == before + 1));
        assertEquals("左肾占位一例", lastPost().get("subject").getAsString());
        // The stored extended type "3" matches the `posttype` extra of 3 given to the form.
        assertEquals("3", lastPost().get("post_type_extend").getAsString());
        // a department's help entry lists its help cases, not the shared ones
        JumpUtil.intentFragmentCommunityPostTabTag(a, "huzu", "全部病例");
        ActivityWithTitle tabs = next(a, ActivityWithTitle.class);
        assertTrue(waitFor(() -> findShown(tabs.getWindow().getDecorView(), "放射科") != null));
        tap(findShown(tabs.getWindow().getDecorView(), "放射科"));
        // Tab id 3 is 放射科: it holds the new case and a known help case, but not the shared post
        // checked next.
        assertTrue(waitFor(() -> PostReachTest.tab(tabs, "3").contains("左肾占位一例")));
        assertTrue(PostReachTest.tab(tabs, "3").contains("右肺上叶磨玻璃结节一例"));
        assertFalse(PostReachTest.tab(tabs, "3").contains("胸部CT读片的五个步骤"));
    }

    @Test
    public void structuredCaseReviewIsPublished() throws Exception {
        signIn("1001", "张医生");
        addPicture("chest1.jpg");
        addPicture("chest2.jpg");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The case review is started from a plain host with type 2, which comes back as
        // `post_type_extend` "2".
        JumpUtil.gotoCaseReview(host, 2);
        CaseReviewActivity a = Robolectric.buildActivity(CaseReviewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("category.data").exists()));
        ViewPager pages = a.findViewById(R.id.vp);
        String[] form = {"主诉及病史", "发热伴咳嗽三天", "查体", "右下肺湿啰音", "化验及检查", "白细胞1.5万", "诊断或问题", "社区获得性肺炎？"};
        // `form` holds pairs of tab title and text, so the loop steps by 2 and fills the field on
        // the page of each tapped tab.
        for (int i = 0; i < form.length; i += 2) {
            tapText(a.findViewById(R.id.pager_tabs), form[i]);
            ((EditText) pages.getChildAt(pages.getCurrentItem()).findViewById(R.id.et_content)).setText(form[i + 1]);
            // Sending after only the first field fails on 查体, the next empty section in tab order.
            if (i == 0) { // sent too early
                tap(a.findViewById(R.id.tv_send));
                assertEquals("查体不能为空", lastToast());
            }
        }
        tap(a.findViewById(R.id.tv_send));
        pick(ShadowDialog.getLatestDialog(), R.id.left_listview, "放射科");
        tapOutside(ShadowDialog.getLatestDialog());
        int before = backend.store().getAsJsonArray("posts").size();
        tap(a.findViewById(R.id.tv_send));
        assertTrue(waitFor(() -> backend.store().getAsJsonArray("posts").size() > before));
        // The message joins each section as title：text, one per line, in tab order.
        assertEquals("主诉及病史：发热伴咳嗽三天\n查体：右下肺湿啰音\n化验及检查：白细胞1.5万\n诊断或问题：社区获得性肺炎？",
                lastPost().get("message").getAsString());
        assertEquals("2", lastPost().get("post_type_extend").getAsString());
        // Both pictures added before the form opened are uploaded and stored.
        assertEquals(2, lastPost().getAsJsonArray("image_urls").size());
    }

    /**
     * Signs in, adds one picture and fills in every text field of a consultation form; it does not
     * send.
     */
    private static ELianTiSimpleActivity consultation(String uid, String nickname) throws Exception {
        signIn(uid, nickname);
        addPicture("pancreas.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ELianTiSimpleActivity.class);
        intent.putExtra("posttype", (byte) 3);
        ELianTiSimpleActivity a = Robolectric.buildActivity(ELianTiSimpleActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_subject)).setText("胰腺囊性病变会诊");
        ((EditText) a.findViewById(R.id.et_age)).setText("47");
        ((EditText) a.findViewById(R.id.et_name)).setText("刘某");
        ((EditText) a.findViewById(R.id.thread_content)).setText("MRI见胰尾多房囊性灶");
        return a;
    }

    @Test
    public void eAllianceConsultationReachesTheChosenDoctor() throws Exception {
        ELianTiSimpleActivity a = consultation("1001", "张医生");
        // Consultations use their own saved categories, `ecategory.data`, not the case form's
        // `category.data`.
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("ecategory.data").exists()));
        tap(a.findViewById(R.id.tv_send));
        pick(ShadowDialog.getLatestDialog(), R.id.left_listview, "放射科");
        tapOutside(ShadowDialog.getLatestDialog());
        tap(a.findViewById(R.id.tv_send));
        // For a consultation, the right-hand list holds doctors, and one must be picked as well.
        assertEquals("请先选择医生", lastToast());
        pick(ShadowDialog.getLatestDialog(), R.id.right_listview, "李主任");
        tapOutside(ShadowDialog.getLatestDialog());
        tap(a.findViewById(R.id.tv_send));
        assertTrue(waitFor(() -> "发布成功".equals(lastToast())));
        assertEquals("7", lastPost().get("post_type_extend").getAsString());
        // The `consult` array holds the uid of the picked doctor, 1002, who signs in below as 李主任.
        assertEquals("[\"1002\"]", lastPost().getAsJsonArray("consult").toString());
        assertEquals("刘某", lastPost().get("patient_name").getAsString());

        // the consulted doctor finds it under 普通会诊 of its alliance page, and opens it there
        signIn("1002", "李主任");
        YiLianTiActivity alliance = Robolectric.buildActivity(YiLianTiActivity.class).setup().get();
        // `toString()` joins the visible texts with ", ", so this reads the normal and urgent
        // counts as 1 and 0.
        assertTrue(waitFor(() -> visibleTexts(alliance).toString().contains("普通会诊, 1, 急会诊, 0")));
        ListView rows = alliance.findViewById(R.id.lv_content);
        tap(ForumDetailTest.shownRow(rows, "普通会诊").findViewById(R.id.ll_root_layout));
        // The alliance row starts the list screen, which is built from the intent it started.
        Activity list = Robolectric.buildActivity(ActivityWithTitle.class, shadowOf(alliance).getNextStartedActivity()).setup().get();
        assertTrue(waitFor(() -> visibleTexts(list).contains("胰腺囊性病变会诊")));
        ListView posts = ((PullToRefreshListView) list.findViewById(R.id.list_dynamic)).getRefreshableView();
        // The first post row comes after the headers, and tapping it should start the post detail
        // screen.
        tapRow(posts, posts.getHeaderViewsCount());
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** Sends the consultation to 李主任 of 放射科. */
    private static void sendToLi(ELianTiSimpleActivity a) throws Exception {
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("ecategory.data").exists()));
        tap(a.findViewById(R.id.tv_send));
        pick(ShadowDialog.getLatestDialog(), R.id.left_listview, "放射科");
        tapOutside(ShadowDialog.getLatestDialog());
        tap(a.findViewById(R.id.tv_send));
        pick(ShadowDialog.getLatestDialog(), R.id.right_listview, "李主任");
        tapOutside(ShadowDialog.getLatestDialog());
        tap(a.findViewById(R.id.tv_send));
    }

    @Test
    public void eAllianceConsultationWithTwoPicturesIsPostedOnce() throws Exception {
        // The count is taken before anything is posted, so `before` is also the index of this
        // test's post for removal.
        int before = backend.store().getAsJsonArray("posts").size();
        ELianTiSimpleActivity a = consultation("1001", "张医生");
        addPicture("pancreas2.jpg");
        sendToLi(a);
        // both pictures are answered before the app handles either answer
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        int waiting = queue.internalGetSize();
        for (int i = 0; i < 200 && queue.internalGetSize() < waiting + 2; i++) {
            Thread.sleep(10);
        }
        assertTrue(waitFor(() -> "发布成功".equals(lastToast())));
        assertTrue(answered());
        // Exactly one post must be stored even though both answers arrive together.
        assertEquals(before + 1, backend.store().getAsJsonArray("posts").size());
        assertEquals(2, lastPost().getAsJsonArray("image_urls").size());
        // the other consultation case counts the consulted doctor's posts
        backend.store().getAsJsonArray("posts").remove(before);
    }

    @Test
    public void eAllianceConsultationGoesWithoutAPictureRemovedMeanwhile() throws Exception {
        int before = backend.store().getAsJsonArray("posts").size();
        ELianTiSimpleActivity a = consultation("1001", "张医生");
        addPicture("pancreas2.jpg");
        // the first picture picked is gone from the phone before sending
        assertTrue(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pancreas.jpg").delete());
        sendToLi(a);
        assertTrue(waitFor(() -> "发布成功".equals(lastToast())));
        // it goes with the picture that is left, at the address that picture was uploaded at
        JsonArray images = lastPost().getAsJsonArray("image_urls");
        assertEquals(1, images.size());
        String url = images.get(0).getAsString();
        // The upload key is the URL minus the base URL, keeping one character before the path;
        // with a base URL ending in "/", that character is the path's leading slash.
        JsonObject upload = backend.store().getAsJsonObject("forum_uploads").getAsJsonObject(url.substring(backend.baseUrl().length() - 1));
        // The stored upload's size must equal the remaining file's length, so it was that picture
        // that was uploaded.
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pancreas2.jpg").length(), upload.get("size").getAsLong());
        backend.store().getAsJsonArray("posts").remove(before);
    }

    @Test
    public void aDepartmentConsultedInAgainIsKeptOnceAmongTheFavourites() throws Exception {
        int before = backend.store().getAsJsonArray("posts").size();
        signInMember("1001"); // a member of 放射科 (3), the department consulted in
        for (int i = 1; i <= 2; i++) {
            // A final copy of the expected count is made for the lambda.
            int posted = before + i;
            sendToLi(consultation("1001", "张医生"));
            assertTrue(waitFor(() -> backend.store().getAsJsonArray("posts").size() == posted));
        }
        // After two consultations in department 3, the favourites cache holds "3;" once, not
        // "3;3;".
        assertEquals("3;", SpDefaultUtil.get("cache_fav_category", ""));
        // The higher index is removed first so the lower index still points at the first post.
        backend.store().getAsJsonArray("posts").remove(before + 1);
        backend.store().getAsJsonArray("posts").remove(before);
    }

    @Test
    public void theCaseFormKeepsItsCachedCategoriesAfterAConsultationForm() throws Exception {
        signIn("1001", "张医生");
        Intent form = new Intent(RuntimeEnvironment.getApplication(), CaseReviewSimpleActivity.class).putExtra("posttype", (byte) 3);
        // Opening the case form alone makes it fetch and save its categories.
        Robolectric.buildActivity(CaseReviewSimpleActivity.class, form).setup();
        assertTrue(waitFor(() -> RuntimeEnvironment.getApplication().getFileStreamPath("category.data").exists()));
        consultation("1001", "张医生");
        assertTrue(answered());
        // offline, the case form offers the departments it saved before
        ConstantsNew.BASE_URL = "http://127.0.0.1:1/";
        CaseReviewSimpleActivity a = Robolectric.buildActivity(CaseReviewSimpleActivity.class, form).setup().get();
        tap(a.findViewById(R.id.rl_category));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens at once, with departments from the saved categories.
        assertTrue(dialog instanceof CategoryDialog && dialog.isShowing());
        assertTrue(rows(dialog.findViewById(R.id.left_listview)).toString().contains("放射科"));
    }

    /**
     * Opens the expert form with the given expert preset and sends it through `publish`.
     */
    private static ExpertPostActivity expertPost(String expertId, String name) throws Exception {
        signIn("1001", "张医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertPostActivity.class);
        intent.putExtra("expert_id", expertId);
        intent.putExtra("expert_name", name);
        return publish(Robolectric.buildActivity(ExpertPostActivity.class, intent).setup().get());
    }

    /** Writes the consultation with a picture and sends it in the radiology department. */
    private static ExpertPostActivity publish(ExpertPostActivity a) throws Exception {
        addPicture("chest.jpg");
        ((EditText) a.findViewById(R.id.et_content)).setText("右肺结节随访两年增大，请专家会诊");
        // the screen fetches the departments as it opens, and send offers them (unless one is kept); a tap before
        // they arrive would fetch them again, and that answer would replace the picked dialog
        assertTrue(answered());
        tap(a.findViewById(R.id.tv_send));
        // The dialog appears only when no department is kept; otherwise the send goes straight to
        // confirmation.
        if (ShadowDialog.getLatestDialog() instanceof com.ralmetix.medicalimaging.utils.CategoryDialog) {
            pick(ShadowDialog.getLatestDialog(), R.id.left_listview, "放射科");
            tapOutside(ShadowDialog.getLatestDialog());
            tap(a.findViewById(R.id.tv_send));
        }
        // Sending asks for confirmation in an AlertDialog, and its positive button goes ahead.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        return a;
    }

    @Test
    public void expertConsultationInvitesTheExpert() throws Exception {
        int before = backend.store().getAsJsonArray("posts").size();
        signInToChat("1001", "张医生");
        ExpertPostActivity a = Robolectric.buildActivity(ExpertPostActivity.class).setup().get();
        // the invite row opens the experts who take consultations; one is picked and brought back
        tap(a.findViewById(R.id.ll_invent));
        // The invite row starts the expert list for a result, and that list is built from the same
        // intent.
        ShadowActivity.IntentForResult invite = shadowOf(a).getNextStartedActivityForResult();
        AllExpertActivity experts = Robolectric.buildActivity(AllExpertActivity.class, invite.intent).setup().get();
        ListView names = experts.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> names.getAdapter() != null && visibleTexts(names).contains("李华")));
        tapRow(names, 0);
        // The pick is read back after leaving the list with back.
        experts.onBackPressed();
        shadowOf(a).receiveResult(invite.intent, shadowOf(experts).getResultCode(), shadowOf(experts).getResultIntent());
        // The picked expert's name now shows on the form beside its fixed labels.
        assertTrue(visibleTexts(a).containsAll(java.util.Arrays.asList("专家会诊", "选择科室", "邀请专家", "李华")));
        publish(a);
        assertTrue(waitFor(() -> backend.store().getAsJsonArray("posts").size() == before + 1));
        assertEquals(1, lastPost().get("post_type").getAsInt());
        // 李华 is uid 1002, stored as the invited expert.
        assertEquals("1002", lastPost().get("invite_id").getAsString());
        assertTrue(waitFor(a::isFinishing));
        // it shows among the author's expert consultations, as its picture
        Activity mine = Robolectric.buildActivity(UserExpertsActivity.class).setup().get();
        android.widget.GridView tiles = mine.findViewById(R.id.image_gridview);
        // The grid is filled later, so the test waits until its first item is a post model.
        assertTrue(waitFor(() -> tiles.getAdapter().getItem(0) instanceof UserPostModel));
        assertEquals(lastPost().get("id").getAsString(), ((UserPostModel) tiles.getAdapter().getItem(0)).getId());
        // the consultation card went to the expert's chat; the chat tests start without it
        java.util.List<Integer> cards = new java.util.ArrayList<>();
        // The chat client answers through a callback, so both outcomes set the flag and the wait
        // below ends either way.
        java.util.concurrent.atomic.AtomicBoolean read = new java.util.concurrent.atomic.AtomicBoolean();
        // The last 100 messages of the private chat with 1002 are read; any that are not text are
        // taken as consultation cards.
        io.rong.imlib.RongIMClient.getInstance().getLatestMessages(io.rong.imlib.model.Conversation.ConversationType.PRIVATE, "1002", 100,
                new io.rong.imlib.RongIMClient.ResultCallback<java.util.List<io.rong.imlib.model.Message>>() {
                    @Override
                    public void onSuccess(java.util.List<io.rong.imlib.model.Message> messages) {
                        for (io.rong.imlib.model.Message m : messages) {
                            if (!(m.getContent() instanceof io.rong.message.TextMessage)) {
                                cards.add(m.getMessageId());
                            }
                        }
                        read.set(true);
                    }

                    @Override
                    public void onError(io.rong.imlib.RongIMClient.ErrorCode e) {
                        read.set(true);
                    }
                });
        waitFor(read::get);
        // Exactly one card must have been sent.
        assertEquals(1, cards.size());
        // The ids are copied into an int array for `deleteMessages`, so the chat tests start
        // without the card.
        int[] ids = new int[cards.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = cards.get(i);
        }
        io.rong.imlib.RongIMClient.getInstance().deleteMessages(ids, null);
    }

    @Test
    public void expertConsultationWithOnlyAVideoIsPosted() throws Exception {
        int before = backend.store().getAsJsonArray("posts").size();
        signIn("1001", "张医生");
        // Logging out of chat means no card is sent, so this test leaves nothing behind in the
        // chat.
        io.rong.imlib.RongIMClient.getInstance().logout(); // no chat session, so no card goes to the expert's chat
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpertPostActivity.class);
        intent.putExtra("expert_id", "1002");
        intent.putExtra("expert_name", "李华");
        ExpertPostActivity a = Robolectric.buildActivity(ExpertPostActivity.class, intent).setup().get();
        // a recorded video as the recorder hands it on (uploaded, with its cover), and no picture
        App.mSelectedImgs.add(new Gson().fromJson("{\"video\":true,\"uploadVidoUrl\":\"http://127.0.0.1/v/1.mp4\","
                + "\"uploadCoverUrl\":\"http://127.0.0.1/v/1.jpg\"}", PhotoInfo.class));
        ((EditText) a.findViewById(R.id.et_content)).setText("增强CT动态期相视频，请专家会诊");
        assertTrue(answered());
        tap(a.findViewById(R.id.tv_send));
        pick(ShadowDialog.getLatestDialog(), R.id.left_listview, "放射科");
        tapOutside(ShadowDialog.getLatestDialog());
        tap(a.findViewById(R.id.tv_send));
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        assertTrue(waitFor(a::isFinishing));
        assertEquals(before + 1, backend.store().getAsJsonArray("posts").size());
        assertEquals("增强CT动态期相视频，请专家会诊", lastPost().get("message").getAsString());
        assertEquals("1002", lastPost().get("invite_id").getAsString());
        // the other consultation case finds its own post first among the author's consultations
        backend.store().getAsJsonArray("posts").remove(before);
    }

    @Test
    public void onlyAnExpertCanBeInvited() throws Exception {
        int before = backend.store().getAsJsonArray("posts").size();
        // 1003 is not an expert, so sending must be refused and no post added.
        ExpertPostActivity a = expertPost("1003", "王医生");
        assertTrue(waitFor(() -> "请邀请一位专家".equals(lastToast())));
        assertEquals(before, backend.store().getAsJsonArray("posts").size());
    }

    private static Activity myMoments(String uid, String nickname) {
        signIn(uid, nickname);
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), UserDynamicFragment.class, "我的动态");
        return Robolectric.buildActivity(com.ralmetix.medicalimaging.activity.base.ActivityWithTitle.class, intent).setup().get();
    }

    @Test
    public void publishedMomentShowsInMyDynamicsAndCanBeDeleted() throws Exception {
        signIn("1003", "王医生");
        ActivityPublishedMoment p = Robolectric.buildActivity(ActivityPublishedMoment.class).setup().get();
        ((EditText) p.findViewById(R.id.et_content)).setText("   ");
        tap(p.findViewById(R.id.tv_right));
        assertTrue(waitFor(() -> "内容不能为空".equals(lastToast())));
        ((EditText) p.findViewById(R.id.et_content)).setText("下周二读片会讨论乳腺钼靶。");
        tap(p.findViewById(R.id.tv_right));
        assertTrue(waitFor(p::isFinishing));
        Activity mine = myMoments("1003", "王医生");
        // The new moment and an existing one both show, so the list holds more than the new
        // moment.
        assertTrue(waitFor(() -> rows(mine.findViewById(android.R.id.list)).contains("下周二读片会讨论乳腺钼靶。")));
        assertTrue(rows(mine.findViewById(android.R.id.list)).contains("今天读片会讨论了三例甲状腺结节。"));
        // the newest moment is the first row; deleting it asks first
        ListView list = mine.findViewById(android.R.id.list);
        tap(ForumDetailTest.shownRow(list, "下周二读片会讨论乳腺钼靶。").findViewById(R.id.tv_delete));
        // The delete asks first; `positive` is the confirming button of that dialog.
        tap(((MyDialog) ShadowDialog.getLatestDialog()).positive);
        assertTrue(waitFor(() -> "删除成功".equals(lastToast())));
        // The moment must be gone from the backend, not only from the list.
        assertTrue(!backend.store().getAsJsonArray("forum_moments").toString().contains("乳腺钼靶"));
    }

    @Test
    public void repostIntoMyFeed() throws Exception {
        signIn("1004", "陈同学");
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), RetweetFragment.class, "");
        // An empty URL and a description with post id 506 set up the re-post.
        intent.putExtra("url", "");
        intent.putExtra("desc", "急性阑尾炎的CT表现总结");
        intent.putExtra("id", "506");
        Activity a = Robolectric.buildActivity(com.ralmetix.medicalimaging.activity.base.ActivityWithTitle.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("收藏备用");
        tap(a.findViewById(R.id.tv_title_right));
        assertTrue(waitFor(() -> "转发成功".equals(lastToast())));
        Activity mine = myMoments("1004", "陈同学");
        // The re-post comment shows in the user's own moments.
        assertTrue(waitFor(() -> rows(mine.findViewById(android.R.id.list)).toString().contains("收藏备用")));
    }
}
