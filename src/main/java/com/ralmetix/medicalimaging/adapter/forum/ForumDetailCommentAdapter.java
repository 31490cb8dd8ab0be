/*
 * Backs a forum post's comment list with three row kinds, chosen by each ObjectBean's type: a
 * pinned best-answer row, ordinary comment rows and a sort selector row. getView binds a comment
 * row and then fills it through dealWithText, dealWithPic, dealWithVoice and initCommentData,
 * which inflates the nested replies into the row. Clicks either go back to the hosting
 * ForumDetailActivity, which is cast from the context, for rewards, deletion and permission
 * actions, or send like requests whose callbacks update the model and schedule a refresh. One
 * MediaPlayer is shared by every row for voice playback. The thread passed to
 * setmThreadListResponse must be set before rows bind, because binding reads it.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumImagAct;
import com.ralmetix.medicalimaging.activity.forum.util.ForumAndAnswersVoteDetailUtil;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.UrlTextBean;
import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.db.CommentVoiceDB;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.pay.PayUtil;
import com.ralmetix.medicalimaging.widget.ExpendTextView;
import com.ralmetix.medicalimaging.widget.HuiZhangDialog;
import com.ralmetix.medicalimaging.widget.TextViewFixTouchConsume;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ObjectBean type values double as ListView view types, so getType may only return 0, 1 or 2,
 * matching getViewTypeCount; any other value falls through both switches in getView and returns an
 * uninflated view.
 */
public class ForumDetailCommentAdapter extends BaseAdapter {
    /**
     * Row type values: 0 is the pinned best-answer layout, 1 is an ordinary comment, 2 is the sort
     * selector. They must stay in the range 0 to getViewTypeCount() - 1.
     */
    public static final int HAVE_ANSWER_LAY = 0;
    public static final int COMMENT_LAY = 1;
    public static final int SORT_TYPE = 2;
    /**
     * The thread the comments belong to. Binding reads its author id to colour names and its
     * reward type and can_edit flag to choose which buttons show, and the like requests send its
     * id as post_id.
     */
    private ThreadListResponse mThreadListResponse;

    /**
     * Row models. For types 0 and 1 getObj holds a CommentListResponse; the sort row's payload is
     * never read.
     */
    private List<ObjectBean> mDatas = new ArrayList<>();

    /**
     * Screen density, read once in the constructor, that scales the voice bubble width from dp to
     * pixels.
     */
    private double mDensity;
    private Activity mActivity;

    /**
     * The single player for the whole list, so starting one voice clip ends the previous one.
     * releaseVoice sets it to null, and after that taps on voice bubbles do nothing because of the
     * null check in the click handler.
     */
    private MediaPlayer mp = new MediaPlayer();// 音频相关
    /**
     * Set by setAudioPlayByEarPhone. It is read only when the next clip is prepared, which then
     * uses the voice-call stream instead of the music stream; a clip that is already playing keeps
     * its stream.
     */
    private boolean mIsEarPhoneOn;// 音频相关
    /**
     * The animation of the bubble that was started last. Each tap stops it before another starts,
     * so at most one bubble animates.
     */
    private AnimationDrawable mVoiceAnimation;// 音频相关
    /**
     * lastPosition and lastVoiceComment identify the clip that was started last, so a second tap
     * on the same bubble while it plays stops playback instead of restarting it.
     */
    private int lastPosition;// 音频相关
    private CommentListResponse lastVoiceComment;// 音频相关

    /**
     * Receives the sort selector's choice; each call is guarded for null, so without a listener
     * the radio buttons only change their checked state.
     */
    private OnSortRefreshListener mSortRefreshListener;

    private Context mContext;

    /**
     * Post type passed with setData. The value "7" hides the answer and points-reward controls and
     * shows delete only to the comment author or the thread author; the holder constructor also
     * reads it.
     */
    private String mPostTypeExtend;

    /**
     * Bound to the main looper so that the network callbacks in requestZan and requestCommentDown
     * can post a delayed refresh on the UI thread. The message contents are ignored: any message
     * triggers notifyDataSetChanged.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
    /**
     * Display options for reply thumbnails. Images are cached in memory and on disk, decoded as
     * RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), reset to the placeholder before
     * loading so recycled views don't flash old images, and drawn with 8-pixel rounded corners.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.medlight_imgpicker_default_img)
            .showImageOnFail(R.drawable.medlight_imgpicker_default_img)
            .showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)
            .displayer(new RoundedBitmapDisplayer(8))
            .build();

    /**
     * The context must be an Activity; the cast on the next line throws ClassCastException
     * otherwise. The click handlers later cast the same context to ForumDetailActivity, so in
     * practice it must be that activity.
     */
    public ForumDetailCommentAdapter(Context context) {
        mContext = context;
        mActivity = (Activity) mContext;
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the default display's metrics once; mDensity is then reused for every voice
        // bubble.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
    }

    public void setOnSortRefreshListener(OnSortRefreshListener listener){
        mSortRefreshListener = listener;
    }

    /**
     * Replaces all rows and notifies. mPostTypeExtend is stored first so the rebind already sees
     * it. Holders built earlier keep the ll_cai visibility that their constructor chose.
     */
    public void setData(List<ObjectBean> list,String postTypeExtend) {
        mPostTypeExtend = postTypeExtend;
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends rows, for example a further page, and keeps the existing ones and the recorded
     * answer positions.
     */
    public void addAllData(List<ObjectBean> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Unlike setData and addAllData this does not notify, so the caller must call
     * notifyDataSetChanged for the new row to appear.
     */
    public void add(ObjectBean data){
        if(mDatas != null){
            mDatas.add(data);
        }
    }

    /**
     * The best-answer comment last seen by getView, set both from the pinned row and from an
     * ordinary row flagged is_answer "1". The reward update methods compare incoming receipts
     * against it.
     */
    private CommentListResponse answerCommentResponse;
    /**
     * answerPosition is the list index of the pinned answer row. normalAnswerPosition is the index
     * of the same comment among the ordinary rows. Both are set only while rows bind, so they hold
     * the values from the last bind of those rows.
     */
    private int answerPosition;
    private int normalAnswerPosition;
    /**
     * 更新悬赏信息
     * @param params 参数对象
     */
    public void updateCommentRewardIntegral(IntentReward params) {
        if (params != null) {
            int receiptType = params.getReceipt_type();
            int position;
            // The pinned and ordinary rows show the same comment, so the pinned index is mapped to
            // the ordinary index before the model is looked up.
            if(params.getPostion() == answerPosition){
                position = normalAnswerPosition;
            } else {
                position = params.getPostion();
            }
            // Receipt type 2 is what getView builds for a top-level comment; type 3, built in
            // addSubCommentView, carries the reply's index in subPositon. Other types change
            // nothing and only trigger a refresh.
            if (2 == receiptType) {
                CommentListResponse response = (CommentListResponse) mDatas.get(position).getObj();
                // A moderator_reward of 2 marks the comment as already rewarded.
                response.setModerator_reward(2);//已经悬赏过
                // The cast to int truncates toward zero, so a point count of 5.9 adds 5.
                response.setPoint_count(response.getPoint_count() + (int) params.getPoint_count());
                mDatas.get(position).setObj(response);
                // Only a best-answer comment can also sit in the pinned slot, so the id and author
                // check runs only in that case.
                if(TextUtils.equals("1",response.getIs_answer())){//是最佳答案
                    if (TextUtils.equals(answerCommentResponse.getId(), params.getReceipt())
                            && TextUtils.equals(answerCommentResponse.getAuthor_id(), params.getAuthor_id())) {
                        mDatas.get(answerPosition).setObj(response);
                    }
                }
            }
            //第一层评论
            else if (3 == receiptType) {
                // For a reply the parent row is looked up first, and the reply at subPositon in
                // its list is changed in place. setObj then stores the same parent object again.
                CommentListResponse response = (CommentListResponse) mDatas.get(position).getObj();

                CommentListResponse comment = response.getSubCommentList().get(params.getSubPositon());
                comment.setModerator_reward(2);//已经悬赏过
                comment.setPoint_count(comment.getPoint_count() + (int) params.getPoint_count());
                mDatas.get(position).setObj(response);
                if(TextUtils.equals("1",response.getIs_answer())){//是第一层的最佳答案
                    // Scans the pinned answer's replies for the rewarded one by id and author. On
                    // a match the whole updated parent goes into the pinned slot, and the loop
                    // stops at the first match.
                    for(int i = 0 ; i < answerCommentResponse.getSubCommentList().size() ; i ++){
                        CommentListResponse subComment = answerCommentResponse.getSubCommentList().get(i);
                        if (TextUtils.equals(subComment.getId(), params.getReceipt())
                                && TextUtils.equals(subComment.getAuthor_id(), params.getAuthor_id())) {
                            mDatas.get(answerPosition).setObj(response);
                            break;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * 更新悬赏信息
     * @param params 参数对象
     */
    public void updateCommentRewardMoney(IntentReward params) {
        if (params != null) {
            int receiptType = params.getReceipt_type();
            int position;
            if(params.getPostion() == answerPosition){
                position = normalAnswerPosition;
            } else {
                position = params.getPostion();
            }
            if (2 == receiptType) {
                CommentListResponse response = (CommentListResponse) mDatas.get(position).getObj();
                // The stored amount is a string: it is parsed, increased and turned back into a
                // string. For example "2.5" plus 1.0 gives 3.5f, stored as "3.5". A null or
                // non-numeric stored amount makes Float.valueOf throw.
                response.setRewardMoney(Float.valueOf(response.getRewardMoney())+params.getMoney()+"");
                mDatas.get(position).setObj(response);
                if(TextUtils.equals("1",response.getIs_answer())){//是最佳答案
                    if (TextUtils.equals(answerCommentResponse.getId(), params.getReceipt())
                            && TextUtils.equals(answerCommentResponse.getAuthor_id(), params.getAuthor_id())) {
                        mDatas.get(answerPosition).setObj(response);
                    }
                }
            }
            //第一层评论
            else if (3 == receiptType) {
                CommentListResponse response = (CommentListResponse) mDatas.get(position).getObj();

                CommentListResponse comment = response.getSubCommentList().get(params.getSubPositon());
                // The reply's amount is changed in place inside the parent's reply list, in the
                // same way as for a top-level comment.
                comment.setRewardMoney(Float.valueOf(comment.getRewardMoney())+params.getMoney()+"");

                mDatas.get(position).setObj(response);
                if(TextUtils.equals("1",response.getIs_answer())){//是第一层的最佳答案
                    for(int i = 0 ; i < answerCommentResponse.getSubCommentList().size() ; i ++){
                        CommentListResponse subComment = answerCommentResponse.getSubCommentList().get(i);
                        if (TextUtils.equals(subComment.getId(), params.getReceipt())
                                && TextUtils.equals(subComment.getAuthor_id(), params.getAuthor_id())) {
                            mDatas.get(answerPosition).setObj(response);
                            break;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        // Returns 0 rather than throwing if the list is null, although the field is initialised
        // and only cleared, never set to null.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they change whenever rows are inserted or reordered.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct getType values, 3, or ListView recycling can hand a
        // view of the wrong layout to getView.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Makes the sort selector row not clickable or selectable as a list item; its radio
        // buttons still take input.
        return mDatas.get(position).getType() != SORT_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentHodler holder;
        CommentSortHodler sortHolder;
        int type = getItemViewType(position);
        // Inflates only when there is no view to recycle. Both comment types share CommentHodler,
        // but each uses its own layout, so some holder fields may be null in one layout.
        if (convertView == null) {
            switch (type) {
                case HAVE_ANSWER_LAY:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_answer_item_layout, parent, false);
                    holder = new CommentHodler(convertView);
                    convertView.setTag(holder);
                    break;
                case COMMENT_LAY:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_item_layout, parent, false);
                    holder = new CommentHodler(convertView);
                    convertView.setTag(holder);
                    break;
                case SORT_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_sort_item_layout, parent, false);
                    sortHolder = new CommentSortHodler(convertView);
                    convertView.setTag(sortHolder);
                    break;
            }
        }
        switch (type) {
            case HAVE_ANSWER_LAY:
            case COMMENT_LAY:
                holder = (CommentHodler) convertView.getTag();
                final CommentListResponse aCommentListResponse = (CommentListResponse) mDatas.get(position).getObj();
                // Records where the best answer sits. The pinned row always sets answerPosition,
                // and an ordinary row sets normalAnswerPosition only when is_answer is "1". The
                // reward update methods rely on these values.
                if(type == HAVE_ANSWER_LAY){
                    answerCommentResponse = aCommentListResponse;
                    answerPosition = position;
                } else {
                    if(TextUtils.equals("1",aCommentListResponse.getIs_answer())){
                        answerCommentResponse = aCommentListResponse;
                        normalAnswerPosition = position;
                    }
                }
                holder.mAuthorName.setText(aCommentListResponse.getAuthor_name());
                holder.mAddTime.setText(TimeUtility.getListTime(aCommentListResponse.getRreplyDataLineLong()));

                // The received-money label exists only in some layouts, so it is null-checked. A
                // receive type of "2" adds a coin suffix, "1" adds a yuan suffix, and anything
                // else hides the label.
                if (holder.tv_recieve_money != null) {
                    String most_zan_receive_type = aCommentListResponse.getMost_zan_receive_type();
                    String most_zan_receive_amount = aCommentListResponse.getMost_zan_receive_amount();
                    if(TextUtils.equals("2",most_zan_receive_type)){
                        holder.tv_recieve_money.setVisibility(View.VISIBLE);
                        holder.tv_recieve_money.setText(most_zan_receive_amount+"铜币");
                    }else if(TextUtils.equals("1",most_zan_receive_type)){
                        holder.tv_recieve_money.setVisibility(View.VISIBLE);
                        holder.tv_recieve_money.setText(most_zan_receive_amount+"元");
                    }else{
                        holder.tv_recieve_money.setVisibility(View.GONE);
                    }
                }

                //认证图标
                UserBusinessUtils.setVerifySex(aCommentListResponse.getIs_expert(), aCommentListResponse.getIsinside(),
                        aCommentListResponse.getSex(), aCommentListResponse.getVerified_status(), holder.iVerify);
                //分享最佳还有求助最佳的区别
                if (type == HAVE_ANSWER_LAY){
                    // Only the pinned row shows the best-answer tip: "1" selects the share
                    // wording, "2" or "3" the help wording, and other values leave the text
                    // unchanged.
                    switch (mThreadListResponse.getPost_type_extend()) {
                        case "1":
                            holder.tv_answers_tip.setText(mContext.getResources().getString(R.string.answer_share_best_choosed));
                            break;
                        case "2":
                        case "3":
                            holder.tv_answers_tip.setText(mContext.getResources().getString(R.string.answer_help_best_choosed));
                            break;

                    }
                }

                //主贴作者评论字体显示红色。
                if (!TextUtils.equals("1", aCommentListResponse.getAnonymous())
                        && mThreadListResponse != null
                        && mThreadListResponse.getAuthor_id().equals(aCommentListResponse.getAuthor_id())) {
                    // A non-anonymous comment by the thread's author gets a red name. Every other
                    // case resets the name to the default dark colour, which recycled views need.
                    holder.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
                }else{
                    holder.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_dark_black));
                }
                holder.mUserThread.setText(aCommentListResponse.getPractice_hospital() + " " + aCommentListResponse.getThread_name());

                //跳转个人中心
                OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.equals("1", aCommentListResponse.getAnonymous()) && !TextUtils.isEmpty(aCommentListResponse.getAuthor_id())) {
                            JumpUtil.startOtherUserCenterActivity(mContext, aCommentListResponse.getAuthor_id());
                        }
                    }
                };
                holder.mUserIcon.setOnClickListener(onClickListener);
                holder.mLlUsername.setOnClickListener(onClickListener);

                ImageLoader.getInstance().displayImage(aCommentListResponse.getHead_icon(), holder.mUserIcon, AppUtils.avatorCircleOptions);
                ImageLoader.getInstance().displayImage(aCommentListResponse.getAdorn_badge(), holder.iv_huizhang);

                // A like status of 0 means not liked by the current user; any other value shows
                // the pressed icon.
                if (aCommentListResponse.getCommentup_status() == 0) {//没有点赞
                    holder.mZanView.setImageResource(R.drawable.ic_zan_n);
                } else {//已经点赞
                    holder.mZanView.setImageResource(R.drawable.ic_zan_p);

                }

                // A count of zero hides both the normal and the organisation counters as
                // INVISIBLE, so they keep their layout space.
                if (aCommentListResponse.getCommentup_count() == 0) {
                    holder.mZanCount.setVisibility(View.INVISIBLE);
                    holder.mZanCountE.setVisibility(View.INVISIBLE);
                } else {
                    holder.mZanCount.setText("" + aCommentListResponse.getCommentup_count());
                    holder.mZanCountE.setText("" + aCommentListResponse.getCommentup_count());
                    holder.mZanCount.setVisibility(View.VISIBLE);
                    holder.mZanCountE.setVisibility(View.VISIBLE);
                }

                // Tags the like layout with its icon so the requestZan callback can reach the icon
                // from the clicked view and animate it without the holder.
                holder.mZanLayout.setTag(holder.mZanView);

                holder.mZanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestZan(aCommentListResponse, v);

                    }
                });

                // The points-reward count shown next to the reward control is the comment's
                // point_count.
                holder.cai_count.setText(aCommentListResponse.getPoint_count() + "");

                holder.mCaiLayout.setTag(holder.mCaiView);

                // The points reward is handled by the activity with this row's position. If the
                // result comes back for the pinned row, updateCommentRewardIntegral maps that
                // position to the ordinary copy.
                holder.mCaiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //申请悬赏
                        ((ForumDetailActivity)mContext).integralReward(aCommentListResponse,position);
                    }
                });
                // Anonymous comments hide the money reward. Otherwise the stored amount is shown
                // and a tap opens the reward screen.
                if(TextUtils.equals("1", aCommentListResponse.getAnonymous())){//匿名隐藏打赏
                    holder.mRewardMoneyLayout.setVisibility(View.GONE);
                } else {
                    holder.mRewardMoneyLayout.setVisibility(View.VISIBLE);
                    String rewardMoney = aCommentListResponse.getRewardMoney();
                    PayUtil.setRewardMoney(rewardMoney, holder.mRewardMoney);
                    holder.mRewardMoneyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rewarding one's own comment only shows a toast.
                            if (TextUtils.equals(aCommentListResponse.getAuthor_id(), UserData.getUid(mContext))) {//打赏自己
                                new ToastView("不可以给自己打赏").showCenter();
                            } else {
                                // Receipt type 2 and subPosition -1 mark a top-level comment. The
                                // position lets updateCommentRewardMoney find the row when the
                                // reward screen, opened with request code 4, returns.
                                IntentReward params = getIntentParams(aCommentListResponse.getAuthor_id(), aCommentListResponse.getAdmin_level(), aCommentListResponse.getAuthor_name(), aCommentListResponse.getHead_icon(), aCommentListResponse.getIs_expert(),
                                        aCommentListResponse.getPractice_hospital(), aCommentListResponse.getVerified_status(), aCommentListResponse.getThread_name(),2, aCommentListResponse.getId(),position,-1);
                                JumpUtil.intentForumDetailsRewardFragment(mContext, params, 4);
                            }
                        }
                    });
                }

                // Top-level comments use dark text; replies use a lighter colour in
                // addSubCommentView.
                dealWithText(aCommentListResponse, holder, mContext.getResources().getColor(R.color.color_text_dark_black),position);
                dealWithPic(aCommentListResponse, holder);
                dealWithVoice(aCommentListResponse, holder,position);
                // Voice layout visibility is decided here from the path alone; dealWithVoice only
                // binds the bubble when a path exists.
                if (TextUtils.isEmpty(aCommentListResponse.getVoicePath())) {
                    holder.voiceLayout.setVisibility(View.GONE);
                } else {
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                }
                UserBusinessUtils.setMasterInfo(holder.mAuthorName, aCommentListResponse.getAdmin_level());
                // Hides the answer/permission button when the comment is the best answer and both
                // the thread owner and the comment author are the current user.
                if (TextUtils.equals("1", aCommentListResponse.getIs_answer())
                        && TextUtils.equals(UserData.getUid(mContext), mThreadListResponse.getAuthor_id())//帖子所有者是登录用户
                        && TextUtils.equals(aCommentListResponse.getAuthor_id(), UserData.getUid(mContext))) {//回复作者是登录用户
                    holder.mAnswerView.setVisibility(View.GONE);
                } else {
                    holder.mAnswerView.setVisibility(View.VISIBLE);
                }

                // Also hides it for the current user's own best answer whenever the thread's
                // reward type is not "0". Otherwise the visibility chosen just above stands.
                if (TextUtils.equals(UserData.getUid(), aCommentListResponse.getAuthor_id()) && !TextUtils.equals(mThreadListResponse.getReward_type(),"0")
                        && TextUtils.equals(aCommentListResponse.getIs_answer(), "1")) {//已经是最佳
                    holder.mAnswerView.setVisibility(View.GONE);
                }

                // The row type is passed along so the activity can tell the pinned copy from the
                // ordinary one.
                holder.mAnswerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ForumDetailActivity) mContext).ClickAuthorityAction(type,aCommentListResponse, position);
                    }
                });
                // Hidden first because the view may be recycled. initCommentData shows it again
                // when there are more than three replies.
                holder.mMoreView.setVisibility(View.GONE);
                initCommentData(aCommentListResponse, holder,position);
                // For post type "7" the answer button is always hidden. Delete is shown only to
                // the comment's author or the thread's author, and only in layouts that have a
                // delete view.
                if(TextUtils.equals("7", mPostTypeExtend)){
                    holder.mAnswerView.setVisibility(View.GONE);
                    if (TextUtils.equals(aCommentListResponse.getAuthor_id(), UserData.getUid()) || TextUtils.equals(mThreadListResponse.getAuthor_id(), UserData.getUid())) {
                        if (holder.tv_del != null) {
                            holder.tv_del.setVisibility(View.VISIBLE);
                            holder.tv_del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((ForumDetailActivity) mContext).delComment(type,aCommentListResponse, position);
                                }
                            });
                        }
                    } else {
                        if (holder.tv_del != null) {
                            holder.tv_del.setVisibility(View.GONE);
                        }
                    }
                }else{
                    if (holder.tv_del != null) {
                        holder.tv_del.setVisibility(View.GONE);
                    }
                }
                // The organisation like counter shows only when the comment is flagged
                // is_eorg_at_reply "1" and the thread's can_edit is "1".
                if (TextUtils.equals("1",aCommentListResponse.getIs_eorg_at_reply()) && TextUtils.equals("1",mThreadListResponse.getCan_edit())){
                    holder.mZanLayoutE.setVisibility(View.VISIBLE);
                } else {
                    holder.mZanLayoutE.setVisibility(View.GONE);
                }

                break;

            case SORT_TYPE:
                // The check listener is attached again on every bind, and the group's checked
                // button is not reset, so a recycled sort row keeps its current selection. Each
                // choice calls the listener once.
                sortHolder = (CommentSortHodler) convertView.getTag();
                sortHolder.mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            // Each case maps one radio button id to one listener call: rb_old to
                            // onRefreshOld, rb_new to onRefreshNew, rb_zan to onRefreshZan.
                            case R.id.rb_old:
                                //顺序
                                if(mSortRefreshListener != null){
                                    mSortRefreshListener.onRefreshOld();
                                }
                                break;
                            case R.id.rb_new:
                                //倒序
                                if(mSortRefreshListener != null){
                                    mSortRefreshListener.onRefreshNew();
                                }
                                break;
                            case R.id.rb_zan:
                                //热门
                                if(mSortRefreshListener != null){
                                    mSortRefreshListener.onRefreshZan();
                                }
                                break;
                        }
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * 悬赏参数
     */
    private IntentReward getIntentParams(String authorId, String adminLevel, String authorName, String headIcon, String isExpert, String hospital, String verifyStatus, String threadName,int receiptType, String receiptId, int position,int subPosition) {
        IntentReward.Builder intentReward = new IntentReward.Builder();
        intentReward.adminLevel(adminLevel);
        intentReward.authorName(authorName);
        intentReward.headIcon(headIcon);
        intentReward.isExpert(isExpert);
        intentReward.practiceHospital(hospital);
        intentReward.verifiedStatus(verifyStatus);
        intentReward.threadName(threadName);
        intentReward.receiptType(receiptType);
        intentReward.receipt(receiptId);
        intentReward.postion(position);
        intentReward.subPositon(subPosition);
        intentReward.authorId(authorId);
        return intentReward.build();
    }

    /**
     * Both containers are emptied first because the row may be recycled and because this method
     * runs again each time the toggle is tapped. With more than three replies the toggle shows;
     * for example 5 replies while collapsed read "expand remaining 2". The toggle flips
     * isCommentCollsp on the model and rebuilds this holder directly, without notifying the
     * adapter.
     */
    private void initCommentData(final CommentListResponse aCommentListResponse, final CommentHodler holder, final int position) {
        holder.mCommentContentLayout.removeAllViews();
        holder.mCommentMoreContentLayout.removeAllViews();
        final List<CommentListResponse> subCommentList = aCommentListResponse.getSubCommentList();
        if (subCommentList != null && subCommentList.size() > 0) {
            // Three is the collapsed limit, which must agree with the i == 2 break and the i < 3
            // split in addSubCommentView.
            if (subCommentList.size() > 3) {
                holder.mMoreView.setVisibility(View.VISIBLE);
                if (aCommentListResponse.isCommentCollsp()) {//显示全部
                    holder.mMoreView.setText(R.string.str_comment_more_p);
                } else {//缩起
                    holder.mMoreView.setText("展开剩余" + (subCommentList.size() - 3) + "条");
                }
                holder.mMoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag lives on the comment model, not the view, so the expanded state
                        // survives recycling and rebinding.
                        if (aCommentListResponse.isCommentCollsp()) {//显示全部
                            aCommentListResponse.setIsCommentCollsp(false);
                            holder.mMoreView.setText("展开剩余" + (subCommentList.size() - 3) + "条");
                            initCommentData(aCommentListResponse, holder,position);
                        } else {
                            aCommentListResponse.setIsCommentCollsp(true);
                            holder.mMoreView.setText(R.string.str_comment_more_p);
                            initCommentData(aCommentListResponse, holder,position);
                        }
                    }
                });
            } else {
                holder.mMoreView.setVisibility(View.GONE);
            }
            addSubCommentView(holder, position, aCommentListResponse);
        } else {
            // With no replies, or a null list, both containers are hidden. The toggle was already
            // hidden by getView.
            holder.mCommentContentLayout.setVisibility(View.GONE);
            holder.mCommentMoreContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 子评论
     */
    private void addSubCommentView(final CommentHodler holder, final int position, final CommentListResponse aCommentListResponse) {
        List<CommentListResponse> subCommentList = aCommentListResponse.getSubCommentList();
        for (int i = 0; i < subCommentList.size(); i++) {
            final CommentListResponse subComment = subCommentList.get(i);
            // The containers are made visible inside the loop, so they only show once at least one
            // reply is built.
            holder.mCommentContentLayout.setVisibility(View.VISIBLE);
            holder.mCommentMoreContentLayout.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(mContext).inflate(R.layout.discus_child_comment_item, holder.mCommentContentLayout, false);
            // A fresh holder for each reply, not cached, so every rebind inflates the replies
            // again.
            final CommentHodler subHodler = new CommentHodler(view);
            subHodler.mAuthorName.setText(subComment.getAuthor_name());
            subHodler.mUserThread.setText(subComment.getPractice_hospital() + " " + subComment.getThread_name());
            UserBusinessUtils.setVerifySex(subComment.getIs_expert(), subComment.getIsinside(),
                    subComment.getSex(), subComment.getVerified_status(), subHodler.iVerify);

            //主贴作者评论字体显示红色。
            if (!TextUtils.equals("1", subComment.getAnonymous())
                    && mThreadListResponse != null
                    && mThreadListResponse.getAuthor_id().equals(subComment.getAuthor_id())) {
                subHodler.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
            } else {
                subHodler.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_dark_black));
            }

            // Replies get the same name colouring, time, like icon and counters as top-level
            // comments, but use the reply's own fields.
            subHodler.mAddTime.setText(TimeUtility.getListTime(subComment.getRreplyDataLineLong()));

            if (subComment.getCommentup_status() == 0) {//没有点赞
                subHodler.mZanView.setImageResource(R.drawable.ic_zan_n);
            } else {//已经点赞
                subHodler.mZanView.setImageResource(R.drawable.ic_zan_p);

            }

            if (subComment.getCommentup_count() == 0) {
                subHodler.mZanCount.setVisibility(View.INVISIBLE);
                subHodler.mZanCountE.setVisibility(View.INVISIBLE);
            } else {
                subHodler.mZanCount.setText("" + subComment.getCommentup_count());
                subHodler.mZanCount.setVisibility(View.VISIBLE);
                subHodler.mZanCountE.setText("" + subComment.getCommentup_count());
                subHodler.mZanCountE.setVisibility(View.VISIBLE);
            }

            // Tagged with its icon for the same reason as the top-level like layout: requestZan's
            // callback reads it back with getTag.
            subHodler.mZanLayout.setTag(subHodler.mZanView);

            subHodler.mZanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestZan(subComment, v);
                }
            });

            subHodler.cai_count.setText(subComment.getPoint_count() + "");

            subHodler.mCaiLayout.setTag(subHodler.mCaiView);

            // The points reward for a reply passes the parent row's position; the activity gets
            // the reply object itself.
            subHodler.mCaiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打赏悬赏
                    ((ForumDetailActivity)mContext).integralReward(subComment,position);
                }
            });
            if(TextUtils.equals("1", subComment.getAnonymous())){//匿名隐藏打赏
                subHodler.mRewardMoneyLayout.setVisibility(View.GONE);
            } else {
                subHodler.mRewardMoneyLayout.setVisibility(View.VISIBLE);
                String rewardMoney = subComment.getRewardMoney();
                PayUtil.setRewardMoney(rewardMoney, subHodler.mRewardMoney);
                // The loop index is captured as the reply's subPosition. The update methods use it
                // to index getSubCommentList, so it stays valid only while that list keeps its
                // order.
                final int finalI = i;
                subHodler.mRewardMoneyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(subComment.getAuthor_id(), UserData.getUid(mContext))) {//打赏自己
                            new ToastView("不可以给自己打赏").showCenter();
                        } else {
                            IntentReward params = getIntentParams(subComment.getAuthor_id(), subComment.getAdmin_level(), subComment.getAuthor_name(), subComment.getHead_icon(), subComment.getIs_expert(),
                                    subComment.getPractice_hospital(), subComment.getVerified_status(), subComment.getThread_name(),3, subComment.getId(),position,finalI);
                            JumpUtil.intentForumDetailsRewardFragment(mContext, params, 4);
                        }
                    }
                });
            }

            dealWithText(subComment, subHodler, mContext.getResources().getColor(R.color.color_text_lighter_black),position);
            dealWithPic(subComment, subHodler);
            dealWithVoice(subComment, subHodler,position);
            // The reply is stored in the view's tag so the row click handler below can read it
            // back from the clicked view.
            view.setTag(R.id.tag_content, subComment);

            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.equals("1", subComment.getAnonymous()) && !TextUtils.isEmpty(subComment.getAuthor_id())) {
                        JumpUtil.startOtherUserCenterActivity(mContext, subComment.getAuthor_id());
                    }
                }
            };
            subHodler.mAuthorName.setOnClickListener(onClickListener);
            // mUser_thread and mUserThread are both looked up from user_thread, so the click goes
            // to the same view whose text is set above.
            subHodler.mUser_thread.setOnClickListener(onClickListener);
            UserBusinessUtils.setMasterInfo(subHodler.mAuthorName, subComment.getAdmin_level());
            //带权限
            subHodler.mAnswerView.setVisibility(View.VISIBLE);
            subHodler.mAnswerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ForumDetailActivity) mContext).ClickSubAuthorityAction(subComment, position);
                }
            });
            // The delete listener is always attached; whether the delete view can be seen is
            // decided below.
            if (subHodler.tv_del != null) {
                subHodler.tv_del.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((ForumDetailActivity) mContext).delSubComment(subComment, position);
                    }
                });
            }
            // Post type "7" follows the same rule as top-level rows: no answer button, and delete
            // only for the reply's author or the thread's author. Other types show the answer
            // button and hide delete.
            if(TextUtils.equals("7", mPostTypeExtend)){
                subHodler.mAnswerView.setVisibility(View.GONE);
                if (TextUtils.equals(subComment.getAuthor_id(), UserData.getUid()) || TextUtils.equals(mThreadListResponse.getAuthor_id(), UserData.getUid())) {
                    if (subHodler.tv_del != null) {
                        subHodler.tv_del.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (subHodler.tv_del != null) {
                        subHodler.tv_del.setVisibility(View.GONE);
                    }
                }
            }else{
                subHodler.mAnswerView.setVisibility(View.VISIBLE);
                if (subHodler.tv_del != null) {
                    subHodler.tv_del.setVisibility(View.GONE);
                }
            }
            // The parent comment's flags decide the organisation counter for every reply under it.
            if (TextUtils.equals("1",aCommentListResponse.getIs_eorg_at_reply()) && TextUtils.equals("1",mThreadListResponse.getCan_edit())){
                subHodler.mZanLayoutE.setVisibility(View.VISIBLE);
            } else {
                subHodler.mZanLayoutE.setVisibility(View.GONE);
            }
            subHodler.view_middle_line = view.findViewById(R.id.view_middle_line);
            subHodler.view_top_line = view.findViewById(R.id.view_top_line);
            // The first reply shows the top separator and later replies show the middle one, so
            // the block starts with a flush line.
            if(i == 0){
                subHodler.view_middle_line.setVisibility(View.GONE);
                subHodler.view_top_line.setVisibility(View.VISIBLE);
            }else{
                subHodler.view_middle_line.setVisibility(View.VISIBLE);
                subHodler.view_top_line.setVisibility(View.GONE);
            }
            // Index below 3 goes into the always-visible container, the rest into the overflow
            // container; this split matches the three-reply limit in initCommentData.
            if(i < 3){
                holder.mCommentContentLayout.addView(view);
            } else{
                holder.mCommentMoreContentLayout.addView(view);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListResponse response = (CommentListResponse) v.getTag(R.id.tag_content);
                    ((ForumDetailActivity) mContext).onClickComment(position, response);
                }
            });
            // When collapsed the loop stops once index 2 has been added, so nothing goes into the
            // overflow container.
            if (!aCommentListResponse.isCommentCollsp()) {//折叠状态
                if (i == 2) {
                    break;
                }
            }
        }
    }

    /**
     * 处理文字
     *
     * @param aCommentListResponse
     * @param aHodler
     */
    private void dealWithText(final CommentListResponse aCommentListResponse, final CommentHodler aHodler, int commentColor, final int position) {
        // The text is cleared first because the view may be recycled; if the message is empty it
        // stays blank.
        aHodler.mMessage.setText("");
        // Long press runs the shared copy helper with the thread id and returns true, so the click
        // listener below does not also fire.
        aHodler.mMessage.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {//复制
                ForumAndAnswersVoteDetailUtil.onCommenLongClick(mActivity, aHodler.mMessage, mThreadListResponse.getId());
                return true;
            }
        });
        aHodler.mMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ForumDetailActivity) mContext).onClickComment(position, aCommentListResponse);
            }
        });
        // A mention is a segment holding "[user:", then an id, one separator character, then a
        // name starting at "@"; segments are split on " ]". For example "hi [user:42 @Tom ] ok"
        // splits into "hi [user:42 @Tom" and " ok", which yields id "42", name "@Tom" and the
        // display text "hi  @Tom  ok".
        String message = aCommentListResponse.getMessage();

        if (!TextUtils.isEmpty(message)) {

            // Links are pulled out first into the bean, so the mention parsing works only on the
            // remaining text; the bean is later refilled with the display text.
            UrlTextBean bean = StringUtil.getWebUrlAndContent(message);
            message = bean.getmContent();
            StringBuilder messageBuider = new StringBuilder();
            String[] users = message.split(" ]");
            String[] userNames = null;
            String[] userIds = null;
            int tempIndex;
            if (users != null && users.length > 0) {
                if (users.length == 1) {//一个被@
                    // Single segment: the text before the tag is kept, the id runs from just after
                    // "[user:" to one character before "@", and the name runs from "@" to the end
                    // of the segment.
                    tempIndex = users[0].indexOf("[user:");
                    if (tempIndex != -1) {
                        String user = users[0];
                        if (tempIndex > 0) {//@前面有其它字符
                            String startStr = user.substring(0, tempIndex);
                            messageBuider.append(startStr);
                            user = user.substring(tempIndex, user.length());
                        }
                        userNames = new String[1];
                        userIds = new String[1];
                        int nameIndex = user.indexOf("@");
                        userIds[0] = user.substring(user.indexOf("[user:") + 6, nameIndex - 1);
                        userNames[0] = user.substring(nameIndex, user.length());
                        messageBuider.append(" ").append(userNames[0]);
                    } else {
                        messageBuider.append(users[0]);
                    }
                } else {
                    // The arrays get one slot per segment, or one fewer when the last segment has
                    // no tag, because a message that ends after a mention leaves a trailing
                    // segment with no tag.
                    tempIndex = users[users.length - 1].indexOf("[user:");
                    if (tempIndex != -1) {//最后一个信息包含用户ID
                        userNames = new String[users.length];
                        userIds = new String[users.length];
                    } else {//最后一个信息不包含用户ID
                        userNames = new String[users.length - 1];
                        userIds = new String[users.length - 1];
                    }
                    for (int i = 0; i < users.length; i++) {
                        String user = users[i];
                        int idIndex = user.indexOf("[user:");
                        // Text in front of a tag is copied as plain text; then only the tag part
                        // is parsed.
                        if (idIndex > 0) {//@前面有其它字符
                            messageBuider.append(user.substring(0, idIndex));
                            user = user.substring(idIndex, user.length());
                        }
                        // A tagged segment adds its name; an untagged segment is appended as it
                        // is, after a space.
                        if (idIndex != -1) {//包含ID信息
                            int nameIndex = user.indexOf("@");
                            userIds[i] = user.substring(user.indexOf("[user:") + 6, nameIndex - 1);
                            userNames[i] = user.substring(nameIndex, user.length());
                            messageBuider.append(" ").append(userNames[i]);
                        } else {//不包含ID信息
                            messageBuider.append(" ").append(user);
                        }
                    }
                }
            }
            // The trailing space lets every name be found as "name " below, including a name at
            // the very end.
            String showMessage = messageBuider.toString() + " ";
            // Without a reply target, each mention is coloured red from the first place where
            // "name " occurs. In the example, "@Tom " is found at index 4, giving a span from 4 to
            // 8.
            if (TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())) {//没有作者
                int[] color;
                int[] start;
                int[] end;
                int index;
                if (userNames != null && userNames.length > 0) {
                    color = new int[userNames.length];
                    start = new int[userNames.length];
                    end = new int[userNames.length];

                    for (int i = 0; i < userNames.length; i++) {
                        // Slots whose segment had no tag stay null and keep start and end at 0.
                        if (userNames[i] != null) {
                            index = showMessage.indexOf(userNames[i] + " ");
                            start[i] = index;
                            end[i] = userNames[i].length() + index;
                            color[i] = mContext.getResources().getColor(R.color.color_text_red);
                        }
                    }
                    bean.setmContent(showMessage);
                    SpannableString titleString = StringUtil.getSpannableStyle(mContext, bean, color, start, end, userIds, commentColor);
                    aHodler.mMessage.setText(titleString);
                } else {
                    bean.setmContent(showMessage);
                    aHodler.mMessage.setText(StringUtil.initUrlString(mContext, bean, commentColor));
                }
                // The link movement method plus setLinkTViClickableInLV make the spans clickable
                // inside a list row.
                aHodler.mMessage.getTextView().setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(aHodler.mMessage.getTextView());
            } else {//回复
                int color1;
                int[] color;
                int[] start;
                int[] end;
                String[] ids;
                String anonymous;
                // Inside this branch the reply author id is never empty, so anonymous always comes
                // from the reply target's flag.
                if (TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())) {
                    anonymous = aCommentListResponse.getAnonymous();
                } else {
                    anonymous = aCommentListResponse.getReplay_anonymous();
                }
                StringBuilder buider = new StringBuilder();
                buider.append(mContext.getString(R.string.huifu));//回复
                buider.append(aCommentListResponse.getReplay_author_name());
                buider.append(": ").append(showMessage);

                // The replied-to name is red only when the target is not anonymous and is the
                // thread's author.
                if (!TextUtils.equals(anonymous, "1")
                        && !TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())
                        && mThreadListResponse != null
                        && aCommentListResponse.getReplay_author_id().equals(mThreadListResponse.getAuthor_id())) {
                    color1 = mContext.getResources().getColor(R.color.color_text_red);
                } else {
                    color1 = mContext.getResources().getColor(R.color.color_text_dark_black);
                }

                if (userNames != null && userNames.length > 0) {
                    start = new int[userNames.length + 1];
                    end = new int[userNames.length + 1];
                    ids = new String[userIds.length + 1];
                    color = new int[userNames.length + 1];
                    // Mentions are searched for in the full reply text, and each is stored one
                    // slot higher because slot 0 is the replied-to name.
                    for (int i = 0; i < userIds.length; i++) {
                        int index = buider.toString().indexOf(userNames[i] + " ");
                        if (userNames[i] != null) {
                            start[i + 1] = index;
                            end[i + 1] = userNames[i].length() + index;
                            ids[i + 1] = userIds[i];
                            color[i + 1] = mContext.getResources().getColor(R.color.color_text_red);
                        }
                    }
                } else {
                    start = new int[1];
                    end = new int[1];
                    ids = new String[1];
                    color = new int[1];
                }
                // The replied-to name span runs from 2 to 2 + name length, so "Amy" gives 2 to 5.
                // This lines up with the name only when the prefix resource is two characters
                // long.
                start[0] = 2;
                end[0] = aCommentListResponse.getReplay_author_name().length() + 2;
                ids[0] = aCommentListResponse.getReplay_author_id();

                color[0] = color1;
                bean.setmContent(buider.toString());
                SpannableString titleString = StringUtil.getSpannableStyleAnonymous(mContext, bean, color, start, end, ids, commentColor, anonymous);
                aHodler.mMessage.setText(titleString);
                aHodler.mMessage.getTextView().setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(aHodler.mMessage.getTextView());
            }
        }
    }

    /**
     * 处理图片
     *
     * @param aCommentListResponse
     * @param aHodler
     */
    private void dealWithPic(CommentListResponse aCommentListResponse,
                             CommentHodler aHodler) {
        String smallImageUrl = aCommentListResponse.getSmallUrl();
        final String relativeId = aCommentListResponse.getRelative_post_id();
        final String originalUrl = aCommentListResponse.getOriginalUrl();

        if (!TextUtils.isEmpty(relativeId)
                && !"0".equals(relativeId)) {
            aHodler.mReplyImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(aCommentListResponse.getCover_url(), aHodler.mReplyImageView,
                    options);
            aHodler.mReplyImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in get nothing further, and users who are not
                    // verified are sent to verification instead of the post.
                    if (UserUtil.checkLogin(mContext)) {
                        if (!UserBusinessUtils.isVerifyedPost()) {//去认证
                            JumpUtil.intentVerifyInfoFragment(mContext);
                        } else {
                            Intent i = new Intent(mContext,
                                    ForumDetailActivity.class);
                            Bundle dataBundle = new Bundle();
                            dataBundle.putString("post_id", relativeId);
                            i.putExtras(dataBundle);
                            mContext.startActivity(i);
                        }
                    }
                }
            });
        } else if (!TextUtils.isEmpty(smallImageUrl)) {
            aHodler.mReplyImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(smallImageUrl,
                    aHodler.mReplyImageView, options);
            aHodler.mReplyImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(originalUrl)) {
                        Intent aIntent = new Intent(mContext,
                                ForumImagAct.class);
                        aIntent.putExtra("imageUrl", originalUrl);
                        mContext.startActivity(aIntent);
                    }

                }
            });
        } else {
            aHodler.mReplyImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理语音
     * @param aCommentListResponse
     * @param holder
     */
    private void dealWithVoice(final CommentListResponse aCommentListResponse, final CommentHodler holder , final int position) {
        final String voicePath = aCommentListResponse.getVoicePath();
        if (!TextUtils.isEmpty(voicePath)) {
            int length = (int) Float.parseFloat(aCommentListResponse.getVoiceDuration());
            holder.voiceLength.setText("" + length + "\"");
            int width = (int) (-0.04 * length *length + 4.526*length + 75.214);
            holder.voiceBG.setWidth((int) (width * mDensity));

            // The static icon is set on every bind so a recycled view does not keep showing
            // another clip's animation.
            holder.voiceAnim.setImageResource(R.drawable.comment_voice_icon);

            // The read flag on the model decides the unread dot, and the first tap sets the flag.
            if (aCommentListResponse.getVoiceStatus()) {
                holder.voiceStatus.setVisibility(View.GONE);
            } else {
                holder.voiceStatus.setVisibility(View.VISIBLE);
            }

            holder.voiceBG.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The first tap hides the unread dot, saves the read state in CommentVoiceDB
                    // under the current user's id and the comment id, and updates the model so the
                    // dot stays hidden after rebinding.
                    if (holder.voiceStatus.isShown()) {
                        holder.voiceStatus.setVisibility(View.GONE);
                        CommentVoiceDB.getInstance(mContext).saveStatus(UserData.getUserInfoDetail(mContext).getId(), aCommentListResponse.getId(), true);
                        aCommentListResponse.setVoiceStatus(true);
                    }
                    // Stops whichever bubble was animating, even in another row, before this tap
                    // decides to play or stop.
                    if (mVoiceAnimation != null) {
                        mVoiceAnimation.stop();
                    }

                    if (mp != null) {
                        // Stops only if the player is running and both the position and the same
                        // model object match the last clip; any other tap loads and plays this
                        // clip.
                        if (mp.isPlaying()&& (lastPosition == position) && (lastVoiceComment == aCommentListResponse)) {
                            holder.voiceAnim.setImageResource(R.drawable.comment_voice_icon);
                            stopVoiceAndAni();
                        } else {
                            try {
                                holder.voiceAnim.setImageResource(R.drawable.comment_voice);
                                // The comment_voice drawable must be an AnimationDrawable for this
                                // cast; it is kept so later taps and completion can stop it.
                                mVoiceAnimation = (AnimationDrawable) holder.voiceAnim.getDrawable();
                                // reset returns the shared player to its idle state, which
                                // setDataSource needs after an earlier clip or after
                                // stopVoiceAndAni.
                                mp.reset();
                                mp.setDataSource(voicePath);
                                if (mIsEarPhoneOn) {
                                    mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                                } else {
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                }
                                // Preparing asynchronously keeps the UI thread free; playback and
                                // the animation start in the prepared callback.
                                mp.prepareAsync();
                                mp.setOnPreparedListener(new OnPreparedListener() {
                                    public void onPrepared(MediaPlayer mp) {
                                        playVoice();
                                    }
                                });
                            } catch (NullPointerException | IOException e) {
                                Toast.makeText(mActivity, mContext.getString(R.string.file_not_found_toast), Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                        // Recorded even if loading failed, so a later tap compares against this
                        // clip.
                        lastPosition = position;
                        lastVoiceComment = aCommentListResponse;
                    }
                }

                // Starts the animation and the player together. On completion it stops the
                // animation, resets the player and restores the static icon, so the next tap
                // starts from idle.
                private void playVoice() {
                    mVoiceAnimation.start();//开始播放声音
                    mp.start();
                    mp.setOnCompletionListener(new OnCompletionListener() {
                        public void onCompletion(MediaPlayer player) {
                            mVoiceAnimation.stop();
                            mp.reset();
                            holder.voiceAnim.setImageResource(R.drawable.comment_voice_icon);
                        }
                    });
                }
            });
        }
    }

    /**
     * Always switches audio to in-call mode. State 0 selects the speaker and raises the voice-call
     * stream to its maximum; any other state selects the earpiece and sets the stream back to the
     * volume read before the change. The new stream type applies from the next clip.
     */
    public void setAudioPlayByEarPhone(int state) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (state == 0) {
            mIsEarPhoneOn = false;
            audioManager.setSpeakerphoneOn(true);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        } else {
            mIsEarPhoneOn = true;
            audioManager.setSpeakerphoneOn(false);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currVolume, 0);
        }
    }

    /**
     * Builds the request body from the comment id and the thread id; a JSON error is only logged,
     * and the request is still sent. An already-liked comment or the user's own comment only shows
     * a toast. On code "0" the icon is updated and animated at once, the count goes up by one (4
     * becomes 5), the status becomes liked, a down-vote is cleared, and the list refreshes 10 ms
     * later.
     */
    private void requestZan(final CommentListResponse aCommentListResponse, final View view) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id", aCommentListResponse.getId());
            jsonObject.put("post_id", mThreadListResponse.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (aCommentListResponse.getCommentup_status() == 0) {//没有点赞
            if (aCommentListResponse.getAuthor_id().equals(UserData.getUid(mContext))) {//自己回复点赞
                Toast.makeText(mContext, R.string.str_zan_info, Toast.LENGTH_SHORT).show();
            } else {
                MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/commentup/add_commentup",
                        HttpParams.getRequestJsonString("forum/commentup/add_commentup", jsonObject), new BaseParser(),
                        new ICallBack() {
                            @Override
                            public void onRespose(BaseParser parser) {
                                if (TextUtils.equals(parser.getCode(), "0")) {
                                    // A successful like also asks the badge dialog to load its
                                    // data.
                                    new HuiZhangDialog(mContext).requestData();
                                    ImageView zanView = (ImageView) view.getTag();
                                    zanView.setImageResource(R.drawable.ic_zan_p);
                                    zanIconAnim(zanView);
                                    int count = aCommentListResponse.getCommentup_count() + 1;
                                    aCommentListResponse.setCommentup_status(1);
                                    aCommentListResponse.setCommentup_count(count);
                                    //更新点赞
                                    aCommentListResponse.setCommentdown_status(0);
                                    handler.sendEmptyMessageDelayed(0, 10);
                                } else {
                                    ToastView view = new ToastView(parser.getTips());
                                    view.showCenter();
                                }
                            }
                        });
                HttpUtil.addRequest(medicalRequest);
            }
        } else {
            new ToastView("您已经赞过了").showCenter();
        }

    }

    /**
     * Sends a down-vote if there is none, or removes it otherwise, with the same body as
     * requestZan. A new down-vote also takes back the user's like, so a count of 5 becomes 4, and
     * both outcomes refresh the list 200 ms later.
     */
    private void requestCommentDown(final CommentListResponse aCommentListResponse, final View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id", aCommentListResponse.getId());
            jsonObject.put("post_id", mThreadListResponse.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (aCommentListResponse.getCommentdown_status() == 0) {//没有打臭
            // Down-voting one's own comment only shows a toast and sends nothing.
            if (aCommentListResponse.getAuthor_id().equals(UserData.getUid(mContext))) {//自己回复不允许点臭
                Toast.makeText(mContext, R.string.str_cai_info, Toast.LENGTH_SHORT).show();
            } else {
                MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/commentdown/add_commentdown",
                        HttpParams.getRequestJsonString("forum/commentdown/add_commentdown", jsonObject), new BaseParser(),
                        new ICallBack() {
                            @Override
                            public void onRespose(BaseParser parser) {
                                if (TextUtils.equals(parser.getCode(), "0")) {
                                    ImageView zanView = (ImageView) view.getTag();
                                    zanView.setImageResource(R.drawable.ic_cai_p);
                                    zanIconAnim(zanView);
                                    if (aCommentListResponse.getCommentup_status() == 1) {
                                        aCommentListResponse.setCommentup_count(aCommentListResponse.getCommentup_count() - 1);
                                    }
                                    aCommentListResponse.setCommentdown_status(1);
                                    aCommentListResponse.setCommentup_status(0);
                                    handler.sendEmptyMessageDelayed(0, 200);
                                } else {
                                    ToastView view = new ToastView(parser.getTips());
                                    view.showCenter();
                                }
                            }
                        });
                HttpUtil.addRequest(medicalRequest);
            }
        } else {//取消臭踩
            MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/commentdown/remove_commentdown",
                    HttpParams.getRequestJsonString("forum/commentdown/remove_commentdown", jsonObject), new BaseParser(),
                    new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                            if (TextUtils.equals(parser.getCode(), "0")) {
                                ImageView zanView = (ImageView) view.getTag();
                                zanIconAnim(zanView);
                                aCommentListResponse.setCommentdown_status(0);
                                handler.sendEmptyMessageDelayed(0, 200);
                            } else {
                                ToastView view = new ToastView(parser.getTips());
                                view.showCenter();
                            }
                        }
                    });
            HttpUtil.addRequest(medicalRequest);
        }
    }

    /**
     * Stops the player without releasing it, so dealWithVoice can reuse it after its reset call.
     * Also stops the current animation.
     */
    public void stopVoiceAndAni() {
        if (mp != null) {
            mp.stop();
        }
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
        }
    }

    /**
     * Releases the shared player for good and sets it to null; after this, taps on voice bubbles
     * do nothing. Call it when the screen goes away.
     */
    public void releaseVoice() {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
        }
    }

    /**
     * Serves both comment rows and reply items, whose layouts lack some ids, so several fields can
     * be null; tv_del and tv_recieve_money are checked before use. It is an inner class because
     * the constructor reads mPostTypeExtend.
     */
    private class CommentHodler {
        public TextView mAuthorName;
        public ImageView iv_action;
        public TextView tv_del;
        private TextView mUser_thread;
        public TextView mAddTime;
        public TextView tv_recieve_money;
        public ExpendTextView mMessage;
        public ImageView mReplyImageView;

        public ImageView admin_sign;

        public ImageView iVerify;
        public ImageView mZanView;//点赞
        public TextView mZanCount;//点赞数
        public TextView mZanCountE;//组织点赞数
        public ImageView mCaiView;//打赏
        public View mZanLayout;//点赞layout
        public View mZanLayoutE;//组织点赞layout

        public View mCaiLayout;//打赏layout
        public TextView cai_count;//打赏数
        private ImageView mUserIcon;
        private ImageView iv_huizhang;
        private LinearLayout mLlUsername;
        private TextView mUserThread;
        private ImageView mAnswerView;
        private TextView tv_answers_tip;

        private View mRewardMoneyLayout;
        private TextView mRewardMoney;
        private ImageView ivLevel;

        private RelativeLayout voiceLayout;//语音
        private ImageView voiceAnim; // 语音动画
        private TextView voiceBG; // 语音背景
        private ImageView voiceStatus; // 未读标记
        private TextView voiceLength; // 语音长度

        public LinearLayout mCommentLayout;//讨论layout
        public LinearLayout mCommentContentLayout;//讨论评论列表
        public LinearLayout mCommentMoreContentLayout;//讨论更多评论列表
        private TextView mMoreView;//更多评论

        public View view_middle_line;//子评论分割线
        public View view_top_line;//评论上顶格分割线

        public CommentHodler(View view) {
            mAuthorName = (TextView) view.findViewById(R.id.user_name);
            // The delete view is looked up only if the layout has it; otherwise tv_del stays null,
            // which the callers check.
            View del = view.findViewById(R.id.tv_del);
            if(del != null){
                tv_del = (TextView) view.findViewById(R.id.tv_del);
            }
            mUser_thread = (TextView) view.findViewById(R.id.user_thread);
            mAddTime = (TextView) view.findViewById(R.id.add_time);
            tv_recieve_money = (TextView) view.findViewById(R.id.tv_recieve_money);
            mMessage = (ExpendTextView) view.findViewById(R.id.textcontent);
            mReplyImageView = (ImageView) view.findViewById(R.id.iv_reply_image);
            iVerify = (ImageView) view.findViewById(R.id.iv_authen);
            mZanView = (ImageView) view.findViewById(R.id.zan_view);
            mZanCount = (TextView) view.findViewById(R.id.zan_count);
            mZanCountE = (TextView) view.findViewById(R.id.zan_count_e);

            mCaiView = (ImageView) view.findViewById(R.id.cai_view);
            mZanLayout = view.findViewById(R.id.ll_zan);
            mZanLayoutE = view.findViewById(R.id.ll_zan_e);

            mCaiLayout = view.findViewById(R.id.ll_cai);
            cai_count = (TextView) view.findViewById(R.id.cai_count);
            mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
            iv_huizhang = (ImageView) view.findViewById(R.id.iv_huizhang);
            mLlUsername = (LinearLayout) view.findViewById(R.id.ll_username);
            mUserThread = (TextView) view.findViewById(R.id.user_thread);
            mAnswerView = (ImageView) view.findViewById(R.id.iv_answer);
            tv_answers_tip = (TextView) view.findViewById(R.id.tv_answers_tip);
            mRewardMoneyLayout = view.findViewById(R.id.ll_reward);
            mRewardMoney = (TextView) view.findViewById(R.id.reward_count);
            ivLevel = (ImageView) view.findViewById(R.id.iv_level);
            voiceLayout = (RelativeLayout) view.findViewById(R.id.voicecontent_layout);
            voiceAnim = (ImageView) view.findViewById(R.id.voice_iv);
            voiceBG = (TextView) view.findViewById(R.id.msg_content);
            voiceStatus = (ImageView) view.findViewById(R.id.read_status_iv);
            voiceLength = (TextView) view.findViewById(R.id.voice_length_tv);

            mCommentLayout = (LinearLayout) view.findViewById(R.id.ll_comment);
            mCommentContentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_content);
            mCommentMoreContentLayout = (LinearLayout) view.findViewById(R.id.ll_comment_more_content);
            mMoreView = (TextView) view.findViewById(R.id.tv_comment_more);
            view_middle_line = view.findViewById(R.id.view_middle_line);
            view_top_line = view.findViewById(R.id.view_top_line);

            //通知界面的点踩View
            if(TextUtils.equals("7",mPostTypeExtend)){
                // Post type "7" hides the points-reward layout and other types show it. This is
                // decided when the holder is created, not on each bind.
                View pinglun = view.findViewById(R.id.ll_cai);
                if(pinglun != null){
                    pinglun.setVisibility(View.GONE);
                }
            }else{
                View pinglun = view.findViewById(R.id.ll_cai);
                if(pinglun != null){
                    pinglun.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Holds only the radio group; getView attaches the sort listener to it on each bind.
     */
    private static class CommentSortHodler {

        public RadioGroup mGroup;

        public CommentSortHodler(View view) {
            mGroup = (RadioGroup) view.findViewById(R.id.rg_tab);
        }

    }

    /**
     * Called once for each radio choice in the sort row: by like count, newest first or oldest
     * first.
     */
    public interface OnSortRefreshListener{
        void onRefreshZan();
        void onRefreshNew();
        void onRefreshOld();
    }


    /**
     * 点赞动画
     */
    private void zanIconAnim(View view) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zan_scale);
        view.startAnimation(animation);
    }

    /**
     * Must be called before rows bind, since getView and the like requests read the thread without
     * setting it themselves.
     */
    public void setmThreadListResponse(ThreadListResponse mThreadListResponse) {
        this.mThreadListResponse = mThreadListResponse;

    }
}
