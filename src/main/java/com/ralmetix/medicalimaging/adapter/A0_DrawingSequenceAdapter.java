/*
 * Fills a list view with sequence short names, reusing row views through a Holder kept in each
 * view's tag. The public current_sequence field marks one position, which getView paints red while
 * every other row is black; a caller that changes it must refresh the adapter before the new
 * colour shows.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.Sequence;

import java.util.List;

public class A0_DrawingSequenceAdapter extends BaseAdapter {

	private Context context;
	private List<Sequence> sequences;
	private LayoutInflater inflater;
	/**
	 * Holds a row position, not a sequence, and starts at 0, so the first row is highlighted until
	 * it is set.
	 */
	public int current_sequence;
	
	public A0_DrawingSequenceAdapter(Context context, List<Sequence> sequences) {
		this.context = context;
		this.sequences = sequences;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return sequences.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder;
		if(null==view){
			holder = new Holder();
			view = inflater.inflate(R.layout.a0_drawingsequence_item, null);
			holder.tv_sequence_item = (TextView) view.findViewById(R.id.tv_sequence_item);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		//设置当前序列
		if(current_sequence == position){
			holder.tv_sequence_item.setTextColor(context.getResources().getColor(R.color.color_red));
		}else{
			holder.tv_sequence_item.setTextColor(context.getResources().getColor(R.color.black));
		}
		Sequence sequence = sequences.get(position);
		holder.tv_sequence_item.setText(sequence.getShort_name());
		return view;
	}
	
	class Holder{
		private TextView tv_sequence_item;
	}

}
