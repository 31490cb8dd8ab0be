/*
 * Forum post list actions: adding and removing favorites, deleting, shielding, featuring, brand
 * and post-type requests, and the rewards that start from a post's action menu. Each network
 * action builds a MedicalRequest, queues it with HttpUtil.addRequest and handles the parsed reply
 * in an ICallBack. Replies change the shared ThreadListResponse item in place. List-wide changes
 * are sent as local broadcasts ("delete_forum_refresh" or the favorite refresh action) instead of
 * being applied to the list here. report() is the entry point for the popup menu: it picks one of
 * three menu layouts from authorship and admin level, and dispatches the chosen ActionType to the
 * other methods.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ReportForumActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.FavoriteBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.FavoriteBeanParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.ReportPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区帖子操作 v2
 * 1. 收藏 添加
 * 2. 收藏 删除
 * 3. 删除帖子
 * 4. 精品贴 设置
 * 5. 举报 / 屏蔽
 * 6. 打赏
 */
public class UserForumAdapterUtil {

    /**
     * Marks a post as favorited. On a reply with code "0" and a successful bean, the item takes
     * the server's favorite count and status "1", the adapter is redrawn if present, and a
     * favorite refresh broadcast is sent. Any other reply only shows the server's tips as a toast.
     */
    public void addFavorite(final UserForumListAdapterV2 adapter, final ThreadListResponse itemResponse){
        // Building the request sends nothing; it goes out at the addRequest call below. The
        // callback casts its parser to FavoriteBeanParser, which holds because that is the parser
        // instance passed in here.
        MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/add_favorite", HttpParams.getFavoriteParams(itemResponse.getId(), itemResponse.getAuthor_id()), new FavoriteBeanParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // There are two levels of success: the reply code must be "0" and the parsed bean
                // must also report success. A failure at either level shows parser.getTips() and
                // leaves the item unchanged.
                if (TextUtils.equals(parser.getCode(), "0")){
                    FavoriteBeanParser favoriteBeanParser = (FavoriteBeanParser) parser;
                    FavoriteBean bean = favoriteBeanParser.getBean();
                    if (bean.isSuccess()) {
                        // The count is copied from the server reply rather than being incremented
                        // locally, so the displayed number is always the server's figure.
                        String count = bean.getResponse().getFavorite_count();
                        itemResponse.setFavorite_count(count);
                        itemResponse.setFavorite_status("1");
                        // A null adapter is allowed. The item is still updated and the broadcast
                        // still sent; only the redraw is skipped.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // The outer Intent copies an inner one that has only the favorite refresh
                        // action, so receivers see a plain intent with that action.
                        // LocalBroadcastManager delivers it only inside this app process.
                        Intent intent = new Intent(new Intent(Constants.REFRESH_DISCASE_FAVORITE_ACTION));
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                    } else {
                        new ToastView(parser.getTips()).showCenter();
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });

        HttpUtil.addRequest(request);
    }

    /**
     * Mirror of addFavorite against the remove endpoint. On success the item takes the server's
     * count, its status goes back to "0", the adapter is redrawn if present, and the same favorite
     * refresh broadcast is sent.
     */
    public void removeFavorite(final UserForumListAdapterV2 adapter, final ThreadListResponse itemResponse){
        MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/remove_favorite", HttpParams.removeFavoriteParams(itemResponse.getId(), itemResponse.getAuthor_id()), new FavoriteBeanParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")){
                    FavoriteBeanParser favoriteBeanParser = (FavoriteBeanParser) parser;
                    FavoriteBean bean = favoriteBeanParser.getBean();
                    if (bean.isSuccess()) {
                        String count = bean.getResponse().getFavorite_count();
                        itemResponse.setFavorite_count(count);
                        // The favorite status is a string flag: "1" after a successful add, "0"
                        // after a successful remove.
                        itemResponse.setFavorite_status("0");
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Intent intent = new Intent(new Intent(Constants.REFRESH_DISCASE_FAVORITE_ACTION));
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                    } else {
                        new ToastView(parser.getTips()).showCenter();
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });

        HttpUtil.addRequest(request);
    }

    /**
     * Asks the server to delete a post by id. On code "0" it shows a success toast and broadcasts
     * "delete_forum_refresh". This method does not remove the row itself; updating the list
     * depends on whoever receives the broadcast.
     */
    public void deletePost(final ThreadListResponse itemResponse, final int position, final UserForumListAdapterV2 adapter){
        MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/del_post", HttpParams.deletePost(itemResponse.getId()), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if(TextUtils.equals(parser.getCode(), "0")) {
                    new ToastView("成功删除该帖").showCenter();
                    Intent intent = new android.content.Intent(new android.content.Intent("delete_forum_refresh"));
                    // The broadcast carries both the list position and the post id, so a receiver
                    // can find the row either way. For example, a post at position 4 sends pos=4
                    // along with its id.
                    intent.putExtra("pos", position);
                    intent.putExtra("post_id", itemResponse.getId());
                    LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                } else {
                    new ToastView(parser.getTips()).showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }


    /**
     * 弹出帖子操作菜单（删除、举报、屏蔽、推荐等）
     * @param adapter
     * @param activity
     * @param itemResponse
     * @param position
     * @param parentView
     */
    public void report(final UserForumListAdapterV2 adapter, final Activity activity, final ThreadListResponse itemResponse, final int position, View parentView){
        // A null item shows no menu. Otherwise exactly one of three popups is built: the author's
        // own-post menu, a full admin menu for other users' posts, or a plain report/shield menu
        // for everyone else.
        if(itemResponse != null){
            // The post's author id is compared with the logged-in uid. A match opens the own-post
            // menu, whose main button yields ActionType.DELETE through setmType below.
            if(TextUtils.equals(itemResponse.getAuthor_id(), UserData.getUid(App.getContext()))) {
                // One listener serves every row of the popup and switches on the ActionType that
                // was clicked. The index argument is not read; the captured position is used
                // instead.
                ReportPopupWindow deletePopupWindow = new ReportPopupWindow(activity, parentView).setmSureClickListener(new ReportPopupWindow.SureClickListener() {
                    @Override
                    public void onSureClick(ReportPopupWindow.ActionType actionType, int index) {
                        switch (actionType) {
                            case DELETE:
                                // In this dialog, the button labelled cancel ("取消") is the
                                // positive one and only dismisses. The button labelled confirm
                                // ("确定") is the negative one; it dismisses and then calls
                                // deletePost.
                                new AlertDialog.Builder(activity).setMessage("确定删除当前帖子吗?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        deletePost(itemResponse, position, adapter);
                                    }
                                }).show();
                                break;
                            case OTHER:
                                // 屏蔽
                                DialogUtil.creatHateDialog(activity, itemResponse.getId(), new DialogUtil.HateCallBack() {
                                    @Override
                                    public void response() {
                                        Intent intent = new android.content.Intent(new android.content.Intent("delete_forum_refresh"));
                                        intent.putExtra("pos", position);
                                        intent.putExtra("post_id", itemResponse.getId());
                                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                                    }
                                });
                                break;
                            case BRAND:
                                // 品牌
                                PostsUtils.ApplyForBrand(itemResponse.getId());
                                break;
                            case RECOMMEND:
                                // 推荐成精品贴
                                recommentPost(activity, itemResponse);
                                break;
                            case REWARD_POST:
                                // The reward-post screen receives the post id and list position
                                // through an IntentReward built with the builder.
                                IntentReward.Builder builder = new IntentReward.Builder();
                                builder.postId(itemResponse.getId()).postion(position);
                                JumpUtil.intentRewardPostFragment(activity, builder.build());
                                break;
                            case POST_TYPE_EXCHANGE:
                                PostsUtils.ApplyPostExchange(itemResponse);
                                break;
                        }
                    }
                }).setmType(ReportPopupWindow.ActionType.DELETE).setmIndex(position);
                //删除
                deletePopupWindow.setSureText("删除该帖").setSureTextColor(ContextCompat.getColor(activity, R.color.color_text_dark_black));
                deletePopupWindow.setCancleText("取消").setCancleTextColor(ContextCompat.getColor(activity, R.color.color_text_red));
                // An isPingPai value of "2" hides the brand row. Any other value, including null
                // (TextUtils.equals returns false for it), shows the row with the apply-brand
                // text.
                if (TextUtils.equals(itemResponse.getIsPingPai(), "2")) {
                    deletePopupWindow.setBrandLayGone();
                } else {
                    deletePopupWindow.setBrandText(adapter.getContext().getString(R.string.post_apply_brand));
                    deletePopupWindow.setBrandLayVisiable();
                }
                // The add row is the one used for recommending a post as featured. It starts
                // hidden and is shown again only for admins in the block below.
                deletePopupWindow.setAddGone();
                // The admin level is a numeric string. Null or empty means not an admin, and only
                // a value above 0 counts as one. For example, "2" turns on the post-type and
                // recommend rows, while "0" leaves both hidden.
                String level = UserData.getUserInfoDetail(adapter.getContext()).getAdmin_level();
                if (!TextUtils.isEmpty(level) && Integer.valueOf(level) > 0) {
                    setPostTypeExchangeStatus(itemResponse, deletePopupWindow);
                    //精品贴
                    String recommandTitle ;
                    // A digest of "1" means the post is already featured, so the row offers to
                    // cancel it. Any other value, null included, offers to recommend it.
                    if ("1".equals(itemResponse.getDigest())) {
                        recommandTitle = activity.getResources().getString(R.string.cancel_recommand);
                    } else {
                        recommandTitle = activity.getResources().getString(R.string.recommand);
                    }
                    deletePopupWindow.setAddText(recommandTitle);
                    deletePopupWindow.setAddVisiable();
                }
                // The shield row is always hidden in the author's own menu.
                deletePopupWindow.setOtherGone();
                // In the author's menu, the reward-post row depends only on
                // UserBusinessUtils.isRewardAvailable. The admin menu for other users' posts also
                // requires an admin level above 3.
                if (UserBusinessUtils.isRewardAvailable(itemResponse)) {
                    deletePopupWindow.setRewardPostVisiable();
                } else {
                    deletePopupWindow.setRewardPostGone();
                }

                deletePopupWindow.show();
            }else{
                // Starts as null and is assigned in exactly one of the two branches below. After
                // either branch, the shared reward-points code at the end configures it and shows
                // it.
                ReportPopupWindow reportPopupWindow = null;
                String adimnLevel = UserData.getUserInfoDetail(App.getContext()).getAdmin_level();
                // A level above 0 gets the full menu: report, shield, brand, recommend, post type
                // and reward. Other users get only report, shield and reward points.
                if (!TextUtils.isEmpty(adimnLevel) && Integer.valueOf(adimnLevel) > 0) {
                    //精品贴
                    String recommandTitle = null;
                    if ("1".equals(itemResponse.getDigest())) {
                        recommandTitle = activity.getResources().getString(R.string.cancel_recommand);
                    } else {
                        recommandTitle = activity.getResources().getString(R.string.recommand);
                    }
                    reportPopupWindow = new ReportPopupWindow(activity,parentView).setmSureClickListener(new ReportPopupWindow.SureClickListener() {
                        @Override
                        public void onSureClick(ReportPopupWindow.ActionType actionType,int index) {
                            switch (actionType) {
                                case REPORT:
                                    // The report screen is opened with the post id and list
                                    // position as the "postId" and "position" extras.
                                    Intent aIntent = new Intent(activity, ReportForumActivity.class);
                                    aIntent.putExtra("postId", itemResponse.getId());
                                    aIntent.putExtra("position", position);
                                    activity.startActivity(aIntent);
                                    //举报
                                    break;
                                case OTHER:
                                    // 屏蔽
                                    DialogUtil.creatHateDialog(activity, itemResponse.getId(), new DialogUtil.HateCallBack() {
                                        @Override
                                        public void response() {
                                            Intent intent = new android.content.Intent(new android.content.Intent("delete_forum_refresh"));
                                            intent.putExtra("pos", position);
                                            intent.putExtra("post_id", itemResponse.getId());
                                            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                                        }
                                    });
                                    break;
                                case BRAND:
                                    // 品牌
                                    PostsUtils.ApplyForBrand(itemResponse.getId());
                                    break;
                                case RECOMMEND:
                                    // 推荐成精品贴
                                    recommentPost(activity,itemResponse);
                                    break;
                                case REWARD_POST:
                                    IntentReward.Builder builder = new IntentReward.Builder();
                                    builder.postId(itemResponse.getId()).postion(position);
                                    JumpUtil.intentRewardPostFragment(activity, builder.build());
                                    break;
                                case POST_TYPE_EXCHANGE:
                                    PostsUtils.ApplyPostExchange(itemResponse);
                                    break;
                                // Logs an analytics event by post type: "1" and "3" each map to
                                // their own event name, and other values log nothing. rewardJfJump
                                // then acts on moderator_reward.
                                case REWARD_JF:
                                    if (TextUtils.equals(itemResponse.getPost_type_extend(), "1")) {
                                        UMUtil.onEvent("CommuSharMoreScor");
                                    } else if (TextUtils.equals(itemResponse.getPost_type_extend(), "3")) {
                                        UMUtil.onEvent("CommuHelpMoreMone");
                                    }
                                    rewardJfJump(activity, adapter, itemResponse);
                                    break;
                            }
                        }
                    }).setmType(ReportPopupWindow.ActionType.REPORT).setmIndex(position);
                    //举报
                    reportPopupWindow.setSureText(activity.getResources().getString(R.string.report)).setSureTextColor(activity.getResources().getColor(R.color.color_text_dark_black));
                    // 设置品牌

                    if (TextUtils.equals(itemResponse.getIsPingPai(), "2")) {
                        reportPopupWindow.setBrandLayGone();
                    } else {
                        // For another user's post, the brand row chooses between apply-brand and
                        // recommend-brand text by comparing the author id with the logged-in uid
                        // again.
                        if (itemResponse.getAuthor_id().equals(UserData.getUid(adapter.getContext()))) {
                            reportPopupWindow.setBrandText(adapter.getContext().getString(R.string.post_apply_brand));
                        } else {
                            reportPopupWindow.setBrandText(adapter.getContext().getString(R.string.post_recommand_brand));
                        }
                        reportPopupWindow.setBrandLayVisiable();
                    }
                    // Shows the move-to-share or move-to-discussion row depending on
                    // post_type_extend, or hides it; the rules are in setPostTypeExchangeStatus.
                    setPostTypeExchangeStatus(itemResponse, reportPopupWindow);
                    reportPopupWindow.setAddText(recommandTitle);
                    reportPopupWindow.setAddVisiable();
                    // Puts the list position on the popup again, after the shield text is set.
                    reportPopupWindow.setOtherText(activity.getResources().getString(R.string.shield_text)).setmIndex(position);
                    reportPopupWindow.setOtherVisiable();
                    reportPopupWindow.setCancleText(activity.getResources().getString(R.string.cancle)).setCancleTextColor(activity.getResources().getColor(R.color.color_text_red));
                    // Needs both reward availability and an admin level above 3. For example,
                    // level "2" hides the row even when a reward is available, and "4" shows it.
                    if (UserBusinessUtils.isRewardAvailable(itemResponse) && Integer.valueOf(adimnLevel) > 3) {
                        reportPopupWindow.setRewardPostVisiable();
                    } else {
                        reportPopupWindow.setRewardPostGone();
                    }
                } else {
                    // Plain menu: only REPORT, OTHER and REWARD_JF are handled. Any other
                    // ActionType reaching this listener matches no case and does nothing.
                    reportPopupWindow = new ReportPopupWindow(activity, parentView).setmSureClickListener(new ReportPopupWindow.SureClickListener() {
                        @Override
                        public void onSureClick(ReportPopupWindow.ActionType actionType, int index) {
                            switch (actionType) {
                                case REPORT:
                                    Intent aIntent = new Intent(activity, ReportForumActivity.class);
                                    aIntent.putExtra("postId", itemResponse.getId());
                                    aIntent.putExtra("position", position);
                                    activity.startActivity(aIntent);
                                    break;
                                case OTHER:
                                    // 屏蔽
                                    DialogUtil.creatHateDialog(activity, itemResponse.getId(), new DialogUtil.HateCallBack() {
                                        @Override
                                        public void response() {
                                            Intent intent = new android.content.Intent(new android.content.Intent("delete_forum_refresh"));
                                            intent.putExtra("pos", position);
                                            intent.putExtra("post_id", itemResponse.getId());
                                            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                                        }
                                    });
                                    break;
                                case REWARD_JF:
                                    if (TextUtils.equals(itemResponse.getPost_type_extend(), "1")) {
                                        UMUtil.onEvent("CommuSharMoreScor");
                                    } else if (TextUtils.equals(itemResponse.getPost_type_extend(), "3")) {
                                        UMUtil.onEvent("CommuHelpMoreMone");
                                    }
                                    rewardJfJump(activity, adapter, itemResponse);
                                    break;
                            }
                        }
                    }).setmType(ReportPopupWindow.ActionType.REPORT).setmIndex(position);
                    // Hidden here at first; whether it is shown is decided by the moderator_reward
                    // check after both branches.
                    reportPopupWindow.setRewardJFGone();
                    //举报
                    reportPopupWindow.setSureText(activity.getResources().getString(R.string.report));
                    reportPopupWindow.setSureTextColor(activity.getResources().getColor(R.color.color_text_dark_black));
                    // 精品贴
                    reportPopupWindow.setAddGone();
                    reportPopupWindow.setOtherText(activity.getResources().getString(R.string.shield_text)).setmIndex(position);
                    reportPopupWindow.setOtherVisiable();
                    reportPopupWindow.setCancleText(activity.getResources().getString(R.string.cancle)).setCancleTextColor(activity.getResources().getColor(R.color.color_text_red));
                }
                //打赏积分
                int isReward = itemResponse.getModerator_reward();
                // Any nonzero moderator_reward shows the reward-points row, and 0 hides it. For
                // example, a value of 2 still shows the row, but clicking it only brings up the
                // already-rewarded toast in rewardJfJump.
                if (isReward != 0) {
                    reportPopupWindow.setRewardJFText(App.getContext().getString(R.string.reward_jf));
                    reportPopupWindow.setRewardJFVisiable();
                } else {
                    reportPopupWindow.setRewardJFGone();
                }
                reportPopupWindow.show();
            }
        }
    }

    /**
     * Acts on moderator_reward. A value of 1 builds a reward request for the post and opens the
     * points-reward flow. A value of 2 shows an "already rewarded" toast. Any other value does
     * nothing.
     */
    private void rewardJfJump(Activity activity, UserForumListAdapterV2 adapter, ThreadListResponse itemResponse) {
        int moderator_reward = itemResponse.getModerator_reward();
        if ( moderator_reward == 1) {
            // Reward type is 1, the post id is passed both as the receipt id and as the post id,
            // and position and sub-position are both -1.
            IntentReward intentReward = getIntentParams(itemResponse.getAuthor_id(),
                    itemResponse.getAdmin_level(),itemResponse.getAuthor_name(),itemResponse.getHead_icon(),itemResponse.getIs_expert(), itemResponse.getPractice_hospital(),
                    itemResponse.getVerified_status(), itemResponse.getThread_name(), 1, itemResponse.getId(), -1, -1, itemResponse.getId()
            );
            // Opening the reward flow and handling its result happen in PostsUtils.rewardJF4others
            // with this IntentReward.
            PostsUtils.rewardJF4others(activity, intentReward);
        } else if(moderator_reward == 2) {
            // The toast uses the adapter's context, so this path needs a non-null adapter.
            new ToastView(adapter.getContext(), "您已打赏过该内容！").show();
        }

    }


    /**
     * Builds an IntentReward by copying each argument into the matching builder setter.
     * reward_type becomes the receipt type, and rquest_id becomes the receipt. The method keeps no
     * state, so any caller can use it.
     */
    public static IntentReward getIntentParams(String author_id, String admin_level, String author_name, String head_icon, String is_expert,
                                     String practice_hospital, String verified_status, String thread_name,
                                     int reward_type, String rquest_id, int positon, int sub_pos, String postId) {
        IntentReward.Builder intentReward = new IntentReward.Builder();
        intentReward.adminLevel(admin_level);
        intentReward.authorName(author_name);
        intentReward.headIcon(head_icon);
        intentReward.isExpert(is_expert);
        intentReward.practiceHospital(practice_hospital);
        intentReward.verifiedStatus(verified_status);
        intentReward.threadName(thread_name);
        intentReward.receiptType(reward_type);
        intentReward.receipt(rquest_id);
        intentReward.postion(positon);
        intentReward.subPositon(sub_pos);
        intentReward.authorId(author_id);
        intentReward.postId(postId);
        return intentReward.build();
    }

    /**
     * A post_type_extend of "2" or "3" shows the row as "move to share area". A value of "1" shows
     * it as "move to discussion area". Any other value, including null, hides the row. It is used
     * for both the author popup and the admin popup.
     */
    private static void setPostTypeExchangeStatus(ThreadListResponse itemResponse, ReportPopupWindow deletePopupWindow) {
        String postTypeExtend = itemResponse.getPost_type_extend();
        if (TextUtils.equals("3", postTypeExtend) || TextUtils.equals("2", postTypeExtend)) {
            deletePopupWindow.setPostTyeLayVisiable();
            deletePopupWindow.setPostTypeText("移至分享区");
        } else if (TextUtils.equals("1", postTypeExtend)) {
            deletePopupWindow.setPostTyeLayVisiable();
            deletePopupWindow.setPostTypeText("移至探讨区");
        } else {
            deletePopupWindow.setPostTyeLayGone();
        }
    }

    /**
     * Asks for confirmation, then toggles a post's featured state. The current digest chooses both
     * the question and the endpoint. On code "0" the item's digest is flipped locally, so the next
     * menu built by report() shows the opposite label. The list itself is not redrawn here.
     */
    public static void recommentPost(Activity activity, final ThreadListResponse itemResponse) {
        String recommandText = null;
        if ("1".equals(itemResponse.getDigest())){
            recommandText = "确定将帖子取消精品？";
        } else {
            recommandText = "确定将帖子推荐成精品？";
        }
        // In this dialog, the cancel-labelled button is the negative one and the confirm-labelled
        // button is the positive one, which sends the request.
        new AlertDialog.Builder(activity).setMessage(recommandText).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject jsonObject = new JSONObject();
                // If put throws, the exception is only printed and the request is still sent with
                // whatever the object holds.
                try {
                    jsonObject.put("post_id", itemResponse.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MedicalRequest medicalRequest = null;
                // The digest is read again at click time, so the endpoint matches the item's state
                // when the user confirms, not when the dialog was built.
                if ("1".equals(itemResponse.getDigest())) {
                    medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/digest/cancel_digest", HttpParams.getRequestJsonString("forum/digest/cancel_digest", jsonObject), new BaseParser(), new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                            // The digest changes only on code "0". The server's tips are shown on
                            // both success and failure.
                            if ("0".equals(parser.getCode())) {
                                itemResponse.setDigest("0");
                            }
                            new ToastView(parser.getTips()).showCenter();

                        }
                    });
                } else {
                    medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/digest/add_digest", HttpParams.getRequestJsonString("forum/digest/add_digest", jsonObject), new BaseParser(), new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                            // After a successful add, "1" marks the post as featured; the cancel
                            // path above writes "0" in the same way.
                            if ("0".equals(parser.getCode())) {
                                itemResponse.setDigest("1");
                            }
                            new ToastView(parser.getTips()).showCenter();
                        }
                    });
                }
                // The request is queued before the dialog closes. The reply arrives later through
                // the callback, which writes to the captured item.
                HttpUtil.addRequest(medicalRequest);
                dialog.dismiss();
            }
        }).show();
    }
}
