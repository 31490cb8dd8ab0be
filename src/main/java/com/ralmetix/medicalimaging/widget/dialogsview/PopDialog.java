/*
 * Builds a bottom-anchored, full-width dialog with a cancel button and a block-this-author button
 * for the author id given at construction. The constructor inflates and wires the view at once, so
 * show() only displays it. Tapping block sends an add_hate request for that id. When its callback
 * fires, the dialog shows a toast, dismisses itself and notifies the caller's PopDialogCallback.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.constants.ComParamKey;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for both buttons, so one onClick routes every tap.
 */
public class PopDialog implements View.OnClickListener {
	private Dialog mDialog;
	private View mView;
	private Context mContext;
	// 1、取消 2、屏蔽此人
	private Button mNagtativeBtn, mRemoveToPostBtn;
	private PopDialogCallback mPopDialogCallback;
	private String mAuthorId;

	public PopDialog(Context context, String authorId,
			PopDialogCallback popDialogCallback) {
		this.mPopDialogCallback = popDialogCallback;
		this.mContext = context;
		this.mAuthorId = authorId;
		initView();
	}

	private void initView() {
		mDialog = new Dialog(mContext, R.style.dialog);
		mView = LayoutInflater.from(mContext).inflate(R.layout.pop_dialog, null);
		mDialog.setCanceledOnTouchOutside(true);
		// Bottom gravity plus the match-parent width set below make the dialog span the screen's
		// bottom edge.
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = android.view.ViewGroup.LayoutParams.FILL_PARENT;
		mDialog.getWindow().setAttributes(lp);
		mNagtativeBtn = (Button) mView.findViewById(R.id.pop_dialog_cancel);
		mRemoveToPostBtn = (Button) mView.findViewById(R.id.detail_activity_remove_to_post);
		mNagtativeBtn.setOnClickListener(this);
		mRemoveToPostBtn.setOnClickListener(this);
		mDialog.setContentView(mView, new android.view.ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

	public void show() {
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Any click from a view other than the two buttons is ignored.
		switch (v.getId()) {
		case R.id.pop_dialog_cancel:
			mDialog.dismiss();
			break;
		case R.id.detail_activity_remove_to_post:
			 hateToPost();
			break;
		}
	}

	/** 屏蔽此人 **/
	private void hateToPost() { 
		JSONObject requestJson = new JSONObject();
		try {
			// If put fails, the trace is printed and the request is still sent, without the id.
			requestJson.put(ComParamKey.HATE_ID, mAuthorId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same path string selects the URL and is passed into the request body builder.
		MedicalRequest addPostRequest = new MedicalRequest(
				ConstantsNew.getUrl("forum/hate/add_hate"),
				HttpParams.getRequestJsonString("forum/hate/add_hate",
						requestJson), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser baseResponse) {
						 Toast.makeText(App.getContext(), "已为您屏蔽此人",
						 Toast.LENGTH_SHORT).show();
						// The dialog stays open while the request is pending, so a second tap on
						// block sends a second request.
						mDialog.dismiss();
						// The callback is not null-checked, so the caller must pass one.
						mPopDialogCallback.onHateToPostSucceed();
					}
				});
		HttpUtil.addRequest(addPostRequest);
	}

	public static interface PopDialogCallback {
		public void onHateToPostSucceed();
	}
}
