/*
 * Lets the user report a forum post by picking one of nine reasons and optionally typing text.
 * Each reason row toggles its checkbox through SetCheckBoxSingleSelect, which clears the others,
 * so at most one reason is checked. Submitting builds a type-id string from the checked box,
 * refuses to send when it is empty, and posts author, post, type and text to
 * forum/post/insert_report. A response code of "0" sends a local "delete_forum_refresh" broadcast
 * carrying the post id and list position taken from the launching intent, then closes the screen.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报帖子
 */
public class ReportForumActivity extends BaseActivity {
	private TextView mTitleView;
	private TextView mBackTextView;
	private TextView mRightTextView;
	private String mPostId;
	/**
	 * List position passed in by the launcher, or -1 when the extra is absent; it is only echoed
	 * back in the success broadcast.
	 */
	private int position;

	private CheckBox mCheckBox1;
	private CheckBox mCheckBox2;
	private CheckBox mCheckBox3;
	private CheckBox mCheckBox4;
	private CheckBox mCheckBox5;
	private CheckBox mCheckBox6;
	private CheckBox mCheckBox7;
	private CheckBox mCheckBox8;
	private CheckBox mCheckBox9;
	private View mView1;
	private View mView2;
	private View mView3;
	private View mView4;
	private View mView5;
	private View mView6;
	private View mView7;
	private View mView8;
	private View mView9;
	
	private ArrayList<CheckBox> allCheckBoxes;
	private EditText mReasonEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_forum_report_layout);
		// Closes the base activity's progress dialog if it is still showing before the form is
		// built.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		initUI();
		initData();
	}

	protected void initUI() {
		initTitle();

		// The nine boxes are kept both as fields and in allCheckBoxes, because getReportType reads
		// the fields while SetCheckBoxSingleSelect walks the list.
		mCheckBox1 = (CheckBox) findViewById(R.id.report1_check_box);
		mCheckBox2 = (CheckBox) findViewById(R.id.report2_check_box);
		mCheckBox3 = (CheckBox) findViewById(R.id.report3_check_box);
		mCheckBox4 = (CheckBox) findViewById(R.id.report4_check_box);
		mCheckBox5 = (CheckBox) findViewById(R.id.report5_check_box);
		mCheckBox6 = (CheckBox) findViewById(R.id.report6_check_box);
		mCheckBox7 = (CheckBox) findViewById(R.id.report7_check_box);
		mCheckBox8 = (CheckBox) findViewById(R.id.report8_check_box);
		mCheckBox9 = (CheckBox) findViewById(R.id.report9_check_box);
		
		allCheckBoxes = new ArrayList<CheckBox>();
		allCheckBoxes.add(mCheckBox1);
		allCheckBoxes.add(mCheckBox2);
		allCheckBoxes.add(mCheckBox3);
		allCheckBoxes.add(mCheckBox4);
		allCheckBoxes.add(mCheckBox5);
		allCheckBoxes.add(mCheckBox6);
		allCheckBoxes.add(mCheckBox7);
		allCheckBoxes.add(mCheckBox8);
		allCheckBoxes.add(mCheckBox9);

		// The boxes ignore direct taps, so every change comes from a row click and goes through
		// SetCheckBoxSingleSelect, which keeps the single-choice rule.
		mCheckBox1.setClickable(false);
		mCheckBox2.setClickable(false);
		mCheckBox3.setClickable(false);
		mCheckBox4.setClickable(false);
		mCheckBox5.setClickable(false);
		mCheckBox6.setClickable(false);
		mCheckBox7.setClickable(false);
		mCheckBox8.setClickable(false);
		mCheckBox9.setClickable(false);

		mReasonEdit = (EditText) findViewById(R.id.report_reason_edit);
		
		mView1 = findViewById(R.id.rl_report1);
		mView1.setOnClickListener(this);
		mView2 = findViewById(R.id.rl_report2);
		mView2.setOnClickListener(this);
		mView3 = findViewById(R.id.rl_report3);
		mView3.setOnClickListener(this);
		mView4 = findViewById(R.id.rl_report4);
		mView4.setOnClickListener(this);
		mView5 = findViewById(R.id.rl_report5);
		mView5.setOnClickListener(this);
		mView6 = findViewById(R.id.rl_report6);
		mView6.setOnClickListener(this);
		mView7 = findViewById(R.id.rl_report7);
		mView7.setOnClickListener(this);
		mView8 = findViewById(R.id.rl_report8);
		mView8.setOnClickListener(this);
		mView9 = findViewById(R.id.rl_report9);
		mView9.setOnClickListener(this);
	}

	private void initTitle() {
		mTitleView = (TextView) findViewById(R.id.tvTitleName);
		mBackTextView = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mBackTextView.setVisibility(View.VISIBLE);
		mRightTextView = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mRightTextView.setVisibility(View.VISIBLE);
		mBackTextView.setOnClickListener(this);
		mRightTextView.setText(getString(R.string.report_problem_submit));
		mRightTextView.setOnClickListener(this);
		mTitleView.setText("举报");
	}

	private void initData() {
		mPostId = getIntent().getStringExtra("postId");
		position = getIntent().getIntExtra("position", -1);
	}

	@Override
	public void onClick(View v) {
		// The base class gets the click first; the cases below only add handling for this screen's
		// ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		case R.id.tvTitleBtnRightButton:
			onClickReport();
			break;
		case R.id.rl_report1:
			SetCheckBoxSingleSelect(mCheckBox1);
			break;
		case R.id.rl_report2:
			SetCheckBoxSingleSelect(mCheckBox2);
			break;
		case R.id.rl_report3:
			SetCheckBoxSingleSelect(mCheckBox3);
			break;
		case R.id.rl_report4:
			SetCheckBoxSingleSelect(mCheckBox4);
			break;
		case R.id.rl_report5:
			SetCheckBoxSingleSelect(mCheckBox5);
			break;
		case R.id.rl_report6:
			SetCheckBoxSingleSelect(mCheckBox6);
			break;
		case R.id.rl_report7:
			SetCheckBoxSingleSelect(mCheckBox7);
			break;
		case R.id.rl_report8:
			SetCheckBoxSingleSelect(mCheckBox8);
			break;
		case R.id.rl_report9:
			SetCheckBoxSingleSelect(mCheckBox9);
			break;
		}
	}

	private void onClickReport() {
		// Despite its name, this holds the type-id string; it is empty when no box is checked, and
		// then a hint is shown and nothing is sent.
		String isNeedRefresh = getReportType();
		if (TextUtils.isEmpty(isNeedRefresh)) {
			ToastView toast = new ToastView(this,
					getString(R.string.report_tip));
			toast.showCenter();
		} else {
			doReport();
		}
	}

	/**
	 * Boxes 1 to 7 map to ids 7 to 13, box 8 maps to "15 " and box 9 to "14 ", each followed by a
	 * comma. For example, checking only box 3 builds "9," and returns "9". With nothing checked
	 * the result is "".
	 */
	private String getReportType() {
		StringBuilder sb = new StringBuilder();
		if (mCheckBox1.isChecked()) {
			sb.append("7,");
		}
		if (mCheckBox2.isChecked()) {
			sb.append("8,");
		}
		if (mCheckBox3.isChecked()) {
			sb.append("9,");
		}
		if (mCheckBox4.isChecked()) {
			sb.append("10,");
		}
		if (mCheckBox5.isChecked()) {
			sb.append("11,");
		}
		if (mCheckBox6.isChecked()) {
			sb.append("12,");
		}
		if (mCheckBox7.isChecked()) {
			sb.append("13,");
		}
		if (mCheckBox8.isChecked()) {
			sb.append("15 ,");
		}
		if (mCheckBox9.isChecked()) {
			sb.append("14 ,");
		}
		// Removes the last character, which is always the trailing comma whenever anything was
		// appended.
		return TextUtils.isEmpty(sb.toString()) ? "" : sb.toString().substring(
				0, sb.toString().length() - 1);
	}

	private void doReport() {
		showProgress();
		JSONObject mRequestJsonObject = null;
		// A JSONException is only printed, and the request still goes out with the fields added
		// before the failure.
		try {
			mRequestJsonObject = new JSONObject();
			mRequestJsonObject.put("author_id", UserData.getUid(App.getContext()));
			mRequestJsonObject.put("post_id", mPostId);
			// Recomputed here, giving the same string onClickReport has just checked, because
			// nothing runs between the two calls.
			mRequestJsonObject.put("type_id", getReportType());
			mRequestJsonObject.put("report_content", mReasonEdit.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest request = new SimpleRequest<BaseParser>(
				"forum/post/insert_report", mRequestJsonObject, new BaseParser(), new ICallBack() {

					@Override
					public void onRespose(BaseParser result) {
						// The progress dialog is closed before the outcome is handled, on success
						// and on error alike.
						dismissPd();
						refreshData(result);
					}
				});
		HttpUtil.addRequest(request);
	}

	private void refreshData(BaseParser result) {
		// A code of "0" means the report was stored; any other code shows the server's tip and
		// leaves the form open for another try.
		if (TextUtils.equals(result.getCode(), "0")) {
			ToastView toast = new ToastView("举报成功");
			toast.showCenter();
			// Receivers of this local broadcast get the list position as "pos" and the post id as
			// "post_id".
			Intent intent = new Intent(new Intent(
					"delete_forum_refresh"));
			intent.putExtra("pos", position);
			intent.putExtra("post_id", mPostId);
			LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(
					intent);
			finish();
		} else {
			ToastView toast = new ToastView(result.getTips());
			toast.showCenter();
		}
	}

	
	/**  
	 * 单选按钮，自定义实现
	 * @param item 选择的单选框
	 */
	public void SetCheckBoxSingleSelect(CheckBox item)
	{
		// Every other box is cleared and the tapped one flips. Tapping a row that is already
		// checked therefore clears it and leaves no reason chosen, and getReportType then returns
		// "".
		for(int i=0;i<allCheckBoxes.size();i++)
		{
			if(allCheckBoxes.get(i)!=item)
			{
				allCheckBoxes.get(i).setChecked(false);
			}
			else
			{
				item.setChecked(!item.isChecked());
			}
		}
	}
}
