/*
 * Shows the list returned by the ealliance getUserReplyAvgTime request. onCreate lays out the back
 * button, title and list, closes the inherited progress dialog and sends the request with an empty
 * JSON body. On code "0" the response string is parsed into GetUserReplyAvgTimeResponseVo, and its
 * list is handed to YiLianTiAdapter. Back closes the screen.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.YiLianTiAdapter;
import com.ralmetix.medicalimaging.bean.GetUserReplyAvgTimeResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.ArrayList;

import org.json.JSONObject;

public class YiLianTiActivity extends BaseActivity {

	private ListView mLvContent;
	private YiLianTiAdapter mLianTiAdapter;
	private TextView mTitle;
	private static final int REQUEST_CODE = 1001;

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.activity_yilianti);
		// Closes the base activity's progress dialog if it is showing, since none is needed until
		// data arrives.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		initUI();
		// Runs after initUI so the adapter exists when the response callback uses it.
		requestData();
	}

	private void requestData(){
		SimpleRequest<BaseParser> mRequest = new SimpleRequest<BaseParser>("ealliance/EAlliance/getUserReplyAvgTime", new JSONObject(), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser response) {
				// Each check must pass in turn: code "0", non-empty body, a parsed object and a
				// non-null list. Any failure leaves the list unchanged and shows no message.
				if (TextUtils.equals("0",response.getCode())) {
					String result = response.getString();
					if(!TextUtils.isEmpty(result)) {
						GetUserReplyAvgTimeResponseVo getUserReplyAvgTimeResponseVo = Json_U.json2Obj(result,GetUserReplyAvgTimeResponseVo.class);
						if(getUserReplyAvgTimeResponseVo != null){
							ArrayList<GetUserReplyAvgTimeResponseVo.ResponseBean> getUserReplyAvgTimeResponseVoResponse = getUserReplyAvgTimeResponseVo.getResponse();
							if(getUserReplyAvgTimeResponseVoResponse != null){
								mLianTiAdapter.setData(getUserReplyAvgTimeResponseVoResponse);
							}
						}
					}
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}


	private void initUI(){
		findViewById(R.id.ll_back).setOnClickListener(this);
		mTitle = ((TextView) findViewById(R.id.tvTitleName));
		mTitle.setText("医联体");
		mLvContent = (ListView)findViewById(R.id.lv_content);
		mLianTiAdapter = new YiLianTiAdapter(this);
		mLvContent.setAdapter(mLianTiAdapter);
	}

	@Override
	public void onClick(View v) {
		// Only the back view has a case here; it finishes the activity.
		switch (v.getId()){
			case R.id.ll_back:
				finish();
				break;

		}

	}
}
