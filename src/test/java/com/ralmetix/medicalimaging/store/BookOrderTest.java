/*
 * Covers what follows picking books: the cart, settlement and its payment dialog, shipping
 * addresses, and the order list's tabs, under Robolectric against the backend store. Screens are
 * opened through BookMarketTest.open by way of screen, and orders opens the order list and taps
 * one of its three tabs by index. Several tests write into the store before signing in, either
 * cart lines for user 1001 or a paid order through paidOrder. Results are checked by building a
 * fresh screen of the same fragment afterwards, which loads again from the backend.
 */
package com.ralmetix.medicalimaging.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ralmetix.medicalimaging.BackendTestBase;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.book.BookDetailActivity;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.AddShippingAddressFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.AddressManagerFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BookMarketCartFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.BookOrderFormTabFragment;
import com.ralmetix.medicalimaging.fragment.tools.bookmarket.SettleMentFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.BookPayDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/**
 * After choosing books: the cart, checking out (the order is created and stays unpaid, Alipay
 * answering "cancelled"), shipping addresses, and tracking orders.
 */
public class BookOrderTest extends BackendTestBase {

    /**
     * Wraps BookMarketTest.open with an intent naming the fragment and the screen title.
     */
    private static ActivityWithTitle screen(Class<?> fragment, String title) {
        return BookMarketTest.open(JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), fragment, title));
    }

    /**
     * tab indexes the three tab buttons; the tests use 0 for unpaid, 1 for shipping and 2 for done
     * orders, and any other value throws ArrayIndexOutOfBoundsException.
     */
    private static ActivityWithTitle orders(int tab) throws Exception {
        ActivityWithTitle a = screen(BookOrderFormTabFragment.class, "我的订单");
        int[] tabs = {R.id.tab1_btn_view, R.id.tab2_btn_view, R.id.tab3_btn_view};
        tap(a.findViewById(tabs[tab]));
        assertTrue(answered());
        return a;
    }

    /** Seeds 李华's paid order T20261201001 (one book, shipping): paid state lies in the tests alone. */
    private static void paidOrder() {
        com.google.gson.JsonArray trades = backend.store().getAsJsonArray("store_trades");
        // Walks backwards so removing index i does not shift entries still to be checked; every
        // earlier copy of the trade id is removed, so each test starts with exactly one.
        for (int i = trades.size() - 1; i >= 0; i--) {
            if ("T20261201001".equals(trades.get(i).getAsJsonObject().get("trade_id").getAsString())) {
                trades.remove(i);
            }
        }
        // JsonParser parses leniently, so unquoted keys and single quotes are accepted; the tests
        // expect this order under the second order tab with its express data.
        trades.add(com.google.gson.JsonParser.parseString("{trade_id: 'T20261201001', uid: '1002', receipt_type: '7', status: '2',"
                + " user_addr_id: 'a1', addtime: '2026-12-01 10:00:00', items: [{item_id: 'b1', item_type: '1', item_num: 1}],"
                + " express: {tracking_number: 'SF1000001', tracking_shortname: '顺丰', tracking_code: 'shunfeng'}}"));
    }

    @Test
    public void checkoutCreatesAnOrderThatStaysUnpaid() throws Exception {
        signIn("1002", "李主任");
        ActivityWithTitle cart = screen(BookMarketCartFragment.class, "购物车");
        // The cart loads asynchronously, so its first book title is awaited before its publisher
        // and price are checked.
        assertTrue(waitFor(() -> visibleTexts(cart).contains("系统解剖学")));
        assertTrue(visibleTexts(cart).contains("科学出版社"));
        assertTrue(visibleTexts(cart).contains("¥45.00"));
        // Selecting all books before settling; the settlement screen is read from the cart's next
        // started intent.
        tap(cart.findViewById(R.id.tv_allselect));
        tap(cart.findViewById(R.id.tv_settlement));
        Intent next = shadowOf(cart).getNextStartedActivity();
        assertEquals(SettleMentFragment.class.getName(), next.getStringExtra("key_fragment_type"));

        // Settlement: two copies at 45 plus the publisher's postage of 6, to the default address.
        ActivityWithTitle settle = BookMarketTest.open(next);
        boolean settled = waitFor(() -> visibleTexts(settle).contains("96.00元"));
        assertTrue(visibleTexts(settle).toString(), settled);
        assertTrue(visibleTexts(settle).toString(), visibleTexts(settle).contains("李华"));
        assertTrue(visibleTexts(settle).contains("北京市 北京市 海淀区 中关村街道"));

        tap(settle.findViewById(R.id.tv_submit));
        // The wait requires the dialog to be a BookPayDialog and showing, so any other latest
        // dialog cannot satisfy it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof BookPayDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(pay.getWindow().getDecorView()).contains("¥96.00"));
        tap(pay.findViewById(R.id.ll_alipay));
        // Alipay is not available: the payment comes back cancelled, nothing is paid.
        assertTrue(waitFor(() -> lastToast().contains("支付失败")));
        // After the failed payment the settlement screen must be finishing.
        assertTrue(settle.isFinishing());

        // The order waits for payment under "待付款"; the ordered books left the cart.
        ActivityWithTitle unpaid = orders(0);
        assertTrue(waitFor(() -> visibleTexts(unpaid).contains("应付款：")));
        assertTrue(visibleTexts(unpaid).contains("¥96.00"));
        assertTrue(visibleTexts(unpaid).contains("系统解剖学"));
        // A fresh cart screen loads again from the backend, so it shows only what the order left
        // behind.
        ActivityWithTitle emptyCart = screen(BookMarketCartFragment.class, "购物车");
        assertTrue(answered());
        assertTrue(!visibleTexts(emptyCart).contains("系统解剖学"));
    }

    /** A book removed from the cart by a long press leaves the cart count that other screens show. */
    @Test
    public void removingABookFromTheCartLowersTheCount() throws Exception {
        // Seeds user 1001's cart with two copies of b3 before signing in, so the cart holds a
        // single book.
        backend.store().getAsJsonObject("store_carts").add("1001",
                com.google.gson.JsonParser.parseString("[{item_id: 'b3', item_type: '1', item_num: 2}]"));
        signIn("1001", "张医生");
        ActivityWithTitle cart = screen(BookMarketCartFragment.class, "购物车");
        assertTrue(waitFor(() -> visibleTexts(cart).contains("系统解剖学")));
        // One-element array so the receiver can record the last count it was sent; -1 means no
        // broadcast arrived.
        int[] count = {-1};
        LocalBroadcastManager.getInstance(cart).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count[0] = intent.getIntExtra("key_content", -1);
            }
        }, new IntentFilter("com.medicallighter.update_cart_count"));
        ExpandableListView list = cart.findViewById(R.id.pinnedListView);
        // The long-click listener is called directly with position 1 and that position's row and
        // id, the first book row of the cart.
        list.getOnItemLongClickListener().onItemLongClick(list, laidOutRow(list, 1), 1, list.getItemIdAtPosition(1));
        tap(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(waitFor(() -> !visibleTexts(cart).contains("系统解剖学")));
        assertTrue(answered());
        // Once its only book is removed, the cart must broadcast a count of 0.
        assertEquals(0, count[0]);
    }

    /** The cart left before its answers come (the stand-in held meanwhile): they come to no screen. */
    @Test
    public void leavingTheCartBeforeItLoads() throws Exception {
        signIn("1002", "李主任");
        // Setup, pause, stop and destroy all run while the test holds the lock on backend, so the
        // screen is gone before the lock is released; the assertion then runs with no screen left
        // to show the answers.
        synchronized (backend) {
            Robolectric.buildActivity(ActivityWithTitle.class, JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(),
                    BookMarketCartFragment.class, "购物车")).setup().pause().stop().destroy();
        }
        assertTrue(answered());
    }

    /**
     * A book picked in the cart stays picked after its settlement page is left: settling again takes it again, until
     * the book leaves the cart.
     */
    @Test
    public void aPickedBookStaysPickedUntilItLeavesTheCart() throws Exception {
        backend.store().getAsJsonObject("store_carts").add("1001",
                com.google.gson.JsonParser.parseString("[{item_id: 'b3', item_type: '1', item_num: 1}, {item_id: 'b1', item_type: '1', item_num: 1}]"));
        signIn("1001", "张医生");
        // The controller is kept so the cart screen can be paused and resumed as if returning from
        // settlement.
        org.robolectric.android.controller.ActivityController<ActivityWithTitle> c = Robolectric.buildActivity(ActivityWithTitle.class,
                JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(), BookMarketCartFragment.class, "购物车")).setup();
        ActivityWithTitle cart = c.get();
        assertTrue(waitFor(() -> visibleTexts(cart).contains("胸部影像诊断学")));
        // Picks only b3's checkbox, leaving b1 unpicked.
        tap(rowShowing(cart.findViewById(R.id.pinnedListView), "系统解剖学").findViewById(R.id.iv_checked));
        // Settles twice; each pass must start settlement with exactly one book, b3, even after the
        // cart reloads.
        for (int i = 0; i < 2; i++) {
            tap(cart.findViewById(R.id.tv_settlement));
            Intent next = shadowOf(cart).getNextStartedActivity();
            // The last toast is the failure message, showing why settlement did not start.
            assertNotNull(lastToast(), next);
            java.util.List<?> books = (java.util.List<?>) next.getSerializableExtra("books");
            assertEquals(1, books.size());
            assertEquals("b3", ((com.ralmetix.medicalimaging.bean.bookmarket.SelectedBook) books.get(0)).getItem_id());
            // Back from the settlement page: the cart shows again and reloads.
            c.pause().resume();
            assertTrue(answered());
        }
        // Removed from the cart, the book is no longer picked, and nothing else became picked.
        ExpandableListView list = cart.findViewById(R.id.pinnedListView);
        // The row's position is looked up from the row showing the title, since the cart holds two
        // books.
        int position = list.getPositionForView(rowShowing(list, "系统解剖学"));
        list.getOnItemLongClickListener().onItemLongClick(list, laidOutRow(list, position), position, list.getItemIdAtPosition(position));
        tap(findShown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        assertTrue(waitFor(() -> !visibleTexts(cart).contains("系统解剖学")));
        assertTrue(answered());
        // With no book picked, settlement must not start and a toast must ask for a book first.
        tap(cart.findViewById(R.id.tv_settlement));
        assertEquals(null, shadowOf(cart).getNextStartedActivity());
        assertEquals("请先选择图书", lastToast());
    }

    /** Picking another address settles again; the list keeps its one coins footer. */
    @Test
    public void anotherAddressSettlesAgainWithOneFooter() throws Exception {
        // Same cart shape as the removal test; the settlement total is awaited before the row
        // count is taken.
        backend.store().getAsJsonObject("store_carts").add("1001",
                com.google.gson.JsonParser.parseString("[{item_id: 'b3', item_type: '1', item_num: 2}]"));
        signIn("1001", "张医生");
        ActivityWithTitle cart = screen(BookMarketCartFragment.class, "购物车");
        assertTrue(waitFor(() -> visibleTexts(cart).contains("系统解剖学")));
        tap(cart.findViewById(R.id.tv_allselect));
        tap(cart.findViewById(R.id.tv_settlement));
        ActivityWithTitle settle = BookMarketTest.open(shadowOf(cart).getNextStartedActivity());
        assertTrue(waitFor(() -> visibleTexts(settle).contains("96.00元")));
        assertTrue(answered());
        RecyclerView rows = settle.findViewById(R.id.rv);
        // Row count before picking an address, compared after the result is delivered.
        int count = rows.getAdapter().getItemCount();
        tap(settle.findViewById(R.id.rl_address));
        Intent pick = shadowOf(settle).getNextStartedActivity();
        ActivityWithTitle addresses = BookMarketTest.open(pick);
        ListView list = addresses.findViewById(android.R.id.list);
        // Waiting for two laid-out children as well as two adapter items lets tapRow find row 1.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && list.getChildCount() == 2));
        AddressBean other = (AddressBean) list.getAdapter().getItem(1);
        tapRow(list, 1);
        // Robolectric does not deliver the picker's result on its own; the test passes its result
        // code and intent to the settlement screen, which receives them as a finished child's
        // result.
        shadowOf(settle).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertTrue(answered());
        assertTrue(visibleTexts(settle).contains(other.getDetail()));
        // An unchanged row count means settling again added no second footer.
        assertEquals(count, rows.getAdapter().getItemCount());
    }

    /** A settlement page with no books and no order has nothing to settle: it does not stay loading. */
    @Test
    public void settlingNoBooksLeavesNoProgressShowing() throws Exception {
        signIn("1001", "张医生");
        // Opens settlement with no books or order extras, straight from the fragment intent.
        screen(SettleMentFragment.class, "结算");
        assertTrue(answered());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void checkoutWithoutAnAddressIsRefused() throws Exception {
        // User 1004 adds b5 from its detail page, so the cart holds one book and the user has no
        // address to settle to.
        signIn("1004", "陈同学");
        Activity detail = Robolectric.buildActivity(BookDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                BookDetailActivity.class).putExtra("bid", "b5").putExtra("itemType", "1")).setup().get();
        tap(detail.findViewById(R.id.tv_markcard));
        assertTrue(answered());
        ActivityWithTitle cart = screen(BookMarketCartFragment.class, "购物车");
        assertTrue(waitFor(() -> visibleTexts(cart).contains("内科学")));
        tap(cart.findViewById(R.id.tv_allselect));
        tap(cart.findViewById(R.id.tv_settlement));
        ActivityWithTitle settle = BookMarketTest.open(shadowOf(cart).getNextStartedActivity());
        assertTrue(waitFor(() -> visibleTexts(settle).contains("84.00元")));
        tap(settle.findViewById(R.id.tv_submit));
        // The toast is checked right after the submit tap, with no wait.
        assertTrue(lastToast().contains("地址不能为空"));
        assertTrue(answered());
        // No order was opened.
        ActivityWithTitle unpaid = orders(0);
        assertTrue(!visibleTexts(unpaid).contains("内科学"));
    }

    @Test
    public void addAnAddressPickedFromTheRegionListThenMakeItDefault() throws Exception {
        signIn("1003", "王医生");
        ActivityWithTitle list = screen(AddressManagerFragment.class, "收货地址管理");
        // The add button must start the address form fragment, which is then built from that
        // intent.
        tap(list.findViewById(R.id.btn_add));
        Intent form = shadowOf(list).getNextStartedActivity();
        assertEquals(AddShippingAddressFragment.class.getName(), form.getStringExtra("key_fragment_type"));

        ActivityWithTitle add = BookMarketTest.open(form);
        ((EditText) add.findViewById(R.id.et_name)).setText("王强");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000003");
        shadowOf(add).setCurrentFocus(add.findViewById(R.id.et_phone));
        tap(add.findViewById(R.id.rl_location));
        // The region picker is found as the latest popup window recorded for the application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // Regions come from the asset area.db: province, city, county, street.
        for (String region : new String[]{"广东省", "深圳市", "南山区", "粤海街道"}) {
            // The content view is read on each step, and each level waits until its name is shown
            // before it is tapped.
            View content = popup.getContentView();
            assertTrue(region, waitFor(() -> findShown(content, region) != null));
            tap(findShown(content, region));
        }
        assertTrue(answered());
        ((EditText) add.findViewById(R.id.et_street_location)).setText("科技园路1号");
        tap(add.findViewById(R.id.tv_add));
        assertTrue(waitFor(() -> lastToast().contains("地址保存成功")));
        // The form sets RESULT_OK for whichever screen started it.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        ActivityWithTitle again = screen(AddressManagerFragment.class, "收货地址管理");
        ListView rows = again.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1));
        AddressBean saved = (AddressBean) rows.getAdapter().getItem(0);
        // The complete address joins province, city, county, street and the typed line with no
        // separators, and this first address of the user becomes the default.
        assertEquals("广东省深圳市南山区粤海街道科技园路1号", saved.getComplete_address());
        assertEquals("1", saved.getIs_default());
        assertTrue(visibleTexts(again).contains("王强"));
    }

    @Test
    public void chooseAnotherDefaultAddress() throws Exception {
        signIn("1001", "张医生");
        ActivityWithTitle a = screen(AddressManagerFragment.class, "收货地址管理");
        ListView rows = a.findViewById(android.R.id.list);
        // Two laid-out children are awaited so the second row's default button can be tapped.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2 && rows.getChildCount() == 2));
        assertEquals("a11", ((AddressBean) rows.getAdapter().getItem(0)).getUaddid());
        // Makes the second address, a12, the default.
        tap(rows.getChildAt(1).findViewById(R.id.tv_default));
        assertTrue(answered());
        ActivityWithTitle again = screen(AddressManagerFragment.class, "收货地址管理");
        ListView rows2 = again.findViewById(android.R.id.list);
        assertTrue(waitFor(() -> rows2.getAdapter() != null && rows2.getAdapter().getCount() == 2));
        // The new default is listed first and the old one loses its default flag.
        assertEquals("a12", ((AddressBean) rows2.getAdapter().getItem(0)).getUaddid());
        assertEquals("1", ((AddressBean) rows2.getAdapter().getItem(0)).getIs_default());
        assertEquals("0", ((AddressBean) rows2.getAdapter().getItem(1)).getIs_default());
    }

    @Test
    public void confirmReceiptMovesAShippingOrderToDone() throws Exception {
        // Seeds the paid order before signing in as its owner, user 1002.
        paidOrder();
        signIn("1002", "李主任");
        ActivityWithTitle shipping = orders(1);
        assertTrue(waitFor(() -> visibleTexts(shipping).contains("订单号：T20261201001")));
        assertTrue(visibleTexts(shipping).contains("派送中"));
        // Confirming receipt must report success and move the order from the shipping tab to the
        // done tab.
        tap(findShown(shipping.getWindow().getDecorView(), "确认收货"));
        assertTrue(waitFor(() -> lastToast().contains("确认收货成功")));

        ActivityWithTitle done = orders(2);
        assertTrue(waitFor(() -> visibleTexts(done).contains("订单号：T20261201001")));
        assertTrue(visibleTexts(done).contains("已完成"));
        // A fresh shipping tab must no longer list the confirmed order.
        ActivityWithTitle shippingAgain = orders(1);
        assertTrue(!visibleTexts(shippingAgain).contains("订单号：T20261201001"));
    }

    @Test
    public void orderDetailsShowTheBooksAddressAndDelivery() throws Exception {
        paidOrder();
        signIn("1002", "李主任");
        Intent intent = JumpUtil.getIntentSubTitle(RuntimeEnvironment.getApplication(),
                com.ralmetix.medicalimaging.fragment.tools.bookmarket.BooksOrderFormCompleteFragment.class, "已购商品");
        // key_id carries the trade id whose details the screen loads.
        intent.putExtra("key_id", "T20261201001");
        ActivityWithTitle a = BookMarketTest.open(intent);
        boolean shown = waitFor(() -> visibleTexts(a).contains("胸部影像诊断学"));
        assertTrue(visibleTexts(a).toString(), shown);
        assertTrue(visibleTexts(a).contains("金额：¥106.00"));
        assertTrue(visibleTexts(a).contains("李华"));
        assertTrue(visibleTexts(a).contains("中关村大街1号"));
    }

    @Test
    public void anUnpaidOrderCanBeDeleted() throws Exception {
        // User 1005 has an unpaid order in the store; deleting it is confirmed through the dialog.
        signIn("1005", "赵医生");
        ActivityWithTitle unpaid = orders(0);
        assertTrue(waitFor(() -> visibleTexts(unpaid).contains("订单号：T20261202009")));
        tap(findShown(unpaid.getWindow().getDecorView(), "删除订单"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(findShown(confirm.getWindow().getDecorView(), "确定"));
        assertTrue(waitFor(() -> !visibleTexts(unpaid).contains("订单号：T20261202009")));
        // A fresh unpaid tab confirms the deletion reached the backend, not only the list on
        // screen.
        ActivityWithTitle again = orders(0);
        assertTrue(!visibleTexts(again).contains("订单号：T20261202009"));
    }
}
