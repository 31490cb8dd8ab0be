/*
 * Binds a list of ISearchCommonResponseData into a sectioned list for PinnedSectionListView, where
 * each item's getItemType picks either a pinned title row or a content row. Callers set display
 * options through the chained setters and then pass data with setData. Those setters do not
 * refresh the list; every flag is read again inside getView. openSelect switches content-row
 * clicks between two modes: toggling membership in mSelectedDataList and redrawing, or launching
 * the item through ISearchUtil.launchActivity. The selected list is shared between the row
 * listeners and getSelectedDataList.
 */
package com.ralmetix.medicalimaging.adapter.isearch.zhinan;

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
import com.ralmetix.medicalimaging.customerview.isearch.download.ISearchCommonDownloadView;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 治疗指南通用Adapter
 *
 */
public class ISearchZhiNanCommonAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    private List<ISearchCommonResponseData> mDataList;
    /**
     * Null until openSelect(true) creates it, so getSelectedDataList returns null before selection
     * mode is first turned on.
     */
    private List<ISearchCommonResponseData> mSelectedDataList;
    private boolean mOpenSelect;
    private boolean mOpenShowRightArrow;
    private boolean showDownLoadButton = false;
    /**
     * 0 hides the subtitle, 1 shows the publish date and 2 shows the issuing body; any other value
     * leaves whatever visibility the recycled row already had.
     */
    private int mSubTitleShowStyle = 0;
    private boolean mOpenLightText;
    /**
     * When non-empty, it overwrites the class_type of a clicked item just before that item is
     * launched.
     */
    private String mClassType;

    /**
     * Items must report 0 or 1 from getItemType, because getViewTypeCount returns 2 and ListView
     * requires view types below that count.
     */
    public static final int TYPE_TITLE = 0;// 目录title
    public static final int TYPE_CONTENT = 1;// 目录内容
    /**
     * Compared in getView: when it equals "英文索引", content rows show getName_en instead of getName.
     */
    private String name;

    public ISearchZhiNanCommonAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up on
     * the next refresh.
     */
    public void setData(List<ISearchCommonResponseData> mDataList, String class_type) {
        this.mDataList = mDataList;
        this.mClassType = class_type;
        notifyDataSetChanged();
    }

    /**
     * 选择模式
     *
     * @param openSelect
     */
    public void openSelect(boolean openSelect) {
        // Each openSelect(true) replaces the selected list, so earlier selections are dropped;
        // openSelect(false) keeps the old list but hides the checkboxes.
        this.mOpenSelect = openSelect;
        if (mOpenSelect)
            mSelectedDataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * 显示右边箭头提醒
     *
     * @param isOpenShowRightArrow true 显示 false 隐藏
     * @return ISearchZhiNanCommonAdapter
     */
    public ISearchZhiNanCommonAdapter openShowRightArrow(boolean isOpenShowRightArrow) {
        // Like the other chained setters, this does not call notifyDataSetChanged, so it only
        // affects rows bound afterwards.
        this.mOpenShowRightArrow = isOpenShowRightArrow;
        return this;
    }

    /**
     * 显示下载按钮
     *
     * @param showDownLoadButton true显示 false 隐藏
     * @return ISearchZhiNanCommonAdapter
     */
    public ISearchZhiNanCommonAdapter showDownLoadButton(boolean showDownLoadButton) {
        this.showDownLoadButton = showDownLoadButton;
        return this;
    }

    public ISearchZhiNanCommonAdapter setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * 根据不同模块显示高亮显示（用于把hight_text传递给前一个界面）
     *
     * @param isHightText
     * @return
     */
    public ISearchZhiNanCommonAdapter openLightText(boolean isHightText) {
        // When set, a click in normal mode copies the item's name into its highlight text before
        // the item is launched.
        this.mOpenLightText = isHightText;
        return this;
    }

    /**
     * 副标题显示的样式
     *
     * @param subTitleShowStyle
     * @return
     */
    public ISearchZhiNanCommonAdapter setSubTitleShowStyle(int subTitleShowStyle) {
        this.mSubTitleShowStyle = subTitleShowStyle;
        return this;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public List<ISearchCommonResponseData> getSelectedDataList() {
        return mSelectedDataList;
    }

    public void clearSelected() {
        mSelectedDataList.clear();
    }

    @Override
    public int getCount() {
        return (mDataList == null) ? 0 : mDataList.size();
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

        // Only title rows stick to the top as section headers while scrolling.
        return viewType == TYPE_TITLE;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The row type comes from the data. ListView recycles convertView only within the same
        // type, so the tag cast below matches the holder created for that type.
        final int type = getItemViewType(position);
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        ViewHolder mTitleHolder = null;
        ContentViewHolder viewHolder = null;
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:

                    convertView = mInflater.inflate(
                            R.layout.item_isearch_keshi_fenzu_title, null);
                    mTitleHolder = new ViewHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case TYPE_CONTENT:

                    convertView = mInflater.inflate(
                            R.layout.isearch_yaowu_zhinan_item, null);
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

        // Title rows only get their name; all remaining binding applies to content rows.
        switch (type) {
            case TYPE_TITLE:

                mTitleHolder.mTvTypeName
                        .setText(classifyBean.getName());
                break;
            case TYPE_CONTENT:
                viewHolder.tv_name_cn.setText(classifyBean.getName());
                if ("英文索引".equals(name)) {
                    viewHolder.tv_name_cn.setText(classifyBean.getName_en());
                }
                // For example, style 2 shows "发布机构：" followed by getConstitutor(); styles 1 and 2
                // both make the subtitle visible again in case a recycled row had hidden it.
                switch (mSubTitleShowStyle) {
                    case 0:
                        viewHolder.tv_name_en.setVisibility(View.GONE);
                        break;
                    case 1:
                        viewHolder.tv_name_en.setVisibility(View.VISIBLE);
                        viewHolder.tv_name_en.setText("发布时间：" + classifyBean.getPubdate());
                        break;
                    case 2:
                        viewHolder.tv_name_en.setVisibility(View.VISIBLE);
                        viewHolder.tv_name_en.setText("发布机构：" + classifyBean.getConstitutor());
                        break;
                    default:
                        break;
                }

                // Both branches set visibility explicitly so that a recycled row does not keep the
                // arrow state of its previous item.
                if (mOpenShowRightArrow) {
                    viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_arrow.setVisibility(View.GONE);
                }
                // The cover is shown only for a non-empty URL, and the URL is passed to
                // requestImage together with R.drawable.icon.
                String img_url = classifyBean.getImg_url();
                if (!TextUtils.isEmpty(img_url)) {
                    viewHolder.iv_cover.setVisibility(View.VISIBLE);
                    DataTransfer.getDataTransferInstance(mContext).requestImage(viewHolder.iv_cover, img_url, R.drawable.icon);
                } else {
                    viewHolder.iv_cover.setVisibility(View.GONE);
                }
                // Before handing the bean to the download view, this writes module "1" and
                // class_type "33" into the shared data item; a non-empty mClassType overwrites
                // that class_type again on click.
                if (showDownLoadButton) {
                    viewHolder.mDvDownloadButton.setVisibility(View.VISIBLE);
                    classifyBean.setModule("1");
                    classifyBean.setClass_type("33");
                    viewHolder.mDvDownloadButton.needAddToShelf();
                    viewHolder.mDvDownloadButton.setDownloadUrl(classifyBean);
                } else {
                    viewHolder.mDvDownloadButton.setVisibility(View.GONE);
                }

                // The checkbox state comes from mSelectedDataList.contains, so it follows the
                // bean's equals implementation.
                if (mOpenSelect) {
                    viewHolder.iv_select.setVisibility(View.VISIBLE);
                    if (mSelectedDataList.contains(classifyBean)) {
                        viewHolder.iv_select
                                .setImageResource(R.drawable.round_check_box_checked);
                    } else {
                        viewHolder.iv_select
                                .setImageResource(R.drawable.round_check_box_normal);
                    }
                    // The listener is set again on every bind because the row is recycled; it
                    // captures this position's classifyBean. Each toggle calls
                    // notifyDataSetChanged to redraw the checkbox.
                    viewHolder.ll_root_layout
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (mSelectedDataList.contains(classifyBean)) {
                                        mSelectedDataList.remove(classifyBean);
                                    } else {
                                        mSelectedDataList.add(classifyBean);
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                } else {
                    viewHolder.iv_select.setVisibility(View.GONE);
                    // In normal mode, a click launches the item. This replaces the
                    // selection-toggle listener a recycled row may still hold.
                    viewHolder.ll_root_layout
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //需要使用高亮显示
                                    if (mOpenLightText) {
                                        classifyBean.setHightText(classifyBean.getName());
                                    }
                                    // Both branches launch the same bean; the only difference is
                                    // that a non-empty mClassType is written into the bean first.
                                    if (TextUtils.isEmpty(mClassType)) {
                                        ISearchUtil.launchActivity(mContext,
                                                classifyBean);
                                    } else {
                                        classifyBean.setClass_type(mClassType);
                                        ISearchUtil.launchActivity(mContext,
                                                classifyBean);
                                    }
                                }
                            });
                }

                break;
        }
        return convertView;
    }

    /**
     * Caches the content row's child views so that recycled rows skip findViewById.
     */
    class ContentViewHolder {
        private ImageView iv_select;
        private ImageView iv_cover;
        private TextView tv_name_cn;
        private TextView tv_name_en;
        private ImageView iv_arrow;
        private LinearLayout ll_root_layout;
        private ISearchCommonDownloadView mDvDownloadButton;

        public ContentViewHolder(View view) {
            ll_root_layout = (LinearLayout) view.findViewById(R.id.ll_root_layout);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_name_cn = (TextView) view.findViewById(R.id.tv_name_cn);
            tv_name_en = (TextView) view.findViewById(R.id.tv_name_en);
            iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
            mDvDownloadButton = (ISearchCommonDownloadView) view.findViewById(R.id.dv_download_button);

        }
    }

    /**
     * Holds the single text view of a section title row.
     */
    class ViewHolder {
        private TextView mTvTypeName;

        public ViewHolder(View view) {
            mTvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
        }
    }

}
