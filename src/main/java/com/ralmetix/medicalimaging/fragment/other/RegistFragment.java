/*
 * Collects a phone number, a verification code, a password, an optional invite code and a
 * specialty chosen on another screen, checks them, and sends a registration request. The get-code
 * button turns itself off and requests an SMS or voice code. A successful send starts a 60-second
 * countdown on the button, and a failed one turns it back on. The specialty comes back through
 * onActivityResult, which sets specialty_id, and onNext requires that value. After a successful
 * registration the user data is saved and the app jumps to a recommendation screen. A later
 * REQUEST_CODE_REGIST_RECOMMAND result marks the host OK, broadcasts login success, registers push
 * and closes the host.
 */
package com.ralmetix.medicalimaging.fragment.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.RegistRequestBean;
import com.ralmetix.medicalimaging.bean.usercenter.RegistResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.OtherRequestParams;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 注册界面
 */
public class RegistFragment extends BaseFragment  implements View.OnClickListener, ActivityWithTitle.OnBackPressedListener {
    private EditText etPhone,etVerifyCode,etPassword,etInvitecode;
    private TextView tvSpeciaty;
    private Button btnGetCode,btnRegist;
    /**
     * Set only in onActivityResult from the specialty picker's result; while it stays empty,
     * onNext refuses to register.
     */
    String  specialty_id;
    private View view;
    /**
     * Created on the first successful send, then restarted on later sends rather than rebuilt.
     */
    private CountDownTimer timer;
    /**
     * Only ever increased, in showCountDown; nothing in this fragment resets it.
     */
    private int sendTimes=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView looks up the child views from it after the host
        // activity exists.
        view = inflater.inflate(R.layout.fragment_register_layout, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be an ActivityWithTitle, since initView casts getActivity() to it; any
        // other host throws ClassCastException.
        initView();
    }
    private void initView() {
        ActivityWithTitle activityWithTitle = (ActivityWithTitle) getActivity();
        if (activityWithTitle!=null){
            // Routes the title's left button into onClick, where the iv_title_left case triggers
            // the host's back handling.
            activityWithTitle.getLeftView().setOnClickListener(this);
            // A back press then reaches onBack, which shows the cancel-registration dialog instead
            // of leaving at once.
            activityWithTitle.setBackPressedListener(this);
        }
        etPhone = (EditText)view.findViewById(R.id.medlight_regist_cellphone);
        etVerifyCode = (EditText)view.findViewById(R.id.medlight_regist_vcode);
        etPassword = (EditText)view.findViewById(R.id.medlight_regist_password);
        etInvitecode = (EditText)view.findViewById(R.id.medlight_regist_invitecode);
        tvSpeciaty = (TextView)view.findViewById(R.id.medlight_regist_speciaty);
        btnGetCode = (Button)view.findViewById(R.id.medlight_regist_get_vcode);
        btnRegist = (Button)view.findViewById(R.id.medlight_register);
        btnGetCode.setOnClickListener(this);
        btnRegist.setOnClickListener(this);
        tvSpeciaty.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_title_left:
                if(getActivity()!=null){
                    getActivity().onBackPressed();
                }
                break;
            //获取验证码
            case R.id.medlight_regist_get_vcode:
                // Turned off before the request so repeated taps cannot send twice; it is turned
                // back on by a bad phone number, a failed response or the countdown's onFinish.
                btnGetCode.setClickable(false);
                // sendTimes counts only successful sends. Requests go by SMS while it is 0 or 1,
                // so the third request onward asks for a voice code.
                if(sendTimes>=2){
                    requestVerifyVoice();
                }else{
                    requestVerifyCode();
                }
                break;
            //选择科室
            case R.id.medlight_regist_speciaty:
                // The picker's answer returns through onActivityResult with
                // REQUEST_CODE_SPECIALTY.
                JumpUtil.intentSpecialtActivity(getActivity());
                break;
            //立即注册
            case R.id.medlight_register:
                onNext();
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否可以请求注册接口
     */
    private void onNext() {
        String cellPhone = etPhone.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String invitecode = etInvitecode.getText().toString().trim();
        // Checks run in order and stop at the first failure with one toast; an invalid phone
        // number shows its own toast inside isAvailablyCellPhone.
        if(isAvailablyCellPhone(cellPhone))
        {
            if(TextUtils.isEmpty(verifyCode)){
                new ToastView(getString(R.string.vcode_empty_tip)).showCenter();
            }else if(TextUtils.isEmpty(password)){
                new ToastView(getString(R.string.password_empty_tip)).showCenter();
            }else if(password.length()<6 || password.length()>16){
                new ToastView(getString(R.string.password_length_tip)).showCenter();
            }else if(TextUtils.isEmpty(specialty_id)){
                new ToastView(getString(R.string.choose_department)).showCenter();
            }else{
                // The progress dialog opened here is closed at the start of the response callback,
                // whatever the outcome.
                showProgress();
                registReuqest(cellPhone,verifyCode,password,invitecode);
            }
        }
    }

    /**
     * 注册请求接口
     * @param cellPhone
     * @param verifyCode
     * @param password
     * @param invitecode
     */
    private void registReuqest(String cellPhone, String verifyCode, String password, String invitecode) {
        RegistRequestBean requestBean=new RegistRequestBean(cellPhone,password,verifyCode,specialty_id,invitecode);
        OtherRequestParams.simpleRegist(requestBean, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // Code "0" means success; for any other code, only the server's tips are shown and
                // the form stays as it is.
                if (TextUtils.equals(parser.getCode(),"0")) {
                    RegistResponse registResponse= (RegistResponse) parser.getTargetObject();
                    UserData.saveUserInfo(getActivity(), registResponse);
                    UserData.setVerifyStatus("1");
                    // Both keys get the current time in milliseconds, taken by two separate calls
                    // a moment apart.
                    SpDefaultUtil.put("key_verify_time",System.currentTimeMillis());
                    SpDefaultUtil.put("key_verify_jump_time", System.currentTimeMillis());
                    JumpUtil.intentRecommandRegistFragment(getActivity(),registResponse.getSpecialty());
                }else{
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
    }

    /**
     * 获取语音验证码
     */
    private void requestVerifyVoice() {
        String cellPhone = etPhone.getText().toString().trim();
        // The click handler already turned the button off, so an invalid number must turn it back
        // on or it would stay dead.
        if(!isAvailablyCellPhone(cellPhone)){
            btnGetCode.setClickable(true);
            return;
        }
        showProgress();
        //进行请求一次
        OtherRequestParams.getRegistVerifyVoice(cellPhone, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // On success the countdown keeps the button off until it ends; the server's tips
                // are shown as a toast in both cases.
                if ("0".equals(parser.getCode())) {
                    showCountDown();
                }else{
                    btnGetCode.setClickable(true);
                }
                new ToastView(parser.getTips()).showCenter();
            }

        });

    }

    /**
     * 获取验证码请求接口
     */
    private void requestVerifyCode() {
        String cellPhone = etPhone.getText().toString().trim();
        if(!isAvailablyCellPhone(cellPhone)){
            btnGetCode.setClickable(true);
            return;
        }
        showProgress();
        //进行请求一次
        OtherRequestParams.getRegistVerifyCode(cellPhone, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if ("0".equals(parser.getCode())) {
                    showCountDown();
                }else{
                    btnGetCode.setClickable(true);
                }
                new ToastView(parser.getTips()).showCenter();
            }

        });
    }

    /**
     * 显示倒计时
     */

    private void showCountDown(){
        // Counted before the timer runs so onFinish picks the right label, e.g. after the second
        // successful send sendTimes is 2, the button offers a voice code and the next tap calls
        // requestVerifyVoice.
        sendTimes +=1;
        // 60000 ms in total with a tick every 1000 ms; each tick shows whole seconds left by
        // integer division, e.g. 59400 ms shows 59.
        if(timer==null)timer=new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished)
            {
                btnGetCode.setText("已发送("+millisUntilFinished/1000+")");
            }
            public void onFinish()
            {
                timer.cancel();
                btnGetCode.setTextColor(getResources().getColor(R.color.color_red));
                btnGetCode.setClickable(true);
                if (sendTimes >=2){
                    btnGetCode.setText(R.string.medlight_regist_get_voice_vcode);
                }else{
                    btnGetCode.setText(R.string.password_verify_phone_resend);
                }
            }
        }.start();
        else{
            // Restarting the existing timer counts a full 60 seconds again.
            timer.start();
        }
    }

    /**
     * 验证手机号码
     * @param cellPhone
     * @return
     */
    private boolean isAvailablyCellPhone(String cellPhone) {
        boolean flag=true;
        // Only emptiness and an exact length of 11 characters are checked, so any 11-character
        // string passes.
        if (TextUtils.isEmpty(cellPhone)|| cellPhone.length()!=11) {
            flag=false;
            new ToastView(getString(R.string.cellphone_invalid_tip)).showCenter();

        }
        return flag;
    }

    /**
     * ToolBar 返回
     */
    @Override
    public void onBack() {
        DialogUtil.cancelRegistDialog(getActivity());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match; a missing Intent leaves the
        // current specialty unchanged.
        if (requestCode == ConfigUtil.REQUEST_CODE_SPECIALTY 
                && resultCode== ConfigUtil.RESPONSE_CODE_SPECIALTY){
            if(data!=null){
                String specialty_name=data.getStringExtra("specialty_name");
                specialty_id=data.getStringExtra("specialty_id");
                // A missing name shows as blank text, while specialty_id still takes whatever id
                // was returned, possibly null.
                tvSpeciaty.setText(TextUtils.isEmpty(specialty_name)?"":specialty_name);
            }
        }else if (requestCode==ConfigUtil.REQUEST_CODE_REGIST_RECOMMAND){
            // Reports success to whoever started the host, tells local receivers that login
            // succeeded, then closes the host.
            getActivity().setResult(Activity.RESULT_OK);
            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.LOGIN_SUCESS));
            MiPushClient.registerPush(getActivity(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no tick or onFinish touches the button after the fragment is
        // gone.
        if(timer!=null)timer.cancel();
    }

}
