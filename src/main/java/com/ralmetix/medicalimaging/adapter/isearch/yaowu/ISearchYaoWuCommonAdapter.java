/*
 * Drives a PinnedSectionListView whose items are either pinned section titles or content rows,
 * with each bean's getItemType choosing the layout and holder. A content row shows the name, an
 * optional English name, a cover image and an optional arrow. With openSelect on, tapping a row
 * toggles the bean in a selected list that the adapter owns and tells a listener; with it off,
 * tapping opens a page through ISearchUtil.launchActivity, first tagging the bean with the class
 * type given to setData. setData must come before the selection accessors, because it creates the
 * selected list.
 */
package com.ralmetix.medicalimaging.adapter.isearch.yaowu;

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
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * iSearch Yaowu Common  常用的adapter
 */
public class ISearchYaoWuCommonAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private List<ISearchCommonResponseData> mDataList;
    /**
     * Replaced by a new empty list on each setData call, so selections do not carry over to new
     * data; contains and remove rely on the beans' equals.
     */
    private List<ISearchCommonResponseData> mSelectedDataList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Switches content rows between selection toggling and opening a page.
     */
    private boolean mOpenSelect;
    private ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener onCommonKeshiItemSelectStatusChangeListener;
    /**
     * Must equal the values returned by getItemType; getViewTypeCount returns 2, so ListView needs
     * them to be 0 and 1.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    private boolean mOpenShowRightArrow;
    private boolean mOpenLightText;
    /**
     * Copied onto each tapped bean before launch when non-empty; null or empty leaves the bean's
     * own class type untouched.
     */
    private String mClassType;

    public ISearchYaoWuCommonAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<ISearchCommonResponseData> dataList, String class_type) {
        this.mDataList = dataList;
        mClassType = class_type;
        mSelectedDataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnCommonKeshiItemSelectStatusChangeListener(ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener onCommonKeshiItemSelectStatusChangeListener) {
        this.onCommonKeshiItemSelectStatusChangeListener = onCommonKeshiItemSelectStatusChangeListener;
    }

    /**
     * Changes the tap mode and redraws at once so check marks show or hide.
     */
    public void openSelect(boolean selecting) {
        this.mOpenSelect = selecting;
        notifyDataSetChanged();
    }

    /**
     * Returns this for chaining and does not redraw; the setting applies when rows are next bound.
     */
    public ISearchYaoWuCommonAdapter openShowRightArrow(boolean isOpenShowRightArrow) {
        mOpenShowRightArrow = isOpenShowRightArrow;
        return this;
    }

    public ISearchYaoWuCommonAdapter openLightText(boolean isHightText) {
        mOpenLightText = isHightText;
        return this;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Gives out the live list, not a copy, so it keeps changing with taps and edits by the caller
     * affect the adapter.
     */
    public List<ISearchCommonResponseData> getSelectedDataList() {
        return mSelectedDataList;
    }

    /**
     * Only empties the list; the visible check marks update at the next notifyDataSetChanged.
     */
    public void clearSelected() {
        mSelectedDataList.clear();
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from the bean; every item must hold TYPE_TITLE or TYPE_CONTENT for
        // getView to get a holder.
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
        ViewHolder mTitleHolder = null;
        ContentViewHolder viewHolder = null;
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        // A new row is inflated and tagged only when no view is recycled; ListView hands back only
        // views of the same type, so the tag's cast matches.
        if (null == convertView) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = mInflater.inflate(R.layout.item_isearch_keshi_fenzu_title, null);
                    mTitleHolder = new ViewHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case TYPE_CONTENT:
                    convertView = mInflater.inflate(R.layout.isearch_yaowu_common_item, null);
                    viewHolder = new ContentViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    mTitleHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_CONTENT:
                    viewHolder = (ContentViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_TITLE:
                mTitleHolder.mTvTypeName.setText(classifyBean.getName());
                break;
            case TYPE_CONTENT:
                viewHolder.tv_name_cn.setText(classifyBean.getName());
                // The English name line is hidden when it is null or empty, so a recycled row
                // never shows a stale value.
                String name_en = classifyBean.getName_en();
                if (!TextUtils.isEmpty(name_en)) {
                    viewHolder.tv_name_en.setVisibility(View.VISIBLE);
                    viewHolder.tv_name_en.setText(name_en);
                } else {
                    viewHolder.tv_name_en.setVisibility(View.GONE);
                }
                if (mOpenShowRightArrow) {
                    viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_arrow.setVisibility(View.GONE);
                }
                final String img_url = classifyBean.getImg_url();
                // With a URL the cover is requested through DataTransfer with R.drawable.icon
                // passed along; otherwise the cover view is hidden.
                if (!TextUtils.isEmpty(img_url)) {
                    viewHolder.iv_cover.setVisibility(View.VISIBLE);
                    DataTransfer.getDataTransferInstance(mContext).requestImage(viewHolder.iv_cover, img_url, R.drawable.icon);
                } else {
                    viewHolder.iv_cover.setVisibility(View.GONE);
                }
                if (mOpenSelect) {
                    viewHolder.iv_select.setVisibility(View.VISIBLE);
                    // Check state comes from membership in mSelectedDataList, so it survives
                    // scrolling and recycling.
                    if (mSelectedDataList.contains(classifyBean)) {
                        viewHolder.iv_select.setImageResource(R.drawable.round_check_box_checked);
                    } else {
                        viewHolder.iv_select.setImageResource(R.drawable.round_check_box_normal);
                    }
                    String is_home = classifyBean.getIs_home();
                    // Items with is_home "1" always show checked, and their listener is swapped
                    // for an empty one, so a tap neither selects them nor reuses a recycled row's
                    // toggling listener.
                    if (TextUtils.equals("1", is_home)) {
                        viewHolder.iv_select.setImageResource(R.drawable.round_check_box_checked);
                        viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                    } else {
                        viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap adds an unselected bean or removes a selected one; the
                                // listener is told and a redraw updates the check marks.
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
                    // Outside select mode the check box is hidden and a tap opens the item's page
                    // instead.
                    viewHolder.iv_select.setVisibility(View.GONE);
                    viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When highlighting is on, the bean's name is stored as its highlight
                            // text before launch.
                            if (mOpenLightText) {
                                classifyBean.setHightText(classifyBean.getName());   // 设置高亮文字
                            }
                            // With no class type the bean goes out unchanged; otherwise it is
                            // stamped with mClassType first, e.g. a class type passed to setData
                            // is written onto the bean before ISearchUtil.launchActivity reads it.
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
        }
        return convertView;
    }


    /**
     * Caches the content row's child views, looked up once when the row is inflated.
     */
    class ContentViewHolder {
        private final LinearLayout ll_root_layout;
        private final ImageView iv_select;
        private final ImageView iv_cover;
        private final TextView tv_name_cn;
        private final TextView tv_name_en;
        private final ImageView iv_arrow;

        public ContentViewHolder(View itemView) {
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_name_cn = (TextView) itemView.findViewById(R.id.tv_name_cn);
            tv_name_en = (TextView) itemView.findViewById(R.id.tv_name_en);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Holds the single text view of a pinned section title row.
     */
    class ViewHolder {
        private TextView mTvTypeName;

        public ViewHolder(View itemView) {
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
        }
    }


}
