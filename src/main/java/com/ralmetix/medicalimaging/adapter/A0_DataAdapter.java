/*
 * Binds a list of Standard beans into list rows that each show a tissue name and its standard
 * text. getView reuses recycled row views through a Holder stored as the view tag, and changeLine
 * reformats the standard text so each semicolon-separated clause sits in its own paragraph.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.Standard;

import java.util.List;

public class A0_DataAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Standard> standards;
	private Context context;
	
	public A0_DataAdapter(Context context, List<Standard> standards) {
		this.context = context;
		this.standards = standards;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return standards.size();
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
	public View getView(int position, View convertview, ViewGroup viewGroup) {
		Holder holder;
		// A null convertview means no recycled row exists, so the layout is inflated and its two
		// text views are cached in a new Holder tag.
		if(null==convertview){
			holder = new Holder();
			convertview = inflater.inflate(R.layout.a0_data_item, null);
			holder.tv_standard_tissue = (TextView) convertview.findViewById(R.id.tv_standard_tissue);
			holder.tv_standard_content = (TextView) convertview.findViewById(R.id.tv_standard_content);
			convertview.setTag(holder);
		}else{
			holder = (Holder) convertview.getTag();
		}
		Standard s = standards.get(position);
		holder.tv_standard_tissue.setText(s.getTissue_name());
		holder.tv_standard_content.setText(changeLine(s.getStandard()));
		return convertview;
	}
	
	/**
	 * Splits on the full-width semicolon, appends two newlines after each piece, then drops the
	 * final two characters so no trailing blank line remains; for example "a；b" becomes "a\n\nb",
	 * and an empty string comes back empty.
	 */
	private String changeLine(String standard){
		String[] arr = standard.split("；");
		StringBuffer result = new StringBuffer();
		for(int i=0;i<arr.length;i++){
			result.append(arr[i]).append("\n\n");
		}
		String temp = result.toString();
		return temp.substring(0,temp.length()-2);
	}
	
	class Holder{
		private TextView tv_standard_tissue;
		private TextView tv_standard_content;
	}

}
