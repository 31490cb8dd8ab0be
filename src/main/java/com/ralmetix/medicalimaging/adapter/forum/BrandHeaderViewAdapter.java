/*
 * Binds ThreadListResponse entries to cards inflated from item_brand_case_headerview, showing the
 * first post image, author name, thread name, a circular avatar, an expert or verified badge and
 * an admin drawable beside the name. Entries are copied into the adapter's own list, and swapData
 * replaces them only when the new list is non-empty. Tapping a card reports its position to an
 * optional OnItemClickListener set through setOnItemClickLitener, while tapping the author area
 * opens that author's user center only if UserUtil.checkLogin returns true.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BrandHeaderViewAdapter extends RecyclerView.Adapter<BrandHeaderViewAdapter.BrandViewHolder>{
	/**
	 * Holds copies of the references passed in, so later changes to the caller's list do not show
	 * until swapData is called.
	 */
	private final List<ThreadListResponse> list = new ArrayList<>();
	private final Context mContext;
	private OnItemClickListener mOnItemClickListener;//item点击事件监听

	public BrandHeaderViewAdapter(List<ThreadListResponse> threadList, Context context) {
		list.addAll(threadList);
		mContext = context;
	}

	/**
	 * An empty list is ignored and the old cards stay, so this cannot empty the adapter; a null
	 * list throws NullPointerException at isEmpty.
	 */
	public void swapData(List<ThreadListResponse> newList){
		if(!newList.isEmpty()){
			list.clear();
			list.addAll(newList);
			notifyDataSetChanged();
		}
	}

	public static class BrandViewHolder extends RecyclerView.ViewHolder {
		TextView tv_thread,tv_name;
		ImageView iv_header, iv_authen,iv_image;
		RelativeLayout rl_author;

		public BrandViewHolder(View itemView){
			super(itemView);
			iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
			iv_header = (ImageView) itemView.findViewById(R.id.user_icon);
			iv_authen = (ImageView) itemView.findViewById(R.id.iv_authen);
			tv_name = (TextView) itemView.findViewById(R.id.user_name);
			tv_thread = (TextView) itemView.findViewById(R.id.user_thread);
			rl_author = (RelativeLayout) itemView.findViewById(R.id.rl_author);
		}
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_case_headerview,parent,false);
		BrandViewHolder brandViewHolder = new BrandViewHolder(view);
		return brandViewHolder;
	}

	@Override
	public void onBindViewHolder(final BrandViewHolder holder, final int position) {
		final ThreadListResponse response = list.get(position);
		// Only the first URL of getPost_imgs() is shown, so every entry needs at least one image
		// or get(0) throws.
		ImageLoader.getInstance().displayImage(response.getPost_imgs().get(0), holder.iv_image, AppUtils.options);
		holder.tv_name.setText(response.getAuthor_name());
		String thread = response.getThread_name();
		holder.tv_thread.setText(thread);
		ImageLoader.getInstance().displayImage(response.getHead_icon(), holder.iv_header, AppUtils.avatorCircleOptions);
		// 根据是否达人显示小图标
		String is_expert = response.getIs_expert();
		// The expert flag "1" wins over verified status "3"; the GONE branch matters because a
		// recycled holder would otherwise keep the previous row's badge.
		if (!TextUtils.isEmpty(is_expert) && TextUtils.equals(is_expert, "1")){
			holder.iv_authen.setVisibility(View.VISIBLE);
			holder.iv_authen.setImageResource(R.drawable.admin_new);
		} else if (TextUtils.equals(response.getVerified_status(), "3")) {
			holder.iv_authen.setImageResource(R.drawable.vertify_suc_icon);
			holder.iv_authen.setVisibility(View.VISIBLE);
		} else {
			holder.iv_authen.setVisibility(View.GONE);
		}
		// The right drawable is cleared before the admin check so a recycled holder does not keep
		// another author's admin icon.
		AppUtils.setViewDrawableRight(holder.tv_name, null);
		// 管理员显示小图标
		String admin = response.getAdmin_level();
		// Levels 1, 2 and 3 show admin_big; other numbers leave the name plain, and a non-numeric
		// value other than "null" throws NumberFormatException from parseInt.
		if (!TextUtils.isEmpty(admin) && !TextUtils.equals(admin, "null")){
			if (Integer.parseInt(admin) == 3 || Integer.parseInt(admin) == 2 || Integer.parseInt(admin) == 1){
				AppUtils.setViewDrawableRight(holder.tv_name, mContext.getResources().getDrawable(R.drawable.admin_big));
			}
		}
		//如果设置了回调，则设置点击事件
		if (mOnItemClickListener != null){
			// The listener is checked at bind time, so one set after binding reaches only rows
			// bound later; position is the value captured when this row was bound.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnItemClickListener.onItemClick(holder.itemView, position);
				}
			});
		}

		holder.rl_author.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtil.checkLogin(mContext)){
					JumpUtil.startOtherUserCenterActivity(mContext, response.getAuthor_id());
				}
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Call before the list is shown, since onBindViewHolder only attaches the card click when a
	 * listener already exists.
	 */
	public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
