/*
 * Feeds a two-column staggered grid of posts. getView reuses a cell through its ViewHolder tag and
 * sizes the image to the column width. It then loads the image and fills in the message, the
 * author name with an expert badge, and the thread name. The adapter owns its list; setList
 * appends to it and clear empties it, and neither notifies the view.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PLACommunityAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned list, created empty, so getCount and getView never see null.
	 */
	private List<ThreadListResponse> mThreadListResponses = new ArrayList<ThreadListResponse>();
	private int mWidth = 0;
	public PLACommunityAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(List<ThreadListResponse> forumListData) {
		if (mThreadListResponses == null || forumListData == null)
			return;
		mThreadListResponses.addAll(forumListData);
	}

	public void clear() {
		if (mThreadListResponses == null)
			return;
		mThreadListResponses.clear();
	}

	public List<ThreadListResponse> getData() {
		return mThreadListResponses;
	}

	@Override
	public int getCount() {
		return mThreadListResponses.size();
	}

	@Override
	public Object getItem(int position) {
		return mThreadListResponses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ThreadListResponse response = mThreadListResponses.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.community_pla_item, null);
			viewHolder.iv_header = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_header);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_specially = (TextView) convertView.findViewById(R.id.tv_specially);
			viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		List<String> postImages = response.getPost_imgs();
		
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.iv_header.getLayoutParams();
		
		// 两列瀑布流中每列图片的宽度
		mWidth = (AppUtils.getWidth(App.getContext()) - DensityUtil.dip2px(App.getContext(), 12.0F))/2 - DensityUtil.dip2px(8.0F);
		
		L.e("FuckWidth " + viewHolder.iv_header.getWidth() + " author " + response.getAuthor_name());
		// Height is set only for a positive width. A post with no images gets height 0, so the
		// image collapses; any other post takes the height the item computes for that width.
		if(mWidth > 0){
			if(postImages == null || postImages.size() == 0){
				layoutParams.height = 0;
			}else{
				layoutParams.height = (int) response.getPLAImgHeight(mWidth);
			}
			
			viewHolder.iv_header.setLayoutParams(layoutParams);	
		}
		
		String type = response.getType_id();
		// A post with a type id shows the item's own show-image URL; otherwise it shows the first
		// post image, if there is one.
		if(!TextUtils.isEmpty(type)){
			ImageLoader.getInstance().displayImage(response.getShowImageUrl(), viewHolder.iv_header, AppUtils.plaCircleGroupOptions);
		}else{
			if(postImages != null && postImages.size() > 0){
				ImageLoader.getInstance().displayImage(postImages.get(0), viewHolder.iv_header, AppUtils.plaCircleGroupOptions);
			}
		}
		
		// Expert posts (type 1) carry HTML in the message; other types are set as plain text.
		if(response.getPost_type() == 1){
			viewHolder.tv_desc.setText(Html.fromHtml(response.getMessage()));
		}else{
			viewHolder.tv_desc.setText(response.getMessage());
		}
		viewHolder.tv_name.setText(response.getAuthor_name());
		
		String is_expert = response.getIs_expert();
		// The badge is cleared for non-experts so that a recycled cell does not keep it.
		if(!TextUtils.isEmpty(is_expert) && TextUtils.equals(is_expert, "1")){
			AppUtils.setViewDrawableLeft(viewHolder.tv_name, mContext.getResources().getDrawable(R.drawable.admin_new));
		}else{
			AppUtils.setViewDrawableLeft(viewHolder.tv_name, null);
		}
		viewHolder.tv_specially.setText(response.getThread_name());
		return convertView;
	}

	private static class ViewHolder {
		SelectableRoundedImageView iv_header;
		TextView tv_name;
		TextView tv_specially;
		TextView tv_desc;
	}

}
