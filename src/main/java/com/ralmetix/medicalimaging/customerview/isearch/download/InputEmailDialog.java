/*
 * Dialog that asks for an email address before a literature download. It pre-fills the field with
 * the email last saved under the "email" key in SharedPrefUtil. Confirming a non-blank address
 * passes it to the listener, saves it for next time, and closes the dialog; a blank address shows
 * a toast and keeps the dialog open. Cancel only dismisses.
 */
package com.ralmetix.medicalimaging.customerview.isearch.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.widget.ToastView;

public class InputEmailDialog extends Dialog implements View.OnClickListener {
    /**
     * Assigned only by the themed constructor; initView and onClick read it to load and store the
     * saved email.
     */
    private Context mContext;
    private TextView mTvTextSure;
    private TextView mTvTextCancel;
    /**
     * Receives the confirmed email. If none is set, confirming just dismisses the dialog without
     * checking the field.
     */
    private OnCustomDialogSureListener mOnCustomDialogSureListener;
    private EditText mEtEmail;

    public InputEmailDialog(@NonNull Context context) {
        super(context);
    }

    public InputEmailDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected InputEmailDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnCustomDialogSureListener(OnCustomDialogSureListener onCustomDialogSureListener) {
        mOnCustomDialogSureListener = onCustomDialogSureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in initView depend on this layout being set first.
        setContentView(R.layout.dialog_hint);
        initView();
    }

    private void initView() {
        //确定与取消
        mTvTextSure = (TextView) findViewById(R.id.tv_text_sure);
        mTvTextSure.setOnClickListener(this);
        mTvTextCancel = (TextView) findViewById(R.id.tv_text_cancel);
        mTvTextCancel.setOnClickListener(this);
        String email = SharedPrefUtil.getInstance().getString(mContext, "email", "");
        //邮箱地址
        mEtEmail = (EditText) findViewById(R.id.et_email);
        // Pre-filled with the last confirmed address, or an empty field when none has been saved.
        mEtEmail.setText(email);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text_cancel:
                dismiss();
                break;
            case R.id.tv_text_sure:
                //check email
                if (mOnCustomDialogSureListener != null) {
                    // The input is trimmed, so an entry of only spaces counts as empty.
                    String email = mEtEmail.getText().toString().trim();
                    if (TextUtils.isEmpty(email)){
                        new ToastView("请输入邮箱").showCenter();
                        return;
                    }
                    // The listener runs before the email is saved, so it receives the value even
                    // if the save were to fail.
                    mOnCustomDialogSureListener.onDialogSure(email);
                    SharedPrefUtil.getInstance().putString(mContext,"email",email);
                }
                dismiss();
                break;
        }
    }

    public interface OnCustomDialogSureListener {
        void onDialogSure(String email);
    }
}
