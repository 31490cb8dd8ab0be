/*
 * Shows a dialog anchored to the top of the screen that lists sequences from an adapter the caller
 * supplies, and reports the tapped row back through a Handler the caller also supplies. The dialog
 * and its list are built once in the constructor, so show and dismiss only toggle it.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.A0_DrawingSequenceAdapter;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

/**
 * 选择序列Dialog
 */
public class ChooseSequenceDialog implements OnItemClickListener {
	/** Diaolg上下文 */
	Context mContext;
	/** Dialog */
	private Dialog mDialog;
	/** 显示View */
	View mView;
	/** 序列适配器 **/
	private A0_DrawingSequenceAdapter adapter;
	/** 序列选项视图 **/
	private ListView lv_sequence;
	/** handler **/
	private Handler handler;
	
	public ChooseSequenceDialog(Context context,A0_DrawingSequenceAdapter adapter,Handler handler) {
		mContext = context;
		this.adapter = adapter;
		this.handler = handler;
		initUI();
	}

	private void initUI() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_sequence_dialog,null);
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setGravity(Gravity.TOP);
		
		lv_sequence = (ListView) mView.findViewById(R.id.lv_sequence);
		ViewGroup.LayoutParams lp = lv_sequence.getLayoutParams();
		// Integer division: a screen width of 1080 gives a 540-wide list, and 1081 also gives 540.
		lp.width = ScreenUtils.getScreenWidth(mContext)/2;//屏幕宽度的一半
		lv_sequence.setLayoutParams(lp);
		lv_sequence.setOnItemClickListener(this);
		lv_sequence.setAdapter(adapter);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The selection is sent as what = 1 with arg1 = the row position, and it is handled later
		// on the Handler's own thread. handler must be non-null, or this throws before the dialog
		// closes.
		Message message=handler.obtainMessage();
		message.what=1;
		message.arg1=position;
		handler.sendMessage(message);
		dismiss();
	}
}
