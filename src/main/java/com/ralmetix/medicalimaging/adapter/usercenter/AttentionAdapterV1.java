/*
 * Shows followed users in a list grouped by sort letter, with each SortModel wrapping one
 * AttentionData. Each row's group is the character code of the first sort letter. A row that is
 * the first of its group, found by getPositionForSection, shows the letter header. The first
 * divider is hidden where the next row starts a new letter and on the last row, and the last row
 * shows the second divider instead.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class AttentionAdapterV1 extends BaseAdapter implements SectionIndexer{

	private List<SortModel> mList;
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * Keeps the given list reference; updateListView later swaps in a new list and redraws.
	 */
	public AttentionAdapterV1(Context context,List<SortModel> attentionDatas) {
		mContext = context;
		mList=attentionDatas;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void updateListView(List<SortModel> list){
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// mList must be non-null here, since getCount, getItem and getView all use it without a
		// check.
		return mList.size();
	}

 

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
				convertView = mInflater.inflate(R.layout.attention_item_v1, parent,false);
				AttentionHolder mAttentionHolder = new AttentionHolder(convertView);
				convertView.setTag(mAttentionHolder);
		}

			final AttentionHolder mAttentionHolder = (AttentionHolder) convertView.getTag();
			// The section is a char code, so a row sorted under "B" gives section 66.
			int section = getSectionForPosition(position);
			mAttentionHolder.view_divider.setVisibility(View.VISIBLE);
			// Holds when this row is the earliest with that letter; for letters A, A, B, section
			// 66 resolves to index 2, so row 2 shows the "B" header.
			if (position == getPositionForSection(section)) {
				mAttentionHolder.tvLetters.setVisibility(View.VISIBLE);
				mAttentionHolder.tvLetters.setText(mList.get(position)
						.getSortLetters());
				int nextPos=position+1;
				// Only a next row that exists is checked. When its letter differs, the divider is
				// hidden so each letter group ends without one.
				if(nextPos>=1&&nextPos<mList.size()){
					int nextSection=getSectionForPosition(nextPos);
					if (section!=nextSection) {
						mAttentionHolder.view_divider.setVisibility(View.GONE);
					}
				}
			} else {
				mAttentionHolder.tvLetters.setVisibility(View.GONE);
				int nextPos=position+1;
				if(nextPos>=1&&nextPos<mList.size()){
					int nextSection=getSectionForPosition(nextPos);
					if (section!=nextSection) {
						mAttentionHolder.view_divider.setVisibility(View.GONE);
					}
				}
			}
	
			final AttentionData attentionItem = mList.get(position).getAttentionData();
			mAttentionHolder.mName.setText(attentionItem.getUsername());
			mAttentionHolder.mThread.setText(attentionItem.getPractice_hospital() + " " + attentionItem.getSpecialty());
			ImageLoader.getInstance().displayImage(attentionItem.getHead_ico(), mAttentionHolder.mHeadIcon, AppUtils.avatorCircleOptions);
			UserBusinessUtils.setVerifySex(attentionItem.getIs_expert(), attentionItem.getIsinside(), attentionItem.getSex(), attentionItem.getVerified_status(), mAttentionHolder.mIverifyView);
			UserBusinessUtils.setMasterInfo(mAttentionHolder.mName, attentionItem.getAdmin_level());
			
			// The last row hides the group divider and shows the second divider; every other row
			// hides the second one.
			if(position==mList.size()-1){
				mAttentionHolder.view_divider.setVisibility(View.GONE);
				mAttentionHolder.view_divider2.setVisibility(View.VISIBLE);
			}else{
				mAttentionHolder.view_divider2.setVisibility(View.GONE);
			}

		return convertView;
	}

	@Override
	public Object[] getSections() {
		// No section objects are exposed; lookup works only through the char codes used by the two
		// methods below.
		return new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// A linear scan from the top of the list; it returns -1 when no row's upper-cased first
		// letter equals sectionIndex.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == sectionIndex) {
				return i;
			}
		}
		return -1;
	}

	/** 
	* 根据ListView的当前位置获取分类的首字母的char ascii值 
	*/  
	public int getSectionForPosition(int position) {  
		// Returns the raw first character with no upper-casing, while getPositionForSection
		// compares against the upper-cased letter.
		return mList.get(position).getSortLetters().charAt(0);  
	}  
	
	private class AttentionHolder {
		private TextView mName;
		private TextView mThread;
		private ImageView mHeadIcon;
		private ImageView mIverifyView;
		private ImageView ivLevel;
		private TextView tvLetters;
		private View view_divider;
		private View view_divider2;
		public AttentionHolder(View view) {
			mName = (TextView) view.findViewById(R.id.title);
			mThread = (TextView) view.findViewById(R.id.subtitle);
			mHeadIcon = (ImageView) view.findViewById(R.id.iv_icon);
			mIverifyView = (ImageView) view.findViewById(R.id.iv_vertify);
			tvLetters=(TextView) view.findViewById(R.id.catalog);
			view_divider=view.findViewById(R.id.view_divider);
			view_divider2=view.findViewById(R.id.view_divider2);
			ivLevel = (ImageView) view.findViewById(R.id.iv_level);
		}
	}

}
