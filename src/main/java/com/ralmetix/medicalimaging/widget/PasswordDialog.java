/*
 * Shows a non-cancelable payment-password dialog, 90% of the screen wide, with a grid password
 * field, a title, an optional amount row and two buttons. onCreate inflates the layout, sizes the
 * window, binds the views and attaches the listeners, so the chained text setters only work after
 * the dialog has been shown. Button taps and a finished password entry are passed to the three
 * caller-supplied callbacks. Dismissing the dialog hides the soft keyboard after a short delay.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.gridPasswordView.GridPasswordView;

public class PasswordDialog extends Dialog implements View.OnClickListener {



    /**
     * Callbacks stored by the chained setters; onClick and passwordChangedListener call them, and
     * the dialog never dismisses itself, so closing it is up to these callbacks.
     */
    private OnNegativeListener mNegativeListener;
    private OnPositiveListener mPositiveListener;
    private OnCompleteListener mCompleteListener;

    private TextView mPositiveBtn;
    private TextView mNegativeBtn;
    private TextView          mTitle;
    private LinearLayout mPocketLay;
    private TextView          mMoney;
    private GridPasswordView passwordView;

    public PasswordDialog(Context context) {
        super(context, R.style.reward_dialog);
    }

    public PasswordDialog(Context context, int theme) {
        super(context, R.style.reward_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's layout params are not applied; the window size is
        // set by resizeDialog instead.
        View view = View.inflate(getContext(), R.layout.layout_dialog_password, null);
        setContentView(view);
        // Runs after setContentView so the window exists. For example, a 1080 px wide screen gives
        // a width of (int)(1080 * 0.9) = 972 px.
        resizeDialog();
        initView(view);
        initListener();
    }

    private void initView(View view) {
        passwordView = (GridPasswordView)view.findViewById(R.id.pass_view);
        mPositiveBtn = (TextView) view.findViewById(R.id.btnPositive);
        mNegativeBtn= (TextView) view.findViewById(R.id.btnNegative);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mMoney = (TextView) view.findViewById(R.id.tv_money);
        // Looked up on the dialog rather than the inflated view; this still finds it because
        // setContentView has already run.
        mPocketLay  = (LinearLayout) findViewById(R.id.ll_pocket_content);


        passwordView.setOnPasswordChangedListener(passwordChangedListener);
        //设置不能取消,即没按下确认,点击屏幕其他位置不消失
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /// 修改dialog大小
    private void resizeDialog(){
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9);
        getWindow().setAttributes(params);
    }

    private void initListener(){
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Posted through passwordView with a 500 ms delay, so the keyboard is hidden after
                // the dismiss has finished.
                passwordView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.hideKeyboard(getContext(),passwordView);
                    }
                }, 500);

            }
        });
    }

    //显示要支付的金额
    public PasswordDialog setmMoney(String money) {
        // Needs onCreate to have run (the dialog shown), because mPocketLay and mMoney are
        // assigned in initView. The amount row is only made visible when an amount is set.
        mPocketLay.setVisibility(View.VISIBLE);
        mMoney.setText(money);
        return this;
    }
    //设置支付密码的提示语
    public PasswordDialog setmTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public PasswordDialog setmNegativeBtnText(String text){
        mNegativeBtn.setText(text);
        return this;
    }


    /**
     * These setters only store the callback, so unlike the text setters they can be called before
     * show().
     */
    public PasswordDialog setPositiveListener(OnPositiveListener listener) {
        this.mPositiveListener = listener;
        return this;
    }

    public PasswordDialog setNegativeListener(OnNegativeListener listener) {
        this.mNegativeListener = listener;
        return this;
    }

    public PasswordDialog setCompleteListener(OnCompleteListener listener) {
        this.mCompleteListener = listener;
        return this;
    }

    ///按钮监听器
    @Override
    public void onClick(View v) {
        // Picks the callback by the id of the tapped view. Only the two button ids are handled.
        switch (v.getId()) {
            case R.id.btnNegative:
                mNegativeListener.onClick(this);
                break;
            case R.id.btnPositive:
                mPositiveListener.onClick(this);
                break;
        }
    }

    // 回调接口，完成输入密码
    public interface OnCompleteListener {
        public void onClick(PasswordDialog dialog, String psw);
    }

    //左侧回调接口，封装好
    public interface OnNegativeListener {
        public void onClick(PasswordDialog dialog);
    }

    //右侧回调接口，封装好
    public interface OnPositiveListener {
        public void onClick(PasswordDialog dialog);
    }


    /**
     * Created as a field initializer, so it exists before initView attaches it to passwordView.
     */
    GridPasswordView.OnPasswordChangedListener passwordChangedListener = new GridPasswordView.OnPasswordChangedListener() {
        @Override
        public void onTextChanged(String psw) {

        }

        @Override
        public void onInputFinish(String psw) {//输入密码完成
            // Called when the grid is full; the whole entered password is passed on with this
            // dialog.
            mCompleteListener.onClick(PasswordDialog.this, psw);
        }

    };


}
