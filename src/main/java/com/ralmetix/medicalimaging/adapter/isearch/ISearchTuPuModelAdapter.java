/*
 * Shows atlas covers in a RecyclerView from a Resource list: every position except the last shows
 * one atlas name and cover and opens the drawing board for that atlas, while the last position
 * shows a fixed add image and opens the store. setData replaces the list and redraws every row,
 * and the count stays zero until it is called. Click listeners look up the list by position when
 * tapped, so they read whatever list is current at that moment.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.newversion.activity.MedStoreActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * ISearch 图谱模式
 */
public class ISearchTuPuModelAdapter extends RecyclerView.Adapter<ISearchTuPuModelAdapter.Holder> {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until setData is called; the last element only reserves the slot for the add entry, and
     * its own fields are never displayed.
     */
    private List<Resource> mDataList;
    private DataTransfer mDataTransfer;

    public ISearchTuPuModelAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataTransfer = DataTransfer.getDataTransferInstance(mContext);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list reach the
     * screen only after another refresh.
     */
    public void setData(List<Resource> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.item_isearch_tupu_model, null);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // With four elements, positions 0 to 2 show atlases and position 3 shows the add entry;
        // with a single element, only the add entry appears.
        if (position < mDataList.size() - 1) {
            Resource resource = mDataList.get(position);
            // Appending an empty string turns a null name into the text "null" instead of passing
            // null to setText.
            holder.mTvTypeName.setText(resource.getAtlas_name() + "");
            ImageLoader.getInstance().displayImage(resource.getSquare_atlas_cover(), holder.mIvCover, AppUtils.tupuCircleGroupOptions);
            holder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, A0_DrawingBoardActivity.class);
                    intent.putExtra("resourceName", mDataList.get(position).getAtlas_keyword());
                    intent.putExtra("atlas_id", mDataList.get(position).getAtlas_id());

                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                }
            });
        } else if (position == mDataList.size() - 1) {
            // the last item opens the store to add more atlases
            holder.mTvTypeName.setText("");
            // A recycled holder may still carry an atlas cover and name, so both the image and the
            // text are reset for the add entry.
            holder.mIvCover.setImageResource(R.drawable.isearch_tupu_add);
            holder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MedStoreActivity.class);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private ImageView mIvCover;
        private TextView mTvTypeName;
        private final LinearLayout mLlRootLayout;

        public Holder(View itemView) {
            super(itemView);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }
}
