/*
 * Lists posts as rows made of an icon and the post subject, with the icon chosen by
 * post_type_extend. setList replaces the backing list and addList appends to it, and both ignore
 * null or empty input. clear empties the list without notifying, so the caller refreshes
 * afterwards.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserFavoriteAnswerVoteAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<UserPostModel> dataList = new ArrayList<UserPostModel>();
	
	public UserFavoriteAnswerVoteAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void setList(List<UserPostModel> list){
		// Null or empty input is ignored, so setList cannot empty the adapter; clear has to be
		// used for that.
		if(list==null||list.size()==0){
			return;
		}
		// Keeps the caller's list object itself, so later addList and clear calls change that same
		// list.
		dataList = list;
		notifyDataSetChanged();
	}
	
	public void addList(List<UserPostModel> list){
		if(list==null||list.size()==0){
			return;
		}
		dataList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clear(){
		// No notifyDataSetChanged here; the list keeps showing old rows until the caller
		// refreshes.
		dataList.clear();
	}
	
	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<UserPostModel> getData(){
		return dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public UserPostModel getItem(int position) {
		// Unlike the other adapters, an out-of-range position throws IndexOutOfBoundsException
		// instead of returning null.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_other_usercenter_answervote, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final UserPostModel feed = getItem(position);
		String postTypeExtend = feed.getPost_type_extend();
		ImageLoader.getInstance().displayImage(TextUtils.equals("4", postTypeExtend) ? "drawable://2130838177" : "drawable://2130838309",
				holder.ivCover, AppUtils.optionsNoFade);
		holder.tv_content.setText(feed.getSubject());
		return convertView;
	}
	
	static class ViewHolder {
		private ImageView ivCover;
		private TextView tv_content;
		public ViewHolder(View view) {
			ivCover = (ImageView) view.findViewById(R.id.iv_cover);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
    }

}
