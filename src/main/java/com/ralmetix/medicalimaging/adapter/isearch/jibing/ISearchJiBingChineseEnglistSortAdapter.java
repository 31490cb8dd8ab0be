/*
 * Feeds a PinnedSectionListView with a mixed list in which each item's getItemType chooses either
 * a title row or a content row. Title rows show a name and stay pinned while the list scrolls.
 * Content rows show Chinese and English names and have two modes. In edit mode (setSelectStatus) a
 * tap toggles the item in the selection list. In normal mode a tap may fill in the highlight text,
 * may stamp the class type, and then hands the item to ISearchUtil.launchActivity. Each setData
 * call starts a new empty selection. getViewTypeCount returns 2 so the list recycles the two row
 * kinds separately, which keeps the tag casts in getView matched.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 果壳 -- 中英文列表
 */
public class ISearchJiBingChineseEnglistSortAdapter extends BaseAdapter
		implements PinnedSectionListView.PinnedSectionListAdapter {

	/**
	 * TYPE_CONTENT and TYPE_TITLE are the values getItemType must return; only TYPE_TITLE rows are
	 * pinned.
	 */
	public static final int TYPE_CONTENT = 1;
	public static final int TYPE_TITLE = 0;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ISearchCommonResponseData> mDataList;
	/**
	 * Null until the first setData, which creates a new list each time; membership uses contains,
	 * so the item's equals decides whether a row is checked.
	 */
	private List<ISearchCommonResponseData> mSelectedDataList;//选中状态的数据集合
	private boolean selecting;//是否处于编辑状态
	/**
	 * When not empty, this value is written into each item tapped in normal mode before it is
	 * launched.
	 */
	private String mClassType;
	/**
	 * 是否高亮显示集合元素名称
	 */
	private boolean mIsHightText;

	public ISearchJiBingChineseEnglistSortAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Resets the selection and leaves the highlight flag as it was.
	 */
	public void setData(List<ISearchCommonResponseData> dataList,
			String class_type) {
		mDataList = dataList;
		mClassType = class_type;
		mSelectedDataList = new ArrayList<>();
		this.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @param dataList
	 * @param class_type
	 * @param isHightText
	 *            是否高亮显示集合中元素
	 */
	public void setData(List<ISearchCommonResponseData> dataList,
			String class_type, boolean isHightText) {
		// Same as the two-argument overload, but also sets whether a tap fills in missing
		// highlight text.
		mDataList = dataList;
		mClassType = class_type;
		mSelectedDataList = new ArrayList<>();
		this.mIsHightText = isHightText;
		this.notifyDataSetChanged();
	}
    /**
     * Does not clear the selection, so leaving and re-entering edit mode keeps earlier choices.
     */
    public void setSelectStatus(boolean selecting){
        this.selecting = selecting;
        notifyDataSetChanged();
    }
	@Override
	public int getViewTypeCount() {
		// Must cover both TYPE_TITLE (0) and TYPE_CONTENT (1), because view types have to fall in
		// the range 0 to count minus 1.
		return 2;
	}

	public List<ISearchCommonResponseData> getSelectedDataList() {
		return mSelectedDataList;
	}
	
	/**
	 * Empties the list in place without notifying, so checked images stay until the next redraw;
	 * setData must have been called first to create the list.
	 */
	public void clearSelected(){
		mSelectedDataList.clear();
	}
	
	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		// Each item's type must be TYPE_TITLE or TYPE_CONTENT, because no other row kind is built.
		return mDataList.get(position).getItemType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == TYPE_TITLE;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		final ISearchCommonResponseData classifyBean = mDataList.get(position);
		ISearchJiBingChineseEnglistSortAdapter.ViewHolder mTitleHolder = null;
		ContentViewHolder viewHolder = null;
		// Since recycling is done per view type, a convertView passed in for this type carries the
		// matching holder in its tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_TITLE:
				convertView = mInflater.inflate(
						R.layout.item_isearch_keshi_fenzu_title, null);
				mTitleHolder = new ISearchJiBingChineseEnglistSortAdapter.ViewHolder(
						convertView);
				convertView.setTag(mTitleHolder);
				break;
			case TYPE_CONTENT:
				convertView = mInflater.inflate(
						R.layout.chinese_englist_sort_item, null);
				viewHolder = new ISearchJiBingChineseEnglistSortAdapter.ContentViewHolder(
						convertView);
				convertView.setTag(viewHolder);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case TYPE_TITLE:
				mTitleHolder = (ISearchJiBingChineseEnglistSortAdapter.ViewHolder) convertView
						.getTag();
				break;
			case TYPE_CONTENT:
				viewHolder = (ISearchJiBingChineseEnglistSortAdapter.ContentViewHolder) convertView
						.getTag();
				break;
			default:
				break;
			}
		}
		switch (type) {
		case TYPE_TITLE:
			mTitleHolder.mTvTypeName.setText(classifyBean.getName());
			break;
		case TYPE_CONTENT:
			viewHolder.tv_children_item.setText(classifyBean.getName());
            viewHolder.tv_children_en_item.setText(classifyBean.getName_en());
            //编辑状态下显示选择框
            if (selecting){
                viewHolder.mIvSelect.setVisibility(View.VISIBLE);
                if (mSelectedDataList.contains(classifyBean)){
                    viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_checked);
                }else {
                    viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_normal);
                }

                // Toggles membership and redraws; no listener is told, so callers read the result
                // through getSelectedDataList.
                viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSelectedDataList.contains(classifyBean)){
                            mSelectedDataList.remove(classifyBean);
                        }else {
                            mSelectedDataList.add(classifyBean);
                        }
                        notifyDataSetChanged();
                    }
                });

            }else {
				viewHolder.mIvSelect.setVisibility(View.GONE);
                //正常显示
                viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes into the item itself, so the filled-in highlight text stays on
                        // the object for later taps and for any other holder of it.
                        if (mIsHightText) {
                            //没有高亮文本的元素，用名称作为高亮文本
                            if (TextUtils.isEmpty(classifyBean.getHightText())) {
                                classifyBean.setHightText(classifyBean.getName());
                            }

                        }
                        // With no class type set, the item keeps its own class type; otherwise the
                        // adapter's class type overwrites it before launch.
                        if (TextUtils.isEmpty(mClassType)) {
                            ISearchUtil.launchActivity(mContext, classifyBean);
                        } else {
                            classifyBean.setClass_type(mClassType);
                            ISearchUtil.launchActivity(mContext, classifyBean);
                        }

                    }
                });
            }

			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Holder for content rows, created only from chinese_englist_sort_item views.
	 */
	class ContentViewHolder {
		private TextView tv_children_item;
		private TextView tv_children_en_item;
        private ImageView mIvSelect;
        private LinearLayout mLlRootLayout;
        public ContentViewHolder(View itemView) {
            tv_children_item = (TextView) itemView
                    .findViewById(R.id.tv_children_item);
            tv_children_en_item = (TextView) itemView
                    .findViewById(R.id.tv_children_en_item);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
	}

	/**
	 * Holder for title rows, created only from item_isearch_keshi_fenzu_title views.
	 */
	class ViewHolder {
		private TextView mTvTypeName;

		public ViewHolder(View itemView) {
			mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
		}
	}
}
