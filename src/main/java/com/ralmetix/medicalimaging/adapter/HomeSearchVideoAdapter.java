/*
 * Lists video search results in RecyclerView rows, each showing a rounded cover image, the video
 * title and a fixed label. onBindViewHolder first resets the cover, both texts and the click
 * listener to defaults, so a recycled row never keeps another position's content, and then fills
 * them from the entry's VideoInfo. Only class_type "59" sets the label and a click handler that,
 * after the login check, opens the video study screen with the video id.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.ArrayList;

public class HomeSearchVideoAdapter extends RecyclerView.Adapter<HomeSearchVideoAdapter.Holder> {
    private DataTransfer mDataTransfer;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; replaced by setData and null until then.
     */
    private ArrayList<VideoDetailBean> mFeedsParser;

    public HomeSearchVideoAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataTransfer = DataTransfer.getDataTransferInstance(mContext);
    }

    public void setData(ArrayList<VideoDetailBean> feedsParser) {
        this.mFeedsParser = feedsParser;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.child_item_home_search_video_list, null);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoDetailBean videoDetailBean = mFeedsParser.get(position);
        // Resetting before any check means a null entry or a missing VideoInfo still leaves the
        // default cover and blank text.
        holder.iv_detail_cover.setImageResource(R.drawable.ic_default_main);
        holder.tv_title.setText("");
        holder.tv_class_type.setText("");
        holder.ll_root_layout.setOnClickListener(null);
        if (videoDetailBean != null) {
            final VideoInfo videoInfo = videoDetailBean.getVideoInfo();
            // A row without VideoInfo shows no cover, title, label or click target.
            if (videoInfo != null) {
                // Image loading is handed to the shared DataTransfer, which applies the
                // rounded-corner request to the cover view.
                mDataTransfer.request10RoundImage(holder.iv_detail_cover, videoInfo.getDetail_cover());
                holder.tv_title.setText(videoInfo.getTitle());
                // A null class_type makes this String switch throw. Any value but "59" keeps the
                // empty label and the cleared listener set above.
                switch (videoDetailBean.getClass_type()) {
                    case "59"://视频学习
                        holder.tv_class_type.setText("示例平台");
                        holder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (UserUtil.checkLogin(mContext)) {
                                    // videoInfo is final so the listener can read its video id
                                    // when tapped.
                                    JumpUtil.intentVideoStudyFragmnet(mContext, videoInfo.getVid());
                                }
                            }
                        });
                        break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFeedsParser == null ? 0 : mFeedsParser.size();
    }


    /**
     * Caches the cover, label, title and root views of one row.
     */
    class Holder extends RecyclerView.ViewHolder {
        public ImageView iv_detail_cover;
        public TextView tv_class_type;
        public TextView tv_title;
        public LinearLayout ll_root_layout;

        public Holder(View itemView) {
            super(itemView);
            iv_detail_cover = (ImageView) itemView.findViewById(R.id.iv_detail_cover);
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_class_type = (TextView) itemView.findViewById(R.id.tv_class_type);
        }
    }

}
