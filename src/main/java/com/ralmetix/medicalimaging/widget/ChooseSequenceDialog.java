/*
 * A top-anchored dialog, half the screen wide, lists drawing sequences from an adapter the caller
 * supplies. Tapping a row posts its position to the caller's Handler as a message with what set to
 * 1, then closes the dialog.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.A0_DrawingSequenceAdapter;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

public class ChooseSequenceDialog implements AdapterView.OnItemClickListener {

	private static final int MAX_ITEM_COUNT = 8;
	Context mContext;
	private Dialog mDialog;
	View mView;

	private ListView lv_sequence;
	private A0_DrawingSequenceAdapter adapter;
	private Handler handler;

	public ChooseSequenceDialog(Context context, A0_DrawingSequenceAdapter adapter, Handler handler) {
		this.mContext = context;
		this.adapter = adapter;
		this.handler = handler;
		initUI();
	}

	private void initUI() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_sequence_dialog, null);
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setGravity(Gravity.TOP);

		lv_sequence = (ListView) mView.findViewById(R.id.lv_sequence);
		ViewGroup.LayoutParams lp = lv_sequence.getLayoutParams();
		lp.width = ScreenUtils.getScreenWidth(mContext) / 2;
		lv_sequence.setLayoutParams(lp);
		lv_sequence.setOnItemClickListener(this);
		// The height is set before the adapter is attached and uses the adapter's count at
		// construction, so later data changes do not resize the list unless adjustListViewHeight
		// is called again.
		adjustListViewHeight(MAX_ITEM_COUNT);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// arg1 carries the zero-based row position; the message is queued to the handler, and the
		// dialog is dismissed right after.
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1 = position;
		handler.sendMessage(message);
		dismiss();
	}

	/**
	 * 动态设置listView高度
	 * 
	 * @param maxItemCount
	 */
	public void adjustListViewHeight(int maxItemCount) {
		// With at least maxItemCount items, the list is fixed at maxItemCount rows of 45 dp each,
		// so 10 items with a cap of 8 give a height of 8 × dip2px(45). With fewer items, the
		// layout's own height is kept.
		int itemCount = adapter.getCount();
		int itemHeight = DensityUtil.dip2px(mContext, 45.0F);
		if (itemCount >= maxItemCount) {
			int listviewHeight = itemHeight * maxItemCount;
			ViewGroup.LayoutParams params = lv_sequence.getLayoutParams();
			params.height = listviewHeight;
			lv_sequence.setLayoutParams(params);
		}
	}
}
