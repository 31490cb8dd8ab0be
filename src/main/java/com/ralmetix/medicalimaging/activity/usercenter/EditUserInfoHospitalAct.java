/*
 * Lets the user pick a hospital by searching a local list, and returns the choice to the caller as
 * an activity result. Every change to the search box runs refereshSearch, which asks
 * HospitalManager for matches and feeds them to HospitalAdapter; tapping a row returns its name
 * and code. When nothing matches, the empty view offers manual entry. It starts
 * EditUserInfoDetailAct with the same type and title, and an OK result from that screen is passed
 * straight back with an empty code. Cancel, the arrow and the back key finish without a result.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.usercenter.HospitalEntity;
import com.ralmetix.medicalimaging.utils.usercenter.HospitalManager;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserInfoHospitalAct extends BaseActivity {
	/**
	 * Passed through unchanged to the detail screen and into every result, so the caller knows
	 * which field was edited.
	 */
	private int type;
	private String title;
	
	private TextView mEmptyView;
	
	// widget
	private EditText inputTV;
	private ListView listView;

	/**
	 * Created on the first searchable key and reused afterwards; setData swaps its list on later
	 * searches.
	 */
	private HospitalAdapter adapter;
	
	private HospitalManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_edituserinfo_hospital);
		
		initData();

		initView(type);

	}
	
	private void initData(){
		type = getIntent().getExtras().getInt("type");
		title = getIntent().getExtras().getString("title");
		manager = HospitalManager.getInstance(this);
	}
	
	private void initView(int type) {
		dismissPd();
		initTitleView();
		initSearchView();
	}

	private void initTitleView() {
		TextView mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);

		findViewById(R.id.tvTitleArrowBtnLeft).setOnClickListener(this);
		findViewById(R.id.iv_title_left).setVisibility(View.GONE);
		
		mEmptyView = (TextView)findViewById(R.id.tv_empty);
		// The empty view doubles as a button: onClick maps its id to the manual-entry path.
		mEmptyView.setText(Html.fromHtml("没有找到你相关的医院哦～<br><br><font color='#930000'>"+"点此手动输入医院名称"));
		mEmptyView.setOnClickListener(this);
		mEmptyView.setVisibility(View.GONE);

		TextView mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		// There is no OK button here: a result comes only from tapping a row or from the
		// manual-entry screen.
		mTvRightCompleteBtn.setVisibility(View.GONE);

		TextView mTvTitle = (TextView) findViewById(R.id.tvTitleName);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(title);
	}

	private void initSearchView() {
		listView = (ListView) findViewById(R.id.serchlist);
		inputTV = (EditText) findViewById(R.id.search);
		inputTV.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable e) {
				// Runs on every edit, so each keystroke can query the manager.
				refereshSearch(e.toString());
				
			}
		});
	}
	
	private void refereshSearch(String key) {
		// Blank or whitespace-only input hides both the list and the empty view instead of
		// searching.
		if (TextUtils.isEmpty(key.toString().trim())) {
			listView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.GONE);
		} else {
			// Either bare generic word on its own is refused with a toast, and no search runs.
			if (isNeedPass(key.toString().trim())) {
				ToastView toast = new ToastView(EditUserInfoHospitalAct.this, "请输入正确的医院名称！");
				toast.showCenter();
			} else {
				if (adapter == null) {
					adapter = new HospitalAdapter(this);
					listView.setAdapter(adapter);
				}
				// isWord gets the untrimmed key. Text with a trailing space, mixed scripts or
				// Latin letters therefore runs no search and leaves the previous list and empty
				// view as they were.
				if (isWord(key)) {
					ArrayList<HospitalEntity> data = manager.getDataByWord(key);
					// A null or empty result shows the empty view. setData is still called, so the
					// list is cleared.
					if (data != null && data.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						mEmptyView.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.GONE);
						mEmptyView.setVisibility(View.VISIBLE);
					}
					adapter.setData(data);
				}
			}
		}
	}
	
	private boolean isWord(String key){
		return isChinese(key) || isNumber(key); 
	}
	
	/**
	 * Finds the first run of characters in U+4E00..U+9FA5 and accepts only if that run is the
	 * whole text. "中心" passes; "中心1" fails because the run stops before the digit.
	 */
	private boolean isChinese(String text){
		Pattern p_str = Pattern.compile("[\\u4e00-\\u9fa5]+");
		Matcher m = p_str.matcher(text);
		if (m.find()) {
			if (m.group(0).equals(text)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Same whole-text test for ASCII digits: "120" passes, and "12a" fails because the first run
	 * is "12".
	 */
	private boolean isNumber(String text){
		Pattern p_str = Pattern.compile("[0-9]+");
		Matcher m = p_str.matcher(text);
		if (m.find()) {
			if (m.group(0).equals(text)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	private boolean isNeedPass(String key) {
		return key.equals("医院") || key.equals("院");
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			this.finish();
			break;
		case R.id.tv_empty:
			gotoDetail(type,title,"");
			break;
		}
	}
	
	/**
	 * Request code 0 routes the manual-entry result through onActivityResult.
	 */
	private void gotoDetail(int type, String title, String value) {
		Intent intent = new Intent(this, EditUserInfoDetailAct.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("value", value);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0: // 详情页面返回数据
			// Only an OK result is forwarded. A cancelled detail screen leaves this search screen
			// open.
			if (resultCode == Activity.RESULT_OK) {
				String value = data.getExtras().getString(
						"value");
				// Manual entry has no code, so code_value is sent empty.
				saveAndReturn(this.type, value,"");
			}
			break;
		default:
			break;

		}
	}

	private void saveAndReturn(int type, String valueStr,String codeValue) {
		Intent intent = new Intent();
		// Uses the field rather than the parameter; at every call shown here both hold the same
		// value.
		intent.putExtra("type", this.type);
		intent.putExtra("value", valueStr);
		intent.putExtra("code_value", codeValue);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
	
	private class HospitalAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater = null;
		private ArrayList<HospitalEntity> mData = null;
		
		public HospitalAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setData(ArrayList<HospitalEntity> list) {
			mData = list;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ralmetix_edituserinfo_hospital_item, parent, false);
				holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.itemlayout);
				holder.valueTV = (TextView) convertView.findViewById(R.id.value);
				holder.subValueTV = (TextView) convertView.findViewById(R.id.sub_value);
				holder.stateIV = (ImageView)convertView.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// mData is non-null whenever a row is drawn, because getCount returns 0 until setData
			// supplies a list.
			holder.valueTV.setText(mData.get(position).name);
			holder.subValueTV.setText(mData.get(position).alias);
			final ImageView stateIV = holder.stateIV;
			// The listener is rebound on every bind, so a recycled row returns the entry for its
			// current position, not the one it was first inflated for.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Marks the row as checked just before saveAndReturn finishes the screen.
					stateIV.setImageResource(R.drawable.editinfo_sex_check);
					saveAndReturn(EditUserInfoHospitalAct.this.type,mData.get(position).name,mData.get(position).code);
				}
			});

			return convertView;
		}
		
		/**
		 * Stored on the row view with setTag, so the findViewById lookups run only when a row is
		 * first inflated.
		 */
		public final class ViewHolder {
			public LinearLayout itemLayout;
			public TextView valueTV;
			public TextView subValueTV;
			public ImageView stateIV;
		}

	}

}
