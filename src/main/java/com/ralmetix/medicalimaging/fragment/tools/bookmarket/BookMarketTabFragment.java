/*
 * Hosts the book store's four tabs (home, search, category, cart) in one container. It switches
 * between them by hiding the fragment that was shown last, then showing the chosen tab's fragment,
 * or adding it the first time, all in a single transaction. mLastTabInfo is the shared state that
 * records which tab is on screen, so each switch knows what to hide. A cart-count badge on the
 * cart button is filled from a network request at start. It is refreshed whenever a local
 * broadcast with the update action arrives. The host activity must be an ActivityWithTitle,
 * because each tab sets the title bar's texts, colors and visibility through casts.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.TabInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.BadgeView;

public class BookMarketTabFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Root view from onCreateView; initView looks up the radio group and cart button in it, so
     * initView can only run after inflation.
     */
    private View view;
    private TabInfo mInfoHome;
    private TabInfo mInfoSearch;
    private TabInfo mInfoCategory;
    private TabInfo mInfoCart;
    /**
     * The tab whose fragment is currently shown; the next tab switch hides this fragment before
     * showing another.
     */
    private TabInfo mLastTabInfo;

    private RadioGroup mRadioGroup;
    private Button btnCrt;
    /**
     * Badge drawn over btnCrt; createBadgeView must run after initView has assigned the button it
     * wraps.
     */
    private BadgeView cartBadgeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_book_market, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initView assigns btnCrt, createBadgeView wraps it, and the result of
        // getCartNumber is written into the badge, so the badge must exist before the request is
        // sent.
        super.onActivityCreated(savedInstanceState);
        initView();
        createBadgeView();
        getCartNumber();
    }

    /**
     * 创建购物车数量角标
     */
    private void createBadgeView() {
        cartBadgeView = new BadgeView(getActivity(), btnCrt);
        cartBadgeView.setBadgePosition(2);
        cartBadgeView.setTextSize(10);
        // Margins are given in dp and converted to pixels, so the badge sits at the same spot on
        // any screen density.
        cartBadgeView.setBadgeMargin(DensityUtil.dip2px(35), DensityUtil.dip2px(8));
    }

    private void initView() {

        // The receiver is registered here and removed in onDestroy; onReceive checks the same
        // action string again.
        IntentFilter intentFilter = new IntentFilter("com.medicallighter.update_cart_count");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);

        ((ActivityWithTitle) getActivity()).setTitleLeftText("关闭");
        ((ActivityWithTitle) getActivity()).setTitleRightText("订单");
        ((ActivityWithTitle) getActivity()).setTitleLeftTextColor(R.color.color_text_red);
        ((ActivityWithTitle) getActivity()).setTitleRightTextColor(R.color.color_text_red);
        ((ActivityWithTitle) getActivity()).getRightTextView().setOnClickListener(this);

        // Only the home tab gets its fragment now; the other three TabInfo entries start with no
        // fragment and get one on their first selection in the checked-change listener.
        mInfoHome = new TabInfo(getActivity(), "home", BookMarketHomeFragment.class, null);
        mInfoSearch = new TabInfo(getActivity(), "search", BookSearchTabsFragment.class, null);
        mInfoCategory = new TabInfo(getActivity(), "category", BookMarketCategoryFragment.class, null);
        mInfoCart = new TabInfo(getActivity(), "cart", BookMarketCartFragment.class, null);
        mInfoHome.fragment = BookMarketHomeFragment.newInstance();
        // commitAllowingStateLoss lets the transaction commit even after the activity's state has
        // been saved, at the cost of the change not being restored.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fl_container, mInfoHome.fragment, mInfoHome.tag).commitAllowingStateLoss();
        mLastTabInfo = mInfoHome;
        mRadioGroup = (RadioGroup) view.findViewById(R.id.rg_tab);
        btnCrt = (Button) view.findViewById(R.id.btn_cart);
        mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // The fourth child of the group gets this fragment as its touch listener, so onTouch can
        // swallow touches on it before it becomes checked.
        mRadioGroup.getChildAt(3).setOnTouchListener(this);
    }

    /**
     * Runs on every checked change. It hides the previously shown fragment, creates and adds the
     * chosen tab's fragment on first use or otherwise just shows it, and records the tab in
     * mLastTabInfo. Hidden fragments are not removed, so each tab keeps its state between
     * switches.
     */
    RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            if (mLastTabInfo != null && mLastTabInfo.fragment != null) {
                mTransaction.hide(mLastTabInfo.fragment);
            }
            switch (checkedId) {
                case R.id.rb_home:
                    showTitleStatus(View.VISIBLE, View.VISIBLE, "轻盈书城");
                    if (mInfoHome.fragment == null) {
                        mInfoHome.fragment = BookMarketHomeFragment.newInstance();
                        mTransaction.add(R.id.fl_container, mInfoHome.fragment, mInfoHome.tag);
                    }
                    mTransaction.show(mInfoHome.fragment);
                    mLastTabInfo = mInfoHome;
                    UMUtil.onEvent("ToolsBookMain");
                    break;
                case R.id.rb_search:
                    ((ActivityWithTitle) getActivity()).getmTitleLayout().setVisibility(View.GONE);
                    if (mInfoSearch.fragment == null) {
                        mInfoSearch.fragment = BookSearchTabsFragment.newInstance();
                        mTransaction.add(R.id.fl_container, mInfoSearch.fragment, mInfoSearch.tag);
                    }
                    mTransaction.show(mInfoSearch.fragment);
                    mLastTabInfo = mInfoSearch;
                    break;
                case R.id.rb_category:
                    showTitleStatus(View.VISIBLE, View.VISIBLE, "轻盈书城");
                    if (mInfoCategory.fragment == null) {
                        mInfoCategory.fragment = BookMarketCategoryFragment.newInstance();
                        mTransaction.add(R.id.fl_container, mInfoCategory.fragment, mInfoCategory.tag);
                    }
                    mTransaction.show(mInfoCategory.fragment);
                    mLastTabInfo = mInfoCategory;
                    showTitleStatus(View.VISIBLE, View.VISIBLE, "轻盈书城");
                    UMUtil.onEvent("ToolsBookClas");
                    break;
                case R.id.rb_cart:
                    // The cart tab hides the right title text, so the order link is not offered
                    // while the cart is shown.
                    showTitleStatus(View.VISIBLE, View.GONE, "购物车");
                    if (mInfoCart.fragment == null) {
                        mInfoCart.fragment = BookMarketCartFragment.newInstance();

                        ((BookMarketCartFragment) mInfoCart.fragment).setJumpHomeListener(new BookMarketCartFragment.JumpHomeListener() {
                            @Override
                            public void onJumpClick() {
                                ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
                            }
                        });

                        mTransaction.add(R.id.fl_container, mInfoCart.fragment, mInfoCart.tag);
                    }
                    mTransaction.show(mInfoCart.fragment);
                    mLastTabInfo = mInfoCart;
                    UMUtil.onEvent("ToolsBookCart");
                    break;
            }
            // One commit covers both the hide and the show, so the old and new tabs swap in one
            // step.
            mTransaction.commitAllowingStateLoss();
        }
    };

    /**
     * Always makes the title bar visible before applying the given side-view visibilities, which
     * undoes the GONE set by the search tab.
     */
    private void showTitleStatus(int leftViewVisibility, int rightViewVisibility, String title) {
        ((ActivityWithTitle) getActivity()).getmTitleLayout().setVisibility(View.VISIBLE);
        ((ActivityWithTitle) getActivity()).getLeftTextView().setVisibility(leftViewVisibility);
        ((ActivityWithTitle) getActivity()).getRightTextView().setVisibility(rightViewVisibility);
        ((ActivityWithTitle) getActivity()).setTitleText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                // Opens the order screen only when UserUtil.checkLogin returns true; otherwise the
                // click does nothing.
                if (UserUtil.checkLogin()) {
                    JumpUtil.intentBookOrderFormFragment(getActivity());
                }
                break;
        }
    }

    /**
     * 获取购物车数量接口
     */
    private void getCartNumber() {
        BookMarketParams.getCartNumber(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only a code of "0" updates the badge; any other code leaves it as it is. optInt
                // yields 0 when "response" is missing or not a number, which hides the badge.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    int cartCount = parser.getJsonObject().optInt("response");
                    updateCartCount(cartCount);
                }
            }
        });
    }

    /**
     * 更新购物车数量
     */
    private void updateCartCount(final int cartCount) {
        // Zero hides the badge directly on the calling thread. A nonzero count is posted to the UI
        // thread and capped for display: 7 shows "7", while 150 shows "99+".
        if (cartCount == 0) {
            cartBadgeView.hide();
        } else {
            // A null activity means the fragment is no longer attached when the response arrives,
            // so the update is dropped.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cartBadgeView.setText(cartCount > 99 ? "99+" : String.valueOf(cartCount));
                        cartBadgeView.show();
                    }
                });
            }
        }
    }

    /**
     * 接受购物车数量更新的广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each matching broadcast triggers a fresh server request rather than carrying the
            // count itself.
            if (TextUtils.equals(intent.getAction(), "com.medicallighter.update_cart_count")) {
                getCartNumber();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView, so broadcasts no longer trigger requests for a
        // destroyed fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so while the login check fails the guarded tab cannot
        // be checked. When the check passes, returning false lets the radio button handle the
        // touch normally.
        return !UserUtil.checkLogin(getActivity());
    }
}
