/*
 * Opens a screen that fetches all classification data from "/Isearch/getAllClassify" as soon as it
 * is created. The request sends an empty JSON body. Whatever the reply's code, the loading bar is
 * hidden; on a non-"0" code the server's tips are shown in a centred toast. The close button and
 * finish use the same push animation pair.
 */
package com.ralmetix.medicalimaging.activity.isearch.bingli;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.IsearchGetAllClassifyResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONObject;

public class ISearchBingLiActivity extends BaseActivity {
	private ProgressBar mPbLoadingBar;

	/**
	 * Starts the activity with no extras, since onCreate reads none.
	 */
	public static void launch(Context context) {
		Intent intent = new Intent(context, ISearchBingLiActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_isearch_bingli);

		initView();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		// dismissPd comes from BaseActivity; loading on this screen is shown by mPbLoadingBar,
		// which the response callback hides.
		dismissPd();
		requestData();
	}

	private void initView() {
		findViewById(R.id.iv_finish).setOnClickListener(this);

		mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_finish:
				finish();
				break;

			default:
				break;
		}
	}
	/**
	 * 请求数据
	 */
	public void requestData() {
		SimpleRequest requestFirstDiagnosis = new SimpleRequest<>("/Isearch/getAllClassify", new JSONObject(), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// Hidden first so the bar goes away on both success and error replies.
				mPbLoadingBar.setVisibility(View.GONE);
				if (TextUtils.equals("0", parser.getCode())) {
					if (TextUtils.equals(parser.getCode(), "0")) {
						String responseString = parser.getString();
						if (!TextUtils.isEmpty(responseString)) {
							// A null result from Json_U.json2Obj is skipped, so a body that does
							// not parse ends quietly.
							IsearchGetAllClassifyResponseVo getAllClassifyResponseVo = Json_U.json2Obj(responseString, IsearchGetAllClassifyResponseVo.class);
							if (getAllClassifyResponseVo != null) {
								getAllClassifyResponseVo.getResponse();
							}
						}
					}
				} else {
					new ToastView(App.getContext(), parser.getTips()).showCenter();
				}
			}

		});
		HttpUtil.addRequest(requestFirstDiagnosis);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
}
