/*
 * Lists users and experts who can be invited to a forum post in a ListView, with one layout for
 * plain users and one for experts, chosen by is_expert. Invite state lives in isSelected, keyed by
 * list position: setData and addData reset new positions to false, setPositionCheck marks given
 * ids, and a successful invite marks the invited item. Tapping an enabled invite button checks the
 * size of BaseInviteActivity.mIdMaps against a cap set by the user's admin level. inviteRequest
 * then posts add_invite and, on success, refreshes the list and sends a local "invite_action"
 * broadcast carrying the invitee's id and thread name.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.BaseInviteActivity;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.ParseSearchUser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailInviteExpertsAdapter extends BaseAdapter{


    /**
     * Null until setData runs, and getCount returns 0 in that state; addData, the array form of
     * setPositionCheck and getView read it without a null check, so setData has to come first.
     */
    private List<ExpertBean> mlist;
    private Context mContext;
    private String mPostId;

    /**
     * These two values double as view-type ids, which ListView requires to lie in 0 to
     * getViewTypeCount() - 1, here 0 and 1.
     */
    private static final int NORMAL_TYPE = 0;
    private static final int EXPERT_TYPE = 1;

    /**
     * True for an expert forum: the invite request then carries type 1 instead of 0, and items
     * with is_full 1 get a disabled invite button.
     */
    private boolean isExpertForum;
    // 用于记录哪些位置已选中
    private SparseBooleanArray isSelected;

    public ForumDetailInviteExpertsAdapter(Context mContext, String mPostId, boolean isExpertForum) {
        this.mContext = mContext;
        this.mPostId = mPostId;
        this.isExpertForum = isExpertForum;
        isSelected = new SparseBooleanArray();
    }

    /**
     * Replaces the list reference and marks every position from 0 as not invited before the
     * refresh; keys above the new size left over from a longer earlier list stay in isSelected,
     * but getView never reads them.
     */
    public void setData(List<ExpertBean> list) {
        mlist = list;
        initDate(0);
        this.notifyDataSetChanged();
    }

    /**
     * Appends and resets only the new positions: 10 old items plus 5 new ones puts false at keys
     * 10 to 14 and keeps the earlier invite flags. The list is not refreshed here.
     */
    public void addData(List<ExpertBean> list) {
        int count = mlist.size() ;
        mlist.addAll(list);
        initDate(count);
    }

    /**
     * Sets the flag on every position whose id equals id, so duplicate ids are all marked; with no
     * list loaded it does nothing and skips the refresh.
     */
    public void setPositionCheck(String id, boolean isCheck) {
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).getId().equals(id)) {
                    getIsSelected().put(i, isCheck);
                }
            }
            this.notifyDataSetChanged();
        }
    }
    /**
     * 设置默认选中部分人
     * @param id
     * @param isCheck
     */
    public void setPositionCheck(String[] id, boolean isCheck) {
        if (id == null || id.length == 0) {
            return;
        }
        // The ids go into a map only for containsKey lookups, so repeats in the array collapse to
        // one; a null or empty array returns early with no refresh.
        HashMap<String, String> maps = new HashMap<String, String>();
        for (int i = 0; i < id.length; i++) {
            maps.put(id[i], id[i]);
        }
        for (int i = 0; i < mlist.size(); i++) {
            if (maps.containsKey(mlist.get(i).getId())) {
                getIsSelected().put(i, isCheck);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Writes false for positions index to size - 1, overwriting any flag already stored there.
     */
    private void initDate(int index) {
        for (int i = index; i < mlist.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Any is_expert value other than EXPERT_TYPE maps to NORMAL_TYPE, to fit getViewTypeCount()
        // of 2 and the two cases in getView.
        int type = ((ExpertBean)getItem(position)).getIs_expert();
        return type == EXPERT_TYPE ? EXPERT_TYPE : NORMAL_TYPE;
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
        // The type decides which layout is inflated and which holder is read back, and ListView
        // only hands back a convertView of the same type, so the tag cast always matches.
        final int type = getItemViewType(position);

        UserViewHolder mUserViewHolder = null;
        ExpertViewHolder mExpertViewHolder = null;
        // Each call sets only the holder for this type; the other one stays null, and the switch
        // below touches only the matching one.
        if (convertView == null) {
            switch (type) {
                case NORMAL_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.common_invite_friend_with_right_button_item, parent, false);
                    mUserViewHolder = new UserViewHolder(convertView);
                    convertView.setTag(mUserViewHolder);
                    break;
                case EXPERT_TYPE:
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.common_invite_expert_with_right_button_item, parent, false);
                    mExpertViewHolder = new ExpertViewHolder(convertView);
                    convertView.setTag(mExpertViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case NORMAL_TYPE:
                    mUserViewHolder =(UserViewHolder) convertView.getTag();
                    break;
                case EXPERT_TYPE:
                    mExpertViewHolder = (ExpertViewHolder) convertView.getTag();
                    break;
            }
        }
        //取出Adapter中实际的数据实体
        final ExpertBean item = mlist.get(position);
        // Built from an int, so this string is never empty; in NORMAL_TYPE rows it is never "1",
        // and in EXPERT_TYPE rows it always is.
        String is_expert = "" + item.getIs_expert();
        switch (type) {
            // Plain users show hospital, invite thread and post title on one line, joined by
            // single spaces.
            case NORMAL_TYPE:
                mUserViewHolder.mTitle.setText(item.getUsername());
                mUserViewHolder.mSubtitle.setText(item.getPractice_hospital() + " " + item.getInvite_thread() + " " + item.getPost_title());
                // The signed-in user's own row gets no invite button.
                if (TextUtils.equals(UserData.getUid(), item.getId())) {
                    mUserViewHolder.mInviteBtn.setVisibility(View.GONE);
                } else {
                    mUserViewHolder.mInviteBtn.setVisibility(View.VISIBLE);
                    if (getIsSelected().get(position)) {
                        mUserViewHolder.mInviteBtn.setText("已邀请");
                        mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
                        mUserViewHolder.mInviteBtn.setEnabled(false);
                    } else {
                        mUserViewHolder.mInviteBtn.setText("邀请");
                        mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_normal);
                        mUserViewHolder.mInviteBtn.setEnabled(true);
                    }
                    //专家圈中邀请已满时按钮置为不可用
                    if (isExpertForum && item.getIs_full() == 1) {
                        // This runs after the invited/not-invited styling, so a full invite
                        // overrides it: the button looks checked and is disabled but keeps the
                        // plain invite label.
                        mUserViewHolder.mInviteBtn.setText("邀请");
                        mUserViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
                        mUserViewHolder.mInviteBtn.setEnabled(false);
                    }

                    // A new listener is set on every bind so that it captures this row's item and
                    // position rather than those of the row the view was recycled from.
                    mUserViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Without an id map from BaseInviteActivity the tap is ignored.
                            if (BaseInviteActivity.mIdMaps == null) {
                                return;
                            }

                            //如果不是管理员，判断是否超过20个人
                            String admin = UserData.getUserInfoDetail(mContext).getAdmin_level();
                            // 普通用户最多邀请20个，管理员可以邀请1000个
                            if(TextUtils.isEmpty(admin) || Integer.valueOf(admin) < 2){
                                // This branch covers an admin_level that is empty or below 2. For
                                // example, "1" with 20 entries already in mIdMaps shows the toast,
                                // while "2" with the same 20 entries goes ahead. A non-empty,
                                // non-numeric level makes Integer.valueOf throw
                                // NumberFormatException.
                                if(BaseInviteActivity.mIdMaps.size() < 20){
                                    inviteRequest(item, position);
                                }else {
                                    ToastView view = new ToastView("您最多只能邀请20个人");
                                    view.showCenter();
                                }
                            }else {
                                // Levels 2 and above send the request while mIdMaps holds fewer
                                // than 1000 entries.
                                if(BaseInviteActivity.mIdMaps.size() < 1000){
                                    inviteRequest(item, position);
                                }else {
                                    ToastView view = new ToastView("您最多只能邀请1000个人");
                                    view.showCenter();
                                }
                            }
                        }
                    });

                }
                //管理员标签
                if (!TextUtils.isEmpty(is_expert) && TextUtils.equals(is_expert, "1")) {
                    // In plain rows is_expert is never "1", so the badge comes down to
                    // verified_status "3" or no icon; setting null clears a badge the recycled
                    // view may still carry.
                    AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle, mContext.getResources().getDrawable(R.drawable.admin_new));
                } else if (TextUtils.equals(item.getVerified_status(), "3")) {
                    AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle, mContext.getResources().getDrawable(R.drawable.vertify_suc_icon));

                } else {
                    AppUtils.setViewDrawableLeft(mUserViewHolder.mTitle, null);
                }
                ImageLoader.getInstance().displayImage(item.getHead_ico(), mUserViewHolder.mImage, AppUtils.avatorCircleOptions);
                mUserViewHolder.adjustDividerByPosition(position, getCount());
                break;
            case EXPERT_TYPE:
                mExpertViewHolder.mTitle.setText(item.getUsername());
                // Expert rows put the hospital in its own view, so the subtitle holds only the
                // thread and the title, joined by two spaces.
                mExpertViewHolder.mSubtitle.setText(item.getInvite_thread() + "  " + item.getPost_title());

                mExpertViewHolder.mHospitalNameView.setText(item.getPractice_hospital());
                String introduction = item.getExpert_info();
                // An empty intro or the literal text "null" hides the intro view instead of
                // showing it.
                if(!TextUtils.isEmpty(introduction) && !"null".equals(introduction)){
                    mExpertViewHolder.mInfoView.setVisibility(View.VISIBLE);
                    mExpertViewHolder.mInfoView.setText(introduction);
                }else {
                    mExpertViewHolder.mInfoView.setVisibility(View.GONE);
                }

                if (TextUtils.equals(UserData.getUid(), item.getId())) {
                    mExpertViewHolder.mInviteBtn.setVisibility(View.GONE);

                } else {
                    mExpertViewHolder.mInviteBtn.setVisibility(View.VISIBLE);

                    if (getIsSelected().get(position)) {
                        mExpertViewHolder.mInviteBtn.setText("已邀请");
                        mExpertViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
                        mExpertViewHolder.mInviteBtn.setEnabled(false);
                    } else {
                        mExpertViewHolder.mInviteBtn.setText("邀请");
                        mExpertViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_normal);
                        mExpertViewHolder.mInviteBtn.setEnabled(true);
                    }

                    //专家圈中邀请已满时按钮置为不可用
                    if (isExpertForum && item.getIs_full() == 1) {
                        // Same override as in plain rows: a full invite in an expert forum
                        // disables the button whatever its invited state.
                        mExpertViewHolder.mInviteBtn.setText("邀请");
                        mExpertViewHolder.mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
                        mExpertViewHolder.mInviteBtn.setEnabled(false);
                    }

                    mExpertViewHolder.mInviteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (BaseInviteActivity.mIdMaps == null) {
                                return;
                            }
                            //如果不是管理员，判断是否超过20个人
                            String admin = UserData.getUserInfoDetail(mContext).getAdmin_level();
                            // 普通用户最多邀请20个，管理员可以邀请1000个
                            if(TextUtils.isEmpty(admin) || Integer.valueOf(admin) < 2){
                                if(BaseInviteActivity.mIdMaps.size() < 20){
                                    inviteRequest(item, position);
                                }else {
                                    ToastView view = new ToastView("您最多只能邀请20个人");
                                    view.showCenter();
                                }
                            }else {
                                if(BaseInviteActivity.mIdMaps.size() < 1000){
                                    inviteRequest(item, position);
                                }else {
                                    ToastView view = new ToastView("您最多只能邀请1000个人");
                                    view.showCenter();
                                }
                            }
                        }
                    });
                }
                //管理员标签
                if (!TextUtils.isEmpty(is_expert) && TextUtils.equals(is_expert, "1")) {
                    // is_expert is always "1" in expert rows, so they always get the admin_new
                    // badge.
                    AppUtils.setViewDrawableLeft(mExpertViewHolder.mTitle, mContext.getResources().getDrawable(R.drawable.admin_new));
                } else if (TextUtils.equals(item.getVerified_status(), "3")) {
                    AppUtils.setViewDrawableLeft(mExpertViewHolder.mTitle, mContext.getResources().getDrawable(R.drawable.vertify_suc_icon));

                } else {
                    AppUtils.setViewDrawableLeft(mExpertViewHolder.mTitle, null);
                }

                ImageLoader.getInstance().displayImage(item.getHead_ico(), mExpertViewHolder.mImage, AppUtils.avatorCircleOptions);
                mExpertViewHolder.adjustDividerByPosition(position, getCount());

                break;
        }

        return convertView;
    }


    /**
     * 邀请好友或专家
     * @param mItem 被邀请的用户
     * @param position
     */
    private void inviteRequest(final ExpertBean mItem, final int position){
        // The body holds the caller's uid and nickname, the invitee's id, the post id, and type 1
        // for an expert forum or 0 otherwise. A JSONException is only printed, and the request is
        // still sent with the fields put before it.
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", UserData.getUid(mContext));
            object.put("invite_id", mItem.getId());
            object.put("post_id", mPostId);
            object.put("user_name", UserData.getNickname(mContext));
            object.put("type", isExpertForum ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The same path is used both in the URL and, together with the body, in
        // getRequestJsonString.
        MedicalRequest<ParseSearchUser> request = new MedicalRequest<ParseSearchUser>(ConstantsNew.BASE_URL + "forum/invite/add_invite", HttpParams.getRequestJsonString("forum/invite/add_invite", object),
                new ParseSearchUser(), new ICallBack() {

            @Override
            public void onRespose (BaseParser parser) {
                L.e("添加邀请: " + parser.getString());
                // On code "0" the item is flagged, the list refreshed, and local receivers of
                // "invite_action" are told the invited id and its thread name; any other code only
                // shows the server's tips, centred.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // The flag goes to the item's current index, if it is still in the list.
                    int index = mlist == null ? -1 : mlist.indexOf(mItem);
                    // The index is -1 when the item is no longer in the list, for example after
                    // setData swapped in a new one; the list is still refreshed and the broadcast
                    // still sent.
                    if (index >= 0) {
                        getIsSelected().put(index, true);
                    }
                    notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.setAction("invite_action");
                    intent.putExtra("id", mItem.getId());
                    intent.putExtra("thread_name", mItem.getInvite_thread());
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                } else {
                    ToastView toast = new ToastView(mContext, parser.getTips());
                    toast.showCenter();
                }
            }
        });

        HttpUtil.addRequest(request);
    }

    /**
     * Returns the live map, so changes made by the caller show up on the next getView.
     */
    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the whole map without a refresh; its keys must be positions in mlist, because
     * getView and inviteRequest read them that way.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
    }
    /**
     * Caches the views of the plain-user layout; getView stores it in the row's tag.
     */
    public static class UserViewHolder extends BaseViewHolderWithHeaderTailLine{
        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        public Button mInviteBtn;
        public UserViewHolder(View view){
            super(view);
            mTitle =(TextView)view.findViewById(R.id.title_name);
            mSubtitle=(TextView)view.findViewById(R.id.sub_title_name);
            mImage = (ImageView)view.findViewById(R.id.iv_icon);
            mInviteBtn =(Button) view.findViewById(R.id.item_cb);
        }
    }
    /**
     * Caches the expert layout's views, which add a hospital name and an intro to those of the
     * plain layout.
     */
    public static class ExpertViewHolder extends BaseViewHolderWithHeaderTailLine{
        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        public Button mInviteBtn;
        public TextView mFullView;
        private TextView mHospitalNameView;
        private TextView mInfoView;

        public ExpertViewHolder(View view){
            super(view);
            mTitle =(TextView)view.findViewById(R.id.title_name);
            mSubtitle=(TextView)view.findViewById(R.id.sub_title_name);
            mImage = (ImageView)view.findViewById(R.id.iv_icon);
            mInviteBtn =(Button) view.findViewById(R.id.item_cb);
            mHospitalNameView =(TextView) view.findViewById(R.id.hospital_name);
            mInfoView =(TextView) view.findViewById(R.id.tv_intro);
            mFullView = (TextView)view.findViewById(R.id.tv_all);
        }
    }


}
