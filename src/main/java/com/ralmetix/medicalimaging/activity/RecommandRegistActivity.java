/*
 * Shown after registration, this screen loads one page of up to 20 experts and pre-selects them in
 * the list. The user can follow the selected experts or skip. Both choices close the screen with
 * RESULT_OK. The layout is bound in onCreate before onPostCreate creates the adapter and sends the
 * expert request. The response callback fills that adapter. Both network requests are kept in
 * fields so onDestroy can cancel them.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.RecommandRegistAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.DaRenParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册成功后，推荐领域专家
 */

@SuppressWarnings("rawtypes")
public class RecommandRegistActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private ListView listView;
	private RecommandRegistAdapter adapter;
	/**
	 * Holds the expert-list request so onDestroy can cancel it.
	 */
	private MedicalRequest mRequest;
	private MedicalRequest attentionRequest;
	/**
	 * Comma-joined ids of the selected experts, built on the button click and read by
	 * attentionRequest.
	 */
	private String ids;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommand_regist);
		
		initView();
		
	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate's initView has assigned listView, and must run before requestData
		// because the response callback writes into this adapter.
		adapter = new RecommandRegistAdapter(this);
		listView.setAdapter(adapter);
		requestData();
	}

	@Override
	protected void onResume() {
		UMUtil.onPageStart("new_expert_view");
		super.onResume();
	}

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("new_expert_view");
		super.onPause();
	}

	
	private void requestData(){
		// The dialog is closed by dismissPd at the start of the response callback.
		showProgress(R.string.hold_on, true);
		HttpUtil.addRequest(createRequest());
	}
	
	@SuppressWarnings("unchecked")
	private MedicalRequest createRequest(){
		JSONObject jsonObject = new JSONObject();
		try {
			// A single fixed page of 20 with only_expert set, so at most 20 experts are listed and
			// no paging follows.
			jsonObject.put("page", 1);
			jsonObject.put("page_size", 20);
			jsonObject.put("only_expert", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "daren/lists",
				HttpParams.getRequestJsonString("daren/lists", jsonObject), new DaRenParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				 // The server code is compared as text; any value other than "0" only shows the
				 // server's tips in a toast.
				 if (TextUtils.equals(parser.getCode(), "0")) {
					 List<AttentionData> mList = ((DaRenParser) parser).getList();
					 adapter.swapData(mList);
					 // Called after swapData so the selection applies to the list that was just
					 // loaded.
					 adapter.setSelectAll();

				 } else {
					 ToastView view = new ToastView(parser.getTips());
					 view.showCenter();
				 }
			}
		});
		return mRequest;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void initView() {
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		TextView tv_right =(TextView) findViewById(R.id.tv_right);
		tv_title.setText(getResources().getString(R.string.title_regist_success));
		tv_right.setText(getResources().getString(R.string.title_skip));
		tv_right.setTextColor(getResources().getColor(R.color.color_text_red));
		listView = (ListView) findViewById(R.id.list_view);
		findViewById(R.id.tv_back).setVisibility(View.GONE);
		// Both clicks go to onClick below, which calls the base handler first.
		findViewById(R.id.btn_attention).setOnClickListener(this);
		tv_right.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.tv_right:
			intoCommunity();
			break;
		case R.id.btn_attention:
			// The selected ids are joined with commas, so ids 12 and 34 become "12,34".
			ids = TextUtils.join(",", adapter.getSelectedId());
			showProgress(R.string.hold_on, true);
			attentionRequest();
			break;
		}
	}
	private void intoCommunity(){
		// Skip and follow both end here, so the caller cannot tell them apart by result code.
		setResult(RESULT_OK);
		finish();
	}
	
	private void attentionRequest() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id_list", ids);
			// The current user's uid is sent as the follower of every id in id_list.
			jsonObject.put("following", UserData.getUid(App.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attentionRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/add_follow",
				HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				 // A failed follow only shows the tips; intoCommunity still runs, so the screen
				 // closes whether or not the follow worked.
				 if (!"0".equals(parser.getCode())) {
					 ToastView view = new ToastView(parser.getTips());
					 view.showCenter();
				 }
				 intoCommunity();
			}
		});
		HttpUtil.addRequest(attentionRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null checks cover requests never built, such as attentionRequest when the follow
		// button was never pressed.
		if (mRequest!=null) {
			mRequest.cancel();
		}
		if (attentionRequest != null) {
			attentionRequest.cancel();
		}
	}
}
