/*
 * Hosts a keyword search screen with a search box, a history list, a suggestion list, seven paged
 * result tabs and voice input. Typing is debounced through mHandler: non-empty text fetches
 * suggestions from "/Isearch/es_keyword", and empty text brings the history back. Each way of
 * choosing a word ends with mSearchWord set, the word saved to history and doSearch run on the
 * current tab. Those ways are keyboard submit, a suggestion, a history entry, a hot word,
 * dialogSearch, the launching intent and voice. mSearchWord is the shared state these paths write
 * and doSearch reads, and changing tabs searches the new tab with that same word.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchHomeSearchHistoryAdapter;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchHomeSearchLianXiangAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.ISearchHomeViewAllDialog;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchReSoulView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSearchHistoryModule;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeJiBingBingLiFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeSearchFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeUserGroupFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeVideoZhuanlanFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeWenDaFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeXueShuFragment;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.JiBingDetailPagerAdapter;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.KeyBoardUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchHomeSearchActivity extends BaseActivity{
	private EditText mEvSearchBarUp;
	/**
	 * Order is fixed by initFragment; doSearch casts each entry by its index, so the two must stay
	 * in step.
	 */
	private ArrayList<Fragment> mFragments;
	private JiBingDetailPagerAdapter mJiBingDetailPagerAdapter;
	private ListView mLvHistory;
	private LinearLayout ll_history;
	private ListView mLvLianxiang;
	private TextView mTvViewAll;
	private ISearchHomeSearchHistoryAdapter mISearchHomeSearchHistoryAdapter;
	private ISearchHomeViewAllDialog mISearchHomeViewAllDialog;
	private ISearchReSoulView mIsrvResou;
	private String mSearchWord;
	/**
	 * Full history in reversed stored order; history list positions index into it, so it must
	 * match what the adapter shows.
	 */
	private ArrayList<String>mSortData;
	/**
	 * Set on long press and read later by the delete dialog's confirm button.
	 */
	private String mDelHistory;
	/**
	 * Debounce delay in milliseconds between the last text change and the queued message.
	 */
	private final int INTERVAL = 300;
	/**
	 * Message codes for mHandler: RC_SEARCH loads suggestions, RC_CACHE shows history again.
	 */
	private final int RC_SEARCH = 1;
	private final int RC_CACHE = 2;
	/**
	 * Last suggestion list from the server; item clicks are bounds-checked against it.
	 */
	private List<ISearchCommonResponseData> mLianXiangDataList;
	private ISearchHomeSearchLianXiangAdapter mISearchHomeSearchLianXiangAdapter;
    private AlertDialog mDelHistoryDialog;
    private LinearLayout mLlSsearchResultContainer;	
    private ViewPager mVpFragmentContainer;
    private ImageView mBumanyi;
    /**
     * Read from the intent and forwarded to most result fragments as an argument.
     */
    private boolean mIsYinYong;

	/**
	 * 启动关键词搜索 页面
	 * @param context 
	 */
	public static void launch(Context context){
		Intent intent = new Intent(context,ISearchHomeSearchActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		// Must run before initView, because initFragment puts mIsYinYong into the fragments'
		// arguments.
		mIsYinYong = this.getIntent().getBooleanExtra(ISearchUtil.ISSHOWYINYONG, false);
		ISearchUtil.addYinYongActivities(this,mIsYinYong);
		setContentView(R.layout.activity_isearch_home_search);
		initView();
        initFloatView();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
		dismissPd();
		// Runs after initView since goToFragmentSearch needs the views, the pager and the
		// fragments.
		getIntents();

		AppUtils.configureStatusBarHeight(this,findViewById(R.id.view_space));
	}

    private void initFloatView() {
        mBumanyi = (ImageView) findViewById(R.id.iv_bumanyi);
        mBumanyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索结果界面不满意点击后，调用不满意搜索接口
                ISearchUtil.requestFanKui(mSearchWord,"1");
                DialogUtil.showConfirmDialog(ISearchHomeSearchActivity.this, getString(R.string.ganxiefankui), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void getIntents() {
		// A missing or empty extra leaves the history view; otherwise the search runs at once.
		String searchWord = getIntent().getStringExtra("searchWord");
		if(!TextUtils.isEmpty(searchWord)){
			mSearchWord = searchWord;
			goToFragmentSearch() ;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
        // Built once and reused: each long press sets a new message, and confirming deletes
        // mDelHistory and reloads the list.
        mDelHistoryDialog = new AlertDialog.Builder(this).setTitle("删除搜索历史").setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ISearchUtil.delSearchHistory(ISearchHomeSearchActivity.this,mDelHistory);
                        initSearchHistoryData();
                    }
                }).create();
        // Must run before any search, since doSearch reads mVpFragmentContainer and mFragments.
        initFragment();
        mLlSsearchResultContainer = (LinearLayout) findViewById(R.id.ll_ssearch_result_container);
		// Both clicks are handled by the onClick(View) override further down.
		findViewById(R.id.iv_yuyin_button).setOnClickListener(this);
		findViewById(R.id.iv_finish).setOnClickListener(this);
		mLvHistory = (ListView) findViewById(R.id.lv_history);
		ll_history  = (LinearLayout) findViewById(R.id.ll_history);
		mLvLianxiang = (ListView) findViewById(R.id.lv_lianxiang);
		mTvViewAll = (TextView) findViewById(R.id.tv_view_all);
		mISearchHomeViewAllDialog = new ISearchHomeViewAllDialog(this);
		mTvViewAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Data is refreshed each time before the dialog shows.
				mISearchHomeViewAllDialog.setListData();
				mISearchHomeViewAllDialog.show();
			}
		});
		//历史记录
		initHistory();
		//联想词加载
		initLiaXiang();
		
		mEvSearchBarUp = (EditText) findViewById(R.id.ev_search_bar_up);
		mEvSearchBarUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action is consumed by returning true; an empty submission switches
				// back to the history view without searching.
				if(actionId == EditorInfo.IME_ACTION_SEARCH){
					mSearchWord = mEvSearchBarUp.getText().toString().trim();
					if (!TextUtils.isEmpty(mSearchWord)) {
						goToFragmentSearch();
					}else{
						ll_history.setVisibility(View.VISIBLE);
						mLvLianxiang.setVisibility(View.GONE);
						mLlSsearchResultContainer.setVisibility(View.GONE);
					} 
				}
				return true;
			}
		});
		mEvSearchBarUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the box restores history only while no word has been searched or typed
				// yet.
				if (TextUtils.isEmpty(mSearchWord)) {
					ll_history.setVisibility(View.VISIBLE);
					mLvLianxiang.setVisibility(View.GONE);
					mLlSsearchResultContainer.setVisibility(View.GONE);
					initSearchHistoryData();
				}
			}
		});
		mEvSearchBarUp.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change cancels the pending message of the same kind and queues a new one;
				// typing "a","b","c" within 300 ms yields one RC_SEARCH, 300 ms after "c".
				if(!TextUtils.isEmpty(s)){
					if(mHandler.hasMessages(RC_SEARCH)){
						mHandler.removeMessages(RC_SEARCH);
					}
					mHandler.sendEmptyMessageDelayed(RC_SEARCH, INTERVAL);
				}else{
					if(mHandler.hasMessages(RC_CACHE)){
						mHandler.removeMessages(RC_CACHE);
					}
					mHandler.sendEmptyMessageDelayed(RC_CACHE, INTERVAL);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	/**
	 * 联想词加载
	 */
	private void initLiaXiang() {
		mISearchHomeSearchLianXiangAdapter = new ISearchHomeSearchLianXiangAdapter(this);
		mLvLianxiang.setAdapter(mISearchHomeSearchLianXiangAdapter);
		mLvLianxiang.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a click on a row from an older adapter list that the current data
				// list no longer covers.
				if(mLianXiangDataList != null && mLianXiangDataList.size() > position){
					mSearchWord = mLianXiangDataList.get(position).getName();
					goToFragmentSearch();
				}
			}
		});
	}
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == RC_SEARCH){
				// Reads the box at fire time, so the request uses the text as it was after the
				// typing pause.
				mSearchWord =  mEvSearchBarUp.getText().toString().trim();
				mLvLianxiang.setVisibility(View.VISIBLE);
				ll_history.setVisibility(View.GONE);
				getLianXiangSearch();
			}else if(msg.what == RC_CACHE){
				mLvLianxiang.setVisibility(View.GONE);
				ll_history.setVisibility(View.VISIBLE);
				// The feedback button is hidden because no results are on screen.
				mBumanyi.setVisibility(View.GONE);
				initHistory();
			}
		}
	}; 
	
	/**
	 * 获取联想词
	 */
	private void getLianXiangSearch() {
		  JSONObject jsonObject = new JSONObject();
		    try {
	            jsonObject.put("keyword", mSearchWord);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
		// A null response, or one with an empty list, leaves the adapter's previous suggestions in
		// place.
		ISearchUtil.commonRequest(jsonObject, "/Isearch/es_keyword", new ISearchUtil.CommonResponseListener() {
			
			@Override
			public void onError(String tips) {
				
			}

			@Override
			public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
				if(iSearchCommonResponse!=null){
					mLianXiangDataList = iSearchCommonResponse.getData_list();
					if(mLianXiangDataList!=null&&mLianXiangDataList.size()>0){
						mISearchHomeSearchLianXiangAdapter.setData(mLianXiangDataList);
					}
				}
			}
		});
	}
	private void goToFragmentSearch() {
		// setText fires the watcher and queues RC_SEARCH; removing it right after keeps the
		// suggestion list from replacing the results 300 ms later.
		mEvSearchBarUp.setText(mSearchWord);
		mHandler.removeMessages(RC_SEARCH);
		mHandler.removeMessages(RC_CACHE);
		ll_history.setVisibility(View.GONE);
		mLvLianxiang.setVisibility(View.GONE);
		mLlSsearchResultContainer.setVisibility(View.VISIBLE);
		ISearchUtil.saveSearchHistory(this,mSearchWord);
        // Runs 100 ms later and searches whichever tab is current at that moment.
        mEvSearchBarUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                doSearch(mVpFragmentContainer.getCurrentItem());
            }
        },100);
		mEvSearchBarUp.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyBoardUtil.closeKeybord(mEvSearchBarUp,ISearchHomeSearchActivity.this);
			}
		}, 150);
	}

    /**
     * 根据当前页选择对应的fragment进行搜索
     * @param currentItem
     */
    private void doSearch(int currentItem) {
        mBumanyi.setVisibility(View.VISIBLE);
        // Index must match initFragment's order; 0 and 3 both hold ISearchhomeSearchFragment and
        // fall through to the last branch, e.g. tab 3 calls search on the fragment with module
        // type "5,3,2,95".
        if (currentItem == 6) {
            ((ISearchhomeUserGroupFragment) (mFragments.get(currentItem))).search(mSearchWord);
        } else if (currentItem == 1) {
            ((ISearchhomeJiBingBingLiFragment) (mFragments.get(currentItem))).search(mSearchWord);
        } else if (currentItem == 2) {
            ((ISearchhomeVideoZhuanlanFragment) (mFragments.get(currentItem))).search(mSearchWord);
        } else if (currentItem == 4) {
            ((ISearchhomeXueShuFragment) (mFragments.get(currentItem))).search(mSearchWord);
        } else if (currentItem == 5) {
            ((ISearchhomeWenDaFragment) (mFragments.get(currentItem))).search(mSearchWord);
        } else {
            ((ISearchhomeSearchFragment) (mFragments.get(currentItem))).search(mSearchWord);
        }
        mEvSearchBarUp.requestFocus();
    }

    /**
	 * 搜索历史加载
	 */
	public void initHistory() {
		// Called again on each RC_CACHE, so it rebinds the listeners and replaces the adapter
		// every time.
		mIsrvResou = (ISearchReSoulView) findViewById(R.id.isrv_resou);
		mIsrvResou.setOnItemClickListener(new ISearchReSoulView.OnItemClickListener() {

			@Override
			public void onItemClick(String text) {
				mSearchWord=text;

				goToFragmentSearch();
			}
		});
		mISearchHomeSearchHistoryAdapter = new ISearchHomeSearchHistoryAdapter(this);
		mLvHistory.setAdapter(mISearchHomeSearchHistoryAdapter);
		initSearchHistoryData();
		mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up because the shown rows are the first entries of mSortData, in
				// the same order.
				mSearchWord = mSortData.get(position);
				goToFragmentSearch();
			}
		});
		mLvHistory.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mDelHistory = mSortData.get(position);
				mDelHistoryDialog.setMessage("确定要删除 " + mDelHistory + " 吗？");
				mDelHistoryDialog.show();
				return true;
			}
		});  
	}
	
	/**
	 * Public entry that runs a search for the given word exactly as an in-screen selection does.
	 */
	public  void dialogSearch(String searchname){
		mSearchWord = searchname;		
		goToFragmentSearch();
	}

	/**
	 * 得到本地历史搜索记录
	 */
	private void initSearchHistoryData() {
		ISearchSearchHistoryModule searchHistory = ISearchUtil.getSearchHistory(this);
		final ArrayList<String> searchHistories = searchHistory.getSearchHistory();
		// With an empty or missing history, mSortData and the adapter are cleared.
		if(searchHistories!=null&&searchHistories.size()>0){
			mSortData = new ArrayList<String>();
			mSortData.addAll(searchHistories);
			// Reversed copy of the stored list, e.g. stored [a,b,c,d,e,f] gives mSortData
			// [f,e,d,c,b,a].
			Collections.reverse(mSortData);
			ArrayList<String>data=new ArrayList<>();
			// At most four rows are shown: with the example above, data is [f,e,d,c], while long
			// press and click still index all of mSortData.
			if(mSortData.size()>4){
				for (int i = 0; i < mSortData.size(); i++) {
					if(i>3){
						break;
					}else{
						String sortData = mSortData.get(i);
						data.add(sortData);
					}
				}
			}else{
				data.addAll(mSortData);
			}

			mISearchHomeSearchHistoryAdapter.setData(data,"");
		}else{
			mSortData = new ArrayList<String>();
			mISearchHomeSearchHistoryAdapter.setData(new ArrayList<String>(),"");
		}
	}

    /**
     * The add order sets the tab indices that doSearch depends on.
     */
    private void initFragment() {
		mFragments = new ArrayList<>();
		ArrayList<String> strings = new ArrayList<>();

		ISearchhomeSearchFragment allFragment = new ISearchhomeSearchFragment();
		Bundle allArgs = new Bundle();
        allArgs.putBoolean(ISearchUtil.ISSHOWYINYONG,mIsYinYong);
        allFragment.setArguments(allArgs);
		mFragments.add(allFragment);
		strings.add("全部");

		ISearchhomeJiBingBingLiFragment jiBingFragment = new ISearchhomeJiBingBingLiFragment();
		mFragments.add(jiBingFragment);
		strings.add("疾病");

		ISearchhomeVideoZhuanlanFragment searchVideoFragment = new ISearchhomeVideoZhuanlanFragment();
		Bundle videoArgs = new Bundle();
		videoArgs.putBoolean(ISearchUtil.ISSHOWYINYONG,mIsYinYong);
		searchVideoFragment.setArguments(videoArgs);
		mFragments.add(searchVideoFragment);
		strings.add("视频");

		ISearchhomeSearchFragment medicineFragment = new ISearchhomeSearchFragment();
		Bundle medicineArgs = new Bundle();
        medicineArgs.putString(ISearchUtil.REQUEST_MODULE_TYPE,"5,3,2,95");
        medicineArgs.putBoolean(ISearchUtil.ISSHOWYINYONG,mIsYinYong);
        medicineFragment.setArguments(medicineArgs);
		mFragments.add(medicineFragment);
		strings.add("药检量");

		ISearchhomeXueShuFragment xueShuFragment = new ISearchhomeXueShuFragment();
		mFragments.add(xueShuFragment);
		strings.add("学术");

		ISearchhomeWenDaFragment wenDaFragment = new ISearchhomeWenDaFragment();
		Bundle wenDaArgs = new Bundle();
		wenDaArgs.putString(ISearchUtil.REQUEST_MODULE_TYPE,"16");
		wenDaArgs.putBoolean(ISearchUtil.ISSHOWYINYONG,mIsYinYong);
		wenDaFragment.setArguments(wenDaArgs);
		mFragments.add(wenDaFragment);
		strings.add("问答");

		ISearchhomeUserGroupFragment userGroupFragment = new ISearchhomeUserGroupFragment();
		Bundle userGroupArgs = new Bundle();
		userGroupArgs.putString(ISearchUtil.REQUEST_MODULE_TYPE,"12");
		userGroupArgs.putBoolean(ISearchUtil.ISSHOWYINYONG,mIsYinYong);

		userGroupFragment.setArguments(userGroupArgs);
		mFragments.add(userGroupFragment);
		strings.add("用户");

		TabLayout tl_indicator = (TabLayout) findViewById(R.id.tl_indicator);
		mVpFragmentContainer = (ViewPager) findViewById(R.id.vp_fragment_container);
		mJiBingDetailPagerAdapter = new JiBingDetailPagerAdapter(getSupportFragmentManager(), mFragments, strings);
		mVpFragmentContainer.setAdapter(mJiBingDetailPagerAdapter);
		// Asks the pager to keep every page alive rather than only its neighbours, so each
		// fragment can take a search call from any tab.
		mVpFragmentContainer.setOffscreenPageLimit(mFragments.size());

		tl_indicator.setupWithViewPager(mVpFragmentContainer);

		ISearchUtil.setTablayout(tl_indicator,13);
		// Each tab change searches the new tab with the current mSearchWord and closes the
		// keyboard.
		mVpFragmentContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				//滑动界面切换fragment
                doSearch(position);
				KeyBoardUtil.closeKeybord(mEvSearchBarUp,ISearchHomeSearchActivity.this);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * Lets other code switch tabs, which in turn triggers onPageSelected and a search.
	 */
	public void setCurrentItem(int item) {
		mVpFragmentContainer.setCurrentItem(item);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_finish:
			finish();
			break;
		case R.id.iv_yuyin_button:
			onYuYinClick();
			break;
		default:
			break;
		}
	}
	// 语音识别
	public void onYuYinClick() {
		// Below LOLLIPOP_MR1 no request is sent and initSpeech is called directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
		 // Request code 100 pairs with the @PermissionYes(100) method below, which starts speech
		 // input once the permission is granted.
		 AndPermission.with(this)
                .permission(Manifest.permission.RECORD_AUDIO)
                .requestCode(100).callback(this)
                .send();
		}else{
			initSpeech(this);
		}
	}

	@Override // 在Activity中添加这个
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// AndPermission takes the result in its own screen and calls the @PermissionYes method through callback(this).
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@PermissionYes(100)
	private void getPermissionGroupSuccess(){
		initSpeech(this);
	}

	/**
	 * A new recognizer dialog is built on every call, set to Chinese with a Mandarin accent.
	 */
	public void initSpeech(Context context) {
		//1.创建RecognizerDialog对象
		RecognizerDialog mDialog = new RecognizerDialog(context, null);
		//2.设置accent、language等参数
		mDialog.setParameter("language", "zh_cn");// 设置中文
		mDialog.setParameter("accent", "mandarin");
		//3.设置回调接口
		mDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResult(RecognizerResult recognizerResult, boolean b) {
				// Only calls whose flag is false are handled; it repeats goToFragmentSearch's
				// steps but calls doSearch at once instead of after a delay.
				if (!b) {
					 mSearchWord = parseVoice(recognizerResult.getResultString());
					// This setText also fires onTextChanged and queues a suggestion request.
					// It is removed right after.
					mEvSearchBarUp.setText(mSearchWord);
					mHandler.removeMessages(RC_SEARCH);
					mHandler.removeMessages(RC_CACHE);
					ll_history.setVisibility(View.GONE);
					mLvLianxiang.setVisibility(View.GONE);
					mLlSsearchResultContainer.setVisibility(View.VISIBLE);
					mEvSearchBarUp.postDelayed(new Runnable() {
						@Override
						public void run() {
							KeyBoardUtil.closeKeybord(mEvSearchBarUp,ISearchHomeSearchActivity.this);
						}
					}, 100);
					ISearchUtil.saveSearchHistory(ISearchHomeSearchActivity.this,mSearchWord);
					// Searches the current tab right away with the recognized word.
					doSearch(mVpFragmentContainer.getCurrentItem());
				}
			}
			@Override
			public void onError(SpeechError speechError) {
				int errorCode = speechError.getErrorCode();
				// Only this error code shows a toast; every other error passes silently.
				if(errorCode == 20006){
					new ToastView("请检查是否开启录音权限").show();
				}
			}
		});
		//4.显示dialog，接收语音输入
		mDialog.show();
	}
	/**
	 * 解析语音识别结果
	 * @param s
	 * @return
	 */
	public String parseVoice(String s){
		// Takes the first candidate "w" of each "ws" entry and joins them, e.g.
		// {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} gives "ab".
		Gson gson = new Gson();
		Voice voiceBean = gson.fromJson(s,Voice.class);
		StringBuffer sb = new StringBuffer();
		ArrayList<Voice.WSBean> ws = voiceBean.ws;
		for(Voice.WSBean wsBean: ws){
			String word = wsBean.cw.get(0).w;
			sb.append(word);
		}
		return sb.toString();
	}

	/**
	 * Gson fills fields by name, so ws, cw and w must match the result JSON's keys.
	 */
	public class Voice{

		public ArrayList<WSBean> ws;

		public  class CWBean {
			public String w;
		}

		public  class WSBean {
			public ArrayList<CWBean> cw;
		}
	}
    @Override
    public void finish() {
        // The same animation pair is applied on leaving as on entering in onCreate.
        super.finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_left_out);
    }
}
