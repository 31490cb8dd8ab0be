/*
 * Drives two forum screens against the test backend and checks the backend's JSON store after each
 * action. The report tests open ReportForumActivity for post 505 and compare the activity's
 * finishing state and the forum_reports array before and after the title-bar send. The vote test
 * opens AnswersVoteDetailActivity for post 601, waits for its options, then selects and votes
 * through the list header. It checks both the shown counts and the forum_votes entry.
 */
package com.ralmetix.medicalimaging.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ReportForumActivity;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Reporting a post (a reason is required) and casting a vote on a vote post. */
public class ReportAndVoteTest extends BackendTestBase {

    /**
     * Starts the report screen for the given post through its full create/start/resume cycle, so
     * it is ready to tap on return.
     */
    private static ReportForumActivity report(String postId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportForumActivity.class);
        intent.putExtra("postId", postId);
        return Robolectric.buildActivity(ReportForumActivity.class, intent).setup().get();
    }

    /**
     * Choosing the rl_report2 option and typing a reason is enough to send; success finishes the
     * screen and appends one report to the store.
     */
    @Test
    public void reportAPostWithAReason() throws Exception {
        signIn("1001", "张医生");
        ReportForumActivity a = report("505");
        // Picks the report option; the stored type_id checked below is the value the backend
        // records for this option.
        tap(a.findViewById(R.id.rl_report2));
        ((android.widget.EditText) a.findViewById(R.id.report_reason_edit)).setText("广告");
        tap(a.findViewById(R.id.tvTitleBtnRightButton));
        // Sending goes through the backend, so the test polls for the finish instead of asserting
        // it at once.
        assertTrue(waitFor(a::isFinishing));
        assertEquals("举报成功", lastToast());
        JsonArray reports = backend.store().getAsJsonArray("forum_reports");
        // The new report is read from the end of the array, because other reports may already be
        // stored.
        JsonObject last = reports.get(reports.size() - 1).getAsJsonObject();
        assertEquals("505", last.get("post_id").getAsString());
        assertEquals("8", last.get("type_id").getAsString());
        assertEquals("广告", last.get("report_content").getAsString());
    }

    /**
     * Nothing is picked and no reason is typed: the send must leave the screen open and add no
     * report.
     */
    @Test
    public void reportWithoutAReasonIsNotSent() throws Exception {
        signIn("1001", "张医生");
        // Counted before the screen opens, so any report sent by the tap would show as a larger
        // count.
        int before = backend.store().getAsJsonArray("forum_reports").size();
        ReportForumActivity a = report("505");
        tap(a.findViewById(R.id.tvTitleBtnRightButton));
        assertFalse(a.isFinishing());
        assertEquals(before, backend.store().getAsJsonArray("forum_reports").size());
    }

    /**
     * Builds row 0 of the pull-to-refresh list from its adapter, which holds the vote options;
     * callers fetch it again after each change instead of keeping an old view.
     */
    private static View header(AnswersVoteDetailActivity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.list_view)).getRefreshableView();
        return list.getAdapter().getView(0, null, list);
    }

    /**
     * Selects the third option, votes on it, and checks that the counts and the stored vote
     * change.
     */
    @Test
    public void castAVote() throws Exception {
        signIn("1001", "张医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswersVoteDetailActivity.class);
        intent.putExtra("post_id", "601");
        AnswersVoteDetailActivity a = Robolectric.buildActivity(AnswersVoteDetailActivity.class, intent).setup().get();
        // The options come from the backend, so the test waits until the header holds all three
        // option rows.
        assertTrue(waitFor(() -> ((ViewGroup) header(a).findViewById(R.id.ll_vote_details)).getChildCount() == 3));
        ViewGroup options = header(a).findViewById(R.id.ll_vote_details);
        assertEquals("12个月", ((RadioButton) options.getChildAt(2).findViewById(R.id.rb_option)).getText().toString());
        tap(options.getChildAt(2).findViewById(R.id.rb_option));
        // The header is built again after the selection, so the vote button is taken from the
        // header as it stands with the option chosen.
        ViewGroup rebound = header(a).findViewById(R.id.ll_vote_details);
        tap(rebound.getChildAt(2).findViewById(R.id.tv_vote));
        // Polls until a "1票" count appears; the next check then expects "2票" on the screen as
        // well.
        assertTrue(waitFor(() -> visibleTexts(header(a).findViewById(R.id.ll_vote_details)).contains("1票")));
        List<String> texts = visibleTexts(header(a).findViewById(R.id.ll_vote_details));
        assertTrue(texts.toString(), texts.contains("2票"));
        // forum_votes is keyed by post and then by voter, so user 1001's entry on post 601 must
        // hold the chosen option's id.
        assertEquals("73", backend.store().getAsJsonObject("forum_votes").getAsJsonObject("601").get("1001").getAsString());
    }
}
