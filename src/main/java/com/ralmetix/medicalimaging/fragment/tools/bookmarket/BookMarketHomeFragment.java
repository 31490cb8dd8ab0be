/*
 * Builds the book market home page as a pull-to-refresh ListView. Each load fetches home data. On
 * code "0" it adds a banner header once, then flattens sections and their books into one typed
 * ObjectBean list for a multi-row adapter. A second banner path uses a ViewPager with dot
 * indicators and a Handler that moves to the next page every TIME milliseconds. setBanner starts
 * that cycle and onDestroyView removes the pending message. The view saved in onCreateView is read
 * later in onActivityCreated.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.book.BookMarketHomeAdapter;
import com.ralmetix.medicalimaging.adapter.forum.SubscribeBannerAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.bookmarket.BookRecommend;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.customerview.HomeHeadPicView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.wdiget.InnerViewPager;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BookMarketHomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * The Handler message id for one auto-advance step. The delay is in milliseconds.
     */
    protected static final int MSG_CHANGE_PHOTO=1;
    protected static final int TIME=3000;
    private View view;
    private MyPtrFrameLayout myPtrFrameLayout;
    private ListView mListView;
    /**
     * The same list instance is cleared and refilled on each successful load and handed to the
     * adapter.
     */
    private List<ObjectBean> objectBeanList = new ArrayList<>();
    private BookMarketHomeAdapter adapter;
    private HomeHeadPicView mHomeHeadPicView;
    private LayoutInflater layoutInflater;
    protected RelativeLayout rl_vp;
    protected InnerViewPager viewPager;
    protected ImageView[] mIndicators;
    protected LinearLayout ll_dot;
    private SubscribeBannerAdapter bannerAdapter;
    protected View bannerView;
    /**
     * The cards behind the banner pages, indexed by the ViewPager's current item when a page is
     * tapped.
     */
    private List<ThreadListResponse.Card> cardList;

    public BookMarketHomeFragment() {

    }

    public static BookMarketHomeFragment newInstance() {
        BookMarketHomeFragment fragment = new BookMarketHomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_booke_market_home, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        layoutInflater = LayoutInflater.from(getActivity());
        iniView();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending auto-advance message so the Handler stops paging a banner whose view
        // is being destroyed.
        if(mHandler!=null){
            mHandler.removeMessages(MSG_CHANGE_PHOTO);
        }
        super.onDestroyView();
    }

    private void iniView() {
        myPtrFrameLayout = (MyPtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        // Keeps horizontal drags from being taken as a pull-down refresh.
        myPtrFrameLayout.disableWhenHorizontalMove(true);
        mListView = (ListView) view.findViewById(android.R.id.list);
        // A pull-down refresh reloads without the progress dialog. Only the first load in iniView
        // shows it.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });
        showProgress();
        requestData();
    }

    private void requestData() {
        // Whatever the outcome, the callback closes the dialog and ends the refresh animation
        // before handing the parser to setData.
        BookMarketParams.getBookHomeList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (myPtrFrameLayout != null) {
                    myPtrFrameLayout.refreshComplete();
                }
                setData(parser);
            }
        });
    }

    private void setData(BaseParser parser) {
        // The cast comes before the code check. On any code other than "0" nothing is updated, so
        // the list keeps its earlier rows.
        BookRecommend books = (BookRecommend) parser.getTargetObject();
        if (TextUtils.equals(parser.getCode(), "0")) {
            showBannerView(books.getBanner_list());
            filterData(books);
        }
    }

    /**
     * Flattens sections into one row list: a type 0 row per section followed by a type 1 row per
     * book. For example, section A with books a1 and a2, plus section B with no books, gives [A,
     * a1, a2, B].
     */
    private void filterData(BookRecommend books) {
        List<BookRecommend.Books> dataList = books.getSection_list();
        // An empty or null section list returns before clearing, so the old rows stay on screen.
        if (dataList == null || dataList.size() == 0) return;
        objectBeanList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            ObjectBean objectBean = new ObjectBean();
            objectBean.setType(0);
            objectBean.setObj(dataList.get(i));
            objectBeanList.add(objectBean);
            List<BookRecommend.BookItems> bookList = dataList.get(i).getItem_list();
            if (bookList == null || bookList.size() == 0) continue;
            for (int j = 0; j < bookList.size(); j++) {
                ObjectBean bookMarketObjBean = new ObjectBean();
                bookMarketObjBean.setType(1);
                // The first book under each section header hides its divider, and every later book
                // in that section shows one. In the example, a1 gets false and a2 gets true.
                if (j == 0) {
                    bookList.get(j).setShowDivider(false);
                } else {
                    bookList.get(j).setShowDivider(true);
                }
                bookMarketObjBean.setObj(bookList.get(j));
                objectBeanList.add(bookMarketObjBean);
            }
        }
        adapterData(objectBeanList);
    }

    private void adapterData(List<ObjectBean> objectBeanList) {
        // getActivity() is null once the fragment is detached, and then the rows are not applied.
        if (getActivity() != null) {
            // The first load creates and attaches the adapter. Later loads pass the list to the
            // existing adapter.
            if (adapter == null) {
                adapter = new BookMarketHomeAdapter(objectBeanList, getActivity());
                mListView.setAdapter(adapter);
            } else {
                adapter.updateAdapter(objectBeanList);
            }
        }
    }

    private void showBannerView(List<ThreadListResponse.Card> list) {
        // The header is created only while mHomeHeadPicView is null, so the first non-empty banner
        // list is kept and later refreshes leave it unchanged.
        if (list != null && list.size() > 0&&mHomeHeadPicView==null) {
            mHomeHeadPicView = new HomeHeadPicView(getActivity());
            mHomeHeadPicView.setData(list);

            mListView.addHeaderView(mHomeHeadPicView);
        }
    }
    /**
     * Inflates the ViewPager banner without attaching it, hides its close button, and wires page
     * changes to the dots and taps to card navigation.
     */
    protected View createBannerView() {
        bannerView = layoutInflater.inflate(R.layout.community_banner,mListView , false);
        rl_vp = (RelativeLayout) bannerView.findViewById(R.id.rl_vp);
        ll_dot = (LinearLayout) bannerView.findViewById(R.id.ll_dot);
        bannerView.findViewById(R.id.iv_close).setVisibility(View.GONE);
        viewPager = (InnerViewPager) bannerView.findViewById(R.id.ralmetix_forum_detail_imgviewpager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnSingleTouchListener(new InnerViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // A tap acts only when checkLogin returns true. The card is chosen by the page
                // currently shown, so cardList must already be set by setBanner.
                if(UserUtil.checkLogin(getActivity())){
                    ThreadListResponse.Card card = cardList.get(viewPager.getCurrentItem());
                    UserBusinessUtils.jumpCardV1(getActivity(), card);
                }
            }
        });
        return bannerView;
    }
    /**
     * Marks the dot at selectItemsIndex as selected and all others as released. mIndicators has
     * one dot per card, built in setBanner.
     */
    private void setImageBackground(int selectItemsIndex) {
        for (int i = 0; i < mIndicators.length; i++) {
            if (i == selectItemsIndex) {
                mIndicators[i]
                        .setImageResource(R.drawable.dot_select);
            } else {
                mIndicators[i]
                        .setImageResource(R.drawable.dot_relese);
            }
        }
    }
    /**
     * Each MSG_CHANGE_PHOTO moves the banner one page forward, wrapping at the end, then schedules
     * the next step TIME ms later.
     */
    protected Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PHOTO:
                    int nowIndex = viewPager.getCurrentItem();
                    int count = viewPager.getAdapter().getCount();
                    // Wraps past the last page. With a count of 3 at index 2, 2 + 1 >= 3, so it
                    // goes back to page 0.
                    if (nowIndex + 1 >= count) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(nowIndex + 1);
                    }
                    // The message re-posts itself, so a single chain keeps running until
                    // removeMessages is called.
                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);
                    break;
            }
        }
    };
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Rebuilds the dot row for a new card list, sets up the pager adapter and starts auto-advance.
     * It does nothing while the fragment is detached.
     */
    protected void setBanner(List<ThreadListResponse.Card> adv)
    {
        if(getActivity()!=null) {
            // Clears any pending step first, so calling setBanner again does not start a second
            // auto-advance chain.
            mHandler.removeMessages(MSG_CHANGE_PHOTO);
            ll_dot.removeAllViews();
            cardList=adv;
            mIndicators = new ImageView[cardList.size()];

            for (int i = 0; i < adv.size(); i++) {
                ImageView dotView = new ImageView(getActivity());
                // Each dot is a 6dp square. Every dot after the first gets an 8dp left margin as
                // spacing.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(App.getContext(), 6), DensityUtil.dip2px(App.getContext(), 6));
                if (i != 0) {
                    params.setMargins(DensityUtil.dip2px(App.getContext(), 8), 0, 0, 0);
                }
                dotView.setLayoutParams(params);
                mIndicators[i] = dotView;
                if (i == 0) {
                    mIndicators[i].setImageResource(R.drawable.dot_select);
                } else {
                    mIndicators[i].setImageResource(R.drawable.dot_relese);
                }
                ll_dot.addView(dotView);
            }
            // With zero or one card there is nothing to page between, so the dot row is hidden.
            if (cardList.size() <= 1) {
                ll_dot.setVisibility(View.GONE);
            } else {
                ll_dot.setVisibility(View.VISIBLE);
            }
            // The pager adapter is built only on the first call. Later calls only notify the
            // existing adapter.
            if (bannerAdapter == null) {
                bannerAdapter = new SubscribeBannerAdapter(cardList);
                viewPager.setAdapter(bannerAdapter);
            } else {
                bannerAdapter.notifyDataSetChanged();
            }
            // Starts the auto-advance cycle, whose first step runs after TIME ms.
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, TIME);
        }
    }
}
