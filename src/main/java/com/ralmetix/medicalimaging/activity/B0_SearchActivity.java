/*
 * Filters a lesion catalogue on the device as the user types. getData loads the full list,
 * lesions, from a "jsonString" extra or else from a serialized file in the cache directory. Each
 * text change, or the keyboard's search action, hands the current text to a SelectPointRunnable on
 * a shared thread pool. On that worker thread selectPoint builds a filtered copy and posts it to
 * the handler, which runs on the main thread. The handler stores the result in meetLesions,
 * rebuilds the adapter and expands every group, or shows the "none" view. lesions is only read
 * after loading, while meetLesions is written only by the handler and read by the child click.
 */
package com.ralmetix.medicalimaging.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.B0_LesionClassifyPartAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.Disease;
import com.ralmetix.medicalimaging.bean.Lesion;
import com.ralmetix.medicalimaging.parse.ParseLesionClassifyPart;
import com.ralmetix.medicalimaging.widget.PinnedHeaderExpandableListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class B0_SearchActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {
	private TextView tv_b0_search_cancel;
	private ImageView iv_b0_del_content;
	private EditText et_b0_search_point;
	private FrameLayout fl_b0_search_result;
	private PinnedHeaderExpandableListView lv_b0_search;
	private TextView tv_b0_search_none;
	private B0_LesionClassifyPartAdapter adapter;
	private List<Lesion> lesions;
	private List<Lesion> meetLesions;// 保存匹配输入框内容的数据
	private String title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b0_search_activity);
        // This screen makes no network request, so the progress dialog is closed straight away if
        // it is showing.
        if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// getData must come before initViews, because initViews checks lesions before attaching
		// the text watcher.
		getData();
		initViews();
	}

	private void initViews() {
		tv_b0_search_cancel = (TextView) findViewById(R.id.tv_b0_search_cancel);
		iv_b0_del_content = (ImageView) findViewById(R.id.iv_b0_del_content);
		et_b0_search_point = (EditText) findViewById(R.id.et_b0_search_point);
		fl_b0_search_result = (FrameLayout) findViewById(R.id.fl_b0_search_result);
		tv_b0_search_none = (TextView) findViewById(R.id.tv_b0_search_none);
		lv_b0_search = (PinnedHeaderExpandableListView) findViewById(R.id.lv_b0_search);

		// 添加点击事件
		tv_b0_search_cancel.setOnClickListener(this);
		iv_b0_del_content.setOnClickListener(this);
		// 给et_b0_search_point添加监听
		if (lesions != null) {
			et_b0_search_point.addTextChangedListener(mTextWatcher);
		}
		
		//先获取焦点，触发软键盘  
        et_b0_search_point.setFocusable(true);  
        et_b0_search_point.setFocusableInTouchMode(true);  
        et_b0_search_point.requestFocus();  
          
        		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
        		imm.showSoftInput(et_b0_search_point, InputMethodManager.SHOW_FORCED); 
                // Together with requestFocus, this opens the soft keyboard as soon as the screen
                // appears.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,  
                        InputMethodManager.HIDE_IMPLICIT_ONLY);  
        
         //设置软键盘的搜索按钮
        et_b0_search_point.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        		// The trimmed text is used only for the emptiness check, and the search runs on
        		// the untrimmed point. For example, " lung " passes the check and is searched as "
        		// lung ".
        		String point = et_b0_search_point.getText()+"";
        		if (actionId == EditorInfo.IME_ACTION_SEARCH && lesions != null) {
        			String content = et_b0_search_point.getText().toString().trim();
        			if (!TextUtils.isEmpty(content)) {
        				//隐藏软键盘
        				imm.hideSoftInputFromWindow(et_b0_search_point.getWindowToken(), 0);
        				CommonThreadPoolFactory.getDefaultExecutor().execute(new SelectPointRunnable(point));
					}
				}
        		// Returning true consumes every editor action, not only search.
        		return true;
        	}
		});
		
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			String point = et_b0_search_point.getText().toString();
			// Empty text hides the clear button and the results without running a search. The old
			// results stay in the list, hidden.
			if (point.equals("")) {// 输入内容为空
				iv_b0_del_content.setVisibility(View.GONE);
				fl_b0_search_result.setVisibility(View.GONE);
			} else {
				// 清除内容按钮显示
				iv_b0_del_content.setVisibility(View.VISIBLE);
				fl_b0_search_result.setVisibility(View.VISIBLE);
				// Each edit queues a separate run.
				CommonThreadPoolFactory.getDefaultExecutor().execute(new SelectPointRunnable(point));
			}
		}
	};

	/**
	 * 用输入框中的内容匹配Lesion，结果通过handler通知界面
	 */
	private void selectPoint(String point) {
		// This local variable shadows the field. The field changes only on the main thread, in the
		// handler.
		List<Lesion> meetLesions = null;
		meetLesions = new ArrayList<Lesion>(); // 保存满足条件的Lesion
		for (int i = 0; i < lesions.size(); i++) {
			Lesion lesion = lesions.get(i);
			Lesion meetLesion = new Lesion();
			List<Disease> diseases = lesion.getDisease_list();
			List<Disease> meetDiseases = new ArrayList<Disease>();
			// A match on the group name keeps the original Lesion with all its diseases. This
			// check is case-sensitive, unlike the disease-name checks below.
			if (lesion.getType_name().contains(point)) {
				meetLesions.add(lesion);
			} else {
				for (int j = 0; j < diseases.size(); j++) {
					Disease disease = diseases.get(j);
					// A disease matches when its Chinese or English name contains point, both
					// sides lowercased. Because of the else-if, a disease is added at most once.
					if (disease.getCh_disease_name().toLowerCase().contains(point.toLowerCase())) {
						meetDiseases.add(disease);
					} else if (disease.getEn_disease_name().toLowerCase().contains(point.toLowerCase())) {
						meetDiseases.add(disease);
					}
				}// for
				if (meetDiseases.size() > 0 && meetDiseases != null) {
					// A partial match becomes a new Lesion holding only the matched diseases and a
					// copy of the type name, so the source lists are left unchanged. For example,
					// group "Chest" with "Pneumonia" and "Lung nodule", searched for "lung",
					// yields "Chest" with only "Lung nodule".
					meetLesion.setDisease_list(meetDiseases);
					meetLesion.setType_name(lesion.getType_name());
					meetLesions.add(meetLesion);
				}
			}
		}// for

		// arg1 0 means results are ready in obj; 1 means nothing matched.
		Message message = handler.obtainMessage();
		// obj is always set, even when the list is empty.
		message.obj = meetLesions;
		if (meetLesions.size() > 0 && meetLesions != null) {
			message.arg1 = 0;
		} else {
			message.arg1 = 1;
		}
		// The handler was created on the main thread together with the activity, so handleMessage
		// runs there and may touch views.
		handler.sendMessage(message);
	}

	/**
	 * 获取数据
	 */

	private void getData() {
		Intent intent = getIntent();
		// The jsonString extra takes priority, and the cache is read only when it is absent. A
		// parse failure leaves lesions null.
		String jsonString = intent.getStringExtra("jsonString");
		title_name = intent.getStringExtra("title_name");
		String disease_part = intent.getStringExtra("disease_part");
		if (jsonString != null) {
			try {
				lesions = null;
				lesions = ParseLesionClassifyPart.parseLesionClassifyPart(jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			getCacheData(title_name, disease_part);
		}
	}

	/**
	 * 缓存到本地的数据解析
	 */
	private void getCacheData(String title_name, String disease_part) {
		try {
			lesions = null;
			// The file name joins the two extras. For example, disease_part "head" and title_name
			// "CT" give <cacheDir>/head_CT.ser. A null extra appears as "null" in the name.
			String path2 = getCacheDir() + "/" + disease_part + "_" + title_name + ".ser";
			File file = new File(path2);
			// A missing file leaves lesions null, with no message.
			if (file.exists()) { // 如果文件存在
				FileInputStream fis2 = new FileInputStream(getCacheDir() + "/" + disease_part + "_" + title_name + ".ser");
				try {
					ObjectInputStream ois2 = new ObjectInputStream(fis2);
					// Whatever object the file holds is cast to List<Lesion>.
					lesions = (List<Lesion>) ois2.readObject(); // 读取对象
					ois2.close();
				} finally {
					// finally closes the file stream even when readObject throws.
					fis2.close();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_b0_search_cancel:
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_b0_search_point.getWindowToken(),0);	
			this.finish();
			break;
		case R.id.iv_b0_del_content:
			// Setting empty text fires afterTextChanged, which hides the clear button and the
			// results. The case then falls through to default, which does nothing.
			et_b0_search_point.setText("");
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every call to finish() plays the bottom pop animation, including the one from the cancel
		// button.
		overridePendingTransition(R.anim.pop_bottom_in, R.anim.pop_bottom_out);
	}

	class SelectPointRunnable implements Runnable {
		/**
		 * Holds the text as it was at the time of the event, so each run filters that snapshot.
		 * Results appear in the order their messages arrive, which need not match the typing
		 * order.
		 */
		private String point;

		public SelectPointRunnable(String point) {
			this.point = point;
		}

		public void run() {
			selectPoint(point);
		}
	}

	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 0:
				// meetLesions and the adapter are replaced together, so positions from child
				// clicks always index the list being shown.
				meetLesions = (List<Lesion>) msg.obj;
				adapter = new B0_LesionClassifyPartAdapter(B0_SearchActivity.this, meetLesions);
				lv_b0_search.setAdapter(adapter);
				tv_b0_search_none.setVisibility(View.GONE);
				lv_b0_search.setVisibility(View.VISIBLE);
				// As in the other search screen, the count is read before any group is expanded.
				int itemCount = lv_b0_search.getCount();
				for (int i = 0; i < itemCount; i++) {
					lv_b0_search.expandGroup(i);
				}
				lv_b0_search.setOnHeaderUpdateListener(B0_SearchActivity.this);
				lv_b0_search.setOnChildClickListener(B0_SearchActivity.this);
				lv_b0_search.setOnGroupClickListener(B0_SearchActivity.this);
				break;
			case 1:
				// Nothing matched: the list is hidden but keeps its previous adapter.
				tv_b0_search_none.setVisibility(View.VISIBLE);
				lv_b0_search.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	public View getPinnedHeader() {
		View headerView = getLayoutInflater().inflate(R.layout.b0_lesion_classify_group_item, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		Lesion firstVisibleGroup = (Lesion) adapter.getGroup(firstVisibleGroupPos);
		TextView textView = (TextView) headerView.findViewById(R.id.tv_group_item);
		// The null check skips updating the header when the group lookup returns nothing.
		if (firstVisibleGroup != null) {
			textView.setText(firstVisibleGroup.getType_name());
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		InputMethodManager inputMethodManager = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before switching screens.
		inputMethodManager.hideSoftInputFromWindow(et_b0_search_point.getWindowToken(), 0);
		Intent intent = new Intent(B0_SearchActivity.this, B0_LesionClassifyPartDetailActivity.class);
		// Positions index into meetLesions, the list behind the current adapter.
		Disease disease = meetLesions.get(groupPosition).getDisease_list().get(childPosition);
		intent.putExtra("disease_id", disease.getId());
		intent.putExtra("ch_disease_name", disease.getCh_disease_name());
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		return false;
	}
}
