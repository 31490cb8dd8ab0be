/*
 * Shows a name-entry dialog for creating or renaming a folder. The caller passes a listener and a
 * prefill name, then shows the dialog. When shown, the dialog builds its views and puts that name
 * in the field. Confirming trims the input, rejects a blank value with a toast, hands the name to
 * the listener and closes.
 */
package com.ralmetix.medicalimaging.customerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 创建文件夹和重命名文件夹
 */

public class MkDirDialog extends Dialog implements View.OnClickListener {
    private EditText mEtEmail;
    private TextView mTvTextSure;
    private TextView mTvTextCancel;
    private Context mContext;
    private OnCustomDialogSureListener mOnCustomDialogSureListener;
    /**
     * Read once in `initView` during `onCreate`, so it must be supplied through
     * `setOnCustomDialogSureListener` before the first show.
     */
    private String name;

    public MkDirDialog(@NonNull Context context) {
        super(context);
    }

    public MkDirDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected MkDirDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnCustomDialogSureListener(OnCustomDialogSureListener onCustomDialogSureListener, String name) {
        mOnCustomDialogSureListener = onCustomDialogSureListener;
        this.name = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_mkdir);
        initView();
    }

    private void initView() {
        mTvTextSure = (TextView) findViewById(R.id.tv_text_sure);
        mTvTextSure.setOnClickListener(this);
        mTvTextCancel = (TextView) findViewById(R.id.tv_text_cancel);
        mTvTextCancel.setOnClickListener(this);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        // A null name leaves the field empty.
        mEtEmail.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text_sure:
                if (mOnCustomDialogSureListener != null) {
                    // Leading and trailing spaces are dropped, so "  a " arrives as "a".
                    String trim = mEtEmail.getText().toString().trim();
                    // A blank name keeps the dialog open so the user can correct it.
                    if (TextUtils.isEmpty(trim)) {
                        new ToastView("名称不能为空").showCenter();
                        return;
                    }
                    mOnCustomDialogSureListener.onDialogSure(trim);
                }
                // Without a listener, confirm closes the dialog without checking the input.
                dismiss();
                break;
            case R.id.tv_text_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the trimmed, non-empty name on confirm.
     */
    public static interface OnCustomDialogSureListener {
        void onDialogSure(String objects);
    }
}
