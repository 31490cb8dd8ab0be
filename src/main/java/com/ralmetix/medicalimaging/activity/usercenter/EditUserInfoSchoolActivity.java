/*
 * School search screen that edits the user's academy. As the input changes, matching school names
 * are queried and listed. Picking a row or tapping save writes the input text into the cached user
 * detail, sends it to the server, stores the returned user info, and finishes with the value. A
 * name entered on the manual-entry detail screen is returned straight to the caller without a save
 * request from here. A reply is dropped unless its key still equals the input text. mInfoDetail is
 * loaded in onPostCreate and must be set before saveUserInfo runs.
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
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.SchoolBean;
import com.ralmetix.medicalimaging.bean.usercenter.EditUserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.parse.SchoolParse;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.UserCenterRequestParams;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserInfoSchoolActivity extends BaseActivity  {

	private ListView listView;
	/**
	 * Holds SchoolBean rows despite its name.
	 */
	private HospitalAdapter adapter;
	private EditText inputTV;
	private TextView mEmptyView;
	private View lineView;
	/**
	 * Loaded in onPostCreate; saveUserInfo changes its academy and sends it.
	 */
	private UserInfoDetail mInfoDetail;
	
	private int type;
	private String title;
	/**
	 * Set when saving, so the result carries the exact text that was submitted even if the input
	 * changes later.
	 */
	private String valueStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Uses the same layout and view ids as the hospital search screen.
		setContentView(R.layout.ralmetix_edituserinfo_hospital);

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
	/**
	 * onPostCreate runs after onCreate and before the user can interact, so the detail is present
	 * when save is tapped.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mInfoDetail = UserData.getUserInfoDetail(this);
	}

	private void initTitleView() {
		//返回
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.tvTitleArrowBtnLeft).setVisibility(View.GONE);
		
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		mEmptyView
				.setText(Html
						.fromHtml("没有找到你相关的院校哦～<br><br><font color='#930000'>点此手动输入院校名称"));
		mEmptyView.setOnClickListener(this);
		mEmptyView.setVisibility(View.GONE);
		//保存按钮
		TextView mTvRightCompleteBtn = (TextView) findViewById(R.id.tv_title_right); 
		mTvRightCompleteBtn.setText("保存");
		// The later VISIBLE call wins, so the save button ends up shown.
		mTvRightCompleteBtn.setVisibility(View.GONE);
		mTvRightCompleteBtn.setOnClickListener(this);
		mTvRightCompleteBtn.setVisibility(View.VISIBLE);
		//标题
		TextView mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText(title);
	}

	private void initSearchView() {
		listView = (ListView) findViewById(R.id.serchlist);
		inputTV = (EditText) findViewById(R.id.search);
		lineView = findViewById(R.id.line_view);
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
	 * Staleness is judged by text, not by a counter. Example: after typing "ab" then "abc", the
	 * reply for "ab" is dropped because the input now reads "abc".
	 */
	private void requestSearch(final String key, final boolean isShowLoading) {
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
					ConstantsNew.BASE_URL + "user/school_query_by_name",
					HttpParams.searchSchool(key),
					new SchoolParse(),
					new ICallBack() {
						@Override
						public void onRespose(BaseParser parser) {
							// Closes the dialog only for searches that opened one, which are those
							// started from the keyboard's search action.
							if (isShowLoading) {
								dismissPd();
							}
							// Compares exactly, without trimming, against the current input text.
							if (!key.equals(inputTV.getText().toString())) {
								return;
							}
							// Only code "0" changes the views; any other code leaves the previous
							// list and its visibility as they were.
							if ("0".equals(parser.getCode())) {
								List<SchoolBean> data = ((SchoolParse) parser)
										.getSchoolList();

								if (data != null && data.size() > 0) {
									listView.setVisibility(View.VISIBLE);
									lineView.setVisibility(View.VISIBLE);
									mEmptyView.setVisibility(View.GONE);
								} else {
									listView.setVisibility(View.GONE);
									lineView.setVisibility(View.GONE);
									mEmptyView.setVisibility(View.VISIBLE);
								}
								adapter.setData(data);
							}
						}
					});
			HttpUtil.addRequest(mRequest);
		}
	}

	/**
	 * True only when the whole key is CJK characters or the whole key is digits, using the same
	 * full-match test as below.
	 */
	private boolean isWord(String key) {
		return isChinese(key) || isNumber(key);
	}

	private boolean isChinese(String str) {
		Pattern p_str = Pattern.compile("[\\u4e00-\\u9fa5]+");
		Matcher m = p_str.matcher(str);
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
		case R.id.tv_title_right:
			// Saves whatever is in the input box, including empty text.
			saveUserInfo();
			break;
		case R.id.tv_empty:
			gotoDetail(type, title, "");
			break;
		}
	}

	/**
	 * Same row handling as a standard holder-pattern adapter; a null list counts as zero rows.
	 */
	private class HospitalAdapter extends BaseAdapter {

		private List<SchoolBean> mData = null;
		private LayoutInflater mInflater = null;

		public HospitalAdapter(Context context) {
			super();
			mInflater = LayoutInflater.from(context);
		}

		public void setData(List<SchoolBean> list) {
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.ralmetix_edituserinfo_school_item, parent,
						false);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.itemlayout);
				holder.valueTV = (TextView) convertView
						.findViewById(R.id.value);
				holder.stateIV = (ImageView) convertView
						.findViewById(R.id.state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Shows only the school name; this item layout has no second line.
			holder.valueTV.setText(mData.get(position).getName());
			final ImageView stateIV = holder.stateIV;
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					stateIV.setImageResource(R.drawable.editinfo_sex_check);
					// The name must be written into the input first because saveUserInfo reads its
					// value from there; setText also triggers another search through the
					// TextWatcher.
					inputTV.setText(mData.get(position).getName());
					saveUserInfo();
				}
			});
			return convertView;
		}

		private final class ViewHolder {
			public LinearLayout itemLayout;
			public ImageView stateIV;
			public TextView valueTV;
		}
	}

	private void gotoDetail(int type, String title, String value) {
		Intent intent = new Intent(this, EditUserInfoDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("title", title);
		bundle.putString("value", value);
		// Here the detail screen is told it was opened from the user center.
		bundle.putBoolean("is_from_user_center", true);
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if(resultCode == RESULT_OK) {
				String value = data.getExtras().getString("value");
				// The manual value is returned directly; this screen makes no editUserInfo request
				// for it.
				saveAndReturn(type, value, "");
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes the field type and not the parameter; every call here passes that same field.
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
		// Back finishes with no result, so the caller gets RESULT_CANCELED.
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
	/**
	 * 保存用户信息
	 */
	private void saveUserInfo() {
		valueStr = inputTV.getText().toString();
		// Changes the cached detail object in place before sending it, so the change stays in the
		// object even if the request fails.
		mInfoDetail.setAcademy(valueStr);
		showProgress(R.string.hold_on, true);
		// Only the detail object carries the change; the other arguments are passed as empty
		// strings.
		UserCenterRequestParams.editUserInfo("",mInfoDetail, "", "", "", new ICallBack() {
			
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				if(TextUtils.equals(parser.getCode(), "0")) {
					try {
						EditUserInfoBean userInfoBean = GsonUtils.getInstance().fromJson(parser.getString(), EditUserInfoBean.class);
						// The local store is updated and the success toast shown only when the
						// response includes userinfo; the result is set either way.
						if(userInfoBean.getUserinfo()!=null){
							UserData.saveUserDetailInfoAfterModify(EditUserInfoSchoolActivity.this, userInfoBean.getUserinfo());
							Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
						}
						Intent intent = new Intent();
						intent.putExtra("type", type);
						intent.putExtra("value", valueStr);
						setResult(RESULT_OK, intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
						Intent intent = new Intent();
						intent.putExtra("type", type);
						intent.putExtra("value", valueStr);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					// On a non-zero code the server's tips are shown and the screen stays open for
					// another try.
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
	}
}
