/*
 * Binds sequence short names into a recycler view through the base adapter's convert callback,
 * sizes each item to a third of the screen width, and highlights the selected position in red.
 * setData stores the list together with a Handler. Tapping an item posts a message with what 1 and
 * the position in arg1, then records that position and rebinds every item so the highlight moves.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.Sequence;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.List;

public class A0_DrawingSequenceAdapter_V2 extends BaseRecyclerViewAdapter {

	public int current_sequence;
	private Handler handler;
	public A0_DrawingSequenceAdapter_V2(Context context, int itemLayoutId) {
		super(context, itemLayoutId);
	}
	public void setData(List datas, Handler handler) {
		super.setData(datas);
		this.handler = handler;
	}

	@Override
	public void convert(BaseRecyclerViewHolder viewHoldr, Object model, final int position) {
		TextView tv_sequence_item = (TextView) viewHoldr.getView(R.id.tv_sequence_item);
		// 设置当前序列
		if (current_sequence == position) {
			tv_sequence_item.setTextColor(mContext.getResources().getColor(R.color.color_red));
		} else {
			tv_sequence_item.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		LinearLayout ms_atlas_detail_seq = (LinearLayout) viewHoldr.getView(R.id.ms_atlas_detail_seq);
		int margin = DensityUtil.dip2px(40);
		// Screen width minus a 40dp margin, split into three columns; for example, a 1080px screen
		// where 40dp converts to 120px gives (1080-120)/3 = 320px per item.
		int bodyW = (ScreenUtils.getScreenWidth(mContext) - margin) / 3;
		int bodyH = DensityUtil.dip2px(50);
		setLayoutParams(bodyH, bodyW, ms_atlas_detail_seq);

		Sequence sequence = (Sequence) mDatas.get(position);
		tv_sequence_item.setText(sequence.getShort_name());

		tv_sequence_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler passed to setData must be set before the first tap, because the
				// click sends its message straight through it.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = position;
				handler.sendMessage(msg);
				current_sequence = position;
				notifyDataSetChanged();
			}
		});
	}
}
