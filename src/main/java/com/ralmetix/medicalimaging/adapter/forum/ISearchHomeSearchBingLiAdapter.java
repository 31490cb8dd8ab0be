/*
 * Fills a search results list of forum posts. setData swaps in the response list and refreshes.
 * getView reuses each row's PostViewHolder through the view tag and calls bindData, which sets the
 * author, hospital line, title, message, badges and tag. bindData then hands the picture and
 * reward area to setThreadImgs and the counters to setMenuBarConfig. Because rows are recycled,
 * each step sets or clears what it touches instead of relying on layout defaults. Tapping the
 * author block or the row opens a user page or the post detail, gated on login and, for the
 * detail, on verification.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ISearchHomeSearchBingLiAdapter extends BaseAdapter {

    private List<ThreadListResponse> mList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Rebuilt at the start of every bindData call, so it only ever holds the extra content of the
     * row being bound.
     */
    StringBuilder sbMessage = null;

    public ISearchHomeSearchBingLiAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    /**
     * The list is kept by reference, so later changes to it show up at the next refresh.
     */
    public void setData(List<ThreadListResponse> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public List<ThreadListResponse> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view rather than an error; getItem still assumes setData has
        // supplied a list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ThreadListResponse getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ThreadListResponse item = getItem(position);
        PostViewHolder pvh;
        // The holder is built once per inflated row and stored as its tag, so later binds skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.medligter_search_post_result, parent, false);
            pvh = new PostViewHolder();
            initViewHolder(convertView, pvh);
            convertView.setTag(pvh);
        } else {
            pvh = (PostViewHolder) convertView.getTag();
        }

        bindData(pvh, position, item);
        return convertView;
    }

    /**
     * Caches every child view of one row; each instance lives as the tag of its row view.
     */
    private class PostViewHolder {
        private TextView mAuthorName;
        private ImageView mUserIcon;
        private TextView mUserThread;

        public ImageView mAttentionView;

        public TextView mFavoriteNum;
        public TextView tvReward;

        public TextView mMessage;

        public ImageView mImg1;

        public TextView mCommentNum;

        public TextView pageTitle;

        public FollowAuthorView fav_follow_view;
        public TextView tv_info;
        public TextView tv_tag;

        public ImageView mAnswerView;
        public LinearLayout ll_post_root;
        private LinearLayout ll_userinfo;
        private ImageView imgs; //配图
        private TextView tv_add_time;
        private TextView tv_views;
        private TextView tvTitle;
        public ImageView iVerify;
        private TextView mExpertView;
        private RelativeLayout rlPicture;
        public View dividerView;
    }

    private void initViewHolder(View convertView, PostViewHolder holder) {
        holder.mAuthorName = (TextView) convertView.findViewById(R.id.user_name);
        holder.mUserIcon = (ImageView) convertView.findViewById(R.id.user_icon);
        holder.mUserThread = (TextView) convertView.findViewById(R.id.user_thread);
        holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
        holder.mAttentionView = (ImageView) convertView.findViewById(R.id.iv_attention);
        holder.mMessage = (TextView) convertView.findViewById(R.id.thread_message);
        holder.fav_follow_view = (FollowAuthorView) convertView.findViewById(R.id.fav_follow_view);
        holder.imgs = (ImageView) convertView.findViewById(R.id.ralmetix_forum_detail_img);
        holder.pageTitle = (TextView) convertView.findViewById(R.id.ralmetix_picture_title);
        holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
        holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
        holder.mAnswerView = (ImageView) convertView.findViewById(R.id.iv_answer);
        holder.ll_post_root = (LinearLayout) convertView.findViewById(R.id.ll_post_root);
        holder.ll_userinfo = (LinearLayout) convertView.findViewById(R.id.ll_userinfo);
        holder.mCommentNum = (TextView) convertView.findViewById(R.id.comment_num);
        holder.tv_views = (TextView) convertView.findViewById(R.id.tv_views);
        holder.mFavoriteNum = (TextView) convertView.findViewById(R.id.favorite_num);

        holder.iVerify = (ImageView)convertView.findViewById(R.id.iv_authen);
        holder.mExpertView = (TextView)convertView.findViewById(R.id.tv_expert);
        holder.tvReward = (TextView)convertView.findViewById(R.id.tv_reward);
        holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
        holder.rlPicture = (RelativeLayout) convertView.findViewById(R.id.rl_picture);
        holder.dividerView = convertView.findViewById(R.id.divider_view);
        // The divider is shown for every row, and bindData never hides it.
        holder.dividerView.setVisibility(View.VISIBLE);

    }


    private void bindData(PostViewHolder viewHolder, final int position, final ThreadListResponse itemResponse) {
        viewHolder.mAuthorName.setText(itemResponse.getAuthor_name());
        String thread = itemResponse.getPractice_hospital();
        String threadName=itemResponse.getThread_name();
        // The hospital is prefixed only when isinside is 0 and the hospital is non-empty, e.g.
        // hospital "H" and name "N" give "H N"; otherwise only the name is shown.
        thread=itemResponse.getIsinside()==0&&!TextUtils.isEmpty(thread)?thread+" "+threadName:threadName;
        viewHolder.mUserThread.setText(thread);
        viewHolder.fav_follow_view.setData(itemResponse.getFollow_status(), itemResponse.getAuthor_id());
        viewHolder.tv_add_time.setText(TimeUtility.getListTime(itemResponse.getRreplyDataLineLong()));

        // Parsed as HTML so markup in the highlighted subject is rendered instead of shown as raw
        // tags.
        viewHolder.tvTitle.setText(Html.fromHtml("" + itemResponse.getHighlight_subject()));
        sbMessage = new StringBuilder();
        // Cleared first because the row may be recycled and the text below is built with append.
        viewHolder.mMessage.setText("");
        if (!TextUtils.isEmpty(itemResponse.getMessage())) {
            // The span built from post_type_extend is appended ahead of the message body.
            SpannableString postSpan = PostsUtils.setPostConentType(mContext, itemResponse.getPost_type_extend());
            viewHolder.mMessage.append(postSpan);

            // LinkMovementMethod lets the clickable spans in the appended message respond to taps.
            viewHolder.mMessage.setMovementMethod(LinkMovementMethod.getInstance());
            StringUtil.setLinkTViClickableInLV(viewHolder.mMessage);
            SpannableString spann = StringUtil.setStringUrlSpan(mContext, itemResponse.getMessage(),
                    mContext.getResources().getColor(R.color.color_text_dark_black));
            viewHolder.mMessage.append(spann);
        }
        // Each non-empty extra content is preceded by CRLF, e.g. only add_content1 "A" and
        // add_content3 "B" give "\r\nA\r\nB".
        if (!TextUtils.isEmpty(itemResponse.getAdd_content1())) {
            sbMessage.append("\r\n");
            sbMessage.append(itemResponse.getAdd_content1());
        }
        if (!TextUtils.isEmpty(itemResponse.getAdd_content2())) {
            sbMessage.append("\r\n");
            sbMessage.append(itemResponse.getAdd_content2());
        }
        if (!TextUtils.isEmpty(itemResponse.getAdd_content3())) {
            sbMessage.append("\r\n");
            sbMessage.append(itemResponse.getAdd_content3());
        }

        if (!TextUtils.isEmpty(itemResponse.getAdd_content4())) {
            sbMessage.append("\r\n");
            sbMessage.append(itemResponse.getAdd_content4());
        }
        // Only posts of type 1 show the extra content, even when the message itself was empty.
        // Html.fromHtml collapses plain line breaks, so each CRLF is turned into <br> first.
        if(itemResponse.getPost_type() == 1) {
            viewHolder.mMessage.append(Html.fromHtml(sbMessage.toString().replace("\r\n", "<br>")));

        }
        if(itemResponse.getHave_answer() == 1) {
            viewHolder.mAnswerView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mAnswerView.setVisibility(View.GONE);
        }
        if(itemResponse.getPost_type() == 1) {
            viewHolder.mExpertView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mExpertView.setVisibility(View.GONE);
        }

        // Same HTML treatment as the title, applied to the highlighted body snippet.
        viewHolder.tv_info.setText(Html.fromHtml("" + itemResponse.getHighlight_message()));
        String highlight_tag = itemResponse.getHighlight_tag();
        // With no highlighted tag the tag line is hidden entirely, so a recycled row keeps neither
        // blank space nor old text.
        if (TextUtils.isEmpty(highlight_tag)) {
            viewHolder.tv_tag.setVisibility(View.GONE);
        } else {
            viewHolder.tv_tag.setVisibility(View.VISIBLE);
            viewHolder.tv_tag.setText(highlight_tag);
        }
        // Must run after the answer badge is set, because a post with a reward hides that badge
        // again inside setThreadImgs.
        setThreadImgs(viewHolder,itemResponse,position);
        setMenuBarConfig(viewHolder, itemResponse, position);
        ImageLoader.getInstance().displayImage(itemResponse.getHead_icon(), viewHolder.mUserIcon, AppUtils.avatorCircleOptions);
        UserBusinessUtils.setVerifySex(itemResponse.getIs_expert(),itemResponse.getIsinside(),itemResponse.getSex(),itemResponse.getVerified_status(), viewHolder.iVerify);
        UserBusinessUtils.setMasterInfo(viewHolder.mAuthorName, itemResponse.getAdmin_level());
        //用户相关信息
        viewHolder.ll_userinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless UserUtil.checkLogin returns true and the post has an
                // author id.
                if (UserUtil.checkLogin(mContext)) {
                    if(!TextUtils.isEmpty(itemResponse.getAuthor_id())){
                        JumpUtil.startOtherUserCenterActivity(mContext, itemResponse.getAuthor_id());
                    }
                }
            }
        });
        //item点击事件
        viewHolder.ll_post_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users who fail UserBusinessUtils.isVerifyedPost are sent to
                // verification instead of the detail page.
                if (UserUtil.checkLogin(mContext)) {
                    if (!UserBusinessUtils.isVerifyedPost()) {
                        JumpUtil.intentVerifyInfoFragment(mContext);
                    }else {
                        // The tapped post and its list position go to ForumDetailActivity;
                        // position is the final value captured when the row was bound.
                        Intent intent = new Intent(mContext, ForumDetailActivity.class);
                        intent.putExtra("position",position );
                        intent.putExtra("forum_item", getItem(position));
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }


    private void setThreadImgs(PostViewHolder aHodler, ThreadListResponse aThreadListResponse,int position) {
        ArrayList<String> aImgList = aThreadListResponse.getPost_imgs();
        // The picture area is resized on every bind to the screen width and the post's feed
        // height, truncated to int.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)aHodler.rlPicture.getLayoutParams();
        params.width = AppUtils.getWidth(App.getContext());
        params.height = (int)aThreadListResponse.getFeedHeight();
        aHodler.rlPicture.setLayoutParams(params);

        // Only the first image of the post is shown.
        if(aImgList != null && !aImgList.isEmpty()) {
            ImageLoader.getInstance().displayImage(aImgList.get(0), aHodler.imgs, AppUtils.options);
        } else {
            // Cancelling the pending load and clearing the drawable keeps a recycled row from
            // showing an earlier post's image, including one that arrives late.
            ImageLoader.getInstance().cancelDisplayTask(aHodler.imgs);
            aHodler.imgs.setImageDrawable(null);
        }
        String rewardType = aThreadListResponse.getReward_type();
        // The reward label starts hidden; an empty rewardType or "0" leaves it hidden and keeps
        // the answer badge.
        aHodler.tvReward.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")){
            // A reward replaces the answer badge.
            aHodler.mAnswerView.setVisibility(View.GONE);
            aHodler.tvReward.setVisibility(View.VISIBLE);
            // reward_endtime is in seconds; append "000" to get milliseconds
            long rewardEndTime =  Long.parseLong(aThreadListResponse.getReward_endtime() + "000");
            long currentTime = System.currentTimeMillis();
            // Compared in milliseconds, e.g. an end time of "120" becomes 120000. Once that is
            // past, the label reads 悬赏已结束 on the gray background whatever the type.
            if(rewardEndTime < currentTime){
                aHodler.tvReward.setText("悬赏已结束");
                aHodler.tvReward.setBackgroundResource(R.drawable.shape_xuanshang_gray_bg);
            }else{
                // Type "1" formats the amount into the money string resource and type "2" into the
                // integral one, both through String.format.
                if(TextUtils.equals(rewardType,"1")){
                    aHodler.tvReward.setText(String.format(mContext.getResources().getString(R.string.str_reward_type_money), aThreadListResponse.getReward_amount()));
                }else if(TextUtils.equals(rewardType, "2")){
                    aHodler.tvReward.setText(String.format(mContext.getResources().getString(R.string.str_reward_type_integral), aThreadListResponse.getReward_amount()));
                }
                aHodler.tvReward.setBackgroundResource(R.drawable.shape_xuanshang_bg);
            }
        }
    }
    private void setMenuBarConfig(PostViewHolder holder, final ThreadListResponse item, int position) {
        // The comment count is shown as given, with no fallback.
        String commentCount = item.getComment_count();
        holder.mCommentNum.setText(commentCount);

        String visit_number = item.getVisit_number();
        // An empty visit count is shown as "0".
        if(TextUtils.isEmpty(visit_number)){
            holder.tv_views.setText("0");
        }else{
            holder.tv_views.setText(item.getVisit_number());
        }
        String favoriteCount = item.getFavorite_count();
        // An empty favorite count shows "0", the same as a count of "0".
        if(TextUtils.isEmpty(favoriteCount) || favoriteCount.equals("0")){
            holder.mFavoriteNum.setText("0");
        }else {
            holder.mFavoriteNum.setText(favoriteCount);
        }
    }

}
