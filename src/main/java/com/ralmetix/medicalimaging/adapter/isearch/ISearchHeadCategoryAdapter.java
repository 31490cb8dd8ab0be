/*
 * Feeds the top-level category entries to a RecyclerView, one cell per entry with a name and a
 * cover image. ISearchUtil.setCategoryImg chooses the image from the entry's class type, and a tap
 * passes that same class type to ISearchUtil.skipToBigCategoryPage. setData replaces the list and
 * redraws everything. A null entry shows an empty, non-clickable cell.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchHomeResponseVo;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

/**
 * 大类目
 */
public class ISearchHeadCategoryAdapter extends RecyclerView.Adapter<ISearchHeadCategoryAdapter.Holder> {

    private List<ISearchHomeResponseVo.ResponseBean.ClassifyBean> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;

    public ISearchHeadCategoryAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ISearchHomeResponseVo.ResponseBean.ClassifyBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout_* attributes on the item's root are not
        // applied, so the RecyclerView's layout manager supplies default layout params.
        View rootView = mInflater.inflate(R.layout.view_isearch_first_model_item_v2,null);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Assumes position is below getItemCount(), so mDataList is non-null here.
        final ISearchHomeResponseVo.ResponseBean.ClassifyBean classifyBean = mDataList.get(position);
        // Null entries are shown as an empty, non-clickable row.
        if (classifyBean != null) {
            // Appending "" prints a null name as "null".
            holder.mTvTypeName.setText(classifyBean.getName() + "");

            // Captured as final so the click listener opens the class type this cell was last
            // bound to.
            final String type = classifyBean.getClass_type();
            holder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISearchUtil.skipToBigCategoryPage(type, mContext);
                }
            });
            ISearchUtil.setCategoryImg(mContext, type, holder.mIvCover);
            // Once the cover is requested the loading spinner is hidden.
            holder.mPbLoadingBar.setVisibility(View.GONE);
        } else {
            holder.mTvTypeName.setText("");
            holder.ll_root_layout.setOnClickListener(null);
            // Clearing the drawable keeps a recycled cell from showing the image of the entry it
            // last displayed.
            holder.mIvCover.setImageDrawable(null);
        }
    }


    @Override
    public int getItemCount() {
        // Zero cells while no list has been set.
        return mDataList == null ? 0 : mDataList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView mIvCover;
        private TextView mTvTypeName;

        private ProgressBar mPbLoadingBar;//加载中
        private RelativeLayout ll_root_layout;

        public Holder(View itemView) {
            super(itemView);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mPbLoadingBar = (ProgressBar) itemView.findViewById(R.id.pb_loading_bar);
            ll_root_layout = (RelativeLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }
}
