/*
 * Backs a list of recommended people to follow, each row showing avatar, name, hospital with
 * specialty, a verification badge and a check mark when the person is selected. swapData hands the
 * list in and the adapter keeps it by reference, so the flags that setSelectAll and setSelecNotAll
 * write land on the caller's AttentionData objects. getSelectedId reads those flags back as ids,
 * and getView reads them on each redraw to show or hide the check mark.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *  推荐关注的 适配器
 */
public class RecommandRegistAdapter extends BaseAdapter {
    private Context mContext;
    private MyDialog dialog;
    private LayoutInflater mInflater;
    /**
     * Replaced as a whole by swapData; it starts empty, so getCount returns 0 before any data
     * arrives.
     */
    private List<AttentionData> mAttentionDataList = new ArrayList<AttentionData>();
    /**
     * One list shared by every call: getSelectedId, setSelectAll and setSelecNotAll each clear it
     * first, so a list returned earlier changes under the caller.
     */
    private List<String> chooseList = new ArrayList<String>();



    public RecommandRegistAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Marks every row selected without touching chooseList, then redraws.
     */
    private void initSelectedData(){
        for (int i=0;i<mAttentionDataList.size();i++){
            mAttentionDataList.get(i).setIs_selected(true);
        }
        notifyDataSetChanged();
    }
    /**
     * Rebuilds the ids from the is_selected flags in list order; with rows A (selected), B and C
     * (selected) it returns [A, C].
     */
    public List<String> getSelectedId(){
        chooseList.clear();
        for (AttentionData bean:mAttentionDataList){
            if(bean.isIs_selected())
                chooseList.add(bean.getId());
        }
        return chooseList;
    }

    /**
     * 全选
     */
    public void setSelectAll() {
        chooseList.clear();//防止全选2次时出现遍历id为2倍的情况
        for (AttentionData bean:mAttentionDataList){
            bean.setIs_selected(true);
            chooseList.add(bean.getId());
        }
        notifyDataSetChanged();
    }
    /**
     * 全不选
     */
    public void setSelecNotAll() {
        // Cleared along with the flags, so chooseList and the flags agree after the reset.
        chooseList.clear();
        for (AttentionData bean:mAttentionDataList) {
            bean.setIs_selected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAttentionDataList != null ? mAttentionDataList.size() : 0;
    }

    /**
     * A null list is ignored and the old rows stay on screen.
     */
    public void swapData(List<AttentionData> data) {
        if (data != null) {
            mAttentionDataList = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public AttentionData getItem(int position) {
        return mAttentionDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionHolder mAttentionHolder = null;
        // A view is inflated only when none is recycled; the holder is stored as its tag so later
        // binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_regist_item, parent, false);
            mAttentionHolder = new AttentionHolder(convertView);
            convertView.setTag(mAttentionHolder);
        } else {
            mAttentionHolder = (AttentionHolder) convertView.getTag();
        }

        final AttentionData attentionItem = getItem(position);
        final String peopleId = attentionItem.getId();
        // Both branches are needed because a recycled view may still carry the visibility set for
        // another row.
        if(attentionItem.isIs_selected()){
            mAttentionHolder.iv_select.setVisibility(View.VISIBLE);
        }else {
            mAttentionHolder.iv_select.setVisibility(View.GONE);
        }

        mAttentionHolder.mName.setText(attentionItem.getUsername());
        // Hospital and specialty share one line, joined by a single space.
        mAttentionHolder.mThread.setText(attentionItem.getPractice_hospital() + " " + attentionItem.getSpecialty());

        // 加载头像
        ImageLoader.getInstance().displayImage(attentionItem.getHead_ico(), mAttentionHolder.mHeadIcon, AppUtils.avatorCircleOptions);
        // 版主，组织，认证，性别
        UserBusinessUtils.setVerifySex(attentionItem.getIs_expert(), attentionItem.getIsinside(), attentionItem.getSex(), attentionItem.getVerified_status(), mAttentionHolder.mIverifyView);
        UserBusinessUtils.setMasterInfo(mAttentionHolder.mName, attentionItem.getAdmin_level());
        return convertView;
    }

    /**
     * Caches the child views of recommend_regist_item, the layout getView inflates.
     */
    private class AttentionHolder {
        private TextView mName;
        private TextView mThread;
        private ImageView mHeadIcon;
        private ImageView mIverifyView;
        private ImageView iv_select;

        public AttentionHolder(View view) {
            mName = (TextView) view.findViewById(R.id.title);
            mThread =(TextView) view.findViewById(R.id.subtitle);
            mHeadIcon = (ImageView) view.findViewById(R.id.iv_icon);
            mIverifyView = (ImageView) view.findViewById(R.id.iv_vertify);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
        }
    }

}
