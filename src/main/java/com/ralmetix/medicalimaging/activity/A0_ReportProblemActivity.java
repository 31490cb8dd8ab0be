/*
 * Lets the user report a problem with one point of an atlas: four checkboxes pick error categories
 * and a text field holds an optional note. Each checkbox change recomputes whether any box is
 * ticked, and the submit button only responds to taps while one is. Submitting sends the atlas id,
 * point id, note and a comma-joined list of category numbers as an "error_report/insert_error"
 * request. The callback shows the server's response text as a toast and closes the screen. The
 * atlas id and point id come from the launching intent in onCreate.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.ralmetix.medicalimaging.utils.DeviceUuidFactory;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.DataFormatException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 界面：报告问题
 */
public class A0_ReportProblemActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private TextView tv_report_cancel, tv_report_submit;
	private CheckBox cb_report_err_location, cb_report_err_structname, cb_report_err_describe, cb_report_err_other;
	private EditText et_report_err_add;
	private String atlas_id;
	/**
	 * Defaults to -1 when the intent carries no "point_id" extra; it is sent to the server as a
	 * string.
	 */
	private int point_id;
	/**
	 * True while at least one of the four category checkboxes is ticked, as recomputed by
	 * hasChecked.
	 */
	private boolean hasCheckedItem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_report_problem);
		// Closes the inherited progress dialog if it is still on screen when this screen opens.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		} 

		initViews();
		getData();
	}

	private void getData() {
		Intent intent = getIntent();
		atlas_id = intent.getStringExtra("atlas_id");
		point_id = intent.getIntExtra("point_id", -1);
	}

	private void initViews() {
		tv_report_cancel = (TextView) findViewById(R.id.tv_report_cancel);
		tv_report_submit = (TextView) findViewById(R.id.tv_report_submit);

		cb_report_err_location = (CheckBox) findViewById(R.id.cb_report_err_location);
		cb_report_err_structname = (CheckBox) findViewById(R.id.cb_report_err_structname);
		cb_report_err_describe = (CheckBox) findViewById(R.id.cb_report_err_describe);
		cb_report_err_other = (CheckBox) findViewById(R.id.cb_report_err_other);

		et_report_err_add = (EditText) findViewById(R.id.et_report_err_add);

		tv_report_cancel.setOnClickListener(this);
		// Submit starts with no listener, so taps do nothing until hasChecked finds a ticked box
		// and attaches this activity as its listener.
		tv_report_submit.setOnClickListener(null);

		cb_report_err_location.setOnCheckedChangeListener(this);
		cb_report_err_structname.setOnCheckedChangeListener(this);
		cb_report_err_describe.setOnCheckedChangeListener(this);
		cb_report_err_other.setOnCheckedChangeListener(this);
	}

	@Override
	protected void didGetMessage(Message msg) {
		// The payload is handled in a fixed order: decrypt, decompress, decode as UTF-8, then
		// parse as JSON. On success the "response" field is shown as a centred toast and the
		// screen closes. Any failure is only logged, and the screen stays open.
		byte[] result = (byte[]) msg.obj;
		byte[] decrypt = DataUtils.decrypt(result);
		try {
			byte[] decompressBuff = DataUtils.decompressData(decrypt);
			String json = new String(decompressBuff, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			ToastView toastView = new ToastView(getApplicationContext(), jsonObject.getString("response"));
			toastView.setGravity(Gravity.CENTER, 0, 0);
			toastView.show();
			finish();
		} catch (DataFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_report_cancel:
				finish();
				break;

			case R.id.tv_report_submit:
				getNetData();
				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close path, cancel and successful submit alike, goes through here, so all of them
		// use the push_top animation.
		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// All four checkboxes trigger the same recomputation, and other ids are ignored.
		switch (buttonView.getId()) {
			case R.id.cb_report_err_location:
				hasChecked();
				break;
			case R.id.cb_report_err_structname:
				hasChecked();
				break;
			case R.id.cb_report_err_describe:
				hasChecked();
				break;
			case R.id.cb_report_err_other:
				hasChecked();
				break;
			default:
				break;
		}
	}

	/**
	 * Recomputes from all four states rather than from the box that changed, so unticking one box
	 * while another stays ticked keeps submit white and clickable.
	 */
	private void hasChecked() {
		hasCheckedItem = cb_report_err_location.isChecked() || cb_report_err_structname.isChecked() || cb_report_err_describe.isChecked()
				|| cb_report_err_other.isChecked();
		if (hasCheckedItem) {
			tv_report_submit.setTextColor(Color.WHITE);
			tv_report_submit.setOnClickListener(this);
		} else {
			tv_report_submit.setTextColor(Color.GRAY);
			tv_report_submit.setOnClickListener(null);
		}
	}

	/**
	 * The point id is concatenated into a string, e.g. 12 becomes "12" and a missing extra becomes
	 * "-1". A JSONException is only logged, and the request is still queued with whatever fields
	 * were already put.
	 */
	private void getNetData(){
		JSONObject subJsonObject_request = null;
		try {
			subJsonObject_request = new JSONObject();
			subJsonObject_request.put("atlas_id", atlas_id);
			subJsonObject_request.put("point_id", "" + point_id);
			subJsonObject_request.put("error_content",
					et_report_err_add.getText().toString().trim());
			subJsonObject_request.put("type_id", createTypeid());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The callback hands the parsed response to refreshData.
		SimpleRequest request = new SimpleRequest<BaseParser>("error_report/insert_error", subJsonObject_request, new BaseParser(),new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				refreshData(parser);
			}
		});
		HttpUtil.addRequest(request);
	}

	private void refreshData(BaseParser parser){
		// The progress dialog is dismissed before either outcome is handled.
		dismissPd();
		// Code "0" means success: the parser's string is read as JSON, its "response" is toasted
		// and the screen closes. Any other code shows the parser's tips and leaves the screen
		// open.
		if(TextUtils.equals(parser.getCode(), "0")){
			try {
				JSONObject jsonObject=new JSONObject(parser.getString());
				ToastView toastView = new ToastView(getApplicationContext(), jsonObject.getString("response"));
				toastView.setGravity(Gravity.CENTER, 0, 0);
				toastView.show();
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			new ToastView(parser.getTips()).showCenter();
		}
	}

	/**
	 * Builds a full envelope: a "command" field, a "baseInfo" block (language, id type, product
	 * id, device, device UUID, app version) and the same "request" block that getNetData builds.
	 * Returns the trimmed JSON text, or "" if building fails.
	 */
	private String createJSONString() {
		JSONObject jsonObject = new JSONObject();
		String returnString="";
		try {
			jsonObject.put("command", "insert_error");

			JSONObject subJsonObject = new JSONObject();
			subJsonObject.put("language", "1");
			subJsonObject.put("ID_type", "1");
			subJsonObject.put("productId", "3001");
			subJsonObject.put("device", "Android");
			subJsonObject.put("IDFA", new DeviceUuidFactory(this).getDeviceUuid()
					.toString());
			subJsonObject.put("version", AppUtils.getVersionName(this));
			jsonObject.put("baseInfo", subJsonObject);

			JSONObject subJsonObject_request = new JSONObject();
			subJsonObject_request.put("atlas_id", atlas_id);
			subJsonObject_request.put("point_id", "" + point_id);
			subJsonObject_request.put("error_content",
					et_report_err_add.getText().toString().trim());
			subJsonObject_request.put("type_id", createTypeid());
			jsonObject.put("request", subJsonObject_request);
			returnString = URLEncoder.encode(jsonObject.toString().trim(),
					"UTF-8");

			returnString = jsonObject.toString().trim();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnString;
	}

	/**
	 * Appends each ticked category's number with a trailing comma in fixed order, then drops the
	 * final character. For example, location plus description gives "1,3," and then "1,3". This
	 * needs at least one ticked box, which holds because only the submit button reaches it, and
	 * submit is only clickable then.
	 */
	private String createTypeid() {
		StringBuffer buffer = new StringBuffer();
		if (cb_report_err_location.isChecked()) {
			buffer.append("1,");
		}
		if (cb_report_err_structname.isChecked()) {
			buffer.append("2,");
		}
		if (cb_report_err_describe.isChecked()) {
			buffer.append("3,");
		}
		if (cb_report_err_other.isChecked()) {
			buffer.append("4,");
		}

		String type_id = buffer.toString();
		int length = type_id.length() - 1;
		type_id = type_id.substring(0, length);
		// Debug output of the joined ids to standard error.
		System.err.println("type_id的值是：" + type_id);
		return type_id;
	}
}
