/*
 * A ListView adapter for video search results that grows page by page: updateAdapter appends a
 * batch and clear empties the list, and each call then triggers notifyDataSetChanged so the list
 * redraws. getView recycles row views through a VideoHolder kept in the view's tag, and bindData
 * fills that holder's views from one VideoDetailBean.
 */
package com.ralmetix.medicalimaging.adapter.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchAdapter extends BaseAdapter {
    /**
     * The only backing store for the adapter; getCount, getItem and getView all read it, and only
     * updateAdapter and clear change it.
     */
    private List<VideoDetailBean> dataList = new ArrayList<VideoDetailBean>();
    private LayoutInflater inflater;
    private Context mContext;

    public VideoSearchAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }


    /**
     * Appends instead of replacing, so calling clear is the only way to start a new search; a null
     * list makes ArrayList.addAll throw NullPointerException.
     */
    public void updateAdapter(List<VideoDetailBean> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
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
    public VideoDetailBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable once the list is cleared
        // and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoHolder mHolder;
        // A new row is inflated only when there is no view to recycle; recycled rows get their
        // holder back from the tag, which skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_list, null);
            mHolder = new VideoHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (VideoHolder) convertView.getTag();
        }
        mHolder.bindData(getItem(position));
        return convertView;
    }

    class VideoHolder {

        private TextView tv_catalog;
        private View line_catalog;
        private ImageView iv_video_bought_tag;
        private ImageView iv_avator;
        private ImageView iv_verify;
        private TextView tv_title;
        private TextView tv_author;
        private TextView tv_thread_name;
        private TextView tv_live_status;
        private View lineDivider;


        public VideoHolder(View mainView) {
            tv_catalog = (TextView) mainView.findViewById(R.id.tv_catalog);
            line_catalog = mainView.findViewById(R.id.view_head_line);
            iv_video_bought_tag = (ImageView) mainView.findViewById(R.id.iv_video_bought_tag);
            iv_avator = (ImageView) mainView.findViewById(R.id.iv_avator);
            iv_verify = (ImageView) mainView.findViewById(R.id.iv_vertify);
            tv_title = (TextView) mainView.findViewById(R.id.tv_title);
            tv_author = (TextView) mainView.findViewById(R.id.tv_author);
            tv_thread_name = (TextView) mainView.findViewById(R.id.tv_thread_name);
            tv_live_status = (TextView) mainView.findViewById(R.id.tv_live_status);
            lineDivider = mainView.findViewById(R.id.line_divider);
        }

        /**
         * Runs on recycled rows, so anything it skips keeps the previous item's values: when user
         * info or video info is null, that row keeps the avatar, names or title of whatever video
         * it last showed.
         */
        public void bindData(VideoDetailBean info) {

            // The catalog header is hidden and the divider shown on every bind, since search
            // results are not grouped by catalog.
            tv_catalog.setVisibility(View.GONE);
            line_catalog.setVisibility(View.GONE);
            lineDivider.setVisibility(View.VISIBLE);
            VideoUserInfo userInfo = info.getUserInfo();
            if (userInfo != null) {
                ImageLoader.getInstance().displayImage(userInfo.getHeadIcon(), iv_avator, AppUtils.avatorCircleOptions);
                UserBusinessUtils.setVerifyAdminLevel(userInfo.getIsExpert(), null, String.valueOf(userInfo.getVerifiedStatus()), iv_verify);
                UserBusinessUtils.setMasterInfo(tv_author,String.valueOf( userInfo.getAdminLevel()));
                tv_author.setText(userInfo.getUserName());//医生昵称
                tv_thread_name.setText(userInfo.getPracticeHospital()+" "+userInfo.getPostTitle());

            }
            VideoInfo videoInfo = info.getVideoInfo();
            if (videoInfo != null) {
                tv_title.setText(videoInfo.getTitle());//视频标题
                tv_live_status.setText(videoInfo.getVintro());
                // live_status is compared directly as a string here; "1" gives the red play icon
                // and anything else, null included, the gray one.
                if(TextUtils.equals(videoInfo.getLive_status(),"1")){
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_play_red);
                    tv_live_status.setCompoundDrawablesWithIntrinsicBounds(drawable ,null,null,null);
                }else{
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_play_gray);
                    tv_live_status.setCompoundDrawablesWithIntrinsicBounds(drawable ,null,null,null);
                }
                //判断是否购买
                if(TextUtils.equals(videoInfo.getUserApply(),"1")){
                    iv_video_bought_tag.setVisibility(View.VISIBLE);
                }else{
                    iv_video_bought_tag.setVisibility(View.GONE);
                }
            }
        }
    }
}
