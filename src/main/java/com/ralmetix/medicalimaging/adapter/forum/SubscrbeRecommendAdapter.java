/*
 * Lists recommended users and lets the viewer follow or unfollow each one from its row. getView
 * binds the name, hospital and specialty, avatar, a verification icon, an admin crown, and a
 * follow icon whose image and message button depend on following_status. Tapping the follow icon
 * sends add_follow for status 0, or asks for confirmation and then sends remove_follow for status
 * 1 or 3. On success each request writes the new status into the item and calls
 * notifyDataSetChanged, so the row is redrawn from it. The dialog field is shared by all rows.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.FollowBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐关注的人的列表adapter
 */
public class SubscrbeRecommendAdapter extends BaseAdapter {

    private Context mContext;
    private List<AttentionData> mAttentionDataList;
    private LayoutInflater mInflater;
    /**
     * Holds only the latest confirmation dialog; its buttons read this field when they are
     * clicked.
     */
    private MyDialog dialog;

    public SubscrbeRecommendAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAttentionDataList = new ArrayList<AttentionData>();
    }

    @Override
    public int getCount() {
        return mAttentionDataList != null ? mAttentionDataList.size() : 0;
    }

    /**
     * Appends to the existing items rather than replacing them, then redraws. A null list is
     * ignored and causes no redraw.
     */
    public void swapData(List<AttentionData> data) {
        if (data != null) {
            mAttentionDataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without redrawing, so the caller must trigger the redraw.
     */
    public void clear() {
        if (mAttentionDataList != null)
            mAttentionDataList.clear();
    }

    @Override
    public AttentionData getItem(int position) {
        // Null when position is at or past the end, e.g. position 3 on a 3-item list.
        return mAttentionDataList != null && mAttentionDataList.size() > position ? mAttentionDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        getItemViewType(position);
        AttentionHolder mAttentionHolder;
        // The holder is created once per inflated row and read back from the default tag when the
        // row is recycled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attention_item, parent, false);
            mAttentionHolder = new AttentionHolder(convertView);
            convertView.setTag(mAttentionHolder);
        } else {
            mAttentionHolder = (AttentionHolder) convertView.getTag();
        }

        final AttentionData attentionItem = getItem(position);

        mAttentionHolder.mName.setText(attentionItem.getUsername());
        // Example: "City Hospital" and "Radiology" are shown as "City Hospital Radiology".
        mAttentionHolder.mThread.setText(attentionItem.getPractice_hospital() + " " + attentionItem.getSpecialty());
        //加载头像
        ImageLoader.getInstance().displayImage(
                attentionItem.getHead_ico(),
                mAttentionHolder.mHeadIcon,
                AppUtils.avatorCircleOptions);
        // The expert check wins over verification: is_expert "1" shows the admin icon even when
        // verified_status is "3". If neither holds, the icon is hidden, which also clears it from
        // a recycled row.
        if (TextUtils.equals(attentionItem.getIs_expert(), "1")) {
            mAttentionHolder.mIverifyView.setVisibility(View.VISIBLE);
            mAttentionHolder.mIverifyView.setImageResource(R.drawable.admin_new);
        } else if (TextUtils.equals(attentionItem.getVerified_status(), "3")) {
            mAttentionHolder.mIverifyView.setImageResource(R.drawable.vertify_suc_icon);
            mAttentionHolder.mIverifyView.setVisibility(View.VISIBLE);
        } else {
            mAttentionHolder.mIverifyView.setVisibility(View.GONE);
        }
        String master = attentionItem.getAdmin_level();
        // Removes the crown first so a recycled row does not keep one from a previous user.
        AppUtils.setViewDrawableRight(mAttentionHolder.mName, null);
        //加权限的小皇冠
        if (!TextUtils.isEmpty(master) && !TextUtils.equals(master, "null")) {
            // Only levels 1, 2 and 3 get the crown. Empty text or the literal "null" was skipped
            // above, and any other non-numeric text makes parseInt throw NumberFormatException.
            if (Integer.parseInt(master) == 3 || Integer.parseInt(master) == 2 || Integer.parseInt(master) == 1) {
                AppUtils.setViewDrawableRight(mAttentionHolder.mName, mContext.getResources().getDrawable(R.drawable.admin_big));
            }
        }

        // Status 0 means not followed, 1 followed and 3 mutual. Any other value leaves the follow
        // icon and message button as the recycled view had them.
        switch (attentionItem.getFollowing_status()) {
            case 0:
                //未关注的状态
                mAttentionHolder.mImage.setImageResource(R.drawable.ic_add_daren);
                mAttentionHolder.mMessageIcon.setVisibility(View.GONE);
                break;
            case 1:
                //已关注的状态
                mAttentionHolder.mImage.setImageResource(R.drawable.ic_followed_daren);
                mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
                mAttentionHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A one-way follow is gated by the viewer's verification. Status "2" only
                        // shows a toast asking to chat after verification passes, an unverified
                        // viewer gets the verify dialog, and a verified viewer gets a say-hello
                        // dialog keyed by the item's id.
                        if (TextUtils.equals(UserData.getVerifyStatus(), "2")) {
                            new ToastView(
                                    "请在认证通过后使用聊天功能")
                                    .showCenter();
                        } else if (!UserBusinessUtils.isVerifyed(UserData.getVerifyStatus())) {
                            DialogUtil.showChatVerifyDialog(mContext);
                        } else {
                            DialogUtil.createSayHelloDialog(mContext, attentionItem.getId());
                        }
                    }
                });
                break;
            case 3:
                //互相关注的状态
                mAttentionHolder.mImage.setImageResource(R.drawable.ic_followed_each_daren);
                mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
                // Mutual followers skip the verification checks and open the chat directly with
                // the item's followers id and username.
                mAttentionHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongYunUtil.startChatActivity(mContext, attentionItem.getFollowers(), attentionItem.getUsername());
                    }
                });
                break;
        }
        // The status is read at tap time, not bind time, so it reflects whatever a finished
        // request last wrote into the item.
        mAttentionHolder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (attentionItem.getFollowing_status()) {
                    case 0:
                        //请求添加关注;
                        requestSetAttention(attentionItem.getFollowers(), position);
                        break;
                    case 1:
                    case 3:
                        //请求取消关注;
                        dialog = new MyDialog(mContext, "提醒", "您确定取消关注？");
                        dialog.setNoTitle();
                        dialog.negative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Dismisses first, then sends the unfollow request; nothing
                                // changes locally until the server answers.
                                requestCancelAttention(attentionItem.getFollowers(), position);
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
        // Only is_new "1" shows the new marker; every other value hides it, which resets recycled
        // rows.
        if ("1".equals(attentionItem.getIs_new())) {
            mAttentionHolder.mNewView.setVisibility(View.VISIBLE);
        } else {
            mAttentionHolder.mNewView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's views once per inflated row so getView can skip findViewById on recycled
     * views.
     */
    private class AttentionHolder {
        private TextView mName;
        private TextView mThread;
        private ImageView mImage;
        private ImageView mHeadIcon;
        private ImageView mMessageIcon;
        private ImageView mNewView;
        private ImageView mIverifyView;

        public AttentionHolder(View view) {
            mName = (TextView) view.findViewById(R.id.title);
            mThread = (TextView) view.findViewById(R.id.subtitle);
            mImage = (ImageView) view.findViewById(R.id.image);
            mHeadIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mMessageIcon = (ImageView) view.findViewById(R.id.iv_message);
            mNewView = (ImageView) view.findViewById(R.id.iv_new);
            mIverifyView = (ImageView) view.findViewById(R.id.iv_vertify);
        }
    }

    /**
     * Sends the viewer's uid as following and the row's followers id as followers to
     * forum/follow/add_follow. The followers id is the same one the mutual-follow chat uses.
     */
    private void requestSetAttention(String follower, final int position) {
        final AttentionData item = getItem(position);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", UserData.getUid(mContext));
            jsonObject.put("followers", follower);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest<BaseParser>(
                ConstantsNew.BASE_URL + "forum/follow/add_follow",
                HttpParams.getRequestJsonString("forum/follow/add_follow",
                        jsonObject),
                new BaseParser(),
                new ICallBack<BaseParser>() {
                    @Override
                    public void onRespose(BaseParser result) {
                        // Only code "0" counts as success; any other code shows the server's tips
                        // text in a toast and leaves the item unchanged.
                        if (TextUtils.equals(result.getCode(), "0")) {
                            try {
                                // The new follow status is the response's "message" field parsed
                                // as an int and written into the item taken when the request was
                                // sent.
                                String state = new JSONObject(result.getString()).optString("message");
                                // Only JSONException is caught here, so a non-numeric message
                                // makes parseInt throw NumberFormatException from the callback.
                                item.setFollowing_status(Integer.parseInt(state));
                                notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            new ToastView(
                                    result.getTips()).showCenter();
                        }
                    }
                });
        // The request is queued and answered later through onRespose, so the row may be redrawn
        // several times before the item changes.
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * Builds the same request body as requestSetAttention but sends it to
     * forum/follow/remove_follow.
     */
    private void requestCancelAttention(String follower, final int position) {
        final AttentionData item = getItem(position);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", UserData.getUid(mContext));
            jsonObject.put("followers", follower);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest medicalRequest = new MedicalRequest<BaseParser>(
                ConstantsNew.BASE_URL + "forum/follow/remove_follow",
                HttpParams.getRequestJsonString("forum/follow/remove_follow",
                        jsonObject),
                new BaseParser(),
                new ICallBack<BaseParser>() {
                    @Override
                    public void onRespose(BaseParser result) {
                        if (TextUtils.equals(result.getCode(), "0")) {
                            // Logs the raw response body before it is parsed into a FollowBean.
                            L.e(result.getString());
                            FollowBean followBean = GsonUtils.getInstance().fromJson(result.getString(), FollowBean.class);
                            // Success needs both code "0" and a FollowBean message of "1", which
                            // resets the status to 0. Code "0" with any other message, or a null
                            // FollowBean, changes nothing and shows no toast.
                            if (followBean != null && TextUtils.equals(followBean.getMessage(), "1")) {
                                //取消关注成功
                                item.setFollowing_status(0);
                                notifyDataSetChanged();
                            }
                        } else {
                            new ToastView(
                                    result.getTips()).showCenter();
                        }
                    }
                });
        HttpUtil.addRequest(medicalRequest);
    }
}
