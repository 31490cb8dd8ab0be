/*
 * Shows a list of followed users (AttentionData) in the layout's ListViewWithScroll and opens a
 * user's profile screen when a row is tapped. The constructor inflates the layout and attaches an
 * inner adapter to the list. setData later supplies the list that the adapter and the click
 * handler both read through the shared mExpertList field. Each row shows an avatar, the name,
 * specialty and title, the hospital, a verification icon, a mutual-follow badge and a selection
 * icon.
 */
package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DataTransfer;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FrindListExpertView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * Kept for row inflation, image loading and starting the profile screen.
     */
    private final Context mContext;
    private ExpertAdapter mExpertAdapter;
    private DataTransfer mDataTransfer;
    /**
     * Held by reference, not copied, so changes the caller makes to its list appear after the next
     * notifyDataSetChanged; getView and onItemClick both index it by row position.
     */
    private ArrayList<AttentionData> mExpertList;

    public FrindListExpertView(Context context) {
        this(context, null);
    }

    public FrindListExpertView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrindListExpertView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Attaches the layout as children of this view, so the findViewById calls in initView only
        // work after this line.
        inflate(mContext, R.layout.view_friend_list_expert_list, this);
        mDataTransfer = DataTransfer.getDataTransferInstance(mContext);
        initView();
    }

    private void initView() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(i+"");
        }
        // The list gets this view as its click listener and an adapter that reads mExpertList when
        // it draws, so it shows zero rows until setData is called.
        ListViewWithScroll lv_expert_list = (ListViewWithScroll) findViewById(R.id.lv_expert_list);
        lv_expert_list.setOnItemClickListener(this);
        mExpertAdapter = new ExpertAdapter();
        lv_expert_list.setAdapter(mExpertAdapter);

    }

    /**
     * Replaces the backing list and redraws the rows; passing null empties the list because
     * getCount returns 0 for null.
     */
    public void setData(ArrayList<AttentionData> expertList) {
        mExpertList = expertList;
        mExpertAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mExpertList directly, matching getView; a null entry or one with an
        // empty id does nothing when tapped.
        AttentionData attentionData = mExpertList.get(position);
        if(attentionData != null && !TextUtils.isEmpty(attentionData.getId())){
            JumpUtil.startOtherUserCenterActivity(mContext, attentionData.getId());
        }
    }

    private static class ViewHolder {
        ImageView imageView;//头像
        TextView tvName;//名字
        TextView tvSpecial;//所在专业
        ImageView iv_authen_first;//类型
        TextView tvLetters;//字母分割
        TextView tvHospital;//所在医院
        ImageView iv_select;//邀请选择图标
        private ImageView ivLevel;
        View view_divider;
        View view_divider2;
        ImageView iv_fllowstatus;
    }
    protected class ExpertAdapter extends BaseAdapter{

        public ExpertAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which keeps getView from being called before
            // setData.
            return mExpertList == null ? 0 : mExpertList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Binds one row, reusing a recycled row view when the list passes one in.
            AttentionData attentionData = mExpertList.get(position);
            ViewHolder viewHolder;
            // On first use the row is inflated and its child views are cached in a ViewHolder
            // stored as the tag, so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.myfriend_itemv2, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon_header_first);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name_first);
                viewHolder.tvSpecial = (TextView) convertView.findViewById(R.id.tv_special_first);
                viewHolder.iv_authen_first = (ImageView) convertView.findViewById(R.id.iv_authen_first);
                viewHolder.tvLetters = (TextView) convertView.findViewById(R.id.catalog);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_ischeck);
                viewHolder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
                viewHolder.view_divider = convertView.findViewById(R.id.view_divider);
                viewHolder.view_divider2 = convertView.findViewById(R.id.view_divider2);
                viewHolder.iv_fllowstatus = (ImageView) convertView.findViewById(R.id.iv_fllowstatus);
                viewHolder.ivLevel = (ImageView) convertView.findViewById(R.id.iv_level);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each field is set on every call because a recycled row still carries whatever the
            // previous user's row showed.
            viewHolder.tvLetters.setVisibility(View.GONE);
            viewHolder.view_divider2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(attentionData.getHead_ico(), viewHolder.imageView, AppUtils.avatorCircleOptions);
            viewHolder.tvName.setText(attentionData.getUsername());
            // Specialty and post title are joined with one space, e.g. "Radiology" and "Chief"
            // give "Radiology Chief".
            viewHolder.tvSpecial.setText(attentionData.getSpecialty() + " " + attentionData.getPost_title());
            // The badge is hidden first and shown only for follow_status 3, so a recycled row
            // never keeps another user's badge.
            viewHolder.iv_fllowstatus.setVisibility(View.GONE);
            if(attentionData.getFollow_status() == 3){
                viewHolder.iv_fllowstatus.setVisibility(View.VISIBLE);
                viewHolder.iv_fllowstatus.setImageResource(R.drawable.icon_friend_each);
            }
            UserBusinessUtils.setMasterInfo(viewHolder.tvName, attentionData.getAdmin_level());
            viewHolder.tvHospital.setText(attentionData.getPractice_hospital());
            UserBusinessUtils.setVerifySex(attentionData.getIs_expert(), attentionData.getIsinside(), attentionData.getSex(), attentionData.getVerified_status(), viewHolder.iv_authen_first);
            // in_group "1" shows the grey icon whatever is_selected says; any other value,
            // including empty or null, falls through to the selected or original icon.
            if (!TextUtils.isEmpty(attentionData.getIn_group()) && TextUtils.equals(attentionData.getIn_group(), "1")) {//群聊中不能重复邀请，置灰
                viewHolder.iv_select.setImageResource(R.drawable.subscribe_no);
            } else {
                if (attentionData.isIs_selected()) {
                    viewHolder.iv_select.setImageResource(R.drawable.invite_item_selected);
                } else {
                    viewHolder.iv_select.setImageResource(R.drawable.message_original);
                }
            }
            return convertView;
        }
    }
}
