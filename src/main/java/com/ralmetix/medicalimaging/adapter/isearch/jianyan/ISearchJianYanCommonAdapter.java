/*
 * Feeds a PinnedSectionListView with a flat list that mixes group titles and lab-test rows; each
 * element's getItemType picks its layout, and title rows stay pinned while scrolling. Content rows
 * show the getName_ch text, the getName text when present, an optional cover and a lab value split
 * into a number and a unit. In selection mode, tapping a row toggles it in a selection list,
 * notifies the listener and redraws. Otherwise, tapping launches a detail screen through
 * ISearchUtil after tagging the element. setData resets the selection, so callers should read
 * getSelectedDataList before they replace the data.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jianyan;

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
 * 检验-通用检验-常规检验
 */
public class ISearchJianYanCommonAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * getItemType must return one of these two values, because getViewTypeCount reports 2 and
     * getView handles only these cases.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ISearchCommonResponseData> mDataList;
    /**
     * Stays null until setData creates it; getView in selection mode and clearSelected both
     * dereference it, so setData must run first.
     */
    private List<ISearchCommonResponseData> mSelectedDataList;
    /**
     * When non-empty, this is written into each tapped element before launch; when empty, the
     * element's own class type is left alone.
     */
    private String mClassType;
    private boolean mOpenSelect;
    private ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener onCommonKeshiItemSelectStatusChangeListener;
    private boolean mOpenShowRightArrow;
    private boolean mOpenLightText;

    public ISearchJianYanCommonAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Each call starts a fresh empty selection, so anything selected under the previous data is
     * dropped.
     */
    public void setData(List<ISearchCommonResponseData> dataList, String class_type) {
        this.mDataList = dataList;
        this.mClassType = class_type;
        mSelectedDataList = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * 设置是否开启选择模式
     *
     * @param openSelect
     */
    public void openSelect(boolean openSelect) {
        // Only rendering and click behaviour change here; the current selection list is kept
        // across toggles.
        mOpenSelect = openSelect;
        notifyDataSetChanged();
    }

    public void setOnCommonKeshiItemSelectStatusChangeListener(ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener onCommonKeshiItemSelectStatusChangeListener) {
        this.onCommonKeshiItemSelectStatusChangeListener = onCommonKeshiItemSelectStatusChangeListener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public List<ISearchCommonResponseData> getSelectedDataList() {
        return mSelectedDataList;
    }

    /**
     * No refresh is triggered, so visible check marks stay until the list is redrawn, for example
     * by calling notifyDataSetChanged.
     */
    public void clearSelected() {
        mSelectedDataList.clear();
    }

    /**
     * Returns this so the two option setters can be chained; the flag takes effect on the next
     * getView, because nothing is refreshed here.
     */
    public ISearchJianYanCommonAdapter openShowRightArrow(boolean openShowRightArrow) {
        this.mOpenShowRightArrow = openShowRightArrow;
        return this;
    }

    /**
     * 是否需要高亮显示
     * @param hightText
     * @return
     */
    public ISearchJianYanCommonAdapter openLightText(boolean hightText) {
        this.mOpenLightText = hightText;
        return this;
    }

    class ViewHolder {
        private TextView mTvTypeName;

        public ViewHolder(View itemView) {
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
        }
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
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is read before reuse; ListView hands back only a convertView of the same type,
        // so the tag cast below matches the layout.
        int type = getItemViewType(position);
        ViewHolder mTitleHolder = null;

        ContentViewHolder viewHolder = null;


        final ISearchCommonResponseData classifyBean = mDataList.get(position);

        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = mInflater.inflate(R.layout.item_isearch_keshi_fenzu_title, null);
                    mTitleHolder = new ViewHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case TYPE_CONTENT:
                    convertView = mInflater.inflate(R.layout.isearch_jianyan_common_item, null);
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

                viewHolder.tv_name_cn.setText(classifyBean.getName_ch());
                String full_name = classifyBean.getName();
                // Rows are recycled, so every branch sets visibility explicitly; an empty name
                // hides the second line instead of leaving stale text.
                if (!TextUtils.isEmpty(full_name)) {
                    viewHolder.tv_name_en.setVisibility(View.VISIBLE);
                    viewHolder.tv_name_en.setText(full_name);
                } else {
                    viewHolder.tv_name_en.setVisibility(View.GONE);
                }
                if (mOpenShowRightArrow) {
                    viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_arrow.setVisibility(View.GONE);
                }

                String img_url = classifyBean.getImg_url();
                if (!TextUtils.isEmpty(img_url)) {
                    viewHolder.iv_cover.setVisibility(View.VISIBLE);

                    // R.drawable.icon is passed alongside the URL; covers are requested only when
                    // a URL is present.
                    DataTransfer.getDataTransferInstance(mContext).requestImage(viewHolder.iv_cover, img_url, R.drawable.icon);

                } else {
                    viewHolder.iv_cover.setVisibility(View.GONE);
                }

                String lab_values_mmol = classifyBean.getLab_values_mmol();
                if (!TextUtils.isEmpty(lab_values_mmol)) {


                    // Only an exact "Negative" swaps in the centre text view; its text is not set
                    // here, and the two-line value block is hidden.
                    if (TextUtils.equals("Negative", lab_values_mmol)) {
                        viewHolder.tv_right_center_text.setVisibility(View.VISIBLE);
                        viewHolder.ll_right_content.setVisibility(View.GONE);
                    } else {

                        viewHolder.tv_right_center_text.setVisibility(View.GONE);
                        viewHolder.ll_right_content.setVisibility(View.VISIBLE);


                        // value and unit are separated by the first space
                        if (!lab_values_mmol.contains(" ")) {
                            viewHolder.tv_right_top_text.setText(lab_values_mmol);
                            viewHolder.tv_right_bottom_text.setText("");
                        } else {
                            // For "5.6 mmol/L", the first space is at index 3, so the top text is
                            // "5.6" and the bottom text is " mmol/L", keeping the leading space.
                            viewHolder.tv_right_top_text.setText(lab_values_mmol.substring(0, lab_values_mmol.indexOf(" ")));
                            viewHolder.tv_right_bottom_text.setText(lab_values_mmol.substring(lab_values_mmol.indexOf(" "), lab_values_mmol.length()));
                        }
                    }
                } else {

                    viewHolder.ll_right_content.setVisibility(View.GONE);
                    viewHolder.tv_right_center_text.setVisibility(View.GONE);
                }

                // Check marks reflect membership in mSelectedDataList, which is compared through
                // the element's equals.
                if (mOpenSelect) {
                    viewHolder.iv_select.setVisibility(View.VISIBLE);
                    if (mSelectedDataList.contains(classifyBean)) {
                        viewHolder.iv_select.setImageResource(R.drawable.round_check_box_checked);
                    } else {
                        viewHolder.iv_select.setImageResource(R.drawable.round_check_box_normal);
                    }
                    //默认置为高亮
                    String is_home = classifyBean.getIs_home();
                    // An element whose is_home equals "1" is always drawn checked and gets a
                    // listener that does nothing, so it cannot be toggled, and this code never
                    // adds it to the selection list.
                    if (TextUtils.equals("1", is_home)) {
                        viewHolder.iv_select.setImageResource(R.drawable.round_check_box_checked);
                        viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                return;
                            }
                        });
                    } else {
                        viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap toggles membership, so a second tap on the same element
                                // removes it again.
                                if (mSelectedDataList.contains(classifyBean)) {
                                    mSelectedDataList.remove(classifyBean);
                                } else {
                                    mSelectedDataList.add(classifyBean);
                                }
                                if (onCommonKeshiItemSelectStatusChangeListener != null) {
                                    onCommonKeshiItemSelectStatusChangeListener.onCommonKeshiItemSelectStatusChange();
                                }
                                // Redraws so that every visible check mark matches the updated
                                // selection.
                                notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    viewHolder.iv_select.setVisibility(View.GONE);
                    viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOpenLightText) {
                                // The element itself is changed, so the highlight text stays on it
                                // after the launch.
                                classifyBean.setHightText(classifyBean.getName());
                            }

                            // Both branches launch the same way; the non-empty branch first
                            // overwrites the element's class type with the adapter's value.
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
     * Looks up every content view once for each inflated row, so rebinding does not repeat
     * findViewById.
     */
    class ContentViewHolder {
        private final LinearLayout ll_root_layout;
        private final ImageView iv_select;
        private final ImageView iv_cover;
        private final TextView tv_name_cn;
        private final TextView tv_name_en;
        private final LinearLayout ll_right_content;
        private final TextView tv_right_top_text;
        private final TextView tv_right_bottom_text;
        private final TextView tv_right_center_text;
        private ImageView iv_arrow;

        public ContentViewHolder(View itemView) {
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_name_cn = (TextView) itemView.findViewById(R.id.tv_name_cn);
            tv_name_en = (TextView) itemView.findViewById(R.id.tv_name_en);
            ll_right_content = (LinearLayout) itemView.findViewById(R.id.ll_right_content);
            tv_right_top_text = (TextView) itemView.findViewById(R.id.tv_right_top_text);
            tv_right_bottom_text = (TextView) itemView.findViewById(R.id.tv_right_bottom_text);
            tv_right_center_text = (TextView) itemView.findViewById(R.id.tv_right_center_text);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the type from the data, so the list must be non-null; ListView asks only for
        // positions below getCount.
        return mDataList.get(position).getItemType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only title rows are pinned, so a group header stays visible while its content rows
        // scroll beneath it.
        return viewType == TYPE_TITLE;
    }
}
