package com.ralmetix.medicalimaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralmetix.medicalimaging.activity.A_StartActivity;
import com.ralmetix.medicalimaging.widget.MyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The start: App, the launcher and MainActivity against the backend stand-in. Run alone (README's start
 * command) it prints what the start and each tab show.
 */
public class StartAppTest extends BackendTestBase {

    static List<String> printScreen(Activity a, String title) {
        List<String> texts = visibleTexts(a);
        System.out.println("== " + title + ": " + a.getClass().getSimpleName());
        System.out.println(String.join(" | ", texts));
        return texts;
    }

    private MainActivity launch() throws Exception {
        A_StartActivity start = Robolectric.buildActivity(A_StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void launcherOpensMainActivityAndEachTabShowsItsFirstScreenFromTheStore() throws Exception {
        MainActivity main = launch();
        // the store holds a newer release than the app's own version code, so the update dialog opens
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog));
        tap(((MyDialog) ShadowDialog.getLatestDialog()).negative); // not now
        // nobody is logged in: the start lands on the mine tab with the login form
        List<String> start = printScreen(main, "start");
        assertTrue(start.containsAll(java.util.Arrays.asList("首页", "疾病", "讨论", "消息", "我的", "登录")));

        tap(main.findViewById(R.id.rb_disease));
        assertTrue(waitFor(() -> visibleTexts(main).contains("头颈部")));
        printScreen(main, "disease");

        tap(main.findViewById(R.id.rb_discuss));
        assertTrue(answered());
        printScreen(main, "discuss");

        tap(main.findViewById(R.id.rb_letter));
        assertTrue(answered());
        printScreen(main, "letter");

        tap(main.findViewById(R.id.rb_main));
        assertTrue(answered());
        printScreen(main, "main");
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main"));
    }
}
