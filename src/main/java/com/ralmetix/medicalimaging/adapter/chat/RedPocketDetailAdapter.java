/*
 * Shows who received a red pocket: each row binds one RedPocketModel with avatar, verification
 * badge, name, receive time, amount in 元, and a best-luck marker for the winner. The list may be
 * given at construction or later through setRedPocketBeanList, and until then the adapter reports
 * zero rows. getView reuses rows through RedPackageHolder and shows a top line only on the first
 * row and a bottom line only on the last.
 */
package com.ralmetix.medicalimaging.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.chat.RedPocketModel;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RedPocketDetailAdapter extends BaseAdapter {
	private List<RedPocketModel> redPocketBeanList;
	private Context mCtx;
	LayoutInflater mInflater;

	public RedPocketDetailAdapter(Context ctx,
								  List<RedPocketModel> redPocketBeanList) {
		this.mCtx = ctx;
		this.redPocketBeanList = redPocketBeanList;
		mInflater = LayoutInflater.from(ctx);
	}
	/**
	 * Leaves the list null; getCount then returns 0 until setRedPocketBeanList supplies data.
	 */
	public RedPocketDetailAdapter(Context ctx) {
		this.mCtx = ctx;
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * Stores the given reference directly; passing null makes getCount report 0 rows.
	 */
	public void setRedPocketBeanList(List<RedPocketModel> redPocketBeanList) {
		this.redPocketBeanList = redPocketBeanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return redPocketBeanList != null ? redPocketBeanList.size() : 0;
	}

	@Override
	public RedPocketModel getItem(int position) {
		// Expects a non-null list and a position below getCount.
		return redPocketBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPackageHolder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.item_redpackage_detail, parent, false);
			mHolder = new RedPackageHolder(convertView);
			convertView.setTag(mHolder);
		}else{
			mHolder = (RedPackageHolder)convertView.getTag();
		}
		mHolder.bindData(getItem(position));
		// Both lines are hidden first because rows are recycled; then the first row gets the head
		// line and the last row the footer line, so a one-item list shows both.
		mHolder.lineFooter.setVisibility(View.GONE);
		mHolder.lineHead.setVisibility(View.GONE);
		if (position == 0) {
			mHolder.lineHead.setVisibility(View.VISIBLE);
		}
		if (position == getCount() - 1) {
			mHolder.lineFooter.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches child views found once per inflated row; bindData fills them from one record.
	 */
	public static class RedPackageHolder {
		private ImageView iv_avator;
		private ImageView iv_authen;
		private TextView tv_Name;
		private TextView tv_date;
		private TextView tv_money;
		private LinearLayout ll_bestLucky;
		private View lineHead;
		private View lineFooter;

		public RedPackageHolder(View root) {
			iv_avator = (ImageView) root.findViewById(R.id.iv_avator);
			iv_authen = (ImageView) root.findViewById(R.id.iv_authen);
			tv_Name = (TextView) root.findViewById(R.id.tv_name);
			tv_date = (TextView) root.findViewById(R.id.tv_date);
			tv_money = (TextView) root.findViewById(R.id.tv_money);
			ll_bestLucky = (LinearLayout) root.findViewById(R.id.ll_best_lucky);
			lineHead = root.findViewById(R.id.line_head);
			lineFooter = root.findViewById(R.id.line_footer);
		}

		public void bindData(RedPocketModel itemBean) {

			L.e("avator_url", itemBean.getHead_ico());
			ImageLoader.getInstance().displayImage(itemBean.getHead_ico(),iv_avator, AppUtils.avatorCircleOptions);
			//认证信息
			UserBusinessUtils.setVerifyAdminLevel(itemBean.getIs_expert(),itemBean.getAdmin_level(),itemBean.getVerified_status(),iv_authen);
			UserBusinessUtils.setMasterInfo(tv_Name, itemBean.getAdmin_level());
			tv_Name.setText(itemBean.getUsername());
			// receive_time is a string treated as seconds and multiplied by 1000 into milliseconds
			// for TimeUtility, so "1500" becomes 1500000; a non-numeric value makes Long.parseLong
			// throw NumberFormatException.
			tv_date.setText(TimeUtility.getListTime(Long.parseLong(itemBean.getReceive_time())*1000));
			tv_money.setText(StringUtil.decimalFormat(itemBean.getAmount())+"元");
			//根据属性设置 是否是手气最佳
			if(itemBean.getIs_winner() == 1){
				// Shown only when is_winner equals 1 and hidden otherwise, so a recycled row does
				// not keep the marker.
				ll_bestLucky.setVisibility(View.VISIBLE);
			}else{
				ll_bestLucky.setVisibility(View.GONE);
			}
		}
	}
}
