/*
 * Builds the JSON bodies for forum posts and votes, sends small forum requests (brand application,
 * tag change, post transfer, permission check) through HttpUtil, and reacts to their replies with
 * toasts and local broadcasts. After a post is sent, sendEndBroadcast either sends a plain refresh
 * broadcast or takes the success path, which passes the response data to group chat and removes
 * the saved draft. The class also fills views on the post form and picks an icon span for a post
 * type. It keeps a ";"-separated list of category ids under the key cache_fav_category through
 * SpDefaultUtil. cacheFavCategory writes that list and getFavCategoryIds reads it. Every member is
 * static and no state is held in the class.
 */
package com.ralmetix.medicalimaging.utils.posting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.forum.VotesBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 发帖的工具类
 */

public class PostsUtils {

    /**
     * 发帖成功后发送广播,刷新界面
     */
    public static void sendEndBroadcast(int addType, String content, int postType, boolean isPostSucced){
        //如果是补充楼层,直接发送广播,刷新界面
        if(addType == 1){
            // When addType is 1, this broadcast is the only step: no success notice is sent,
            // nothing goes to group chat and no draft is deleted.
            LocalBroadcastManager.getInstance(App.getContext())
                    .sendBroadcast(new Intent("buchong_forum_refresh"));
        }else{
            // The raw content is passed here even when it is empty or not JSON. The parsing below
            // is a separate step.
            BroadCastManagerUtil.postSuccess(postType, content);
            if(!TextUtils.isEmpty(content)){
                try {
                    // The content is expected to be an object whose "response" child holds
                    // post_fst_img, post_id and message. optString gives "" for a missing key, so
                    // the sync call still runs with empty values whenever "response" exists.
                    JSONObject obj = new JSONObject(content);
                    JSONObject object = obj.optJSONObject("response");
                    if(object != null) {
                        String imageUrl = object.optString("post_fst_img");
                        String post_id = object.optString("post_id");
                        String message = object.optString("message");
                        GroupChatUtil.sendSyncMessage(imageUrl, post_id, message);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. The draft deletion below still runs, because
                    // it sits outside the try.
                    e.printStackTrace();
                }
            }
            if(isPostSucced){
                // Drafts are keyed by postType and are removed only when the caller reports
                // success, so a failed post keeps its draft.
                DraftUtil.deleteDraftById(postType);
            }
        }
    }

    //发帖信息,组合成json
    public static JSONObject sendPost(PostsBean bean) {
        // Every put is inside one try block. A JSONException stops the filling of the remaining
        // keys, but the partly filled object is still returned. An org.json put with a null value
        // leaves that key out.
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("post_type_extend", bean.getPostType());//类型
            jsonobject.put("tell_history", bean.getTell_history());
            jsonobject.put("check_body", bean.getCheck_body());
            jsonobject.put("analysis_check", bean.getAnalysis_check());
            jsonobject.put("tentative_diagnosis", bean.getTentative_diagnosis());

            jsonobject.put("type_weight", bean.getCategory());
            jsonobject.put("patient_name", bean.getPatient_name());
            jsonobject.put("message", bean.getMessage());//内容
            ArrayList<String> at_friend_list = bean.getAt_friend_list();
            JSONArray jsonArray = new JSONArray();
            if (at_friend_list != null && at_friend_list.size() > 0) {
                for (String atFriend : at_friend_list) {
                    jsonArray.put(atFriend);
                }
            }
            // at_friend_list is always present and is an empty array when the list is null or
            // empty. The getFriends block below can replace it.
            jsonobject.put("at_friend_list",jsonArray);//@的联系人
            jsonobject.put("age", bean.getAge());
            jsonobject.put("sex", bean.getGender());
            //图片列表
            if (bean.getImagePath() != null && bean.getImagePath().length > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < bean.getImagePath().length; i++) {
                    // put(index, value) keeps the paths in the same order as the source array.
                    array.put(i,bean.getImagePath()[i]);
                }
                if (array.length() > 0) {
                    jsonobject.put("post_imgs", array);
                }
            }

            //视频
            JSONArray jsonArray1 = new JSONArray();
            // The videos key is added only when there is at least one video. Each entry pairs an
            // uploaded cover URL with its uploaded video URL.
            ArrayList<PhotoInfo> videoOnline = bean.getVideos();
            if (videoOnline != null && videoOnline.size() > 0) {
                for (int i = 0; i < videoOnline.size(); i++) {
                    PhotoInfo photoInfo = videoOnline.get(i);
                    JSONObject videoObject = new JSONObject();
                    videoObject.put("cover_url", photoInfo.getUploadCoverUrl());
                    videoObject.put("video_url", photoInfo.getUploadVidoUrl());
                    jsonArray1.put(i, videoObject);
                }
                jsonobject.put("videos", jsonArray1);
            }

            //是否具有选择 需要@的人
            if (bean.getFriends()!=null&&bean.getFriends().length>0){
                // A non-empty getFriends() array overwrites the at_friend_list written above. For
                // example, at list ["a"] with friends ["b","c"] sends ["b","c"].
                JSONArray jsonArray2 = new JSONArray();
                String[] friends = bean.getFriends();
                for (int i = 0; i < friends.length; i++) {
                    String friendId = bean.getFriends()[i];
                    jsonArray2.put(i,friendId);
                }
                jsonobject.put("at_friend_list",jsonArray2);//@的联系人
            }

            if(bean.getTag_ids() != null && bean.getTag_ids().length > 0) {
                // tag_ids is sent only when at least one tag is given, so an empty array never
                // reaches the server.
                JSONArray jsonArray3 = new JSONArray();
                String[] tagIds = bean.getTag_ids();
                for(int i = 0; i < tagIds.length; i ++) {
                    String tagId = bean.getTag_ids()[i];
                    jsonArray3.put(i, tagId);
                }
                jsonobject.put("tag_ids", jsonArray3);
            }

            // subject and share_type are put last, so a JSONException raised earlier means neither
            // key is written.
            jsonobject.put("subject", bean.getSubject());
            jsonobject.put("share_type", bean.getShareType());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobject;
    }

    /**
     * 设置发帖界面的科室数据
     * @param department
     * @param iv_category
     * @param tv_category_content
     */
    public static void setCategoryData(String department, ImageView iv_category, TextView tv_category_content) {
        if (!TextUtils.isEmpty(department)) {
            // Only one trailing "、" is trimmed. For example, "A、B、" is shown as "A、B", and a text
            // without the mark is shown unchanged.
            iv_category.setImageResource(R.drawable.icon_cateory_selected);
            tv_category_content.setText(department.endsWith("、") ? department.substring(0,
                    department.length() - 1) : department);
        } else {
            // A null or empty department resets the icon to its normal state and clears the text.
            iv_category.setImageResource(R.drawable.icon_cateory_normal);
            tv_category_content.setText("");
        }
    }
    //转换json
    public static JSONObject voteParams(VotesBean bean){
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("post_type_extend", bean.getPost_type_extend());
            jsonobject.put("subject", bean.getSubject());
            // The message key carries the bean's attachment value.
            jsonobject.put("message", bean.getAttachment());
            jsonobject.put("type_weight", bean.getCategory());
            List<String> vote_options = bean.getVote_options();
            // getVote_options() is read without a null check, so the bean must supply a list. An
            // empty list leaves vote_options out of the body.
            if (vote_options.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < vote_options.size(); i++) {
                    array.put(i,vote_options.get(i));
                }
                jsonobject.put("vote_options", array);
            }
            // Tags are copied in index order, the same as in sendPost.
            if(bean.getTag_ids() != null && bean.getTag_ids().length > 0){
                JSONArray array = new JSONArray();
                for(int i = 0; i < bean.getTag_ids().length; i ++) {
                    String tag_id = bean.getTag_ids()[i];
                    array.put(i, tag_id);
                }
                jsonobject.put("tag_ids", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonobject;
    }
    //悬赏贴申请品牌广告
    public static void ApplyForBrand(String post_id) {
        // A null or empty post_id sends nothing at all.
        if(!TextUtils.isEmpty(post_id)){
            SimpleRequest request = null;
            try {
                // The body holds only post_id. The callback shows the server tips in the centre
                // whatever the result code is.
                request = new SimpleRequest<>("forum/post/apply_for_brand", new JSONObject().put("post_id",post_id), new BaseParser(), new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        new ToastView(parser.getTips()).showCenter();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is queued after the try block has finished.
            HttpUtil.addRequest(request);
        }
    }

    /**
     * The progress indicator is shown before the body is built, and the callback dismisses it.
     * Code "0" counts as success and sends a refresh broadcast. Any other code shows the server
     * tips. The anonymous callback holds the activity until the reply arrives.
     */
    public static void modifyTag(String post_id, JSONArray jsonArray, String dicCateFlag, String customTag, final BaseActivity activity) {
        SimpleRequest request=null;
        JSONObject jsonObject=new JSONObject();
        activity.showProgress();
        try {
            jsonObject.put("post_id",post_id);
            // The caller's array goes out under type_weight, with dis_cate_flag and custom_tag
            // passed through as given.
            jsonObject.put("type_weight",jsonArray);
            jsonObject.put("dis_cate_flag", dicCateFlag);
            jsonObject.put("custom_tag", customTag);
            request=new SimpleRequest<>("forum/type_weight/handle_tag_status",jsonObject, new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    activity.dismissPd();
                    if (TextUtils.equals(parser.getCode(),"0")){
                        LocalBroadcastManager.getInstance(App.getContext())
                                .sendBroadcast(new Intent("modifytag_forum_refresh"));
                    }else{
                        new ToastView(parser.getTips()).showCenter();
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(request);
    }

    /**
     * Maps the post type to a leading image span: "1" gives the share icon, "2" or "3" give the
     * fast-help icon, and any other value or an empty one gives an empty SpannableString. Callers
     * therefore always get a non-null span they can put in front of text.
     */
    public static SpannableString setPostConentType(Context mContext, String postType) {
        SpannableString img;
        if(!TextUtils.isEmpty(postType)){
            switch (postType) {
                case "1":
                    img = StringUtil.addImageSpan(mContext.getResources().getDrawable(R.drawable.ic_posts_share));
                    break;
                case "2":
                case "3":
                    img = StringUtil.addImageSpan(mContext.getResources().getDrawable(R.drawable.ic_post_fast_help));
                    break;
                default:
                    img = SpannableString.valueOf("");
            }
        }else{
            img = SpannableString.valueOf("");
        }
        return img;
    }
    //发文字投票贴之前先调接口判断有没有权限
    public static void authorityTextVote(ICallBack callBack){
        // The request has no body. Only the caller's callback decides what the reply means.
        SimpleRequest request = new SimpleRequest<>("forum/post/authority", null, new BaseParser(), callBack);
        HttpUtil.addRequest(request);
    }
    /**
     * Moves a post between the two areas with no confirmation. Type "2" or "3" is sent as "1", and
     * "1" is sent as "3". Any other value sends only post_id. A null response returns before any
     * request is made.
     */
    public static void ApplyPostExchange(final ThreadListResponse threadListResponse) {
        if (threadListResponse == null) return;
        SimpleRequest request = null;
        try {
            String postTypeExtend = threadListResponse.getPost_type_extend();
            JSONObject object = new JSONObject();
            object.put("post_id",threadListResponse.getId());
            if(TextUtils.equals("3",postTypeExtend)||TextUtils.equals("2",postTypeExtend)){
                object.put("post_type_extend","1");
            }else if(TextUtils.equals("1",postTypeExtend)){
                object.put("post_type_extend","3");
            }
            request = new SimpleRequest<>("forum/post/transfer_post", object, new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    new ToastView(parser.getTips()).showCenter();
                    JSONObject object = parser.getJsonObject();
                    // Only a status of "1" in the reply JSON sends the broadcast. The whole
                    // threadListResponse goes with it as the extra "content", so receivers get the
                    // post as it was before the move.
                    if(object!=null&&TextUtils.equals("1",object.optString("status")))
                        LocalBroadcastManager.getInstance(App.getContext())
                                .sendBroadcast(new Intent("com.medicallighter.postexchanged")
                                        .putExtra("content",threadListResponse));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(request);

    }
    /**
     * Unlike the one-argument overload, this one also returns early on an empty type. For a type
     * other than "1", "2" or "3", noticeWord stays "" and the dialog is still shown.
     */
    public static void ApplyPostExchange(final ThreadListResponse threadListResponse, Context context) {
        if (threadListResponse == null) return;
        String temp = threadListResponse.getPost_type_extend();
        if(TextUtils.isEmpty(temp)) return;
        String noticeWord = "";
        if(TextUtils.equals("3",temp)||TextUtils.equals("2",temp)){
            noticeWord = "确定移至分享区吗？";
        }else if(TextUtils.equals("1",temp)){
            noticeWord = "确定移至互助区吗？";
        }
        // The positive button, labelled "取消", only dismisses the dialog. The negative button,
        // labelled "确定", sends the request.
        new AlertDialog.Builder(context).setMessage(noticeWord).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SimpleRequest request = null;
                try {
                    // The type is read again when the button is clicked and mapped the same way as
                    // in the one-argument overload.
                    String postTypeExtend = threadListResponse.getPost_type_extend();
                    JSONObject object = new JSONObject();
                    object.put("post_id",threadListResponse.getId());
                    if(TextUtils.equals("3",postTypeExtend)||TextUtils.equals("2", postTypeExtend)){
                        object.put("post_type_extend","1");
                    }else if (TextUtils.equals("1",postTypeExtend)) {
                        object.put("post_type_extend","3");
                    }
                    request = new SimpleRequest<>("forum/post/transfer_post", object, new BaseParser(), new ICallBack() {
                        @Override
                        public void onRespose(BaseParser parser) {
                            new ToastView(parser.getTips()).showCenter();
                            JSONObject object = parser.getJsonObject();
                            if(object!=null&&TextUtils.equals("1",object.optString("status")))
                                LocalBroadcastManager.getInstance(App.getContext())
                                        .sendBroadcast(new Intent("com.medicallighter.postexchanged")
                                                .putExtra("content",threadListResponse));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The request is queued from inside the click handler, so nothing is sent unless
                // the user confirms.
                HttpUtil.addRequest(request);
            }
        }).show();

    }

    public static void rewardJF4others(Activity context, IntentReward itemResponse) {
        // Forwards to JumpUtil with the caller's activity and reward data. The overload below also
        // passes type.
        JumpUtil.intentIntegralRewardFragment(context, itemResponse);
    }
    public static void rewardJF4others(Activity context, IntentReward itemResponse, int type) {
        JumpUtil.intentIntegralRewardFragment(context, itemResponse,type);
    }

    /**
     * 缓存下关注和参与的科室
     * @param jsonArray
     */
    public static void cacheFavCategory(JSONArray jsonArray) {
        // Merges the type_id of each array element into the cached list, keeping order and
        // skipping ids already present. For example, cache "3;5;", thread id "7" and array
        // [{type_id:5},{type_id:9}] store "3;5;7;9;". When the cache is empty, the thread id is
        // not added. A missing type_id becomes "" and is stored once as an empty entry.
        String cacheFavCategory = (String) SpDefaultUtil.get("cache_fav_category", "");
        List<String> typeWeightIds = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        // When a cache exists, its ids are kept in order and UserData.getThreadId() is appended
        // after them unless the cache already holds it. It is added to typeWeightIds, so it is
        // kept once.
        if(!TextUtils.isEmpty(cacheFavCategory)) {
            // split drops trailing empty strings, so "3;5;" gives ["3","5"] and the rebuilt string
            // keeps its final ";".
            String[]  ids = cacheFavCategory.split(";");
            if(ids != null && ids.length > 0) {
                for (int i = 0; i < ids.length; i++) {
                    typeWeightIds.add(ids[i]);
                    stringBuilder.append(ids[i]);
                    stringBuilder.append(";");
                }
                if(!typeWeightIds.contains(UserData.getThreadId())) {
                    typeWeightIds.add(UserData.getThreadId());
                    stringBuilder.append(UserData.getThreadId());
                    stringBuilder.append(";");
                }
            }
        }
        L.e("cacheFavCategorybefore " +stringBuilder.toString());
        for(int i = 0; i < jsonArray.length(); i ++ ) {
            try {
                // Each element is cast to JSONObject. get only throws JSONException for a bad
                // index, which this loop's bounds rule out.
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String type_id = jsonObject.optString("type_id");
                if(!typeWeightIds.contains(type_id)) {
                    typeWeightIds.add(type_id);
                    stringBuilder.append(type_id);
                    stringBuilder.append(";");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The stored string is either empty or ends in ";", which is the form getFavCategoryIds
        // splits.
        SpDefaultUtil.put("cache_fav_category", stringBuilder.toString());
        L.e("cacheFavCategoryafter " +stringBuilder.toString());
    }

    /**
     * 获取缓存下来的常用科室列表
     * @return
     */
    public static List<String> getFavCategoryIds() {
        // Returns the cached ids in stored order. An empty cache gives an empty mutable list,
        // never null. Because split drops trailing empties, "3;5;" gives ["3","5"], while an inner
        // gap such as "3;;5" gives an "" entry.
        String cacheFavCategory = (String) SpDefaultUtil.get("cache_fav_category", "");
        List<String> typeWeightIds = new ArrayList<>();
        if(!TextUtils.isEmpty(cacheFavCategory)) {
            String[] ids = cacheFavCategory.split(";");
            if(ids != null && ids.length > 0) {
                for (int i = 0; i < ids.length; i++) {
                    typeWeightIds.add(ids[i]);
                }
            }
        }
        return typeWeightIds;
    }
}
