/*
 * Builds a sectioned list of a user's subscriptions from a flat list of ObjectBean rows, where
 * each bean's type picks one of six row types drawn from three layouts: section titles, content
 * entries, or an expand/collapse row. Views are recycled per type through holders stored in the
 * view tag. Title rows pass their type to an OnMoreClickListener set by the caller. The
 * expand/collapse row carries a list of hidden beans that it inserts into or removes from the
 * shared list before refreshing. Helper methods can also fill a nested layout with content rows
 * and run height animations.
 */
package com.ralmetix.medicalimaging.adapter;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.usercenter.UserSrcibeResponse;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.List;

public class UserSubscribeAdapter extends BaseAdapter {
    /**
     * These constants are both the values returned by ObjectBean.getType() and the adapter's
     * view-type ids, so they must stay within 0 to TYPE_COUNT - 1.
     */
    public static final int TYPE_TITLE_THREAD = 0;//已关注科室 标题
    public static final int TYPE_TITLE_TAG = 1;//已关注疾病 标题
    public static final int TYPE_TITLE_TOPIC = 2;//已关注话题 标题
    public static final int TYPE_TITLE_SUB_FIELD = 3;//已关注亚领域 标题
    public static final int TYPE_CONTENT = 4;//订阅具体内容
    public static final int TYPE_CLICMORE = 5;//点击更多

    /**
     * Must equal the number of distinct type constants, because ListView keeps a separate recycle
     * pool for each view type.
     */
    private static final int TYPE_COUNT = 6;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Kept by reference from setData, so the expand and collapse clicks below edit the caller's
     * list directly.
     */
    private List<ObjectBean> list;
    public List<ObjectBean> threadList, tagList, topicList,subFieldList;
    private OnMoreClickListener listener;

    public UserSubscribeAdapter(Context mContext){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the rows and redraws; a null list shows an empty view because getCount returns 0
     * for it.
     */
    public void setData(List<ObjectBean> list){
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ObjectBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Each bean's own type field picks the layout, so the list must only hold beans whose type
        // is one of the constants above.
        return getItem(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        final int type = getItemViewType(i);
        // Inflation and holder creation happen only for fresh views; a recycled convertView
        // already carries the right holder because ListView reuses a view only for a row of the
        // same view type.
        if(convertView == null){
            switch(type){
                case TYPE_TITLE_THREAD://已关注科室 标题
                case TYPE_TITLE_TAG://已关注疾病 标题
                case TYPE_TITLE_TOPIC://已关注话题 标题
                case TYPE_TITLE_SUB_FIELD://已关注亚领域 标题
                    view = inflater.inflate(R.layout.item_title_user_subscribe, null);
                    TitleHolder holder = new TitleHolder(view);
                    view.setTag(holder);
                    // The listener captures the type at inflation time, and that stays correct
                    // because a recycled title view is reused only for a row of that same type.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener != null){
                                listener.onMoreClick(type);
                            }
                        }
                    });
                    break;
                case TYPE_CONTENT://订阅详细内容
                    view = inflater.inflate(R.layout.item_content_user_subscribe, null);
                    ViewHolder viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);

                    break;
                case TYPE_CLICMORE: //点击更多
                    view = inflater.inflate(R.layout.item_content_clickmore_subscribe, null);
                    ClickMoreHolder cviewHolder = new ClickMoreHolder(view);
                    view.setTag(cviewHolder);
                    break;
            }
        }

        // Binding runs for both new and recycled views, so every field that varies between rows is
        // set here.
        switch(type){
            case TYPE_TITLE_THREAD:
                TitleHolder holder1 = (TitleHolder)view.getTag();
                holder1.tvFieldName.setText("已关注科室");
                holder1.tvMore.setText("更多科室");
                break;
            case TYPE_TITLE_TAG:
                TitleHolder holder2 = (TitleHolder)view.getTag();
                holder2.tvFieldName.setText("已关注疾病");
                holder2.tvMore.setText("更多疾病");
                break;
            case TYPE_TITLE_TOPIC:
                TitleHolder holder3 = (TitleHolder)view.getTag();
                holder3.tvFieldName.setText("已关注话题");
                holder3.tvMore.setText("更多话题");
                break;
            case TYPE_TITLE_SUB_FIELD:
                TitleHolder holder4 = (TitleHolder)view.getTag();
                holder4.tvFieldName.setText("已关注亚领域");
                holder4.tvMore.setText("更多亚领域");
                break;
            case TYPE_CONTENT:
                // For content rows the bean's payload is an ItemBean whose name fills the text.
                final UserSrcibeResponse.ItemBean contentItem = (UserSrcibeResponse.ItemBean)getItem(i).getObj();
                ViewHolder holder0 = (ViewHolder)view.getTag();
                holder0.typeName.setText(contentItem.getName());
                holder0.line.setVisibility(View.VISIBLE);
                break;
            case TYPE_CLICMORE:
                final ClickMoreHolder holder5 = (ClickMoreHolder)view.getTag();
                final int position = i;
                // For this row the payload is the list of hidden beans that expanding inserts and
                // collapsing removes.
                final List<ObjectBean> moreObj = (List<ObjectBean>)getItem(i).getObj();
                final ObjectBean checkItem;
                // The expand row checks the row four places above it: with a title at 0, three
                // content rows at 1 to 3 and the expand row at 4, index 0 is a title, so it shows
                // the down arrow and the more label; after two hidden beans are inserted the row
                // sits at 6 and index 2 is content, so it shows the up arrow and the collapse
                // label, and a click removes them again.
                int check = i - 4;
                if(check < 0){
                    // With fewer than four rows above, the label and icon are left as they are and
                    // the click below does nothing.
                    checkItem = null;
                }else {
                    checkItem = list.get(check);
                    if(checkItem.getType() == TYPE_CONTENT){
                        holder5.moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up,0,0,0);
                        holder5.moreView.setText("收起");
                    }else{
                        holder5.moreView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down,0,0,0);
                        holder5.moreView.setText("点击查看更多");
                    }
                }

                // A new listener is set on every bind, so it uses this row's current position,
                // payload and check result.
                holder5.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if(checkItem != null){
                           if(checkItem.getType() == TYPE_CONTENT){
                               // removeAll drops every list element equal to any bean in the
                               // payload, which moves this row back to its collapsed index.
                               list.removeAll(moreObj);//把展开的item删除
                               notifyDataSetChanged();
                           }else {

                               // Inserting at this row's index places the hidden beans just above
                               // it and pushes the expand row down by the payload size.
                               list.addAll(position, moreObj);//插入需要点击查看的item集合
                               notifyDataSetChanged();
                           }
                        }

                    }
                });

                break;
        }

        return view;
    }

    public void setOnMoreClickListener(OnMoreClickListener listener){
        this.listener = listener;
    }

    /**
     * Inflates one content row per bean into the holder's nested container, sets its name and
     * makes each row open the subscription screen for that item.
     */
    private void expandView(ClickMoreHolder holder, List<ObjectBean> list){
        for(ObjectBean bean : list){
            // Inflating against hideContent with attachToRoot false keeps the XML layout params;
            // the view is attached explicitly by addView below.
            View view = inflater.inflate(R.layout.item_content_user_subscribe, holder.hideContent, false);
            final TextView typeName = (TextView) view.findViewById(R.id.tv_channel);
            View view1 = view.findViewById(R.id.line);

            final UserSrcibeResponse.ItemBean contentItem = (UserSrcibeResponse.ItemBean)bean.getObj();
            typeName.setText(contentItem.getName());
            holder.hideContent.addView(view);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The click builds a SubscribeCatetory from the item's type, id and name and
                    // passes it to JumpUtil, with the name as the last argument.
                    SubscribeCatetory catetory = new SubscribeCatetory();
                    catetory.setDisCate(contentItem.getType());
                    catetory.setTypeId(contentItem.getId());
                    catetory.setTypeName(contentItem.getName());
                    JumpUtil.intentFragmentTabSubscribeCaseDiscussion(mContext, catetory, catetory.getTypeName());

                }
            });

        }
    }

    /**
     * Animates an int from 0 up to finalExpandHeight over 1000 ms at constant speed; the update
     * listener receives each intermediate value and the adapter receives the lifecycle callbacks.
     */
    private void performExpandAnimation(int finalExpandHeight, ValueAnimator.AnimatorUpdateListener updateListener, AnimatorListenerAdapter adapter) {
        int initalHeight = 0;
        ValueAnimator animator = ValueAnimator.ofInt(initalHeight, finalExpandHeight);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(updateListener);
        animator.addListener(adapter);
    }

    /**
     * Mirrors performExpandAnimation, counting down from finalColHeight to 0 over the same second.
     */
    private void performColAnimation(int finalColHeight, ValueAnimator.AnimatorUpdateListener updateListener, AnimatorListenerAdapter adapter) {
        ValueAnimator animator = ValueAnimator.ofInt(finalColHeight, 0);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(updateListener);
        animator.addListener(adapter);
    }

    /**
     * Caches the content row's name text and separator so that rebinding a recycled view skips
     * findViewById.
     */
    private class ViewHolder {
        private TextView typeName;
        private View line;

        public ViewHolder(View view) {
            typeName = (TextView) view.findViewById(R.id.tv_channel);
            line = view.findViewById(R.id.line);
        }
    }

    /**
     * Holds the expand row's label, its divider and the nested container that expandView fills.
     */
    private static class ClickMoreHolder {
        private TextView moreView;
        private View moreLine;
        private LinearLayout hideContent;

        public ClickMoreHolder(View view) {
            moreView = (TextView) view.findViewById(R.id.tv_more);
            moreLine = view.findViewById(R.id.line_more);
            hideContent = (LinearLayout) view.findViewById(R.id.ll_hidecontent);
        }
    }

    /**
     * Shared by all four title types; only the texts set during binding differ.
     */
    private class TitleHolder {
        private TextView tvFieldName,tvMore;

        public TitleHolder(View view) {
            tvFieldName = (TextView) view.findViewById(R.id.tv_field_name);
            tvMore = (TextView) view.findViewById(R.id.tv_more);
        }
    }


    /**
     * Called with the TYPE_TITLE_* constant of the tapped section header.
     */
    public interface OnMoreClickListener {
        public void onMoreClick(int type);
    }
}
