/*
 * Keeps one growing list of lecture entries, with live ones appended before on-demand ones on each
 * update, and draws them as rows with author, title and live status. A refresh is clearAdapter
 * followed by updateAdapter, and only the second call redraws the list. The SectionIndexer methods
 * treat each entry's numeric vdType as its section. bindData uses them to put a catalog header
 * only on the first row of each type, so the header layout depends on entries of the same type
 * sitting next to each other.
 */
package com.ralmetix.medicalimaging.adapter.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.bean.video.VideoItemBean;
import com.ralmetix.medicalimaging.bean.video.VideoUserInfo;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    /**
     * The list starts empty and is only appended to or cleared, never replaced, so getCount's null
     * branch is never reached through this class.
     */
    private List<VideoDetailBean> mDataLists = new ArrayList<VideoDetailBean>();
    private LayoutInflater inflater;

    public VideoListAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 追加直播和点播数据并刷新列表
     */
    public void updateAdapter(VideoItemBean videoItemBean) {
        // A null bean is ignored and the list is not redrawn. Null live or vod lists are skipped
        // one by one.
        if (videoItemBean != null) {
            if (videoItemBean.getLive() != null) {
                mDataLists.addAll(videoItemBean.getLive());
            }

            if (videoItemBean.getVod() != null) {
                mDataLists.addAll(videoItemBean.getVod());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 刷新页先删除所有数据
     */
    public void clearAdapter() {
        // Does not redraw by itself; the following updateAdapter call triggers the redraw.
        mDataLists.clear();
    }

    @Override
    public int getCount() {
        return mDataLists != null ? mDataLists.size() : 0;
    }

    @Override
    public VideoDetailBean getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoListHolder mHolder;
        // New views are inflated only when nothing can be recycled. Otherwise the holder stored in
        // the tag is reused and all of its fields are rebound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_video_list, null);
            mHolder = new VideoListHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (VideoListHolder) convertView.getTag();
        }
        mHolder.bindData(getItem(position), position);
        return convertView;
    }

    class VideoListHolder {
        TextView tv_catalog;
        View line_catalog;
        private ImageView iv_video_bought_tag;
        private ImageView iv_avator;
        private ImageView iv_verify;
        private TextView tv_title;
        private TextView tv_author;
        private TextView tv_thread_name;
        private TextView tv_live_status;
        private View lineDivider;

        public VideoListHolder(View mainView) {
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
         * Every visibility and icon is set on both branches, so a recycled row never keeps the
         * state of the entry it showed before.
         */
        private void bindData(VideoDetailBean info, int position) {
            VideoUserInfo userInfo = info.getUserInfo();
            if (userInfo != null) {
                ImageLoader.getInstance().displayImage(userInfo.getHeadIcon(), iv_avator, AppUtils.avatorCircleOptions);
                UserBusinessUtils.setVerifySex(userInfo.getIsExpert(), userInfo.getIsinside(), userInfo.getSex(), String.valueOf(userInfo.getVerifiedStatus()), iv_verify);
                UserBusinessUtils.setMasterInfo(tv_author, String.valueOf(userInfo.getAdminLevel()));
                tv_author.setText(userInfo.getUserName());
                tv_thread_name.setText(userInfo.getPracticeHospital() + " " + userInfo.getPostTitle());
                //从业医院，医生头衔
            }

            VideoInfo videoInfo = info.getVideoInfo();
            if (videoInfo != null) {
                tv_title.setText(videoInfo.getTitle());//标题
                tv_live_status.setText(videoInfo.getVintro());//直播文案
                // Only a live_status of exactly "1" gets the red play icon; any other value,
                // including null, gets the grey one.
                if (TextUtils.equals(videoInfo.getLive_status(), "1")) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_play_red);
                    tv_live_status.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_play_gray);
                    tv_live_status.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

            }
            //获取列表取类型
            int section = getSectionForPosition(position);
            //通过类型获取position
            if (position == getPositionForSection(section)) {
                // A vdType of "1" is labelled as latest lectures and hides the top line; any other
                // type is labelled as past lectures and shows it.
                if (TextUtils.equals(videoInfo.getVdType(), "1")) {
                    tv_catalog.setText("最新讲座");
                    line_catalog.setVisibility(View.GONE);
                } else {
                    tv_catalog.setText("往期讲座");
                    line_catalog.setVisibility(View.VISIBLE);
                }
                // Header rows hide the divider, because the header already separates them from the
                // row above.
                lineDivider.setVisibility(View.GONE);
                tv_catalog.setVisibility(View.VISIBLE);
            } else {
                //Visibility有3个可选值：VISIBLE（0） 默认值, INVISIBLE（4）不可见但仍然占用布局空间，GONE（8）不可见完全移除
                tv_catalog.setVisibility(View.GONE);
                line_catalog.setVisibility(View.GONE);
                lineDivider.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals(videoInfo.getUserApply(), "1")){
                //1已报名
                iv_video_bought_tag.setVisibility(View.VISIBLE);
            }else {
                // Hidden for every value other than "1".
                iv_video_bought_tag.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public Object[] getSections() {
        // No section labels are offered, so section numbers are only used internally by bindData.
        return new Object[0];
    }

    /**
     * 根据类型获取其第一次出现的位置
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // A linear scan from the start, so each header check during binding costs up to one pass
        // over the list. It returns -1 when no entry has that type.
        for (int i = 0; i < getCount(); i++) {
            String vd_type = mDataLists.get(i).getVideoInfo().getVdType();
            // An empty or null vdType counts as type 0, and a value that is not numeric makes
            // parseInt throw NumberFormatException.
            int fistType=TextUtils.isEmpty(vd_type)?0:Integer.parseInt(vd_type);
            if (fistType==sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Uses the same mapping as getPositionForSection, so the two methods agree on what a row's
        // type is.
        String vd_type = mDataLists.get(position).getVideoInfo().getVdType();
        return TextUtils.isEmpty(vd_type)?0:Integer.parseInt(vd_type);
    }

}
