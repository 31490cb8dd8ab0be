/*
 * Backs a ListView of experts ordered by sort letters, showing a catalog heading on the first row
 * of each letter and acting as a SectionIndexer for that grouping. getView recycles rows through a
 * ViewHolder, decides whether the heading shows by using getSectionForPosition and
 * getPositionForSection, and then calls bindData. The page type given at construction controls
 * which of the fee, consult-count and selection views appear. Tapping the avatar or name opens
 * that expert's user center, and a confirmation dialog leads to ExpertPostActivity.
 */
package com.ralmetix.medicalimaging.adapter.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.adapter.BaseViewHolderWithHeaderTailLine;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AllExpertByNameAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * mDataLists stays null when the one-argument constructor is used; getCount then reports 0.
     */
    Context mContxet;
    LayoutInflater mInflater;
    List<ExpertBean> mDataLists;
    int mPageType;

    /**
     * Dialog built on first use by gotoFeeToConsult and kept for later calls.
     */
    MyDialog dialog;

    public AllExpertByNameAdapter(Context context) {
        super();
        mContxet = context;
        mInflater = LayoutInflater.from(context);
    }

    public AllExpertByNameAdapter(Context context, List<ExpertBean> expertBeans, int pageType) {
        super();
        mContxet = context;
        mInflater = LayoutInflater.from(context);
        mDataLists = expertBeans;
        this.mPageType = pageType;

    }

    /**
     * Clears and refills, in place, the list passed to the three-argument constructor, so the
     * caller's list changes as well. Null or empty input leaves the adapter empty.
     */
    public void setData(ArrayList<ExpertBean> datas) {
        mDataLists.clear();
        if (datas != null && datas.size() != 0) {
            mDataLists.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return mDataLists == null ? 0 : mDataLists.size();
    }

    @Override
    public ExpertBean getItem(int position) {
        return mDataLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in the recycled view's tag, and inflates all_expert_list_item
        // only when there is no view to recycle.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContxet, R.layout.all_expert_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExpertBean bean = mDataLists.get(position);
        L.e("allexpert", bean.getTruename() + "----" + position);
        // The heading shows only on the first row of its letter group. With sort letters A, A, B:
        // row 0 has section 65, and getPositionForSection(65) returns 0, so the heading shows. Row
        // 1 also maps to 0, so its heading is hidden. Row 2 maps to 66, which is found at 2, so B
        // shows.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(bean.getSortLetters());

        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.bindData(bean, mPageType);
        return convertView;
    }

    /**
     * Builds the dialog on the first call and reuses it on later calls; its prompt includes the
     * price. Cancel only dismisses the dialog. Confirm dismisses it and then starts
     * ExpertPostActivity with expert_id and expert_name extras. Does nothing when the context is
     * null.
     */
    private void gotoFeeToConsult(String price, final String id, final String name) {

        if (mContxet != null) {
            if (dialog == null) {
                String prompt = "该专家的咨询费价格为\u00a5" + price + ",是否确认咨询";
                dialog = new MyDialog(mContxet, "提示", prompt);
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
                        Intent intent = new Intent(mContxet, ExpertPostActivity.class);
                        intent.putExtra("expert_id", id);
                        intent.putExtra("expert_name", name);
                        mContxet.startActivity(intent);
                    }
                });
            }
            dialog.show();
        }

    }

    private void gotoExpertUserCenter(String id) {
        if (mContxet != null) {
            JumpUtil.startOtherUserCenterActivity(mContxet, id);
        }

    }

    /**
     * Views for one list row. convertView is kept so that bindData can change the row background.
     */
    private class ViewHolder extends BaseViewHolderWithHeaderTailLine {
        public View convertView;
        public TextView catalog;
        public TextView title;
        public TextView subTitle;
        public TextView hospital;
        public TextView consultCount;
        public ImageView head;
        public TextView feeToConsult;
        public TextView introduce;
        public TextView fee;
        public CheckBox checkBox;
        public ImageView selecter;

        public ViewHolder(View view) {
            super(view);
            this.convertView = view;
            catalog = (TextView) view.findViewById(R.id.catalog);
            title = (TextView) view.findViewById(R.id.title_name);
            subTitle = (TextView) view.findViewById(R.id.sub_title_name);
            hospital = (TextView) view.findViewById(R.id.hospital_name);
            consultCount = (TextView) view.findViewById(R.id.tv_consult_count);
            introduce = (TextView) view.findViewById(R.id.tv_intro);
            head = (ImageView) view.findViewById(R.id.iv_icon);
            feeToConsult = (TextView) view.findViewById(R.id.tv_fee_to_consult);
            checkBox = (CheckBox) view.findViewById(R.id.item_checkbox);
            selecter = (ImageView) view.findViewById(R.id.iv_select);
            fee = (TextView) view.findViewById(R.id.tv_fee);

        }

        /**
         * Fills one row and makes taps on the avatar and the name open the expert's user center.
         */
        public void bindData(final ExpertBean data, int pageType) {
            ImageLoader.getInstance().displayImage(data.getHead_ico(), head, AppUtils.avatorCircleOptions);
            title.setText(data.getTruename());
            subTitle.setText(data.getPost_title());
            // The introduction is hidden when it is empty or is the literal text "null".
            if (!TextUtils.isEmpty(data.getExpert_info()) && !TextUtils.equals("null", data.getExpert_info())) {
                introduce.setVisibility(View.VISIBLE);
                introduce.setText(data.getExpert_info());
            } else {
                introduce.setVisibility(View.GONE);
            }

            hospital.setText(data.getPractice_hospital());
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoExpertUserCenter(data.getId());
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoExpertUserCenter(data.getId());
                }
            });

            // Page types 201 and 202 show the fee and hide the consult count, the fee-to-consult
            // view and the selector, starting from a white background. Type 200 only resets the
            // background and hides the fee. Any other type leaves these views as the recycled row
            // had them.
            if (pageType == 201 || pageType == 202) {
                fee.setVisibility(View.VISIBLE);
                consultCount.setVisibility(View.GONE);
                feeToConsult.setVisibility(View.GONE);
                fee.setText("\u00a5" + data.getFee());
                selecter.setVisibility(View.GONE);
                convertView.setBackgroundColor(mContxet.getResources().getColor(R.color.white));
                if (pageType == 201) {
                    // For page type 201 the context must be an AllExpertActivity, because of this
                    // cast. The selected flag is recomputed on every bind from the activity's
                    // invited expert, so only the row whose id matches it is checked and shown
                    // with the selector and a lighter gray background.
                    if (((AllExpertActivity) mContxet).getInvitedExpert() != null
                            && TextUtils.equals(data.getId(), ((AllExpertActivity) mContxet).getInvitedExpert().getId())) {
                        data.setIsSelected(true);
                    }else {
                        data.setIsSelected(false);
                    }
                    checkBox.setChecked(data.isSelected());
                    if (data.isSelected()) {
                        selecter.setVisibility(View.VISIBLE);
                        convertView.setBackgroundColor(mContxet.getResources().getColor(R.color.lighter_gray));
                    }
                }
            } else if (pageType == 200) {
                convertView.setBackgroundColor(mContxet.getResources().getColor(R.color.white));
                fee.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public Object[] getSections() {
        // Returns no section labels; sections are used only through the position and section
        // mappings below.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first row whose sort string, uppercased in the English locale,
        // starts with the character whose code equals sectionIndex. Returns -1 when no row
        // matches. Each call takes up to getCount() steps, and getView calls it once for every row
        // it builds.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mDataLists.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // A row's section index is the char code of the first character of its sort letters, for
        // example 65 for "A".
        return mDataLists.get(position).getSortLetters().charAt(0);
    }

}
