/*
 * Asks the user for a new name, starting from the name given by the caller. The caller sets a
 * listener and the starting name, then shows the dialog. onCreate inflates the layout and puts
 * that name into the text field. Confirming trims the text, refuses an empty value with a toast
 * while keeping the dialog open, and otherwise passes the text to the listener and closes the
 * dialog. Cancel only closes it.
 */
package com.ralmetix.medicalimaging.customerview;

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

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.widget.ToastView;

/**
 * 说明:重命名对话框
 */
public class RenameDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvTextSure;
    private TextView mTvTextCancel;
    private EditText mEtEmail;
    private OnCustomDialogSureListener mOnCustomDialogSureListener;
    private String name;

    public interface OnCustomDialogSureListener {
        void onDialogSure(String name);
    }

    /**
     * Call this before the first show: name is copied into the field only in onCreate, so a later
     * call changes the listener but not the displayed text.
     */
    public void setOnCustomDialogSureListener(OnCustomDialogSureListener onCustomDialogSureListener,String name) {
        mOnCustomDialogSureListener = onCustomDialogSureListener;
        this.name=name;
    }

    public RenameDialog(@NonNull Context context) {
        super(context);
    }

    public RenameDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected RenameDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        initView();
    }

    private void initView() {
        mTvTextSure = (TextView) findViewById(R.id.tv_text_sure);
        mTvTextSure.setOnClickListener(this);
        mTvTextCancel = (TextView) findViewById(R.id.tv_text_cancel);
        mTvTextCancel.setOnClickListener(this);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        // If no name was set, name is null and the field starts empty.
        mEtEmail.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text_cancel:
                dismiss();
                break;
            case R.id.tv_text_sure:
                // With no listener set, the confirm button closes the dialog without checking the
                // text.
                if (mOnCustomDialogSureListener != null) {
                    String email = mEtEmail.getText().toString().trim();
                    // Returning before dismiss keeps the dialog open so the user can correct an
                    // empty or space-only name.
                    if (TextUtils.isEmpty(email)){
                        new ToastView("名称不能为空").showCenter();
                        return;
                    }
                    mOnCustomDialogSureListener.onDialogSure(email);
                }
                dismiss();
                break;
        }
    }
}
