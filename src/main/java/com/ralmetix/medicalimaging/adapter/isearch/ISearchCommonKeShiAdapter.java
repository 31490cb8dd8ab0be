/*
 * Shows a sectioned list of entries: type 0 entries are section titles that PinnedSectionListView
 * keeps pinned at the top, and type 1 entries are content rows. In normal mode, tapping a content
 * row opens it through ISearchUtil.launchActivity. After setSelectStatus(true), each content row
 * shows a check box, and a tap toggles the entry in mSelectedDataList, notifies the registered
 * listener and redraws. Entries whose is_home is "1" always show as checked and ignore taps.
 * setData replaces the list and starts an empty selection, so selection state never carries over
 * to new data.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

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
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用科室多类型
 */
public class ISearchCommonKeShiAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<ISearchCommonResponseData> mDataList;
    /**
     * Entries picked while selecting. It is created only in setData, so getSelectedDataList
     * returns null and clearSelected cannot run until setData has been called.
     */
    private List<ISearchCommonResponseData> mSelectedDataList;
    private ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener onCommonKeshiItemSelectStatusChangeListener;
    private boolean selecting; //是否是选择状态
    /**
     * These must match what each entry's getItemType returns; getView handles only these two
     * values.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    public ISearchCommonKeShiAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnCommonKeshiItemSelectStatusChangeListener(ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener onCommonKeshiItemSelectStatusChangeListener) {
        this.onCommonKeshiItemSelectStatusChangeListener = onCommonKeshiItemSelectStatusChangeListener;
    }

    public void setData(List<ISearchCommonResponseData> dataList) {
        this.mDataList = dataList;
        // A new data set always starts with nothing selected.
        mSelectedDataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Only switches how content rows draw and react to taps; the current selection is kept.
     */
    public void setSelectStatus(boolean isSelect) {
        this.selecting = isSelect;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types give ListView a separate recycle pool for each one, so a convertView
        // handed to getView always came from the same layout as the requested type.
        return 2;
    }

    /**
     * Returns the live list, not a copy, so changes the caller makes alter which rows draw as
     * checked.
     */
    public List<ISearchCommonResponseData> getSelectedDataList() {
        return mSelectedDataList;
    }

    /**
     * Does not redraw; callers must trigger a refresh for the check boxes to update.
     */
    public void clearSelected() {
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
        return mDataList.get(position).getItemType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Title rows are the ones the pinned-section list sticks to the top while scrolling.
        return viewType == TYPE_TITLE;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Decides both which layout to inflate and which holder variable is filled below; an entry
        // whose type is neither 0 nor 1 leaves both holders null.
        int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        ViewHolder mTitleHolder = null;
        final ISearchCommonResponseData classifyBean = mDataList.get(position);

        // Title and content rows share one ViewHolder class; for a title row only mTvTypeName is
        // read, so the other lookups in its layout are never used.
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = mInflater.inflate(R.layout.item_isearch_keshi_fenzu_title, null);
                    mTitleHolder = new ViewHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case TYPE_CONTENT:
                    convertView = mInflater.inflate(R.layout.item_isearch_jibing_changyong, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            // Safe to cast the tag because the recycle pool for this type only returns views built
            // for it.
            switch (type) {
                case TYPE_TITLE:
                    mTitleHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_CONTENT:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }

        switch (type) {
            case TYPE_TITLE:
                mTitleHolder.mTvTypeName.setText(classifyBean.getName());
                break;
            case TYPE_CONTENT:
                viewHolder.mTvTypeName.setText(classifyBean.getName());
                // In selection mode the check box is shown, and its image is picked from whether
                // this bean is in the selection list, using the bean's equals.
                if (selecting) {
                    viewHolder.mIvSelect.setVisibility(View.VISIBLE);
                    if (mSelectedDataList.contains(classifyBean)) {
                        viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_checked);
                    } else {
                        viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_normal);
                    }
                    String is_home = classifyBean.getIs_home();
                    // An is_home value of "1" forces the checked image and installs a do-nothing
                    // listener, so the entry cannot be toggled or opened while selecting. A
                    // listener is still set because this recycled row may hold an earlier toggle
                    // listener.
                    if (TextUtils.equals("1", is_home)) {
                        viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_checked);
                        viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //do nothing
                            }
                        });
                    } else {
                        viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap toggles membership: an unselected bean is added, a
                                // selected one removed. The listener is then told, and the redraw
                                // swaps the check box image.
                                if (mSelectedDataList.contains(classifyBean)) {
                                    mSelectedDataList.remove(classifyBean);
                                } else {
                                    mSelectedDataList.add(classifyBean);
                                }
                                if (onCommonKeshiItemSelectStatusChangeListener != null) {
                                    onCommonKeshiItemSelectStatusChangeListener.onCommonKeshiItemSelectStatusChange();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }

                } else {
                    // Outside selection mode the check box is hidden and a tap opens the entry
                    // instead of toggling it.
                    viewHolder.mIvSelect.setVisibility(View.GONE);
                    viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ISearchUtil.launchActivity(mContext, classifyBean);
                        }
                    });
                }
                String img_url = classifyBean.getImg_url();
                // With no image URL the cover is hidden; otherwise it is made visible again,
                // because the recycled row may have been hidden for an earlier entry.
                if (TextUtils.isEmpty(img_url)) {
                    viewHolder.mIvCover.setVisibility(View.GONE);
                } else {
                    viewHolder.mIvCover.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(classifyBean.getImg_url(), viewHolder.mIvCover, AppUtils.tupuCircleGroupOptions);
                }
                break;
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView mIvCover;
        private TextView mTvTypeName;
        private ImageView mIvSelect;
        private LinearLayout mLlRootLayout;

        public ViewHolder(View itemView) {

            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }
}
