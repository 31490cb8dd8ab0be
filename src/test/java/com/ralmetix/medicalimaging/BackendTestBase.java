package com.ralmetix.medicalimaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.core.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.activity.chat.ChatFollowStatusActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.rong.imlib.RongIMClient;
import stubserver.StubBackend;

/**
 * Tests that run the app's own screens against the backend stand-in: App reads the API base from the
 * setting that points it at the stand-in, started on 127.0.0.1 for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {

    protected static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StubBackend(new File("stubs/stubserver/store.json")).start(0);
        System.setProperty(App.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Each test starts logged out, with no picture picked and with a new broadcast manager: UserData keeps its
     * preferences, App the picked pictures and the broadcast manager the screens of earlier tests in static fields
     * that outlive a test's app; the app starts each with nothing, as in a new process.
     */
    @Before
    @After
    public void forgetLogin() throws Exception {
        UserData.mInfoUtil = null;
        App.mSelectedImgs.clear();
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /**
     * Answers and pictures still in flight when a test ends are dropped, so none lands in the next test's start (a
     * picture shown late lays out a screen of this test there). So are the app's timers, whose screens a test never
     * closes: the video screen asks for its detail every ten seconds. A test starts by dropping them too: a list of the
     * last test may still ask for its page while Robolectric tears that test down, and its answer is never handed on.
     */
    @Before
    @After
    public void cancelRequestsInFlight() {
        HttpUtil.cancelRequestByQueue(HttpUtil.getRequestQueue());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().stop();
        CommonThreadPoolFactory.shutDownAllPools();
    }

    /** Runs the main looper until {@code done} holds (answers come from worker threads), at most 5 s. */
    protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** The texts of the visible TextViews under {@code v}, in layout order. */
    protected static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    protected static List<String> visibleTexts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The first shown TextView under {@code v} whose text is {@code text}, or null; where no laid-out view shows it, a
     * list holding it in a row off the screen is scrolled to that row, as a user does.
     */
    protected static View findShown(View v, String text) {
        View found = find(v, text, false);
        return found != null ? found : find(v, text, true);
    }

    private static View find(View v, String text, boolean scroll) {
        if (!v.isShown()) {
            return null;
        }
        View row = scroll && v instanceof AbsListView ? rowShowing((AdapterView<?>) v, text) : null;
        if (row != null) {
            return find(row, text, false);
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text, scroll);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps {@code v} as a user would: fails when it isn't shown, has no size on the 360x640 dp screen, or carries
     * neither words nor a picture (in itself or in a shown child).
     */
    protected static boolean tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        String name = v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        assertTrue(name + " is shown", v.isShown());
        assertTrue(name + " has a size", v.getWidth() > 0 && v.getHeight() > 0);
        assertTrue(name + " has words or a picture", seen(v));
        return v.performClick();
    }

    /** Taps the row at {@code position} of {@code list}, which must be a row a user can see and tap (see tap). */
    protected static boolean tapRow(AdapterView<?> list, int position) {
        View row = laidOutRow(list, position);
        assertTrue("row " + position + " is shown", row != null && row.isShown());
        assertTrue("row " + position + " has a size", row.getWidth() > 0 && row.getHeight() > 0);
        assertTrue("row " + position + " has words or a picture", seen(row));
        return list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Taps the control that shows {@code text} under {@code in} (see tapNearest). */
    protected static boolean tapText(View in, String text) {
        View v = findShown(in, text);
        assertTrue(text + " is shown", v != null);
        return tapNearest(v);
    }

    /** Taps {@code v} as a user taps what it shows: the nearest view holding it that answers a tap. */
    protected static boolean tapNearest(View v) {
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton)) {
            v = (View) v.getParent();
        }
        return tap(v);
    }

    /** The row at {@code position} of {@code list} as it is laid out on the screen, the list scrolled to it first. */
    public static View laidOutRow(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The laid-out row of {@code list} that shows {@code text} (see visibleTexts), the list scrolled to it first, or null. */
    public static View rowShowing(AdapterView<?> list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return laidOutRow(list, i);
            }
        }
        return null;
    }

    private static boolean seen(View v) {
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) {
            return false;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0 || t.getHint() != null && t.getHint().length() > 0) {
                return true;
            }
            for (android.graphics.drawable.Drawable d : t.getCompoundDrawables()) {
                if (d != null) {
                    return true;
                }
            }
        }
        if (v instanceof ImageView && (((ImageView) v).getDrawable() != null || v.getBackground() != null)
                || v instanceof CompoundButton && ((CompoundButton) v).getButtonDrawable() != null) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (seen(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs in as a user of the store the way the login screen does (uid and nickname in UserData). */
    protected static void signIn(String uid, String nickname) {
        UserData.setUid(RuntimeEnvironment.getApplication(), uid);
        UserData.setNickname(RuntimeEnvironment.getApplication(), nickname);
    }

    /**
     * Signs in as the store's user {@code uid} and keeps, as the login does, the details that the store holds for it
     * (department, verification, expert, manager level).
     */
    protected static void signInMember(String uid) {
        UserInfoDetail detail = new Gson().fromJson(backend.store().getAsJsonObject("users").get(uid), UserInfoDetail.class);
        detail.setAdmin_level(detail.getAdmin_level() == null ? "0" : detail.getAdmin_level());
        UserInfoBean bean = new UserInfoBean();
        bean.setUser_info(detail);
        UserData.saveUserDetailInfo(RuntimeEnvironment.getApplication(), bean);
        signIn(uid, detail.getUsername());
    }

    /** Signs in and lets the app connect to IM the way it does after login. */
    protected static void signInToChat(String uid, String nickname) throws InterruptedException {
        signIn(uid, nickname);
        HttpParams.requestJMessage();
        assertTrue(waitFor(() -> uid.equals(RongIMClient.getInstance().getCurrentUserId())));
    }

    /**
     * The conversation of {@code type} ("private", "group") with {@code targetId} as the app's chat links open it,
     * titled {@code title} unless that is null.
     */
    protected static ChatFollowStatusActivity openChat(String type, String targetId, String title) {
        Uri.Builder uri = Uri.parse("rong://" + RuntimeEnvironment.getApplication().getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type).appendQueryParameter("targetId", targetId);
        if (title != null) {
            uri.appendQueryParameter("title", title);
        }
        return Robolectric.buildActivity(ChatFollowStatusActivity.class,
                new Intent("com.medicallighter.followChat", uri.build())).setup().get();
    }


    /**
     * Waits until each request that the app has sent has been answered and the answer handed to its screen, and no
     * new one has followed for a fifth of a second (requests that screens make on a worker thread), at most 5 s: what
     * the screens show then, they show for good.
     */
    protected static boolean answered() throws InterruptedException {
        int[] quiet = {0};
        return waitFor(() -> {
            boolean[] open = {false};
            // the queue hands each request in flight to the filter, which cancels none
            HttpUtil.getRequestQueue().cancelAll((Request<?> r) -> {
                open[0] |= !r.isCanceled();
                return false;
            });
            quiet[0] = open[0] ? 0 : quiet[0] + 1;
            return quiet[0] > 8;
        });
    }

    /** Opens, as {@code type}, the screen that {@code from} started last, which must be a {@code type}. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The view of the page (fragment) of {@code type} that {@code a} holds, among its fragments and theirs, or null. */
    protected static View page(Activity a, Class<?> type) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) a).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i)) && all.get(i).getView() != null) {
                return all.get(i).getView();
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        return null;
    }

    /** Taps beside {@code dialog}, as a user closes a dialog that has no button for it; the dialog closes. */
    protected static void tapOutside(Dialog dialog) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialog.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, -50, -50, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the dialog closes", dialog.isShowing());
    }

    /** The words of the latest toast (its view's first text, or its own text), or "" when none showed. */
    protected static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        List<String> texts = t == null || t.getView() == null ? new ArrayList<>() : visibleTexts(t.getView());
        String text = !texts.isEmpty() ? texts.get(0) : t == null ? null : ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** The texts of every row of {@code list}, each drawn by its adapter (scrolled into view or not). */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null) {
                out.addAll(visibleTexts(row));
            }
        }
        return out;
    }

    /** The first view of {@code type} under {@code v} ({@code v} itself included), in layout order, or null. */
    protected static <T extends View> T firstOf(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = firstOf(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown list under {@code v} that holds rows, or null. */
    protected static ListView shownList(View v) {
        if (v instanceof ListView && v.isShown() && ((ListView) v).getCount() > 0) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = shownList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Puts money (and coins, unless null) into {@code uid}'s wallet in the stand-in's store: the seed holds none. */
    protected static JsonObject fundWallet(String uid, String balance, String coins) {
        JsonObject wallet = new JsonObject();
        wallet.addProperty("balance", balance);
        if (coins != null) {
            wallet.addProperty("light_silver_coins", coins);
        }
        backend.store().getAsJsonObject("store_wallets").add(uid, wallet);
        return wallet;
    }

    /** Subscribes {@code uid} to atlas {@code atlasId} until {@code until} in the stand-in's store: the seed holds none. */
    protected static JsonObject subscribeAtlas(String uid, String atlasId, String until) {
        JsonObject subscriptions = new JsonObject();
        subscriptions.addProperty(atlasId, until);
        backend.store().getAsJsonObject("store_med_atlas_buys").add(uid, subscriptions);
        return subscriptions;
    }

    /** A picture called {@code name} picked as the album picker hands it on (App.mSelectedImgs). */
    protected static void addPicture(String name) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PhotoInfo photo = new PhotoInfo();
        photo.setPathAbsolute(picture.getAbsolutePath());
        App.mSelectedImgs.add(photo);
    }

    /** Types {@code password} into the pay-password boxes under {@code root}. */
    protected static void typePassword(View root, String password) {
        ((EditText) ((ViewGroup) root.findViewById(R.id.pass_view)).getChildAt(0)).setText(password);
    }
}
