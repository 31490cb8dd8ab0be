/*
 * Binds a list of recommended feed entries to RecyclerView rows, each showing the author name, a
 * round avatar, the subject and the post message rendered from HTML. setData swaps in the list and
 * redraws every row, and getItemCount reads the same list, so a null list gives an empty view.
 * Tapping a row first runs the login check and, only if it passes, opens the forum detail screen
 * with the post id, the post type extension and the row position.
 */
package com.ralmetix.medicalimaging.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.List;

/**
 * 答案列表adapter
 */
public class HomeAnswerListAdapter extends RecyclerView.Adapter<HomeAnswerListAdapter.Holder> {
    /**
     * Shared instance taken from the activity; here it is used only to load the round avatar.
     */
    private DataTransfer mDataTransfer;
    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * Held by reference and not copied, so later changes to the caller's list show up after the
     * next notify. It stays null until setData is called.
     */
    private List<RecommendFeeds.DynamicFeed> mFeedsParser;

    public HomeAnswerListAdapter(Activity context) {
        this.mActivity = context;
        mInflater = LayoutInflater.from(context);
        mDataTransfer = DataTransfer.getDataTransferInstance(mActivity);
    }

    /**
     * notifyDataSetChanged redraws all rows with no per-item diff; passing null empties the list.
     */
    public void setData(List<RecommendFeeds.DynamicFeed> feedsParser) {
        this.mFeedsParser = feedsParser;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent; the RecyclerView attaches it itself.
        View rootView = mInflater.inflate(R.layout.child_item_dynamic_recommend_answer_list, null);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // position is final so the click listener below can capture it. The listener is replaced
        // on every bind, so a recycled row never opens the feed it showed before.
        final RecommendFeeds.DynamicFeed feed = mFeedsParser.get(position);
        if (feed != null) {
            holder.tv_user_name.setText(feed.getAuthor_name());
            mDataTransfer.requestRoundImage(holder.iv_user_photo, feed.getHead_ico());
            // Concatenating with "" turns the value into a String, so a null subject is printed as
            // the text null rather than throwing.
            holder.tv_content_title.setText("" + feed.getSubject());
            // Html.fromHtml strips tags and decodes entities into styled text. The outer "" + then
            // calls toString, which drops the styling, so only the plain text reaches the view.
            holder.tv_content_msg.setText("" + Html.fromHtml("" + feed.getPost_message()));
            holder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only when checkLogin returns true; otherwise the tap does
                    // nothing here.
                    if (UserUtil.checkLogin(mActivity)) {
                        JumpUtil.intentForumDetailsActivity(mActivity, feed.getPost_id(),feed.getPost_type_extend(),position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFeedsParser == null ? 0 : mFeedsParser.size();
    }


    /**
     * Looks up the row's child views once per inflated row so each bind reuses them.
     */
    class Holder extends RecyclerView.ViewHolder {
        public ImageView iv_user_photo;
        public TextView tv_user_name;
        public TextView tv_content_title;
        public TextView tv_content_msg;
        public LinearLayout ll_root_layout;

        public Holder(View itemView) {
            super(itemView);
            iv_user_photo = (ImageView) itemView.findViewById(R.id.iv_user_photo);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_content_title = (TextView) itemView.findViewById(R.id.tv_content_title);
            tv_content_msg = (TextView) itemView.findViewById(R.id.tv_content_msg);
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }

}
