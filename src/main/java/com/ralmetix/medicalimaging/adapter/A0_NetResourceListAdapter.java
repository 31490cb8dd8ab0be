/*
 * Fills a list view with downloadable resource entries, and each row shows a name, an upload time,
 * a size in MB and a price label. Row views are recycled through a Holder kept as the view tag, so
 * each bind looks up only cached text views and overwrites their text.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.Resource;

import java.util.List;

public class A0_NetResourceListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Resource> datalist;
	
	public A0_NetResourceListAdapter(Context context,List<Resource> datalist) {
		this.context = context;
		this.datalist = datalist;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return datalist.size();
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
	public View getView(int position, View customView, ViewGroup viewGroup) {
		Holder holder;
		// A null customView means no recycled row exists, so the layout is inflated and all four
		// text views are cached in a new Holder.
		if(null==customView){
			holder = new Holder();
			customView = inflater.inflate(R.layout.a0_normal_netresource_item, null);
			holder.tv_resource_item_attr_name = (TextView) customView.findViewById(R.id.tv_resource_item_attr_name);
			holder.tv_resource_item_attr_size = (TextView) customView.findViewById(R.id.tv_resource_item_attr_size);
			holder.tv_resource_item_attr_subtime = (TextView) customView.findViewById(R.id.tv_resource_item_attr_subtime);
			holder.tv_resource_item_attr_price_download = (TextView) customView.findViewById(R.id.tv_resource_item_attr_price_download);
			customView.setTag(holder);
		}else{
			holder = (Holder) customView.getTag();
		}
		Resource resource = datalist.get(position);
		holder.tv_resource_item_attr_name.setText(resource.getAtlas_name());
		
		// A price shows only when is_share equals "3" and the price string is not exactly empty.
		// For example, is_share "3" with price "5" shows 5 plus the unit suffix, while is_share
		// "1" or a price of "" both take the free label.
		if (TextUtils.equals(resource.getIs_share(), "3") && !TextUtils.equals(resource.getPrice(), "")) {
			holder.tv_resource_item_attr_price_download.setText(resource.getPrice()+"铜币");
		}else { // 3且有价格为收费项图谱，其余显示免费
			holder.tv_resource_item_attr_price_download.setText("免费");
		}
		
		holder.tv_resource_item_attr_subtime.setText(resource.getAtlas_addtime());
		// The size is shown as stored, with MB appended; no unit conversion happens here.
		holder.tv_resource_item_attr_size.setText(resource.getAtlas_size()+"MB");
		return customView;
	}
	
	private String cutDateString(String date){
			String substring = date.substring(date.length()-10, date.length());
			return substring;
	}
	
	class Holder {
		private TextView tv_resource_item_attr_name;
		private TextView tv_resource_item_attr_subtime;
		private TextView tv_resource_item_attr_size;
		private TextView tv_resource_item_attr_price_download;
	}

}
