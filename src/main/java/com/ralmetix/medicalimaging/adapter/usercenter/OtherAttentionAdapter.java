/*
 * Shows another user's following list as three kinds of rows: section titles, followed users and a
 * static "more" row, all taken from one list of ObjectBean whose type picks the row. A user row
 * shows the avatar, an expert or verified badge, a follow-state icon and a message button. Tapping
 * the follow icon sends an add or remove request. When it succeeds, the new state is written into
 * that row's AttentionData and the list is redrawn. swapData must set the list before addData can
 * append to it.
 */
package com.ralmetix.medicalimaging.adapter.usercenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatActivity;
import com.ralmetix.medicalimaging.activity.chat.TransparentActivity;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.FollowBean;
import com.ralmetix.medicalimaging.bean.usercenter.TitleData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人的关注列表的适配器
 */
public class OtherAttentionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Null until swapData sets it, and getCount then reports 0. The list is held by reference, so
     * addData grows the caller's list too.
     */
    private List<ObjectBean> mAttentionDataList;
    private Context mContext;
    /**
     * One field for the latest unfollow confirmation. Its button handlers read this field when
     * they are clicked.
     */
    private MyDialog dialog;


    public OtherAttentionAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mAttentionDataList != null ? mAttentionDataList.size() : 0;
    }


    /**
     * A null argument is ignored, so the previous list and display stay as they were.
     */
    public void swapData(List<ObjectBean> dataList){
        if(dataList != null){
            this.mAttentionDataList = dataList;
            notifyDataSetChanged();
        }
    }

    /**
     * Appends only after swapData has set a list; before that the call does nothing.
     */
    public void addData(ArrayList<ObjectBean> attentionList){
        if(attentionList != null && this.mAttentionDataList != null){
            this.mAttentionDataList.addAll(attentionList);
            notifyDataSetChanged();
        }
    }


    @Override
    public Object getItem(int position) {
        // The position is passed straight to List.get with no range check.
        return this.mAttentionDataList != null ? this.mAttentionDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * These values double as view-type indexes. ListView needs each type to be below
     * getViewTypeCount, so 0 to 2 fit the count of 3.
     */
    public static final int TITLE_TYPE = 0x0;
    public static final int CONTENT_TYPE = 0x1;
    public static final int MORE_TYPE = 0x2;
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The type stored in each ObjectBean decides both the layout inflated and the binding
        // applied in getView.
        return ((ObjectBean)getItem(position)).getType();
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows cannot be selected or clicked; user rows and the "more" row can.
        return getItemViewType(position) == TITLE_TYPE ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int type = getItemViewType(position);
        // A recycled convertView comes from a row of the same view type, so its tag already holds
        // the matching holder and is only created here for new views.
        if(convertView == null){
            switch (type) {
                case TITLE_TYPE:
                    convertView = mInflater.inflate(R.layout.attention_titile_item, parent, false);
                    TitleHolder mTitleHolder = new TitleHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case CONTENT_TYPE:
                    convertView = mInflater.inflate(R.layout.attention_item, parent, false);
                    AttentionHolder mAttentionHolder = new AttentionHolder(convertView);
                    convertView.setTag(mAttentionHolder);
                    break;
                // The "more" row has no holder and no binding; its inflated layout is returned
                // unchanged.
                case MORE_TYPE:
                    convertView = mInflater.inflate(R.layout.attention_more_item, parent, false);
                    break;
            }
        }


        switch (type) {
            case TITLE_TYPE:
                TitleHolder mTitleHolder = (TitleHolder) convertView.getTag();
                final TitleData titleItem = (TitleData) ((ObjectBean)getItem(position)).getObj();
                mTitleHolder.mTitleView.setText(titleItem.getTitle());
                break;
            case CONTENT_TYPE:
                AttentionHolder mAttentionHolder = (AttentionHolder) convertView.getTag();
                final AttentionData attentionItem = (AttentionData) ((ObjectBean)getItem(position)).getObj();
                mAttentionHolder.mName.setText(attentionItem.getUsername());
                mAttentionHolder.mThread.setText(attentionItem.getSpecialty());
                //显示图像
                ImageLoader.getInstance().displayImage(attentionItem.getHead_ico(), mAttentionHolder.mHeadIcon, AppUtils.avatorCircleOptions);

                // The badge is set on every bind because views are reused. The expert flag "1"
                // wins over verified status "3"; with neither, the badge is hidden.
                if( TextUtils.equals(attentionItem.getIs_expert(), "1")){
                    mAttentionHolder.mIverifyView.setVisibility(View.VISIBLE);
                    mAttentionHolder.mIverifyView.setImageResource(R.drawable.admin_new);
                }else if(TextUtils.equals(attentionItem.getVerified_status(), "3")){
                    mAttentionHolder.mIverifyView.setImageResource(R.drawable.vertify_suc_icon);
                    mAttentionHolder.mIverifyView.setVisibility(View.VISIBLE);
                }else {
                    mAttentionHolder.mIverifyView.setVisibility(View.GONE);
                }

                // The status sets the follow icon and whether the message button shows. Status 0
                // hides the button; 1 and 3 show it with different click actions.
                switch (attentionItem.getFollowing_status()) {
                    case 0:
                        mAttentionHolder.mImage.setImageResource(R.drawable.icon_add_daren);
                        mAttentionHolder.mMessageIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        mAttentionHolder.mImage.setImageResource(R.drawable.icon_followed_daren);
                        mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
                        mAttentionHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Uses the row's getId, while the follow requests and chat use
                                // getFollowers.
                                DialogUtil.createSayHelloDialog(mContext, attentionItem.getId());
                            }
                        });
                        break;
                    case 3:
                        mAttentionHolder.mImage.setImageResource(R.drawable.icon_followed_each_daren);
                        mAttentionHolder.mMessageIcon.setVisibility(View.VISIBLE);
                        mAttentionHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The stored soft-keyboard height defaults to 0. A positive value
                                // opens ChatActivity directly, otherwise TransparentActivity; both
                                // get the same "qyyx_"-prefixed targetID.
                                int height = (int) DefalutDataUtil.get(Constants.SOFTHEIGHT, 0);
                                if (height > 0){
                                    Intent letterIntent = new Intent(mContext, ChatActivity.class);
                                    letterIntent.putExtra("targetID", "qyyx_" + attentionItem.getFollowers());
                                    mContext.startActivity(letterIntent);
                                }
                                else {
                                    Intent letterIntent = new Intent(mContext, TransparentActivity.class);
                                    letterIntent.putExtra("targetID", "qyyx_" + attentionItem.getFollowers());
                                    mContext.startActivity(letterIntent);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }

                // The status is read at click time, not bind time. Once a request has updated the
                // AttentionData, the next tap sends the opposite request even before the list
                // redraws.
                mAttentionHolder.mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        switch (attentionItem.getFollowing_status()) {
                            case 0:
                                requestSetAttention(attentionItem.getFollowers(), position);
                                break;
                            case 1:
                            case 3:
                            	// Removal asks for confirmation first; adding a follow sends its
                            	// request at once.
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
				           	 			// The dialog closes before the request is queued, so a
				           	 			// failure shows only as the toast from the callback.
				           	 			requestCancelAttention(attentionItem.getFollowers(), position);
				           	 		}
				           	 	});
				           	 	dialog.show();

                                break;
                            default:
                                break;
                        }
                    }
                });

                //判断内容是不是新的
                if("1".equals(attentionItem.getIs_new())){
                    // Only the exact string "1" shows the new marker; any other value, including
                    // null, hides it.
                    mAttentionHolder.mNewView.setVisibility(View.VISIBLE);
                }else{
                    mAttentionHolder.mNewView.setVisibility(View.GONE);
                }
                break;
        }

        // The same view is returned for every type; the "more" row comes back exactly as it was
        // inflated.
        return convertView;
    }



    /**
     * 设置tag
     */
    private class TitleHolder {
        private TextView mTitleView;
        public TitleHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * 设置tag
     */
    private class AttentionHolder {
        private TextView mName;
        private TextView mThread;
        private ImageView mImage;
        private ImageView mHeadIcon;
        private ImageView mNewView;
        private ImageView mIverifyView;
        private ImageView mMessageIcon;   //消息按钮

        /**
         * Views are looked up once per inflated row, and getView reuses them through the tag.
         */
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
     * 请求关注
     * @param follower
     * @param position
     */
    private void requestSetAttention(final String follower, final int position) {
        // The bean is fetched when the request is built, so the callback updates this object even
        // if the row moves.
        final ObjectBean item = (ObjectBean) getItem(position);

        JSONObject jsonObject = new JSONObject();
        try {
            // "following" carries the signed-in user's uid and "followers" carries the user shown
            // in the row.
            jsonObject.put("following", UserData.getUid(mContext));
            jsonObject.put("followers", follower);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL and the request body are both built from the same "forum/follow/add_follow"
        // path. The callback runs after HttpUtil.addRequest queues the request.
        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("forum/follow/add_follow"), HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser result) {
                // A code of "0" counts as success; any other code shows the server's tips in a
                // centred toast and leaves the row unchanged.
                if(TextUtils.equals(result.getCode(), "0")){
                    L.e(result.getString());
                    FollowBean bean = JSON.parseObject(result.getString(),FollowBean.class);
                    if(bean != null){
                        String message = bean.getMessage();
                        // The item was taken when the request was sent, so a list replaced
                        // meanwhile cannot redirect the update to another row.
                        AttentionData attentionData = (AttentionData) item.getObj();
                        // The server message becomes the new status. For example, "1" gives status
                        // 1, and after the redraw the row shows the followed icon and the message
                        // button. A non-numeric message makes Integer.parseInt throw.
                        attentionData.setFollowing_status(Integer.parseInt(message));
                        notifyDataSetChanged();
                    }
                }else {
                    final ToastView tv = new ToastView(result.getTips());
                    tv.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);

    }

    /**
     * Sends the unfollow request for the row at position, using the same body fields as
     * requestSetAttention but the remove_follow path.
     */
    private void requestCancelAttention(final String follower, final int position) {
        final ObjectBean item = (ObjectBean) getItem(position);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("following", UserData.getUid(mContext));
            jsonObject.put("followers", follower);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("forum/follow/remove_follow"), HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser result) {
                if(TextUtils.equals(result.getCode(), "0")){
                    L.e(result.getString());
                    FollowBean bean = JSON.parseObject(result.getString(),FollowBean.class);
                    // Only a message of exactly "1" counts as removed. The status then drops to 0
                    // whether it was 1 or 3, so the add icon returns and the message button hides.
                    if(bean != null && TextUtils.equals(bean.getMessage(), "1")){
                        AttentionData attentionData = (AttentionData) item.getObj();
                        attentionData.setFollowing_status(0);
                        notifyDataSetChanged();
                    }
                }else {
                    final ToastView tv = new ToastView(result.getTips());
                    tv.showCenter();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);

    }

}
