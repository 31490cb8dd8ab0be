/*
 * Shows server search results for lesions. onCreate reads the search type and query from the
 * launching Intent, puts the query in the title, and sends one request to the disease/search
 * endpoint. A response code of "0" hands the payload to refreshData, which parses it into lesion
 * groups, fills the pinned-header expandable list with every group expanded, and registers this
 * activity as header, group and child listener. Any other code, a blank payload, an empty parse or
 * a parse exception shows the empty view instead. Tapping a disease opens its detail screen, found
 * through the same list the adapter was built from.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.B0_LesionClassifyPartAdapter;
import com.ralmetix.medicalimaging.bean.Disease;
import com.ralmetix.medicalimaging.bean.Lesion;
import com.ralmetix.medicalimaging.parse.ParseLesionClassifyPart;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.PinnedHeaderExpandableListView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

public class B0_LesionSearchActivity extends BaseActivity implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener{
	private PinnedHeaderExpandableListView lv_b0_search;
	private B0_LesionClassifyPartAdapter adapter;
	private TextView mSearchBack; 
	private int mClassify;
	private String mSearchWord;
	private TextView tv_title;
	private MedicalRequest medicalRequest;
	List<Lesion> list=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getData must run before initView, because initView copies mSearchWord into the title.
		getData();
		setContentView(R.layout.b0_les_search);
		initView();
		requestData();
	}
	
	@Override
	protected void onDestroy() {
		// medicalRequest stays null only if requestData never ran.
		if (medicalRequest!=null) {
			medicalRequest.cancel();
		}
		super.onDestroy();
		
	}
	
	private void initView() {
		lv_b0_search = (PinnedHeaderExpandableListView) findViewById(R.id.lv_b0_search);
		mSearchBack = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mSearchWord);
		mSearchBack.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initEmptyView(lv_b0_search);
	}

	private void getData() {
        Intent intent = getIntent();
        if (intent!=null) {
			// A missing search_type falls back to 0, which is sent to the server as the string
			// "0".
			mClassify = intent.getIntExtra("search_type",0);
			mSearchWord = intent.getStringExtra("search_query");
		}
    }
	
	/**
	 * 请求数据
	 */
	private void requestData() {
		// The URL and the JSON body both name disease/search. mClassify goes out as its decimal
		// string, so 2 becomes "2", with mSearchWord as the query.
		medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+"disease/search", HttpParams.getRequestJsonString("disease/search", HttpParams.getSearchLesionParam(String.valueOf(mClassify), mSearchWord)), new BaseParser(), new ICallBack() {
			
			@Override
			public void onRespose(BaseParser t) {
				L.e("parse "+t.getString());
				// TextUtils.equals accepts a null code. Only the exact code "0" counts as success.
				if (TextUtils.equals(t.getCode(), "0")) {
					refreshData(t.getString());
				}else{
					showEmptyView();
					new ToastView(t.getTips()).showCenter();//error
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}
	
	private void refreshData(String str) {
		// The dialog is dismissed first so that it also closes when the payload is blank or fails
		// to parse.
		dismissPd();
		if (TextUtils.isEmpty(str)) {
			showEmptyView();
			return;
		}
		try {
			list = ParseLesionClassifyPart.parseSearchLesion(str);
			if (list == null || list.size() == 0) {
				showEmptyView();
				return;
			}
			// The adapter and listeners are set up on the first non-empty parse. The list field
			// keeps the parsed groups so that onChildClick can map positions back to Disease
			// objects.
			if (adapter == null) {
				adapter = new B0_LesionClassifyPartAdapter(this, list);
				lv_b0_search.setAdapter(adapter);
				// The count is read once, while every group is still collapsed, so the loop bound
				// does not grow as groups expand.
				int itemCount = lv_b0_search.getCount();
				for (int i = 0; i < itemCount; i++)
					lv_b0_search.expandGroup(i);
				hideEmptyView();
				lv_b0_search.setOnHeaderUpdateListener(this);
				lv_b0_search.setOnChildClickListener(this);
				lv_b0_search.setOnGroupClickListener(this);

			}
		} catch (Exception e) {
			e.printStackTrace();
			showEmptyView();
		}

	}

	@Override
	public View getPinnedHeader() {
		View headerView = getLayoutInflater().inflate(R.layout.b0_lesion_classify_group_item, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// The cast assumes every adapter group is a Lesion. This listener is registered only after
		// the adapter exists.
		Lesion firstVisibleGroup = (Lesion) adapter.getGroup(firstVisibleGroupPos);

		TextView textView = (TextView) headerView.findViewById(R.id.tv_group_item);
		textView.setText(firstVisibleGroup.getType_name());
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false leaves group taps to the list's default expand and collapse handling.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Group and child positions index straight into list, the same list given to the adapter.
		Disease disease = list.get(groupPosition).getDisease_list().get(childPosition);
		JumpUtil.startLesionClassifyPartDetailActivity(this, disease.getId(), disease.getCh_disease_name());
		return false;
	}
	
}
