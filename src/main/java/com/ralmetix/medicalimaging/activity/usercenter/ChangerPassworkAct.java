/*
 * Changes the logged-in user's password. The three inputs are checked locally, then the uid with
 * the old and new passwords go to MLControlObject_UserCenter through the inherited mlco field.
 * initData must run before any click, because changePwd casts and uses mlco. A response handler
 * parses the "result" JSON object. Code "0" returns RESULT_OK and closes the screen, and the
 * server's tips are shown for every response that parses.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_UserCenter;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangerPassworkAct extends BaseActivity {

	private TextView mTvLeftCancleBtn;
	private ImageView iv_lesion_classify_back;
	private TextView mTvLeftBackBtn;
	private  EditText mOldPwd;
	private  EditText mNewPwd;
	private  EditText mSurePwd;
	private Button change_pwd_bt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this call
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_changepassword_lay);
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		initUI();
		initData();
	}

	private void initUI() {
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);

		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		
		mTvLeftBackBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		mTvLeftBackBtn.setVisibility(View.VISIBLE);
		mTvLeftBackBtn.setOnClickListener(this);

		mOldPwd = (EditText) findViewById(R.id.old_passord);
		mNewPwd = (EditText) findViewById(R.id.new_passord);
		mSurePwd = (EditText) findViewById(R.id.sure_new_passord);
		change_pwd_bt = (Button) findViewById(R.id.change_pwd_bt);
		change_pwd_bt.setOnClickListener(this);
	}

	private void initData() {
		mlco = new MLControlObject_UserCenter();
		// Message 1 only dismisses the progress dialog, and message 2 also shows a network-failure
		// toast. Any other what value is ignored.
		mlco.setHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1: {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					return;
				}

				case 2: {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					ToastView toast = new ToastView(ChangerPassworkAct.this, "请求失败,请检查网络设置!");
					toast.showCenter();
					break;
				}
				}
			}
		});
	}
    @Override
    public void onClick(View v) {
            super.onClick(v);
			switch (v.getId()) {
			case R.id.tvTitleArrowBtnLeft:
			case R.id.tvTitleBtnLeftButton:
				finish();
				break;
			case R.id.change_pwd_bt:
				// TextUtils.equals compares the two Editables by their characters. A mismatch is
				// rejected here, before any of onClickChange's checks run.
				boolean isSameInput = TextUtils.equals(mNewPwd.getText(), mSurePwd.getText());
				if (isSameInput) {
					onClickChange();
				} else {
					ToastView toast = new ToastView(this, "新密码与确认密码不一致");
					toast.showCenter();
					return;
				}
			
			}
    }
    
	/**
	 * Checks run in a fixed order, and only the first failure is shown: empty old password, empty
	 * new password, empty confirmation, new password shorter than 6, then mismatch. For example,
	 * "abc12" passes the empty checks and stops at the length tip.
	 */
	private void onClickChange() {
		String notice = "";
        if (TextUtils.isEmpty(mOldPwd.getText().toString())) {
        	notice = getString(R.string.old_password);
        	new ToastView(this, notice).showCenter();
        }else if(TextUtils.isEmpty(mNewPwd.getText().toString())) {
     		notice = getString(R.string.new_password);
        	new ToastView(this, notice).showCenter();
        } else if(TextUtils.isEmpty(mSurePwd.getText().toString())){
     		notice = getString(R.string.sure_new_password);
        	new ToastView(this, notice).showCenter();
        } else if(mNewPwd.getText().toString().length() < 6) {
        	notice = getString(R.string.password_length_tip);
        	new ToastView(this, notice).showCenter();
        } else if(!mSurePwd.getText().toString().equals(mNewPwd.getText().toString())) {
        	notice = getString(R.string.password_diff_tip);
        	new ToastView(this, notice).showCenter();
		} else {
	    	changePwd();
		}
	}
	
	private void changePwd() {
		// The progress dialog stays up until a handler message or a parse failure dismisses it.
		showProgress(R.string.hold_on, true);
		FlurryTypes.onEvent("change_password", "change_password_author_id", UserData.getUid(this));
		// The response handler is set before the request starts, so the result is delivered to
		// this screen's parser.
		mlco.setResonpseHandler(getModifyPassworkRequstHander());
		((MLControlObject_UserCenter) mlco).changePassworkResult(this,UserData.getUid(this), mOldPwd.getText().toString(), mNewPwd.getText().toString());
	}
    /*
	 * 修改密码响应
	 */
	private MLApi_ResonpseHandler getModifyPassworkRequstHander() {
		return new MLApi_ResonpseHandler() {
			@Override
			public void onResult(int statusCode, String responseString) {
				System.out.println("修改密码返回状态：" + statusCode + ",修改密码返回数据："+ responseString);
				// Any status other than 200 is only printed, and the user gets no feedback.
				if (statusCode == 200) { 
					try {
						JSONObject obj = new JSONObject(responseString);
						JSONObject subObject = obj.getJSONObject("result");
						String code = subObject.getString("code");
			    	    String tips = subObject.getString("tips");
						// On code "0" the screen finishes, and the tips toast below is still
						// shown. Any other code leaves the screen open with only the tip.
						if (TextUtils.equals(code, "0")) {
							setResult(Activity.RESULT_OK);
							finish();
						}
						ToastView toast = new ToastView(ChangerPassworkAct.this, tips);
						toast.showCenter();
						
					} catch (JSONException e) {
						e.printStackTrace();
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						new ToastView(ChangerPassworkAct.this, "请求失败").showCenter();
					}
				}
			}

			@Override
			public void onError(int statusCode, String errorString) {
				ToastView toast = new ToastView(ChangerPassworkAct.this, errorString);
				toast.showCenter();
			}

		};
	}
}
