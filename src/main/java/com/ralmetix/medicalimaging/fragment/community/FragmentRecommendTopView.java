/*
 * Builds a header view for one recommended feed item and keeps it up to date. createView inflates
 * the layout, caches its child views and wires the click listeners, and updateView fills those
 * views from a DynamicFeed and stores it in dynamicFeed. A tap on the whole header opens the
 * stored feed as a video or a forum post, and a tap on the avatar opens the author's profile. A
 * tap on the refresh control spins its icon and sends a request, and a successful response is fed
 * back into updateView. createView must run before updateView or any click, because every view
 * field stays null until it does.
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.RecommendTopParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DateUtils;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecommendTopView implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;

    public FragmentRecommendTopView(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    private View view;
    private ImageView iv_photo;
    private ImageView iv_cover;
    private ImageView iv_vertify;
    private ImageView iv_action;
    private LinearLayout mLlTuijian;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_content_title;
    private TextView tv_hospital;
    private TextView mTvReadCount;
    private TextView mTvCommentCount;
    private TextView mTvLikeCount;
    private LinearLayout mLlAction;
    /**
     * Holds the last non-null feed given to updateView. It is null until then, and both the header
     * and avatar click handlers do nothing while it is null.
     */
    private RecommendFeeds.DynamicFeed dynamicFeed;


    public View createView() {
        // Inflating with a null root gives the header no parent, so the layout_* attributes on the
        // XML root are not applied until a container adds it.
        view = inflater.inflate(R.layout.header_dynamic_recommend_top, null);

        // Month and day are set once here from DateUtils and are never touched by updateView, so a
        // refresh does not change them.
        TextView tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_month.setText(DateUtils.getMonth());

        TextView tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_day.setText(DateUtils.getDay());

        iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
        iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);
        mTvReadCount = (TextView) view.findViewById(R.id.tv_read_count);
        mTvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
        mTvLikeCount = (TextView) view.findViewById(R.id.tv_like_count);
        iv_vertify = (ImageView) view.findViewById(R.id.iv_vertify);
        iv_action = (ImageView) view.findViewById(R.id.iv_action);
        mLlTuijian = (LinearLayout) view.findViewById(R.id.ll_tuijian);
        mLlAction = (LinearLayout) view.findViewById(R.id.ll_action);

        mLlAction.setOnClickListener(this);
        iv_action.setOnClickListener(this);
        iv_photo.setOnClickListener(this);

        // A tap anywhere else on the header goes to viewClick. The ids handled by onClick below
        // (avatar and refresh) have their own listener, so they do not open the post.
        view.setOnClickListener(viewClick);
        return view;
    }

    private View.OnClickListener viewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dynamicFeed != null) {
                // Action type 19 opens the video screen with the feed's video id, and any other
                // type opens forum details with the post id and type. The cast requires context to
                // be an Activity.
                if (19 == dynamicFeed.getAction_type()) {
                    JumpUtil.intentVideoStudyFragmnet(context, dynamicFeed.getVideo_detail().getVid());
                } else {
                    JumpUtil.intentForumDetailsActivity((Activity) context, dynamicFeed.getPost_id(), dynamicFeed.getPost_type_extend(), -1);

                }
            }
        }
    };

    public void updateView(RecommendFeeds.DynamicFeed feed) {
        // A null feed leaves every view and dynamicFeed as they were. An example is a refresh that
        // reports code "0" but carries no object.
        if (feed != null) {
            dynamicFeed = feed;
            ImageLoader.getInstance().displayImage(feed.getHead_ico(), iv_photo, AppUtils.avatorCircleOptions);
            tv_name.setText(feed.getAuthor_name());
            // Clears any compound drawables left on the name from an earlier feed before
            // setMasterInfo works on tv_name, since the same view is refilled on each refresh.
            tv_name.setCompoundDrawables(null, null, null, null);

            UserBusinessUtils.setVerifySex(feed.getIs_expert(), feed.getIsinside(), feed.getSex(), feed.getVerified_status(), iv_vertify);
            // Type "4" and type "5" get fixed drawables, and otherwise the first post image is
            // loaded. If there are no images, iv_cover keeps whatever image it showed before.
            if (TextUtils.equals("4", feed.getPost_type_extend())) {
                iv_cover.setImageResource(R.drawable.tuijian_wenda);
            } else if (TextUtils.equals("5", feed.getPost_type_extend())) {
                iv_cover.setImageResource(R.drawable.tuijian_toupiao);
            } else if (feed.getPost_imgs() != null && feed.getPost_imgs().size() > 0) {
                ImageLoader.getInstance().displayImage(feed.getPost_imgs().get(0), iv_cover, AppUtils.optionsNoFade);
            }
            UserBusinessUtils.setMasterInfo(tv_name, feed.getAdmin_level());
            if (TextUtils.isEmpty(feed.getSubject())) {
                tv_content_title.setVisibility(View.GONE);
            } else {
                tv_content_title.setVisibility(View.VISIBLE);
                tv_content_title.setText(feed.getSubject());
            }
            String message = feed.getPost_message();
            // An empty message leaves tv_content with the previous feed's text. Html.fromHtml
            // renders any markup in the message instead of showing raw tags.
            if (!TextUtils.isEmpty(message)) {
                tv_content.setText(Html.fromHtml(message));
            }
            mTvReadCount.setText(feed.getVisit_number() + "");
            mTvCommentCount.setText(feed.getComment_count() + "");
            mTvLikeCount.setText(feed.getFavorite_count() + "");
        }
    }

    /**
     * Hides the recommend label and the refresh control, so after this call the refresh path
     * cannot be triggered by tapping them.
     */
    public void hiRefreshAction() {
        mLlTuijian.setVisibility(View.GONE);
        mLlAction.setVisibility(View.GONE);
    }

    /**
     * Loaded on the first refresh tap and reused for every later tap.
     */
    private Animation animation;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo:
                // Opening the profile needs three things: the login check passes, a feed has been
                // shown, and it has a non-empty author id.
                if (UserUtil.checkLogin(context) && dynamicFeed != null) {
                    String uid = dynamicFeed.getAuthor_id();
                    if (!TextUtils.isEmpty(uid)) {
                        JumpUtil.startOtherUserCenterActivity(context, uid);
                    }
                }

                break;
            case R.id.ll_action:
            case R.id.iv_action:
                if (animation == null) {
                    animation = AnimationUtils.loadAnimation(context, R.anim.circle_rotate);
                }
                // reset rewinds the shared animation so a repeated tap restarts the spin. The
                // delayed task stops it after 1000 ms whether or not the request has answered yet.
                animation.reset();
                iv_action.startAnimation(animation);
                iv_action.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation.cancel();
                        iv_action.setAnimation(null);
                    }
                }, 1000);
                // Each tap sends a new request, and nothing here cancels or ignores earlier ones,
                // so their responses update the view in the order they arrive.
                refreshRequeset();
                break;
        }
    }


    /**
     * Sends the current user id. A JSONException is only printed, so the request still goes out
     * with whatever the object holds.
     */
    private void refreshRequeset() {
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<RecommendFeeds.DynamicFeed>("usereventlog/recommendFeedRefresh", object, new RecommendTopParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Code "0" means success: the parsed DynamicFeed is cast and passed to updateView.
                // Any other code shows the server's tips as a centered toast and leaves the view
                // unchanged.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    RecommendFeeds.DynamicFeed dynamicFeed = (RecommendFeeds.DynamicFeed) parser.getTargetObject();
                    updateView(dynamicFeed);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

}
