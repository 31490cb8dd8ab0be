/*
 * Feeds a Q&A list from its own list of thread responses, with three row types: answer posts, vote
 * posts, and a hot-category block whose rows sit in a nested list. getItemViewType picks the type
 * from action_type and post_type_extend. getView inflates the matching layout once, stores a
 * holder in the view's tag, and reads the holder back when the view is reused. Answer and vote
 * rows share one holder class, filled by initViewHolder and bound by bindData and
 * setMenuBarConfig. Category rows use their own holder, bound by bingReMenFenLei. A null entry is
 * drawn as an invisible vote-layout row so the list keeps its slot.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.SubscribeAnswerVoteAdapterUtil;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;
import com.ralmetix.medicalimaging.widget.TextViewFixTouchConsume;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeWenDaAdapter extends ArrayAdapter<ThreadListResponse> {
    /**
     * The three type values 0, 1 and 2 must stay below getViewTypeCount's 3, since ListView
     * indexes its recycle bins by type. Adding a type means changing both.
     */
    private final int TYPE_5 = 1;
    private final int TYPE_4 = 0;
    private final int TYPE_6 = 2;
    private LayoutInflater layoutInflater;
    /**
     * getCount, getItem and getView read only this list. ArrayAdapter's own storage stays empty,
     * because the constructor passes it no objects.
     */
    private List<ThreadListResponse> answersVoteResponseList = new ArrayList<ThreadListResponse>();
    private FragmentActivity mActivity;
    private SubscribeAnswerVoteAdapterUtil mSubscribeVoteUtils;

    public HomeWenDaAdapter(FragmentActivity activity) {
        // The resource id is 0 because getView is overridden and inflates its own layouts.
        super(activity, 0);
        mActivity = activity;
        layoutInflater = LayoutInflater.from(activity);
        mSubscribeVoteUtils = new SubscribeAnswerVoteAdapterUtil();
    }

    /**
     * The entries are copied into the adapter's list, so later changes to post_list are not seen
     * until setData runs again. post_list must be non-null, since addAll throws on null.
     */
    public void setData(List<ThreadListResponse> post_list) {
        answersVoteResponseList.clear();
        answersVoteResponseList.addAll(post_list);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy: a caller that changes it must call
     * notifyDataSetChanged itself.
     */
    public List<ThreadListResponse> getData() {
        return answersVoteResponseList;
    }

    /**
     * Both the null and the empty case come down to the list size, which is 0 for an empty list.
     */
    @Override
    public int getCount() {
        return answersVoteResponseList == null || answersVoteResponseList.size() == 0 ? 0 : answersVoteResponseList.size();
    }

    /**
     * Positions at or past the end, and -1, give null instead of an exception.
     */
    @Override
    public ThreadListResponse getItem(int position) {
        return answersVoteResponseList == null || position >= answersVoteResponseList.size() || position == -1 ? null : answersVoteResponseList.get(position);
    }

    /**
     * The id is just the position, so ids shift whenever setData reorders or resizes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * The checks run in a fixed order, and action_type "25" wins over everything, so a category
     * item is never drawn as a post. Otherwise post_type_extend "4" gives an answer row and any
     * other value a vote row. post_type_extend must be non-null there, since equals is called on
     * it. A null entry returns the vote type, which matches the vote layout getView inflates for
     * null entries, so that placeholder is recycled only among vote rows.
     */
    @Override
    public int getItemViewType(int position) {
        ThreadListResponse response = answersVoteResponseList.get(position);

        if (response != null) {
            String action_type = response.getAction_type();
            //单独判断热门分类类型
            if (TextUtils.equals("25", action_type)) {
                return TYPE_6;
            }
            if (response.getPost_type_extend().equals("4")) {
                return TYPE_4;
            } else {
                return TYPE_5;
            }
        }
        return TYPE_5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // viewHolder is created on each call but replaced by the tagged holder when a view is
        // reused. For the category type it stays an unused fresh holder.
        ThreadListResponse response = answersVoteResponseList.get(position);
        ViewHolder viewHolder;
        ViewHolderReMenFenLei viewHolderReMenFenLei = null;
        if (response != null) {
            viewHolder = new ViewHolder();
            int type = getItemViewType(position);

            // Post rows store their holder under the key tag_holder, while category rows use the
            // plain tag. initViewHolder also sets the plain tag, so post views carry their holder
            // under both.
            if (convertView == null) {
                // 根据type的类型不同加载不同的布局
                switch (type) {
                    case TYPE_4:

                        convertView = layoutInflater.inflate(R.layout.medligter_answer_item, parent, false);
                        // 加载对应的viewholder
                        initViewHolder(convertView, viewHolder);
                        // 为converview设置tag
                        convertView.setTag(R.id.tag_holder, viewHolder);
                        break;
                    case TYPE_5:
                        convertView = layoutInflater.inflate(R.layout.medligter_vote_item, parent, false);
                        initViewHolder(convertView, viewHolder);
                        convertView.setTag(R.id.tag_holder, viewHolder);
                        break;
                    case TYPE_6:
                        convertView = layoutInflater.inflate(R.layout.view_home_recycler_wenda, parent, false);
                        viewHolderReMenFenLei = new ViewHolderReMenFenLei(convertView);
                        convertView.setTag(viewHolderReMenFenLei);
                        break;
                }
            } else {
                // ListView only passes back a view built for the same type, so each cast reads the
                // same holder class that was stored for that type.
                switch (type) {
                    case TYPE_4:
                    case TYPE_5:
                        viewHolder = (ViewHolder) convertView.getTag(R.id.tag_holder);
                        break;
                    case TYPE_6:
                        viewHolderReMenFenLei = (ViewHolderReMenFenLei) convertView.getTag();
                        break;
                }
            }

            // A reused vote-layout view may have been hidden by the null branch below, so
            // visibility is restored before binding.
            convertView.setVisibility(View.VISIBLE);
            switch (type) {
                case TYPE_4:
                case TYPE_5:
                    bindData(viewHolder, position, response, type);
                    break;
                case TYPE_6:
                    bingReMenFenLei(viewHolderReMenFenLei, response);
                    break;
            }
        } else {
            // A reused view is kept as it is and only hidden; its old content stays in place but
            // is not seen.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.medligter_vote_item, parent, false);
                ViewHolder emptyHolder = new ViewHolder();
                initViewHolder(convertView, emptyHolder);
                convertView.setTag(R.id.tag_holder, emptyHolder);
            }
            convertView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Each bind makes a new WenDaFenLeiLVAdapter for the nested list and hides the RecyclerView,
     * so category rows always come through the ListView. The secondary title opens the full
     * category page.
     */
    private void bingReMenFenLei(ViewHolderReMenFenLei viewHolderReMenFenLei, ThreadListResponse response) {
        viewHolderReMenFenLei.rv_conntainer.setVisibility(View.GONE);
        viewHolderReMenFenLei.lv_conntainer.setVisibility(View.VISIBLE);
        viewHolderReMenFenLei.tv_root_maintitle.setText(response.getShow_name());
        WenDaFenLeiLVAdapter wenDaFenLeiLVAdapter = new WenDaFenLeiLVAdapter(mActivity, R.layout.item_zhuanlan_fenlei);
        List<SpecialColumnResponseData> contentList = response.getContentList();

        wenDaFenLeiLVAdapter.setData(contentList);
        viewHolderReMenFenLei.lv_conntainer.setAdapter(wenDaFenLeiLVAdapter);
        viewHolderReMenFenLei.tv_root_secondtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtilNew.startWenDaFenLeiMoreActivity(mActivity);
            }
        });
    }

    private void bindData(ViewHolder viewHolder, int position, final ThreadListResponse itemResponse, int type) {
        // 为公用item设置数据
        viewHolder.mAuthorName.setText(itemResponse.getAuthor_name());

        // Hospital and thread name are joined with a space: hospital "A" and thread "B" give "A
        // B", while an empty or null hospital gives just "B".
        String hospital = itemResponse.getPractice_hospital();
        String threadName = itemResponse.getThread_name();
        if (!TextUtils.isEmpty(hospital)) {
            hospital = hospital + " " + threadName;
        } else {
            hospital = threadName;
        }

        viewHolder.mUserThread.setText(hospital);
        // Compound drawables are cleared before setMasterInfo runs, so a reused row keeps no
        // drawable from its previous item. The author name is reset the same way below.
        viewHolder.mAddTime.setCompoundDrawables(null, null, null, null);
        viewHolder.mAddTime.setText(itemResponse.getAuthor_name() + " ∙ " + TimeUtility.getListTime(itemResponse.getRreplyDataLineLong()));
        UserBusinessUtils.setMasterInfo(viewHolder.mAddTime, itemResponse.getAdmin_level());
        // 为menubar设置数据
        setMenuBarConfig(viewHolder, itemResponse, position);
        ImageLoader.getInstance().displayImage(itemResponse.getHead_ico(), viewHolder.mUserIcon, AppUtils.avatorCircleOptions);

        String is_expert = itemResponse.getIs_expert();
        // 性别认证
        UserBusinessUtils.setVerifySex(is_expert, itemResponse.getIsinside(), itemResponse.getSex(), itemResponse.getVerified_status(), viewHolder.iVerify);

        //获取用户勋章信息
        ImageLoader.getInstance().displayImage(itemResponse.getAdorn_badge(), viewHolder.iv_huizhang);

        AppUtils.setViewDrawableRight(viewHolder.mAuthorName, null);
        String admin = itemResponse.getAdmin_level();
        UserBusinessUtils.setMasterInfo(viewHolder.mAuthorName, admin);

        // The listener is set on every bind so it captures this item. A tap opens the author's
        // page only when checkLogin passes and the author id is non-empty; checkLogin runs first.
        viewHolder.rl_author.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtil.checkLogin(mActivity) && !TextUtils.isEmpty(itemResponse.getAuthor_id())) {
                    JumpUtil.startOtherUserCenterActivity(mActivity, itemResponse.getAuthor_id());
                }
            }
        });

        // Fields for views not found in the inflated layout are null after initViewHolder, so each
        // case touches only the fields of its own type.
        switch (type) {
            case TYPE_4:
                // 关注状态
                viewHolder.fav_follow_view.setData(itemResponse.getFollow_status(), itemResponse.getAuthor_id());
                viewHolder.tv_content_title.setText(itemResponse.getSubject());
                // 为TI添加点击事件 判断是否高亮显示
                SpannableString string = StringUtil.setStringUrlSpan(mActivity, itemResponse.getMessage(), mActivity.getResources().getColor(R.color.color_text_lighter_black));
                viewHolder.tv_content.setText(string);
                viewHolder.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(viewHolder.tv_content);
                // Only the first post image becomes the cover. With no images the cover container
                // is hidden, so a reused row shows no cover left from its previous item.
                if (itemResponse.getPost_imgs() != null && itemResponse.getPost_imgs().size() > 0) {
                    viewHolder.fl_image_layout.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(itemResponse.getPost_imgs().get(0), viewHolder.iv_cover, AppUtils.optionsNoFade);
                } else {
                    viewHolder.fl_image_layout.setVisibility(View.GONE);
                }
                break;
            case TYPE_5:
                viewHolder.tv_vote_title.setText(itemResponse.getSubject());
                viewHolder.tv_voteNumber.setText(itemResponse.getTotal_count());
                SpannableString spannableString = StringUtil.setStringUrlSpan(mActivity, itemResponse.getMessage(), mActivity.getResources().getColor(R.color.color_text_lighter_black));
                viewHolder.tv_content.setText(spannableString);
                viewHolder.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(viewHolder.tv_content);
                break;
        }

    }

    /**
     * The comment count is made visible and all three counters are overwritten on every bind, so
     * no number from a reused row remains.
     */
    private void setMenuBarConfig(ViewHolder holder, ThreadListResponse itemResponse, final int position) {
        String commentCount = itemResponse.getComment_count();
        holder.mCommentNum.setVisibility(View.VISIBLE);
        holder.mCommentNum.setText(commentCount);

        //浏览量
        holder.tv_read_count.setText(itemResponse.getVisit_number());

        //收藏或点赞
        String favoriteCount = itemResponse.getFavorite_count();
        holder.mFavoriteNum.setText(favoriteCount);
    }

    /**
     * Looks up every holder view by id. findViewById returns null for an id not in the inflated
     * layout, so for a given layout some fields may be null.
     */
    private void initViewHolder(View convertView, ViewHolder holder) {
        holder.mAuthorName = (TextView) convertView.findViewById(R.id.user_name);
        holder.mUserIcon = (ImageView) convertView.findViewById(R.id.user_icon);
        holder.mUserThread = (TextView) convertView.findViewById(R.id.user_thread);
        holder.mAddTime = (TextView) convertView.findViewById(R.id.add_time);
        holder.rl_author = (RelativeLayout) convertView.findViewById(R.id.rl_author);
        holder.mCommentNum = (TextView) convertView.findViewById(R.id.comment_num);
        holder.tv_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
        holder.mFavoriteNum = (TextView) convertView.findViewById(R.id.favorite_num);
        holder.tv_content_title = (TextView) convertView.findViewById(R.id.tv_content_title);
        holder.fav_follow_view = (FollowAuthorView) convertView.findViewById(R.id.fav_follow_view);
        holder.tv_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
        holder.tv_vote_title = (TextView) convertView.findViewById(R.id.tv_vote_title);
        holder.tv_voteNumber = (TextView) convertView.findViewById(R.id.tv_voteNumber);
        holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
        holder.fl_image_layout = (RelativeLayout) convertView.findViewById(R.id.fl_image_layout);
        holder.iVerify = (ImageView) convertView.findViewById(R.id.iv_authen);
        holder.ivLevel = (ImageView) convertView.findViewById(R.id.iv_level);
        holder.iv_huizhang = (ImageView) convertView.findViewById(R.id.iv_huizhang);
        convertView.setTag(holder);
    }

    /**
     * Holds the views of answer and vote rows so a reused row can be rebound without searching the
     * view tree again.
     */
    protected static class ViewHolder {
        public TextView mAuthorName;// 作者姓名
        private ImageView mUserIcon;// 作者头像
        private TextView mUserThread;// 作者职称
        public TextView mAddTime;// 发帖时间
        public TextView mCommentNum;// 评论数
        public TextView mFavoriteNum;// 收藏 或点赞
        private TextView tv_content_title;
        private TextViewFixTouchConsume tv_content;
        private ImageView iv_cover;//封面
        private RelativeLayout fl_image_layout;//封面容器
        private TextView tv_voteNumber; //投票人数
        private TextView tv_vote_title;
        private RelativeLayout rl_author; //点击作者，进入个人中心
        public TextView tv_read_count;//浏览量
        public FollowAuthorView fav_follow_view;//关注view
        public ImageView iVerify;//认证图标
        private ImageView ivLevel;//用户等级
        private ImageView iv_huizhang;//医士勋章
    }

    /**
     * 热门分类
     */
    static class ViewHolderReMenFenLei {
        private RecyclerView rv_conntainer;
        private LinearLayout ll_root_title;
        private TextView tv_root_maintitle;
        private TextView tv_root_secondtitle;
        private ListViewForScrollView lv_conntainer;

        /**
         * The category holder looks up its views once, when the row is inflated; bingReMenFenLei
         * then only sets data on them.
         */
        public ViewHolderReMenFenLei(View convertView) {
            rv_conntainer = (RecyclerView) convertView.findViewById(R.id.rv_conntainer);
            ll_root_title = (LinearLayout) convertView.findViewById(R.id.ll_root_title);
            tv_root_maintitle = (TextView) convertView.findViewById(R.id.tv_root_maintitle);
            tv_root_secondtitle = (TextView) convertView.findViewById(R.id.tv_root_secondtitle);
            lv_conntainer = (ListViewForScrollView) convertView.findViewById(R.id.lv_conntainer);
        }
    }


}
