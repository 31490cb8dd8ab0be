/*
 * Drives a ListView that shows a mixed community feed. getItemViewType maps each DynamicFeed's
 * numeric action_type to one of fourteen view types, and getView inflates or reuses the matching
 * layout, keeps a per-type view holder in the view's tag and hands off to one bind method per
 * type. Items arrive through setList (replace) or addList (append), and both ignore null or empty
 * input. Clicks open other screens through JumpUtil or JumpUtilNew, pass the action icon to a
 * host-supplied ActionFeedListener, or send follow and unfollow requests whose callbacks update
 * the shared DarenBean and refresh the list. Several binders and holders read mActivity, so
 * setActivity is expected to be called before the list is shown.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.HomeAnswerListAdapter;
import com.ralmetix.medicalimaging.adapter.HomeVoteListAdapter;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.forum.RecommendFeeds;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.customerview.ItemCommonHeadView;
import com.ralmetix.medicalimaging.customerview.ItemCommonPropertyBottomView;
import com.ralmetix.medicalimaging.newversion.adapter.BingLiFenLeiLVAdapter;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.TextViewFixTouchConsume;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区首页动态列表 Adapter
 */

public class RecommendFeedAdapter extends BaseAdapter {
    /**
     * Context passed to the constructor; it backs the inflater, the text appearance spans, the
     * confirm dialog and most screen jumps.
     */
    private Context mContext;
    /**
     * Set only through setActivity; used for string resources, colours, link spans, the nested
     * list adapters and some jumps.
     */
    private Activity mActivity;

    /**
     * Built once from mContext in the constructor and reused for every inflate in getView.
     */
    private LayoutInflater inflater;
    /**
     * The adapter's own backing list. Callers' lists are copied into it, while getData hands out
     * this same instance.
     */
    private List<RecommendFeeds.DynamicFeed> dataList = new ArrayList<>();

    /**
     * View type values run from 0 to 13 without gaps because BaseAdapter requires every type to be
     * at least 0 and below getViewTypeCount().
     */
    public static final int VIEW_TYPE_DAREN = 0;          //达人 关注 推荐
    public static final int VIEW_TYPE_RETWEET_V4 = 1;     //转发 类型
    public static final int VIEW_TYPE_SUB_FIELD_V4 = 2;   //订阅领域
    public static final int VIEW_TYPE_ANSWER = 3;         //问答
    public static final int VIEW_TYPE_VOTE = 4;           //投票
    public static final int VIEW_TYPE_VIDEO_V4 = 5;       //视频 类型
    public static final int VIEW_TYPE_OTHER_POST_V4 = 6;  //其他发表的 内容
    public static final int VIEW_TYPE_NOMAL_V4 = 7;  // 普通投稿
    public static final int VIEW_TYPE_RECOMMENT_ANSWERLIST_V4 = 8;  // 问答列表显示
    public static final int VIEW_TYPE_RECOMMENT_VOTELIST = 9;  // 投票列表显示
    public static final int VIEW_TYPE_MY_VOTE = 10;
    public static final int VIEW_TYPE_MY_ANSWER = 11;
    public static final int VIEW_TYPE_FROM_KESHI = 12;
    public static final int VIEW_TYPE_REMENFENLEI = 13;

    /**
     * Must stay one greater than the largest VIEW_TYPE_ value, so any new type also raises this
     * count.
     */
    public static final int VIEW_COUNT = 14; //总共的item种类
    /**
     * One listener shared by all three recommended-user slots. The user it acts on comes from the
     * tag that bindDarenData sets on each slot, not from the listener itself.
     */
    private View.OnClickListener darenClick;


    /**
     * The adapter needs only a Context to be built. mActivity stays null until setActivity is
     * called.
     */
    public RecommendFeedAdapter(Context c) {
        mContext = c;
        this.inflater = LayoutInflater.from(mContext);
        darenClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the DarenBean stored by bindDarenData. A slot that was never bound
                // has no tag and is ignored here.
                RecommendFeeds.DynamicFeed.DarenBean darenBean = (RecommendFeeds.DynamicFeed.DarenBean)v.getTag();
                if(darenBean!=null){
                    String uid = darenBean.getId();
                    if(!TextUtils.isEmpty(uid)){
                        // Only the three slot containers react. A view with any other id that
                        // carries this listener does nothing.
                        switch (v.getId()) {
                            case R.id.ll_1:
                            case R.id.ll_2:
                            case R.id.ll_3:
                                UMUtil.onEvent("CommuMainUserDeta");
                                JumpUtil.startOtherUserCenterActivity(mContext, uid);
                                break;
                        }
                    }
                }
            }
        };
    }

    /**
     * Stores the Activity used by reward tags, the "my answer or vote" content, the nested answer
     * and vote adapters and several jumps.
     */
    public void setActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Replaces the contents and refreshes the list. A null or empty list returns early and leaves
     * the old items on screen, so a real reset needs clear() followed by a notify.
     */
    public void setList(List<RecommendFeeds.DynamicFeed> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Items are copied into dataList rather than the caller's list being kept, so later
        // changes to the argument do not reach the adapter.
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends a page of items and refreshes. Null or empty input changes nothing and sends no
     * notification.
     */
    public void addList(List<RecommendFeeds.DynamicFeed> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the caller has to notify or follow
     * with setList before the ListView is redrawn.
     */
    public void clear(){
        dataList.clear();
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it take effect on the next
     * notify.
     */
    public List<RecommendFeeds.DynamicFeed> getData() {
        return dataList;
    }

    /**
     * Tells the ListView how many separate recycle pools to keep, one per VIEW_TYPE_ constant.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    /**
     * Turns the server's action_type code into a view type. For example, code 21 gives
     * VIEW_TYPE_RECOMMENT_ANSWERLIST_V4 (8) and code 100 gives VIEW_TYPE_FROM_KESHI (12).
     */
    @Override
    public int getItemViewType(int position) {
        // With no data there is no row to look up, so -1 is returned instead of reading an empty
        // list.
        if (dataList == null || dataList.size() == 0) {
            return -1;
        }
        int action_type = dataList.get(position).getAction_type();
        switch (action_type) {
            case 19:
                return VIEW_TYPE_VIDEO_V4;
            case 14:
                return VIEW_TYPE_NOMAL_V4;
            case 18:
                return VIEW_TYPE_RETWEET_V4;
            case 15:
                return VIEW_TYPE_SUB_FIELD_V4;
            case 5:
                return VIEW_TYPE_DAREN;
            case 16:
                return VIEW_TYPE_ANSWER;
            case 17:
                return VIEW_TYPE_VOTE;
            case 20:
                return VIEW_TYPE_OTHER_POST_V4;
            case 100:
                return VIEW_TYPE_FROM_KESHI;
            case 21: // 问答列表显示
                return VIEW_TYPE_RECOMMENT_ANSWERLIST_V4;
            case 22: // 投票列表显示
                return VIEW_TYPE_RECOMMENT_VOTELIST;
            case 23:  // 我的投票
                return VIEW_TYPE_MY_VOTE;
            case 24:  // 我的问答
                return VIEW_TYPE_MY_ANSWER;
            case 25:
                return VIEW_TYPE_REMENFENLEI;

            // Unknown action codes fall back to -1. getView then creates a blank View and binds
            // nothing for that row.
            default:
                return -1;
        }
    }

    /**
     * Row count equals the size of the backing list; the null check only guards the field.
     */
    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public RecommendFeeds.DynamicFeed getItem(int position) {
        // Returns the stored feed directly. A position outside the list throws, following the
        // usual List rules.
        return dataList.get(position);
    }

    /**
     * Row ids are positions, so an id moves whenever rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works in three steps: choose the view type, get a holder by inflating a fresh view or
     * reading the tag of a recycled one, then run the binder for that type. Only the holder
     * variable for the current type is non-null.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderDaren holderDaren = null;
        ViewHolderVideo holderVideo = null;
        ViewHolderNomal holderNomal = null;
        ViewHolderRetweet holderRetweet = null;
        ViewHolderSubField holderSubField = null;
        ViewHolderAnswerVote holderAnswerVote = null;
        ViewHolderOtherPost holderDynamic = null;
        AnswerListViewHolder  answerListViewHolder = null; // 问答列表
        VoteListViewHolder voteListViewHolder = null;  // 投票列表
        ViewHolderMyAnswerOrVote viewHolderMyVote = null;//我的投票
        ViewHolderMyAnswerOrVote viewHolderMyAnswer = null;//我的问答
        ViewHolderKeshiLiuLan viewHolderKeshiLiuLan = null;
        ViewHolderReMenFenLei viewHolderReMenFenLei = null;


        // The type is looked up before the item so that the inflate and reuse switches below agree
        // on which holder class sits in the tag.
        int type = getItemViewType(position);
        final RecommendFeeds.DynamicFeed dynamicFeed = getItem(position);
        // A null feed entry skips inflating and binding and hands back whatever convertView was
        // passed in.
        if (dynamicFeed == null) {
            return convertView;
        }

        // Fresh-view path. Inflating with attachToRoot false lets the ListView add the row itself,
        // and setTag stores the holder so later reuse skips findViewById.
        if (convertView == null) {
            switch (type) {

                case VIEW_TYPE_RETWEET_V4:
                    convertView = inflater.inflate(R.layout.item_dynamic_recommend_retweet, parent, false);
                    holderRetweet = new ViewHolderRetweet(convertView);
                    convertView.setTag(holderRetweet);
                    break;
                case VIEW_TYPE_SUB_FIELD_V4:
                    convertView = inflater.inflate(R.layout.item_dynamic_recommend_sub_field, parent, false);
                    holderSubField = new ViewHolderSubField(convertView);
                    convertView.setTag(holderSubField);
                    break;
                case VIEW_TYPE_DAREN:
                    convertView = inflater.inflate(R.layout.item_feed_daren_view, parent, false);
                    holderDaren = new ViewHolderDaren(convertView);
                    convertView.setTag(holderDaren);
                    break;
                // Answers and votes share one layout and one holder class. bindAnswerVoteData uses
                // the type to pick the count label.
                case VIEW_TYPE_ANSWER:
                case VIEW_TYPE_VOTE:
                    convertView = inflater.inflate(R.layout.item_answer_vote_recommend_feed, parent, false);
                    holderAnswerVote = new ViewHolderAnswerVote(convertView);
                    convertView.setTag(holderAnswerVote);
                    break;
                case VIEW_TYPE_VIDEO_V4:
                    convertView = inflater.inflate(R.layout.item_dynamic_recommend_video_v2, parent, false);
                    holderVideo = new ViewHolderVideo(convertView);
                    convertView.setTag(holderVideo);
                    break;
                case VIEW_TYPE_NOMAL_V4:
                    convertView = inflater.inflate(R.layout.item_dynamic_recommend_common, parent, false);
                    holderNomal = new ViewHolderNomal(convertView);
                    convertView.setTag(holderNomal);
                    break;
                case VIEW_TYPE_OTHER_POST_V4:
                    convertView = inflater.inflate(R.layout.item_dynamic_recommend_other_post_v2, parent, false);
                    holderDynamic = new ViewHolderOtherPost(convertView);
                    convertView.setTag(holderDynamic);
                    break;
                case VIEW_TYPE_RECOMMENT_ANSWERLIST_V4:
                    // 问答列表
                    convertView = inflater.inflate(R.layout.item_dynamic_recommend_answerlist, parent, false);
                    answerListViewHolder = new AnswerListViewHolder(convertView);
                    convertView.setTag(answerListViewHolder);
                    break;
                // Reuses the answer-list layout, but VoteListViewHolder attaches a
                // HomeVoteListAdapter where the answer holder attaches a HomeAnswerListAdapter.
                case VIEW_TYPE_RECOMMENT_VOTELIST:
                    convertView = inflater.inflate(R.layout.item_dynamic_recommend_answerlist, parent, false);
                    voteListViewHolder = new VoteListViewHolder(convertView);
                    convertView.setTag(voteListViewHolder);
                    break;
                // "My vote" and "my answer" inflate different layouts into the same holder class.
                // findViewById returns null for an id the layout does not contain, so each bind
                // branch touches only the fields its own type uses.
                case VIEW_TYPE_MY_VOTE:
                   convertView =  inflater.inflate(R.layout.medligter_vote_item,parent,false);
                    viewHolderMyVote =  new ViewHolderMyAnswerOrVote(convertView);
                    convertView.setTag(viewHolderMyVote);
                    break;
                case VIEW_TYPE_MY_ANSWER:
                       convertView =  inflater.inflate(R.layout.medligter_answer_item,parent,false);
                        viewHolderMyAnswer =  new ViewHolderMyAnswerOrVote(convertView);
                        convertView.setTag(viewHolderMyAnswer);
                    break;

                // A row that, when clicked, opens the post tab filtered by the feed's type string.
                case VIEW_TYPE_FROM_KESHI:
                    convertView =  inflater.inflate(R.layout.click_from_keshi,parent,false);
                    viewHolderKeshiLiuLan =  new ViewHolderKeshiLiuLan(convertView);
                    convertView.setTag(viewHolderKeshiLiuLan);
                    break;
                case VIEW_TYPE_REMENFENLEI:
                    convertView =  inflater.inflate(R.layout.view_home_bingli_remenfenlei,parent,false);
                    viewHolderReMenFenLei =  new ViewHolderReMenFenLei(convertView);
                    convertView.setTag(viewHolderReMenFenLei);
                    break;
                // Blank placeholder with no tag. The reuse and bind switches have no case for -1,
                // so such rows stay empty.
                default:
                    convertView = new View(mContext);
                    break;
            }
        } else {
            switch (type) {

                case VIEW_TYPE_RETWEET_V4:
                    holderRetweet = (ViewHolderRetweet) convertView.getTag();
                    break;
                case VIEW_TYPE_SUB_FIELD_V4:
                    holderSubField = (ViewHolderSubField) convertView.getTag();
                    break;
                case VIEW_TYPE_DAREN:
                    holderDaren = (ViewHolderDaren) convertView.getTag();
                    break;
                case VIEW_TYPE_ANSWER:
                case VIEW_TYPE_VOTE:
                    holderAnswerVote = (ViewHolderAnswerVote) convertView.getTag();
                    break;
                case VIEW_TYPE_VIDEO_V4:
                    holderVideo = (ViewHolderVideo) convertView.getTag();
                    break;
                case VIEW_TYPE_NOMAL_V4:
                    holderNomal = (ViewHolderNomal) convertView.getTag();
                    break;
                case VIEW_TYPE_OTHER_POST_V4:
                    holderDynamic = (ViewHolderOtherPost) convertView.getTag();
                    break;
                case VIEW_TYPE_RECOMMENT_ANSWERLIST_V4:
                    // 问答列表
                    answerListViewHolder = (AnswerListViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_RECOMMENT_VOTELIST:
                    voteListViewHolder = (VoteListViewHolder) convertView.getTag();
                    break;
                case VIEW_TYPE_MY_VOTE:
                    viewHolderMyVote= (ViewHolderMyAnswerOrVote) convertView.getTag();
                    break;
                case VIEW_TYPE_MY_ANSWER:
                    viewHolderMyAnswer= (ViewHolderMyAnswerOrVote) convertView.getTag();
                    break;

                case VIEW_TYPE_FROM_KESHI:
                    viewHolderKeshiLiuLan =  (ViewHolderKeshiLiuLan) convertView.getTag();
                    break;
                case VIEW_TYPE_REMENFENLEI:
                    viewHolderReMenFenLei =  (ViewHolderReMenFenLei) convertView.getTag();
                    break;
            }
        }

        // Binding runs on fresh and recycled rows alike, so every bind method has to overwrite or
        // reset whatever an earlier item may have left in those views.
        switch (type) {

            case VIEW_TYPE_RETWEET_V4:
                bindRetweetData(holderRetweet, dynamicFeed, position);
                break;
            case VIEW_TYPE_SUB_FIELD_V4:
                bindSubFieldData(holderSubField, dynamicFeed);
                break;

            case VIEW_TYPE_DAREN:
                bindDarenData(holderDaren, dynamicFeed, convertView, position);
                break;
            case VIEW_TYPE_ANSWER:
            case VIEW_TYPE_VOTE:
                bindAnswerVoteData(holderAnswerVote, dynamicFeed, type, position);
                break;
            case VIEW_TYPE_VIDEO_V4:
                bindVideoData(holderVideo, dynamicFeed, position);
                break;
            case VIEW_TYPE_NOMAL_V4:
                bindNomalData(holderNomal, dynamicFeed, position);
                break;
            case VIEW_TYPE_OTHER_POST_V4:
                bindOtherPostData(holderDynamic, dynamicFeed);
                break;

            case VIEW_TYPE_RECOMMENT_ANSWERLIST_V4:

                bindAnswerListData(answerListViewHolder, dynamicFeed);
                break;
            case VIEW_TYPE_RECOMMENT_VOTELIST:
                bindVoteListData(voteListViewHolder, dynamicFeed);

                break;
            case VIEW_TYPE_MY_VOTE:
                bindMyAnswerOrVoteData(type,viewHolderMyVote,dynamicFeed,position);
                break;
            case VIEW_TYPE_MY_ANSWER:
                bindMyAnswerOrVoteData(type,viewHolderMyAnswer,dynamicFeed,position);
                break;

            case VIEW_TYPE_FROM_KESHI:
                // Only the feed's type string is passed on; the click handler needs nothing else
                // from the item.
                bindKeshiLiuLan( viewHolderKeshiLiuLan,dynamicFeed.getType());
                break;
            case VIEW_TYPE_REMENFENLEI:
                bingReMenFenLei(viewHolderReMenFenLei,dynamicFeed);
                break;
        }

        return convertView;
    }

    //绑定热门分类的listview 的数据
    private void bingReMenFenLei(ViewHolderReMenFenLei viewHolderReMenFenLei, RecommendFeeds.DynamicFeed dynamicFeed) {
        // Hides the RecyclerView and shows the scroll-friendly ListView, so this row always lists
        // its categories vertically.
        viewHolderReMenFenLei.rv_conntainer.setVisibility(View.GONE);
        viewHolderReMenFenLei.lv_conntainer.setVisibility(View.VISIBLE);
        viewHolderReMenFenLei.tv_root_maintitle.setText(dynamicFeed.getShow_name());
        // A new category adapter is created on every bind and filled with the feed's content list,
        // replacing the one left from the row's previous item.
        BingLiFenLeiLVAdapter bingLiFenLeiLVAdapter = new BingLiFenLeiLVAdapter(mContext, R.layout.item_zhuanlan_fenlei);
        List<SpecialColumnResponseData> contentList = dynamicFeed.getContentList();
        bingLiFenLeiLVAdapter.setData(contentList);
        viewHolderReMenFenLei.lv_conntainer.setAdapter(bingLiFenLeiLVAdapter);
        // The secondary title opens the full category screen, using mActivity as the starting
        // context.
        viewHolderReMenFenLei.tv_root_secondtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtilNew.startBingliFenLeiMoreActivity(mActivity);
            }
        });
    }


    /**
     * Sets the whole row as one click target that opens the community post tab with the given type
     * and the fixed tab label.
     */
    private void bindKeshiLiuLan(ViewHolderKeshiLiuLan viewHolderKeshiLiuLan, final String type){
        viewHolderKeshiLiuLan.tv_from_keshi_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is captured when the row is bound, so a click opens the tab for the item
                // shown at that moment.
                JumpUtil.intentFragmentCommunityPostTabTag(mActivity,type,"全部病例");
            }
        });
    }

    /**
     * Fills a "my answer" or "my vote" row: author, hospital and thread line, time, counters and
     * avatar first, then the parts that depend on the type. The position is kept for the action
     * callback.
     */
    private void bindMyAnswerOrVoteData(int type, final ViewHolderMyAnswerOrVote viewHolderMyVote, final RecommendFeeds.DynamicFeed itemResponse, final int position) {
        viewHolderMyVote.mAuthorName.setText(itemResponse.getAuthor_name());

        // Joins hospital and thread with a space when there is a hospital. For example, "H" and
        // "T" give "H T", and an empty hospital gives just "T".
        String hospital = itemResponse.getPractice_hospital();
        String threadName = itemResponse.getThread_name();
        if (!TextUtils.isEmpty(hospital)) {
            hospital = hospital + " " + threadName;
        } else {
            hospital = threadName;
        }
        viewHolderMyVote.mUserThread.setText(hospital);

        // Prefers eventtime and falls back to addtime when eventtime is empty.
        String eventTime = itemResponse.getEventtime();
        if (TextUtils.isEmpty(eventTime)) {
            eventTime = itemResponse.getAddtime();
        }
        // Only ten-character values are formatted; otherwise mAddTime is not touched here.
        // Appending "000" turns a ten-digit seconds count into a thirteen-digit millisecond count
        // for TimeUtility.getListTime.
        if (!TextUtils.isEmpty(eventTime) && eventTime.length() == 10) {
            eventTime = TimeUtility.getListTime(Long.parseLong(eventTime+"000"));
            // Compound drawables are cleared before setMasterInfo runs, so an icon left from a
            // previous bind of this row does not stay on the time line.
            viewHolderMyVote.mAddTime.setCompoundDrawables(null, null, null, null);
            viewHolderMyVote.mAddTime.setText(itemResponse.getAuthor_name() + " ∙ " + eventTime);
            UserBusinessUtils.setMasterInfo(viewHolderMyVote.mAddTime, itemResponse.getAdmin_level());
        }

        // Comment, read and favourite counts are written by setMenuBarConfig.
        setMenuBarConfig(viewHolderMyVote, itemResponse);

        ImageLoader.getInstance().displayImage(itemResponse.getHead_ico(), viewHolderMyVote.mUserIcon,AppUtils.avatorCircleOptions);
        String is_expert = itemResponse.getIs_expert();

        // The verification icon depends on four fields together: expert flag, inside flag, sex and
        // verified status.
        UserBusinessUtils.setVerifySex(is_expert, itemResponse.getIsinside(), itemResponse.getSex(), itemResponse.getVerified_status(), viewHolderMyVote.iVerify);

        // Removes any right-hand drawable from the name before setMasterInfo applies the admin
        // level for this item.
        AppUtils.setViewDrawableRight(viewHolderMyVote.mAuthorName, null);

        String admin = itemResponse.getAdmin_level();
        UserBusinessUtils.setMasterInfo(viewHolderMyVote.mAuthorName, admin);

        // The author header opens that user's profile, but only when the feed carries an author
        // id.
        viewHolderMyVote.rl_author.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!TextUtils.isEmpty(itemResponse.getAuthor_id())){
                    JumpUtil.startOtherUserCenterActivity(mActivity, itemResponse.getAuthor_id());
                }
            }
        });

        // Only VIEW_TYPE_MY_ANSWER and VIEW_TYPE_MY_VOTE reach this switch, and each branch writes
        // only the fields of its own layout.
        switch (type){
            case VIEW_TYPE_MY_ANSWER:
                // On the current user's own answer the follow button is hidden, and the action
                // icon appears only when is_erasable is "1".
                if(TextUtils.equals(itemResponse.getAuthor_id(), UserData.getUid())){
                    viewHolderMyVote.fav_follow_view.setVisibility(View.GONE);
                    // The action click passes the item, its row position and the clicked view to
                    // actionFeedListener. A click does nothing while no listener is set.
                    if(TextUtils.equals(itemResponse.getIs_erasable(), "1")){

                        viewHolderMyVote.iv_action.setVisibility(View.VISIBLE);
                        viewHolderMyVote.iv_action.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                if(actionFeedListener!=null){
                                    actionFeedListener.actionClick(itemResponse, position, v);
                                }
                            }
                        });

                    } else {
                        viewHolderMyVote.iv_action.setVisibility(View.GONE);
                    }
                }else {
                    // On another user's answer the action icon is hidden and the follow view is
                    // loaded with this feed's follow status and author id.
                    viewHolderMyVote.fav_follow_view.setVisibility(View.VISIBLE);
                    viewHolderMyVote.iv_action.setVisibility(View.GONE);
                    viewHolderMyVote.fav_follow_view.setData(itemResponse.getFollow_status(), itemResponse.getAuthor_id());
                }
                viewHolderMyVote.tv_content_title.setText(itemResponse.getSubject());

                // Builds link spans from post_message in the lighter text colour. When that gives
                // an empty result, the plain message field is used instead.
                SpannableString sp = StringUtil.setStringUrlSpan(mActivity, itemResponse.getPost_message(), mActivity.getResources().getColor(R.color.color_text_lighter_black));
                // TextUtils.isEmpty accepts the SpannableString as a CharSequence, so a null span
                // and a zero-length span both count as empty.
                if(TextUtils.isEmpty(sp)){
                    sp = StringUtil.setStringUrlSpan(mActivity, itemResponse.getMessage(), mActivity.getResources().getColor(R.color.color_text_lighter_black));
                }
                viewHolderMyVote.tv_content.setText(sp);
                // The link movement method makes URL spans respond to taps, and
                // setLinkTViClickableInLV adjusts the TextView for use inside a list row.
                viewHolderMyVote.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(viewHolderMyVote.tv_content);

                break;

            // The vote branch fills the vote title and total count, then builds its content the
            // same way the answer branch does, with the same fallback from post_message to
            // message.
            case VIEW_TYPE_MY_VOTE:
                viewHolderMyVote.tv_vote_title.setText(itemResponse.getSubject());
                viewHolderMyVote.tv_voteNumber.setText(itemResponse.getTotal_count());
                SpannableString sp2 = StringUtil.setStringUrlSpan(mActivity, itemResponse.getPost_message(), mActivity.getResources().getColor(R.color.color_text_lighter_black));
                if(TextUtils.isEmpty(sp2)){
                    sp2 = StringUtil.setStringUrlSpan(mActivity, itemResponse.getMessage(), mActivity.getResources().getColor(R.color.color_text_lighter_black));
                }
                viewHolderMyVote.tv_content.setText(sp2);
                viewHolderMyVote.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
                StringUtil.setLinkTViClickableInLV(viewHolderMyVote.tv_content);
                break;
        }

        // Only layouts that include the badge view get a badge image loaded.
        if (viewHolderMyVote.iv_huizhang != null){
            ImageLoader.getInstance().displayImage(itemResponse.getAdorn_badge(), viewHolderMyVote.iv_huizhang);
        }
    }

    /**
     * 设置下面菜单栏的配置
     */
    private void setMenuBarConfig(ViewHolderMyAnswerOrVote holder, RecommendFeeds.DynamicFeed itemResponse) {

        // Sets the comment, read and favourite counters straight from the feed's string fields,
        // and makes the comment count visible in case an earlier bind hid it.
        String commentCount = itemResponse.getComment_count();

        holder.mCommentNum.setVisibility(View.VISIBLE);
        holder.mCommentNum.setText(commentCount);

        holder.tv_read_count.setText(itemResponse.getVisit_number());

        String favoriteCount = itemResponse.getFavorite_count();

        holder.mFavoriteNum.setText(favoriteCount);
    }

    /**
     * The shared header view receives the feed, position and action listener, and then the video
     * block is filled from video_detail.
     */
    private void bindVideoData(ViewHolderVideo holderVideo, final RecommendFeeds.DynamicFeed feed, int position) {
        holderVideo.ihv_common_item_head_view.setData(feed, position, actionFeedListener);

        VideoInfo video = feed.getVideo_detail();
        // With no video, the cover, title, time and play count are all cleared before returning,
        // so a recycled row does not keep the previous video.
        if (video == null) {
            ImageLoader.getInstance().displayImage(null, holderVideo.ivCover, AppUtils.options);
            holderVideo.tvTitle.setText("");
            holderVideo.tv_add_time.setText("");
            holderVideo.tvPlayTimes.setText("");
            return;
        }

        // The cover comes from the video's detail image, not from the feed's post images.
        ImageLoader.getInstance().displayImage(video.getDetail_cover(), holderVideo.ivCover, AppUtils.options);
        holderVideo.tvTitle.setText(video.getTitle());

        holderVideo.tv_add_time.setCompoundDrawables(null, null, null, null);
        // The time line reads "author ∙ time", with the time formatted from the video's reply
        // timestamp in milliseconds.
        holderVideo.tv_add_time.setText(feed.getAuthor_name() + " ∙ " + TimeUtility.getListTime(video.getRreplyDataLineLong()));
        UserBusinessUtils.setMasterInfo(holderVideo.tv_add_time, feed.getAdmin_level());

        // Takes only the number out of vintro and appends the play-count suffix.
        holderVideo.tvPlayTimes.setText(StringUtil.getNumberFromString(video.getVintro())+"次播放");

        ImageLoader.getInstance().displayImage(feed.getHead_ico(), holderVideo.user_icon,AppUtils.avatorCircleOptions);

    }

    /**
     * Fills an ordinary post row: urgent notice, shared header, cover, title, reward tag and the
     * shared bottom property bar.
     */
    private void bindNomalData(ViewHolderNomal holderNomal, final RecommendFeeds.DynamicFeed feed, int position) {
        String is_urgent = feed.getIs_urgent();
        // The notice strip is shown only when is_urgent is exactly "1"; any other value, including
        // null, hides it.
        if(TextUtils.equals("1",is_urgent)){
            holderNomal.ll_notice.setVisibility(View.VISIBLE);
        }else{
            holderNomal.ll_notice.setVisibility(View.GONE);
        }
        holderNomal.ihv_common_item_head_view.setData(feed, position, actionFeedListener);
        //设置图片
        if (feed.getPost_imgs() != null && feed.getPost_imgs().size() > 0) {

            // The first post image becomes the cover. When there are no images, null is loaded so
            // the cover from a recycled row is cleared.
            ImageLoader.getInstance().displayImage(feed.getPost_imgs().get(0), holderNomal.iv_cover,AppUtils.optionsNoFade);
        } else {
            ImageLoader.getInstance().displayImage(null, holderNomal.iv_cover,AppUtils.optionsNoFade);
        }

        // An empty subject hides the title view completely instead of leaving a blank line.
        if (TextUtils.isEmpty(feed.getSubject())) {
            holderNomal.tv_content_title.setVisibility(View.GONE);
        } else {
            holderNomal.tv_content_title.setVisibility(View.VISIBLE);
            holderNomal.tv_content_title.setText(feed.getSubject());
        }

        // 处理 悬赏标签
        String rewardType = feed.getReward_type();
        // A tag is shown for any reward type other than empty or "0". reward_endtime is in seconds
        // and gets "000" appended before it is compared with the current time in milliseconds.
        if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
            holderNomal.tvRewardTag.setVisibility(View.VISIBLE);

            // Example: an end time of 100 seconds becomes 100000 ms. If that is earlier than now,
            // the grey "ended" tag is shown; otherwise the live tag is shown.
            if (Long.parseLong(feed.getReward_endtime()+"000") < System.currentTimeMillis()) {
                // 已经过期了
                holderNomal.tvRewardTag.setText("悬赏已结束");
                holderNomal.tvRewardTag.setBackgroundResource(R.drawable.shape_xuanshang_gray_bg);
            } else {
                // Type "1" formats the amount with the money string and type "2" with the points
                // string. Any other active type keeps the text already in the view and only gets
                // the live background.
                if (TextUtils.equals(rewardType, "1")) {
                    holderNomal.tvRewardTag.setText(String.format(mActivity.getResources().getString(R.string.str_reward_type_money), feed.getReward_amount()));
                } else if (TextUtils.equals(rewardType, "2")) {
                    holderNomal.tvRewardTag.setText(String.format(mActivity.getResources().getString(R.string.str_reward_type_integral), feed.getReward_amount()));
                }
                holderNomal.tvRewardTag.setBackgroundResource(R.drawable.shape_xuanshang_bg);
            }
        } else {
            holderNomal.tvRewardTag.setVisibility(View.GONE);
        }

        // The bottom property bar reads everything it needs from the feed itself.
        holderNomal.icpb_common_view.setData(feed);

    }

    /**
     * Fills a repost row: shared header and bottom bar, a title line, an optional cover, the
     * repost's own text and a styled block quoting the original post.
     */
    private void bindRetweetData(ViewHolderRetweet holderRetweet, final RecommendFeeds.DynamicFeed feed, int position) {

        holderRetweet.ihv_common_item_head_view.setData(feed, position, actionFeedListener);

        holderRetweet.icpb_common_view.setData(feed);

        //设置tv_content_title
        if (TextUtils.isEmpty(feed.getOne_word())) {
            // With no one_word, the title is built as "来自" + original hospital + original username
            // + a label taken from post_type_extend.
            String type_extend = feed.getPost_type_extend();

            String strType = "";
            // Label mapping: "1" is a shared case, "2" and "3" share the case-help label, "4" is
            // Q&A, "5" is vote, and any other value adds no label. For example, "3" gives "病例互助".
            if (TextUtils.equals("1", type_extend)) {
                strType = "分享病例";
            } else if (TextUtils.equals("2", type_extend) || TextUtils.equals("3", type_extend)) {
                strType = "病例互助";
            } else if (TextUtils.equals("4", type_extend)) {
                strType = "问答";
            } else if (TextUtils.equals("5", type_extend)) {
                strType = "投票";
            }

            holderRetweet.tv_content_title.setText("来自" + feed.getUid2_practice_hospital() + feed.getUid2_username() + strType);
        } else {
            // When one_word is set, it is used as the title as it is.
            holderRetweet.tv_content_title.setText(feed.getOne_word());
        }

        //设置图片
        if (feed.getPost_imgs() != null && feed.getPost_imgs().size() > 0) {
            // Without images the whole image frame is hidden, rather than a null image being
            // loaded into the cover.
            holderRetweet.fl_image_layout.setVisibility(View.VISIBLE);

            ImageLoader.getInstance().displayImage(feed.getPost_imgs().get(0), holderRetweet.iv_cover,AppUtils.optionsNoFade);
        } else {
            holderRetweet.fl_image_layout.setVisibility(View.GONE);
        }

        //设置动态内容
        holderRetweet.tv_content.setText("" + feed.getSubject());

        //原文内容
        holderRetweet.tv_retweet_title.setText("");

        // The quote starts with "@hospital username：". For example, hospital "H" and user "U" give
        // "@H U：", which is five characters long.
        String orgiStr = "@" + feed.getUid2_practice_hospital() +" "+ feed.getUid2_username() + "：";

        // The span below covers the prefix from 0 to its full length, so in the example characters
        // 0 to 5 take the author-name style.
        int hpLength = orgiStr.length();

        SpannableString sspHp = new SpannableString(orgiStr);
        sspHp.setSpan(new TextAppearanceSpan(mContext, R.style.item_author_name_style), 0, hpLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // tv_retweet_title was set to "" just before, so these appends start from an empty view
        // instead of adding to text from a recycled row.
        holderRetweet.tv_retweet_title.append(sspHp);

        String orgiContent = feed.getPost_message();

        // The original body is parsed as HTML and given the content style over its whole length,
        // then appended after the author prefix.
        if (!TextUtils.isEmpty(orgiContent)) {
            Spanned span = Html.fromHtml(orgiContent);

            int length = span.length();
            SpannableString ssp = new SpannableString(span);
            ssp.setSpan(new TextAppearanceSpan(mContext, R.style.item_content_style), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holderRetweet.tv_retweet_title.append(ssp);

            // Link clicks are enabled only when there is a body; a quote with only the prefix is
            // left as plain text.
            StringUtil.setLinkTViClickableInLV(holderRetweet.tv_retweet_title);
        }

        // 处理 悬赏标签
        String rewardType = feed.getReward_type();
        // Uses the same reward tag rules as bindNomalData: active when the type is non-empty and
        // not "0", expired when the end time in seconds times 1000 is before now, and type "1" for
        // money or "2" for points.
        if (!TextUtils.isEmpty(rewardType) && !TextUtils.equals(rewardType, "0")) {
            holderRetweet.tv_reward_tag.setVisibility(View.VISIBLE);
            if (Long.parseLong(feed.getReward_endtime()+"000") < System.currentTimeMillis()) {
                // 已经过期了
                holderRetweet.tv_reward_tag.setText("悬赏已结束");
            holderRetweet.tv_reward_tag.setBackgroundResource(R.drawable.shape_xuanshang_gray_bg);
            } else {
                if (TextUtils.equals(rewardType, "1")) {
                    holderRetweet.tv_reward_tag.setText(String.format(mActivity.getResources().getString(R.string.str_reward_type_money), feed.getReward_amount()));
                } else if (TextUtils.equals(rewardType, "2")) {
                    holderRetweet.tv_reward_tag.setText(String.format(mActivity.getResources().getString(R.string.str_reward_type_integral), feed.getReward_amount()));
                }
                holderRetweet.tv_reward_tag.setBackgroundResource(R.drawable.shape_xuanshang_bg);
            }
        } else {
            holderRetweet.tv_reward_tag.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a subscribed-field row: a source label from type_info, the bottom bar without event
     * time, a "more" link into the subscription tab, a cover and HTML content.
     */
    private void bindSubFieldData(ViewHolderSubField holderSubField, final RecommendFeeds.DynamicFeed feed) {
        final RecommendFeeds.DynamicFeed.TypeInfo typeInfo = feed.getType_info();
        Spanned spanned = null;
        // With no type_info, spanned stays null and the field label is cleared when it is set
        // below.
        if (typeInfo != null) {
            // With a thread name the label reads "#field | thread", all in grey. Without one, it
            // reads "来自" followed by the grey field name.
            if (!TextUtils.isEmpty(typeInfo.getThread_name())) {
                spanned = Html.fromHtml("<font color=\"#969696\">#</font><font color=\"#969696\">" + typeInfo.getField_name()
                        + "</font><font color=\"#969696\"> | </font><font color=\"#969696\">" + typeInfo.getThread_name() + "</font>");
            } else {
                spanned = Html.fromHtml("来自<font color=\"#969696\">" + typeInfo.getField_name() + "</font>");
            }
        }

        holderSubField.tv_field_name.setText(spanned);

        // Event time is hidden before setData, so the bar is drawn without it for this row type.
        holderSubField.icpb_common_view.hideEventTime();
        holderSubField.icpb_common_view.setData(feed);

        holderSubField.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is reported through UMUtil.onEvent even when there is no type_info to
                // open.
                UMUtil.onEvent("CommuMainSubfMore");

                if (typeInfo == null) {
                    return;
                }
                // A thread opens the subscription tab with the thread id, thread name and category
                // "2". A field with no thread uses the field's id, its name and category "4".
                SubscribeCatetory catetory = new SubscribeCatetory();
                if (!TextUtils.isEmpty(typeInfo.getThread_name())) {
                    catetory.setTypeId(typeInfo.getThread_id());
                    catetory.setDisCate("2");
                    catetory.setTypeName(typeInfo.getThread_name());
                } else {
                    catetory.setTypeId(typeInfo.getId());
                    catetory.setDisCate("4");
                    catetory.setTypeName(typeInfo.getField_name());
                }

                JumpUtil.intentFragmentTabSubscribeCaseDiscussion(mContext, catetory,
                        catetory.getTypeName());
            }
        });

        // Cover is the first post image, or null to clear a recycled image.
        if (feed.getPost_imgs() != null && feed.getPost_imgs().size() > 0) {

            ImageLoader.getInstance().displayImage(feed.getPost_imgs().get(0), holderSubField.iv_cover,AppUtils.optionsNoFade);
        } else {
            ImageLoader.getInstance().displayImage(null, holderSubField.iv_cover,AppUtils.optionsNoFade);
        }

        // Content is rendered as HTML. An empty message clears the view instead of keeping the old
        // text.
        String SubfieldContent = feed.getPost_message();
        if (!TextUtils.isEmpty(SubfieldContent)) {
            holderSubField.tv_content.setText(Html.fromHtml(SubfieldContent));
        } else {
            holderSubField.tv_content.setText("");
        }
    }

    /**
     * Shows the subject next to one of two bundled drawables: one for post_type_extend "4" or "5",
     * another for all other values.
     */
    private void bindOtherPostData(ViewHolderOtherPost holderDynamic, RecommendFeeds.DynamicFeed feed) {
        holderDynamic.tv_content_answer.setText(feed.getSubject());

        String type_extend = feed.getPost_type_extend();
        if (TextUtils.equals("4", type_extend) || TextUtils.equals("5", type_extend)) {
            ImageLoader.getInstance().displayImage("drawable://2130838178", holderDynamic.iv_cover_answer,AppUtils.optionsNoFade);
        } else {
            ImageLoader.getInstance().displayImage("drawable://2130838310", holderDynamic.iv_cover_answer,AppUtils.optionsNoFade);
        }
    }

    /**
     * Holder for the "other post" row: a fixed cover image and the subject text.
     */
    static class ViewHolderOtherPost {
        private ImageView iv_cover_answer;
        private TextView tv_content_answer;

        public ViewHolderOtherPost(View view) {
            iv_cover_answer = (ImageView) view.findViewById(R.id.iv_cover_answer);
            tv_content_answer = (TextView) view.findViewById(R.id.tv_content_answer);
        }
    }

    /**
     * Holder for repost rows. fl_image_layout wraps the cover so it can be hidden as one block.
     */
    static class ViewHolderRetweet {
        private ImageView iv_cover;
        private FrameLayout fl_image_layout;
        private TextView tv_content_title;
        private TextView tv_content;
        private TextView tv_retweet_title;
        private TextView tv_reward_tag;
        private ItemCommonPropertyBottomView icpb_common_view;
        private ItemCommonHeadView ihv_common_item_head_view;

        public ViewHolderRetweet(View view) {
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);

            fl_image_layout = (FrameLayout) view.findViewById(R.id.fl_image_layout);

            tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);

            tv_content = (TextView) view.findViewById(R.id.tv_content);

            tv_retweet_title = (TextView) view.findViewById(R.id.tv_retweet_title);
            tv_reward_tag = (TextView) view.findViewById(R.id.tv_reward_tag);

            icpb_common_view = (ItemCommonPropertyBottomView) view.findViewById(R.id.icpb_common_view);

            ihv_common_item_head_view = (ItemCommonHeadView) view.findViewById(R.id.ihv_common_item_head_view);
        }
    }

    /**
     * Holder for ordinary post rows, including the urgent notice strip and the reward tag.
     */
    static class ViewHolderNomal {
        private ImageView iv_cover;
        private LinearLayout ll_notice;
        private TextView tv_content_title;
        private TextView tvRewardTag;
        private ItemCommonPropertyBottomView icpb_common_view;
        private ItemCommonHeadView ihv_common_item_head_view;

        public ViewHolderNomal(View view) {
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            ll_notice = (LinearLayout) view.findViewById(R.id.ll_notice);
            tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);
            tvRewardTag = (TextView) view.findViewById(R.id.tv_reward_tag);
            icpb_common_view = (ItemCommonPropertyBottomView) view.findViewById(R.id.icpb_common_view);
            ihv_common_item_head_view = (ItemCommonHeadView) view.findViewById(R.id.ihv_common_item_head_view);
        }
    }

    /**
     * Holder for video rows. The head view and the separate avatar image are both bound by
     * bindVideoData.
     */
    static class ViewHolderVideo {
        private ItemCommonHeadView ihv_common_item_head_view;
        private TextView tv_add_time;

        private TextView tvPlayTimes;
        private TextView tvTitle;
        private ImageView ivCover;
        private ImageView user_icon;


        public ViewHolderVideo(View view) {
            ihv_common_item_head_view = (ItemCommonHeadView) view.findViewById(R.id.ihv_common_item_head_view);
            tv_add_time = (TextView) view.findViewById(R.id.tv_add_time);
            tvPlayTimes = (TextView) view.findViewById(R.id.tv_play_times);

            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivCover = (ImageView) view.findViewById(R.id.iv_cover);
            user_icon = (ImageView) view.findViewById(R.id.user_icon);
        }
    }

    /**
     * Holder for the recommended-user row, with three fixed slots each made of a container, photo,
     * name, hospital and follow icon, plus the more and close buttons.
     */
    static class ViewHolderDaren {
        private ImageView iv_more,iv_close;
        private LinearLayout ll_1,ll_2,ll_3;
        private ImageView iv_photo_1, iv_attention_1;
        private TextView tv_name_1, hospital_name_1;
        private ImageView iv_photo_2, iv_attention_2;
        private TextView tv_name_2, hospital_name_2;
        private ImageView iv_photo_3, iv_attention_3;
        private TextView tv_name_3, hospital_name_3;
        public ViewHolderDaren(View view) {
            iv_photo_1 = (ImageView) view.findViewById(R.id.iv_photo_1);
            iv_photo_2 = (ImageView) view.findViewById(R.id.iv_photo_2);
            iv_photo_3 = (ImageView) view.findViewById(R.id.iv_photo_3);

            tv_name_1 = (TextView) view.findViewById(R.id.tv_name_1);
            tv_name_2 = (TextView) view.findViewById(R.id.tv_name_2);
            tv_name_3 = (TextView) view.findViewById(R.id.tv_name_3);

            hospital_name_1 = (TextView) view.findViewById(R.id.hospital_name_1);
            hospital_name_2 = (TextView) view.findViewById(R.id.hospital_name_2);
            hospital_name_3 = (TextView) view.findViewById(R.id.hospital_name_3);

            iv_attention_1 = (ImageView) view.findViewById(R.id.iv_attention_1);
            iv_attention_2 = (ImageView) view.findViewById(R.id.iv_attention_2);
            iv_attention_3 = (ImageView) view.findViewById(R.id.iv_attention_3);

            iv_more = (ImageView) view.findViewById(R.id.iv_more);
            iv_close = (ImageView) view.findViewById(R.id.iv_close);

            ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
            ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
            ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        }
    }

    /**
     * Holder for single answer or vote rows. tv_content points at the layout's tv_content_title
     * id.
     */
    static class ViewHolderAnswerVote {
        private ImageView iv_photo;
        private TextView tv_name;
        private TextView tv_hospital;
        private TextView tv_content;
        private TextView tvTips;
        private TextView tvCount;
        private ImageView iv_vertify;
        private ImageView iv_action;
        private ImageView ivLevel;
        private ImageView iv_huizhang;

        public ViewHolderAnswerVote(View view) {
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_hospital = (TextView) view.findViewById(R.id.tv_hospital);
            // The content field is mapped to the title id, so the feed subject written to
            // tv_content appears in the layout's title position.
            tv_content = (TextView) view.findViewById(R.id.tv_content_title);

            tvTips = (TextView) view.findViewById(R.id.tv_tips);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
			iv_vertify = (ImageView) view.findViewById(R.id.iv_vertify);
            iv_action = (ImageView) view.findViewById(R.id.iv_action);

            ivLevel = (ImageView) view.findViewById(R.id.iv_level);
            iv_huizhang = (ImageView) view.findViewById(R.id.iv_huizhang);
        }
    }

    /**
     * Holder shared by the "my vote" and "my answer" layouts. Ids missing from one layout leave
     * their fields null, which is why iv_huizhang is null-checked when bound.
     */
    class ViewHolderMyAnswerOrVote{
        private ImageView mUserIcon;
        public TextView mAuthorName;//用户名
        private TextView mUserThread;//科室
        public TextView mAddTime;//回复时间
        private RelativeLayout rl_author;
        public TextView mCommentNum;//评论数
        public TextView tv_read_count;//浏览数量
        public TextView mFavoriteNum;//喜欢得数量
        private TextView tv_content_title;
        public FollowAuthorView fav_follow_view;//关注
        private TextViewFixTouchConsume tv_content;//内容
        private TextView tv_vote_title;
        private TextView tv_voteNumber;
        private ImageView iv_action;
        public ImageView iVerify;
        private ImageView ivLevel;
        private ImageView iv_huizhang;
        public ViewHolderMyAnswerOrVote(View view){
            mAuthorName = (TextView) view.findViewById(R.id.user_name);
            mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
            mUserThread = (TextView) view.findViewById(R.id.user_thread);
            mAddTime = (TextView) view.findViewById(R.id.add_time);
            rl_author = (RelativeLayout) view.findViewById(R.id.rl_author);
            mCommentNum = (TextView) view.findViewById(R.id.comment_num);
            tv_read_count = (TextView) view.findViewById(R.id.tv_read_count);
            mFavoriteNum = (TextView) view.findViewById(R.id.favorite_num);
            tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);
            fav_follow_view = (FollowAuthorView) view.findViewById(R.id.fav_follow_view);
            tv_content = (TextViewFixTouchConsume) view.findViewById(R.id.tv_content);
            tv_vote_title = (TextView) view.findViewById(R.id.tv_vote_title);
            tv_voteNumber = (TextView) view.findViewById(R.id.tv_voteNumber);
            iVerify = (ImageView) view.findViewById(R.id.iv_authen);
            ivLevel = (ImageView) view.findViewById(R.id.iv_level);
            iv_action = (ImageView) view.findViewById(R.id.iv_action);

            iv_huizhang = (ImageView) view.findViewById(R.id.iv_huizhang);
        }
    }

    /**
     * Kept as an inner class, not static, because the constructor reads mContext and mActivity
     * from the adapter.
     */
    class AnswerListViewHolder{
        public TextView tv_view_title;
        public ImageView iv_img;
        public RecyclerView rlv_data_list;
        public HomeAnswerListAdapter mHomeAnswerListAdapter;
        public AnswerListViewHolder(View view){
            tv_view_title = (TextView) view.findViewById(R.id.tv_view_title);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            rlv_data_list = (RecyclerView) view.findViewById(R.id.rlv_data_list);
            // Sets up a horizontal strip of answers. The nested adapter is created once per holder
            // and refilled with setData on every bind.
            FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(mContext);
            linearLayoutManagerNassery.setOrientation(LinearLayoutManager.HORIZONTAL);
            rlv_data_list.setLayoutManager(linearLayoutManagerNassery);
            // Fixed size tells the RecyclerView that adapter changes do not alter its own size, so
            // it can skip some layout passes.
            rlv_data_list.setHasFixedSize(true);
            mHomeAnswerListAdapter = new HomeAnswerListAdapter(mActivity);
            rlv_data_list.setAdapter(mHomeAnswerListAdapter);
        }
    }

    /**
     * Holds the same views as the answer-list holder, but its nested adapter is a
     * HomeVoteListAdapter. The field name mHomeAnswerListAdapter is used for both.
     */
    class VoteListViewHolder{
        public ImageView iv_img;
        public TextView tv_view_title;
        public RecyclerView rlv_data_list;
        public HomeVoteListAdapter mHomeAnswerListAdapter;
        public VoteListViewHolder(View view){
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_view_title = (TextView) view.findViewById(R.id.tv_view_title);
            rlv_data_list = (RecyclerView) view.findViewById(R.id.rlv_data_list);
            FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(mContext);
            linearLayoutManagerNassery.setOrientation(LinearLayoutManager.HORIZONTAL);
            rlv_data_list.setLayoutManager(linearLayoutManagerNassery);
            rlv_data_list.setHasFixedSize(true);
            // Built with mActivity, so the Activity has to be set before the first vote-list row
            // is inflated.
            mHomeAnswerListAdapter = new HomeVoteListAdapter(mActivity);
            rlv_data_list.setAdapter(mHomeAnswerListAdapter);
        }
    }

    /**
     * Holder for subscribed-field rows, which have the field label, a "more" link, a cover, HTML
     * content and the bottom bar.
     */
    static class ViewHolderSubField {
        private ImageView iv_cover;
        private TextView tv_content;
        private TextView tv_field_name;
        private TextView tv_more;
        private TextView tvRewardTag;
        private ItemCommonPropertyBottomView icpb_common_view;

        public ViewHolderSubField(View view) {
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_field_name = (TextView) view.findViewById(R.id.tv_field_name);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            tvRewardTag = (TextView) view.findViewById(R.id.tv_reward_tag);
            icpb_common_view = (ItemCommonPropertyBottomView) view.findViewById(R.id.icpb_common_view);
        }
    }

    /**
     * Holder for the popular-category row. Both a RecyclerView and a ListView container are looked
     * up, and the binder shows only the ListView.
     */
    static class ViewHolderReMenFenLei{
        private LinearLayout ll_root_title;
        private TextView tv_root_maintitle;
        private TextView tv_root_secondtitle;
        private RecyclerView rv_conntainer;
        private ListViewForScrollView lv_conntainer;
        public ViewHolderReMenFenLei(View view){
            rv_conntainer = (RecyclerView) view.findViewById(R.id.rv_conntainer);
            ll_root_title = (LinearLayout) view.findViewById(R.id.ll_root_title);
            tv_root_maintitle = (TextView) view.findViewById(R.id.tv_root_maintitle);
            tv_root_secondtitle = (TextView) view.findViewById(R.id.tv_root_secondtitle);
            lv_conntainer = (ListViewForScrollView) view.findViewById(R.id.lv_conntainer);
        }
    }

    /**
     * Holder for the single clickable text row that opens the post tab.
     */
    static class ViewHolderKeshiLiuLan{

        private TextView tv_from_keshi_root;
        public ViewHolderKeshiLiuLan(View view){
            tv_from_keshi_root = (TextView) view.findViewById(R.id.tv_from_keshi_root);
        }
    }

    /**
     * Only ever shows the action icon, and only for erasable feeds. Callers hide it first, so
     * non-erasable rows on recycled views stay hidden.
     */
    private void setActionStatus(final RecommendFeeds.DynamicFeed feed, ImageView iv_action, final int position) {
        // is_erasable must be exactly "1"; null or any other string leaves the icon as the caller
        // set it.
        if(TextUtils.equals(feed.getIs_erasable(), "1")){

            iv_action.setVisibility(View.VISIBLE);
            iv_action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(actionFeedListener!=null){
                        actionFeedListener.actionClick(feed, position, v);
                    }
                }
            });
        }
    }

    /**
     * Fills the answer strip: fixed title and icon, then the feed's wenda_list. An empty list is
     * still set so a recycled strip drops its old items.
     */
    private void bindAnswerListData(AnswerListViewHolder answerListViewHolder,RecommendFeeds.DynamicFeed bean){
        if (bean!=null){
            answerListViewHolder.tv_view_title.setText("医讯");
            answerListViewHolder.iv_img.setImageResource(R.drawable.shouye_wenda);
            List<RecommendFeeds.DynamicFeed> wenda_list = bean.getWenda_list();
            if (wenda_list!=null && wenda_list.size()>0){
                answerListViewHolder.mHomeAnswerListAdapter.setData(wenda_list);
            }else{
                // A fresh empty list is passed, never null, so the nested adapter always receives
                // a list.
                answerListViewHolder.mHomeAnswerListAdapter.setData(new ArrayList<RecommendFeeds.DynamicFeed>());
            }
        }else{
            answerListViewHolder.tv_view_title.setText("获取数据失败");
            answerListViewHolder.mHomeAnswerListAdapter.setData(new ArrayList<RecommendFeeds.DynamicFeed>());
        }
    }

    /**
     * Same steps as bindAnswerListData, using the vote title and icon and the feed's toupiao_list.
     */
    private void bindVoteListData(VoteListViewHolder voteListViewHolder,RecommendFeeds.DynamicFeed bean){
        if (bean!=null){
            voteListViewHolder.tv_view_title.setText("调研");
            voteListViewHolder.iv_img.setImageResource(R.drawable.shouye_toupiao);
            List<RecommendFeeds.DynamicFeed> toupiao_list = bean.getToupiao_list();
            if (toupiao_list!=null && toupiao_list.size()>0){
                voteListViewHolder.mHomeAnswerListAdapter.setData(toupiao_list);
            }else{
                voteListViewHolder.mHomeAnswerListAdapter.setData(new ArrayList<RecommendFeeds.DynamicFeed>());
            }
        }else{
            voteListViewHolder.tv_view_title.setText("获取数据失败");
            voteListViewHolder.mHomeAnswerListAdapter.setData(new ArrayList<RecommendFeeds.DynamicFeed>());
        }
    }

    /**
     * Fills a single answer or vote row: avatar, name, verification, a count whose label depends
     * on the type, the subject, an action icon and a badge.
     */
    private void bindAnswerVoteData(ViewHolderAnswerVote holder, final RecommendFeeds.DynamicFeed feed, int type, int position) {
        // The verification icon is hidden first so setVerifySex decides visibility for this item
        // alone, not carrying over from a recycled row.
        holder.iv_vertify.setVisibility(View.GONE);
        ImageLoader.getInstance().displayImage(feed.getHead_ico(), holder.iv_photo,AppUtils.avatorCircleOptions);
        holder.tv_name.setText(feed.getAuthor_name());
        // One shared listener serves every avatar; the feed stored in the tag tells it which
        // author to open.
        holder.iv_photo.setOnClickListener(photoClickListener);
        holder.iv_photo.setTag(feed);

        // Name drawables are cleared before setMasterInfo, so an admin mark from a previous item
        // on this row does not stay.
        holder.tv_name.setCompoundDrawables(null, null, null, null);
        UserBusinessUtils.setVerifySex(feed.getIs_expert(), feed.getIsinside(), feed.getSex(), feed.getVerified_status(), holder.iv_vertify);
        UserBusinessUtils.setMasterInfo(holder.tv_name, feed.getAdmin_level());

        // Answers show comment_count under the participants label, and votes show total_count
        // under the voters label.
        if(type == VIEW_TYPE_ANSWER){
            holder.tvTips.setText("参与话题人数");
            holder.tvCount.setText(feed.getComment_count());
        }else if(type == VIEW_TYPE_VOTE){
            holder.tvTips.setText("已投票人数");
            holder.tvCount.setText(feed.getTotal_count());
        }
        holder.tv_content.setText(feed.getSubject());
        // Hidden before setActionStatus, which can only make it visible. Together they give the
        // icon a definite state on every bind.
        holder.iv_action.setVisibility(View.GONE);
        setActionStatus(feed, holder.iv_action, position);

        // Only layouts that include the badge view get a badge image loaded.
        if (holder.iv_huizhang != null){
            ImageLoader.getInstance().displayImage(feed.getAdorn_badge(), holder.iv_huizhang);
        }

    }
    /**
     * Opens the profile of the feed author stored in the clicked avatar's tag, reporting the same
     * event name as the recommended-user slots. Missing tags or empty author ids are ignored.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            RecommendFeeds.DynamicFeed tag = (RecommendFeeds.DynamicFeed) view.getTag();
            if(tag!=null){
                String uid = tag.getAuthor_id();
                if(!TextUtils.isEmpty(uid)){
                    UMUtil.onEvent("CommuMainUserDeta");
                    JumpUtil.startOtherUserCenterActivity(mContext, uid);
                }
            }

        }
    };

    /**
     * Fills up to three recommended users from daren_list and wires their profile clicks, follow
     * buttons, and the row's close and more buttons. position is captured for the close action and
     * the follow callbacks.
     */
    private void bindDarenData(final ViewHolderDaren holderDaren, final RecommendFeeds.DynamicFeed feed, View convertView, final int position) {
        // All slots start INVISIBLE, which keeps their space, and are then shown one by one. For
        // example, two users show ll_1 and ll_2 while ll_3 stays invisible.
        holderDaren.ll_1.setVisibility(View.INVISIBLE);
        holderDaren.ll_2.setVisibility(View.INVISIBLE);
        holderDaren.ll_3.setVisibility(View.INVISIBLE);

        // This local name hides the adapter field of the same name. The close handler reaches the
        // adapter's list through RecommendFeedAdapter.this.
        final List<RecommendFeeds.DynamicFeed.DarenBean> dataList = feed.getDaren_list();

        // A null list hides the whole row with GONE. A non-null list sets it back to VISIBLE,
        // because a recycled row may have been hidden by an earlier item.
        if(dataList!=null){
            convertView.setVisibility(View.VISIBLE);
            if(dataList.size()>0){ //至少就一个达人，可能有另外两个达人
                final RecommendFeeds.DynamicFeed.DarenBean darenBean = dataList.get(0);

                holderDaren.ll_1.setVisibility(View.VISIBLE);

                ImageLoader.getInstance().displayImage(darenBean.getHead_ico(), holderDaren.iv_photo_1,AppUtils.avatorCircleOptions);
                holderDaren.tv_name_1.setText(darenBean.getUsername());
                holderDaren.hospital_name_1.setText(darenBean.getPractice_hospital());
                // The bean goes into the tag so the shared darenClick can read it, and the same
                // bean object is captured for the follow button below.
                holderDaren.ll_1.setTag(darenBean);
                holderDaren.ll_1.setOnClickListener(darenClick);

                // The slot index 0 and the row position are passed so the follow callback can
                // write the updated bean back into this feed's list.
                holderDaren.iv_attention_1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkStatus(holderDaren.iv_attention_1, darenBean, 0, position);

                    }
                });

                // The follow icon is drawn from the status stored on the bean, which follow and
                // cancelFollow update after the server replies.
                setFollowStatus(darenBean.getFollow_status(), holderDaren.iv_attention_1);
            }

            // Second slot, filled the same way as the first, with slot index 1.
            if(dataList.size()>1){//至少两个达人，可能有另外个达人
                holderDaren.ll_2.setVisibility(View.VISIBLE);


                final RecommendFeeds.DynamicFeed.DarenBean darenBean = dataList.get(1);

                ImageLoader.getInstance().displayImage(darenBean.getHead_ico(), holderDaren.iv_photo_2,AppUtils.avatorCircleOptions);
                holderDaren.tv_name_2.setText(darenBean.getUsername());
                holderDaren.hospital_name_2.setText(darenBean.getPractice_hospital());
                holderDaren.ll_2.setTag(darenBean);

                holderDaren.ll_2.setOnClickListener(darenClick);
                holderDaren.iv_attention_2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkStatus(holderDaren.iv_attention_2, darenBean, 1, position);

                    }
                });

                setFollowStatus(darenBean.getFollow_status(), holderDaren.iv_attention_2);
            }

            // Third slot, filled the same way, with slot index 2. Users after the third are not
            // shown.
            if(dataList.size()>2){
                holderDaren.ll_3.setVisibility(View.VISIBLE);

                final RecommendFeeds.DynamicFeed.DarenBean darenBean = dataList.get(2);

                ImageLoader.getInstance().displayImage(darenBean.getHead_ico(), holderDaren.iv_photo_3,AppUtils.avatorCircleOptions);
                holderDaren.tv_name_3.setText(darenBean.getUsername());
                holderDaren.hospital_name_3.setText(darenBean.getPractice_hospital());

                holderDaren.ll_3.setTag(darenBean);
                holderDaren.ll_3.setOnClickListener(darenClick);

                holderDaren.iv_attention_3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkStatus(holderDaren.iv_attention_3, darenBean, 2,position);

                    }
                });

                setFollowStatus(darenBean.getFollow_status(), holderDaren.iv_attention_3);
            }
        }else{
            // With no list the row takes no space at all, unlike empty slots, which only become
            // invisible.
            convertView.setVisibility(View.GONE);
        }
        // 关闭该推荐
        holderDaren.iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records in shared preferences the moment the recommendation was closed, then
                // removes this row. The notify that follows rebinds the rows, so later rows get
                // listeners with their new positions.
                SpDefaultUtil.put("key_daren_recommend_time", System.currentTimeMillis());
                // Refers to the adapter's field explicitly because the local dataList in this
                // method is the user list.
                RecommendFeedAdapter.this.dataList.remove(position);
                notifyDataSetChanged();
            }
        });

        // 查看更多添加好友界面
        holderDaren.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add-friend screen with the "dynamic" source and an empty extra value.
                JumpUtil.intentAddFriendActivity(mContext, "dynamic", "");
            }
        });
    }

    /**
     * Status 0 shows the follow icon, 1 the followed icon and 3 the friend icon. Any other value
     * leaves the current image in place.
     */
    private void setFollowStatus(int followStatus, ImageView iv_attention) {

        switch (followStatus) {
            case 0:
                iv_attention.setImageResource(R.drawable.icon_attention_feed);
                break;
            case 1:
                iv_attention.setImageResource(R.drawable.icon_attented_feed);
                break;
            case 3:
                iv_attention.setImageResource(R.drawable.icon_friend_feed);
                break;
            default:
        }
    }

    /**
     * 检查 关注情况
     * @param iv_attention
     * @param daren
     * @param darenPosition
     * @param itemPosition
     */
    private void checkStatus(final ImageView iv_attention, final RecommendFeeds.DynamicFeed.DarenBean daren, int darenPosition, final int itemPosition) {

        // Status 1 or 3 means the user is already followed, so a confirm dialog is shown before
        // unfollowing. Any other status sends a follow request straight away.
        if(daren!=null){
            int follow_status = daren.getFollow_status();//关注状态：0-未关注  1-已关注  3-好友
            if(follow_status==1||follow_status==3){//已经是关注了，需要取消
                //直接弹出一个对话框


                final MyDialog dialog = new MyDialog(mContext, "提醒", "您确定取消关注？");
                // The dialog is shown without its title, so only the confirmation message appears.
                dialog.setNoTitle();
                dialog.negative.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });
                // Confirming starts the unfollow request and closes the dialog right away; the
                // result comes back later in the request callback.
                dialog.positive.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        cancelFollow(daren, iv_attention, darenPosition, itemPosition);
                        dialog.dismiss();
                    }
                });
                dialog.show();

            }else{//进行关注
                // Follow needs no confirmation, so the request is sent as soon as the icon is
                // tapped.
                follow(daren, iv_attention, darenPosition, itemPosition);
            }
        }
    }

    //加关注服务器请求
    private void follow(final RecommendFeeds.DynamicFeed.DarenBean daren, final ImageView iv_attention, final int darenPosition, final int itemPosition) {

        // Sends a follow request for the user's id and handles the reply in onRespose. The request
        // runs only after it is queued through HttpUtil.addRequest.
        MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/add_follow", HttpParams.follow(daren.getId()), new BaseParser(), new ICallBack() {

            @Override
            public void onRespose(BaseParser response) {
                L.e("follow "+response.getString());


                // Code "0" means success. Any other code shows the server's tips text in a toast
                // and changes nothing.
                if(TextUtils.equals(response.getCode(), "0")){
                    //修改图标,加关注
                    JSONObject mJson = response.getJsonObject();
                    // A message of "3" marks the relation as friends (status 3). Any other message
                    // is treated as a plain follow (status 1).
                    String tips = mJson.optString("message");
                    if(TextUtils.equals(tips, "3")){
                        iv_attention.setImageResource(R.drawable.icon_friend_feed);
                        // The status is updated on the bean object itself, so the next bind of
                        // this row redraws the icon correctly.
                        daren.setFollow_status(3);
                    }else{
                        iv_attention.setImageResource(R.drawable.icon_attented_feed);
                        daren.setFollow_status(1);
                    }
                    ToastView tv = new ToastView("关注成功");
                    tv.showCenter();

                    //修改数据源
                    getItem(itemPosition).getDaren_list().set(darenPosition,daren);
                    // daren is the same object that bindDarenData read from this feed's list, so
                    // the set keeps the slot pointing at the updated bean before the refresh
                    // redraws it.
                    notifyDataSetChanged();

                }else{
                    // On failure the server's tips are shown with show() rather than showCenter().
                    String tips = response.getTips();
                    ToastView tv = new ToastView(tips);
                    tv.show();
                }
            }

        });
        HttpUtil.addRequest(request);

    }

    //取消关注服务器请求
    private void cancelFollow(final RecommendFeeds.DynamicFeed.DarenBean daren, final ImageView iv_attention, final int darenPosition, final int itemPosition) {

        // Sends an unfollow request for the user's id and, on success, resets the icon and the
        // stored status to 0 (not followed).
        MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/remove_follow", HttpParams.cancelfollow(daren.getId()), new BaseParser(), new ICallBack() {

            @Override
            public void onRespose(BaseParser response) {
                L.e("follow "+response.getString());
                // Only code "0" counts as success; anything else shows the server's tips and
                // leaves the status as it was.
                if(TextUtils.equals(response.getCode(), "0")){
                    //修改图标,取消关注
                    iv_attention.setImageResource(R.drawable.icon_attention_feed);
                    ToastView tv = new ToastView("取消关注成功");
                    tv.showCenter();
                    // The bean is updated in place and written back at darenPosition in the item
                    // at itemPosition, followed by a refresh.
                    daren.setFollow_status(0);
                    //修改数据源
                    getItem(itemPosition).getDaren_list().set(darenPosition, daren);
                    notifyDataSetChanged();
                }else{
                    String tips = response.getTips();
                    ToastView tv = new ToastView(tips);
                    tv.show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }
    /**
     * Receives action icon clicks from answer and vote rows and from the shared header views.
     * While it is null, those clicks are ignored.
     */
    private ActionFeedListener actionFeedListener;

    /**
     * Can be set or replaced at any time, because every click handler reads the field when the
     * click happens.
     */
    public void setActionFeedListener(ActionFeedListener actionFeedListener) {
        this.actionFeedListener = actionFeedListener;
    }

    /**
     * Called with the feed item, its row position and the clicked view, so the host can, for
     * example, anchor a popup to that view.
     */
    public interface ActionFeedListener{
        public void actionClick(RecommendFeeds.DynamicFeed dynamicFeed, int position, View v);
    }
}
