/*
 * Top-anchored search dialog with a suggestion popup. The constructor asks the server for hot
 * words and builds the dialog. A successful response creates the popup manager, and typing then
 * filters the hot words into the popup, while empty text hides it. Pressing the keyboard's search
 * action or tapping a suggestion closes everything, and if the user is logged in it opens the
 * results screen with the query. show places the dialog at the given offsets and asks for the
 * keyboard 300 ms later.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.C0_ResultActivity;
import com.ralmetix.medicalimaging.bean.usercenter.SearchHotWordBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.UserUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchManager {

	private Context mContext;

	private EditText mSearchText;

	private View mView;

	private SearchDialog mDialog;

	private PopupWindowManager mManager;

	private MedicalRequest medicalRequest;

	public SearchManager(Context context) {
		mContext = context;
		// mManager stays null until this request returns a successful response, so text typed
		// before then filters nothing.
		doSearchHotWord();
		initUI();
	}

	private void initUI() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_search_postthread_dialog, null);
		LinearLayout searchBox = (LinearLayout) mView.findViewById(R.id.ll_search_box);
		int width = ScreenUtils.getScreenWidth(mContext);
		// Forces the search box to the full screen width.
		searchBox.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
		mSearchText = (EditText) mView.findViewById(R.id.et_search_text);
		mSearchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(mManager != null) {
					// Reads the trimmed field text rather than s, so whitespace-only input counts
					// as empty and hides the popup.
					String hotword = mSearchText.getText().toString().trim();
					if(TextUtils.isEmpty(hotword)) {
						mManager.dismiss();
					} else {
						mManager.filter(hotword);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true for every action, so the editor action is always consumed; an empty
				// query starts nothing.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					String query = mSearchText.getText().toString().trim();
					if(!TextUtils.isEmpty(query)) {
						doSearchQuery(query);
					}
				}
				return true;
			}
		});

		mDialog = new SearchDialog(mContext, R.style.dialog);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
		// With Gravity.TOP, the y offset set in windowDeploy is measured from the top edge.
		mDialog.getWindow().setGravity(Gravity.TOP);
	}

	public void show(int x, int y) {
		if(mDialog != null) {
			mDialog.showDialog(x, y);
		}
		mSearchText.requestFocus();
		// A new Timer is made on each call; its task runs on the Timer's thread 300 ms later,
		// after the dialog has had time to appear.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() { // 设置延迟显示键盘
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mSearchText, 0);
			}
		}, 300);
	}

	private void dismiss() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
		if(mManager != null) {
			mManager.dismiss();
		}
		// Also cancels the hot-word request kept from construction.
		if (medicalRequest != null) {
			medicalRequest.cancel();
		}
	}

	private void doSearchHotWord() {
		medicalRequest = new MedicalRequest(ConstantsNew.getUrl("search/hotword"), HttpParams.getRequestJsonString("search/hotword", null), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(final BaseParser parser) {
				// Code "0" is checked first, then the bean's own success flag; each failure shows
				// its own tips in a toast.
				if (TextUtils.equals(parser.getCode(), "0")) {
					LogUtils.e("搜索结果：" + parser.getString());
					final SearchHotWordBean bean = JSON.parseObject(parser.getString(), SearchHotWordBean.class);
					if (bean.isSuccess()) {
						// Constructing the manager shows the popup at once when the dialog is
						// attached, with an empty list until filter runs.
						mManager = new PopupWindowManager(bean, mView);
					} else {
						ToastView toast = new ToastView(mContext, bean.getResult().getTips());
						toast.showCenter();
					}
				} else {
					ToastView toast = new ToastView(mContext, parser.getTips());
					toast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	private void doSearchQuery(String query) {
		// Closes the dialog and popup before navigating; when checkLogin returns false no activity
		// is started here.
		dismiss();
		if(UserUtil.checkLogin()) {
			Intent intent = new Intent(mContext, C0_ResultActivity.class);
			intent.putExtra("search_query", query);
			mContext.startActivity(intent);
		}
	}

	private class PopupWindowManager {

		private PopupWindow mWindow;

		private SearchHintAdapter mAdapter;

		private ListView mListView;

		public PopupWindowManager(SearchHotWordBean bean, View anchor) {
			mAdapter = new SearchHintAdapter(mContext, bean);
			mListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.search_hint_list_view, null);
			mListView.setAdapter(mAdapter);
			// The popup is shown at once only if the anchor is already attached to a window;
			// otherwise the adapter's filter shows it later.
			mWindow = new PopupWindow(mListView, AppUtils.getWidth(mContext), LinearLayout.LayoutParams.WRAP_CONTENT);
			if (anchor.getWindowToken() != null) {
				mWindow.showAsDropDown(anchor);
			}
		}

		public void filter(String hotword) {
			mAdapter.filter(hotword);
		}

		public void dismiss() {
			mWindow.dismiss();
		}
	}

	private class SearchHintAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		private ArrayList<String> mList;

		private SearchHotWordBean mData;

		public SearchHintAdapter(Context context, SearchHotWordBean data) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mData = data;
			mList = new ArrayList<>();
		}

		public void filter(String hotword) {
			// Rebuilds the list on every call. With no hot words it returns right after clearing,
			// before notifyDataSetChanged.
			mList.clear();
			ArrayList<String> list =  mData.getHotWords();
			if(list == null || list.size() == 0) {
				return;
			}
			for(String word : list) {
				// Case-sensitive substring match: "knee" matches "knee MRI" but "Knee" does not.
				if(word.contains(hotword)) {
					mList.add(word);
				}
			}
			if(mList != null && mList.size() > 0) {
				// Re-shows the popup after an empty query has dismissed it. With no matches the
				// popup is left as it is and shows an empty list.
				if(!mManager.mWindow.isShowing()) {
					mManager.mWindow.showAsDropDown(mView);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows keep the ViewHolder stored in their tag by newView.
			if (convertView == null) {
				convertView = newView(position, parent);
			}
			bindView(position, convertView, parent);
			return convertView;
		}

		protected View newView(int position, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.search_hint_item, parent, false);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
			return view;
		}

		protected void bindView(final int position, View v, ViewGroup parent) {
			final String title = String.valueOf(getItem(position));
			ViewHolder holder = (ViewHolder) v.getTag();
			holder.mTitle.setText(title);
			// The listener is replaced on each bind and reads the item at click time by position,
			// so a recycled row searches for its current word.
			holder.mTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String query = String.valueOf(getItem(position));
					L.e("onItemClick\t" + query);
					doSearchQuery(query);
				}
			});
		}
	}

	private static class ViewHolder {
		private TextView mTitle;

		public ViewHolder(View view) {
			mTitle = (TextView) view.findViewById(R.id.title);
		}
	}


	public static class SearchDialog extends Dialog {

		private Window window = null;

		public SearchDialog(Context context, int theme) {
			super(context, theme);
		}

		public void showDialog(int x, int y) {
			// The position must be set before show so the window opens at x, y.
			windowDeploy(x, y);
			show();
		}

		// 设置窗口显示
		public void windowDeploy(int x, int y) {
			window = getWindow(); // 得到对话框
			window.setWindowAnimations(R.anim.push_top_in); // 设置窗口弹出动画

			WindowManager.LayoutParams wl = window.getAttributes();

			// This assignment replaces the animation set by setWindowAnimations above, since both
			// write the same windowAnimations attribute.
			wl.windowAnimations = R.style.dialog_search;

			// 设置窗口显示的位置
			wl.x = x;
			wl.y = y;

			// 设置生效
			window.setAttributes(wl);
		}
	}

}
