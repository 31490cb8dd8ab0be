/*
 * Dialog that offers to open the identity authentication screen. Tapping the verify text starts
 * AuthenticateActivity and closes the dialog, while the cancel icon or a touch outside only closes
 * it.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.AuthenticateActivity;

public class VerifyDialog extends Dialog {

	public VerifyDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public VerifyDialog(Context context, int theme) {
		super(context, theme);
	}

	public VerifyDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_verify);
		// A touch outside the content closes the dialog the same way as the cancel icon.
		setCanceledOnTouchOutside(true);
		ImageView cancel = (ImageView) findViewById(R.id.iv_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isShowing()){
					dismiss();
				}
				
			}
		});
		TextView textView = (TextView) findViewById(R.id.tv_verify);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is dismissed right after the activity is started, so it is no longer
				// shown when the user comes back.
				Intent intent = new Intent(getContext(), AuthenticateActivity.class);
				getContext().startActivity(intent);
				dismiss();
			}
		});
	}

}
