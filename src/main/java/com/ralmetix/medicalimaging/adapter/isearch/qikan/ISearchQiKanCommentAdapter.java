/*
 * Binds post comments into three row kinds picked by each ObjectBean's type: a pinned accepted
 * answer, an ordinary comment and a sort bar. Comment rows show author, time, likes, points,
 * reward money, mention-highlighted text, an image, a voice clip and nested replies; taps go to
 * the host's listeners or to screens opened through JumpUtil. Binding records where the accepted
 * answer sits, which the reward-update methods use to change the ordinary row and mirror it into
 * the pinned one. One MediaPlayer serves all rows, so one voice plays at a time.
 * setmThreadListResponse must run before answer rows bind.
 */
package com.ralmetix.medicalimaging.adapter.isearch.qikan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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
import com.ralmetix.medicalimaging.activity.forum.ForumImagAct;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanMoreDetailActivity;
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
 * 贴子评论adapter
 */
public class ISearchQiKanCommentAdapter extends BaseAdapter {
    /**
     * These values double as the view types returned by getItemViewType, so they must stay within
     * 0 to getViewTypeCount() - 1. A row of the pinned answer type also sets answerPosition each
     * time it is bound.
     */
    public static final int HAVE_ANSWER_LAY = 0;// 已有回答
    public static final int COMMENT_LAY = 1;// 没有回答是的评论item
    /**
     * Rows of this type carry no comment object; isEnabled returns false for them and getView only
     * wires their radio group.
     */
    public static final int SORT_TYPE = 2;// 排序

    /**
     * Each ObjectBean's type must be one of the three constants above, and for the two comment
     * types its object must be a CommentListResponse, because getView and the reward updates cast
     * it. The list is assigned once here and never replaced, so the null checks below always pass.
     */
    private List<ObjectBean> mDatas = new ArrayList();
    private Context mContext;
    private Activity mActivity;
    private OnItemOperateListener mOnItemOperateListener;
    private ThreadListResponse mThreadListResponse;
    /**
     * Read once in the constructor; it converts the voice bubble width from dp to pixels.
     */
    private double mDensity;
    /**
     * One player shared by every row. releaseVoice sets it to null, after which voice taps and
     * stopVoiceAndAni do nothing.
     */
    private MediaPlayer mp = new MediaPlayer();// 语音播放
    /**
     * Frame animation of the row whose voice was started last; every tap on a voice bubble stops
     * it before doing anything else.
     */
    private AnimationDrawable mVoiceAnimation;// 语音播放的动画
    /**
     * Only read when a clip starts, so changing it does not reroute a clip that is already
     * playing.
     */
    private boolean mIsEarPhoneOn;// 是否为听筒播放（true为听筒播放，false为外放）
    /**
     * Both this and lastVoiceComment are written after every bubble tap, whether the tap started
     * or stopped playback.
     */
    private int lastPosition;// 保存上次点击播放语音的位置
    private CommentListResponse lastVoiceComment;// 保存上次点击播放语音的评论
    /**
     * May be left null, in which case changes on the sort bar are ignored.
     */
    private OnSortRefreshListener mSortRefreshListener;

    /**
     * Bound to the main looper so notifyDataSetChanged runs on the UI thread; the like and dislike
     * callbacks post empty messages with a short delay after changing the comment beans, and the
     * message content is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }
    };
    /**
     * Used for reply images only, while avatars use AppUtils.avatorCircleOptions. Images are
     * cached in memory and on disk, decoded as RGB_565 (two bytes per pixel instead of four),
     * drawn with 8-pixel rounded corners, and one placeholder is shown while loading, on failure
     * and for an empty URL.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .resetViewBeforeLoading(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.medlight_imgpicker_default_img) // 设置图片在下载期间显示的图片
            .showImageOnFail(R.drawable.medlight_imgpicker_default_img) // 设置图片加载/解码过程中错误时候显示的图片
            .showImageForEmptyUri(R.drawable.medlight_imgpicker_default_img)// 设置图片Uri为空或是错误的时候显示的图片
            .displayer(new RoundedBitmapDisplayer(8)).build();
    /**
     * Most recently bound comment flagged as the accepted answer, from either the pinned row or
     * its ordinary copy. The reward updates compare its id and author, or search its sub-comments,
     * to decide whether the pinned row must be refreshed too.
     */
    private CommentListResponse answerCommentResponse;
    /**
     * Reward updates that report this index are redirected to normalAnswerPosition, so the
     * ordinary copy of the answer is the one changed.
     */
    private int answerPosition;
    /**
     * Index of the ordinary row whose comment has is_answer "1". Like answerPosition it is set
     * only in getView, so it stays 0 until such a row has been bound.
     */
    private int normalAnswerPosition;

    /**
     * The context must be an Activity: it is cast for the window manager here and kept for toasts.
     */
    public ISearchQiKanCommentAdapter(Context context, OnItemOperateListener onItemOperateListener) {
        mContext = context;
        mOnItemOperateListener = onItemOperateListener;
        mActivity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDensity = dm.density;
    }

    public void setOnSortRefreshListener(OnSortRefreshListener listener) {
        mSortRefreshListener = listener;
    }

    /**
     * Copies the given rows over the old ones and redraws; the list must not be null, because
     * ArrayList.addAll throws on null.
     */
    public void setData(List<ObjectBean> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a further batch of rows and redraws.
     */
    public void addAllData(List<ObjectBean> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加评论
     *
     * @param data
     */
    public void add(ObjectBean data) {
        // No notifyDataSetChanged here, so the caller must refresh the list for the new row to
        // appear.
        if (mDatas != null) {
            mDatas.add(data);
        }
    }

    /**
     * 打赏积分
     * @param reward
     */
    public void updateCommentRewardIntegral(IntentReward reward) {
        // Applies a points reward reported back from the reward screen. The reward's position is
        // the row that launched it; a reward from the pinned answer row is applied to
        // normalAnswerPosition instead. Receipt type 2, which getView passes for top-level
        // comments, changes the comment itself; type 3, passed for replies, changes the reply at
        // subPositon; any other type only redraws. Example: pinned row 0, ordinary copy at 5, 10
        // points from row 0: row 5's comment gains 10 points and, if it is the recorded answer,
        // row 0 receives the same object.
        if (reward != null) {
            int receiptType = reward.getReceipt_type();
            int position;
            if (reward.getPostion() == answerPosition) {
                position = normalAnswerPosition;
            } else {
                position = reward.getPostion();
            }
            if (2 == receiptType) {
                CommentListResponse response = (CommentListResponse) mDatas.get(position).getObj();
                response.setModerator_reward(2);
                // The reward's point count is cast to int before being added, and moderator_reward
                // is set to 2 on the rewarded comment.
                response.setPoint_count(response.getPoint_count() + (int) reward.getPoint_count());
                mDatas.get(position).setObj(response);
                // When the rewarded comment is the accepted answer and matches the recorded
                // answer's id and author, the pinned row is pointed at the same object, so both
                // rows show the new total. This relies on getView having set
                // answerCommentResponse.
                if (TextUtils.equals("1", response.getIs_answer())) {
                    if (TextUtils.equals(answerCommentResponse.getId(), reward.getReceipt())
                            && TextUtils.equals(answerCommentResponse.getAuthor_id(), reward.getAuthor_id())) {
                        mDatas.get(answerPosition).setObj(response);
                    }
                }
            } else if (3 == receiptType) {
                CommentListResponse response = (CommentListResponse) mDatas.get(position).getObj();
                // subPositon is the reply index captured in addSubCommentView, so it follows the
                // same list order and must be below the list's size.
                CommentListResponse comment = response.getSubCommentList().get(reward.getSubPositon());
                comment.setModerator_reward(2);
                comment.setPoint_count(comment.getPoint_count() + (int) reward.getPoint_count());
                mDatas.get(position).setObj(response);
                if (TextUtils.equals("1", response.getIs_answer())) {
                    // Searches the recorded answer's replies for the rewarded one; on a match the
                    // pinned row gets the ordinary row's object and the search stops.
                    for (int i = 0; i < answerCommentResponse.getSubCommentList().size(); i++) {
                        CommentListResponse subComment = answerCommentResponse.getSubCommentList().get(i);
                        if (TextUtils.equals(subComment.getId(), reward.getReceipt()) && TextUtils.equals(subComment.getAuthor_id(), reward.getAuthor_id())) {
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
     * 打赏人民币
     * @param reward
     */
    public void updateCommentRewardMoney(IntentReward reward) {
        // Same routing to the ordinary answer row and the same mirroring into the pinned row as
        // updateCommentRewardIntegral, but a money amount is added to the comment's reward text.
        if (reward != null) {
            int receiptType = reward.getReceipt_type();
            int position;
            if (reward.getPostion() == answerPosition) {
                position = normalAnswerPosition;
            } else {
                position = reward.getPostion();
            }
            if (2 == receiptType) {
                CommentListResponse response = (CommentListResponse) mDatas.get(position).getObj();
                // Reward money is kept as text: it is parsed with Float.valueOf, the amount added
                // and the sum turned back into text. Example: "1.5" plus 2.0 gives "3.5", and "2"
                // plus 3.0 gives "5.0". A null or non-numeric stored value throws.
                response.setRewardMoney((Float.valueOf(response.getRewardMoney()) + reward.getMoney()) + "");
                mDatas.get(position).setObj(response);
                if (TextUtils.equals("1", response.getIs_answer())) {
                    if (TextUtils.equals(answerCommentResponse.getId(), reward.getReceipt()) && TextUtils.equals(answerCommentResponse.getAuthor_id(), reward.getAuthor_id())) {
                        mDatas.get(answerPosition).setObj(response);
                    }
                }
            } else if (3 == receiptType) {
                CommentListResponse response = (CommentListResponse) mDatas.get(position).getObj();
                CommentListResponse comment = response.getSubCommentList().get(reward.getSubPositon());
                // The same text arithmetic, applied to the reply at subPositon.
                comment.setRewardMoney((Float.valueOf(comment.getRewardMoney()) + reward.getMoney()) + "");
                mDatas.get(position).setObj(response);
                if (TextUtils.equals("1", response.getIs_answer())) {
                    for (int i = 0; i < answerCommentResponse.getSubCommentList().size(); i++) {
                        CommentListResponse subComment = answerCommentResponse.getSubCommentList().get(i);
                        if (TextUtils.equals(subComment.getId(), reward.getReceipt()) && TextUtils.equals(subComment.getAuthor_id(), reward.getAuthor_id())) {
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
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas != null ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Three layouts, matching the constants 0, 1 and 2 returned by getItemViewType; the
        // ListView keeps a separate recycling pool for each.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        // Sort rows are not clickable as list items, though their radio buttons still respond.
        return mDatas.get(position).getType() != SORT_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getType();
    }

    /**
     * A layout is inflated only when no recycled view is given; the ListView recycles per view
     * type, so a reused view's tag is the holder kind for this row's type. The second switch then
     * rebinds every field, because recycled views still carry the previous row's content and
     * listeners.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentHodler holder = null;
        CommentSortHodler sortHolder;
        final int type = getItemViewType(position);
        if (null == convertView) {
            switch (type) {
                case HAVE_ANSWER_LAY:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_answer_item_layout, parent,
                            false);
                    holder = new CommentHodler(convertView);
                    convertView.setTag(holder);
                    break;
                case COMMENT_LAY:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_item_layout, parent,
                            false);
                    holder = new CommentHodler(convertView);
                    convertView.setTag(holder);
                    break;
                case SORT_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.medligter_commentlist_sort_item_layout, parent,
                            false);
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

                // This bookkeeping runs on every bind. The pinned row records its own index, and
                // an ordinary row whose comment is the accepted answer records
                // normalAnswerPosition. Both set answerCommentResponse, so the one bound last
                // wins.
                if (HAVE_ANSWER_LAY == type) {
                    answerCommentResponse = aCommentListResponse;
                    answerPosition = position;
                } else if (TextUtils.equals("1", aCommentListResponse.getIs_answer())) {
                    answerCommentResponse = aCommentListResponse;
                    normalAnswerPosition = position;
                }

                holder.mAuthorName.setText(aCommentListResponse.getAuthor_name());
                holder.mAddTime.setText(TimeUtility.getListTime(aCommentListResponse.getRreplyDataLineLong()));

                // Only some layouts contain this view; for the others findViewById returned null.
                if (null != holder.tv_recieve_money) {
                    String most_zan_receive_type = aCommentListResponse.getMost_zan_receive_type();
                    String most_zan_receive_amount = aCommentListResponse.getMost_zan_receive_amount();
                    // Any type other than "2" or "1", including null, hides the label, so a
                    // recycled view never keeps an old amount.
                    if (TextUtils.equals("2", most_zan_receive_type)) {// 铜币
                        holder.tv_recieve_money.setVisibility(View.VISIBLE);
                        holder.tv_recieve_money.setText(most_zan_receive_amount + "铜币");
                    } else if (TextUtils.equals("1", most_zan_receive_type)) {// 人民币
                        holder.tv_recieve_money.setVisibility(View.VISIBLE);
                        holder.tv_recieve_money.setText(most_zan_receive_amount + "元");
                    } else {
                        holder.tv_recieve_money.setVisibility(View.GONE);
                    }
                }
                // 设置认证图标及性别
                UserBusinessUtils.setVerifySex(aCommentListResponse.getIs_expert(), aCommentListResponse.getIsinside(), aCommentListResponse.getSex(), aCommentListResponse.getVerified_status(),
                        holder.iVerify);

                // Only the pinned row shows this tip. Its text depends on the thread's extended
                // post type, and values other than "1", "2" and "3" leave the previous text in
                // place.
                if (HAVE_ANSWER_LAY == type) {
                    switch (mThreadListResponse.getPost_type_extend()) {
                        case "1":// 分享
                            holder.tv_answers_tip.setText(mContext.getResources().getString(R.string.answer_share_best_choosed));
                            break;
                        case "2":// 求助
                        case "3":// 专家
                            holder.tv_answers_tip.setText(mContext.getResources().getString(R.string.answer_help_best_choosed));
                            break;
                    }
                }
                // 判断是否时楼主
                if (!TextUtils.equals("1", aCommentListResponse.getAnonymous()) && mThreadListResponse != null
                        && mThreadListResponse.getAuthor_id().equals(aCommentListResponse.getAuthor_id())) {
                    holder.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
                } else {
                    holder.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_dark_black));
                }

                // Hospital and thread name are joined with one space; a null part appears as the
                // text "null".
                holder.mUserThread.setText(aCommentListResponse.getPractice_hospital() + " " + aCommentListResponse.getThread_name());

                // Shared by the avatar and the name area.
                View.OnClickListener onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 如果不是匿名，且发帖人的id不为空的情况下，跳转到别人的个人中心
                        if (!TextUtils.equals("1", aCommentListResponse.getAnonymous())
                                && !TextUtils.isEmpty(aCommentListResponse.getAuthor_id())) {
                            // 跳转到别人的个人中心
                            JumpUtil.startOtherUserCenterActivity(mContext, aCommentListResponse.getAuthor_id());
                        }
                    }
                };
                holder.mUserIcon.setOnClickListener(onClickListener);
                holder.mLlUsername.setOnClickListener(onClickListener);

                // Avatars use the shared circle options; reply images use the rounded options
                // declared above.
                ImageLoader.getInstance().displayImage(aCommentListResponse.getHead_icon(), holder.mUserIcon, AppUtils.avatorCircleOptions);// 用户头像
                if (aCommentListResponse.getCommentup_status() == 0) {
                    holder.mZanView.setImageResource(R.drawable.ic_zan_n);
                } else {
                    holder.mZanView.setImageResource(R.drawable.ic_zan_p);
                }

                // INVISIBLE rather than GONE keeps the count's space, so the row does not shift
                // when the first like arrives.
                if (aCommentListResponse.getCommentup_count() == 0) {
                    holder.mZanCount.setVisibility(View.INVISIBLE);
                } else {
                    holder.mZanCount.setText(aCommentListResponse.getCommentup_count() + "");
                    holder.mZanCount.setVisibility(View.VISIBLE);
                }

                // The layout's tag carries the icon, so requestZan's callback, which only receives
                // the clicked layout, can find the icon to swap and animate.
                holder.mZanLayout.setTag(holder.mZanView);
                holder.mZanLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestZan(aCommentListResponse, v);
                    }
                });

                holder.cai_count.setText(aCommentListResponse.getPoint_count() + "");
                holder.mCaiLayout.setTag(holder.mCaiView);
                // Points rewards are handed to the host together with this row's position.
                holder.mCaiLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemOperateListener.integralReward(aCommentListResponse, position);
                    }
                });

                // Anonymous comments hide the money reward entry entirely.
                if (TextUtils.equals("1", aCommentListResponse.getAnonymous())) {
                    holder.mRewardMoneyLayout.setVisibility(View.GONE);
                } else {
                    holder.mRewardMoneyLayout.setVisibility(View.VISIBLE);
                    String rewardMoney = aCommentListResponse.getRewardMoney();
                    PayUtil.setRewardMoney(rewardMoney, holder.mRewardMoney);
                    holder.mRewardMoneyLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A reward for one's own comment is refused by comparing the author id
                            // with the signed-in user id.
                            if (TextUtils.equals(aCommentListResponse.getAuthor_id(), UserData.getUid(mContext))) {
                                new ToastView("不可以给自己打赏").showCenter();
                            } else {
                                // Receipt type 2 marks a top-level comment, and the reply index is
                                // -1 because there is no reply. Type, comment id, position and
                                // reply index are the fields the reward-update methods read to
                                // find the row again.
                                IntentReward intentReward = getIntentParams(aCommentListResponse.getAuthor_id(), aCommentListResponse.getAdmin_level(), aCommentListResponse.getAuthor_name(),
                                        aCommentListResponse.getHead_icon(), aCommentListResponse.getIs_expert(), aCommentListResponse.getPractice_hospital(), aCommentListResponse.getVerified_status(),
                                        aCommentListResponse.getThread_name(), 2, aCommentListResponse.getId(), position, -1);
                                JumpUtil.intentForumDetailsRewardFragment(mContext,
                                        intentReward, 4);
                            }
                        }
                    });
                }

                // Top-level text uses the dark color; replies use a lighter one.
                dealWithText(aCommentListResponse, holder, mContext.getResources().getColor(R.color.color_text_dark_black));
                dealWithPic(aCommentListResponse, holder);
                // The bubble is bound before its container's visibility is set; comments without a
                // voice path hide the whole voice area.
                dealWithVoice(aCommentListResponse, holder, position);
                holder.voiceLayout.setVisibility(TextUtils.isEmpty(aCommentListResponse.getVoicePath()) ? View.GONE : View.VISIBLE);

                // 判断是否为管理员
                UserBusinessUtils.setMasterInfo(holder.mAuthorName, aCommentListResponse.getAdmin_level());

                if (TextUtils.equals("1", aCommentListResponse.getIs_answer())
                        && TextUtils.equals(UserData.getUid(mContext), mThreadListResponse.getAuthor_id())
                        && TextUtils.equals(aCommentListResponse.getAuthor_id(), UserData.getUid(mContext))) {// 不能自己采纳自己
                    holder.mAnswerView.setVisibility(View.GONE);
                } else {
                    holder.mAnswerView.setVisibility(View.VISIBLE);
                }
                // This check runs after the one above and alone decides the final visibility: the
                // action icon shows only on comments written by the current user.
                if (TextUtils.equals(UserData.getUid(), aCommentListResponse.getAuthor_id())) {// 只有自己发表的评论才显示操作按钮
                    holder.mAnswerView.setVisibility(View.VISIBLE);
                } else {
                    holder.mAnswerView.setVisibility(View.GONE);
                }
                // The row type is passed so the host can tell the pinned answer row from an
                // ordinary one.
                holder.mAnswerView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemOperateListener.ClickAuthorityAction(type, aCommentListResponse, position);
                    }
                });

                // 评论
                holder.mMoreView.setVisibility(View.GONE);
                // mMoreView was hidden just above and is shown again by initCommentData only when
                // there are more than three replies.
                initCommentData(aCommentListResponse, holder, position);
                break;
            case SORT_TYPE:
                sortHolder = (CommentSortHodler) convertView.getTag();
                // A new listener is set on every bind and replaces the previous one, so a recycled
                // sort row never fires twice. Each checked id calls the matching refresh callback
                // when a listener is registered.
                sortHolder.mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_new://最新
                                if (mSortRefreshListener != null) {
                                    mSortRefreshListener.onRefreshNew();
                                }
                                break;
                            case R.id.rb_old://最早
                                if (mSortRefreshListener != null) {
                                    mSortRefreshListener.onRefreshOld();
                                }
                                break;
                            case R.id.rb_zan://最热
                                if (mSortRefreshListener != null) {
                                    mSortRefreshListener.onRefreshZan();
                                }
                                break;
                        }
                    }
                });
                break;
            default:
                break;
        }

        return convertView;
    }

    /**
     * Packs the reward target into an IntentReward. In this adapter receipt_type is 2 for a
     * top-level comment and 3 for a reply, receipt is the comment id, and postion and subPositon
     * locate the row and the reply for the later reward update.
     */
    private IntentReward getIntentParams(String author_id, String admin_level, String author_name, String head_icon, String is_expert, String practice_hospital,
                                         String verified_status, String thread_name, int receipt_type, String receipt, int postion,int subPositon) {
        IntentReward.Builder intentReward = new IntentReward.Builder();
        intentReward.adminLevel(admin_level);
        intentReward.authorName(author_name);
        intentReward.headIcon(head_icon);
        intentReward.isExpert(is_expert);
        intentReward.practiceHospital(practice_hospital);
        intentReward.verifiedStatus(verified_status);
        intentReward.threadName(thread_name);
        intentReward.receiptType(receipt_type);
        intentReward.receipt(receipt);
        intentReward.postion(postion);
        intentReward.subPositon(subPositon);
        intentReward.authorId(author_id);
        return intentReward.build();
    }

    /**
     * Rebuilds the nested replies from scratch, emptying both containers first because the row may
     * be recycled. isCommentCollsp true means every reply is shown, false means the first three.
     * With more than three replies a toggle appears whose text names how many are hidden. Example:
     * five replies with the flag false give three reply views and a label for the remaining 2. The
     * flag lives on the comment bean, so the choice survives scrolling.
     */
    private void initCommentData(final CommentListResponse aCommentListResponse, final CommentHodler holder, final int position) {
        holder.mCommentContentLayout.removeAllViews();
        holder.mCommentMoreContentLayout.removeAllViews();
        final List<CommentListResponse> subCommentList = aCommentListResponse.getSubCommentList();
        if (subCommentList != null && subCommentList.size() > 0) {
            if (subCommentList.size() > 3) {
                holder.mMoreView.setVisibility(View.VISIBLE);
                if (aCommentListResponse.isCommentCollsp()) {
                    holder.mMoreView.setText(R.string.str_comment_more_p);
                } else {
                    holder.mMoreView.setText("展开剩余" + (subCommentList.size() - 3) + "条");
                }
                holder.mMoreView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap flips the flag and rebuilds the replies instead of toggling
                        // visibility, so the views always match the flag.
                        if (aCommentListResponse.isCommentCollsp()) {
                            aCommentListResponse.setIsCommentCollsp(false);
                            holder.mMoreView.setText("展开剩余" + (subCommentList.size() - 3) + "条");
                            initCommentData(aCommentListResponse, holder, position);
                        } else {
                            aCommentListResponse.setIsCommentCollsp(true);
                            holder.mMoreView.setText(R.string.str_comment_more_p);
                            initCommentData(aCommentListResponse, holder, position);
                        }
                    }
                });
            } else {
                holder.mMoreView.setVisibility(View.GONE);
            }
            addSubCommentView(holder, position, aCommentListResponse);
        } else {
            // No replies: both containers, already emptied above, are hidden.
            holder.mCommentContentLayout.setVisibility(View.GONE);
            holder.mCommentMoreContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one view per reply and binds it like a top-level comment. Views at index 0 to 2 go
     * into the always-visible container and later ones into the extra container; when collapsed
     * the loop stops after index 2. Every listener captures the parent row's position, and reward
     * taps also capture the reply's index.
     */
    private void addSubCommentView(CommentHodler holder, final int position, CommentListResponse aCommentListResponse) {
        final List<CommentListResponse> subCommentList = aCommentListResponse.getSubCommentList();
        for (int i = 0; i < subCommentList.size(); i++) {
            final CommentListResponse subComment = subCommentList.get(i);
            holder.mCommentContentLayout.setVisibility(View.VISIBLE);
            holder.mCommentMoreContentLayout.setVisibility(View.VISIBLE);
            // The container is passed so layout parameters resolve; attachToRoot is false because
            // the view is added further down, once bound.
            View view = LayoutInflater.from(mContext).inflate(R.layout.discus_child_comment_item, holder.mCommentContentLayout, false);
            CommentHodler subHodler = new CommentHodler(view);
            subHodler.mAuthorName.setText(subComment.getAuthor_name());
            subHodler.mUserThread.setText(subComment.getPractice_hospital() + " " + subComment.getThread_name());
            UserBusinessUtils.setVerifySex(subComment.getIs_expert(), subComment.getIsinside(), subComment.getSex(), subComment.getVerified_status(),
                    subHodler.iVerify);
            // 判断是否时楼主
            if (!TextUtils.equals("1", subComment.getAnonymous()) && mThreadListResponse != null
                    && mThreadListResponse.getAuthor_id().equals(subComment.getAuthor_id())) {
                subHodler.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_red));
            } else {
                subHodler.mAuthorName.setTextColor(mContext.getResources().getColor(R.color.color_text_dark_black));
            }
            subHodler.mAddTime.setText(TimeUtility.getListTime(subComment.getRreplyDataLineLong()));
            if (subComment.getCommentup_status() == 0) {
                subHodler.mZanView.setImageResource(R.drawable.ic_zan_n);
            } else {
                subHodler.mZanView.setImageResource(R.drawable.ic_zan_p);
            }
            if (subComment.getCommentup_count() == 0) {
                subHodler.mZanCount.setVisibility(View.INVISIBLE);
            } else {
                subHodler.mZanCount.setText(subComment.getCommentup_count() + "");
                subHodler.mZanCount.setVisibility(View.VISIBLE);
            }
            subHodler.mZanLayout.setTag(subHodler.mZanView);
            subHodler.mZanLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestZan(subComment, v);
                }
            });

            subHodler.cai_count.setText(subComment.getPoint_count() + "");
            subHodler.mCaiLayout.setTag(subHodler.mCaiView);
            subHodler.mCaiLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host receives the reply itself but the parent row's position.
                    mOnItemOperateListener.integralReward(subComment, position);
                }
            });

            if (TextUtils.equals("1", subComment.getAnonymous())) {
                subHodler.mRewardMoneyLayout.setVisibility(View.GONE);
            } else {
                subHodler.mRewardMoneyLayout.setVisibility(View.VISIBLE);
                String rewardMoney = subComment.getRewardMoney();
                PayUtil.setRewardMoney(rewardMoney, subHodler.mRewardMoney);
                // Copied to a final local so the listener keeps this iteration's index; it becomes
                // subPositon, which the reward updates use to fetch this reply from
                // getSubCommentList().
                final int finalI = i;
                subHodler.mRewardMoneyLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.equals(subComment.getAuthor_id(), UserData.getUid(mContext))) {
                            new ToastView("不可以给自己打赏").showCenter();
                        } else {
                            IntentReward intentReward = getIntentParams(subComment.getAuthor_id(),subComment.getAdmin_level(), subComment.getAuthor_name(),subComment.getHead_icon(), subComment.getIs_expert(),
                                    subComment.getPractice_hospital(), subComment.getVerified_status(),subComment.getThread_name(), 3, subComment.getId(), position,
                                    finalI);
                            JumpUtil.intentForumDetailsRewardFragment(mContext,
                                    intentReward, 4);
                        }
                    }
                });
            }

            dealWithText(subComment, subHodler, mContext.getResources().getColor(R.color.color_text_lighter_black));
            dealWithPic(subComment, subHodler);
            // The parent's position is passed, so a reply's voice shares lastPosition with its
            // parent comment.
            dealWithVoice(subComment, subHodler, position);
            // The reply is stored on its view so the click listener below reads it back from the
            // clicked view.
            view.setTag(R.id.tag_content, subComment);
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 如果不是匿名，且发帖人的id不为空的情况下，跳转到别人的个人中心
                    if (!TextUtils.equals("1", subComment.getAnonymous()) && !TextUtils.isEmpty(subComment.getAuthor_id())) {
                        // 跳转到别人的个人中心
                        JumpUtil.startOtherUserCenterActivity(mContext, subComment.getAuthor_id());
                    }
                }
            };
            subHodler.mAuthorName.setOnClickListener(onClickListener);
            // mUser_thread is looked up from the same user_thread id as mUserThread.
            subHodler.mUser_thread.setOnClickListener(onClickListener);
            // 判断是否为管理员
            UserBusinessUtils.setMasterInfo(subHodler.mAuthorName, subComment.getAdmin_level());
            // Reply action icons are always shown, while top-level rows show theirs only on the
            // current user's comments.
            subHodler.mAnswerView.setVisibility(View.VISIBLE);
            subHodler.mAnswerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemOperateListener.ClickSubAuthorityAction(subComment, position);
                }
            });
            // The first reply shows the top divider and each later one the middle divider.
            subHodler.view_middle_line = view.findViewById(R.id.view_middle_line);
            subHodler.view_top_line = view.findViewById(R.id.view_top_line);
            if (i == 0) {
                subHodler.view_middle_line.setVisibility(View.GONE);
                subHodler.view_top_line.setVisibility(View.VISIBLE);
            } else {
                subHodler.view_middle_line.setVisibility(View.VISIBLE);
                subHodler.view_top_line.setVisibility(View.GONE);
            }

            if (i < 3) {
                holder.mCommentContentLayout.addView(view);
            } else {
                holder.mCommentMoreContentLayout.addView(view);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentListResponse response = (CommentListResponse) v.getTag(R.id.tag_content);
                    mOnItemOperateListener.onClickComment(position, response);
                }
            });
            // Checked after the view is added, so the view at index 2, the third reply, is still
            // included.
            if (!aCommentListResponse.isCommentCollsp() && i == 2) {// 如果是折叠就只取前面三条
                break;
            }
        }
    }

    /**
     * 处理文本
     *
     * @param aCommentListResponse
     * @param aHodler
     */
    private void dealWithText(CommentListResponse aCommentListResponse, CommentHodler aHodler, int commentColor) {
        // Clears the old text, then rewrites the message so each mention becomes a visible name,
        // keeping ids and names for highlighting. Mentions look like "[user:ID @Name ]": the text
        // is split on " ]", and in each piece the id runs from after "[user:" to one character
        // before "@", while the name runs from "@" to the end. Example: "hi [user:12 @Tom ] ok"
        // gives pieces "hi [user:12 @Tom" and " ok", id "12", name "@Tom", and shown text "hi
        // @Tom  ok ".
        aHodler.mMessage.setText("");
        // 获取文本内容
        String message = aCommentListResponse.getMessage();
        // 评论内容
        if (!TextUtils.isEmpty(message)) {
            // Only the content part of the bean is parsed; the same bean later receives the
            // rebuilt text and is handed to StringUtil to build the spans.
            UrlTextBean bean = StringUtil.getWebUrlAndContent(message);
            message = bean.getmContent();
            StringBuilder messageBuider = new StringBuilder();
            String[] userNames = null;
            String[] userIds = null;
            // split drops trailing empty strings, so a message ending with " ]" leaves its last
            // mention in the final piece.
            String[] users = message.split(" ]");
            if (null != users && users.length > 0) {
                // A single piece holds at most one mention; text before it is kept and a space is
                // put before the name.
                if (users.length == 1) {
                    int tempIndex = users[0].indexOf("[user:");
                    if (tempIndex != -1) {
                        String user = users[0];
                        if (tempIndex > 0) {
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
                    // Every piece before the last was cut at a closing " ]", so the arrays get one
                    // slot per piece, minus one when the last piece holds no mention.
                    int tempIndex = users[users.length - 1].indexOf("[user:");
                    if (tempIndex != -1) {
                        userNames = new String[users.length];
                        userIds = new String[users.length];
                    } else {
                        userNames = new String[users.length - 1];
                        userIds = new String[users.length - 1];
                    }
                    for (int i = 0; i < users.length; i++) {
                        String user = users[i];
                        int idIndex = user.indexOf("[user:");
                        // Leading text is copied out when the mention does not start the segment.
                        if (idIndex > 0) {
                            messageBuider.append(user.substring(0, idIndex));
                            user = user.substring(idIndex, user.length());
                        }
                        if (idIndex != -1) {
                            int nameIndex = user.indexOf("@");
                            userIds[i] = user.substring(user.indexOf("[user:") + 6, nameIndex - 1);
                            userNames[i] = user.substring(nameIndex, user.length());
                            messageBuider.append(" ").append(userNames[i]);
                        } else {
                            // A piece without a mention is copied with a leading space, and its
                            // slot, if it has one, stays null.
                            messageBuider.append(" ").append(user);
                        }
                    }
                }
            }
            // The trailing space lets a name at the very end still be found by the name-plus-space
            // search below.
            String showMessage = messageBuider.toString() + " ";
            if (TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())) {// 没有回复对象
                // 1、处理@人
                if (null != userNames && userNames.length > 0) {
                    int[] color = new int[userNames.length];
                    int[] start = new int[userNames.length];
                    int[] end = new int[userNames.length];
                    // Each name is located by searching for the name followed by a space. Example:
                    // in "hi  @Tom  ok " the span for "@Tom" runs from 4 to 8. indexOf returns the
                    // first match, so a repeated name maps to the same span, and null slots leave
                    // start, end and color at 0.
                    for (int i = 0; i < userNames.length; i++) {
                        if (userNames[i] != null) {
                            int index = showMessage.indexOf(userNames[i] + " ");
                            start[i] = index;
                            end[i] = userNames[i].length() + index;
                            color[i] = mContext.getResources().getColor(R.color.color_text_red);
                        }
                    }
                    bean.setmContent(showMessage);
                    SpannableString titleString = StringUtil.getSpannableStyle(mContext, bean, color, start, end, userIds, commentColor);
                    aHodler.mMessage.setText(titleString);
                } else {// 2、处理Url
                    bean.setmContent(showMessage);
                    aHodler.mMessage.setText(StringUtil.initUrlString(mContext, bean, commentColor));
                }

                // Sets the movement method on the inner TextView so the spans built above can
                // react to touches.
                aHodler.mMessage.getTextView().setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(aHodler.mMessage.getTextView());
            } else {
                // This branch is reached only with a non-empty reply author id, so the reply
                // target's anonymous flag is the one used.
                String anonymous;
                if (TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())) {
                    anonymous = aCommentListResponse.getAnonymous();
                } else {
                    anonymous = aCommentListResponse.getReplay_anonymous();
                }
                // The reply text is the R.string.huifu prefix, the target's name, ": " and the
                // rewritten message.
                StringBuilder buider = new StringBuilder();
                buider.append(mContext.getString(R.string.huifu)).append(aCommentListResponse.getReplay_author_name()).append(": ")
                        .append(showMessage);
                // The target's name is red only when the target is not anonymous and is the thread
                // author.
                int color1;
                if (!TextUtils.equals(anonymous, "1") && !TextUtils.isEmpty(aCommentListResponse.getReplay_author_id())
                        && mThreadListResponse != null
                        && aCommentListResponse.getReplay_author_id().equals(mThreadListResponse.getAuthor_id())) {
                    color1 = mContext.getResources().getColor(R.color.color_text_red);
                } else {
                    color1 = mContext.getResources().getColor(R.color.color_text_dark_black);
                }
                int[] start;
                int[] end;
                String[] ids;
                int[] color;
                // Slot 0 is reserved for the reply target, so mention spans, ids and colors shift
                // up by one; their offsets are searched in the full reply text, prefix included.
                if (null != userNames && userNames.length > 0) {// 处理@人
                    start = new int[userNames.length + 1];
                    end = new int[userNames.length + 1];
                    ids = new String[userIds.length + 1];
                    color = new int[userNames.length + 1];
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
                // The fixed 2 assumes R.string.huifu is two characters long, so the span covers
                // the target's name. Example: target "Amy" gives a span from 2 to 5.
                start[0] = 2;
                end[0] = aCommentListResponse.getReplay_author_name().length() + 2;
                ids[0] = aCommentListResponse.getReplay_author_id();
                color[0] = color1;
                // 生成带链接的文本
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
    private void dealWithPic(CommentListResponse aCommentListResponse, CommentHodler aHodler) {
        // 评论内容
        String smallImageUrl = aCommentListResponse.getSmallUrl();
        // A comment carries either its own image or a link to another post. With no relative post
        // id, or "0", the small image is shown and a tap opens ForumImagAct with the original URL
        // when one exists; otherwise the linked post's cover is shown and a tap opens the detail
        // screen.
        final String relativeId = aCommentListResponse.getRelative_post_id();
        final String originalUrl = aCommentListResponse.getOriginalUrl();
        if (TextUtils.isEmpty(relativeId) || "0".equals(relativeId)) {
            if (!TextUtils.isEmpty(smallImageUrl)) {
                aHodler.mReplyImageView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(smallImageUrl, aHodler.mReplyImageView, options);
                aHodler.mReplyImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(originalUrl)) {
                            Intent aIntent = new Intent(mContext, ForumImagAct.class);
                            aIntent.putExtra("imageUrl", originalUrl);
                            mContext.startActivity(aIntent);
                        }
                    }
                });
            } else {
                // No image: hidden, so a recycled view shows nothing from its previous row.
                aHodler.mReplyImageView.setVisibility(View.GONE);
            }
        } else {
            aHodler.mReplyImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(aCommentListResponse.getCover_url(), aHodler.mReplyImageView, options);
            aHodler.mReplyImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The linked post opens only for a logged-in user whose account is verified;
                    // unverified users are sent to the verification screen instead.
                    if (UserUtil.checkLogin(mContext)) {
                        if (!UserBusinessUtils.isVerifyedPost()) {
                            JumpUtil.intentVerifyInfoFragment(mContext);
                            return;
                        }
                        Intent i = new Intent(mContext, ISearchQiKanMoreDetailActivity.class);
                        Bundle dataBundle = new Bundle();
                        dataBundle.putString("post_id", relativeId);
                        i.putExtras(dataBundle);
                        mContext.startActivity(i);
                    }

                }
            });
        }
    }

    /**
     * 处理语音
     *
     * @param aCommentListResponse
     * @param holder
     */
    private void dealWithVoice(final CommentListResponse aCommentListResponse, final CommentHodler holder, final int position) {
        // With no voice path nothing is bound here, and the caller hides the voice container.
        final String voicePath = aCommentListResponse.getVoicePath();
        if (!android.text.TextUtils.isEmpty(voicePath)) {
            // 语音时长
            int length = (int) Float.parseFloat(aCommentListResponse.getVoiceDuration());
            holder.voiceLength.setText(length + "\"");
            // 根据语音时长计算气泡宽度的拟合公式
            int width = (int) (-0.04 * length * length + 4.526 * length + 75.214);
            holder.voiceBG.setWidth((int) (width * mDensity));
            holder.voiceAnim.setImageResource(R.drawable.comment_voice_icon);
            // The unread dot shows until the clip has been tapped once.
            if (aCommentListResponse.getVoiceStatus()) {
                holder.voiceStatus.setVisibility(View.GONE);
            } else {
                holder.voiceStatus.setVisibility(View.VISIBLE);
            }
            holder.voiceBG.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The first tap on an unread clip hides the dot, stores the read state for the
                    // current user and this comment in CommentVoiceDB, and updates the bean so
                    // later binds keep the dot hidden.
                    if (holder.voiceStatus.isShown()) {
                        holder.voiceStatus.setVisibility(View.GONE);
                        CommentVoiceDB.getInstance(mContext).saveStatus(
                                UserData.getUserInfoDetail(mContext).getId(), aCommentListResponse.getId(), true);
                        aCommentListResponse.setVoiceStatus(true);
                    }
                    // The running animation is stopped first, whether this tap stops the clip or
                    // starts another.
                    if (null != mVoiceAnimation) {
                        mVoiceAnimation.stop();
                    }
                    if (null != mp) {
                        // Tapping the voice that is playing stops it. Any other tap starts the
                        // tapped voice and replaces the current one. lastPosition is shared by a
                        // comment and its sub-comments, so the comment itself is matched too.
                        if (mp.isPlaying() && lastPosition == position && lastVoiceComment == aCommentListResponse) {// 当前语音在播放，再次点击时停止语音播放
                            holder.voiceAnim.setImageResource(R.drawable.comment_voice_icon);
                            stopVoiceAndAni();
                        } else {
                            try {
                                holder.voiceAnim.setImageResource(R.drawable.comment_voice);
                                mVoiceAnimation = (AnimationDrawable) holder.voiceAnim.getDrawable();
                                // reset returns the player to its idle state, which setDataSource
                                // requires whatever the previous clip was doing; the stream type
                                // must also be chosen before preparing.
                                mp.reset();
                                String s = voicePath;
                                mp.setDataSource(s);
                                if (mIsEarPhoneOn) {
                                    mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                                } else {
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                }
                                // Preparation runs asynchronously; the animation and playback
                                // start in the prepared callback.
                                mp.prepareAsync();
                                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        playVoice();
                                    }
                                });
                            } catch (NullPointerException | IOException e) {
                                // A null path or an unreadable source shows the not-found toast;
                                // the other player errors below are only logged.
                                Toast.makeText(mActivity, mContext.getString(R.string.file_not_found_toast), Toast.LENGTH_SHORT)
                                        .show();
                            } catch (IllegalArgumentException | IllegalStateException | SecurityException e) {
                                e.printStackTrace();
                            }
                        }
                        // Recorded after either branch, so after a stop the next tap on the same
                        // clip starts it again, since the player is no longer playing.
                        lastPosition = position;
                        lastVoiceComment = aCommentListResponse;
                    }
                }

                // Starts the animation and the player together; on completion the player is reset
                // and the idle icon restored, so the next tap plays from the beginning.
                private void playVoice() {
                    mVoiceAnimation.start();
                    mp.start();
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer arg0) {// 语音播放完毕停止动画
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
     * 设置语音是通过扬声器外放还是通过听筒播放
     *
     * @param state 0: 由扬声器外放 其他: 由听筒播放
     */
    public void setAudioPlayByEarPhone(int state) {
        // The audio mode is switched to in-call for both choices. State 0 turns the speakerphone
        // on and raises the voice-call stream to its maximum; any other state turns it off and
        // writes back the level read at the start. The flag only affects clips started afterwards,
        // because the stream type is picked when playback starts.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Read before the mode changes so the earpiece branch can write it back.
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
     * Sends a like for a comment of the current thread. Nothing is sent when the comment is
     * already liked or belongs to the current user; each case shows its own message.
     */
    private void requestZan(final CommentListResponse aCommentListResponse, final View view) {

        // The body names the comment and the thread; a JSONException is only logged, and the
        // request is still built with whatever fields were set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id", aCommentListResponse.getId());
            jsonObject.put("post_id", mThreadListResponse.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (aCommentListResponse.getCommentup_status() == 0) {
            if (aCommentListResponse.getAuthor_id().equals(UserData.getUid(mContext))) {// 给自己点赞
                Toast.makeText(mContext, R.string.str_zan_info, Toast.LENGTH_SHORT).show();
            } else {
                MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(
                        ConstantsNew.BASE_URL + "forum/commentup/add_commentup",
                        HttpParams.getRequestJsonString("forum/commentup/add_commentup", jsonObject),
                        new BaseParser(), new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        // On success the icon is swapped and animated at once, the bean gains one
                        // like (4 becomes 5), its like state is set and any dislike cleared, and
                        // the list redraws 10 ms later from the updated bean. Any other code shows
                        // the server's tip.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            new HuiZhangDialog(mContext).requestData();
                            ImageView zanView = (ImageView) view.getTag();
                            zanView.setImageResource(R.drawable.ic_zan_p);
                            zanIconAnim(zanView);
                            int count = aCommentListResponse.getCommentup_count() + 1;
                            aCommentListResponse.setCommentup_status(1);
                            aCommentListResponse.setCommentup_count(count);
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
     * Toggles a dislike on a comment. Without an existing dislike, and for someone else's comment,
     * it posts add_commentdown; with one it posts remove_commentdown. As in requestZan, the icon
     * comes from the clicked view's tag, and the list redraws 200 ms after the bean changes.
     */
    private void requestCommentDown(final CommentListResponse aCommentListResponse, final View view) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("comment_id", aCommentListResponse.getId());
            jsonObject.put("post_id", mThreadListResponse.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (aCommentListResponse.getCommentdown_status() == 0) {
            if (aCommentListResponse.getAuthor_id().equals(UserData.getUid(mContext))) {// 给自己踩
                Toast.makeText(mContext, R.string.str_cai_info, Toast.LENGTH_SHORT).show();
            } else {
                MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(
                        ConstantsNew.BASE_URL + "forum/commentdown/add_commentdown",
                        HttpParams.getRequestJsonString("forum/commentdown/add_commentdown", jsonObject),
                        new BaseParser(), new ICallBack() {

                    @Override
                    public void onRespose(BaseParser parser) {
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            ImageView zanView = (ImageView) view.getTag();
                            zanView.setImageResource(R.drawable.ic_cai_p);
                            zanIconAnim(zanView);
                            // A dislike removes an existing like: 5 likes with the like set become
                            // 4, and the like state is cleared.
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
        } else {// 取消踩
            MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<BaseParser>(
                    ConstantsNew.BASE_URL + "forum/commentdown/remove_commentdown",
                    HttpParams.getRequestJsonString("forum/commentdown/remove_commentdown", jsonObject), new BaseParser(),
                    new ICallBack() {

                        @Override
                        public void onRespose(BaseParser parser) {
                            // Removing a dislike only animates the icon and clears the state; the
                            // like count stays as it is.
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
     * Implemented by the host; every call passes the comment bean and the row position captured
     * when the row was bound, which for replies is the parent row's position.
     */
    public interface OnItemOperateListener {
        /**
         * 采纳操作
         *
         * @param type                当前item的类型
         * @param aCommentListResponse 当前评论对象
         * @param positon             当前item的位置
         */
        void ClickAuthorityAction(int type, CommentListResponse aCommentListResponse, int positon);

        /**
         * 回复操作
         *
         * @param positon             当前item的位置
         * @param aCommentListResponse 当前评论对象
         */
        void onClickComment(int positon, CommentListResponse aCommentListResponse);

        /**
         * 楼中楼采纳操作
         *
         * @param aCommentListResponse 当前评论对象
         * @param positon             当前item的位置
         */
        void ClickSubAuthorityAction(CommentListResponse aCommentListResponse, int positon);
        /**
         * 打赏算积分
         *
         * @param aCommentListResponse 当前评论对象
         * @param positon             当前item的位置
         */
        void integralReward(CommentListResponse aCommentListResponse, int positon);
    }

    /**
     * Called from the sort row's radio group, one method per radio button (rb_new, rb_old,
     * rb_zan).
     */
    public interface OnSortRefreshListener {

        void onRefreshNew();

        void onRefreshOld();

        void onRefreshZan();

    }

    /**
     * Holds the sort row's radio group, looked up once per inflated view.
     */
    private static class CommentSortHodler {
        public RadioGroup mGroup;

        public CommentSortHodler(View view) {
            mGroup = (RadioGroup) view.findViewById(R.id.rg_tab);
        }
    }

    /**
     * View lookups for one comment layout, used for top-level rows and for each inflated reply
     * view. Fields whose id is missing from the inflated layout stay null, which is why getView
     * checks tv_recieve_money.
     */
    private static class CommentHodler {
        public TextView mAuthorName;
        private final TextView mUser_thread;
        public TextView mAddTime;
        public TextView tv_recieve_money;
        public ExpendTextView mMessage;
        public ImageView mReplyImageView;
        public ImageView iVerify;
        public ImageView mZanView;
        public TextView mZanCount;
        public ImageView mCaiView;
        public View mZanLayout;

        public View mCaiLayout;
        public TextView cai_count;


        private ImageView mUserIcon;
        private final LinearLayout mLlUsername;
        private TextView mUserThread;
        private ImageView mAnswerView;
        private TextView tv_answers_tip;
        private View mRewardMoneyLayout;
        private TextView mRewardMoney;
        private ImageView ivLevel;

        // 语音部分
        private RelativeLayout voiceLayout;
        private ImageView voiceAnim;
        private TextView voiceBG;
        private ImageView voiceStatus;
        private TextView voiceLength;
        public ImageView admin_sign;// 管理员标志
        public ImageView iv_action;

        public LinearLayout mCommentLayout;// 整个评论布局
        public LinearLayout mCommentContentLayout;// 评论内容布局
        public LinearLayout mCommentMoreContentLayout;// 评论“更多”，内容布局
        private TextView mMoreView;
        public View view_middle_line, view_top_line;

        public CommentHodler(View view) {
            mAuthorName = (TextView) view.findViewById(R.id.user_name);
            mUser_thread = (TextView) view.findViewById(R.id.user_thread);
            mAddTime = (TextView) view.findViewById(R.id.add_time);
            tv_recieve_money = (TextView) view.findViewById(R.id.tv_recieve_money);
            mMessage = (ExpendTextView) view.findViewById(R.id.textcontent);
            mReplyImageView = (ImageView) view.findViewById(R.id.iv_reply_image);
            iVerify = (ImageView) view.findViewById(R.id.iv_authen);
            mZanView = (ImageView) view.findViewById(R.id.zan_view);
            mZanCount = (TextView) view.findViewById(R.id.zan_count);
            mCaiView = (ImageView) view.findViewById(R.id.cai_view);
            mZanLayout = view.findViewById(R.id.ll_zan);
            mCaiLayout = view.findViewById(R.id.ll_cai);
            cai_count = (TextView) view.findViewById(R.id.cai_count);

            mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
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
        }
    }

    /**
     * Stops playback without resetting; the next clip's reset brings the player back to idle.
     * After releaseVoice only the animation is stopped, because mp is then null.
     */
    public void stopVoiceAndAni() {
        if (null != mp) {
            mp.stop();
        }
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
        }
    }

    /**
     * mp is set to null and never recreated in this adapter, so voice taps do nothing afterwards.
     */
    public void releaseVoice() {
        if (null != mp) {
            mp.stop();
            mp.release();
            mp = null;
        }
        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();
        }
    }

    /**
     * 点赞动作动画
     *
     * @param view
     */
    private void zanIconAnim(View view) {
        // Plays the zan_scale animation on the like or dislike icon.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.zan_scale);
        view.startAnimation(animation);
    }

    /**
     * The thread supplies the author id that turns names red and the post id sent with likes; the
     * pinned answer row and the like request read it without a null check, so it must be set
     * before those run.
     */
    public void setmThreadListResponse(ThreadListResponse mThreadListResponse) {
        this.mThreadListResponse = mThreadListResponse;
    }

}
