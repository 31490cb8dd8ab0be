/*
 * Binds recommended vote posts to RecyclerView rows showing the vote count, subject and message as
 * plain text. setData replaces the backing list and redraws, and a null list counts as empty. A
 * tap runs the login check and then opens the forum detail screen with the post id, post type
 * extension and row position. A null entry clears all texts and the listener, so recycled rows
 * show nothing stale.
 */
package com.ralmetix.medicalimaging.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.List;

/**
 * vote list
 */
public class HomeVoteListAdapter extends RecyclerView.Adapter<HomeVoteListAdapter.Holder> {
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Held by reference; replaced by setData and null until then.
     */
    private List<RecommendFeeds.DynamicFeed> mFeedsParser;

    public HomeVoteListAdapter(Activity context) {
        this.mActivity = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<RecommendFeeds.DynamicFeed> feedsParser) {
        this.mFeedsParser = feedsParser;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = mInflater.inflate(R.layout.child_item_dynamic_recommend_vote_list, null);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // position is final so the click listener can pass it on to the detail screen.
        final RecommendFeeds.DynamicFeed feed = mFeedsParser.get(position);
        if (feed != null) {
            // Concatenating with "" yields a String. This matters for a numeric count, since
            // TextView.setText(int) would look up a string resource instead of printing the
            // number.
            holder.tv_voted_count.setText("" + feed.getTotal_count());
            holder.tv_content_msg.setText("" + feed.getPost_message());
            holder.tv_content_title.setText("" + feed.getSubject());
            holder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserUtil.checkLogin(mActivity)) {
                        JumpUtil.intentForumDetailsActivity(mActivity, feed.getPost_id(),feed.getPost_type_extend(),position);
                    }
                }
            });
        } else {
            holder.tv_voted_count.setText("");
            holder.tv_content_msg.setText("");
            holder.tv_content_title.setText("");
            holder.ll_root_layout.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mFeedsParser == null ? 0 : mFeedsParser.size();
    }


    /**
     * Caches the title, count, message and root views of one row.
     */
    class Holder extends RecyclerView.ViewHolder {
        public TextView tv_content_title;
        public TextView tv_voted_count;
        public TextView tv_content_msg;
        public LinearLayout ll_root_layout;

        public Holder(View itemView) {
            super(itemView);
            tv_content_title = (TextView) itemView.findViewById(R.id.tv_content_title);
            tv_voted_count = (TextView) itemView.findViewById(R.id.tv_voted_count);
            tv_content_msg = (TextView) itemView.findViewById(R.id.tv_content_msg);
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }

}
