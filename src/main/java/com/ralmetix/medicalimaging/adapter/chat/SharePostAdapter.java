/*
 * Backs a list of forum thread summaries, one row per ThreadListResponse, showing the author,
 * badges, a cover image, the title, a reward tag, the message rendered from HTML and
 * read/comment/favorite counts. Callers append pages with addList or empty the list with clear,
 * and each change tells the list to redraw. getView reuses recycled rows through a holder kept in
 * the row's tag, so every field is set again on each bind. Tapping the avatar finds the thread
 * stored on the image's tag and, after the login check, opens that author's user center.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SharePostAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; addList appends rather than replaces, so pages pile up until clear is
     * called.
     */
    private List<ThreadListResponse> dataList = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context mContext;

    public SharePostAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void addList(List<ThreadListResponse> list) {
        // A null list is ignored and sends no notification; an empty list still triggers a redraw.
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
        // Ids are list positions, not thread ids, so the same id points to a different thread
        // after clear and reload.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderDynamic holder;
        // Inflate and look up child views only when no recycled row is passed in; otherwise reuse
        // the holder saved in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_dynamic_recommend_feed, parent, false);
            holder = new ViewHolderDynamic(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderDynamic) convertView.getTag();
        }

        ThreadListResponse feed = getItem(position);
        holder.rl_user.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(feed.getHead_ico(), holder.iv_photo, AppUtils.avatorCircleOptions);
        holder.iv_photo.setOnClickListener(photoClickListener);
        // The thread is stored on the avatar so the one shared listener knows which row was
        // tapped; it is set on every bind because a recycled row may now show another thread.
        holder.iv_photo.setTag(feed);
        holder.tv_name.setText(feed.getAuthor_name());
        // Drops any compound drawables left on a recycled row before the name is decorated again
        // below.
        holder.tv_name.setCompoundDrawables(null, null, null, null);
        UserBusinessUtils.setVerifySex(feed.getIs_expert(), feed.getIsinside(), feed.getSex(), feed.getVerified_status(), holder.iv_vertify);
        UserBusinessUtils.setMasterInfo(holder.tv_name, feed.getAdmin_level());

        if (feed.getPost_imgs() != null && feed.getPost_imgs().size() > 0) {
            ImageLoader.getInstance().displayImage(feed.getPost_imgs().get(0), holder.iv_cover, AppUtils.optionsNoFade);
        } else {
            // Cancelling matters for recycled rows: a slow load started for the previous thread
            // could otherwise fill the cover after it has been cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_cover);
            holder.iv_cover.setImageDrawable(null);
        }
        if (TextUtils.isEmpty(feed.getSubject())) {
            holder.tv_content_title.setVisibility(View.GONE);
        } else {
            holder.tv_content_title.setVisibility(View.VISIBLE);
            holder.tv_content_title.setText(feed.getSubject());
        }
        // Hidden first so a recycled row does not keep the tag; it shows only for a non-empty type
        // other than "0", so "2" shows it while null or "0" leaves it hidden.
        holder.tvRewardTag.setVisibility(View.GONE);
        String rewardType = feed.getReward_type();
        if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
            holder.tvRewardTag.setVisibility(View.VISIBLE);
        }

        String content = feed.getMessage();
        if (!TextUtils.isEmpty(content)) {
            holder.tv_content.setText(Html.fromHtml(content));
        } else {
            // Setting an empty string keeps a recycled row from showing the previous thread's
            // message.
            holder.tv_content.setText("");
        }
        // For example, 12 visits, 3 comments and 0 favorites give "阅读 12  评论 3  收藏 0".
        holder.tv_views.setText("阅读 " + feed.getVisit_number() + "  评论 " + feed.getComment_count() + "  收藏 " + feed.getFavorite_count());
        return convertView;
    }

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Nothing happens unless the login check passes; after that a missing tag or an empty
            // author id also ends the click without logging an event.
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
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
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
        private TextView tvRewardTag;
        private TextView tv_views;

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
            tvRewardTag = (TextView) converView.findViewById(R.id.tv_reward_tag);
            tv_views = (TextView) converView.findViewById(R.id.tv_views);
        }

    }

}
