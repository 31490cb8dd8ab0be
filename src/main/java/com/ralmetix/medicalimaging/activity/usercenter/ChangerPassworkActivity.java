/*
 * Lets the signed-in user change their password. The three fields are checked on the device, and
 * only when all of them pass is a "user/changepwd" request queued through HttpUtil, carrying the
 * user id from UserData and the old and new passwords. A progress dialog covers the request. A
 * response code of "0" returns RESULT_OK to the caller and closes the screen, while any other code
 * shows the server's tips and leaves the form open for another try.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.ToastView;

/*
 * 修改密码
 */
public class ChangerPassworkActivity extends BaseActivity {
	private ImageView iv_lesion_classify_back;

	private TextView mTitle;
	private TextView mTvLeftBackBtn, mTvLeftCancleBtn;
	private EditText mOldPwd;
	private EditText mNewPwd;
	private EditText mSurePwd;
	private Button change_pwd_bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_changepassword_lay);
		dismissPd();
		initUI();
	}
	private void initUI(){
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		mTitle = (TextView) findViewById(R.id.tvTitleName);
		mTitle.setText("修改密码");
		mTitle.setTextColor(getResources().getColor(R.color.color_text_dark_black));
		// Both left title views and the submit button pass their clicks to this activity's
		// onClick.
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		mTvLeftBackBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		mTvLeftBackBtn.setVisibility(View.VISIBLE);
		mTvLeftBackBtn.setOnClickListener(this);
		
		
		mOldPwd = (EditText) findViewById(R.id.old_passord);
		mNewPwd = (EditText) findViewById(R.id.new_passord);
		mSurePwd = (EditText) findViewById(R.id.sure_new_passord);
		
		change_pwd_bt= (Button) findViewById(R.id.change_pwd_bt);
		change_pwd_bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first so BaseActivity's own click handling still happens. The two
		// left title views only close the screen, so the caller gets the default canceled result.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		case R.id.change_pwd_bt:
			onClickChange();
		default:
			break;
		}
	}
	private void onClickChange(){
		// Checks run in order and only the first failure is shown. For example, old "abc", new
		// "12345" and confirm "12345" pass the empty checks and stop at the length rule, since 5 <
		// 6, before the confirmation is ever compared.
		String notice = "";
		if(TextUtils.isEmpty(mOldPwd.getText().toString())){
			notice = getString(R.string.old_password);
		}else if(TextUtils.isEmpty(mNewPwd.getText().toString())){
			notice = getString(R.string.new_password);
		}else if(TextUtils.isEmpty(mSurePwd.getText().toString())){
			notice = getString(R.string.sure_new_password);
		}else if(mNewPwd.getText().toString().length() < 6){
			notice = getString(R.string.password_length_tip);
		}else if(!mSurePwd.getText().toString().equals(mNewPwd.getText().toString())){
			notice = getString(R.string.password_diff_tip);
		}
		if(!TextUtils.isEmpty(notice)){
			new ToastView(this, notice).showCenter();
		}else {
			changePwd();
		}
	}
	private void changePwd(){
		// The dialog is shown before the request is queued and dismissed first in the callback, on
		// both the success and the failure path.
		showProgress(R.string.hold_on, true);
		SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>("user/changepwd",HttpParams.changePasswordParams(UserData.getUid(this), mOldPwd.getText().toString(), mNewPwd.getText().toString()),new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				// Only the string code "0" counts as success. Setting RESULT_OK lets the caller
				// know the password was changed.
				if(TextUtils.equals(parser.getCode(), "0")){
					setResult(RESULT_OK);
					finish();
					new ToastView(ChangerPassworkActivity.this, parser.getTips()).showCenter();
				}else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}
}
