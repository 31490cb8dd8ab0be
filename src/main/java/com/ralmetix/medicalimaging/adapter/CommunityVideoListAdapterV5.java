/*
 * Binds video rows on the same row layout as the V4 list. Titles go through ISearchUtil with a key
 * stored by setSearchWord, and the row also shows the cover, intro, time, uploader avatar and
 * name, follow control and a hospital line. Data arrives by appending through updateAdapter or by
 * replacing through setData, and rows are recycled through a ViewHolderVideo tag. Taps on the
 * avatar or the author block open the uploader's page. A tap anywhere on the row root passes the
 * item's vid to JumpUtil.intentVideoStudyFragmnet.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.bean.video.VideoUserInfo;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommunityVideoListAdapterV5 extends BaseAdapter {
    /**
     * Read only when rows are bound, so a change shows after the next rebind.
     */
    private String mSearchKey;
    private List<VideoDetailBean> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public CommunityVideoListAdapterV5(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the current list, including one adopted through setData. A null argument is
     * ignored.
     */
    public void updateAdapter(List<VideoDetailBean> list) {
        if (list != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }


    /**
     * Keeps the caller's list object rather than a copy. The argument must not be null, since
     * getCount calls size on it.
     */
    public void setData(List<VideoDetailBean> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public VideoDetailBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when earlier entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderVideo holder = null;
        if (convertView == null) {
            // Uses item_dynamic_recommend_video_v4. That layout must contain ll_root, because
            // every bind sets a listener on it.
            convertView = inflater.inflate(R.layout.item_dynamic_recommend_video_v4, parent, false);
            holder = new ViewHolderVideo(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderVideo) convertView.getTag();
        }

        VideoInfo videoInfo = getItem(position).getVideoInfo();
        if (videoInfo != null) {
            ImageLoader.getInstance().displayImage(videoInfo.getDetail_cover(), holder.ivCover, AppUtils.options);
            // The empty-string prefix forces a String even when no key was ever set. The title is
            // set through ISearchUtil instead of setText.
            ISearchUtil.initRedWhiteLight(holder.tvTitle, "" + mSearchKey, videoInfo.getTitle());
            holder.tvPlayTimes.setText(videoInfo.getVintro());
            holder.tv_add_time.setVisibility(View.VISIBLE);
            holder.tv_add_time.setText(TimeUtility.getListTime(videoInfo.getRreplyDataLineLong()));

        }
        final VideoUserInfo feed = getItem(position).getUserInfo();
        if (feed != null) {
            holder.iv_vertify.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(feed.getHeadIcon(),
                    holder.iv_photo, AppUtils.avatorCircleOptions);
            holder.tv_name.setText(feed.getUserName());
            // Refreshed on each bind so a recycled row's follow control reflects the current
            // author.
            holder.fav_follow_view.setData(feed.getFollowStatus(), feed.getId());

            String practiceHospital = feed.getPracticeHospital();
            // The hospital line is hidden when no practice hospital is given. Otherwise it reads
            // hospital, space, post title: "A" and "B" give "A B".
            if (TextUtils.isEmpty(practiceHospital)) {
                holder.tv_hospital.setVisibility(View.GONE);
            } else {
                holder.tv_hospital.setVisibility(View.VISIBLE);
                holder.tv_hospital.setText(feed.getPracticeHospital() + " " + feed.getPostTitle());
            }
            // Shared by the avatar and the author block. It forwards feed.getId() to JumpUtil
            // without a login or empty-id check.
            View.OnClickListener clicklistener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.startOtherUserCenterActivity(context, feed.getId());
                }
            };
            holder.iv_photo.setOnClickListener(clicklistener);
            holder.iv_photo.setTag(feed);
            holder.mLlThreadLayout.setOnClickListener(clicklistener);
            holder.mLlThreadLayout.setTag(feed);
            // Clears drawables from any earlier bind before setMasterInfo receives the name view
            // and admin level.
            holder.tv_name.setCompoundDrawables(null, null, null, null);
            UserBusinessUtils.setVerifySex(feed.getIsExpert(), feed.getIsinside(), feed.getSex(), feed.getVerifiedStatus(), holder.iv_vertify);
            UserBusinessUtils.setMasterInfo(holder.tv_name, feed.getAdminLevel());
        }


        // The row's click target is rebound on every call, capturing this position's bean, so a
        // recycled row opens its current item rather than the one it showed before.
        final VideoDetailBean info = getItem(position);
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when the bean or its video info is null. Otherwise the
                // video's vid is handed to JumpUtil.
                if (info != null) {
                    VideoInfo videoInfo = info.getVideoInfo();
                    if (videoInfo != null) {
                        JumpUtil.intentVideoStudyFragmnet(context, videoInfo.getVid());
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Empties the current list only. The visible rows change at the next notifyDataSetChanged.
     */
    public void clear() {
        dataList.clear();
    }

    /**
     * Caches one row's child views, including the ll_root click target, so the lookups run once
     * per inflated row.
     */
    static class ViewHolderVideo {
        private TextView tvTitle;
        private TextView tvPlayTimes;
        private ImageView ivCover;
        private ImageView iv_photo;
        private TextView tv_name;
        private ImageView iv_vertify;
        private ImageView ivLevel;
        private TextView tv_add_time;
        private FollowAuthorView fav_follow_view;
        private TextView tv_hospital;

        private final LinearLayout mLlThreadLayout;
        /**
         * The whole row's container, which receives the per-item click listener that opens the
         * video.
         */
        private final LinearLayout ll_root;

        public ViewHolderVideo(View view) {
            ll_root = (LinearLayout) view.findViewById(R.id.ll_root);

            tvPlayTimes = (TextView) view.findViewById(R.id.tv_play_times);
            fav_follow_view = (FollowAuthorView) view.findViewById(R.id.fav_follow_view);
            tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivCover = (ImageView) view.findViewById(R.id.iv_cover);

            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            mLlThreadLayout = (LinearLayout) view.findViewById(R.id.ll_thread_layout);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_vertify = (ImageView) view.findViewById(R.id.iv_vertify);
            ivLevel = (ImageView) view.findViewById(R.id.iv_level);
            tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
        }

    }

    /**
     * Stores the key only. It takes effect on rows bound after this call.
     */
    public void setSearchWord(String search_key) {
        mSearchKey = search_key;
    }
}
