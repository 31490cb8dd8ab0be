/*
 * Shows a detail list of ISearchCommonResponseData entries, with each row a title over a
 * description. The first row's description is built with RichTextTool: the appended span gets
 * R.drawable.volume_filled and a click span that passes the entry's info to ISearchUtil.speek.
 * Later rows either highlight their info against the text set by setHightText or run it through
 * ISearchUtil.initPicInText. When the list holds fewer than two entries, each row also shows an
 * empty-state panel whose button calls ISearchUtil.requestFinishCiTiao.
 */
package com.ralmetix.medicalimaging.adapter.isearch.qikan;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.RichTextTool;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

public class ISearchQiKanDetailAdapter extends BaseAdapter {

    private Context mContext;
    private List<ISearchCommonResponseData> mDataList;
    private LayoutInflater mInflater;
    private String mHightText;

    public ISearchQiKanDetailAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setData(List<ISearchCommonResponseData> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * Triggers a full rebind. A null or empty string switches the rows after the first back to
     * initPicInText.
     */
    public void setHightText(String str){
        this.mHightText=str;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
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
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_isearch_jibing_detail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvTitle.setText(""+classifyBean.getTitle());
        // LinkMovementMethod lets ClickableSpans in the description receive taps. It is set on
        // every row, whichever branch builds the text.
        viewHolder.mTvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        if(position==0){
            // Clicking the speaker icon reads the text aloud
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ISearchUtil.speek(mContext,classifyBean.getInfo());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }

            };
            // Two spaces separate the info from the appended span. That span is centred, given
            // R.drawable.volume_filled and made clickable before the whole text is written into
            // mTvDesc.
            RichTextTool.getBuilder("").append(classifyBean.getInfo()+"  ").setAlign(Layout.Alignment.ALIGN_CENTER)
                    .append("图片\n").setResourceId(R.drawable.volume_filled).setClickSpan(clickableSpan).into(viewHolder.mTvDesc);
        }else{
            if(!TextUtils.isEmpty(mHightText)){
                ISearchUtil.initHighLight(viewHolder.mTvDesc,mHightText,classifyBean.getInfo());
            }else{
                // The text is cleared first because append would otherwise add to whatever a
                // recycled row showed.
                viewHolder.mTvDesc.setText("");
                SpannableString urlSpan = ISearchUtil.initPicInText(mContext, classifyBean.getInfo(), mContext.getResources().getColor(R.color.color_515151));
                viewHolder.mTvDesc.append(urlSpan);
            }
        }

        LinearLayout mLlEmptyLayout = viewHolder.mLlEmptLayout;
        // The check uses the size of the whole list, not the position, so the panel appears only
        // when the list has exactly one row. The button's listener is set only on this path.
        if(mDataList.size()<2){
            mLlEmptyLayout.setVisibility(View.VISIBLE);
            viewHolder.mTvWanshanCitiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISearchUtil.requestFinishCiTiao(ISearchUtil.TCITIAO_YPE_WANSHAN_CITIAO);
                }
            });
        }else{
            mLlEmptyLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView mTvTitle;
        private TextView mTvDesc;
        private final LinearLayout mLlEmptLayout;
        private final TextView mTvWanshanCitiao;

        public ViewHolder(View itemView) {
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvDesc =(TextView) itemView.findViewById(R.id.tv_desc);
            mLlEmptLayout =(LinearLayout) itemView.findViewById(R.id.empty_view);
            mTvWanshanCitiao =(TextView) itemView.findViewById(R.id.tv_wanshan_citiao);
        }
    }
}
