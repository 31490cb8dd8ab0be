/*
 * Binds a list of LocalFile entries to rows that show each file type, and has two modes. In
 * browsing mode, row taps and long presses are passed by position to an OnItemClickeListener. In
 * selecting mode, set by setSelectStatus, a tap picks one entry, which is kept in
 * mSelectedDataList; getView reads that list to draw each check box, and callers read it through
 * getSelectedDataList. The first and last rows are treated as fixed entries: they get their own
 * text colours and can never be selected. Every change to data, mode or selection ends in
 * notifyDataSetChanged so the visible rows are rebound.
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

import java.util.ArrayList;
import java.util.List;

public class ISearchShuJiaFileTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<LocalFile> mDataList;
    private LayoutInflater mInflater;

    /**
     * The click handler clears this list before adding, so it keeps at most one entry. It is
     * created once and setSelectStatus never clears it, so a choice survives leaving and
     * re-entering selecting mode.
     */
    private List<LocalFile> mSelectedDataList = new ArrayList<>();
    private boolean selecting;
    private OnSelectedFileSizeChangeListener onSelectedFileSizeChangeListener;

    public ISearchShuJiaFileTypeAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it show after the next
     * notifyDataSetChanged. A null list gives zero rows through getCount.
     */
    public void setData(ArrayList<LocalFile> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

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
     * The listener is replaced together with the mode, so passing null turns off size
     * notifications. The selection list is left as it is.
     */
    public void setSelectStatus(boolean selecting, OnSelectedFileSizeChangeListener onSelectedFileSizeChangeListener) {
        this.selecting = selecting;
        this.onSelectedFileSizeChangeListener=onSelectedFileSizeChangeListener;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The listeners below capture position and classifyBean and are set again on every bind,
        // so a recycled row never acts on the entry it showed before.
        final LocalFile classifyBean = mDataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_isearch_jibing_changyong, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvTypeName.setText(classifyBean.getFileType());

        // Colour is chosen by position: index 0 gets _999999, the last index gets blue and every
        // other index gets color_333333. With a single entry, index 0 is also the last, and the
        // first branch wins.
        if(position==0){
            viewHolder.mTvTypeName.setTextColor(mContext.getResources().getColor(R.color._999999));
        }else if(position==mDataList.size()-1){
            viewHolder.mTvTypeName.setTextColor(mContext.getResources().getColor(R.color.blue));
        }else{
            viewHolder.mTvTypeName.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        if (selecting) {
            if (mSelectedDataList.contains(classifyBean)) {
                viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_checked);
            } else {
                viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_normal);
            }
            // The first and last entries cannot be selected
            if(position==0||position==mDataList.size()-1){
                viewHolder.mIvSelect.setVisibility(View.GONE);
            }else {
                viewHolder.mIvSelect.setVisibility(View.VISIBLE);
            }
            // Clearing the long-click listener matters because a recycled row may still carry the
            // one set in browsing mode.
            viewHolder.mLlRootLayout.setOnLongClickListener(null);

            viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the fixed first and last rows are ignored as well as their check box
                    // being hidden, so those entries can never enter the selection.
                    if(position==0||position==mDataList.size()-1){
                        return;
                    }
                    // Single selection: replace any previous choice
                    if (!mSelectedDataList.contains(classifyBean)) {
                        mSelectedDataList.clear();
                        mSelectedDataList.add(classifyBean);
                    }
                    // Tapping the row that is already chosen leaves the list unchanged but still
                    // reports its current size.
                    if(onSelectedFileSizeChangeListener!=null){
                        onSelectedFileSizeChangeListener.onChange(mSelectedDataList.size());
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // Browsing mode hides every check box; the selection list is kept but not drawn.
            viewHolder.mIvSelect.setVisibility(View.GONE);
            viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickeListener != null) {
                        onItemClickeListener.onItemClick(position);
                    }
                }
            });
            viewHolder.mLlRootLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onItemClickeListener != null) {
                        onItemClickeListener.onItemLongClick(position);
                    }
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mTvTypeName;
        private ImageView mIvSelect;
        private LinearLayout mLlRootLayout;

        public ViewHolder(View itemView) {
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }

    private OnItemClickeListener onItemClickeListener;

    public void setOnItemClickeListener(OnItemClickeListener onItemClickeListener) {
        this.onItemClickeListener = onItemClickeListener;
    }

    public interface OnItemClickeListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }


    public interface OnSelectedFileSizeChangeListener{
        void onChange(int selectedFileSize);
    }
}
