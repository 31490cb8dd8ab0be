/*
 * Lists experts with a letter header over the first expert of each sort letter, using the
 * SectionIndexer methods to find where each letter first appears. setData copies the given experts
 * into the adapter's own list, so later structural changes to the caller's list are not seen. Each
 * row binds avatar, name, title, hospital and introduction, and taps on the avatar or name open
 * that expert's user center through JumpUtil.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Locale;

public class ExpertAttentionAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Owned list, created in the constructor and never null; setData empties and refills it.
     */
    private ArrayList<ExpertBean> mList;
    private Context mContext;
    MyDialog dialog;

    public ExpertAttentionAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<ExpertBean>();
    }

    public void setData(ArrayList<ExpertBean> list) {
        // Clearing first means a null or empty argument leaves the adapter empty.
        mList.clear();
        if (list != null && list.size() != 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.all_expert_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ExpertBean item = mList.get(position);
        //根据position获取首字母作为目录catalog
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position == getPositionForSection(section)){
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(item.getSortLetters());
            int secondPosition = position + 1;
            if (secondPosition >= 1 && secondPosition < mList.size()) {
                getSectionForPosition(secondPosition);
            }
        }else{
            // GONE rather than INVISIBLE, so a recycled row that once showed a header takes no
            // space for it.
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.bindData(item);
        return convertView;
    }

    private void gotoFeeToConsult(String fee, final String expertId, final String expertName) {
        if (mContext != null) {
            if (dialog == null) {
                String tips = "该专家的咨询费价格为¥" + fee + ",是否确认咨询";
                dialog = new MyDialog(mContext, "提示", tips);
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
                        Intent intent = new Intent(mContext, ExpertPostActivity.class);
                        intent.putExtra("expert_id", expertId);
                        intent.putExtra("expert_name", expertName);
                        mContext.startActivity(intent);
                    }
                });
            }
            dialog.show();
        }
    }
    private void gotoExpertUserCenter(String id){
        // Navigation is skipped when no context is held.
        if(mContext != null){
            JumpUtil.startOtherUserCenterActivity(mContext, id);
        }
    }
    @Override
    public Object[] getSections() {
        // Returns an empty array, so no section labels are handed to the list.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first expert whose upper-cased first sort letter equals the section
        // char, so each getView call costs a pass over the list; -1 when nothing matches. Every
        // sort letter string must be non-empty, since charAt(0) is read.
        for (int i = 0; i < getCount(); i++) {
            ExpertBean bean = mList.get(i);
            String sortStr = bean.getSortLetters();
            char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return mList.get(position).getSortLetters().charAt(0);
    }

    private class ViewHolder extends BaseViewHolderWithHeaderTailLine {
        public View convertView;
        public TextView catalog;
        public TextView title;
        public TextView subTitle;
        public TextView hospital;
        public TextView consultCount;
        public TextView introduce;
        public ImageView head;
        public TextView feeToConsult;
        public CheckBox checkBox;
        public ImageView selecter;
        public TextView fee;

        public ViewHolder(View converView) {
            super(converView);
            this.convertView = converView;
            this.catalog = (TextView) convertView.findViewById(R.id.catalog);
            this.title = (TextView) convertView.findViewById(R.id.title_name);
            this.subTitle = (TextView) convertView.findViewById(R.id.sub_title_name);
            this.hospital = (TextView) convertView.findViewById(R.id.hospital_name);
            this.consultCount = (TextView) convertView.findViewById(R.id.tv_consult_count);
            this.introduce = (TextView) convertView.findViewById(R.id.tv_intro);
            this.head = (ImageView) convertView.findViewById(R.id.iv_icon);
            this.feeToConsult = (TextView) convertView.findViewById(R.id.tv_fee_to_consult);
            this.checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            this.selecter = (ImageView) convertView.findViewById(R.id.iv_select);
            fee = (TextView) convertView.findViewById(R.id.tv_fee);
        }

        public void bindData(final ExpertBean item) {
            // The avatar is loaded asynchronously through the shared ImageLoader with the circle
            // options from AppUtils.
            ImageLoader.getInstance().displayImage(item.getHead_ico(), head, AppUtils.avatorCircleOptions);
            title.setText(item.getTruename());
            subTitle.setText(item.getPost_title());
            // An introduction that is empty or the literal text "null" is shown blank, and the
            // blank is set explicitly so a recycled row drops the previous expert's text.
            if (!TextUtils.isEmpty(item.getExpert_info()) && !TextUtils.equals("null", item.getExpert_info()))
                introduce.setText(item.getExpert_info());
            else
                introduce.setText("");
            // Hospital and department are joined with a single space.
            hospital.setText(item.getPractice_hospital() + " " + item.getDepartment());
            // Both the avatar and the name open the user center with this item's id; the listeners
            // are replaced on each bind so a recycled row opens the expert it currently shows.
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoExpertUserCenter(item.getId());
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoExpertUserCenter(item.getId());
                }
            });
        }
    }
}
