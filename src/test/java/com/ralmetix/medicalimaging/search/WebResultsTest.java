package com.ralmetix.medicalimaging.search;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_PopupViewDetailActivity;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeSearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** The web section of an ISearch search: its pages and the engine's page come from this machine. */
public class WebResultsTest extends BackendTestBase {

    /** What the WebView of the screen that {@code next} starts loads, fetched. */
    private static String loaded(Intent next) throws Exception {
        ActivityWithTitle page = Robolectric.buildActivity(ActivityWithTitle.class, next).setup().get();
        WebView web = firstOf(page.getWindow().getDecorView(), WebView.class);
        assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(backend.baseUrl()));
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void theWebSectionsPagesAndTheEnginesPageAreServedHere() throws Exception {
        JsonArray pages = backend.store().getAsJsonArray("search_web_pages");
        pages.add(JsonParser.parseString("{\"title\": \"支原体肺炎的影像表现\", \"desc\": \"儿童支原体肺炎的胸片与CT\","
                + " \"url\": \"/files/web/mycoplasma.html\"}"));
        try {
            ISearchHomeSearchActivity a = Robolectric.buildActivity(ISearchHomeSearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ISearchHomeSearchActivity.class)).setup().get();
            EditText box = a.findViewById(R.id.ev_search_bar_up);
            box.setText("肺炎");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            View[] web = new View[1];
            assertTrue(waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                    if (f instanceof ISearchhomeSearchFragment && f.getView() != null && web[0] == null) {
                        ListView list = f.getView().findViewById(R.id.lv_content_list);
                        if (list.getAdapter() != null && list.getAdapter().getCount() > 0) {
                            list.setSelection(list.getAdapter().getCount() - 1);
                            shadowOf(Looper.getMainLooper()).idle();
                            View row = list.getChildAt(list.getChildCount() - 1);
                            web[0] = row != null && findShown(row, "支原体肺炎的影像表现") != null ? row : null;
                        }
                    }
                }
                return web[0] != null;
            }));
            assertNotNull(findShown(web[0], "社区获得性肺炎的抗生素选择"));

            tapText(web[0], "查看更多");
            String engine = loaded(shadowOf(a).getNextStartedActivity());
            assertTrue(engine, engine.contains("支原体肺炎的影像表现") && engine.contains("社区获得性肺炎的抗生素选择"));
            assertTrue(engine, !engine.contains("肺结节的随访指南解读"));

            tapText(web[0], "支原体肺炎的影像表现");
            assertTrue(loaded(shadowOf(a).getNextStartedActivity()).contains("儿童支原体肺炎的胸片与CT"));
        } finally {
            pages.remove(pages.size() - 1);
        }
    }

    @Test
    public void aPointsWebSearchListsThePagesHoldingItsName() throws Exception {
        Intent point = new Intent(RuntimeEnvironment.getApplication(), A0_PopupViewDetailActivity.class)
                .putExtra("point", "{\"point_id\": 1, \"ch_name\": \"主动脉\", \"en_name\": \"Aorta\"}").putExtra("atlas_id", "1");
        A0_PopupViewDetailActivity a = Robolectric.buildActivity(A0_PopupViewDetailActivity.class, point).setup().get();
        tapText(a.getWindow().getDecorView(), "英文网页搜索");
        assertTrue(loaded(shadowOf(a).getNextStartedActivity()).contains("主动脉夹层的CT血管成像"));
    }
}
