/*
 * A bottom dialog lists the contributors of a disease case and opens a tapped contributor's
 * profile when the user is logged in. It works on the caller's own list: a trailing entry named
 * add_case is removed while the dialog is built and appended again on dismiss, so the caller's
 * list gets its old contents back.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.B0_ContributerAdapter;
import com.ralmetix.medicalimaging.bean.DiseaseDetailCase;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.List;

public class ContributerListDialog implements AdapterView.OnItemClickListener {
	/**
	 * The list's last element at construction, kept so the dismiss listener can decide whether to
	 * put it back.
	 */
	private DiseaseDetailCase diseaseDetailCase;

	private Context context;
	private Dialog mDialog;
	private ListView lv_contributes;
	private List<DiseaseDetailCase> diseaseDetailCases;

	public ContributerListDialog(Context context, final List<DiseaseDetailCase> diseaseDetailCases) {
		this.context = context;
		this.diseaseDetailCases = diseaseDetailCases;
		View view = LayoutInflater.from(context).inflate(R.layout.contribute_dialog_layout, null);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		lv_contributes = (ListView) mDialog.findViewById(R.id.lv_contributes);
		lv_contributes.setOnItemClickListener(this);
		// 由于最后一个是一个加号按钮，忽略最后一个
		diseaseDetailCase = diseaseDetailCases.get(diseaseDetailCases.size() - 1);
		// The list must be non-empty, since the line above reads index size - 1. The entry is
		// removed only when its case name is exactly add_case.
		if (TextUtils.equals("add_case", diseaseDetailCase.getCase_name())) {
			diseaseDetailCases.remove(diseaseDetailCases.size() - 1);
		}
		B0_ContributerAdapter adapter = new B0_ContributerAdapter(context, diseaseDetailCases);
		lv_contributes.setAdapter(adapter);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// 仅在加号按钮被移除时放回
				if (TextUtils.equals("add_case", diseaseDetailCase.getCase_name())) {
					diseaseDetailCases.add(diseaseDetailCase);
				}
			}
		});
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	/**
	 * 登录后跳转到贡献者的个人主页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Dismissing first fires the listener that appends add_case at the end. Positions inside
		// the trimmed list still point to the same contributors, so the lookup below is
		// unaffected.
		dismiss();
		// When the user is not logged in, the tap only closes the dialog.
		if (UserUtil.checkLogin()) {
			DiseaseDetailCase diseaseDetailCase = diseaseDetailCases.get(position);
			JumpUtil.startOtherUserCenterActivity(context, diseaseDetailCase.getCase_author_id());
		}
	}
}
