/*
 * Feeds home-screen category entries to a RecyclerView, each with a name and a cover. If an entry
 * has an image URL, the cover is loaded through Universal Image Loader. If not, the cover shows a
 * PDF icon when a readable file named after the entry exists in the app's files directory, and a
 * default icon otherwise. A tap on the first position opens ISearchUtil.launchAllShouCangActivity
 * for that entry's class type; any other position opens the entry through
 * ISearchUtil.launchActivity. Null entries show a blank name, the app icon and no tap handler.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * isearch首页 类目
 * */
public class ISearchHomeAllCategoryItemAdapter extends RecyclerView.Adapter<ISearchHomeAllCategoryItemAdapter.Holder> {

    private List<ISearchCommonResponseData> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private DataTransfer mDataTransfer;

    public ISearchHomeAllCategoryItemAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataTransfer = DataTransfer.getDataTransferInstance(mContext);
    }

    public void setData(List<ISearchCommonResponseData> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent leaves the item root's layout_* attributes unapplied.
        View rootView = mInflater.inflate(R.layout.item_isearch_tupu_model,null);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // Assumes position is below getItemCount(), so mDataList is non-null.
        final ISearchCommonResponseData dataListBean = mDataList.get(position);
        if (dataListBean != null) {
            holder.mTvTypeName.setText(dataListBean.getName() + "");

            String img_url = dataListBean.getImg_url();
            if (TextUtils.isEmpty(img_url)) {
                // The file path is built from the entry name. For a name "Guide" it checks
                // <filesDir>/Guide.pdf, and a null name checks "null.pdf". Only an existing,
                // readable regular file selects the PDF icon.
                File file = new File(App.getContext().getFilesDir().getAbsolutePath() + File.separator + dataListBean.getName() + ".pdf");
                if (file.exists() && file.isFile() && file.canRead()) {
                    holder.mIvCover.setImageResource(R.drawable.ic_isearch_home_pdf);
                } else {
                    holder.mIvCover.setImageResource(R.drawable.ic_isearch_default);
                }
            } else {
                // Uses the same circular display options as the other isearch adapters.
                ImageLoader.getInstance().displayImage(dataListBean.getImg_url(), holder.mIvCover, AppUtils.tupuCircleGroupOptions);
            }

            holder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares against the position captured when this row was bound, so the first
                    // slot of the list is the one that opens the collection screen.
                    if (position == 0) {
                        ISearchUtil.launchAllShouCangActivity(dataListBean.getClass_type(), mContext);
                    } else {
                        ISearchUtil.launchActivity(mContext, dataListBean);
                    }
                }
            });
        } else {
            holder.mTvTypeName.setText("");
            // Text, image and listener are reset so a recycled row drops the previous entry's
            // values and click action.
            holder.mIvCover.setImageResource(R.drawable.icon);
            holder.mLlRootLayout.setOnClickListener(null);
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
