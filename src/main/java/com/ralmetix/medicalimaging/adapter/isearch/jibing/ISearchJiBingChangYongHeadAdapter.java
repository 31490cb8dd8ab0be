/*
 * Shows ISearchCommonResponseData rows, each with a name and a cover image that is loaded through
 * Universal Image Loader when the item has an img_url. Unless hideSeeMore is set, the last row
 * also shows a "see more" link. The link opens ISearchCommonRcentlyListActivity and passes the
 * module type as the ISearchUtil.REQUEST_MODULE_TYPE extra. The two setData overloads each change
 * one setting and leave the other as it was: the String overload sets the module type and the
 * boolean overload sets hideSeeMore. If only the boolean overload is ever used, the module-type
 * extra stays null.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonRcentlyListActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 果壳 -- 常用列表
 *
 */
public class ISearchJiBingChangYongHeadAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ISearchCommonResponseData> mDataList;
    /**
     * Set only by the String overload of setData, and read when the link is clicked.
     */
    private String mModileType;// 模块类型
    /**
     * False by default, so the link appears until the boolean overload turns it off.
     */
    private boolean hideSeeMore;

    public ISearchJiBingChangYongHeadAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Leaves hideSeeMore unchanged.
     */
    public void setData(List<ISearchCommonResponseData> dataList, String requestType) {
        mDataList = dataList;
        mModileType = requestType;
        this.notifyDataSetChanged();
    }

    /**
     * Leaves the module type unchanged.
     */
    public void setData(List<ISearchCommonResponseData> dataList, boolean hideSeeMore) {
        mDataList = dataList;
        this.hideSeeMore = hideSeeMore;
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ISearchCommonResponseData classifyBean = mDataList.get(position);

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_isearch_jibing_changyong, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTvTypeName.setText(classifyBean.getName());
        // 最后一项显示"<查看更多>"
        if (!hideSeeMore) {
            if (position == mDataList.size() - 1) {
                viewHolder.mTvSeeMore.setVisibility(View.VISIBLE);

                viewHolder.mTvSeeMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext,
                                ISearchCommonRcentlyListActivity.class);
                        // The module type is read at click time, so a later setData call changes
                        // what an already bound link sends.
                        intent.putExtra(ISearchUtil.REQUEST_MODULE_TYPE,
                                mModileType);

                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Hiding the link and installing a no-op listener stops a recycled former last row
                // from keeping a visible, working link.
                viewHolder.mTvSeeMore.setVisibility(View.GONE);

                viewHolder.mTvSeeMore.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } else {
            viewHolder.mTvSeeMore.setVisibility(View.GONE);

            viewHolder.mTvSeeMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        // A null or empty URL hides the cover; visibility is set in both branches so a recycled
        // row doesn't keep the previous item's image showing.
        String img_url = classifyBean.getImg_url();
        if (!TextUtils.isEmpty(img_url)) {
            viewHolder.mIvCover.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(classifyBean.getImg_url(), viewHolder.mIvCover,
                    AppUtils.tupuCircleGroupOptions);
        } else {
            viewHolder.mIvCover.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mTvTypeName;
        private TextView mTvSeeMore;
        private ImageView mIvCover;

        public ViewHolder(View itemView) {
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mTvSeeMore = (TextView) itemView.findViewById(R.id.tv_see_more);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
