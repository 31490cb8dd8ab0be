/*
 * Robolectric tests that drive the friend-finding screens against the backend from BackendTestBase
 * and check what those screens list or write to its store. Each test signs in as a uid and
 * sometimes seeds a field on a stored user. It then opens a screen directly, or with open on the
 * intent that another screen started. Lists fill asynchronously, so every check on loaded rows
 * polls through waitFor. rowOf looks only at laid-out children, so a row that is not on screen
 * reads as absent. seed is package-visible because ExpertsTest reuses it.
 */
package com.ralmetix.medicalimaging.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AddFriendsActivity;
import com.ralmetix.medicalimaging.activity.ContactDetailListActivity;
import com.ralmetix.medicalimaging.activity.SearchUserResultActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.LetterFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Adding friends (recommended people, phone contacts, schoolmates), all users of a search, the inside accounts. */
public class ContactsTest extends BackendTestBase {

    /**
     * Builds whatever activity class the intent's component names and passes the intent along, so
     * its extras and data reach that screen. The cast is unchecked because Class.forName returns
     * Class<?>. An intent with no component makes getComponent return null, and the call then
     * throws.
     */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
    }

    /** Opens a row of the add-friends screen. */
    private static Activity addFriendsRow(int row) throws Exception {
        // A fresh add-friends screen is built on each call. If the tap starts nothing,
        // getNextStartedActivity returns null and open then fails.
        Activity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        tap(add.findViewById(row));
        return open(shadowOf(add).getNextStartedActivity());
    }

    /** The list's row (a visible child) showing {@code text}. */
    private static View rowOf(ListView list, String text) {
        // Only the visible children are scanned, not the adapter, so a row that is scrolled off or
        // not yet laid out gives null. The first child whose texts contain the string wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types {@code text} into the search screen's box and searches. */
    private static void search(Activity screen, String text) {
        EditText box = (EditText) screen.findViewById(R.id.et_search);
        box.setText(text);
        // The search runs through the editor action, as the keyboard's search key would, rather
        // than through a button. The screen's editor-action listener therefore has to handle
        // IME_ACTION_SEARCH.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Changes the stored user object in place. The user must already exist under "users", or
     * addProperty is called on null.
     */
    static void seed(String uid, String key, String value) {
        backend.store().getAsJsonObject("users").getAsJsonObject(uid).addProperty(key, value);
    }

    @Test
    public void recommendedPeopleCanBeFollowedAndSearched() throws Exception {
        signIn("1001", "张医生");
        Activity recommended = addFriendsRow(R.id.ll_qy_recommend);
        ListView list = (ListView) recommended.findViewById(R.id.list_view);
        // 张医生 follows 李主任 and 王医生 already: the others are recommended.
        assertTrue(waitFor(() -> rowOf(list, "陈同学") != null && rowOf(list, "影像小助手") != null));
        // This check runs after the waitFor above has seen the list load, so a missing row here
        // means the user is not listed rather than not yet loaded.
        assertTrue(rowOf(list, "王医生") == null);
        tap(rowOf(list, "陈同学").findViewById(R.id.image));
        // Tapping a row's image follows that user. The check searches the JSON text of 1001's
        // follows array, so it passes if "1004" appears anywhere in it.
        assertTrue(waitFor(() -> backend.store().getAsJsonObject("follows").getAsJsonArray("1001").toString().contains("1004")));

        tap(recommended.findViewById(R.id.tv_search));
        Activity search = open(shadowOf(recommended).getNextStartedActivity());
        search(search, "赵");
        // A query with no matching user gives the screen's empty-result text instead of rows.
        assertTrue(waitFor(() -> visibleTexts(search).contains("还没有任何用户推荐给您哦～")));
        search(search, "王");
        ListView found = (ListView) search.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> rowOf(found, "王医生") != null));
        assertTrue(rowOf(found, "陈同学") == null);
    }

    @Test
    public void phoneContactsShowThoseWhoRegistered() throws Exception {
        signIn("1001", "张医生");
        // The number is added to 1001's contact book before the screen opens, so the screen's
        // first request already sees it.
        backend.store().getAsJsonObject("contact_books").getAsJsonArray("1001").add("13800000004");
        Activity contacts = addFriendsRow(R.id.ll_phone_contacter);
        ListView list = (ListView) contacts.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> rowOf(list, "陈同学") != null && rowOf(list, "王医生") != null));
        // 13912345678 has no account: it isn't listed.
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void theAddressBookListsMyRegisteredContacts() throws Exception {
        signIn("1001", "张医生");
        ContactDetailListActivity book = Robolectric.buildActivity(ContactDetailListActivity.class).setup().get();
        ListView list = (ListView) book.findViewById(R.id.list_follows_activity);
        assertTrue(waitFor(() -> rowOf(list, "王医生") != null && rowOf(list, "影像小助手") != null));
    }

    @Test
    public void schoolmatesAreThoseOfMyAcademy() throws Exception {
        signIn("1001", "张医生");
        // Giving user 1003 an academy value is what brings that user into 1001's schoolmate list
        // at 159.
        seed("1003", "academy", "北京大学医学部");
        Activity mates = addFriendsRow(R.id.ll_schoolmate);
        ListView list = (ListView) mates.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> rowOf(list, "陈同学") != null && rowOf(list, "王医生") != null));
        assertTrue(rowOf(list, "李主任") == null);

        tap(mates.findViewById(R.id.tv_search));
        Activity search = open(shadowOf(mates).getNextStartedActivity());
        search(search, "李");
        assertTrue(waitFor(() -> visibleTexts(search).contains("还没有任何校友推荐给您哦～")));
        // Searching by a phone number finds user 1004, so this search matches numbers as well as
        // names.
        search(search, "13800000004");
        ListView found = (ListView) search.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> rowOf(found, "陈同学") != null));
    }

    @Test
    public void allUsersOfASearchAreListed() throws Exception {
        signIn("1004", "陈同学");
        // The screen takes its query from the "s" extra and lists every user that matches it.
        Intent intent = new Intent().putExtra("s", "医生");
        SearchUserResultActivity all = Robolectric.buildActivity(SearchUserResultActivity.class, intent).setup().get();
        ListView list = (ListView) all.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> rowOf(list, "张医生") != null && rowOf(list, "王医生") != null));
        assertTrue(rowOf(list, "李主任") == null);

        signIn("1004", "陈同学");
        SearchUserResultActivity none = Robolectric.buildActivity(SearchUserResultActivity.class,
                new Intent().putExtra("s", "赵")).setup().get();
        // With no hits the screen only raises a toast, so the wait polls the latest toast's text.
        assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null
                && visibleTexts(ShadowToast.getLatestToast().getView()).contains("数据已加载完毕")));
        assertFalse(visibleTexts(none).contains("张医生"));
    }

    @Test
    public void insideAccountsAreListedAndOpenAChat() throws Exception {
        signIn("1001", "张医生");
        // Setting "isinside" to "1" on user 1003 adds that user to the inside-accounts list, next
        // to 1005.
        seed("1003", "isinside", "1");
        LetterFriendsActivity friends = Robolectric.buildActivity(LetterFriendsActivity.class).setup().get();
        tap(friends.findViewById(R.id.ll_profess));
        Activity inside = open(shadowOf(friends).getNextStartedActivity());
        ListView list = (ListView) inside.findViewById(R.id.lv_professonal);
        assertTrue(waitFor(() -> rowOf(list, "影像小助手") != null && rowOf(list, "王医生") != null));
        View row = rowOf(list, "影像小助手");
        // tapRow takes an adapter position, so the view found by rowOf is turned into its position
        // first.
        tapRow(list, list.getPositionForView(row));
        Intent chat = shadowOf(inside).getNextStartedActivity();
        // The chat is opened by an intent whose data URI carries the other user's id in its
        // targetId query parameter.
        assertEquals("1005", chat.getData().getQueryParameter("targetId"));
    }
}
