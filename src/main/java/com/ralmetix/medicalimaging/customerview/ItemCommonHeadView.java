/*
 * Builds the header row of a feed item by inflating a shared layout and binding a
 * `RecommendFeeds.DynamicFeed` into it. The header shows the avatar, badge, name, hospital and
 * department. For another author's post it shows the follow view; for the current user's own
 * erasable post it shows an action icon. `setData` must run after construction, because it relies
 * on the child views that `initView` looked up. The avatar and the title area share one click
 * listener, which reads the feed back from the clicked view's tag and, after a login check, opens
 * that author's user page.
 */
package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.RecommendFeedAdapter;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 含有一个headview
 */

public class ItemCommonHeadView extends RelativeLayout {


    /**
     * Kept for inflating the layout and for the login check and page navigation in the click
     * listener.
     */
    private final Context mContext;

    public ItemCommonHeadView(Context context) {
        this(context, null);
    }

    public ItemCommonHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here. The layout is inflated straight into this view first,
     * so `initView` can find its children by id.
     */
    public ItemCommonHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_common_item_head, this);
        initView();
    }

    private void initView() {
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_huizhang = (ImageView) findViewById(R.id.iv_huizhang);
        mLlTitleLayout = (LinearLayout) findViewById(R.id.ll_title_layout);
        fav_follow_view = (FollowAuthorView) findViewById(R.id.fav_follow_view);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_office = (TextView) findViewById(R.id.tv_office);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ivLevel = (ImageView) findViewById(R.id.iv_level);
        iv_vertify = (ImageView) findViewById(R.id.iv_vertify); //认证
        iv_action = (ImageView) findViewById(R.id.iv_action);//删除发布
    }

    private ImageView iv_photo;//用户头像
    private ImageView iv_huizhang; //勋章标志
    private LinearLayout mLlTitleLayout;// 与用户头像相对应，点击同样进入用户主页
    private FollowAuthorView fav_follow_view;

    private TextView tv_hospital_name;//医院
    private TextView tv_office;//科室
    private TextView tv_name;//用户名称
    private ImageView ivLevel;
    private ImageView iv_vertify; //认证
    private ImageView iv_action;//删除发布

    /**
     * Each branch sets the visibility of both the follow view and the action icon. Calling this
     * again with a different feed therefore never keeps the visibility chosen for the previous
     * feed.
     */
    public void setData(final RecommendFeeds.DynamicFeed feed, final int position, final RecommendFeedAdapter.ActionFeedListener actionFeedListener) {
        ImageLoader.getInstance().displayImage(feed.getHead_ico(), iv_photo, AppUtils.avatorCircleOptions);
        ImageLoader.getInstance().displayImage(feed.getAdorn_badge(), iv_huizhang);

        // A single listener serves both views. The feed stored as each view's tag is how the
        // listener knows whose page to open.
        iv_photo.setOnClickListener(photoClickListener);
        iv_photo.setTag(feed);
        mLlTitleLayout.setOnClickListener(photoClickListener);
        mLlTitleLayout.setTag(feed);

        // A post counts as the user's own when its author id equals the current uid. The action
        // icon then appears only when `is_erasable` is exactly "1"; any other value, including
        // null, hides it.
        if (TextUtils.equals(feed.getAuthor_id(), UserData.getUid())) {
            fav_follow_view.setVisibility(View.GONE);
            if (TextUtils.equals(feed.getIs_erasable(), "1")) {
                iv_action.setVisibility(View.VISIBLE);
                // The anonymous listener captures this call's feed and position and forwards them
                // with the clicked view. A null `actionFeedListener` makes the click do nothing.
                iv_action.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionFeedListener != null) {
                            actionFeedListener.actionClick(feed, position, v);
                        }
                    }
                });
            } else {
                iv_action.setVisibility(View.GONE);
            }
        } else {
            fav_follow_view.setVisibility(View.VISIBLE);
            iv_action.setVisibility(View.GONE);
            // The follow view receives the current follow status and the author id it applies to.
            fav_follow_view.setData(feed.getFollow_status(), feed.getAuthor_id());
        }
        //设置作者姓名和医院
        tv_name.setText(feed.getAuthor_name());
        // Clears compound drawables left from an earlier bind before `setMasterInfo` is run with
        // this feed's admin level.
        tv_name.setCompoundDrawables(null, null, null, null);
        // The `"" +` concatenation turns the value into text; a null hospital or thread name is
        // shown as the word "null".
        tv_hospital_name.setText("" + feed.getPractice_hospital());
        //科室
        tv_office.setText("" + feed.getThread_name());
        // Hidden as the default before `setVerifySex` receives the icon along with the expert,
        // inside, sex and verified flags.
        iv_vertify.setVisibility(View.GONE);

        UserBusinessUtils.setVerifySex(feed.getIs_expert(), feed.getIsinside(), feed.getSex(), feed.getVerified_status(), iv_vertify);
        UserBusinessUtils.setMasterInfo(tv_name, feed.getAdmin_level());
    }

    /**
     * Opens the author page only when `checkLogin` returns true, the tag holds a feed, and the
     * author id is non-empty. It records the analytics event before starting the activity.
     */
    private OnClickListener photoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (UserUtil.checkLogin(mContext)) {
                RecommendFeeds.DynamicFeed feed = (RecommendFeeds.DynamicFeed) v.getTag();
                if (feed != null) {
                    String uid = feed.getAuthor_id();
                    if (!TextUtils.isEmpty(uid)) {
                        UMUtil.onEvent("CommuMainUserDeta");
                        JumpUtil.startOtherUserCenterActivity(mContext, uid);
                    }
                }
            }
        }
    };


}
