/*
 * Shows category entries as rows with a name and a cover image. ISearchUtil.setCategoryImg picks
 * the image from each entry's class type, and a tap passes that class type to
 * ISearchUtil.skipToBigCategoryPage. setData replaces the list and triggers a redraw. Rows are
 * recycled through a holder stored in the view tag, and a null entry is drawn as an empty row with
 * the default icon and no tap handler.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.IsearchGetAllClassifyResponseVo;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

public class ISearchCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<IsearchGetAllClassifyResponseVo.ResponseBean.ClassifyBean> mDataList;
    private DataTransfer mDataTransfer;

    public ISearchCategoryAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataTransfer = DataTransfer.getDataTransferInstance(mContext);
    }

    public void setData(List<IsearchGetAllClassifyResponseVo.ResponseBean.ClassifyBean> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setData runs or after it is given null, yields zero rows.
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
        // Entries may be null; the branch below handles that case instead of skipping the row.
        final IsearchGetAllClassifyResponseVo.ResponseBean.ClassifyBean classifyBean = mDataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_isearch_tupu_model, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (classifyBean != null) {
            // Appending "" prints a null name as "null" rather than leaving the text view empty.
            viewHolder.mTvTypeName.setText(classifyBean.getName() + "");
            ISearchUtil.setCategoryImg(mContext, classifyBean.getClass_type(), viewHolder.mIvCover);

            // The listener captures this row's bean, so it is replaced on every bind to keep a
            // recycled row from opening an earlier entry's category.
            viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISearchUtil.skipToBigCategoryPage(classifyBean.getClass_type(), mContext);
                }
            });

        } else {
            // Text, image and listener are all reset because the recycled view may still carry a
            // previous entry's values and click action.
            viewHolder.mTvTypeName.setText("");
            viewHolder.mIvCover.setImageResource(R.drawable.icon);
            viewHolder.mLlRootLayout.setOnClickListener(null);
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView mIvCover;
        private TextView mTvTypeName;
        private final LinearLayout mLlRootLayout;

        public ViewHolder(View itemView) {
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);

        }
    }
}
