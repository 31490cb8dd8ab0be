/*
 * Backs a single-layout list of searched users for adding alliance members, each with a button
 * that sends a consultation invitation for one post. Invitation state lives on each SearchUser as
 * is_invited rather than in a side table, so it follows the item through view recycling and list
 * changes. A click asks for confirmation and posts the one user's id. On success it marks the item
 * invited and redraws.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加医联体成员 搜索请求的数据 ListView adapter
 */
public class ForumDetailSearchUserAdapter extends BaseAdapter {

    private Context mContext;

    private List<SearchUser> mlist;

    /**
     * Sent as post_id with each invitation.
     */
    private String mPostId;

    /**
     * 普通用户item类型
     */
    private static final int NORMAL_TYPE = 0;

    public ForumDetailSearchUserAdapter(Context context, String postId) {
        mContext = context;
        mPostId = postId;
    }

    /**
     * Keeps the given list itself, not a copy, and a null list shows as empty.
     */
    public void setData(List<SearchUser> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist == null ? null : mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        UserViewHolder mUserViewHolder = null;
        // Only one layout exists, so any recycled view already carries a UserViewHolder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_invite_friend_with_right_button_item, parent, false);
            mUserViewHolder = new UserViewHolder(convertView);
            convertView.setTag(mUserViewHolder);
        } else {
            mUserViewHolder = (UserViewHolder) convertView.getTag();
        }

        final SearchUser item = mlist.get(position);
        // Shows the user's true name, whereas the invite-search adapter shows the username.
        mUserViewHolder.mTitle.setText(item.getTruename());
        mUserViewHolder.mSubtitle.setText(item.getSpecialty_name());

        // The viewer's own entry gets no button.
        if (TextUtils.equals(UserData.getUid(), item.getId())) {
            mUserViewHolder.mInviteBtn.setVisibility(View.GONE);
        } else {
            mUserViewHolder.mInviteBtn.setVisibility(View.VISIBLE);

            // 1是已经邀请请求
            if (TextUtils.equals("1", item.getIs_invited())) {
                initYiYaoQing(mUserViewHolder);
            } else {
                // Uninvited rows get a live button and a fresh listener on every bind, replacing
                // whatever a recycled row carried.
                mUserViewHolder.mInviteBtn.setText("邀请");
                mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_normal);
                mUserViewHolder.mInviteBtn.setEnabled(true);
                mUserViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until the user confirms in the dialog.
                        DialogUtil.showConfirmDialog(mContext, "您确定发送邀请吗？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The body names the post and an at_friend_list array holding only
                                // this user's id. A JSONException is only printed, and the request
                                // is still sent.
                                JSONObject jsonObject = new JSONObject();
                                JSONArray jsonArray = new JSONArray();
                                jsonArray.put(item.getId());
                                try {
                                    jsonObject.put("post_id", mPostId);
                                    jsonObject.put("at_friend_list", jsonArray);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The path is given without a base URL, unlike the invite-search
                                // adapter. A plain BaseParser is used because only the code and
                                // tips are read.
                                SimpleRequest request = new SimpleRequest<>("ealliance/EAlliance/inviteConsultation", jsonObject, new BaseParser(), new ICallBack() {
                                    @Override
                                    public void onRespose(BaseParser parser) {
                                        // On success the item is marked invited and the rows are
                                        // rebound; on failure the server tips are shown with the
                                        // application context.
                                        if (TextUtils.equals("0", parser.getCode())) {
                                            // Because the flag lives on the item, the redraw sends
                                            // this row through initYiYaoQing even if its position
                                            // has changed.
                                            item.setIs_invited("1");
                                            notifyDataSetChanged();
                                        } else {
                                            new ToastView(App.getContext(), parser.getTips()).showCenter();
                                        }
                                    }
                                });
                                HttpUtil.addRequest(request);
                            }
                        });
                    }
                });
            }
        }

        // The loader sets the avatar directly here, with no listener applying extra bitmap
        // processing.
        ImageLoader.getInstance().displayImage(item.getHead_ico(), mUserViewHolder.mImage, AppUtils.avatorCircleOptions);
        mUserViewHolder.adjustDividerByPosition(position, getCount());

        // is_expert is turned into a string and passed with 0, the user's sex and verification
        // status. UserBusinessUtils then works on mTitle after the name has been set.
        UserBusinessUtils.setVerifyAdminLevel(item.getIs_expert() + "", 0, item.getSex(), item.getVerified_status(), mUserViewHolder.mTitle);

        return convertView;
    }

    /**
     * 已邀请
     *
     * @param mUserViewHolder
     */
    private void initYiYaoQing(UserViewHolder mUserViewHolder) {
        mUserViewHolder.mInviteBtn.setText("已邀请");
        mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
        mUserViewHolder.mInviteBtn.setEnabled(true);
        mUserViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Looks up the four row views once per inflated row. The holder is then reused through the
     * view tag.
     */
    public static class UserViewHolder extends com.ralmetix.medicalimaging.adapter.BaseViewHolderWithHeaderTailLine {

        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        public Button mInviteBtn;

        public UserViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title_name);
            mSubtitle = (TextView) view.findViewById(R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(R.id.iv_icon);
            mInviteBtn = (Button) view.findViewById(R.id.item_cb);
        }
    }
}
