package com.ralmetix.medicalimaging.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BackendTestBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list as the user scrolls through them: each row of its adapter drawn (the test
 * screen is too short to lay out every row at once).
 */
final class Rows {

    private Rows() {
    }

    static List<View> views(AdapterView<?> list) {
        List<View> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /**
     * The shown TextView under {@code v} whose text is {@code text}, or null; a list that holds it in a row off the
     * screen is scrolled to that row, as a user does.
     */
    static View shown(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof AdapterView) {
            View row = BackendTestBase.rowShowing((AdapterView<?>) v, text);
            return row == null ? null : find(row, text);
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = shown(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The texts of all rows, in order. */
    static String texts(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (View row : views(list)) {
            collect(row, out);
        }
        return String.join("|", out);
    }

    /** The first visible TextView under {@code v} whose text is {@code text}, or null. */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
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
}
