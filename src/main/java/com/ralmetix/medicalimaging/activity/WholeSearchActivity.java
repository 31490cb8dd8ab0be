/*
 * Runs a full-text search screen with three mutually exclusive states: the default panel (search
 * history and hot words), a live suggestion list, and a five-tab result pager. Typing requests
 * related keywords. The IME search action, a tap on a history or hot-word chip, or a tap on a
 * suggestion sets queryWord, shows the pager and calls switchSearchTab, which selects a page and
 * asks that page's fragment to run the query. queryWord and searchTabIndex are shared by every
 * search path, and the pager adapter keeps the five fragment fields pointing at the fragments the
 * pager actually hosts.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.android.volley.Request;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.search.RelativeKeyWordsAdapter;
import com.ralmetix.medicalimaging.bean.search.HotWordsSearch;
import com.ralmetix.medicalimaging.bean.search.RelativeKeyWords;
import com.ralmetix.medicalimaging.db.dao.SearchHistoryDao;
import com.ralmetix.medicalimaging.db.search.SearchHistory;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.search.SearchAllTypeFragment;
import com.ralmetix.medicalimaging.fragment.search.WholeSearchGroupChatFragment;
import com.ralmetix.medicalimaging.fragment.search.WholeSearchResultCaseFragment;
import com.ralmetix.medicalimaging.fragment.search.WholeSearchResultUserFragment;
import com.ralmetix.medicalimaging.fragment.search.WholeSearchVideoFragment;
import com.ralmetix.medicalimaging.parse.RelativeKeyWordsParser;
import com.ralmetix.medicalimaging.parse.SearchHotWordsParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SearchRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConvertDataUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.PagerSlidingCaseDiscussion;
import com.ralmetix.medicalimaging.widget.SearchRecommendView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class WholeSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	/**
	 * Result pager whose pages are indexed 0–4, in the same order as tabs and the cases in
	 * switchSearchTab.
	 */
	private ViewPager mViewPager;
	private PagerSlidingCaseDiscussion mTabs;
	private ResultViewPagerAdapter mAdapter;

	//搜索视图
	private EditText et_search;
	/**
	 * ivDeleteText is visible only while the search box holds text; mDelHistory wipes the whole
	 * history.
	 */
	private ImageView iv_back_arrow, ivDeleteText, mDelHistory;
	private TextView mEmptyHistory, mEmptyHot;
	/**
	 * mHistoryView holds history chips, newest first; lflRecommend holds hot-word chips filled
	 * once from the server response.
	 */
	private LabelFlowLayout mHistoryView, lflRecommend;
	private LinearLayout mSearchDataView;

	/**
	 * The panel shown when there is no query: history and hot words.
	 */
	private RelativeLayout mDefalutSearchView;

	//联想列表
	private ListView mSuggestListView;

	// 搜索结果部分视图
	private RelativeKeyWordsAdapter mSuggestionAdapter;
	private SearchAllTypeFragment mSearchAllTypeFragment;

	// 用户页面
	private WholeSearchResultUserFragment mWholeSearchResultUserFragment;

	// 群
	private WholeSearchGroupChatFragment mWholeSearchGroupChatFragment;

	// 病例
	private WholeSearchResultCaseFragment mWholeSearchResultCaseFragment;
	private WholeSearchVideoFragment mWholeSearchVideoFragment;

	//搜索词
	private String queryWord;

	/**
	 * Both requests are kept so they can be cancelled, either when a newer search supersedes them
	 * or in onDestroy.
	 */
	private Request mHotWordRequest, mRelativeKwRequest;

	/**
	 * Tab titles; their count is the adapter's page count, so adding a title also needs a getItem
	 * case and a switchSearchTab case.
	 */
	private final String[] tabs = new String[] { "全部", "用户", "群组", "病例", "视频" };


	/**
	 * 真实用于查询的index
	 */
	private int searchTabIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whole_search);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// initView must run first: it finds the views and reads queryWord and searchTabIndex from
		// the intent, which initIntentSearchKey then uses.
		initView();
		initListener();
		requestHotKeyWords();// 加载热点搜索词
		initHistoryData();
		initIntentSearchKey();
	}

	/**
	 * Does nothing unless the intent supplied a non-empty "search_key".
	 */
	private void initIntentSearchKey()
	{
		if (!TextUtils.isEmpty(queryWord))
		{
			// setText fires the text watcher, which starts a suggestion request; the delayed task
			// below cancels it.
			et_search.setText(queryWord);
			if (mViewPager != null)
			{
				// The 500 ms delay gives the pager time to set up its pages before the result view
				// is shown and the page is selected. switchSearchTab selects the page and runs the
				// search.
				mViewPager.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						// Only the user and group tabs get a fallback instance here; an index
						// outside 0–4 selects no fragment query in switchSearchTab.
						if (searchTabIndex == 1)
						{
							if (mWholeSearchResultUserFragment == null)
							{
								mWholeSearchResultUserFragment = WholeSearchResultUserFragment.newInstance();
							}
						}
						else if (searchTabIndex == 2)
						{
							if (mWholeSearchGroupChatFragment == null)
							{
								mWholeSearchGroupChatFragment = WholeSearchGroupChatFragment.newInstance();
							}
						}
						if (mRelativeKwRequest != null)
						{
							mRelativeKwRequest.cancel();
						}
						setResultSearchView();
						switchSearchTab(searchTabIndex);
					}
				}, 500);
			}
		}
	}

	/**
	 * 请求热点词
	 */
	private void requestHotKeyWords()
	{
		L.e("requestHotKeyWords xxx ");
		// Kept in a field only so onDestroy can cancel it.
		mHotWordRequest = SearchRequestParams.getHotSearchWords(new ICallBack()
		{
			@Override
			public void onRespose(BaseParser parser)
			{
				// Code "0" is treated as success, and the parser is then cast to
				// SearchHotWordsParser; any other code shows the empty hot-word placeholder.
				if (TextUtils.equals(parser.getCode(), "0"))
				{
					SearchHotWordsParser searchHotWordsParser = (SearchHotWordsParser) parser;
					initRecommend(searchHotWordsParser.getHotWordsSearchList());
				}
				else
				{
					setHotEmptyView();
				}
			}
		});
	}


	private void initView()
	{
		dismissPd();
		queryWord = getIntent().getStringExtra("search_key");
		// Tab to search first when opened with a key; missing defaults to 0, the "全部" tab.
		searchTabIndex = getIntent().getIntExtra("key_content", 0);
		iv_back_arrow = (ImageView) findViewById(R.id.iv_back_arrow);
		et_search = (EditText) findViewById(R.id.et_search);
		ivDeleteText = (ImageView) findViewById(R.id.ivDeleteText);
		iv_back_arrow.setOnClickListener(this);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// With five pages, a limit of 4 keeps every page alive from any position, so each fragment
		// keeps its results while the user switches tabs.
		mViewPager.setOffscreenPageLimit(4);
		mAdapter = new ResultViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

		mTabs = (PagerSlidingCaseDiscussion) findViewById(R.id.pager_tabs);
		mTabs.setShouldExpand(true);
		mTabs.setViewPager(mViewPager);
		// Any page selection, by swipe or by tab click, runs switchSearchTab for that page, so
		// changing tabs re-queries with the current queryWord.
		mTabs.setOnPageChangeListener(onPageChangeListener);
		mHistoryView = (LabelFlowLayout) findViewById(R.id.lfl_history);
		mEmptyHistory = (TextView) findViewById(R.id.tv_history_empty);
		mDelHistory = (ImageView) findViewById(R.id.iv_del_history);
		mDelHistory.setOnClickListener(this);
		lflRecommend = (LabelFlowLayout) findViewById(R.id.lfl_recommend);
		mEmptyHot = (TextView) findViewById(R.id.tv_hot_empty);
		mSuggestListView = (ListView) findViewById(R.id.lv_suggestion);
		mSearchDataView = (LinearLayout) findViewById(R.id.ll_searchdata);
		mDefalutSearchView = (RelativeLayout) findViewById(R.id.rl_default_view);
		// All five fragments are created up front; instantiateItem may later replace these
		// references with the instances the pager really uses.
		mSearchAllTypeFragment = SearchAllTypeFragment.newInstance();
		mWholeSearchResultUserFragment = WholeSearchResultUserFragment.newInstance();
		mWholeSearchGroupChatFragment = WholeSearchGroupChatFragment.newInstance();
		mWholeSearchResultCaseFragment = WholeSearchResultCaseFragment.newInstance();
		mWholeSearchVideoFragment = WholeSearchVideoFragment.newInstance();

		mSuggestionAdapter = new RelativeKeyWordsAdapter(this);
		mSuggestListView.setAdapter(mSuggestionAdapter);
		mSuggestListView.setOnItemClickListener(this);

		setDefalutSearchView();
	}

	/**
	 * Default state: hides results and suggestions.
	 */
	private void setDefalutSearchView()
	{
		mSearchDataView.setVisibility(View.GONE);
		mSuggestListView.setVisibility(View.GONE);
		mDefalutSearchView.setVisibility(View.VISIBLE);
	}

	/**
	 * Result state, entered whenever a search is started.
	 */
	private void setResultSearchView() {
		mSearchDataView.setVisibility(View.VISIBLE);
		mSuggestListView.setVisibility(View.GONE);
		mDefalutSearchView.setVisibility(View.GONE);
	}

	private void setSearchingView() {
		// Posted rather than run directly, so the list is shown after loadKeywordsAdapter, which
		// is called right after this in the same callback, has already handed the new data to the
		// adapter.
		mSuggestListView.post(new Runnable() {
			@Override
			public void run() {
				mSearchDataView.setVisibility(View.GONE);
				mSuggestListView.setVisibility(View.VISIBLE);
				mDefalutSearchView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Rebuilds the history chips from the DAO, in the order it returns them.
	 */
	private void initHistoryData()
	{
		mHistoryView.removeAllViews();
		List<SearchHistory> histories = null;
		try
		{
			// A DAO failure is handled as an empty history, which shows the placeholder instead of
			// crashing the screen.
			histories = SearchHistoryDao.getAllHistoryList();
		}
		catch(Exception e)
		{
			histories = new ArrayList<SearchHistory>();
		}
		if (histories != null && histories.size() > 0)
		{
			mHistoryView.setVisibility(View.VISIBLE);
			mEmptyHistory.setVisibility(View.GONE);
			for (SearchHistory history : histories)
			{
				L.e("getSearchHistory begin two " + history.getQueryWord());
				SearchRecommendView mItemView = new SearchRecommendView(this);
				mItemView.setName(history.getQueryWord());
				// History chips always search the "全部" tab (type 0).
				setKeyWordListener(mItemView, history.getQueryWord(), 0);
				mHistoryView.addView(mItemView);
			}

		}
		else
		{
			mEmptyHistory.setVisibility(View.VISIBLE);
			mHistoryView.setVisibility(View.GONE);
		}
	}

	/**
	 * Prepends a single chip instead of reloading from the DAO; a chip with the same word that is
	 * already present stays where it is.
	 */
	private void addHistoryViewToFirst(String query)
	{
		mHistoryView.setVisibility(View.VISIBLE);
		mEmptyHistory.setVisibility(View.GONE);
		addViewToFirst(query);
	}

	private void addViewToFirst(String query)
	{
		SearchRecommendView mItemView = new SearchRecommendView(this);
		mItemView.setName(query);
		mHistoryView.addView(mItemView, 0);
		setKeyWordListener(mItemView, query, 0);
	}

	private void initListener()
	{
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{

				// Only the IME search action starts a search, but returning true consumes every
				// editor action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					setResultSearchView();
					// Trimmed, so a box holding only spaces counts as empty; switchSearchTab then
					// shows a toast and returns, and the history is not written.
					queryWord = et_search.getText().toString().trim();
					if (mRelativeKwRequest != null)
					{
						mRelativeKwRequest.cancel();
					}
					// Clears the other tabs' old results before the new search, so they don't show
					// data for the previous word.
					clearLastData();
					switchSearchTab(0);
					if (!TextUtils.isEmpty(queryWord))
					{
						SearchHistoryDao.saveHistory(queryWord);
						addHistoryViewToFirst(queryWord);
					}
				}
				return true;
			}
		});

		et_search.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// 当搜索框内容为空时，显示热点词页面
				if (TextUtils.isEmpty(s))
				{
					// Text cleared by the user, by the delete icon, or by setText("") returns the
					// screen to the default panel.
					setDefalutSearchView();
					ivDeleteText.setVisibility(View.GONE);
				}
				else
				{
					ivDeleteText.setVisibility(View.VISIBLE);
					// Every non-empty edit starts a suggestion request. Each new request cancels the
					// previous one, so the field holds the only pending request.
					requestRelativeKeywords(s.toString());
				}
			}
		});
		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setDefalutSearchView();
				// setText("") triggers afterTextChanged, which also hides the delete icon.
				et_search.setText("");
			}
		});
	}

	/**
	 * s is captured so the adapter receives the exact input that produced these suggestions.
	 */
	private void requestRelativeKeywords(final String s) {
		if (mRelativeKwRequest != null) {
			mRelativeKwRequest.cancel();
		}
		mRelativeKwRequest = SearchRequestParams.getRelativeWords(s, new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				RelativeKeyWordsParser mRelativeKeyWordsParser = (RelativeKeyWordsParser) parser;
				// A failed response changes nothing: the current view and the old suggestions
				// stay.
				if (parser.isSuccess()) {
					L.logCollections(mRelativeKeyWordsParser.getRelativeKeyWordses());
					setSearchingView();
					loadKeywordsAdapter(mRelativeKeyWordsParser.getRelativeKeyWordses(), s);
				}
			}
		});
	}

	private void loadKeywordsAdapter(List<RelativeKeyWords> relativeKeyWordses, String input) {
		mSuggestionAdapter.setData(relativeKeyWordses, input);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back_arrow:
				// The keyboard is hidden before finishing so it does not stay open over the
				// previous screen.
				AppUtils.hideKeyboard(this, et_search);
				finish();
				break;
			// Clears both the chips and the stored history, and shows the empty placeholder.
			case R.id.iv_del_history:
				mHistoryView.setVisibility(View.GONE);
				mHistoryView.removeAllViews();
				mEmptyHistory.setVisibility(View.VISIBLE);
				SearchHistoryDao.clearSearchHistory();
				break;
			default:
				break;
		}
	}

	/**
	 * Each hot word shows show_word but searches search_word, on the tab given by relate_type: for
	 * example, relate_type "3" opens the case tab, index 3, with 0 as the fallback passed to
	 * convertToInt.
	 */
	private void initRecommend(List<HotWordsSearch> mHotWordsSearchs)
	{
		if (mHotWordsSearchs.size() == 0)
		{
			setHotEmptyView();
		}
		else
		{
			for (int i = 0; i < mHotWordsSearchs.size(); i++)
			{
				SearchRecommendView mItemView = new SearchRecommendView(this);
				HotWordsSearch mHotWordsSearch = mHotWordsSearchs.get(i);
				mItemView.setName(mHotWordsSearch.getShow_word());
				setKeyWordListener(mItemView, mHotWordsSearch.getSearch_word(), ConvertDataUtil.convertToInt(mHotWordsSearch.getRelate_type(), 0));
				lflRecommend.addView(mItemView);
			}
		}
	}

	private void setHotEmptyView()
	{
		lflRecommend.setVisibility(View.GONE);
		mEmptyHot.setVisibility(View.VISIBLE);
	}

	/**
	 * 点击关键词后填入搜索框并按指定类型搜索
	 */
	private void setKeyWordListener(final SearchRecommendView mItemView, final String keyword, final int type)
	{
		// Shared by history chips (type 0) and hot-word chips (type from relate_type).
		mItemView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				et_search.setText(keyword);
				// Moves the cursor to the end of the inserted keyword.
				et_search.setSelection(keyword.length());
				queryWord = keyword;
				setResultSearchView();
				// Cancels the suggestion request started by the setText above, so its response
				// cannot replace the result view.
				if (mRelativeKwRequest != null) {
					mRelativeKwRequest.cancel();
				}
				clearLastData();
				switchSearchTab(ConvertDataUtil.convertToInt(type, 0));
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int pos = position;
		// The item comes from the adapter, so position maps directly to the list it was given in
		// loadKeywordsAdapter.
		RelativeKeyWords relative = (RelativeKeyWords) parent.getAdapter().getItem(pos);
		queryWord = relative.getTag_name();
		et_search.setText(queryWord);
		et_search.setSelection(queryWord.length());
		setResultSearchView();
		if (mRelativeKwRequest != null) {
			mRelativeKwRequest.cancel();
		}
		switchSearchTab(0);
		// Suggestion taps always search the "全部" tab and are recorded in history.
		SearchHistoryDao.saveHistory(queryWord);
		addHistoryViewToFirst(queryWord);
	}

	private void initSearchAllFragment()
	{
		if (mSearchAllTypeFragment == null)
		{
			mSearchAllTypeFragment = SearchAllTypeFragment.newInstance();
		}
	}

	/**
	 * Hosts the five result fragments, reusing the activity's fields instead of creating a fresh
	 * fragment on every call.
	 */
	public class ResultViewPagerAdapter extends FragmentPagerAdapter
	{

		public ResultViewPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int pos)
		{
			// Positions beyond 4 return null; getCount keeps the pager within 0–4.
			BaseFragment fragment = null;
			switch (pos)
			{
				case 0:
					initSearchAllFragment();
					fragment = mSearchAllTypeFragment;
					break;
				case 1:
					if (mWholeSearchResultUserFragment == null)
					{
						mWholeSearchResultUserFragment = WholeSearchResultUserFragment.newInstance();
					}
					fragment = mWholeSearchResultUserFragment;
					break;
				case 2:
					if (mWholeSearchGroupChatFragment == null)
					{
						mWholeSearchGroupChatFragment = WholeSearchGroupChatFragment.newInstance();
					}
					fragment = mWholeSearchGroupChatFragment;
					break;
				case 3:
					if (mWholeSearchResultCaseFragment == null)
					{
						mWholeSearchResultCaseFragment = WholeSearchResultCaseFragment.newInstance();
					}
					fragment = mWholeSearchResultCaseFragment;
					break;
				case 4:
					if (mWholeSearchVideoFragment == null)
					{
						mWholeSearchVideoFragment = WholeSearchVideoFragment.newInstance();
					}
					fragment = mWholeSearchVideoFragment;
					break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// A restored pager reuses the fragments the system recreated, so the fields point at
			// the fragment actually placed at each position.
			Object item = super.instantiateItem(container, position);
			// Casts by position, so the fragment type at each position must match getItem.
			switch (position)
			{
				case 0:
					mSearchAllTypeFragment = (SearchAllTypeFragment) item;
					break;
				case 1:
					mWholeSearchResultUserFragment = (WholeSearchResultUserFragment) item;
					break;
				case 2:
					mWholeSearchGroupChatFragment = (WholeSearchGroupChatFragment) item;
					break;
				case 3:
					mWholeSearchResultCaseFragment = (WholeSearchResultCaseFragment) item;
					break;
				case 4:
					mWholeSearchVideoFragment = (WholeSearchVideoFragment) item;
					break;
			}
			return item;
		}

		@Override
		public int getCount()
		{
			return tabs.length;
		}

		@Override
		public CharSequence getPageTitle(int position)
		{
			return tabs[position];
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Each notifyDataSetChanged makes the pager drop and re-add every page;
			// FragmentPagerAdapter reattaches any fragment it finds by tag instead of calling
			// getItem again.
			return POSITION_NONE;
		}
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			// Searching on page selection means a swipe to an unvisited tab loads its results for
			// the current queryWord.
			switchSearchTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{

		}

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}
	};

	@Override
	public void finish()
	{
		super.finish();
		// Runs after super.finish so this exit animation replaces the default one.
		overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
	}

	/**
	 * 选择搜索项
	 */
	public void switchSearchTab(final int which)
	{
		if (TextUtils.isEmpty(queryWord))
		{
			new ToastView("搜索词为空").showCenter();
			return;
		}
		// Posted so the page change and the query run after any pending pager layout, when the
		// fragment at which is attached.
		mViewPager.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Skips setCurrentItem when the page is already shown, for example when this is
				// called from onPageSelected.
				if (mViewPager.getCurrentItem() != which)
				{
					mViewPager.setCurrentItem(which);
				}
				switch (which)
				{
					case 0:
						if (mSearchAllTypeFragment != null)
						{
							mSearchAllTypeFragment.requestData(queryWord);
						}
						break;
					case 1:
						if (mWholeSearchResultUserFragment != null)
						{
							mWholeSearchResultUserFragment.requestQuery(queryWord);
						}
						break;
					case 2:
						if (mWholeSearchGroupChatFragment != null)
						{
							mWholeSearchGroupChatFragment.requestQuery(queryWord);
						}
						break;
					case 3:
						if (mWholeSearchResultCaseFragment != null)
						{
							mWholeSearchResultCaseFragment.requestQuery(queryWord);
						}
						break;
					case 4:
						if (mWholeSearchVideoFragment != null)
						{
							mWholeSearchVideoFragment.requestQuery(queryWord);
						}
						break;
				}
			}
		});
		// Logged on every call that passes the empty-word check, including plain tab switches.
		UMUtil.onEvent("CommuSearEnte");
	}

	/**
	 * Clears the user, group, case and video fragments; the all-types fragment at tab 0 is not
	 * cleared here.
	 */
	public void clearLastData()
	{
		if (mWholeSearchResultUserFragment != null)
		{
			mWholeSearchResultUserFragment.clearQueryData();
		}
		if (mWholeSearchGroupChatFragment != null)
		{
			mWholeSearchGroupChatFragment.clearQueryData();
		}
		if (mWholeSearchResultCaseFragment != null)
		{
			mWholeSearchResultCaseFragment.clearQueryData();
		}
		if (mWholeSearchVideoFragment != null)
		{
			mWholeSearchVideoFragment.clearQueryData();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Cancels both pending requests so their callbacks do not touch views of a destroyed
		// activity.
		if (mHotWordRequest != null)
		{
			mHotWordRequest.cancel();
		}
		if (mRelativeKwRequest != null) {
			mRelativeKwRequest.cancel();
		}
		super.onDestroy();
	}
}
