/*
 * Shows a fixed list of professional titles and returns the tapped one's id and name to the
 * calling activity as its result. onCreate fills the list once, MyAdapter renders its names, and a
 * tap puts the entry's id and name into a result intent with RESULT_OK, then finishes. The title's
 * left button finishes with no result set, so the caller receives RESULT_CANCELED.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择职称页
 *
 */
public class ActivitySelectProfession extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView mListView;
	/**
	 * Each entry is a map with the keys "id" and "name". Ids are strings from 1 to 23 with 14
	 * skipped, so an id is not its list position.
	 */
	private List<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectprofession);
		((TextView)findViewById(R.id.tv_title)).setText("职称");
		mListView = (ListView) findViewById(android.R.id.list);
		// Must run before the adapter is set, because getCount reads this list.
		fillData();
		mListView.setAdapter(new MyAdapter());
		// Closes any progress dialog left by BaseActivity.
		dismissPd();
		mListView.setOnItemClickListener(this);
		findViewById(R.id.iv_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void fillData() {
		list.add(getHashMapValue("1","医学生"));
		list.add(getHashMapValue("2","实习医师"));
		list.add(getHashMapValue("3","住院医师"));
		list.add(getHashMapValue("4","住院总医师"));
		list.add(getHashMapValue("5","主治医师"));
		list.add(getHashMapValue("6","副主任医师"));
		list.add(getHashMapValue("7","主任医师"));
		list.add(getHashMapValue("8","药士"));
		list.add(getHashMapValue("9","药师"));
		list.add(getHashMapValue("10","主管药师"));
		list.add(getHashMapValue("11","副主任药师"));
		list.add(getHashMapValue("12","主任药师"));
		list.add(getHashMapValue("13","护士"));
		list.add(getHashMapValue("15","主管护师"));
		list.add(getHashMapValue("16","副主任护师"));
		list.add(getHashMapValue("17","主任护师"));
		list.add(getHashMapValue("18","技师"));
		list.add(getHashMapValue("19","营养师"));
		list.add(getHashMapValue("20","康复治疗师"));
		list.add(getHashMapValue("21","心理咨询师"));
		list.add(getHashMapValue("22","医务工作者"));
		list.add(getHashMapValue("23","其它"));
	}

	/**
	 * Builds one entry; the keys used here are the ones read in getView and onItemClick.
	 */
	private HashMap<String, String> getHashMapValue(String id,String name){
		HashMap<String,String> maps=new HashMap<String,String>();
		maps.put("id", id);
		maps.put("name", name);
		return maps;
	}
	
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, not the title id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String,String> maps=list.get(position);
			ViewHolder viewHolder;
			// Inflates a row layout only when there is no recycled view to reuse, storing its
			// TextView in the tag so reused rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ActivitySelectProfession.this, R.layout.item_select_profession, null);
				viewHolder.textView=(TextView)convertView.findViewById(R.id.tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textView.setText(maps.get("name"));
			return convertView;
		}
	}
	private static class ViewHolder{
		TextView textView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The caller reads the chosen title from the "id" and "name" extras.
		HashMap<String,String> maps=list.get(position);
		Intent intent=new Intent();
		intent.putExtra("id", maps.get("id"));
		intent.putExtra("name", maps.get("name"));
		setResult(RESULT_OK, intent);
		finish();
	}

}
