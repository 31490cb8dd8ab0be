/*
 * Feeds an AdapterView such as a list with video rows. Callers append pages of VideoDetailBean
 * through updateAdapter, and getView turns each entry into a row showing the cover, title, intro
 * text, a formatted time and the uploader's avatar and name. Rows are recycled through a
 * ViewHolderVideo stored as the view's tag, so the null branches of getView blank the fields
 * rather than leave the previous item's content on screen.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.bean.video.VideoUserInfo;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommunityVideoListAdapter extends BaseAdapter {
    /**
     * Accumulates every page passed to updateAdapter and is never reassigned, so it is never null
     * here.
     */
    private List<VideoDetailBean> dataList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;

    public CommunityVideoListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces: calling it twice with the same three items yields six rows. A
     * null list is ignored and sends no change notification.
     */
    public void updateAdapter(List<VideoDetailBean> list) {
        if (list != null) {
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * True once at least one item has been appended and not yet cleared.
     */
    public boolean hasData() {
        return dataList != null && dataList.size() > 0;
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
        // The position doubles as the id, so an id moves to another item whenever entries ahead of
        // it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderVideo holder = null;
        // A row is inflated only when there is no recycled view to reuse; the holder caches the
        // child lookups, so findViewById runs once per inflated row rather than on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dynamic_recommend_video, parent, false);
            holder = new ViewHolderVideo(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderVideo) convertView.getTag();
        }

        // A missing video info still produces a row. The else branch blanks the cover, title and
        // intro, so a recycled row does not show the previous item's video.
        VideoInfo videoInfo = getItem(position).getVideoInfo();
        if (videoInfo != null) {
            ImageLoader.getInstance().displayImage(videoInfo.getDetail_cover(), holder.ivCover, AppUtils.options);
            holder.tvTitle.setText(videoInfo.getTitle());
            holder.tvPlayTimes.setText(videoInfo.getVintro());
            holder.tv_add_time.setVisibility(View.VISIBLE);
            holder.tv_add_time.setText(TimeUtility.getListTime(videoInfo.getRreplyDataLineLong()));
        } else {
            ImageLoader.getInstance().displayImage(null, holder.ivCover, AppUtils.options);
            holder.tvTitle.setText("");
            holder.tvPlayTimes.setText("");
            holder.tv_add_time.setText("");
        }
        // Final because the anonymous click listener below captures it.
        final VideoUserInfo feed = getItem(position).getUserInfo();
        if (feed != null) {
            // The badge is hidden first, then setVerifySex receives the same view along with the
            // expert, inside, sex and verification fields.
            holder.iv_vertify.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(feed.getHeadIcon(),
                    holder.iv_photo, AppUtils.avatorCircleOptions);
            holder.tv_name.setText(feed.getUserName());
            holder.iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The uploader's page opens only when checkLogin returns true and the id is
                    // non-empty. Otherwise this listener does nothing more.
                    if (UserUtil.checkLogin(context)) {
                        if (!TextUtils.isEmpty(feed.getId())) {
                            JumpUtil.startOtherUserCenterActivity(context, feed.getId());
                        }
                    }
                }
            });
            // The avatar carries the VideoUserInfo as its tag. The else branch sets the tag to
            // null so a recycled row does not keep another user's info.
            holder.iv_photo.setTag(feed);
            // Clears any compound drawables left from a previously bound row before setMasterInfo
            // is handed the name view and admin level.
            holder.tv_name.setCompoundDrawables(null, null, null, null);
            UserBusinessUtils.setVerifySex(feed.getIsExpert(),feed.getIsinside(), feed.getSex(), feed.getVerifiedStatus(), holder.iv_vertify);
            UserBusinessUtils.setMasterInfo(holder.tv_name, feed.getAdminLevel());
        } else {
            holder.iv_vertify.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(null, holder.iv_photo, AppUtils.avatorCircleOptions);
            holder.tv_name.setText("");
            holder.tv_name.setCompoundDrawables(null, null, null, null);
            // Removing the listener keeps a recycled avatar from opening the previous row's user.
            holder.iv_photo.setOnClickListener(null);
            holder.iv_photo.setTag(null);
        }
        return convertView;
    }

    /**
     * Empties the backing list only. getCount reflects the change at once, and the widget redraws
     * on the next notifyDataSetChanged, such as the one updateAdapter sends.
     */
    public void clear() {
        dataList.clear();

    }

    /**
     * Holds one inflated row's child views, found once in the constructor and reused every time
     * the row is rebound.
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

        public ViewHolderVideo(View view) {
            tvPlayTimes = (TextView) view.findViewById(R.id.tv_play_times);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivCover = (ImageView) view.findViewById(R.id.iv_cover);

            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            iv_vertify = (ImageView) view.findViewById(R.id.iv_vertify);
            ivLevel = (ImageView) view.findViewById(R.id.iv_level);
            tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
        }

    }
}
