/*
 * Shows the author and text panel for one video and lets the viewer follow or unfollow that
 * author. Callers pass a VideoDetailBean to updateView. initData copies its user and video parts
 * into the views that initView bound, and records the related post ids and the follow state. Taps
 * open the author's profile or forum details for a related post, or call attention(). attention()
 * posts add_follow or remove_follow depending on isAttention. On a "0" reply code it redraws the
 * button through setAttentionStatus and sends a local "addfirend" broadcast.
 */
package com.ralmetix.medicalimaging.fragment.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.video.VideoDetailBean;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.bean.video.VideoUserInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailsFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root view inflated in onCreateView; initView looks up every child from it.
     */
    private View mView;
    private  TextView tvViewsAv;
    private  TextView tvPost;
    private TextView tv_video_title,tv_video_desc,tv_play_time,tv_lecturer_desc;
    private  TextView  tv_author_name,tv_thread;
    private  ImageView ivLevel,iv_avator,iv_verify,iv_attention;
    /**
     * Last bean passed to updateView; while it is null, initData draws nothing.
     */
    private VideoDetailBean mVideoDetailBean;
    /**
     * Whether the current user follows the author, set by setAttentionStatus and by a successful
     * add. attention() reads it to choose add_follow or remove_follow.
     */
    private boolean isAttention = false;
    /**
     * Related ids captured in initData and sent as forum-details ids on click; "0" means there is
     * none and hides the matching link.
     */
    private  String post_id,avId;
    private LinearLayout ll_name;
    /**
     * Author of the current bean; null until initData finds one, and the profile and follow taps
     * do nothing while it is null.
     */
    VideoUserInfo mUserinfo;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        mView=inflater.inflate(R.layout.fragment_video_details, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Child views are bound only once the activity exists, then filled from the stored bean if
        // there is one.
        initView();
    }

    private  void initView(){
        ll_name= (LinearLayout) mView.findViewById(R.id.ll_name);
        iv_avator= (ImageView) mView.findViewById(R.id.iv_avator);
        tv_author_name= (TextView) mView.findViewById(R.id.tv_name);
        iv_verify= (ImageView) mView.findViewById(R.id.iv_vertify);
        tv_thread= (TextView) mView.findViewById(R.id.tv_thread);
        iv_attention= (ImageView) mView.findViewById(R.id.iv_attention);
        tv_video_title= (TextView) mView.findViewById(R.id.tv_video_title);
        tv_video_desc= (TextView) mView.findViewById(R.id.tv_video_desc);
        tv_play_time= (TextView) mView.findViewById(R.id.tv_play_time);
        tv_lecturer_desc= (TextView) mView.findViewById(R.id.tv_lecturer_desc);
        tvPost = (TextView) mView.findViewById(R.id.tv_post);
        tvViewsAv = (TextView) mView.findViewById(R.id.tv_av);
        ivLevel = (ImageView) mView.findViewById(R.id.iv_level);
        // Draws the stored bean before listeners are attached; with no bean this does nothing and
        // a later updateView fills the views.
        initData();
        iv_attention.setOnClickListener(this);
        iv_avator.setOnClickListener(this);
        ll_name.setOnClickListener(this);
    }
     private  void initData(){
         // The video section sits inside the user-info check, so a bean without user info leaves
         // both sections undrawn.
         if (mVideoDetailBean!=null){
             mUserinfo = mVideoDetailBean.getUserInfo();
             if (mUserinfo!=null){
                 ImageLoader.getInstance().displayImage(mUserinfo.getHeadIcon(),iv_avator, AppUtils.avatorCircleOptions);
                 UserBusinessUtils.setVerifyAdminLevel(mUserinfo.getIsExpert(),null,String.valueOf(mUserinfo.getVerifiedStatus()),iv_verify);
                 UserBusinessUtils.setMasterInfo(tv_author_name,String.valueOf(mUserinfo.getAdminLevel()));
                 tv_author_name.setText(mUserinfo.getUserName());
                 tv_thread.setText(mUserinfo.getPracticeHospital()+" "+mUserinfo.getThreadName());
                 //作者是自己时不显示关注按钮
                 if (TextUtils.equals(mUserinfo.getId(), UserData.getUid())) {
                     iv_attention.setVisibility(View.GONE);
                 } else {
                     iv_attention.setVisibility(View.VISIBLE);
                 }
                 // Restores the icon and isAttention from the server follow status; values other
                 // than "0", "1" and "3" change neither.
                 setAttentionStatus(mUserinfo.getFollowStatus());
                 VideoInfo  mVideoInfo=mVideoDetailBean.getVideoInfo();
                 if (mVideoInfo!=null){
                     tv_video_title.setText(mVideoInfo.getTitle());
                     tv_video_desc.setText(mVideoInfo.getBrief());
                     // Adds a Chinese play-count label after the number from getVintro.
                     tv_play_time.setText(mVideoInfo.getVintro()+"次播放");
                     tv_lecturer_desc.setText(mVideoInfo.getIntroduce());
                     post_id= mVideoInfo.getRelate_post_id();
                     // Only an id equal to "0" hides the post link, which then gets no click
                     // listener; any other value, null included, shows it.
                     if (TextUtils.equals("0",post_id)){
                         tvPost.setVisibility(View.GONE);
                     }else {
                         tvPost.setVisibility(View.VISIBLE);
                         tvPost.setOnClickListener(this);
                     }
                     avId= mVideoInfo.getRelate_postqv_id();
                     // The same "0" rule applies to the related id; its listener is attached
                     // either way, but a GONE view receives no taps.
                     tvViewsAv.setVisibility(TextUtils.equals("0", avId)?View.GONE:View.VISIBLE);
                     tvViewsAv.setOnClickListener(this);
                 }
             }

         }
     }
    /**
     * Replaces the bean and redraws at once; initData writes straight into the views, so this
     * expects initView to have bound them already.
     */
    public  void updateView(VideoDetailBean  mVideoDetailBean){
        this.mVideoDetailBean=mVideoDetailBean;
        initData();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
         // Avatar and name share one case and open the author's profile; follow, post and
         // related-id taps are the other cases.
         switch (v.getId()){
             case R.id.iv_avator:
             case R.id.ll_name:
                 if (mUserinfo!=null){
                     JumpUtil.startOtherUserCenterActivity(getActivity(), mUserinfo.getId());
                 }
                 break;
             case R.id.iv_attention:
                 if (mUserinfo!=null){
                     attention();
                 }
                 break;
             case R.id.tv_post:
                 // The related post opens with type "1"; the id shown at tv_av opens with type
                 // "4".
                 JumpUtil.intentForumDetailsActivity(getActivity(),post_id,"1",-1);
                 break;
             case R.id.tv_av:
                 JumpUtil.intentForumDetailsActivity(getActivity(),avId,"4",-1);
                 break;
         }
    }

    /**
     * 加好友接口
     */
    public void attention() {
        // Body names the current user as "following" and the author as "followers". A
        // JSONException is only logged, and the request still goes out with whatever was put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", UserData.getUid(App.getContext()));
            jsonObject.put("followers", mUserinfo.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each callback dismisses this progress dialog first, so it closes on any reply that
        // reaches onRespose, whatever its code.
        showProgress(R.string.hold_on, true);
        MedicalRequest<BaseParser> request = null;
        // A false isAttention sends add_follow and a true one sends remove_follow. Example: a
        // loaded follow status of "3" sets it true, so the next tap unfollows.
        if (isAttention == false) {
            request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/add_follow", HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPD();
                    // Only reply code "0" changes state; any other code leaves the icon and
                    // isAttention as they were.
                    if ("0".equals(parser.getCode())) {
                        String code = "";
                        try {
                            // The new status is the "message" field of the reply body. "1" or "3"
                            // picks the matching icon; any other value keeps the old icon while
                            // isAttention is already true.
                            code = new JSONObject(parser.getString()).optString("message");
                            isAttention = true;
                            setAttentionStatus(code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent even when parsing the body failed, since it sits outside the try.
                        // LocalBroadcastManager delivers it only to receivers registered in this
                        // app process.
                        Intent intent = new Intent("addfirend");
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);

                    }
                }
            });
        } else {
            request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/remove_follow", HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject), new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    dismissPD();
                    if ("0".equals(parser.getCode())) {

                        // A successful unfollow does not read the body: status "0" clears
                        // isAttention and restores the plain follow icon.
                        setAttentionStatus("0");
                        Intent intent = new Intent("addfirend");
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                    }
                }
            });
        }
        // Queued through HttpUtil; the outcome reaches this fragment only through the callbacks
        // above.
        HttpUtil.addRequest(request);
    }
    //设置加好友状态
    private void setAttentionStatus(String status) {
           // "1" and "3" both set isAttention true but show different icons, and "0" clears it.
           // Any other value, null included, changes neither the flag nor the icon.
           if ("1".equals(status)) {
               isAttention = true;
               iv_attention.setImageResource(R.drawable.icon_attented_feed);
           } else if ("0".equals(status)) {
               isAttention = false;
               iv_attention.setImageResource(R.drawable.icon_attention_feed);
           } else if ("3".equals(status)) {
               isAttention = true;
               iv_attention.setImageResource(R.drawable.icon_friend_feed);
           }

    }

}
