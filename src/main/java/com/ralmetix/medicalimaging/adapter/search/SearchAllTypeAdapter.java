/*
 * Builds the combined "all" search results by inflating one row per user, group, video and post
 * held by a SearchContentParser and appending each row straight into a caller-supplied
 * LinearLayout, with no list adapter in between. showItemView drives it: each non-empty section is
 * added in the fixed order users, groups, videos, posts, and each section ends with a "show more"
 * row whose click passes that section's type constant to the registered ForwardSearch. Tapping a
 * row opens the matching user, group, video or post screen, and user rows also show the follow
 * state and can toggle it. setForwardSearch has to be called before any "show more" row is tapped,
 * because those handlers call mForwardSearch directly. showEmptyView is a separate entry point
 * that fills the container with a no-results message.
 */
package com.ralmetix.medicalimaging.adapter.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.SearchContent;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.parse.SearchContentParser;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.List;

public class SearchAllTypeAdapter {
    /**
     * 全部   用户   群组   帖子   视频
     */
    public static final int SEARCH_ALL = 0;
    /**
     * Type codes sent through ForwardSearch.forward; the handlers in this class only ever send
     * USER_SEARCH, GROUP_SEARCH, POSTS_SEARCH or VIDEOS_SEARCH, never SEARCH_ALL.
     */
    public static final int USER_SEARCH = 1;
    public static final int GROUP_SEARCH = 2;
    public static final int POSTS_SEARCH = 3;
    public static final int VIDEOS_SEARCH = 4;

    /**
     * Holds the last query passed to showItemView, built by string concatenation so a null query
     * is stored as the text "null" rather than as null.
     */
    private String mSearchWord;

    /**
     * Receiver for "show more" taps, set through setForwardSearch; it must be non-null by the time
     * such a row is clicked.
     */
    private ForwardSearch mForwardSearch;

    /**
     * Called with the type constant of the section whose "show more" row was tapped.
     */
    public interface ForwardSearch {
        void forward(int type);
    }

    /**
     * Rows are only appended with addView; contentView is not cleared here, so a second call
     * stacks a new set of sections below the old one and the caller has to empty the container
     * first.
     */
    public void showItemView(SearchContentParser parser, LinearLayout contentView, Activity activity, String search_query) {
        List<SearchContent.UsersBean> users = parser.getUsers();
        List<SearchContent.PostsBean> posts = parser.getPosts();
        List<SearchContent.GroupsBean> groups = parser.getGroups();
        List<SearchContent.VideosBean> videos = parser.getVideos();
        // A null or empty list skips that section entirely, including its "show more" row, so a
        // search with no users shows no user block at all.
        if (users != null && users.size() > 0) {
            addUserItemView(users, contentView, activity);
        }
        if (groups != null && groups.size() > 0) {
            addGroupItemView(groups, contentView, activity);
        }
        if (videos != null && videos.size() > 0) {
            addVideoItemView(videos, contentView, activity);
        }
        if (posts != null && posts.size() > 0) {
            addPostItemView(posts, contentView, activity);
        }
        // Saved after the rows are built; the rows and their click handlers do not read it.
        mSearchWord = "" + search_query;
    }

    /**
     * Adds one row per user and then exactly one "show more" row, which is added however few users
     * came back.
     */
    private void addUserItemView(List<SearchContent.UsersBean> list, LinearLayout contentView, Activity activity) {
        for (int i = 0; i < list.size(); i++) {
            contentView.addView(createUserItemView(activity, list.get(i)));
        }
        contentView.addView(createMoreItemView("显示更多用户", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to open the user-only search.
                mForwardSearch.forward(USER_SEARCH);
            }
        }));
    }

    /**
     * Same pattern as the user section: one row per group, then a "show more" row that forwards
     * GROUP_SEARCH.
     */
    private void addGroupItemView(List<SearchContent.GroupsBean> list, LinearLayout contentView, Activity activity) {
        for (int i = 0; i < list.size(); i++) {
            contentView.addView(createGroupItemView(activity,list.get(i)));
        }
        contentView.addView(createMoreItemView("显示更多群组", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForwardSearch.forward(GROUP_SEARCH);
            }
        }));
    }

    /**
     * One row per video, then a "show more" row that forwards VIDEOS_SEARCH.
     */
    private void addVideoItemView(List<SearchContent.VideosBean> list, LinearLayout contentView, Activity activity) {
        for (int i = 0; i < list.size(); i++) {
            contentView.addView(createVideoItemView(activity,list.get(i)));
        }
        contentView.addView(createMoreItemView("显示更多视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForwardSearch.forward(VIDEOS_SEARCH);
            }
        }));
    }

    /**
     * One row per post, then a "show more" row that forwards POSTS_SEARCH; posts are always the
     * last section.
     */
    private void addPostItemView(List<SearchContent.PostsBean> list, LinearLayout contentView, Activity activity) {
        for (int i = 0; i < list.size(); i++) {
            contentView.addView(createPostItemView(activity,list.get(i)));
        }
        contentView.addView(createMoreItemView("显示更多帖子", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mForwardSearch.forward(POSTS_SEARCH);
            }
        }));
    }

    //用户
    private View createUserItemView(Activity activity, SearchContent.UsersBean usersBean) {
        // Inflated against the application context with a null parent, so any layout_ attributes
        // on the layout's root are not applied and contentView gives the row its default params.
        View userItemView = LayoutInflater.from(App.getContext()).inflate(R.layout.basic_user_item_view, null, false);
        ImageView userIcon = (ImageView) userItemView.findViewById(R.id.user_icon);
        ImageView attentionView = (ImageView) userItemView.findViewById(R.id.iv_attention);
        ImageView authenView = (ImageView) userItemView.findViewById(R.id.iv_authen);
        TextView userNameView = (TextView) userItemView.findViewById(R.id.user_name);
        TextView userThreadView = (TextView) userItemView.findViewById(R.id.user_thread);
        ImageLoader.getInstance().displayImage(usersBean.getHead_ico(), userIcon, AppUtils.avatorCircleOptions);
        userNameView.setText(usersBean.getUsername());
        String hospital = usersBean.getPractice_hospital();
        String threadName = usersBean.getSpecialty_name();
        // The subtitle puts the hospital before the specialty only when isinside is 0 and a
        // hospital is present; otherwise it shows just the specialty. Example: hospital "City
        // Hospital", specialty "Radiology", isinside 0 gives "City Hospital Radiology"; isinside 1
        // or an empty hospital gives "Radiology".
        if ((usersBean.getIsinside() == 0) && !TextUtils.isEmpty(hospital)) {
            hospital += " " + threadName;
        } else {
            hospital = threadName;
        }
        userThreadView.setText(hospital);
        UserBusinessUtils.setVerifySex(String.valueOf(usersBean.getIs_expert()), usersBean.getIsinside(), usersBean.getSex(), usersBean.getVerified_status(), authenView);
        UserBusinessUtils.setMasterInfo(userNameView, usersBean.getAdmin_level());
        // The follow icon is drawn from the current follow_status before any click handling is
        // attached.
        followStatusFeedSearch(attentionView, usersBean);
        // The follow toggle is wired only for a logged-in user; when logged out, the icon gets no
        // listener of its own.
        if (UserUtil.checkLogin()) {
            attentionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same usersBean is reused on every tap, so the status saved by follow's
                    // callback is what the next tap sends.
                    follow(usersBean, attentionView);
                }
            });
        }
        //点击条目到个人首页
        userItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.startOtherUserCenterActivity(activity, usersBean.getId());
            }
        });
        return userItemView;
    }

    //群组
    private View createGroupItemView(Activity activity,SearchContent.GroupsBean group) {
        // Group row, inflated the same way as the user row, with the application context and no
        // parent.
        View groupItemView = LayoutInflater.from(App.getContext()).inflate(R.layout.search_groupchat_list_item, null, false);
        ImageView groupIcon = (ImageView) groupItemView.findViewById(R.id.group_icon);
        TextView groupName = (TextView) groupItemView.findViewById(R.id.group_name);
        TextView groupContent = (TextView) groupItemView.findViewById(R.id.group_content);
        View viewDivider = groupItemView.findViewById(R.id.view_divider);
        // The divider's left margin is set to 0 so it runs the full width; the cast needs the
        // divider's parent in search_groupchat_list_item to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewDivider.getLayoutParams();
        layoutParams.leftMargin = 0;
        viewDivider.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(group.getGahead_ico(), groupIcon, AppUtils.avatorCircleOptions);
        groupName.setText(group.getGname());
        groupContent.setText(group.getGdesc());

        groupItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // in_group is turned into a string and compared with "1", so only a value of
                // exactly 1 counts as membership. Members open the RongIM group chat, but only
                // while the IM session is logged in; otherwise the tap does nothing. Any other
                // value opens ChatJoinGroupActivity with the gid under the "groupID" extra.
                if (TextUtils.equals(String.valueOf(group.getIn_group()),"1")) {
                    if (RongYunUtil.isIMLogin())
                        RongIM.getInstance().startGroupChat(activity, group.getGid(), group.getGname());
                }else {
                    activity.startActivity(new Intent(activity, ChatJoinGroupActivity.class).putExtra("groupID",group.getGid()));
                }
            }
        });
        return groupItemView;
    }

    //视频
    private View createVideoItemView(Activity context,SearchContent.VideosBean videos) {
        // Reuses the item_video_list layout that VideoSearchAdapter also uses, so the view ids
        // looked up below must match that layout.
        View videoItemView = LayoutInflater.from(App.getContext()).inflate(R.layout.item_video_list, null, false);
        TextView tv_catalog;
        View line_catalog;
        ImageView iv_video_bought_tag;
        ImageView iv_avator;
        ImageView iv_verify;
        TextView tv_title;
        TextView tv_author;
        TextView tv_thread_name;
        TextView tv_live_status;
        View lineDivider;

        tv_catalog = (TextView) videoItemView.findViewById(R.id.tv_catalog);
        line_catalog = videoItemView.findViewById(R.id.view_head_line);
        iv_video_bought_tag = (ImageView) videoItemView.findViewById(R.id.iv_video_bought_tag);
        iv_avator = (ImageView) videoItemView.findViewById(R.id.iv_avator);
        iv_verify = (ImageView) videoItemView.findViewById(R.id.iv_vertify);
        tv_title = (TextView) videoItemView.findViewById(R.id.tv_title);
        tv_author = (TextView) videoItemView.findViewById(R.id.tv_author);
        tv_thread_name = (TextView) videoItemView.findViewById(R.id.tv_thread_name);
        tv_live_status = (TextView) videoItemView.findViewById(R.id.tv_live_status);
        lineDivider = videoItemView.findViewById(R.id.line_divider);

        // The divider's left margin is set to 0 for a full-width line, and the catalog header and
        // its line are hidden, since search results have no catalog grouping. The cast expects the
        // divider's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lineDivider.getLayoutParams();
        layoutParams.leftMargin = 0;
        lineDivider.setLayoutParams(layoutParams);
        tv_catalog.setVisibility(View.GONE);
        line_catalog.setVisibility(View.GONE);
        lineDivider.setVisibility(View.VISIBLE);

        // If user_info is missing, the avatar, badge, author and hospital views keep whatever the
        // inflated layout shows.
        SearchContent.VideosBean.UserInfoBean userInfo = videos.getUser_info();
        if (userInfo != null) {
            ImageLoader.getInstance().displayImage(userInfo.getHead_ico(), iv_avator, AppUtils.avatorCircleOptions);
            UserBusinessUtils.setVerifySex(String.valueOf(userInfo.getIs_expert()), userInfo.getIsinside(), userInfo.getSex(), userInfo.getVerified_status(), iv_verify);
            UserBusinessUtils.setMasterInfo(tv_author, userInfo.getAdmin_level());
            tv_author.setText(userInfo.getUsername());//医生昵称
            // Joined by plain concatenation, so a null hospital or title appears as the text
            // "null".
            tv_thread_name.setText(userInfo.getPractice_hospital() + " " + userInfo.getPost_title());
        }
        SearchContent.VideosBean.VideoDetailBean videoInfo = videos.getVideo_detail();
        if (videoInfo != null) {
            tv_title.setText(videoInfo.getTitle());//视频标题
            tv_live_status.setText(videoInfo.getVintro());
            // A live_status of 1 puts the red play icon to the left of the intro text; any other
            // value, including a missing one, gets the gray icon.
            if (TextUtils.equals(String.valueOf(videoInfo.getLive_status()), "1")) {
                Drawable drawable = App.getContext().getResources().getDrawable(R.drawable.ic_play_red);
                tv_live_status.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = App.getContext().getResources().getDrawable(R.drawable.ic_play_gray);
                tv_live_status.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            // A user_apply of 1 shows the bought tag; every other value hides it.
            if (TextUtils.equals(String.valueOf(videoInfo.getUser_apply()), "1")) {
                iv_video_bought_tag.setVisibility(View.VISIBLE);
            } else {
                iv_video_bought_tag.setVisibility(View.GONE);
            }
        }

        videoItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoInfo is captured from the enclosing method, so a result without
                // video_detail gives a row that ignores taps.
                if (videoInfo != null) {
                    JumpUtil.intentVideoStudyFragmnet(context, videoInfo.getVid());
                }
            }
        });
        return videoItemView;
    }

    //帖子
    private View createPostItemView(Activity activity,SearchContent.PostsBean posts) {
        // Post row; rl_user is made visible below because this layout can hide the author block.
        View view = LayoutInflater.from(App.getContext()).inflate(R.layout.item_dynamic_recommend_search, null, false);
        RelativeLayout rl_user = (RelativeLayout) view.findViewById(R.id.rl_user);
        ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        ImageView iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
        TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);

        rl_user.setVisibility(View.VISIBLE);

        ImageLoader.getInstance().displayImage(posts.getHead_ico(), iv_photo, AppUtils.avatorCircleOptions);
        tv_name.setText(posts.getAuthor_name());
        // A post by an author with isinside 0 shows "hospital thread"; any other value shows only
        // the thread name. Unlike the user row, no empty-hospital check is made, so an empty
        // hospital leaves a leading space.
        if (posts.getIsinside() == 0) {
            tv_hospital.setText(posts.getPractice_hospital() + " " + posts.getThread_name());
        } else {
            tv_hospital.setText(posts.getThread_name());
        }
        // Existing drawables on the name are cleared first so that only the verification badge set
        // by setVerifyAdminLevel is shown.
        tv_name.setCompoundDrawables(null, null, null, null);
        final String is_expert = String.valueOf(posts.getIs_expert());
        UserBusinessUtils.setVerifyAdminLevel(is_expert, posts.getIsinside(), posts.getSex(), posts.getVerified_status(), tv_name);

        // Only the first post image is used as the cover; with no images the cover keeps the
        // layout's default.
        if (posts != null && posts.getPost_imgs() != null && posts.getPost_imgs().size() > 0) {
            ImageLoader.getInstance().displayImage(posts.getPost_imgs().get(0), iv_cover, AppUtils.optionsNoFade);
        }
        // The highlight fields are parsed as HTML, so markup in them is rendered as text styling
        // instead of being shown literally.
        tv_content.setText(Html.fromHtml(posts.getHighlight_subject()));//帖子内容
        tv_info.setText(Html.fromHtml(posts.getHighlight_message()));
        String highlight_tag = posts.getHighlight_tag();
        // An empty or null tag hides the tag view rather than showing a blank label.
        if (TextUtils.isEmpty(highlight_tag)) {
            tv_tag.setVisibility(View.GONE);
        } else {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(highlight_tag);//标签
        }

        //点击跳转
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.intentForumDetailsActivity(activity, posts.getId(),posts.getPost_type_extend(), -1);
            }
        });
        return view;
    }

    //显示更多
    private View createMoreItemView(String moreStr, View.OnClickListener listener) {
        // The click listener is placed on the text view, not on the whole inflated row, so only
        // taps on the text forward the search.
        View searchMoreItem = LayoutInflater.from(App.getContext()).inflate(R.layout.search_more_item, null, false);
        TextView itemMoreView = (TextView) searchMoreItem.findViewById(R.id.tv_item_more);
        itemMoreView.setText(moreStr);
        itemMoreView.setOnClickListener(listener);
        return searchMoreItem;
    }

    //关注
    private void followStatusFeedSearch(ImageView imageView, final SearchContent.UsersBean usersBean) {
        // Maps follow_status to an icon: 1 gives the followed icon, 0 the follow icon, 3 the
        // friend icon; any other value leaves the icon the layout supplies.
        if (TextUtils.equals("1", String.valueOf(usersBean.getFollow_status()))) {
            imageView.setImageResource(R.drawable.icon_attented_feed);
        } else if (TextUtils.equals("0", String.valueOf(usersBean.getFollow_status()))) {
            imageView.setImageResource(R.drawable.icon_attention_feed);
        } else if (TextUtils.equals("3", String.valueOf(usersBean.getFollow_status()))) {
            imageView.setImageResource(R.drawable.icon_friend_feed);
        }
    }
    /**
     * Sends the current follow_status and user id to UserBusinessUtils.feedAttention together with
     * the icon view. The callback saves the returned status only when it is 0 or higher, so a
     * negative result leaves the old status for the next tap.
     */
    private void follow(final SearchContent.UsersBean usersBean, ImageView attentionView) {
        UserBusinessUtils.feedAttention(String.valueOf(usersBean.getFollow_status()), usersBean.getId(), attentionView, new FollowCallback() {
            @Override
            public void onResult(int status) {
                if (status >= 0) {
                    usersBean.setFollow_status(status);
                }
            }
        });
    }

    /**
     * Must be called before the user can tap a "show more" row; it replaces any earlier receiver.
     */
    public void setForwardSearch(ForwardSearch forwardSearch) {
        mForwardSearch = forwardSearch;
    }

    //空布局
    public View showEmptyView(LinearLayout contentView) {
        // The message row fills the container in both directions and shows the fixed no-results
        // text. The same MATCH_PARENT params are set on the view and passed to addView. The view
        // is returned to the caller.
        View emptyItemView = LayoutInflater.from(App.getContext()).inflate(R.layout.empty_view, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyItemView.setVisibility(View.VISIBLE);
        ((TextView) emptyItemView.findViewById(R.id.tv_tips)).setText("无搜索结果");
        emptyItemView.setLayoutParams(params);
        contentView.addView(emptyItemView, params);
        return emptyItemView;
    }

}
