/*
 * Lists LocalFile entries and supports an optional multi-select edit mode. Each row shows the
 * entry name, plus a PDF icon only when a readable file named after the entry exists under
 * MoveFileUtil.filesPath. setSelectStatus switches the mode for every row. In edit mode, tapping a
 * row toggles its entry in the selection list, reports the new count to the size listener and
 * redraws. Outside edit mode, tapping passes the row position to the item click listener. Neither
 * setData nor setSelectStatus clears the selection, so it carries over until the caller changes
 * the list returned by getSelectedDataList.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.db.model.LocalFile;
import com.ralmetix.medicalimaging.utils.MoveFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 书架（支持编辑模式）
 */
public class ISearchCommonShuJiaAdapterV2 extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<LocalFile> mDataList;
    private boolean selecting;//是否处于编辑模式
    /**
     * Membership is tested with contains and remove, so LocalFile.equals decides whether a row
     * shows as checked.
     */
    private List<LocalFile> mSelectedDataList = new ArrayList<LocalFile>();//选中状态的数据集合

    public ISearchCommonShuJiaAdapterV2(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces only the rows; entries selected under earlier data stay in the selection list.
     */
    public void setData(ArrayList<LocalFile> dataList) {
        mDataList = dataList;
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes here show up on the
     * next redraw.
     */
    public List<LocalFile> getSelectedDataList() {
        return mSelectedDataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Stores the size listener together with the mode; passing null stops count callbacks, and
     * turning the mode off keeps the current selection.
     */
    public void setSelectStatus(boolean selecting, OnSelectedFileSizeChangeListener onSelectedFileSizeChangeListener) {
        this.selecting = selecting;
        this.onSelectedFileSizeChangeListener = onSelectedFileSizeChangeListener;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped row position, but only while the adapter is not in edit mode.
     */
    private OnItemClickeListener onItemClickeListener;

    public void setOnItemClickeListener(OnItemClickeListener onItemClickeListener) {
        this.onItemClickeListener = onItemClickeListener;
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final LocalFile classifyBean = mDataList.get(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_isearch_jibing_changyong, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTvTypeName.setText(classifyBean.getName());
        viewHolder.mIvCover.setVisibility(View.VISIBLE);
        String name = "";
        // For example, "report" is looked up as "report.pdf", while "report.pdf" is used
        // unchanged.
        if (classifyBean.getName().contains(".pdf")) {
            name = classifyBean.getName();
        } else {
            name = classifyBean.getName() + ".pdf";
        }
        // The file path is joined with "/" under MoveFileUtil.filesPath, not under external
        // storage.
        File file = new File(MoveFileUtil.filesPath + "/" + name);

        if (file.exists() && file.isFile() && file.canRead()) {
            viewHolder.mIvCover.setImageResource(R.drawable.isearch_shujia_pdf);
        } else {
            // With no readable file, the cover is hidden rather than replaced by a fallback image.
            viewHolder.mIvCover.setVisibility(View.GONE);
        }

        if (selecting) {
            //处于编辑模式 显示CheckBox
            viewHolder.mIvSelect.setVisibility(View.VISIBLE);
            if (mSelectedDataList.contains(classifyBean)) {
                viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_checked);
            } else {
                viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_normal);
            }

            // The listener is replaced on every bind so a recycled row acts on its current entry;
            // for example, tapping A then B reports 1 then 2, and tapping A again reports 1.
            viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectedDataList.contains(classifyBean)) {
                        mSelectedDataList.remove(classifyBean);
                    } else {
                        mSelectedDataList.add(classifyBean);
                    }

                    if (onSelectedFileSizeChangeListener != null) {
                        onSelectedFileSizeChangeListener.onChange(mSelectedDataList.size());
                    }
                    // Redraws so the checkbox images match the updated selection.
                    notifyDataSetChanged();
                }
            });

        } else {
            // The position is captured when the row is bound; because the listener is replaced on
            // each bind, a recycled row reports its current position.
            viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickeListener != null) {
                        onItemClickeListener.onItemnClick(position);

                    }
                }
            });
            viewHolder.mIvSelect.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mTvTypeName;
        private ImageView mIvCover;
        private ImageView mIvSelect;
        private LinearLayout mLlRootLayout;

        public ViewHolder(View itemView) {
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }


    /**
     * Set only through setSelectStatus.
     */
    private OnSelectedFileSizeChangeListener onSelectedFileSizeChangeListener;

    /**
     * Receives the selection size after each toggle in edit mode.
     */
    public interface OnSelectedFileSizeChangeListener {
        void onChange(int i);
    }

    public interface OnItemClickeListener {
        void onItemnClick(int i);
    }
}
