/*
 * Feeds a list view with two kinds of posts, answers and votes, each drawn from its own layout.
 * The items live in the adapter's own list rather than in ArrayAdapter's storage, so every count,
 * item and view lookup reads that list. getView asks getItemViewType for the kind, then inflates
 * or recycles the matching layout and caches the row's views in a ViewHolder. bindData then fills
 * the shared author, time and count fields before the kind-specific title and content. setData
 * replaces the items and redraws, while setList and clear change the list without redrawing, so
 * their callers must call notifyDataSetChanged themselves.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注的人/我关注的 回答/投票的adapter
 */
public class SubScribeAnswersVoteListAdapter extends ArrayAdapter<ThreadListResponse> {


    /**
     * Backing list for every override below. The superclass is built with no objects, so its own
     * list stays empty, and ArrayAdapter's add or remove would not reach this list.
     */
    private List<ThreadListResponse> answersVoteResponseList = new ArrayList<ThreadListResponse>();
    private LayoutInflater layoutInflater;
    /**
     * View type values handed to ListView must fall between 0 and getViewTypeCount() minus one, so
     * the answer type is 0 and the vote type is 1.
     */
    private final int TYPE_5 = 1;
    private final int TYPE_4 = 0;
    private FragmentActivity mActivity;
    private View mParentView;
    private SubscribeAnswerVoteAdapterUtil mSubscribeVoteUtils;

    public SubScribeAnswersVoteListAdapter(FragmentActivity context) {
        super(context, 0);
        this.mActivity = context;
        layoutInflater = LayoutInflater.from(context);
        mSubscribeVoteUtils = new SubscribeAnswerVoteAdapterUtil();
    }

    /**
     * Copies the given items into the adapter's own list instead of keeping the caller's list.
     * mDatas must not be null, because addAll throws on a null collection.
     */
    public SubScribeAnswersVoteListAdapter(ArrayList<ThreadListResponse> mDatas, FragmentActivity context) {
        super(context, 0);
        answersVoteResponseList.addAll(mDatas);
        this.mActivity = context;
        layoutInflater = LayoutInflater.from(context);
        mSubscribeVoteUtils = new SubscribeAnswerVoteAdapterUtil();
    }

    /**
     * Forwards the listener to the helper object; the adapter itself keeps no reference to it.
     */
    public void setProgressListener(ShowProgressListener progressListener) {
        mSubscribeVoteUtils.setShowProgressListener(progressListener);
    }

    public void setParentView(View mParentView) {
        this.mParentView = mParentView;
    }

    /**
     * Appends to the current items and ignores a null list. No redraw is triggered, so the caller
     * must call notifyDataSetChanged after adding a page of rows.
     */
    public void setList(List<ThreadListResponse> list) {
        if (answersVoteResponseList != null && list != null) {
            answersVoteResponseList.addAll(list);
        }
    }

    /**
     * Replaces all items and redraws at once. post_list must not be null, because addAll throws on
     * null after the old items have already been cleared.
     */
    public void setData(List<ThreadListResponse> post_list) {
        answersVoteResponseList.clear();
        answersVoteResponseList.addAll(post_list);
        notifyDataSetChanged();

    }

    @Override
    public void clear() {
        if (answersVoteResponseList != null)
            answersVoteResponseList.clear();
    }

    public List<ThreadListResponse> getData() {
        return answersVoteResponseList;
    }


    @Override
    public int getCount() {
        return answersVoteResponseList == null || answersVoteResponseList.size() == 0 ? 0 : answersVoteResponseList.size();
    }

    @Override
    public ThreadListResponse getItem(int position) {
        // Yields null for -1 or for any position at or past the end, e.g. position 5 on a 5-item
        // list, instead of throwing.
        return answersVoteResponseList == null || position >= answersVoteResponseList.size() || position == -1 ? null : answersVoteResponseList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    /**
     * 返回item项布局的种类数
     */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, here TYPE_4 and
        // TYPE_5.
        return 2;

    }

    /**
     * 获得不同的item的类型
     */
    @Override
    public int getItemViewType(final int position) {
        // Only an exact "4" in post_type_extend marks an answer. A null item, an empty value or
        // anything else, such as "5", falls to the vote layout.
        final ThreadListResponse itemResponse = answersVoteResponseList.get(position);
        if (itemResponse != null && !TextUtils.isEmpty(itemResponse.getPost_type_extend())
                && itemResponse.getPost_type_extend().equals("4")) {
            return TYPE_4;
        } else {
            return TYPE_5;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ThreadListResponse itemResponse = answersVoteResponseList.get(position);
        // A fresh holder is made on every call but kept only when a new row is inflated. For a
        // recycled row it is replaced by the holder stored on the view.
        ViewHolder viewHolder = new ViewHolder();
        // 获取对应的item的类型
        int type = getItemViewType(position);
        // ListView hands back only a convertView of the same view type, so the holder found under
        // tag_holder belongs to the layout chosen here.
        if (convertView == null) {
            switch (type) {
                case TYPE_4://回答
                    convertView = layoutInflater.inflate(R.layout.medligter_answer_item, parent, false);
                    initViewHolder(convertView, viewHolder);
                    convertView.setTag(R.id.tag_holder, viewHolder);
                    break;
                case TYPE_5://投票
                    convertView = layoutInflater.inflate(R.layout.medligter_vote_item, parent, false);
                    initViewHolder(convertView, viewHolder);
                    convertView.setTag(R.id.tag_holder, viewHolder);
                    break;
            }
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_holder);
        }
        // A null item leaves the row unbound, so a recycled view keeps the previous item's
        // content.
        if (itemResponse != null) {
            bindData(viewHolder, position, itemResponse, type);
        }
        return convertView;
    }

    /**
     * Binds the fields both layouts share, then switches on type for the fields only one layout
     * has. Fields missing from a layout are null in its holder, so each is touched only in its own
     * branch.
     */
    private void bindData(final ViewHolder viewHolder, final int position, final ThreadListResponse itemResponse, int type) {
        // 设置资料
        viewHolder.mAuthorName.setText(itemResponse.getAuthor_name());//用户姓名
        String hospital = itemResponse.getPractice_hospital();
        String threadName = itemResponse.getThread_name();
        // Example: hospital "City Hospital" and thread "Chest CT" give "City Hospital Chest CT";
        // with an empty hospital only "Chest CT" is shown.
        if (!TextUtils.isEmpty(hospital)) {
            hospital = hospital + " " + threadName;
        } else {
            hospital = threadName;
        }
        viewHolder.mUserThread.setText(hospital);
        // 添加时间
        viewHolder.mAddTime.setText(TimeUtility.getListTime(itemResponse.getRreplyDataLineLong()));

        // 设置评论数、阅读量和点赞数
        setMenuBarConfig(viewHolder, itemResponse, position);

        // 设置icon
        ImageLoader.getInstance().displayImage(itemResponse.getHead_ico(),
                viewHolder.mUserIcon, AppUtils.avatorCircleOptions);

        // 设置是否是专家
        String is_expert = itemResponse.getIs_expert();
        UserBusinessUtils.setVerifySex(is_expert, itemResponse.getIsinside(), itemResponse.getSex(), itemResponse.getVerified_status(), viewHolder.iVerify);
        ImageLoader.getInstance().displayImage(
                itemResponse.getAdorn_badge(),
                viewHolder.iv_huizhang
        );//设置徽章
        // Clears any drawable left on the name by a recycled row before setMasterInfo decides from
        // admin_level whether to add one.
        AppUtils.setViewDrawableRight(viewHolder.mAuthorName, null);
        String admin = itemResponse.getAdmin_level();
        UserBusinessUtils.setMasterInfo(viewHolder.mAuthorName, admin);
        // The listener is replaced on each bind so it captures this row's item rather than the one
        // the recycled view showed before.
        viewHolder.rl_author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's profile only when checkLogin passes and the item has a
                // non-empty author id.
                if (UserUtil.checkLogin(mActivity) && !TextUtils.isEmpty(itemResponse.getAuthor_id()))
                    JumpUtil.startOtherUserCenterActivity(mActivity, itemResponse.getAuthor_id());
            }
        });
        // 按类型设置内容
        switch (type) {
            case TYPE_4:
                // Only the answer layout has a follow button; it receives the item's follow status
                // and author id.
                viewHolder.fav_follow_view.setData(itemResponse.getFollow_status(), itemResponse.getAuthor_id());
                viewHolder.tv_content_title.setText(itemResponse.getSubject());//回答的评论题目
                SpannableString string1 = StringUtil.setStringUrlSpan(mActivity, itemResponse.getMessage(), mActivity.getResources().getColor(R.color.color_text_lighter_black));
                viewHolder.tv_content.setText(string1);
                viewHolder.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                //解决TextView中连接点击后,listview还在响应点击事件父控件或本身消费掉
                StringUtil.setLinkTViClickableInLV(viewHolder.tv_content);
                break;
            case TYPE_5:
                viewHolder.tv_vote_title.setText(itemResponse.getSubject());//投票的评论题目
                viewHolder.tv_voteNumber.setText(itemResponse.getTotal_count());//投票人数
                // tv_content exists in both layouts, so the vote branch repeats the link-span and
                // touch setup used for answers.
                SpannableString string = StringUtil.setStringUrlSpan(mActivity, itemResponse.getMessage(), mActivity.getResources().getColor(R.color.color_text_lighter_black));
                viewHolder.tv_content.setText(string);
                viewHolder.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(viewHolder.tv_content);
                break;

        }
    }

    /**
     * 设置评论数、阅读量和点赞数
     */
    private void setMenuBarConfig(ViewHolder holder, ThreadListResponse itemResponse, int position) {
        String commentCount = itemResponse.getComment_count();
        // Made visible again on every bind, whatever state the recycled view was left in.
        holder.mCommentNum.setVisibility(View.VISIBLE);
        holder.mCommentNum.setText(commentCount);
        holder.tv_read_count.setText(itemResponse.getVisit_number());//阅读量
        String favoriteCount = itemResponse.getFavorite_count();
        holder.mFavoriteNum.setText(favoriteCount);
    }


    /**
     * 初始化viewHolder中的布局
     */
    private void initViewHolder(View convertView, ViewHolder holder) {
        // 用户名
        holder.mAuthorName = (TextView) convertView.findViewById(R.id.user_name);
        // 头像
        holder.mUserIcon = (ImageView) convertView.findViewById(R.id.user_icon);
        // 医院名+病例名
        holder.mUserThread = (TextView) convertView.findViewById(R.id.user_thread);
        // 添加时间
        holder.mAddTime = (TextView) convertView.findViewById(R.id.add_time);
        // 作者名+徽章
        holder.rl_author = (RelativeLayout) convertView.findViewById(R.id.rl_author);
        // 评论数
        holder.mCommentNum = (TextView) convertView.findViewById(R.id.comment_num);
        // 阅读量
        holder.tv_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
        // 点赞数
        holder.mFavoriteNum = (TextView) convertView.findViewById(R.id.favorite_num);
        //回答的title
        holder.tv_content_title = (TextView) convertView.findViewById(R.id.tv_content_title);
        //关注按钮
        holder.fav_follow_view = (FollowAuthorView) convertView.findViewById(R.id.fav_follow_view);
        //回答的评论内容
        holder.tv_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
        //投票的title
        holder.tv_vote_title = (TextView) convertView.findViewById(R.id.tv_vote_title);
        //投票的人数
        holder.tv_voteNumber = (TextView) convertView.findViewById(R.id.tv_voteNumber);

        //认证标识
        holder.iVerify = (ImageView) convertView.findViewById(R.id.iv_authen);
        holder.ivLevel = (ImageView) convertView.findViewById(R.id.iv_level);
        holder.iv_huizhang = (ImageView) convertView.findViewById(R.id.iv_huizhang);
        // Also stores the holder under the default tag; getView reads it back only through
        // R.id.tag_holder.
        convertView.setTag(holder);


    }

    // 设置通用的viewholder
    protected static class ViewHolder {
        /**
         * Filled once per inflated row by initViewHolder. A field whose id is not in that row's
         * layout stays null, e.g. tv_vote_title in an answer row.
         */
        public TextView mAuthorName;
        private ImageView mUserIcon;
        private TextView mUserThread;
        public TextView mAddTime;
        public TextView mCommentNum;
        public TextView tv_read_count;
        private RelativeLayout rl_author;
        /**
         * 点赞数
         */
        public TextView mFavoriteNum;
        /**
         * 回答的专属
         */
        private TextView tv_content_title;//title
        public FollowAuthorView fav_follow_view;//关注按钮
        private TextViewFixTouchConsume tv_content;//回答的内容评论
        /**
         * 投票的专属
         */
        private TextView tv_vote_title;
        private TextView tv_voteNumber;
        public ImageView iVerify;
        private ImageView ivLevel;
        private ImageView iv_huizhang;

    }


}
