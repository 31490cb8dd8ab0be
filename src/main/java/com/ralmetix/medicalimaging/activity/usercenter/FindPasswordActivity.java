/*
 * Drives password recovery on one screen with three parts: the account field, a verification-code
 * field with a countdown button, and two new-password fields with a reset button. Tapping the
 * countdown text requests a code for the account and starts a 60-second TimeCount that disables
 * the button while it runs. Once a TimeCount exists, later taps count as resends, and resends skip
 * the empty-account check. The reset button checks all four fields, requires both passwords to
 * match, then posts the account, password, account type and code, and closes the screen on a "0"
 * code. An account counts as a phone when it matches the mobile pattern or is all digits;
 * otherwise it counts as an email.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 找回密码的Activity类
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTvLeftArrowBtn;

    private TextView mTvLeftCancleBtn;

    private TextView mTvTitle;

    //密码验证布局控件
    private EditText mAcountET;

    private EditText mCodeET;

    private TextView mCountdownTV;

    //设置密码布局控件
    private EditText mPwdET;

    private EditText mVerifyET;

    private Button mResetBt;

    /**
     * Stays null until the first code request; onClick uses whether it is null to tell a first
     * request from a resend.
     */
    private TimeCount mTimeCount;

    private ImageView iv_lesion_classify_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_findpassword_layout);
        //关闭create()时触发的进度条
        this.dismissPd();
        // initFindPwdViews has to inflate the ViewStub before any view inside it can be found, so
        // it runs ahead of the other lookups.
        initUI();
        initFindPwdViews();
        initVerifyPwdViews();
        initResetPwdViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish never touch the views of a
        // destroyed activity.
        if (mTimeCount != null){
            mTimeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * 初始化头部按钮、返回按钮、标题的UI
     */
    private void initUI(){
        mTvLeftArrowBtn = ((TextView)findViewById(R.id.tvTitleArrowBtnLeft));
        iv_lesion_classify_back = (ImageView)findViewById(R.id.iv_lesion_classify_back);
        mTvLeftCancleBtn = ((TextView)findViewById(R.id.tvTitleBtnLeftButton));
        mTvTitle = ((TextView)findViewById(R.id.tvTitleName));
        mTvTitle.setText("找回密码");
        mTvLeftArrowBtn.setVisibility(View.VISIBLE);
        mTvLeftCancleBtn.setVisibility(View.VISIBLE);
        iv_lesion_classify_back.setVisibility(View.VISIBLE);
        mTvLeftArrowBtn.setOnClickListener(this);
        mTvLeftCancleBtn.setOnClickListener(this);
    }

    /**
     * 初始化修改密码操作的界面
     */
    private void initFindPwdViews(){
        ViewStub findPwdStub = (ViewStub) findViewById(R.id.medlight_findpwd_layout);
        // A ViewStub can be inflated only once, because it removes itself from the hierarchy, so
        // this method must not run twice.
        findPwdStub.inflate();

        mAcountET = (EditText) findViewById(R.id.medlight_findpwd_email);
    }

    /**
     * 初始化验证码的界面
     */
    private void initVerifyPwdViews(){

        mCodeET = (EditText) findViewById(R.id.medlight_verify_et);

        mCountdownTV = (TextView) findViewById(R.id.medlight_verify_tv);
        mCountdownTV.setOnClickListener(this);

    }

    /**
     * 初始化重新设置密码界面
     */
    private void initResetPwdViews(){

        mPwdET = (EditText) findViewById(R.id.medlight_reset_input_password);
        mVerifyET = (EditText) findViewById(R.id.medlight_reset_verify_password);

        mResetBt = (Button) findViewById(R.id.medlight_reset_bt);
        mResetBt.setOnClickListener(this);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch acts on the view id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvTitleArrowBtnLeft:
            case R.id.tvTitleBtnLeftButton:
                //返回
                finishAndReturn();
                break;
            case R.id.medlight_verify_tv:
                if (mTimeCount == null){
                    //第一次进入倒计时
                    doFindPwd(mAcountET.getText().toString().trim(), false);
                }else{
                    //在验证状态中再次点击时是重新获取验证码
                    doFindPwd(mAcountET.getText().toString().trim(), true);
                }
                break;
            case R.id.medlight_reset_bt:
                doResetPassword(mPwdET, mVerifyET);
                break;
            default:
                break;
        }
    }

    /**
     * 进行忘记密码的操作。
     * @param acountStr 手机号or邮箱
     * @param isAgain 是否是第二次点击
     */
    private void doFindPwd(final String acountStr, final boolean isAgain){
        //如果是第一次点击，判断输入是否合法
        if (isAgain || isLegalContent(acountStr, R.string.useracount_empty_tip)){
            showProgress(R.string.hold_on, true);
            if (isAgain){
                // start() restarts the timer from the full 60 seconds. A resend does not re-check
                // the account text, so whatever is in the field is sent.
                mTimeCount.start();//重新开始计时
            }else{
                //第一次点击
                mTimeCount = new TimeCount(60 * 1000, 1000);
                mTimeCount.start();
            }
            // The type is worked out once and captured, so the callback shows the toast that
            // matches the account kind that was sent.
            final int accountType = getAcountType(acountStr);

            SimpleRequest<BaseParser> findPwd = new SimpleRequest<BaseParser>("changepwd/getcode", HttpParams.findPasswordParams(acountStr, accountType), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser data) {
                    dismissPd();
                    // The countdown started before sending keeps running, and the existing
                    // mTimeCount makes later taps count as resends.
                    if (TextUtils.equals(data.getCode(), "0")){
                        //获取验证码成功
                        if (accountType == Constants.ACOUNT_TYPE_PHONE){
                            //手机号
                            ToastView toast = new ToastView(FindPasswordActivity.this, getString(R.string.password_changed_phone_tips));
                            toast.showCenter();
                        }else if(accountType == Constants.ACOUNT_TYPE_EMAIL){
                            //邮箱
                            ToastView toast = new ToastView(FindPasswordActivity.this, getString(R.string.password_changed_email_tips));
                            toast.showCenter();
                        }
                    }else{
                        //获取验证码出错
                        new ToastView(data.getTips()).showCenter();
                        // On failure, a running countdown is stopped and the button re-enabled, so
                        // the user can ask for a new code straight away instead of waiting out the
                        // 60 seconds.
                        if (mTimeCount != null && mTimeCount.isRunning){
                            stopCountDown();
                            mCountdownTV.setEnabled(true);
                            mCountdownTV.setText(R.string.password_verify_phone_resend);
                        }
                    }
                }
            });
            HttpUtil.addRequest(findPwd);
        }
    }

    /**
     * 设置重置密码并提交与服务器校验
     * @param pwdET 第一次密码输入框
     * @param verifyET 第二次密码输入框
     */
    private void doResetPassword(final EditText pwdET, final EditText verifyET){
        String pwdStr = pwdET.getText().toString().trim();
        String verifyStr = verifyET.getText().toString().trim();
        String codeStr = mCodeET.getText().toString().trim();
        String acountStr = mAcountET.getText().toString().trim();
        //判断传入参数是否合法,分别给出警告
        if (isLegalContent(acountStr, R.string.useracount_empty_tip)
                && isLegalContent(codeStr, R.string.vcode_empty_tip)
                && isLegalContent(pwdStr, R.string.medlight_reset_password_input_empty)
                && isLegalContent(verifyStr, R.string.medlight_reset_password_verify_empty)){
            // isSame has already shown the mismatch toast; both fields are cleared so the user
            // types the password twice again.
            if (!isSame(pwdStr, verifyStr)){
                //密码不一致
                pwdET.setText("");
                verifyET.setText("");
            }else{
                //密码验证通过
                showProgress(R.string.hold_on, true);

                // The account type is derived with the same getAcountType rule used for the code
                // request, so the server sees the same kind for both calls.
                SimpleRequest<BaseParser> resetPwd = new SimpleRequest<BaseParser>("changepwd/reset_passwd_bycode", HttpParams.resetPasswordParams(acountStr, pwdStr, getAcountType(acountStr), codeStr), new BaseParser(), new ICallBack() {
                    @Override
                    public void onRespose(BaseParser data) {
                        dismissPd();
                        if (TextUtils.equals(data.getCode(), "0")){
                            ToastView toast = new ToastView(FindPasswordActivity.this, getString(R.string.password_reset_success));
                            toast.showCenter();
                            // finishAndReturn also cancels the countdown if it is still running.
                            finishAndReturn();
                        }else{
                            new ToastView(data.getTips()).showCenter();
                        }
                    }
                });
                HttpUtil.addRequest(resetPwd);

            }
        }
    }

    /**
     * 得到用户帐号的类型，手机号or邮箱
     * @param acountStr
     * @return
     */
    private int getAcountType(String acountStr){
        return isPhone(acountStr)?Constants.ACOUNT_TYPE_PHONE : Constants.ACOUNT_TYPE_EMAIL;
    }

    /**
     * 设置验证码的倒计时
     */
    class TimeCount extends CountDownTimer{
        /**
         * Set to true on every tick and to false in onFinish; the outer class reads it to decide
         * whether stopCountDown is needed.
         */
        private boolean isRunning = false;
        public TimeCount(long millisInFuture, long countDownInterval){
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setRunning(false);
            mCountdownTV.setEnabled(true);
            mCountdownTV.setText(R.string.password_verify_phone_resend);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setRunning(true);
            mCountdownTV.setEnabled(false);
            // Integer division truncates; for example, 59,400 ms remaining shows as "59秒".
            mCountdownTV.setText("重新发送\n(" + millisUntilFinished / 1000 + "秒)");
        }

        private void setRunning(boolean running){
            isRunning = running;
        }

    }

    /**
     * 返回操作,关闭倒计时
     */
    private void finishAndReturn(){
        // finish only schedules the activity to close, so the countdown can still be stopped right
        // after this call.
        finish();
        if (mTimeCount != null && mTimeCount.isRunning){
            stopCountDown();
        }
    }

    /**
     * 关闭倒计时
     */
    private void stopCountDown(){
        // cancel does not call onFinish, so it is called by hand to clear isRunning and restore
        // the enabled resend label.
        mTimeCount.cancel();
        mTimeCount.onFinish();
    }

    /**
     * Shows the given warning as a centred toast and returns false when the text is empty. Callers
     * chain it with &&, so only the first empty field's warning appears.
     */
    private boolean isLegalContent(String content, int warnResID){
        if (TextUtils.isEmpty(content)){
            ToastView toast = new ToastView(FindPasswordActivity.this, getString(warnResID));
            toast.showCenter();
            return false;
        }else{
            return true;
        }
    }

    private boolean isSame(String str1, String str2){
        if (str1.equals(str2)){
            return true;
        }else{
            ToastView toast = new ToastView(FindPasswordActivity.this, getString(R.string.medlight_reset_password_wran));
            toast.showCenter();
            return false;
        }
    }

    private boolean isPhone(String account){
        Pattern p = Pattern.compile("^[1][3,4,5,7,8][0-9]{9}$"); // 验证手机号
        Matcher m = p.matcher(account);
        // Any string made only of digits counts as a phone even when the pattern fails; for
        // example, "12345" matches the digit check and is sent as a phone account.
        return m.matches()?true:isNumbric(account);//判断手机号是否合法
    }

    /**
     * 判断是不是一个数字。
     *
     * @param str
     * @return
     */
    private boolean isNumbric(String str) {
        // The * quantifier accepts a run of digits of any length.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }
}
