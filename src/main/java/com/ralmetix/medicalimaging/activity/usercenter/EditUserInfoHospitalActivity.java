/*
 * Search screen for choosing a hospital by name: each edit of the input sends a name query, and
 * the matches fill a list under the box. Tapping a row returns the hospital's name and id to the
 * caller and finishes. If nothing matches, the empty view opens the manual-entry detail screen,
 * and the name typed there is returned with an empty id. The counter mSearchSeq is shared between
 * requestSearch and its callbacks so that only the response to the newest input updates the list.
 * The adapter is created on the first non-blank search.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.model.HospitalModel;
import com.ralmetix.medicalimaging.parse.HospitalParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserInfoHospitalActivity extends BaseActivity {

	private ListView listView;
	private HospitalAdapter adapter;
	private EditText inputTV;
	private TextView mEmptyView;
	private View lineView;

	/**
	 * The caller's type is written back unchanged into the result, and title is both shown in the
	 * title bar and forwarded to the detail screen.
	 */
	private int type;
	private String title;
	/**
	 * Incremented on every requestSearch call, blank input included, so a response to any earlier
	 * call sees a larger value and is dropped.
	 */
	private int mSearchSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_edituserinfo_hospital);
		
		// initData must run first because initTitleView displays title.
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		UMUtil.onPageStart("mine_hospital_search_view");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		UMUtil.onPageEnd("mine_hospital_search_view");
		super.onPause();
	}
	
	/**
	 * Expects extras to be present; getInt gives 0 for a missing "type" and getString gives null
	 * for a missing "title".
	 */
	private void initData() {
		Bundle mBundle = getIntent().getExtras();
		type = mBundle.getInt("type");
		title = mBundle.getString("title");
	}

	private void initView() {
		dismissPd();
		
		initTitleView();
		initSearchView();
	}

	private void initTitleView() {
		//返回
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.tvTitleArrowBtnLeft).setVisibility(View.GONE);
		
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		// Tapping this message is handled in onClick under tv_empty and opens manual entry.
		mEmptyView.setText(Html.fromHtml("没有找到你相关的医院哦～<br><br><font color='#930000'>点此手动输入医院名称"));
		mEmptyView.setOnClickListener(this);
		mEmptyView.setVisibility(View.GONE);
		//保存按钮
		TextView mTvRightCompleteBtn = (TextView) findViewById(R.id.tv_title_right); 
		mTvRightCompleteBtn.setVisibility(View.GONE);
		//标题
		TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(title);
	}

	private void initSearchView() {
		listView = (ListView) findViewById(R.id.serchlist);
		inputTV = (EditText) findViewById(R.id.search);
		lineView = findViewById(R.id.line_view);
		// Returns true for every editor action, so the IME never handles one itself; only the
		// search action starts a request, and that one shows the progress dialog.
		inputTV.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					requestSearch(v.getText().toString(), true);
				}
				return true;
			}
		});
		inputTV.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Fires a request on every keystroke without a dialog; the sequence check in
				// requestSearch discards all but the latest reply.
				requestSearch(s.toString(), false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable e) {
			}
		});
	}

	/**
	 * Takes a sequence number before anything else, then either hides the results for blank input
	 * or queues a query. Example: typing "ab" then "abc" gives seq 1 and 2, and if the reply for
	 * seq 1 arrives last it is ignored because mSearchSeq is 2.
	 */
	private void requestSearch(String key, boolean isShowLoading) {
		final int seq = ++mSearchSeq;
		// Whitespace-only input counts as blank; the views are hidden but the adapter keeps its
		// old rows until the next non-blank search.
		if (TextUtils.isEmpty(key.trim())) {
			listView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		} else {
			if (adapter == null) {
				adapter = new HospitalAdapter(this);
				listView.setAdapter(adapter);
			}
			if (isShowLoading) {
				showProgress();
			}
			MedicalRequest<?> mRequest = new MedicalRequest<BaseParser>(
					ConstantsNew.BASE_URL + "hospital/query_by_name",
					HttpParams.searchHospital(key), new HospitalParser(),
					new ICallBack() {
						@SuppressWarnings("unchecked")
						@Override
						public void onRespose(BaseParser parser) {
							// Runs before the stale check, so a dialog opened for an older search
							// still closes when its reply arrives.
							dismissPd();
							// Responses to anything but the latest input are ignored.
							if (seq != mSearchSeq) {
								return;
							}
							// Only code "0" fills the list. Any other code clears the previous
							// rows and shows the empty message.
							if ("0".equals(parser.getCode())) {
								List<HospitalModel> data = ((HospitalParser) parser)
										.getHospitalList();
								
								// The list and divider show only for a non-empty result; an empty
								// or null list switches to the manual-entry message.
								if(data!=null&&data.size()>0){
									listView.setVisibility(View.VISIBLE);
									lineView.setVisibility(View.VISIBLE);
									mEmptyView.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
									lineView.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
								}
								// Called even with null or empty data so getCount drops to 0 and
								// old rows disappear.
								adapter.setData(data);
							} else {
								listView.setVisibility(View.GONE);
								lineView.setVisibility(View.GONE);
								mEmptyView.setVisibility(View.VISIBLE);
								adapter.setData(null);
							}
						}
					});
			HttpUtil.addRequest(mRequest);
		}
	}

	/**
	 * True only when the whole key is CJK characters or the whole key is digits; "123" and the
	 * empty string give true and false, and mixed input like "a1" gives false.
	 */
	private boolean isWord(String key) {
		return isChinese(key) || isNumber(key);
	}

	private boolean isChinese(String str) {
		Pattern p_str = Pattern.compile("[\\u4e00-\\u9fa5]+");
		Matcher m = p_str.matcher(str);
		// find plus comparing the first match to the whole string amounts to a full-string match.
		return m.find() && m.group(0).equals(str);
	}

	private boolean isNumber(String str) {
		Pattern p_str = Pattern.compile("[0-9]+");
		Matcher m = p_str.matcher(str);
		return m.find() && m.group(0).equals(str);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_empty:
			gotoDetail(type, title, "");
			break;
		
		}
	}

	/**
	 * Holds the current result list, which is swapped as a whole by setData; a null list counts as
	 * zero rows.
	 */
	private class HospitalAdapter extends BaseAdapter {

		private List<HospitalModel> mData = null;
		private LayoutInflater mInflater = null;

		public HospitalAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
		}

		public void setData(List<HospitalModel> list) {
			this.mData = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they are not stable across new result lists.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and caches child views only when there is no recycled row; recycled rows
			// reuse the holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ralmetix_edituserinfo_hospital_item, parent,
						false);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.itemlayout);
				holder.valueTV = (TextView) convertView
						.findViewById(R.id.value);
				holder.subValueTV = (TextView) convertView
						.findViewById(R.id.sub_value);
				holder.stateIV = (ImageView) convertView
						.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// mData is non-null here because the list asks for views only when getCount is above
			// 0.
			holder.valueTV.setText(mData.get(position).getName());
			holder.subValueTV.setText(mData.get(position).getAlias());
			final ImageView stateIV = holder.stateIV;
			// The listener is set again on every bind because a recycled row may now show a
			// different position.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stateIV.setImageResource(R.drawable.editinfo_sex_check);
					
					// The hospital id goes back as code_value, which lets the caller tell a list
					// pick from a manual entry.
					saveAndReturn(type, mData.get(position).getName(), mData.get(position).getHospital_id());
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public LinearLayout itemLayout;
			public ImageView stateIV;
			public TextView valueTV;
			public TextView subValueTV;
		}
	}

	/**
	 * Request code 0 is the one onActivityResult handles; the value starts empty.
	 */
	private void gotoDetail(int type, String title, String value) {
		Intent intent = new Intent(this, EditUserInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("title", title);
		bundle.putString("value", value);
		bundle.putBoolean("is_from_user_center", false);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(resultCode == RESULT_OK) {
				// A manual entry has no hospital id, so code_value is returned empty.
				String value = data.getExtras().getString("value");
				saveAndReturn(type, value, "");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes the field type and not the parameter; every call here passes that same field, so the
	 * two agree.
	 */
	private void saveAndReturn(int type, String valueStr, String codeValue) {
		Intent intent = new Intent();
		intent.putExtra("type", this.type);
		intent.putExtra("value", valueStr);
		intent.putExtra("code_value", codeValue);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
}
