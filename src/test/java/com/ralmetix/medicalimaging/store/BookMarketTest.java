/*
 * Exercises the book market screens under Robolectric against the test backend's catalogue and
 * carts: the home tab's sections and cart badge, category browsing, keyword search, a book page's
 * add-to-cart and buy-now buttons, the signed-out path, and the cart's quantity stepper. Fragment
 * screens are hosted in ActivityWithTitle, built from intents that name the fragment through
 * JumpUtil; open and openMarket do this and are package-visible, so BookOrderTest reuses them.
 * Most tests sign a user in first, because cart contents and the badge belong to a user id. The
 * quantity test reads the backend store directly to check what each tap persisted.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.book.BookDetailActivity;
import com.ralmetix.medicalimaging.bean.bookmarket.BookRecommend;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BookMarketCartFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BookMarketTabFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BooksCategoryFragment;
import com.ralmetix.medicalimaging.newversion.activity.LoginActivity;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The book market ("轻盈书城"): the home tab, browsing a category, searching, and a book's page
 * adding the book to the cart, each against the store's catalogue.
 */
public class BookMarketTest extends BackendTestBase {

    /**
     * setup() runs the activity through create, start and resume, so the fragment named in the
     * intent is attached before the caller looks for its views.
     */
    static ActivityWithTitle open(Intent intent) {
        return Robolectric.buildActivity(ActivityWithTitle.class, intent).setup().get();
    }

    static ActivityWithTitle openMarket() {
        return open(JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), BookMarketTabFragment.class, "轻盈书城"));
    }

    @Test
    public void homeShowsSectionsAndCartCount() throws Exception {
        signIn("1002", "李主任");
        ActivityWithTitle a = openMarket();
        ListView list = a.findViewById(android.R.id.list);
        // Two sections: 新书推荐 (2 books) and 畅销榜 (3 books), each a header row and its books.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7));
        assertTrue(visibleTexts(a).contains("新书推荐"));
        assertTrue(visibleTexts(a).contains("胸部影像诊断学"));
        // The badge on the cart: user 1002 keeps two copies of one book in the cart.
        assertTrue(waitFor(() -> visibleTexts(a).contains("2")));
        // A book row opens the book's page.
        tap(list.getChildAt(1).findViewById(R.id.ll_content));
        // getNextStartedActivity consumes the intent, so the header tap below is read as a fresh
        // start.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("bid"));

        // A section header opens all the books of that section.
        tap(list.getChildAt(0).findViewById(R.id.rl_head_title));
        Intent section = shadowOf(a).getNextStartedActivity();
        // All fragment screens launch the same ActivityWithTitle, so the fragment is told apart by
        // the key_fragment_type extra.
        assertEquals(BooksCategoryFragment.class.getName(), section.getStringExtra("key_fragment_type"));
        ActivityWithTitle books = open(section);
        ListView rows = books.findViewById(android.R.id.list);
        // Footer rows are counted by the adapter, so they are subtracted before comparing with the
        // section's 2 books.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getFooterViewsCount() == 2));
        assertEquals("腹部CT诊断图谱", ((BookRecommend.BookItems) rows.getAdapter().getItem(1)).getItem_name());
    }

    @Test
    public void categoryTabOpensTheBooksOfASubcategory() throws Exception {
        signIn("1002", "李主任");
        ActivityWithTitle a = openMarket();
        // Switches the home screen to its category tab, whose top-level names load from the
        // backend.
        tap(a.findViewById(R.id.rb_category));
        assertTrue(waitFor(() -> findShown(a.getWindow().getDecorView(), "影像医学") != null));
        assertTrue(visibleTexts(a).contains("临床医学"));
        assertTrue(visibleTexts(a).contains("基础医学"));
        tap(findShown(a.getWindow().getDecorView(), "影像医学"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BooksCategoryFragment.class.getName(), next.getStringExtra("key_fragment_type"));

        ActivityWithTitle books = open(next);
        ListView list = books.findViewById(android.R.id.list);
        // 影像医学 holds b1, b2 and b4 (the list also carries its footer row).
        boolean listed = waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == 3);
        // The failure message carries the visible texts and the adapter count, or -1 when no
        // adapter is set, to show what had loaded.
        assertTrue(visibleTexts(books) + " " + (list.getAdapter() == null ? -1 : list.getAdapter().getCount()), listed);
        // The three items must come in the backend's order for the subcategory: b1, b2, then b4.
        assertEquals("胸部影像诊断学", ((BookRecommend.BookItems) list.getAdapter().getItem(0)).getItem_name());
        assertEquals("腹部CT诊断图谱", ((BookRecommend.BookItems) list.getAdapter().getItem(1)).getItem_name());
        assertEquals("Radiology Review Manual 影像学复习手册", ((BookRecommend.BookItems) list.getAdapter().getItem(2)).getItem_name());
    }

    @Test
    public void searchFindsBooksByKeywordOrSaysNone() throws Exception {
        signIn("1002", "李主任");
        ActivityWithTitle a = openMarket();
        tap(a.findViewById(R.id.rb_search));
        // The hot keywords come first.
        boolean hot = waitFor(() -> findShown(a.getWindow().getDecorView(), "影像") != null);
        assertTrue(visibleTexts(a).toString(), hot);
        EditText search = a.findViewById(R.id.et_search);
        search.setText("影像");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        boolean found = waitFor(() -> visibleTexts(a).contains("胸部影像诊断学"));
        assertTrue(visibleTexts(a).toString(), found);
        ListView results = a.findViewById(R.id.listView);
        // Two results match the word once the footer row is subtracted, and a book without the
        // word must not be shown.
        assertEquals(2, results.getAdapter().getCount() - results.getFooterViewsCount());
        assertEquals("Radiology Review Manual 影像学复习手册", ((BookRecommend.BookItems) results.getAdapter().getItem(1)).getItem_name());
        assertTrue(!visibleTexts(a).contains("系统解剖学"));

        // A word with no matching book replaces the results with a message that names the word.
        search.setText("儿科");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> visibleTexts(a).contains("没有搜索到儿科的相关书籍")));
        assertTrue(!visibleTexts(a).contains("胸部影像诊断学"));
    }

    @Test
    public void clearingTheSearchAndSearchingTheSameWordAgainShowsItsBooks() throws Exception {
        signIn("1002", "李主任");
        ActivityWithTitle a = openMarket();
        tap(a.findViewById(R.id.rb_search));
        assertTrue(waitFor(() -> findShown(a.getWindow().getDecorView(), "影像") != null));
        EditText search = a.findViewById(R.id.et_search);
        search.setText("影像");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> visibleTexts(a).contains("胸部影像诊断学")));

        tap(a.findViewById(R.id.ivDeleteText));
        assertTrue(!visibleTexts(a).contains("胸部影像诊断学"));
        search.setText("影像");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(visibleTexts(a).toString(), waitFor(() -> visibleTexts(a).contains("胸部影像诊断学")));
    }

    @Test
    public void bookPageAddsToCartAndBuyNowOpensTheCart() throws Exception {
        // User 1003 adds b2 from its detail page; the badge must read 1 after the single add.
        signIn("1003", "王医生");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bid", "b2").putExtra("itemType", "1");
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        tap(a.findViewById(R.id.tv_markcard));
        assertTrue(waitFor(() -> visibleTexts(a).contains("1")));

        // Buy now must open the cart fragment in its own screen, which is then built to check its
        // contents.
        tap(a.findViewById(R.id.tv_atonce_buy));
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookMarketCartFragment.class.getName(), next.getStringExtra("key_fragment_type"));
        ActivityWithTitle cart = open(next);
        boolean shown = waitFor(() -> visibleTexts(cart).contains("腹部CT诊断图谱"));
        assertTrue(visibleTexts(cart).toString(), shown);
        // Added once, then once more by "buy now".
        assertTrue(visibleTexts(cart).contains("2"));
        assertTrue(visibleTexts(cart).contains("人民卫生出版社"));
    }

    @Test
    public void loggedOutAddToCartOpensLoginAndAddsNothing() throws Exception {
        UserData.setUid(RuntimeEnvironment.getApplication(), "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("bid", "b1").putExtra("itemType", "1");
        BookDetailActivity a = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        tap(a.findViewById(R.id.tv_markcard));
        // The tap is checked with no wait: the login screen must be the next started activity, and
        // no badge reading 1 may appear.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(answered());
        assertTrue(!visibleTexts(a).contains("1"));
    }

    @Test
    public void cartPlusAndMinusChangeTheStoredQuantity() throws Exception {
        signIn("1002", "李主任");
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), BookMarketCartFragment.class, "购物车")
                .putExtra("key_type", "alone");
        ActivityWithTitle cart = open(intent);
        assertTrue(waitFor(() -> firstOf(cart.getWindow().getDecorView(),
                com.ralmetix.medicalimaging.widget.AmountView.class) != null));
        com.ralmetix.medicalimaging.widget.AmountView amount = firstOf(cart.getWindow().getDecorView(),
                com.ralmetix.medicalimaging.widget.AmountView.class);
        // Holds the live JsonObject of user 1002's first cart line in the store, so each wait
        // below sees the quantity the backend writes into it.
        com.google.gson.JsonObject line = backend.store().getAsJsonObject("store_carts")
                .getAsJsonArray("1002").get(0).getAsJsonObject();
        // The stepper's buttons are found by their tags; each tap is checked in the store and in
        // the stepper's text field, going from 2 to 3 and back to 2.
        tap(amount.findViewWithTag("add"));
        assertTrue(waitFor(() -> line.get("item_num").getAsInt() == 3));
        assertTrue(waitFor(() -> firstOf(amount, EditText.class).getText().toString().equals("3")));
        tap(amount.findViewWithTag("less"));
        assertTrue(waitFor(() -> line.get("item_num").getAsInt() == 2));
        assertTrue(waitFor(() -> firstOf(amount, EditText.class).getText().toString().equals("2")));
    }
}
