/*
 * Lists followed experts grouped by initial letter. The first row of each letter shows a catalog
 * header with its sort letters, and the other rows hide it. A section number is the char value of
 * an item's first sort letter, and getPositionForSection scans for the first item whose
 * upper-cased first letter equals it. setData copies the given list into the adapter's own list,
 * and AttentionHolder binds avatar, name, title, hospital with department, and an optional
 * introduction. A confirm dialog, built once, shows a consultation fee; confirming opens
 * ExpertPostActivity with the expert id and name.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.bean.forum.AttentionExpertBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class AttentionExportAdapter extends BaseAdapter implements SectionIndexer{
	
	/**
	 * Owned by the adapter. setData clears and refills it, so later changes to the caller's list
	 * are not seen here.
	 */
	private ArrayList<AttentionExpertBean> mList;
	private Context mContext;

	public AttentionExportAdapter(Context context) {
		super();
		this.mContext = context;
		this.mList = new ArrayList<AttentionExpertBean>();
	}

	public void setData(ArrayList<AttentionExpertBean> list) {
		mList.clear();
		// Null or empty input leaves the list empty.
		if (list != null && list.size() != 0) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AttentionExpertBean getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup){
		AttentionHolder mAttentionHolder;
		if (convertView == null) {
			convertView=View.inflate(mContext, R.layout.expert_list_item, null);
			mAttentionHolder = new AttentionHolder(convertView);
			convertView.setTag(mAttentionHolder);
		} else {
			mAttentionHolder = (AttentionHolder) convertView.getTag();
		}
		AttentionExpertBean item = mList.get(position);

		// The section is the char value of the first sort letter, so 'B' gives 66. A row gets the
		// header only if it is the first row found for that value. Every item needs a non-empty
		// sort letters string, since charAt(0) is read.
		int section=getSectionForPosition(position);
		if(position==getPositionForSection(section)){
			mAttentionHolder.catalog.setVisibility(View.VISIBLE);
			mAttentionHolder.catalog.setText(mList.get(position).getSortLetters());
			int nextPos=position+1;
			if(nextPos>=1&&nextPos<mList.size()){
				int nextSection = getSectionForPosition(nextPos);
			}
		}else{
			mAttentionHolder.catalog.setVisibility(View.GONE);
			int nextPos=position+1;
			if(nextPos>=1&&nextPos<mList.size()){
				int nextSection = getSectionForPosition(nextPos);
			}
		}
		// Row contents are bound after the header is decided.
		mAttentionHolder.bindData(item, position);
		return convertView;
	}
	/**
	 * Caches the row's child views once per inflated row. bindData writes avatar, texts,
	 * background and fee visibility on every bind.
	 */
	private class AttentionHolder{
		public View convertView;
		public TextView catalog;
		public TextView title;
		public TextView subTitle;
		public TextView hospital;
		public TextView consultCount;
		public TextView introduce;
		public ImageView head;
		public TextView feeToConsult;
		public CheckBox checkBox;
		public ImageView selecter;
		public TextView fee;
		public AttentionHolder(View view) {
			this.convertView = view;
			this.catalog = (TextView) view.findViewById(R.id.catalog);
			this.title = (TextView) view.findViewById(R.id.title_name);
			this.subTitle = (TextView) view.findViewById(R.id.sub_title_name);
			this.hospital = (TextView) view.findViewById(R.id.hospital_name);
			this.consultCount = (TextView) view.findViewById(R.id.tv_consult_count);
			this.introduce = (TextView) view.findViewById(R.id.tv_intro);
			this.head = (ImageView) view.findViewById(R.id.iv_icon);
			this.feeToConsult = (TextView) view.findViewById(R.id.tv_fee_to_consult);
			this.checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
			this.selecter = (ImageView) view.findViewById(R.id.iv_select);
			this.fee = (TextView) view.findViewById(R.id.tv_fee);
		}
		public void bindData(final AttentionExpertBean item, final int position) {
			ImageLoader.getInstance().displayImage(item.getHead_ico(), this.head, AppUtils.avatorCircleOptions);
			this.title.setText(item.getTruename());
			this.subTitle.setText(item.getPost_title());
			// Null or empty expert info hides the intro line, so a reused row does not show the
			// previous expert's text.
			if(!TextUtils.isEmpty(item.getExpert_info())){
				this.introduce.setVisibility(View.VISIBLE);
				this.introduce.setText(item.getExpert_info());
			}else{
				this.introduce.setVisibility(View.GONE);
			}
			this.hospital.setText(item.getPractice_hospital()+" "+item.getDepartment());
			// Background and fee visibility are reset on each bind.
			this.convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			this.fee.setVisibility(View.GONE);
		}
	}
	@Override
	public Object[] getSections() {
		// No section objects are supplied. Sections here are char values, used only through the
		// two position methods.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Linear scan that returns the first match, or -1 when no item starts with that letter.
		// Locale.ENGLISH keeps upper-casing the same on every device locale.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Reads the first char as is, without upper-casing.
		return mList.get(position).getSortLetters().charAt(0);
	}
	/**
	 * Built on the first gotoFeeToConsult call and then only shown again. Its text and listeners
	 * are set only when it is built.
	 */
	MyDialog dialog;
	private void gotoFeeToConsult(String fee,final String expertId,final String expertName) {
		// Without a context no dialog is made.
		if (mContext == null) {
			return ;
		}
		if (dialog == null) {
			
			// For example, a fee of "50" gives the tip "该专家的咨询费价格为¥50,是否确认咨询".
			String tips = "该专家的咨询费价格为¥"+fee+",是否确认咨询";
			dialog = new MyDialog(mContext, "提示", tips);
			dialog.negative.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.positive.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(mContext,ExpertPostActivity.class);
					intent.putExtra("expert_id", expertId);
					intent.putExtra("expert_name", expertName);
					mContext.startActivity(intent);
				}
			});
		}
		dialog.show();
	}

}
