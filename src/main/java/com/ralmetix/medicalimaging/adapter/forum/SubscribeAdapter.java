/*
 * Shows subscribable forum sections in a grid with sticky headers, where each cell is a subscribe
 * part and each header is the subscribe content its position maps to. The view and header methods
 * inflate a layout once, cache its views in a holder stored as the view's tag, then bind data on
 * every call. Tapping a cell opens that section's discussion page, while tapping its icon sends an
 * add or remove subscription request behind a progress dialog. On a successful response the part's
 * status flips, a local broadcast announces the change and the grid rebinds.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeBean;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeContent;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribePart;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeType;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeTypeBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.CommonDialogView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;

public class SubscribeAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter{

	private LayoutInflater mInflater;
	private SubscribeType mData;
	private CommonDialogView commonDialogView;
	private Activity mContext;
	/**
	 * One dialog object is made here and shared by every request, so showProgress and dismissPd
	 * always act on the same dialog.
	 */
	public SubscribeAdapter(Activity context, SubscribeType data) {
		this.mContext = context;
		this.mData = data;
		this.commonDialogView = new CommonDialogView();
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * A null content list is replaced by an empty one so header lookups have a list to read
	 * instead of null.
	 */
	public void swapData(SubscribeType data) {
		this.mData = data;
		 if(this.mData.getContent() == null) {
		 this.mData.setContent(new ArrayList<SubscribeContent>());
		 }
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.getSubscribePartCount();
	}

	@Override
	public Object getItem(int position) {
		return mData.getSubscribePart(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across swapData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only newly inflated views get a holder; recycled views keep the holder already in their
		// tag, which bindView relies on.
		if (convertView == null) {
			convertView = newView(position, parent);
			ViewHolder vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		bindView(position, convertView, parent);
		return convertView;
	}

	protected View newView(int position, ViewGroup parent) {
		return mInflater.inflate(R.layout.grid_view_item_subscribe_part, parent, false);
	}

	protected void bindView(int position, View view, ViewGroup parent) {
		ViewHolder vh = (ViewHolder) view.getTag();
		SubscribePart sp = (SubscribePart) getItem(position);
		// Both the row's activated state and the icon's selected state come from the same status,
		// so the icon's selected flag tells the click listener whether the part is currently
		// subscribed.
		vh.mView.setActivated(isActivated(sp.getRss_status()));
		// The position is stored under the row's own view id as key, which is the same key the
		// click listener reads back with v.getTag(v.getId()).
		vh.mView.setTag(view.getId(), position);
		vh.mView.setOnClickListener(vh.mOnClickListener); 
		vh.mTitle.setText(sp.getThread_name());
		vh.mImage.setSelected(isActivated(sp.getRss_status()));
		// The icon uses the plain tag, so its click case reads it with getTag() rather than a
		// keyed lookup.
		vh.mImage.setTag(position);
		vh.mImage.setOnClickListener(vh.mOnClickListener);
	}
	//是否订阅状态
	private static boolean isActivated(String status) {
		// Only the exact string "1" counts as subscribed; "0", null or any other value does not.
		return TextUtils.equals(status, "1") ;
	}
	@Override
	public long getHeaderId(int position) {
		// Cells that share a content index share one header, so for positions 0 to 2 mapping to
		// index 0 and position 3 to index 1, the grid draws two headers.
		return (mData == null) ? -1 : mData.getSubscribeContentIndex(position);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = newHeaderView(position, parent);
			HeaderViewHolder hvh = new HeaderViewHolder(convertView);
			convertView.setTag(hvh);
		}
		bindHeaderView(position, convertView, parent);
		return convertView;
	}

	protected View newHeaderView(int position, ViewGroup parent) {
		return mInflater.inflate(R.layout.grid_view_header_subscribe_content, parent, false);
	}

	protected void bindHeaderView(int position, View view, ViewGroup parent) {
		HeaderViewHolder hvh = (HeaderViewHolder) view.getTag();
		 // The header id is narrowed back to an int to index the content list.
		 int headerIndex = (int) getHeaderId(position);
		SubscribeContent sc = mData.getSubscribeContent(headerIndex);
		hvh.mTitle.setText(sc.getThread_name());
	}

	public class ViewHolder {
		private View mView;
		private TextView mTitle;
		private ImageView mImage;

		public ViewHolder(View view) {
			mView = view;
			mTitle = (TextView) view.findViewById(R.id.tv_title);
			mImage = (ImageView) view.findViewById(R.id.iv_image);
		}
		//订阅、取消订阅监听
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.rl_subscribe_part:
					// The row click is handled only when the clicked view's id is
					// rl_subscribe_part, and the position is parsed from the keyed tag set in
					// bindView.
					int position = Integer.parseInt(String.valueOf(v.getTag(v.getId())));
					SubscribePart sp = (SubscribePart) getItem(position);
					SubscribeCatetory category = new SubscribeCatetory();
					category.setTypeId(sp.getId());
					category.setTypeName(sp.getThread_name());
					category.setDisCate(sp.getType());
					JumpUtil.intentFragmentTabSubscribeCaseDiscussion(mContext,category,category.getTypeName());
					break;
				case R.id.iv_image:
					// Selected means subscribed at the last bind, so a selected icon triggers
					// removal and an unselected one triggers adding.
					boolean selected = mImage.isSelected();
					position = Integer.parseInt(String.valueOf(v.getTag()));
					sp = (SubscribePart) getItem(position);
					if(selected) {
						removeSubscribe(ViewHolder.this, sp);
					}else {
						addSubscribe(ViewHolder.this, sp);
					}
					break;
				}
			}
		};
	}

	public class HeaderViewHolder {
		private TextView mTitle;

		public HeaderViewHolder(View view) {
			mTitle = (TextView) view.findViewById(R.id.tv_title);
		}
	}
	//添加订阅接口
	private void addSubscribe(final ViewHolder vh, final SubscribePart sp) {
		// The progress dialog stays up until the callback reaches addRefreshData, which dismisses
		// it first.
		commonDialogView.showProgress(mContext);
		CommunityRequestParams.addSubscribe(sp.getId(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				addRefreshData(parser, sp);
			}
		});
	}
	//取消订阅接口
	private void removeSubscribe(final ViewHolder vh, final SubscribePart sp) {
		commonDialogView.showProgress(mContext);
		CommunityRequestParams.removeSubscribe(sp.getId(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				removeRefreshData(parser, sp);
			}
		});
	}
	//添加订阅页面刷新
	private void addRefreshData(BaseParser parser,SubscribePart sp){
		commonDialogView.dismissPd();
		// A code of "0" means the request itself returned a body; the parsed bean then decides
		// whether the subscription really changed.
		if(TextUtils.equals(parser.getCode(), "0")){
			SubscribeBean bean = GsonUtils.getInstance().fromJson(parser.getString(), SubscribeBean.class);
			if(bean.isSuccess()){
				sp.setRss_status("1");
				sendSubScribeData(sp.getId(),sp.getThread_name(),Constants.SUBSCRIBE_ADD_ACTION);
			}else{
				new ToastView(bean.getResult().getTips()).showCenter();
			}
			 // The grid is rebound after any parsed response, so the icon shows the part's status
			 // whether or not it was flipped.
			 notifyDataSetChanged();
		}else{
			// For a non-zero code the status is left unchanged and no rebind is done.
			new ToastView(parser.getTips()).showCenter();
		}
	}
	//取消订阅刷新页面
	private void removeRefreshData(BaseParser parser,SubscribePart sp){
		commonDialogView.dismissPd();
		if(TextUtils.equals(parser.getCode(), "0")){
			SubscribeTypeBean bean = GsonUtils.getInstance().fromJson(parser.getString(), SubscribeTypeBean.class);
			if(bean.isSuccess()){
				// Setting "0" makes the next bind show the icon unselected, so a second tap
				// subscribes again.
				sp.setRss_status("0");
				sendSubScribeData(sp.getId(),sp.getThread_name(),Constants.SUBSCRIBE_REMOVE_ACTION);
			}else{
				new ToastView(bean.getResult().getTips()).showCenter();
			}
			 notifyDataSetChanged();
		}else{
			new ToastView(parser.getTips()).showCenter();
		}
	}
	//发送广播
	private void sendSubScribeData(String id,String name,String action){
		Intent intent = new Intent();
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.setAction(action);
		LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
	}

}
