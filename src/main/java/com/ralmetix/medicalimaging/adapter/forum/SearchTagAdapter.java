/*
 * Lists tag search results as rows that each show only the tag name. The row view is inflated once
 * and reused through a ViewHolder stored as its tag.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.SearchTag;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapter extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list, so addList appends to the
	 * caller's own list.
	 */
	private List<SearchTag> list = new ArrayList<>();
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * addList does not call notifyDataSetChanged, so the list view shows the new items only after
	 * its next refresh.
	 */
	public void addList(List<SearchTag> list){
		this.list.addAll(list);
	}
	public SearchTagAdapter(List<SearchTag> list,Context context){
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(context);


	}
	@Override
	public int getCount() {
		// A null list from the constructor makes this throw, because count and item lookup have no
		// null check.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but used only when a row is inflated. A recycled
		// row uses the holder already stored in its tag.
		ViewHolder viewHolder = new ViewHolder();
		final SearchTag searchTag = list.get(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.tag_search_item, parent, false);
			viewHolder.tagTextView = (TextView) convertView.findViewById(R.id.tv_tagname);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tagTextView.setText(searchTag.getTagName());
		
		return convertView;
	}
	private final static class ViewHolder {
		TextView tagTextView;

	}
}
