/*
 * Binds a list of forum thread cards to image rows in a RecyclerView. setData swaps in the list by
 * reference and redraws. onBindViewHolder loads each card's thumbnail through the shared
 * DataTransfer instance. It also sets a click listener that, when the login check passes, reports
 * an event to UMUtil and opens the card through UserBusinessUtils. Holder keeps the ImageView
 * looked up once, so binding needs no layout search.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;

import java.util.List;

public class HomeHeadPicAdapter extends RecyclerView.Adapter<HomeHeadPicAdapter.Holder>{
    private Context mContext;
    /**
     * Null until setData is called; getItemCount treats null as zero items, so no row is bound
     * before data arrives.
     */
    private List<ThreadListResponse.Card> mFeedsParser;
    private LayoutInflater mInflater;
    private DataTransfer mDataTransfer;

    public HomeHeadPicAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDataTransfer=DataTransfer.getDataTransferInstance(mContext);
    }

    /**
     * Replaces the whole list and redraws every row; passing null leaves the view with no rows.
     */
    public void setData(List<ThreadListResponse.Card> feedsParser) {
        mFeedsParser = feedsParser;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.item_home_pics, null);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // position always lies in 0..size-1 because getItemCount reports this list's size; a null
        // card is skipped entirely.
        final ThreadListResponse.Card card = mFeedsParser.get(position);
        if(card!=null) {
            final String imageUrl = card.getImages_thumb();
            // FIT_XY stretches the thumbnail to fill the view exactly, without keeping its aspect
            // ratio.
            mDataTransfer.requestImage(holder.mIvHomnePic, imageUrl, R.drawable.btn_back_nor, ImageView.ScaleType.FIT_XY);
            holder.mIvHomnePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // card is final so the anonymous listener can capture it; a click does nothing
                    // unless checkLogin returns true.
                    if (UserUtil.checkLogin(mContext)) {
                        UMUtil.onEvent("CommuMainBann");
                        UserBusinessUtils.jumpCardV1(mContext, card);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return (mFeedsParser == null) ? 0 : mFeedsParser.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        public ImageView mIvHomnePic;

        public Holder(View itemView) {
            super(itemView);
            // The lookup runs once per holder, and recycled holders reuse the cached view.
            mIvHomnePic = (ImageView)itemView.findViewById(R.id.iv_homne_pic);
        }
    }
}
