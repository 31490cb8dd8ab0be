/*
 * Filters a list of atlas items, passed in through the Intent under DATAS, by title as the user
 * types, and opens the detail screen for a tapped result. getDatas runs first in onCreate, so
 * datas is set before any listener can fire. Each text change or search key press calls
 * searchInData, which scans datas on a new background thread and posts the matches back to the UI
 * thread. A sequence number lets only the newest search update mSearchResult, the adapter and the
 * empty and progress views, and item clicks index into that same result list.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MedAtlasSearchAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.PingYinUtil;

import java.util.ArrayList;

/**
 * 搜索图谱专题（本地数据）
 * 
 */
public class MedAltasSearchActivity extends BaseActivityNew {

	// 要传入的参数
	public static String DATAS = "MedAltasSearchActivity_Datas";
	private ArrayList<MedStoreItemModel> datas;

	// 需要数据
	private ArrayList<MedStoreItemModel> mSearchResult;
	private MedAtlasSearchAdapter searchAdapter;
	/**
	 * Counter of started searches; it is only changed and compared on the UI thread, so it needs
	 * no locking.
	 */
	private int searchSeq;

	// UI
	private ProgressBar progressBar;
	private LinearLayout emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_common_network_search);
		// Slides in from the bottom; finish() pairs this with a slide out toward the top.
		overridePendingTransition( R.anim.push_bottom_in, R.anim.push_bottom_out );
		AppUtils.configureStatusBarHeight(this, findViewById(R.id.view_space));

		// 获取 Intent 传递的参数
		getDatas();
		// 返回按钮
		ImageView backImageView = (ImageView) findViewById(R.id.backImageView);
		// Only backImageView closes the screen; the arrow view is hidden.
		findViewById(R.id.iv_back_arrow).setVisibility(View.GONE);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 结果列表
		ListView listView = (ListView) findViewById(R.id.lv_content_list);
		searchAdapter = new MedAtlasSearchAdapter(getApplicationContext(), R.layout.med_atlas_subjec_item);
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position indexes mSearchResult because that is the list last given to
				// the adapter in searchInData.
				if (mSearchResult != null && mSearchResult.size() > 0) {
					MedStoreItemModel model = mSearchResult.get(position);
					startActivity(MedAtlasSubjecDetailActivity.newIntent(getApplicationContext(), model.getName(), model.getHtml_ch(), model.getHtml_en()));
				}
			}
		});

		final EditText editText = (EditText) findViewById(R.id.et_search);
		final ImageView imageView = (ImageView) findViewById(R.id.ivDeleteText);

		progressBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchInData(v.getText().toString().trim());
				}
				// Returning true consumes every editor action, not just the search key.
				return true;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
					searchInData(s.toString().trim());
				}
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.push_top_out);
	}
	
	// 只是为了获取检索的数据
	@SuppressWarnings("unchecked")
	void getDatas() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// datas stays as received; searches never modify it and only build new result lists from
		// it.
		datas = (ArrayList<MedStoreItemModel>) bundle.getSerializable(DATAS);
	}

	// 在本地数据中搜索
	private void searchInData(final String searchWord) {
		progressBar.setVisibility(View.VISIBLE);
		// Filled only by the worker thread and then handed over whole, so the list the adapter
		// shows is never changed while displayed.
		final ArrayList<MedStoreItemModel> result = new ArrayList<>();
		final int seq = ++searchSeq;
		if (datas != null && datas.size() > 0) {
			emptyView.setVisibility(View.GONE);
			new Thread() {
				@Override
				public void run() {
					// matches() must cover the whole word, so only words made of ASCII letters (or
					// an empty word) take the pinyin path; "xg" does, while "x光" falls through to
					// a plain substring test on the title.
					if (searchWord.matches("^[A-Za-z]*")) {
						for (MedStoreItemModel model : datas) {
							if (model != null) {
								String name_cn = model.getTitle();
								if (!TextUtils.isEmpty(name_cn)) {
									String pinyin = PingYinUtil.getPingYin(name_cn);
									// The pinyin test is case-sensitive; the fallback uppercases
									// both sides, so "ct" still matches a title containing "CT".
									// An empty word matches every non-empty title because
									// indexOf("") returns 0.
									if (pinyin.indexOf(searchWord) != -1) {
										result.add(model);
									} else {
										if (name_cn.toUpperCase().indexOf(
												searchWord.toUpperCase()) != -1) {
											result.add(model);
										}
									}
								}
							}
						}
					} else {
						for (MedStoreItemModel model : datas) {
							if (model != null) {
								String name_cn = model.getTitle();
								if (!TextUtils.isEmpty(name_cn)) {
									if (name_cn.indexOf(searchWord) != -1) {
										result.add(model);
									}
								}
							}
						}
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Typing "x" then "xg" starts searches 1 and 2; if search 1 finishes
							// last, its seq no longer equals searchSeq, so its stale result is
							// dropped and the progress bar stays until search 2 posts.
							if (seq != searchSeq) {
								return;
							}
							mSearchResult = result;
							if (mSearchResult.size() < 1) {
								emptyView.setVisibility(View.VISIBLE);
							} else {
								emptyView.setVisibility(View.GONE);
							}
							searchAdapter.setData(mSearchResult);
							progressBar.setVisibility(View.GONE);
						}
					});
				}
			}.start();
		} else {
			// With no source data no thread is started, and the empty view shows at once.
			emptyView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}
}
