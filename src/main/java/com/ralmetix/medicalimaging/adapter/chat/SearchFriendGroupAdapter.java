/*
 * Shows search results that mix group chats and friends, each wrapped in a SortModel whose sort
 * letters ("群聊" or "医友") decide both the heading and which binding is used. updateAdapter copies
 * the results into the adapter's own list. getView gets the first character of the row's sort
 * letters from getSectionForPosition, and the first row with that character from
 * getPositionForSection. It shows the heading only when the two match, so each run of equal
 * leading characters gets one heading. Group rows show only a name; friend rows show name,
 * specialty, hospital, follow icon and verification badge.
 */
package com.ralmetix.medicalimaging.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFriendGroupAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Owned list: updateAdapter clears and refills it, so later changes to the caller's list do
     * not reach the adapter.
     */
    private List<SortModel> dataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public SearchFriendGroupAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null argument is ignored and the current results stay.
     */
    public void updateAdapter(List<SortModel> data) {
        if (data != null) {
            dataList.clear();
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public SortModel getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_search_friend_group, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SortModel model = getItem(position);
        String sortLetters = model.getSortLetters();
        // Get the first letter of the current
        int section = getSectionForPosition(position);
        // Example: with letters [群聊, 群聊, 医友], position 1 has section '群', whose first row is 0, so
        // its heading is hidden; position 2 has section '医', first found at 2, so "医友" is shown.
        if (position == getPositionForSection(section)) {
            holder.tvLetters.setText(sortLetters);
            holder.tvLetters.setVisibility(View.VISIBLE);
        } else {
            holder.tvLetters.setVisibility(View.GONE);
        }

        // Only these two exact strings are bound; group rows hide the friend block and show the
        // single group-name line, and friend rows do the reverse.
        if (TextUtils.equals(sortLetters,"群聊")){
            holder.llFriendContent.setVisibility(View.GONE);
            holder.tvGroupName.setVisibility(View.VISIBLE);
            bindGroupData(holder,model);
        }else if(TextUtils.equals(sortLetters,"医友")) {
            holder.llFriendContent.setVisibility(View.VISIBLE);
            holder.tvGroupName.setVisibility(View.GONE);
            bindFriendData(holder,model);
        }
        return view;
    }

    private void bindFriendData(ViewHolder holder,SortModel model) {
        AttentionData friendData = model.getAttentionData();
        ImageLoader.getInstance().displayImage(friendData.getHead_ico(), holder.imageView, AppUtils.avatorCircleOptions);
        // Experts ("1") show their real name and others their username; specialty and post title
        // are shown for both.
        if (TextUtils.equals(friendData.getIs_expert(), "1")) {
            holder.tvName.setText(friendData.getTruename());
        } else {
            holder.tvName.setText(friendData.getUsername());
        }
        holder.tvSpecial.setText(friendData.getSpecialty()+" "+friendData.getPost_title());
        // Hidden first for reused rows; only follow_status 3 shows the icon_friend_each image.
        holder.iv_fllowstatus.setVisibility(View.GONE);
        if (friendData.getFollow_status() == 3) {
            holder.iv_fllowstatus.setVisibility(View.VISIBLE);
            holder.iv_fllowstatus.setImageResource(R.drawable.icon_friend_each);
        }
        UserBusinessUtils.setMasterInfo(holder.tvName, friendData.getAdmin_level());
        holder.tvHospital.setText(friendData.getPractice_hospital());
        UserBusinessUtils.setVerifySex(friendData.getIs_expert(), friendData.getIsinside(), friendData.getSex(), friendData.getVerified_status(), holder.iv_authen_first);
    }

    private void bindGroupData(ViewHolder holder,SortModel model) {
        GroupChat groupData = model.getGroupData();
        // Group icons use the same circular avatar options as friends.
        ImageLoader.getInstance().displayImage(groupData.getGicon(), holder.imageView, AppUtils.avatorCircleOptions);
        holder.tvGroupName.setText(groupData.getGname());
    }

    /**
     * Holds the row's child views once per inflated layout; both branches write into the same
     * holder, toggling llFriendContent and tvGroupName.
     */
    static class ViewHolder{
        private ImageView imageView,iv_authen_first,iv_fllowstatus;
        private TextView tvName,tvGroupName,tvHospital,tvLetters,tvSpecial;
        private LinearLayout llFriendContent;
        public ViewHolder(View itemView){
            imageView = (ImageView) itemView.findViewById(R.id.icon_header_first);
            tvName = (TextView) itemView.findViewById(R.id.tv_name_first);
            tvSpecial = (TextView) itemView.findViewById(R.id.tv_special_first);
            iv_authen_first = (ImageView) itemView.findViewById(R.id.iv_authen_first);
            tvLetters = (TextView) itemView.findViewById(R.id.catalog);
            tvHospital = (TextView) itemView.findViewById(R.id.tv_hospital);
            iv_fllowstatus = (ImageView) itemView.findViewById(R.id.iv_fllowstatus);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_name_group);
            llFriendContent = (LinearLayout) itemView.findViewById(R.id.ll_friend_content);
        }
    }

    @Override
    public Object[] getSections() {
        // Returns null, so no section list is offered; the indexer is used only through the two
        // position methods below.
        return null;
    }

    /**
     * 取首字母索引，取不到返回-1
     * @param sortLetter
     * @return
     */
    @Override
    public int getPositionForSection(int sortLetter) {
        // Scans from the top and returns the first matching row, or -1 when no row starts with
        // that character.
        int index = -1;

        for (int i = 0; i <getCount(); i++) {
            String sortStr = dataList.get(i).getSortLetters();
            // Upper-casing with the Chinese locale leaves Chinese characters unchanged, so for
            // "群聊" and "医友" the comparison is on '群' or '医' as written.
            char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
            if (firstChar == sortLetter) {
                index =  i;
                break;
            }
        }
        return index;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's char value as an int, which getPositionForSection compares
        // against each row's upper-cased first character.
        return dataList.get(position).getSortLetters().charAt(0);
    }

}
