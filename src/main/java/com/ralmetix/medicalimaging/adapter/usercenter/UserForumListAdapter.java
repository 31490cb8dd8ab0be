/*
 * Binds a user's forum threads, held in the base adapter's mDatas, to rows built from the forum
 * list item layout. For each row, setViewData fills in the author, title, time, message and up to
 * four optional extra lines. It then calls setThreadImgs for the swipeable image pager and
 * setMenuBarConfig for the share, comment, favorite and more buttons, and finally sets the avatar
 * and badges. Menu clicks first pass the row position, read back from the clicked view's tag, to
 * an optional ThreadListMenuListener. They then open screens or the share sheet, or log analytics
 * events. setList appends threads and clear empties the list; neither calls notifyDataSetChanged.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.adapter.forum.ForumDetailImgsAdapter;
import com.ralmetix.medicalimaging.adapter.forum.MedicalBaseAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.delegate.ThreadListMenuListener;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.Share;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.wdiget.dialogsview.ChildViewpager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户个人论坛
 */
public class UserForumListAdapter extends MedicalBaseAdapter<ThreadListResponse> {

    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private View mParentView;
    /**
     * Used to start the detail screen, including the for-result launch from a tap on the image
     * pager.
     */
    private Activity mActivity;
    /**
     * Optional; every menu handler checks it for null before notifying it.
     */
    ThreadListMenuListener mThreadListMenuListener;

    public UserForumListAdapter(Activity activity, ArrayList<ThreadListResponse> mDatas) {
        super(activity, mDatas);
        mActivity = activity;
    }

    @Override
    public void clear() {
        // Empties the list in place without notifying, so the caller must refresh the list for the
        // rows to disappear.
        if (mDatas != null) {
            mDatas.clear();
        }
    }

    public void setParentView(View view) {
        mParentView = view;
    }

    public void setList(List<ThreadListResponse> list) {
        // Appends after the existing threads rather than replacing them. A null argument or
        // missing backing list is ignored, and no refresh is triggered.
        if (mDatas != null && list != null) {
            mDatas.addAll(list);
        }
    }

    @Override
    protected int getResourceId() {
        return R.layout.medligter_forumlist_item_layout;
    }

    public void setThreadListMenuListener(ThreadListMenuListener aThreadListMenuListener) {
        this.mThreadListMenuListener = aThreadListMenuListener;
    }

    @Override
    protected void setViewData(View convertView, final Holder holder, final int position) {
        final ThreadListResponse itemResponse = mDatas.get(position);
        // The holder comes from getViewHolder, so it is always an ItemHolder.
        ItemHolder aHodler = (ItemHolder) holder;
        aHodler.mAuthorName.setText(itemResponse.getAuthor_name());
        aHodler.mUserThread.setText(itemResponse.getThread_name());
        aHodler.mAddTime.setText(TimeUtility.getListTime(itemResponse.getRreplyDataLineLong()));
        aHodler.mMessage.setText(itemResponse.getMessage());
        // Each of the four extra lines is shown with its text when non-empty and hidden otherwise.
        // Both branches set visibility so a line never keeps the state left by whatever this view
        // showed before.
        if (!TextUtils.isEmpty(itemResponse.getAdd_content1())) {
            aHodler.mAdd1View.setVisibility(View.VISIBLE);
            aHodler.mAdd1View.setText(itemResponse.getAdd_content1());
        } else {
            aHodler.mAdd1View.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemResponse.getAdd_content2())) {
            aHodler.mAdd2View.setVisibility(View.VISIBLE);
            aHodler.mAdd2View.setText(itemResponse.getAdd_content2());
        } else {
            aHodler.mAdd2View.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemResponse.getAdd_content3())) {
            aHodler.mAdd3View.setVisibility(View.VISIBLE);
            aHodler.mAdd3View.setText(itemResponse.getAdd_content3());
        } else {
            aHodler.mAdd3View.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(itemResponse.getAdd_content4())) {
            aHodler.mAdd4View.setVisibility(View.VISIBLE);
            aHodler.mAdd4View.setText(itemResponse.getAdd_content4());
        } else {
            aHodler.mAdd4View.setVisibility(View.GONE);
        }
        setThreadImgs(aHodler, itemResponse, position);

        setMenuBarConfig(aHodler, itemResponse, position);
        aHodler.mSelectFriView.setText(itemResponse.getAt_friend_list());
        L.e("itemResponse.getHead_icon() " + itemResponse.getHead_icon()); // 头像
        // ImageLoader loads the avatar asynchronously into the icon, using the shared circular
        // avatar options.
        ImageLoader.getInstance().displayImage(itemResponse.getHead_icon(), aHodler.mUserIcon, AppUtils.avatorCircleOptions);
        aHodler.mAuthorName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen opens only when the author id is non-empty, and the id is
                // passed under the "uid" extra.
                if (!TextUtils.isEmpty(itemResponse.getAuthor_id())) {

                    Intent aIntent = new Intent(mContext, OtherUsersInfoAct.class);
                    aIntent.putExtra("uid", itemResponse.getAuthor_id());
                    mContext.startActivity(aIntent);
                    FlurryTypes.onEvent("community_author_click");
                }
            }
        });
        // The verification icon appears only for status "3"; any other value, including null,
        // hides it.
        if (TextUtils.equals(itemResponse.getVerified_status(), "3")) {
            aHodler.iVerify.setVisibility(View.VISIBLE);
        } else {
            aHodler.iVerify.setVisibility(View.GONE);
        }

        String is_expert = itemResponse.getIs_expert(); // 是否是官方认证
        // An expert flag of "1" shows the admin badge and takes precedence over the level;
        // otherwise setAdminLevel picks or hides the badge.
        if (!TextUtils.isEmpty(is_expert) && TextUtils.equals(is_expert, "1")) {
            aHodler.ivAdminLevel.setVisibility(View.VISIBLE);
            aHodler.ivAdminLevel.setImageResource(R.drawable.admin_new);
        } else {
            String adminlevel = itemResponse.getAdmin_level(); // 等级认证
            setAdminLevel(adminlevel, aHodler.ivAdminLevel);
        }
    }

    /**
     * 设置医学之光的等级
     */
    private void setAdminLevel(String level, ImageView isVerifyView) {
        // Levels "1" to "3" each map to their own badge, so "2" shows admin_new_2. Null or any
        // other value hides the view.
        if (TextUtils.equals(level, "1")) {
            isVerifyView.setVisibility(View.VISIBLE);
            isVerifyView.setImageResource(R.drawable.admin_new_1);
        }
        else if (TextUtils.equals(level, "2")) {
            isVerifyView.setVisibility(View.VISIBLE);
            isVerifyView.setImageResource(R.drawable.admin_new_2);
        }
        else if (TextUtils.equals(level, "3")) {
            isVerifyView.setVisibility(View.VISIBLE);
            isVerifyView.setImageResource(R.drawable.admin_new_3);
        }
        else {
            isVerifyView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置分享/评论部分的布局
     */
    private void setMenuBarConfig(final ItemHolder holder, final ThreadListResponse itemResponse, final int position) {
        // The row position is stored on each button so the click handlers read the index from the
        // clicked view. Integer.parseInt(getTag().toString()) turns a tag of 4 back into 4.
        holder.mShareLayout.setTag(position);
        holder.mCommentLayout.setTag(position);
        holder.mFavoriteLayout.setTag(position);
        holder.mMoreLayout.setTag(position);
        holder.mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onShareBtnClick(arg0.getTag(), itemResponse);
            }
        });

        holder.mCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onCommentbtnClick(arg0.getTag(), itemResponse);
            }
        });

        // The favorite state is captured when the row is bound. A click chooses remove or add from
        // this captured value, not from the view's current selected state, so the choice changes
        // only after the row is bound again.
        final boolean selected = getFavoriteStatus(itemResponse.getFavorite_status());
        holder.mFavoriteLayout.setSelected(selected);
        holder.mFavoriteLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (selected) {
                    onUnfavoriteBtnClick(Integer.parseInt(v.getTag().toString()), holder, itemResponse);
                } else {
                    onFavoriteBtnClick(Integer.parseInt(v.getTag().toString()), holder, itemResponse);
                }

            }

        });
        holder.mMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReportBtnClick(v.getTag(), itemResponse);
            }
        });
        String commentCount = itemResponse.getComment_count();
        // Counts are shown exactly as the strings in the response.
        holder.mCommentNum.setText(commentCount);
        String favoriteCount = itemResponse.getFavorite_count();
        holder.mFavoriteNum.setText(favoriteCount);
    }

    /**
     * 设置帖子的图片
     */
    private void setThreadImgs(final ItemHolder aHodler, final ThreadListResponse aThreadListResponse, final int position) {
        final ArrayList<String> aImgList = aThreadListResponse.getPost_imgs();
        int padding = 0;
        // With more than one image, a counter starting at "1 of N" is shown and a padding of 2 is
        // used, so 3 images give "1 of 3". With one image or none, the counter is hidden and the
        // padding is 0.
        if (aImgList.size() > 1) {
            aHodler.pageTitle.setVisibility(View.VISIBLE);
            aHodler.pageTitle.setText("1 of " + aImgList.size());
            padding = 2;
        } else {
            aHodler.pageTitle.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) aHodler.imgs.getLayoutParams();
        // The pager is as wide as the screen, and its height comes from getImgHeight with the same
        // padding passed to the image adapter, so the pager and its pages agree on size.
        params.width = AppUtils.getWidth(mContext);
        params.height = (int) aThreadListResponse.getImgHeight(padding);
        aHodler.imgs.setLayoutParams(params);
        // A new image adapter is built on every bind. mContext is cast to Activity here, so it
        // must be an Activity.
        ForumDetailImgsAdapter mImgsAdapter = new ForumDetailImgsAdapter((Activity) mContext, aImgList, aThreadListResponse.getImgHeight(padding), padding);
        aHodler.imgs.setAdapter(mImgsAdapter);
        // ViewPager keeps a single listener set this way, so rebinding replaces the previous row's
        // listener instead of stacking them.
        aHodler.imgs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // The page index is zero-based, so selecting index 1 of 3 images shows "2 of 3".
                aHodler.pageTitle.setText((arg0 + 1) + " of " + aImgList.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        aHodler.imgs.setOnSingleTouchListener(new ChildViewpager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                // A single tap opens the thread's detail for a result with request code 10014, so
                // the hosting activity receives the outcome in onActivityResult. The thread and
                // its list position are passed along.
                Intent aIntent = new Intent(mContext, ForumDetailActivity.class);
                aIntent.putExtra("forum_item", aThreadListResponse);
                aIntent.putExtra("position", position);

                mActivity.startActivityForResult(aIntent, 10014);
                FlurryTypes.onEvent("community_post_review");
            }
        });
    }

    /**
     * The listener is told first, then the share sheet always opens. It uses the first image, or
     * null when the post has no images.
     */
    private void onShareBtnClick(Object aObj, ThreadListResponse itemResponse) {

        if (mThreadListMenuListener != null) {
            // The tag holds the row position set in setMenuBarConfig.
            mThreadListMenuListener.onClickShare(Integer.parseInt(aObj.toString()));
        }

        Share aShare = new Share(mContext);
        ArrayList<String> aImgs = itemResponse.getPost_imgs();
        aShare.showCommiteShare(itemResponse.getMessage(), aImgs.isEmpty() ? null : aImgs.get(0), itemResponse.getId());
        FlurryTypes.onEvent("tiezi_shared", "tiezi_shared_id", itemResponse.getId());
    }

    private void onCommentbtnClick(Object aObj, ThreadListResponse itemResponse) {

        if (mThreadListMenuListener != null) {
            // The listener gets the row position and "-1". The detail screen then opens only for a
            // logged-in user, with isfrom_comment set to "1". Unlike the image tap, it is started
            // without requesting a result.
            mThreadListMenuListener.onClickComment(Integer.parseInt(aObj.toString()), "-1");
        }

        if (UserUtil.checkLogin()) {
            Intent intent = new Intent(mActivity, ForumDetailActivity.class);
            intent.putExtra("forum_item", itemResponse);
            intent.putExtra("isfrom_comment", "1");
            intent.putExtra("position", Integer.parseInt(aObj.toString()));
            mActivity.startActivity(intent);
            FlurryTypes.onEvent("community_review");
        }
    }

    private void onFavoriteBtnClick(int position, final ItemHolder holder, final ThreadListResponse itemResponse) {
        if (mThreadListMenuListener != null) {
            // Passes the row's holder along with the position to the listener's add-favorite
            // callback.
            mThreadListMenuListener.onClickAddFavorite(position, holder);
        }
        if (UserUtil.checkLogin()) {
        }
    }

    private void onUnfavoriteBtnClick(int position, final ItemHolder holder, final ThreadListResponse itemResponse) {
        if (mThreadListMenuListener != null) {
            // Passes the row's holder along with the position to the listener's remove-favorite
            // callback.
            mThreadListMenuListener.onClickRemoveFavorite(position, holder);
        }
        if (UserUtil.checkLogin()) {
        }
    }

    private void onReportBtnClick(Object aObj, ThreadListResponse itemResponse) {
        if (mThreadListMenuListener != null) {
            // The listener is notified first; the analytics event is logged only for a logged-in
            // user.
            mThreadListMenuListener.onClickReport(Integer.parseInt(aObj.toString()));
        }
        int position = Integer.parseInt(aObj.toString());
        if (UserUtil.checkLogin()) {
            FlurryTypes.onEvent("community_more");
        }
    }

    @Override
    protected Holder getViewHolder(View convertView) {
        // Looks up every view that setViewData and its helpers write to, once per row view.
        ItemHolder holder = new ItemHolder();
        holder.mAuthorName = (TextView) convertView.findViewById(R.id.user_name);
        holder.mUserIcon = (ImageView) convertView.findViewById(R.id.user_icon);
        holder.mUserThread = (TextView) convertView.findViewById(R.id.user_thread);
        holder.mAddTime = (TextView) convertView.findViewById(R.id.add_time);
        holder.mMessage = (TextView) convertView.findViewById(R.id.thread_message);

        holder.imgs = (ChildViewpager) convertView.findViewById(R.id.ralmetix_forum_detail_imgviewpager);
        holder.pageTitle = (TextView) convertView.findViewById(R.id.ralmetix_picture_title);

        holder.mCommentNum = (TextView) convertView.findViewById(R.id.comment_num);
        holder.mFavoriteNum = (TextView) convertView.findViewById(R.id.favorite_num);

        holder.mShareLayout = convertView.findViewById(R.id.share_layout);
        holder.mCommentLayout = convertView.findViewById(R.id.comment_layout);
        holder.mFavoriteLayout = convertView.findViewById(R.id.favorite_layout);
        holder.mMoreLayout = convertView.findViewById(R.id.more_layout);
        holder.mSelectFriView = (TextView) convertView.findViewById(R.id.tv_selectfri);
        holder.iVerify = (ImageView) convertView.findViewById(R.id.iv_authen);
        holder.ivAdminLevel = (ImageView) convertView.findViewById(R.id.iv_level);
        holder.mAdd1View = (TextView) convertView.findViewById(R.id.tv_add1);
        holder.mAdd2View = (TextView) convertView.findViewById(R.id.tv_add2);
        holder.mAdd3View = (TextView) convertView.findViewById(R.id.tv_add3);
        holder.mAdd4View = (TextView) convertView.findViewById(R.id.tv_add4);
        return holder;
    }

    private boolean getFavoriteStatus(String status) {
        // True only for exactly "1"; null or any other value counts as not favorited.
        return TextUtils.equals("1", status);
    }

    /**
     * Row view references filled by getViewHolder and cast back from MedicalBaseAdapter.Holder in
     * setViewData.
     */
    public static class ItemHolder implements MedicalBaseAdapter.Holder {
        public ImageView mImg1;
        public ChildViewpager imgs;
        public TextView pageTitle;
        public TextView mAddTime;
        private TextView mUserThread;
        private ImageView mUserIcon;
        public TextView mAuthorName;
        public TextView mMessage;
        public TextView mSelectFriView;
        private TextView mAdd1View, mAdd2View, mAdd3View, mAdd4View;
        public TextView mCommentNum, mFavoriteNum;
        public View mShareLayout, mCommentLayout, mFavoriteLayout, mMoreLayout;
        public ImageView iVerify;
        public ImageView ivAdminLevel;
    }
}
