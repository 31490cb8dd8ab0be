/*
 * Shows case search results in RecyclerView rows, each with the first post image as a rounded
 * cover, the subject as title and an optional highlight tag. setData replaces the list and
 * redraws, and getItemCount treats a null list as empty. Only rows whose class_type is "58" get a
 * click handler, which runs the login check and then starts ForumDetailActivity with the thread id
 * under post_id.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.UserUtil;

import java.util.ArrayList;

public class HomeSearchCaseAdapter extends RecyclerView.Adapter<HomeSearchCaseAdapter.Holder> {
    private DataTransfer mDataTransfer;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference; setData replaces it and it is null until then.
     */
    private ArrayList<ThreadListResponse> mFeedsParser;

    public HomeSearchCaseAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mDataTransfer = DataTransfer.getDataTransferInstance(mContext);
    }

    public void setData(ArrayList<ThreadListResponse> feedsParser) {
        this.mFeedsParser = feedsParser;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.child_item_home_search_case_list, null);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Binding only happens when getItemCount is above zero, which requires setData to have
        // supplied a non-null list.
        final ThreadListResponse threadListResponse = mFeedsParser.get(position);
        if (threadListResponse != null) {
            ArrayList<String> post_imgs = threadListResponse.getPost_imgs();
            // Only the first image is used; a null or empty image list makes no request.
            if (null != post_imgs && post_imgs.size() > 0) {
                mDataTransfer.request10RoundImage(holder.iv_detail_cover, post_imgs.get(0));
            }
            holder.tv_title.setText(threadListResponse.getSubject());
            String highlight_tag = threadListResponse.getHighlight_tag();//新标签
            // An empty or null tag hides the label with GONE, so it takes no space in the row.
            if (!TextUtils.isEmpty(highlight_tag)) {//其他如新等标签
                holder.tv_class_type.setVisibility(View.VISIBLE);
                holder.tv_class_type.setText(highlight_tag);
            } else {
                holder.tv_class_type.setVisibility(View.GONE);
            }
            // The listener is cleared before the switch so a row recycled from a "58" entry does
            // not stay clickable for another class type.
            holder.ll_root_layout.setOnClickListener(null);
            // A switch on a String throws NullPointerException for null, so class_type must be
            // non-null. Values other than "58" leave the row without a listener.
            switch (threadListResponse.getClass_type()) {
                case "58":
                    holder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The login check runs at tap time, so a user who logs in later can
                            // open the thread without a rebind.
                            if (UserUtil.checkLogin(mContext)) {
                                Intent intent = new Intent();
                                intent.setClass(mContext, ForumDetailActivity.class);
                                // The thread id travels in a Bundle under the post_id key.
                                Bundle dataBundle = new Bundle();
                                dataBundle.putString("post_id", threadListResponse.getId());
                                intent.putExtras(dataBundle);
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mFeedsParser == null ? 0 : mFeedsParser.size();
    }


    /**
     * Caches the cover, tag, title and root views of one row.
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
