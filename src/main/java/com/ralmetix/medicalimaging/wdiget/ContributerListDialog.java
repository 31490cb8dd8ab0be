/*
 * Shows a dialog anchored to the bottom of the screen that lists the contributors of a disease's
 * cases, and opens the tapped contributor's profile screen. The constructor builds the dialog,
 * strips a trailing placeholder entry from the given list, and binds that same list to the
 * adapter. onItemClick later indexes that list by row position.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.adapter.B0_ContributerAdapter;
import com.ralmetix.medicalimaging.bean.DiseaseDetailCase;
import com.ralmetix.medicalimaging.utils.FlurryTypes;

import java.util.List;

/**
 * 贡献者列表
 */
public class ContributerListDialog implements OnItemClickListener {
	private Context context;
	private Dialog mDialog;
	private ListView lv_contributes;
	private List<DiseaseDetailCase> diseaseDetailCases;
	public ContributerListDialog(Context context,List<DiseaseDetailCase> diseaseDetailCases){
		this.context = context;
		this.diseaseDetailCases = diseaseDetailCases;
		View view = LayoutInflater.from(context).inflate(R.layout.contribute_dialog_layout, null);
		mDialog = new Dialog(context, R.style.dialog);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		lv_contributes = (ListView) mDialog.findViewById(R.id.lv_contributes);
		lv_contributes.setOnItemClickListener(this);
		//因为刚开始已经在尾部加了一个添加病例的view，在显示列表时删除掉
		if (TextUtils.equals("add_case", diseaseDetailCases.get(diseaseDetailCases.size()-1).getCase_name())) {
			diseaseDetailCases.remove(diseaseDetailCases.size()-1);
		}
		B0_ContributerAdapter adapter = new B0_ContributerAdapter(context, diseaseDetailCases);
		lv_contributes.setAdapter(adapter);
	}
	
	public void show(){
		mDialog.show();
	}
	
	public void dismiss(){
		mDialog.dismiss();
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the profile with the author id under the "uid" extra, logs the same id, then
		// closes the dialog.
		DiseaseDetailCase diseaseDetailCase = diseaseDetailCases.get(position); 
		Intent aIntent = new Intent(context,OtherUsersInfoAct.class);
		aIntent.putExtra("uid",diseaseDetailCase.getCase_author_id());
		context.startActivity(aIntent);
		FlurryTypes.onEvent("other_author_id", diseaseDetailCase.getCase_author_id());
		dismiss();
	}
}
