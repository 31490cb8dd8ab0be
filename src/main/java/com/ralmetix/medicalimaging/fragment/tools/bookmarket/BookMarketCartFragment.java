/*
 * Shows the shopping cart as expandable groups built from getSpid_items, each with a pinned
 * header. It offers select-all, per-group selection, settlement of the selected books, and
 * deletion by long press. onResume and onHiddenChanged reload the cart through requestData, which
 * cancels any earlier request. Its reply either fills the adapter, expands every group and
 * attaches the list listeners, or shows an empty state. cartCount is set from the server by
 * getCartNumber, adjusted by onCountChanged deltas, and sent out as a local broadcast by
 * updateCartCount. The select-all icon is refreshed from the adapter after header checks and on
 * the "update_allselected_state" broadcast.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.android.volley.Request;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.book.BookMarketCardAdapter;
import com.ralmetix.medicalimaging.bean.bookmarket.BookMarketCard;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.BookMarketCardParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.PinnedHeaderExpandableListView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.List;

public class BookMarketCartFragment extends BaseFragment implements PinnedHeaderExpandableListView.OnHeaderUpdateListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener, BookMarketCardAdapter.CartCountChangeListener {

    private PinnedHeaderExpandableListView mPinnedHeaderExpandableListView;
    private BookMarketCardAdapter mBookMarketCardAdapter;
    private TextView tv_allselect;
    private View tv_settlement;
    /**
     * The latest cart request, kept so that a reload or onDestroyView can cancel it.
     */
    private Request mRequest;
    private View fl_compute;
    private int cartCount = 0;

    /**
     * Read from the arguments; only the value "alone" changes what clickToReload does.
     */
    private String fromType;
    /**
     * Set by the host and called from clickToReload.
     */
    private JumpHomeListener jumpHomeListener;

    /**
     * Sets no arguments, so fromType stays null for fragments made here.
     */
    public static BookMarketCartFragment newInstance() {
        BookMarketCartFragment fragment = new BookMarketCartFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded because newInstance creates the fragment without an arguments Bundle.
        if (getArguments() != null)
            fromType = getArguments().getString("key_type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bookmarketcart_layout, container, false);
        mPinnedHeaderExpandableListView = (PinnedHeaderExpandableListView) view.findViewById(R.id.pinnedListView);
        tv_allselect = (TextView) view.findViewById(R.id.tv_allselect);
        tv_settlement = view.findViewById(R.id.tv_settlement);
        fl_compute = view.findViewById(R.id.fl_compute);
        initEmptyView(view,mPinnedHeaderExpandableListView);
        return createView(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cart count is fetched once per view and again after a delete. Otherwise it changes
        // only through onCountChanged deltas.
        getCartNumber();
        mPinnedHeaderExpandableListView.setGroupIndicator(null);
        mBookMarketCardAdapter = new BookMarketCardAdapter(getActivity());
        mPinnedHeaderExpandableListView.setAdapter(mBookMarketCardAdapter);
        mBookMarketCardAdapter.setCountChangeListener(this);
        tv_allselect.setOnClickListener(this);
        tv_settlement.setOnClickListener(this);

        IntentFilter filter = new IntentFilter("update_allselected_state");
        // Registered once per view and unregistered in onDestroyView, so the two calls stay
        // paired.
        BroadCastManagerUtil.registerBroadCast(mBroadcastReceiver, filter);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again; hiding it does not cancel a
        // request in flight.
        if (!hidden) {
            L.e("requestPinglunData onHiddenChanged");
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        requestData();
        // Broadcasts whatever cartCount holds right now; on the first resume this can be 0 until
        // getCartNumber's reply broadcasts again.
        updateCartCount();
        L.e("requestPinglunData onResume");

    }
    private void requestData() {
        // Cancels the earlier request so that only the newest reply updates the list.
        if (mRequest != null)
            mRequest.cancel();
        mRequest = BookMarketParams.getBookMarketCard(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Closes the progress that a delete opened before the reload.
                dismissPD();
                BookMarketCardParser bookMarketCardParser = (BookMarketCardParser) parser;
                // Assumes the parser is a BookMarketCardParser.
                List<BookMarketCard.SpidItemsBean> bookMarketCards = bookMarketCardParser.getBookMarketCard().getSpid_items();
                // A null or empty group list shows the empty state with an action text and hides
                // the bottom bar.
                if (bookMarketCards != null && bookMarketCards.size() != 0) {
                    hideEmptyView();
                    fl_compute.setVisibility(View.VISIBLE);
                    mBookMarketCardAdapter.swapData(bookMarketCards);
                    int count = mBookMarketCardAdapter.getGroupCount();
                    // Every group is expanded. Because onGroupClick consumes taps, groups stay
                    // expanded.
                    for (int i = 0; i < count; i++) {
                        mPinnedHeaderExpandableListView.expandGroup(i);
                    }
                    // The listeners are attached only once there is data, and attached again on
                    // each reload.
                    mPinnedHeaderExpandableListView.setOnHeaderUpdateListener(BookMarketCartFragment.this);
                    mPinnedHeaderExpandableListView.setOnChildClickListener(BookMarketCartFragment.this);
                    mPinnedHeaderExpandableListView.setOnGroupClickListener(BookMarketCartFragment.this,false);
                    mPinnedHeaderExpandableListView.setOnItemLongClickListener(BookMarketCartFragment.this);
                    initSelectedBooks();
                } else {
                    showEmptyView(true);
                    setTipsText("还没有任何商品");
                    setActionText("快去选购吧");
                    setEmptyImage(R.drawable.bg_cart_empty);
                    fl_compute.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 根据适配器的选中状态刷新全选按钮
     */
    private void initSelectedBooks() {
        // If the adapter reports that all items are selected, selectAll is applied again and the
        // "yes" icon is shown; otherwise the "no" icon is shown.
        if (mBookMarketCardAdapter != null && mBookMarketCardAdapter.isAllSelected()) {
            mBookMarketCardAdapter.selectAll();
            tv_allselect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.subscribe_yes), null, null, null);
        } else {
            tv_allselect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.subscribe_no), null, null, null);
        }
    }

    @Override
    public View getPinnedHeader() {
        // Returns null when the fragment is not attached to an activity.
        return getActivity() == null ? null : LayoutInflater.from(getActivity()).inflate(R.layout.item_marketcard_group, mPinnedHeaderExpandableListView, false);
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // The header reflects the first visible group: its name, and whether its spid is in the
        // adapter's getPressSelected.
        final BookMarketCard.SpidItemsBean bookMarketCard = (BookMarketCard.SpidItemsBean) mBookMarketCardAdapter.getGroup(firstVisibleGroupPos);

        final String pressId = bookMarketCard.getSpid();
        TextView textView = (TextView) headerView.findViewById(R.id.tv_pressname);
        textView.setText(bookMarketCard.getSpname());
        ImageView checkView = (ImageView) headerView.findViewById(R.id.iv_image);
        if (mBookMarketCardAdapter.getPressSelected().contains(pressId)) {
            checkView.setImageResource(R.drawable.subscribe_yes);
        } else {
            checkView.setImageResource(R.drawable.subscribe_no);
        }

        // The click listener is replaced on each header update, so it always acts on the group
        // currently shown.
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBookMarketCardAdapter.allSelect(bookMarketCard.getSpid());
                updateAllSelectedState();
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        L.e("onChildClick " + groupPosition + " " + childPosition);
        final BookMarketCard.SpidItemsBean.ItemListBean bookListBean = (BookMarketCard.SpidItemsBean.ItemListBean) mBookMarketCardAdapter.getChild(groupPosition, childPosition);
        JumpUtil.startBookDetailActivity(getActivity(),bookListBean.getItem_id(),String.valueOf(bookListBean.getItem_type()));
        // Returning false leaves the click unconsumed after the detail screen is started.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        L.e("onGroupClick " + groupPosition);
        // Returning true consumes group taps, so groups never collapse.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_allselect:
                // Does nothing when the cart has no groups.
                if (mBookMarketCardAdapter != null && mBookMarketCardAdapter.getGroupCount() != 0) {
                    if (mBookMarketCardAdapter.isAllSelected()) {
                        mBookMarketCardAdapter.unSelectAll();
                        tv_allselect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.subscribe_no), null, null, null);
                    } else {
                        mBookMarketCardAdapter.selectAll();
                        tv_allselect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.subscribe_yes), null, null, null);
                    }
                }
                break;
            case R.id.tv_settlement:
                // Settlement is blocked while getBookIdsSelected is empty. Otherwise the selected
                // books from getBookSelected are passed on.
                if (mBookMarketCardAdapter.getBookIdsSelected().size() == 0) {
                    new ToastView("请先选择图书").showCenter();
                    return;
                }

                JumpUtil.intentSettleMentFragment(getActivity(),mBookMarketCardAdapter.getBookSelected());
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ExpandableListView epv = (ExpandableListView) parent;
        // Converts the flat list position to a packed group and child position.
        long packedPos = epv.getExpandableListPosition(position);
        // 获取分组position
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
        // 获取item的position
        int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
        L.e("onItemLongClick " + position + " packedPos " + packedPos + " groupPosition " + groupPosition + " childPosition " + childPosition);
        // 判断类型
        if (childPosition >= 0) {
            // Group header rows give childPosition -1, so only book rows open the delete dialog.
            final BookMarketCard.SpidItemsBean.ItemListBean bookListBean = (BookMarketCard.SpidItemsBean.ItemListBean) mBookMarketCardAdapter.getChild(groupPosition, childPosition);
            DialogUtil.deleteBookFromCart(getActivity(), bookListBean, new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // After a delete, the cart is reloaded and the count is fetched again and
                    // broadcast. requestData's callback closes the dialog.
                    showProgress();
                    requestData();
                    getCartNumber();
                }
            });
        }
        // Returns true for every row, so the long press is always consumed, header rows included.
        return true;
    }

    @Override
    public void onDestroyView() {
        // Matches the registration done in onViewCreated.
        BroadCastManagerUtil.unRegisterBroadCast(mBroadcastReceiver);
        // The cart's answer would reach views that are gone and a fragment that may be detached;
        // a new view asks again in onResume.
        if (mRequest != null)
            mRequest.cancel();
        super.onDestroyView();
    }


    /**
     * 返回购物车采购书籍的数量
     */
    private void getCartNumber() {
        BookMarketParams.getCartNumber(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(),"0")) {
                    // Replaces the local count with the server's value. optInt yields 0 if the
                    // "response" field is missing.
                    cartCount = parser.getJsonObject().optInt("response");
                    updateCartCount();
                }
            }
        });
    }

    private void updateCartCount() {
        // Sends the count under key_content; getActivity must be non-null when this runs.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.medicallighter.update_cart_count").putExtra("key_content",cartCount));
    }

    /**
     * 购物车图书数量变化
     */
    @Override
    public void onCountChanged(int unit) {
        // unit is a delta. For example, a count of 3 followed by a change of -1 becomes 2, and the
        // new value is broadcast.
        cartCount += unit;
        updateCartCount();
    }

    /**
     * 刷新全选按钮状态
     */
    private void updateAllSelectedState() {
        if (mBookMarketCardAdapter != null) {
            if (mBookMarketCardAdapter.isAllSelected()) {
                tv_allselect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.subscribe_yes), null, null, null);
            } else {
                tv_allselect.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.subscribe_no), null, null, null);
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "update_allselected_state" action refreshes the select-all icon.
            if (TextUtils.equals(intent.getAction(), "update_allselected_state"))
                updateAllSelectedState();
        }
    };

    @Override
    protected void clickToReload() {
        super.clickToReload();
        // When opened as "alone", the empty state's action sends a shopping_refresh broadcast and
        // finishes the activity. jumpHomeListener still runs afterwards if it is set.
        if (!TextUtils.isEmpty(fromType) && TextUtils.equals(fromType,"alone")) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.medicallighter.shopping_refresh"));
            getActivity().finish();
        }
        if (jumpHomeListener != null)
            jumpHomeListener.onJumpClick();
    }


    public void setJumpHomeListener(JumpHomeListener jumpHomeListener) {
        this.jumpHomeListener = jumpHomeListener;
    }

    public interface JumpHomeListener {
        void onJumpClick();
    }
}
