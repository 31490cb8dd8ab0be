/*
 * Feeds a list of shared forum threads, where each row shows one of two blocks held in the same
 * inflated layout. Threads whose post_type_extend is "4" or "5" get a compact answer/vote block
 * with a built-in cover image, the subject and a reward tag. Every other thread gets the full post
 * block with a cover taken from its first image, the title, a reward tag, the message rendered
 * from HTML and read/comment/favorite counts. getView hides both blocks and then shows one, so a
 * recycled row never shows both. As in the plain share adapter, addList appends pages, clear
 * empties the list and each change triggers a redraw.
 */
package com.ralmetix.medicalimaging.adapter.chat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SharePostAnswerVoteAdapter extends BaseAdapter {

    /**
     * Pages collect here in the order they were added until clear is called.
     */
    private List<ThreadListResponse> dataList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    public SharePostAnswerVoteAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void addList(List<ThreadListResponse> list) {
        // A null list is skipped with no redraw; an empty one still sends a notification.
        if (list != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ThreadListResponse getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift to other threads after clear and reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderDynamic holder;
        // A new row is inflated only when nothing can be recycled; both blocks' views are looked
        // up once and kept in the holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_dynamic_recommend_other_post, parent, false);
            holder = new ViewHolderDynamic(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderDynamic) convertView.getTag();
        }

        ThreadListResponse feed = getItem(position);
        // Both containers start hidden and exactly one is shown below: "4" or "5" shows the
        // answer/vote block, while "1", an empty value or null shows the post block.
        holder.ll_answer_vote.setVisibility(View.GONE);
        holder.ll_post.setVisibility(View.GONE);
        String postTypeExtend = feed.getPost_type_extend();
        // post types "4" and "5" use the answer/vote layout with a fixed cover drawable
        boolean isAnswer = TextUtils.equals(postTypeExtend, "4") || TextUtils.equals(postTypeExtend, "5");
        if (isAnswer) {
            holder.ll_answer_vote.setVisibility(View.VISIBLE);
            holder.tv_content_answer.setText(feed.getSubject());
            // "4" picks the first built-in drawable URI and "5" the other; going through
            // ImageLoader with the drawable scheme cancels or replaces any earlier load on this
            // recycled view.
            String imgUrl = TextUtils.equals("4", postTypeExtend) ? "drawable://2130838177" : "drawable://2130838309";
            ImageLoader.getInstance().displayImage(imgUrl, holder.iv_cover_answer, AppUtils.optionsNoFade);
            // Reset on each bind; it shows only for a non-empty reward type other than "0", so "3"
            // shows it and null hides it.
            holder.tv_reward_tag_answer.setVisibility(View.GONE);
            String rewardType = feed.getReward_type();
            if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
                holder.tv_reward_tag_answer.setVisibility(View.VISIBLE);
            }
        } else {
            // In this branch only post-block views are bound; answer-block views may keep text
            // from an earlier bind, but they stay hidden with their container.
            holder.ll_post.setVisibility(View.VISIBLE);
            // Only the first image is used as the cover. With a null or empty list the cover is
            // cleared.
            if (feed.getPost_imgs() != null && feed.getPost_imgs().size() > 0) {
                ImageLoader.getInstance().displayImage(feed.getPost_imgs().get(0), holder.iv_cover, AppUtils.optionsNoFade);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.iv_cover);
                holder.iv_cover.setImageDrawable(null);
            }
            // An empty or null subject hides the title view so no old title from a recycled row
            // stays visible.
            if (TextUtils.isEmpty(feed.getSubject())) {
                holder.tv_content_title.setVisibility(View.GONE);
            } else {
                holder.tv_content_title.setVisibility(View.VISIBLE);
                holder.tv_content_title.setText(feed.getSubject());
            }
            // This uses the same rule as the answer block but a separate view, because each block
            // has its own tag.
            holder.tvRewardTag.setVisibility(View.GONE);
            String rewardType = feed.getReward_type();
            if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
                holder.tvRewardTag.setVisibility(View.VISIBLE);
            }

            String content = feed.getMessage();
            if (!TextUtils.isEmpty(content)) {
                holder.tv_content.setText(Html.fromHtml(content));
            } else {
                // The empty string clears the previous message on a recycled row.
                holder.tv_content.setText("");
            }
            // For example, 40 visits, 2 comments and 5 favorites give "阅读 40  评论 2  收藏 5".
            holder.tv_views.setText("阅读 " + feed.getVisit_number() + "  评论 " + feed.getComment_count() + "  收藏 " + feed.getFavorite_count());
        }
        return convertView;
    }

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!UserUtil.checkLogin(mContext)) {
                return;
            }
            ThreadListResponse feed = (ThreadListResponse) view.getTag();
            if (feed == null) {
                return;
            }
            String userId = feed.getAuthor_id();
            if (!TextUtils.isEmpty(userId)) {
                UMUtil.onEvent("CommuMainUserDeta");
                JumpUtil.startOtherUserCenterActivity(mContext, userId);
            }
        }

    };

    /**
     * The holder has views for both blocks; the inflated layout must contain ll_post and
     * ll_answer_vote, because getView calls setVisibility on them for every row and would fail on
     * a null lookup.
     */
    static class ViewHolderDynamic {

        private RelativeLayout rl_user;
        private ImageView iv_photo;
        private TextView tv_name;
        private TextView tv_hospital;
        private ImageView iv_cover;
        private TextView tv_content;
        private TextView tv_content_title;
        private ImageView iv_vertify;
        private ImageView iv_action;

        private LinearLayout ll_post;
        private TextView tvRewardTag;
        private TextView tv_views;

        private LinearLayout ll_answer_vote;
        private ImageView iv_cover_answer;
        private TextView tv_reward_tag_answer;
        private TextView tv_content_answer;

        public ViewHolderDynamic(View converView) {
            rl_user = (RelativeLayout) converView.findViewById(R.id.rl_user);
            iv_photo = (ImageView) converView.findViewById(R.id.iv_photo);
            tv_name = (TextView) converView.findViewById(R.id.tv_name);
            tv_hospital = (TextView) converView.findViewById(R.id.tv_hospital);
            iv_cover = (ImageView) converView.findViewById(R.id.iv_cover);
            tv_content = (TextView) converView.findViewById(R.id.tv_content);
            tv_content_title = (TextView) converView.findViewById(R.id.tv_content_title);
            iv_vertify = (ImageView) converView.findViewById(R.id.iv_vertify);
            iv_action = (ImageView) converView.findViewById(R.id.iv_action);
            ll_post = (LinearLayout) converView.findViewById(R.id.ll_post);
            ll_answer_vote = (LinearLayout) converView.findViewById(R.id.ll_answer_vote);
            tvRewardTag = (TextView) converView.findViewById(R.id.tv_reward_tag);
            iv_cover_answer = (ImageView) converView.findViewById(R.id.iv_cover_answer);
            tv_reward_tag_answer = (TextView) converView.findViewById(R.id.tv_reward_tag_answer);
            tv_content_answer = (TextView) converView.findViewById(R.id.tv_content_answer);
            tv_views = (TextView) converView.findViewById(R.id.tv_views);
        }

    }

}
