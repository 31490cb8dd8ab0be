/*
 * Adapter for a list of users in a follow relationship with the current user: each row shows name,
 * specialty, avatar, a badge, a follow-state icon, a message icon and a "new" marker. The row list
 * comes only from swapData and is shown as is. Tapping the follow icon either sends an add-follow
 * request or asks for confirmation and sends a remove-follow request. When the server answers with
 * code "0", the callback changes the stored item's following status and calls
 * notifyDataSetChanged, so getView redraws the row from the new status.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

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
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionDetailListAdapter extends BaseAdapter {
  
    /**
     * Taken once from the context's system service and reused by getView to inflate rows.
     */
    private LayoutInflater mInflater;

    private Context mContext;
    /**
     * Held by reference, not copied; it is null until the first non-null swapData, and getCount
     * returns 0 while it is null.
     */
    private ArrayList<AttentionData> mDataList;
    /**
     * Kept in a field so that the button listeners built inside getView can reach and dismiss the
     * confirmation dialog they belong to.
     */
    private MyDialog dialog;


    /**
     * The adapter starts empty; rows appear only after swapData is given a list.
     */
    public AttentionDetailListAdapter(Context context) {
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return mDataList != null?mDataList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set, but getView is only asked for positions below
        // getCount, which is 0 in that case.
        return mDataList != null?mDataList.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: a new row is inflated and its holder stored as the tag; a recycled row
        // gets its holder back from the tag, so every field below must be set again for the new
        // item.
        AttentionHolder mAttentionHolder = null;
        
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.attention_item, parent, false);
            mAttentionHolder = new AttentionHolder(convertView);
            convertView.setTag(mAttentionHolder);
        }else{
            mAttentionHolder = (AttentionHolder) convertView.getTag();
        }
        
        final AttentionData  attentionItem = (AttentionData) getItem(position);
        
        mAttentionHolder.mName.setText(attentionItem.getUsername());
        mAttentionHolder.mThread.setText(attentionItem.getSpecialty());
        
        ImageLoader.getInstance().displayImage(attentionItem.getHead_ico(), mAttentionHolder.mHeadIcon, AppUtils.avatorCircleOptions);

        // The expert flag wins over verification: is_expert "1" with verified_status "3" still
        // shows admin_new. A row with neither value has the badge hidden, so a recycled row does
        // not keep an old badge.
        if (TextUtils.equals(attentionItem.getIs_expert(), "1")) {
            mAttentionHolder.mIverifyView.setVisibility(View.VISIBLE);
            mAttentionHolder.mIverifyView.setImageResource(R.drawable.admin_new);
        } else if (TextUtils.equals(attentionItem.getVerified_status(), "3")) { // 已认证
            mAttentionHolder.mIverifyView.setImageResource(R.drawable.vertify_suc_icon);
            mAttentionHolder.mIverifyView.setVisibility(View.VISIBLE);
        } else {
            mAttentionHolder.mIverifyView.setVisibility(View.GONE);
        }
        // Status 0 means not followed (add icon, no message icon), 1 means followed (message opens
        // the say-hello dialog with the item id), and 3 means mutual (message opens a chat with
        // the followers id and the username).
        switch (attentionItem.getFollowing_status()) {
            case 0:
                mAttentionHolder.mImage.setImageResource(R.drawable.ic_add_daren);
                mAttentionHolder.mMessageIcon.setVisibility(View.GONE);
                break;
            case 1:
                mAttentionHolder.mImage.setImageResource(R.drawable.ic_followed_daren);
                mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
                // A new listener is set on every bind because the message icon may belong to a
                // recycled row that showed another user.
                mAttentionHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.createSayHelloDialog(mContext, attentionItem.getId());
                    }
                });
                break;
            case 3:
                mAttentionHolder.mImage.setImageResource(R.drawable.ic_followed_each_daren);
                mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
                mAttentionHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RongYunUtil.startChatActivity(mContext, attentionItem.getFollowers(), attentionItem.getUsername());
                    }
                });
                break;
        }
        // The status is read when the tap happens, not when the row is bound, so a tap after a
        // successful request acts on the updated status.
        mAttentionHolder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (attentionItem.getFollowing_status()) {
                    case 0:
                        // The request goes out with the item's followers value, not with getId.
                        requestSetAttention(attentionItem.getFollowers(), position);
                        break;
                    case 1:
                    case 3:
                        // Both followed states need confirmation; only the positive button sends
                        // the remove request, and the negative button only closes the dialog.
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
                            public void onClick(View view) {
                                dialog.dismiss();
                                requestCancelAttention(attentionItem.getFollowers(), position);
                            }
                        });
                        dialog.show();
                        break;
                }
            }
        });
        // The marker shows only for the exact string "1"; any other value, null included, hides
        // it.
        if ("1".equals(attentionItem.getIs_new())) {
            mAttentionHolder.mNewView.setVisibility(View.VISIBLE);
        } else {
            mAttentionHolder.mNewView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 关注
     */
    private void requestSetAttention(String follower, final int position) {
        // Builds a JSON body with the current user's uid as "following" and the target as
        // "followers", wraps it with HttpParams for the add_follow path, and queues it with
        // HttpUtil; the outcome arrives in the ICallBack.
        final AttentionData item = mDataList.get(position);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", UserData.getUid(mContext));
            jsonObject.put("followers", follower);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/add_follow",
                HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")){
                    L.e(parser.getString());
                    try {
                        JSONObject object = new JSONObject(parser.getString());
                        // The server returns the new following status in "message": for example
                        // "3" sets status 3, and the row then shows the mutual icon and a message
                        // icon that opens a chat.
                        String code = object.optString("message");
                        // The item was taken when the request was sent, so the update goes to that
                        // item even if the list has changed since.
                        item.setFollowing_status(Integer.parseInt(code));
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Any code other than "0" leaves the item unchanged and shows the server's
                    // tips in a centered toast.
                    ToastView view = new ToastView(parser.getTips());
                    view.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * 取消关注
     */
    private void requestCancelAttention(String follower, final int position) {
        // Like requestSetAttention, the item is taken when the request is sent, so the update
        // reaches that item even if positions shift afterwards.
        final AttentionData item = mDataList.get(position);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", UserData.getUid(mContext));
            jsonObject.put("followers", follower);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/remove_follow",
                HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")){
                    L.e(parser.getString());
                    // A successful removal always sets status 0 without reading the response body,
                    // so the row goes back to the add icon.
                    item.setFollowing_status(0);
                    notifyDataSetChanged();
                }else {
                    ToastView view = new ToastView(parser.getTips());
                    view.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }
    /**
     * A null argument is ignored and the previous list stays in place; a non-null list replaces
     * the old one by reference.
     */
    public void swapData(ArrayList<AttentionData> data){
        if(data != null){
            mDataList = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the row's child views so findViewById runs only once, when the row is first inflated.
     */
    private  class AttentionHolder{
        private TextView mName;
        private TextView mThread;
        private ImageView mHeadIcon;
        private ImageView mImage;
        private ImageView mMessageIcon;
        private ImageView mNewView;
        private ImageView mIverifyView;

        public AttentionHolder(View view){
            mName = (TextView) view.findViewById(R.id.title);
            mThread = (TextView) view.findViewById(R.id.subtitle);
            mImage = (ImageView) view.findViewById(R.id.image);
            mHeadIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mMessageIcon = (ImageView) view.findViewById(R.id.iv_message);
            mNewView = (ImageView) view.findViewById(R.id.iv_new);
            mIverifyView = (ImageView) view.findViewById(R.id.iv_vertify);
        }
    }

}
