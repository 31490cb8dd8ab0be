/*
 * Binds a flat list of ISearchCommonResponseData into a sectioned list for PinnedSectionListView.
 * Entries whose item type is TYPE_TITLE become pinned header rows, and TYPE_CONTENT entries become
 * cards showing name, time, periodical name, views, an IF value, a cover image and an optional
 * arrow. A tap on a card does one of two things: once openSelect(true) has been called it toggles
 * the entry in a multi-selection, and otherwise it passes the entry to ISearchUtil.launchActivity,
 * after optionally tagging it with highlight text and the class type given to setData. The
 * chainable flags from openLightText and openShowRightArrow are read at click and bind time, so
 * set them before data is shown.
 */
package com.ralmetix.medicalimaging.adapter.isearch.qikan;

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

public class ISearchQiKanCommonAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    private Context mContext;
    private List<ISearchCommonResponseData> mDataList;
    private LayoutInflater mInflater;
    private boolean mOpenSelect;
    /**
     * Stays null until openSelect(true) creates it, so getSelectedDataList and clearSelected need
     * that call to have happened first.
     */
    private List<ISearchCommonResponseData> mSelectedDataList;
    private boolean mOpenLightText;
    private String mClassType;
    private boolean mOpenShowRightArrow;

    /**
     * Each data entry's getItemType must return one of these values. They double as view type ids,
     * so they must stay below getViewTypeCount, which is 2.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public ISearchQiKanCommonAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * class_type is stored for the click path. If it is empty or null, each entry keeps its own
     * class type when launched.
     */
    public void setData(List<ISearchCommonResponseData> dataList, String class_type) {
        this.mDataList = dataList;
        this.mClassType = class_type;
        notifyDataSetChanged();
    }

    /**
     * Turning selection on always starts a new empty list, which discards any earlier choice.
     * Turning it off keeps the old list but stops drawing it.
     */
    public void openSelect(boolean selecting) {
        this.mOpenSelect = selecting;
        if(mOpenSelect){
            mSelectedDataList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns this for chaining and does not refresh. It still takes effect on the next tap,
     * because the flag is read inside the click handler.
     */
    public ISearchQiKanCommonAdapter openLightText(boolean isHightText) {
        this.mOpenLightText=isHightText;
        return this;
    }

    /**
     * Also chainable without a refresh, so only rows bound afterwards show or hide the arrow.
     */
    public ISearchQiKanCommonAdapter openShowRightArrow(boolean isOpenShowRightArrow){
        this.mOpenShowRightArrow=isOpenShowRightArrow;
        return this;
    }

    @Override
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
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the data itself, so the list's contents decide which rows are
        // headers.
        return mDataList.get(position).getItemType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // PinnedSectionListView asks this for each view type, and only header rows are pinned.
        return viewType == ISearchQiKanCommonAdapter.TYPE_TITLE;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        ViewHolder mTitleHolder = null;
        ContentViewHolder viewHolder = null;

        // A recycled view always has the same type as the row, because getViewTypeCount and
        // getItemViewType keep the two layouts in separate pools; that is why the tag can be cast
        // according to type.
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = mInflater.inflate(R.layout.item_isearch_keshi_fenzu_title, null);
                    mTitleHolder = new ViewHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case TYPE_CONTENT:
                    convertView = mInflater.inflate(R.layout.isearch_yaowu_qikan_item, null);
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
                String addtime = classifyBean.getAddtime();
                String periodical_name = classifyBean.getPeriodical_name();
                // Each optional field sets its visibility in both branches, because a recycled
                // card may still show a previous entry's value.
                if(!TextUtils.isEmpty(addtime)){
                    viewHolder.tv_time.setVisibility(View.VISIBLE);
                    viewHolder.tv_time.setText(addtime);
                }else{
                    viewHolder.tv_time.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(periodical_name)){
                    viewHolder.tv_jigou.setVisibility(View.VISIBLE);
                    viewHolder.tv_jigou.setText(periodical_name);
                }else{
                    viewHolder.tv_jigou.setVisibility(View.GONE);
                }
                String views = classifyBean.getViews();
                if(!TextUtils.isEmpty(views)){
                    viewHolder.tv_views.setVisibility(View.VISIBLE);
                    // For example, a views value of "120" is shown as 120 views.
                    viewHolder.tv_views.setText(views+" views");
                }else{
                    viewHolder.tv_views.setVisibility(View.GONE);
                }

                String anIf = classifyBean.getIF();
                if(!TextUtils.isEmpty(anIf)){
                    // With no IF value, the info line is set to an empty string rather than
                    // hidden.
                    viewHolder.mTvInfo.setText("IF " + anIf);
                }else {
                    viewHolder.mTvInfo.setText("");
                }

                String img_url = classifyBean.getImg_url();
                if(!TextUtils.isEmpty(img_url)){
                    viewHolder.iv_cover.setVisibility(View.VISIBLE);
                    // The image is requested through the shared DataTransfer instance, with
                    // R.drawable.icon passed alongside the URL. The cover is hidden when there is
                    // no URL.
                    DataTransfer.getDataTransferInstance(mContext).requestImage(viewHolder.iv_cover,img_url,R.drawable.icon);
                }else{
                    viewHolder.iv_cover.setVisibility(View.GONE);
                }

                if(mOpenShowRightArrow){
                    viewHolder.iv_arrow.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.iv_arrow.setVisibility(View.GONE);
                }
                if(mOpenSelect){
                    viewHolder.iv_select.setVisibility(View.VISIBLE);
                    if(mSelectedDataList.contains(classifyBean)){
                        viewHolder.iv_select.setImageResource(R.drawable.round_check_box_checked);
                    }else{
                        viewHolder.iv_select.setImageResource(R.drawable.round_check_box_normal);
                    }
                    // Selection allows several entries: a tap toggles the entry's membership by
                    // equals, then every row is redrawn so the check boxes update.
                    viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mSelectedDataList.contains(classifyBean)){
                                mSelectedDataList.remove(classifyBean);
                            }else{
                                mSelectedDataList.add(classifyBean);
                            }
                            notifyDataSetChanged();
                        }
                    });
                }else {
                    viewHolder.iv_select.setVisibility(View.GONE);
                    viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click changes the bound entry before launching. Its highlight
                            // text becomes its own name when highlighting is on, and its class
                            // type is overwritten when setData received a non-empty one.
                            if(mOpenLightText){
                                classifyBean.setHightText(classifyBean.getName());
                            }
                            if(TextUtils.isEmpty(mClassType)){
                                ISearchUtil.launchActivity(mContext,classifyBean);
                            }else{
                                classifyBean.setClass_type(mClassType);
                                ISearchUtil.launchActivity(mContext,classifyBean);
                            }
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    class ContentViewHolder {
        private LinearLayout ll_root_layout;
        private ImageView iv_select;
        private ImageView iv_cover;
        private TextView tv_name_cn;
        private TextView tv_time;
        private TextView tv_jigou;
        private TextView mTvInfo;
        private TextView tv_views;
        private ImageView iv_arrow;

        public ContentViewHolder(View itemView) {
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_name_cn = (TextView) itemView.findViewById(R.id.tv_name_cn);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_jigou = (TextView) itemView.findViewById(R.id.tv_jigou);
            mTvInfo = (TextView) itemView.findViewById(R.id.tv_info);
            tv_views = (TextView) itemView.findViewById(R.id.tv_views);
            iv_arrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    class ViewHolder {
        private TextView mTvTypeName;

        public ViewHolder(View itemView) {
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
        }
    }
}
