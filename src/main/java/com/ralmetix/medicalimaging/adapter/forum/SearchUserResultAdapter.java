/*
 * Feeds an ExpandableListView with user search results split into groups. Each group is a list of
 * SearchUser, with a title from titleList and a total from countList at the same index. Group rows
 * show the title, or only a divider for groups past the end of titleList. Child rows show a user's
 * name, hospital and specialty, avatar, expert info and follow state. Tapping the follow icon
 * calls UserBusinessUtils to follow or unfollow, and the callback writes the new status back into
 * the SearchUser and redraws; addList appends further results to the final group.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.SearchUserResultActivity;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.search.WholeSearchResultUserFragment;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchUserResultAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    /**
     * Outer index is the group and inner index the child. titleList and countList are read at the
     * same group index, so the three lists must stay aligned.
     */
    private List<List<SearchUser>> beanList = new ArrayList<>();
    private Context mContext;
    private WholeSearchResultUserFragment mFragment;
    private String searchKey;
    private List<String> titleList;
    /**
     * Total hits per group, compared against 3 in getChildView to decide whether the last row of a
     * group offers the "more" link.
     */
    private List<Integer>countList;

    /**
     * Keeps the caller's list references rather than copies, so changes the caller makes to them
     * show after the next notifyDataSetChanged.
     */
    public SearchUserResultAdapter(Context mContext,WholeSearchResultUserFragment mFragment,List<List<SearchUser>> beanList,List<String> titleList,List<Integer>countList,String searchKey) {
        this.mContext = mContext;
        this.mFragment = mFragment;
        this.beanList = beanList;
        this.titleList = titleList;
        this.countList = countList;
        this.searchKey = searchKey;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces all four inputs together and redraws at once.
     */
    public void setList(List<List<SearchUser>> beanList,List<String> titleList,List<Integer>countList,String searchKey) {
        this.beanList = beanList;
        this.titleList = titleList;
        this.countList = countList;
        this.searchKey = searchKey;
        notifyDataSetChanged();
    }

    /**
     * Appends a further page to the last group only: the last inner list is taken off, extended
     * and put back at the end, so its index is unchanged. With groups [A(3), B(10)] and 10 new
     * users, the result is [A(3), B(20)]. Needs at least one group, since get(size - 1) on an
     * empty beanList throws.
     */
    public void addList(List<SearchUser> searchUserList,String searchKey){
        this.searchKey=searchKey;
        List<SearchUser> userList=beanList.get(beanList.size()-1);
        beanList.remove(beanList.size()-1);
        userList.addAll(searchUserList);
        beanList.add(userList);
        notifyDataSetChanged();
    }

    /**
     * Empties groups and titles in place, or makes new empty lists when they were null. countList
     * is kept and no redraw is requested here, so the caller must notify the list itself.
     */
    public void clear(){
        if(null == beanList){
            beanList = new ArrayList<>();
        }else{
            beanList.clear();
        }
        if (null == titleList){
            titleList = new ArrayList<>();
        }else{
           titleList.clear();
        }
    }

    @Override
    public int getGroupCount() {
        // A null beanList means zero groups.
        return beanList != null ? beanList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range group positions report zero children instead of throwing.
        return beanList.size() != 0 && groupPosition < beanList.size() ? beanList.get(groupPosition).size() : 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        // Throws for groups past the end of titleList; getGroupView checks the size itself instead
        // of relying on this.
        return titleList.get(groupPosition);
    }

    @Override
    public SearchUser getChild(int groupPosition, int childPosition) {

        // Returns null only when there are no groups at all; a bad index inside a non-empty list
        // still throws.
        return beanList != null && beanList.size() != 0 ? beanList.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids reuse childPosition alone, so they repeat across groups; hasStableIds below
        // reports false accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        TitleHolder mTitleHolder;
        // Reuses the recycled row and its TitleHolder when one is passed in, so every visibility
        // below is set on both branches.
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.searchuser_titile_item,parent,false);
            mTitleHolder = new TitleHolder(convertView);
            convertView.setTag(mTitleHolder);
        }else {
            mTitleHolder = (TitleHolder) convertView.getTag();
        }
        // True when groupPosition < titleList.size(). With two titles and three groups, groups 0
        // and 1 show title and lines, while group 2 shows only the head line, and only if it has
        // children.
        if (titleList.size()-1 >= groupPosition){
            mTitleHolder.mTitleView.setVisibility(View.VISIBLE);
            mTitleHolder.view_middle_line.setVisibility(View.VISIBLE);
            mTitleHolder.view_head_line.setVisibility(View.VISIBLE);
            mTitleHolder.mTitleView.setText(titleList.get(groupPosition));
        }else {
            if (beanList.get(groupPosition).size() < 1){
                mTitleHolder.view_head_line.setVisibility(View.GONE);
            }else {
                mTitleHolder.view_head_line.setVisibility(View.VISIBLE);
            }
            mTitleHolder.mTitleView.setVisibility(View.GONE);
            mTitleHolder.view_middle_line.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        final UserViewHolder mUserViewHolder ;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_user_content_layout, parent, false);
            mUserViewHolder = new UserViewHolder(convertView);
            convertView.setTag(mUserViewHolder);
        } else {
            mUserViewHolder = (UserViewHolder) convertView
                    .getTag();
        }
        // Reset first because the view may be recycled from a row that showed the more link; the
        // checks below turn these back on where needed.
        mUserViewHolder.tv_more.setVisibility(View.GONE);
        mUserViewHolder.view_middle_line.setVisibility(View.GONE);
        final SearchUser user = getChild(groupPosition, childPosition);
        mUserViewHolder.mTitle.setText(user.getUsername());

        // Hospital and specialty are joined with two spaces and shown only when the hospital is
        // non-empty; specialty is never shown alone.
        if (!TextUtils.isEmpty(user.getPractice_hospital())) {
            mUserViewHolder.mSubtitle.setText(user.getPractice_hospital()+"  "+user.getSpecialty_name());
        } else {
            mUserViewHolder.mSubtitle.setText("");
        }
        ImageLoader.getInstance().displayImage(user.getHead_ico(),mUserViewHolder.mIconHeader, AppUtils.avatorCircleOptions);

        // Expert description appears only when is_expert is exactly 1.
        if (user.getIs_expert()==1) {
            mUserViewHolder.desc.setVisibility(View.VISIBLE);
            mUserViewHolder.desc.setText(user.getExpert_info());
        }else {
            mUserViewHolder.desc.setVisibility(View.GONE);
        }
        // The last child of a group ends with the tail divider; every other child gets the middle
        // divider.
        if (childPosition ==getChildrenCount(groupPosition)-1){
            mUserViewHolder.view_middle_line.setVisibility(View.GONE);
            mUserViewHolder.view_tail_line.setVisibility(View.VISIBLE);
        }else {
            mUserViewHolder.view_middle_line.setVisibility(View.VISIBLE);
            mUserViewHolder.view_tail_line.setVisibility(View.GONE);
        }

        UserBusinessUtils.setVerifySex(user.getIs_expert() + "", user.getIsinside(), user.getSex(), user.getVerified_status(), mUserViewHolder.iVerify);
        UserBusinessUtils.setMasterInfo(mUserViewHolder.mTitle, user.getAdmin_level());
        // More link goes only on the last child of a group that is not the final group, and only
        // when that group's total exceeds 3; it also turns the middle divider back on. With three
        // groups and counts [8, 2, 5], only group 0 gets it, since group 2 is last. The intent
        // carries the group title, the search key and this user's thread value.
        if(groupPosition < getGroupCount()-1 && childPosition == getChildrenCount(groupPosition)-1 && countList.get(groupPosition)>3){
            mUserViewHolder.tv_more.setVisibility(View.VISIBLE);
            mUserViewHolder.view_middle_line.setVisibility(View.VISIBLE);
            mUserViewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SearchUserResultActivity.class);
                    intent.putExtra("department", getGroup(groupPosition));
                    intent.putExtra("s", searchKey);
                    intent.putExtra("thread", user.getThread());
                    mContext.startActivity(intent);
                }
            });
        }

        // The signed-in user's own row gets neither the follow icon nor the message icon.
        if (TextUtils.equals(user.getId(), UserData.getUid(mContext))) {
            mUserViewHolder.mImage.setVisibility(View.GONE);
            mUserViewHolder.mMessageIcon.setVisibility(View.GONE);
        } else {
            mUserViewHolder.mImage.setVisibility(View.VISIBLE);
            mUserViewHolder.mMessageIcon.setVisibility(View.VISIBLE);

            // Status 0 hides messaging; 1 and 3 show it with different icons and actions; other
            // values set no icon here.
            switch (user.getFollow_status()) {
                case 0:
                    mUserViewHolder.mImage.setImageResource(R.drawable.ic_add_daren);
                    mUserViewHolder.mMessageIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    mUserViewHolder.mImage.setImageResource(R.drawable.ic_followed_daren);
                    mUserViewHolder.mMessageIcon.setVisibility(View.VISIBLE);
                    mUserViewHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Verify status "2" gets a centered toast, any other unverified status
                            // gets the verification dialog, and verified users get the say-hello
                            // dialog for this user.
                            if (TextUtils.equals(UserData.getVerifyStatus(),"2")){
                                new ToastView("请在认证通过后使用聊天功能").showCenter();
                            }else if (!UserBusinessUtils.isVerifyed(UserData.getVerifyStatus()))
                                DialogUtil.showChatVerifyDialog(mContext);
                            else
                                DialogUtil.createSayHelloDialog(mContext,user.getId());
                        }
                    });
                    break;
                case 3:
                    mUserViewHolder.mImage.setImageResource(R.drawable.ic_followed_each_daren);
                    mUserViewHolder.mMessageIcon.setVisibility(View.VISIBLE);
                    mUserViewHolder.mMessageIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 3 skips the verification checks and opens the chat screen
                            // directly.
                            RongYunUtil.startChatActivity(mContext,user.getId(),user.getUsername());
                        }
                    });
                    break;
            }
        }
        // Set on every bind and reads the status at click time, so the action matches the latest
        // value a callback wrote back.
        mUserViewHolder.mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens unless UserUtil.checkLogin passes.
                if (UserUtil.checkLogin(mContext)) {
                    // Context is taken from the clicked view for the toast shown in the callback.
                    final Context context = v.getContext();
                    switch (user.getFollow_status()) {
                        case 0:
                            //关注
                            UserBusinessUtils.follow(user.getId(), (ImageView) v, new FollowCallback() {
                                @Override
                                public void onResult(int status) {
                                    // Only status 1 or 3 counts as a successful follow; it is
                                    // saved on the SearchUser and notifyDataSetChanged rebinds the
                                    // row with the new icon and message action.
                                    if (status == 3 || status == 1) {
                                        user.setFollow_status(status);
                                        Toast.makeText(context, "关注成功", Toast.LENGTH_SHORT).show();
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                            break;
                        case 1:
                        case 3:
                            //取消关注
                            UserBusinessUtils.cancelFollow(user.getId(), (ImageView) v, new FollowCallback() {
                                @Override
                                public void onResult(int status) {
                                    // Unfollow counts only on status 0; the row then rebinds to
                                    // the follow icon with messaging hidden.
                                    if (status == 0) {
                                        user.setFollow_status(status);
                                        Toast.makeText(context, "已取消关注", Toast.LENGTH_SHORT).show();
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                            break;
                    }
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches the child row's views once per inflated row so recycled rows skip findViewById.
     */
    public static class UserViewHolder {
        private TextView mTitle, mSubtitle, desc,tv_special_first,tv_more;
        private ImageView mIconHeader, mImage, mMessageIcon, mNewView, iVerify;
        private View view_middle_line,view_tail_line;

        public UserViewHolder(View view) {
            mTitle = (TextView) view.findViewById(R.id.title);
            mSubtitle = (TextView) view.findViewById(R.id.subtitle);
            tv_special_first = (TextView) view.findViewById(R.id.tv_special_first);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            mIconHeader = (ImageView) view.findViewById(R.id.icon_header_first);
            iVerify = (ImageView) view.findViewById(R.id.iv_authen);
            view_middle_line = view.findViewById(R.id.view_middle_line);
            view_tail_line = view.findViewById(R.id.view_tail_line);
            mImage = (ImageView) view.findViewById(R.id.image_attention);
            mMessageIcon = (ImageView) view.findViewById(R.id.iv_message);
            mNewView = (ImageView) view.findViewById(R.id.iv_new);
            desc = (TextView) view.findViewById(R.id.desc);
        }
    }

    /**
     * Caches the group row's title and divider views, stored as the row's tag.
     */
    private class TitleHolder {

        private TextView mTitleView;
        private View view_middle_line,view_head_line;

        public TitleHolder(View view) {
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
            view_middle_line = view.findViewById(R.id.view_middle_line);
            view_head_line = view.findViewById(R.id.view_head_line);
        }
    }
}
