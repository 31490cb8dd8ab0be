/*
 * Builds a book search screen with a search box, a hot-keyword list fetched from the server, and a
 * pager of nine tabs, each holding a BookSearchResultFragment created with its own number. The
 * hot-key list shows first. Submitting a new keyword from the keyboard, or tapping a hot key,
 * stores it in searchKey, and dispatchSearch hands it to the fragment on the current tab while
 * swapping the hot-key area for the pager. Switching tabs runs dispatchSearch again, so the newly
 * shown tab searches with the same key. The pager adapter keeps fragmentList indexed by tab
 * position, which dispatchSearch relies on.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.BaseSubActivity;
import com.ralmetix.medicalimaging.adapter.book.BookHotKeyAdapter;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.widget.OutterViewPager;
import com.ralmetix.medicalimaging.widget.PagerSlidingBookSearch;

import java.util.ArrayList;
import java.util.List;

public class BookSearchTabsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tab titles. Their count sets getCount, and each index needs a matching case in getItem,
     * which returns null for any index without one.
     */
    private static final String[] tabs = new String[] {"全部", "国内", "国外", "临床医学", "基础医学", "预防医学", "药物学", "护理学", "中医学"};
    private OutterViewPager mViewPager;
    private View rootView;
    /**
     * Cached fragments, one per tab, created lazily in getItem so a repeated call for the same
     * position reuses the instance.
     */
    private BookSearchResultFragment fragmentAll;
    private BookSearchResultFragment fragmentInternal;
    private BookSearchResultFragment fragmentForeign;
    private BookSearchResultFragment fragmentLinchuang;
    private BookSearchResultFragment fragmentJichu;
    private BookSearchResultFragment fragmentYufang;
    private BookSearchResultFragment fragmentYaowu;
    private BookSearchResultFragment fragmentHuli;
    private BookSearchResultFragment fragmentZhongyi;

    private LinearLayout llHontKey;
    private LinearLayout llViewPager;
    private EditText etSearch;
    private BookHotKeyAdapter hotKeyAdapter;
    /**
     * Last keyword dispatched. The editor listener compares new text against it so resubmitting
     * the same text does nothing, and the delete button resets it to null.
     */
    private String searchKey;
    private ImageView ivDelete;

    /**
     * Fragments indexed by pager position, kept in that order by instantiateItem; dispatchSearch
     * reads the entry at the current item.
     */
    private List<BookSearchResultFragment> fragmentList = new ArrayList<>();

    public static BookSearchTabsFragment newInstance() {
        return  new BookSearchTabsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_tab_book,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before requestHotKey, because the hot-key callback writes into
        // hotKeyAdapter, which is created there.
        initView();
        initViewPager();
        //请求热词
        requestHotKey();
    }

    private void initViewPager() {
        //设置pager
        mViewPager = (OutterViewPager) rootView.findViewById(R.id.vp);
        final CaseDiscussionAdapter caseDiscussionAdapter = new CaseDiscussionAdapter(getChildFragmentManager());
        mViewPager.setAdapter(caseDiscussionAdapter);
        // A limit of 10 covers all nine tabs, so the pager keeps every created tab's fragment
        // alive instead of tearing down off-screen pages.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setEnabled(true);
        final PagerSlidingBookSearch mTabs = (PagerSlidingBookSearch) rootView.findViewById(R.id.pager_tabs);
        mTabs.setViewPager(mViewPager);
        // Page changes are observed through the tab strip, which then calls pageChangeListener.
        mTabs.setOnPageChangeListener(pageChangeListener);
    }

    private void initView() {
        ((ActivityWithTitle)getActivity()).setOnFinishListener(new BaseSubActivity.OnFinishListener() {
            @Override
            public boolean canFinish() {
                return false;
            }
        });
        llViewPager = (LinearLayout) rootView.findViewById(R.id.ll_viewPager);
        ListView lvHotKey = (ListView) rootView.findViewById(R.id.lv_hotkey);
        llHontKey = (LinearLayout) rootView.findViewById(R.id.ll_hot_key);
        etSearch = (EditText) rootView.findViewById(R.id.et_search);
        ivDelete = (ImageView) rootView.findViewById(R.id.ivDeleteText);
        etSearch.setHint("搜索");
        // Hot-key taps and keyboard actions lead to dispatchSearch. The text watcher only toggles
        // the delete icon, and the icon's click resets the screen.
        lvHotKey.setOnItemClickListener(hotKeyItemClick);
        etSearch.setOnEditorActionListener(actionListener);
        etSearch.addTextChangedListener(watcher);
        ivDelete.setOnClickListener(this);
        hotKeyAdapter = new BookHotKeyAdapter(getActivity());
        lvHotKey.setAdapter(hotKeyAdapter);
    }

    /**
     * Pager adapter over the nine tabs. It also maintains fragmentList so that index i holds the
     * fragment shown at tab i.
     */
    private class CaseDiscussionAdapter extends FragmentStatePagerAdapter {

        public CaseDiscussionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (fragmentAll == null) {
                        fragmentAll = BookSearchResultFragment.newInstance(0);
                    }
                    // getItem appends here regardless of position; instantiateItem then moves the
                    // entry to its correct index.
                    fragmentList.add(fragmentAll);
                    fragment = fragmentAll;
                    break;
                case 1:
                    if (fragmentInternal == null) {
                        fragmentInternal = BookSearchResultFragment.newInstance(108);
                    }
                    fragmentList.add(fragmentInternal);
                    fragment = fragmentInternal;
                    break;
                case 2:
                    if (fragmentForeign == null) {
                        fragmentForeign = BookSearchResultFragment.newInstance(122);
                    }
                    fragmentList.add(fragmentForeign);
                    fragment = fragmentForeign;
                    break;
                case 3:
                    if (fragmentLinchuang == null) {
                        fragmentLinchuang = BookSearchResultFragment.newInstance(53);
                    }
                    fragmentList.add(fragmentLinchuang);
                    fragment = fragmentLinchuang;
                    break;
                case 4:
                    if (fragmentJichu == null) {
                        fragmentJichu = BookSearchResultFragment.newInstance(1);
                    }
                    fragmentList.add(fragmentJichu);
                    fragment = fragmentJichu;
                    break;
                case 5:
                    if (fragmentYufang == null) {
                        fragmentYufang = BookSearchResultFragment.newInstance(79);
                    }
                    fragmentList.add(fragmentYufang);
                    fragment = fragmentYufang;
                    break;
                case 6:
                    if (fragmentYaowu == null) {
                        fragmentYaowu = BookSearchResultFragment.newInstance(93);
                    }
                    fragmentList.add(fragmentYaowu);
                    fragment = fragmentYaowu;
                    break;
                case 7:
                    if (fragmentHuli == null) {
                        fragmentHuli = BookSearchResultFragment.newInstance(48);
                    }
                    fragmentList.add(fragmentHuli);
                    fragment = fragmentHuli;
                    break;
                case 8:
                    if (fragmentZhongyi == null) {
                        fragmentZhongyi = BookSearchResultFragment.newInstance(86);
                    }
                    fragmentList.add(fragmentZhongyi);
                    fragment = fragmentZhongyi;
                    break;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns either a fragment the FragmentManager restored or one built by
            // getItem; in both cases it is re-slotted below.
            BookSearchResultFragment fragment = (BookSearchResultFragment) super.instantiateItem(container, position);
            // Removal drops the copy getItem appended. The list is then padded with this fragment
            // until the index exists, and set puts it there. Example: with an empty list and
            // position 2, the loop adds it three times and set(2) keeps it at index 2; indexes 0
            // and 1 are overwritten when those tabs are instantiated.
            fragmentList.remove(fragment);
            while (fragmentList.size() <= position) {
                fragmentList.add(fragment);
            }
            fragmentList.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return BookSearchTabsFragment.tabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so the pager rebuilds all pages whenever
            // the adapter is notified.
            return POSITION_NONE;
        }
    }

    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Triggers on the keyboard's search action, or on any non-null key-down event passed
            // to the listener, such as Enter on a hardware keyboard.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                String key = StringUtil.getViewTextString(v);
                // Empty text, or the same key as last time, returns false without searching, so a
                // repeated submit does not reload the tab.
                if(!TextUtils.isEmpty(key) && !TextUtils.equals(key,searchKey)){
                    AppUtils.hideKeyboard(getActivity(),etSearch);
                    searchKey = key;
                    dispatchSearch();
                    return true;
                }
            }
            return false;
        }
    };
    //执行搜索
    private void dispatchSearch(){
        // Only the current tab is updated, and only when fragmentList already has an entry at its
        // index. A search made before that tab is instantiated is dropped.
        if(fragmentList == null || mViewPager == null){
            return ;
        }
        if(fragmentList.size() > mViewPager.getCurrentItem()){
            fragmentList.get(mViewPager.getCurrentItem()).updateSearch(searchKey);
            // The first dispatched search switches from the hot-key list to the pager; later
            // searches leave visibility unchanged.
            if(llHontKey.getVisibility() == View.VISIBLE){
                llHontKey.setVisibility(View.GONE);
                llViewPager.setVisibility(View.VISIBLE);
            }

        }
    }
    AdapterView.OnItemClickListener hotKeyItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Unlike the keyboard path, a hot-key tap searches even when the key equals searchKey.
            // setText also fires the watcher, which shows the delete icon.
            searchKey = hotKeyAdapter.getItem(position);
            etSearch.setText(searchKey);
            dispatchSearch();
        }
    };
    /**
     * 请求热词
     */
    private void requestHotKey() {
        // Only a code of "0" with a non-empty list updates the adapter. Any other response leaves
        // the hot-key list as it was.
        BookMarketParams.getBooksHotKey(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    List<String> keyList = (List<String>) parser.getTargetObject();
                    if (keyList != null && keyList.size() > 0) {
                        hotKeyAdapter.updateData(keyList);
                    }
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            // Passes the current searchKey, which may be null, to the newly selected tab.
            dispatchSearch();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivDeleteText:
                // Clearing the text returns the screen to the hot-key list and resets searchKey.
                etSearch.setText("");
                searchKey = null;
                ivDelete.setVisibility(View.GONE);
                llHontKey.setVisibility(View.VISIBLE);
                llViewPager.setVisibility(View.GONE);
                break;
        }
    }
    //文字监听
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the view's text rather than s. Empty text hides the delete icon and any text
            // shows it, so the icon also follows hot-key fills and clears.
            if(TextUtils.isEmpty(StringUtil.getViewTextString(etSearch))){
                 ivDelete.setVisibility(View.GONE);
            }else{
                ivDelete.setVisibility(View.VISIBLE);
            }
        }
    };
}
