/*
 * Lists PointPosition entries as rows that show a Chinese name and an English name, reusing each
 * inflated row through a Holder stored as its view tag.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.PointPosition;

import java.util.List;

public class A0_PointLabelAdapter extends BaseAdapter {
	private List<PointPosition> pointPositions;
	private Context context;
	private LayoutInflater inflater;
	
	public A0_PointLabelAdapter(Context context, List<PointPosition> pointPositions){
		this.context = context;
		this.pointPositions = pointPositions;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// The list must be non-null; an empty list shows no rows.
		return pointPositions.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PointPosition.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder ;
		if(convertView == null){
			holder = new Holder();
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied.
			convertView = inflater.inflate(R.layout.a0_pointlabel_item, null);
			holder.tv_pointlabel_item_chname = (TextView) convertView.findViewById(R.id.tv_pointlabel_item_chname);
			holder.tv_pointlabel_item_enname = (TextView) convertView.findViewById(R.id.tv_pointlabel_item_enname);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// Recycled rows are refilled from the list on every call.
		PointPosition pointPosition = pointPositions.get(position);
		holder.tv_pointlabel_item_chname.setText(pointPosition.getCh_name());
		holder.tv_pointlabel_item_enname.setText(pointPosition.getEn_name());
		
		return convertView;
	}
	
	class Holder{
		private TextView tv_pointlabel_item_chname;
		private TextView tv_pointlabel_item_enname ;
	}

}
