/*
 * Shows the bottom property bar of a feed item: read, comment and like counts, a line with the
 * author name and a relative time, and the avatar. `setData` fills the bar from a `DynamicFeed`,
 * and `hideEventTime` removes the time line.
 */
package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 条目底部的属性栏：阅读量、评论量、点赞数量和时间
 */

public class ItemCommonPropertyBottomView extends RelativeLayout {


    private final Context mContext;

    public ItemCommonPropertyBottomView(Context context) {
        this(context, null);
    }

    public ItemCommonPropertyBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here. Inflation into this view must precede `initView`,
     * which looks up the inflated children.
     */
    public ItemCommonPropertyBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_item_common_property_bottom, this);
        initView();
    }



    private void initView() {
        mTvReadCount = (TextView) findViewById(R.id.tv_read_count);
        mTvCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        mTvLikeCount = (TextView) findViewById(R.id.tv_like_count);
        mEventTime = (TextView) findViewById(R.id.tv_event_time);
        user_icon = (ImageView) findViewById(R.id.user_icon);//用户图标
    }

    private TextView mTvReadCount;//阅读量
    private TextView mTvCommentCount;//评论量
    private TextView mTvLikeCount;//赞的数量
    private TextView mEventTime;//假设有头像，时间的位置
    private ImageView user_icon;
    /**
     * A null feed leaves every view as it was.
     */
    public void setData(RecommendFeeds.DynamicFeed feed) {
        if (feed != null) {
            //阅读量
            mTvReadCount.setText(""+feed.getVisit_number());
            //评论量
            mTvCommentCount.setText(""+feed.getComment_count());
            //点赞数量
            mTvLikeCount.setText(""+feed.getFavorite_count());

            // An empty event time falls back to the add time.
            String eventTime = feed.getEventtime();
            if (TextUtils.isEmpty(eventTime)) {
                eventTime = feed.getAddtime();
            }
            // Only a 10-character value is converted, treated as seconds; appending "000" makes
            // milliseconds, so "1500000000" becomes 1500000000000. Any other length leaves the
            // time line untouched.
            if (!TextUtils.isEmpty(eventTime) && eventTime.length() == 10) {
                eventTime = TimeUtility.getListTime(Long.parseLong(eventTime + "000"));
                // Drawables are cleared before `setMasterInfo` is run with the admin level, so
                // none from an earlier bind carry over.
                mEventTime.setCompoundDrawables(null, null, null, null);
                mEventTime.setText(feed.getAuthor_name() + " ∙ " + eventTime);

                UserBusinessUtils.setMasterInfo(mEventTime, feed.getAdmin_level());
            }

            //设置头像图标
            ImageLoader.getInstance().displayImage(feed.getHead_ico(),user_icon,AppUtils.avatorCircleOptions);
        }
    }

    /**
     * `setData` never changes this view's visibility, so once hidden the time line stays hidden.
     */
    public void hideEventTime() {
        mEventTime.setVisibility(View.GONE);
    }

}
