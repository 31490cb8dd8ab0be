/*
 * Binds a list of disease entries, each a title plus info text, to rows of the same layout. Row 0
 * shows the info followed by a speaker icon whose tap reads the info aloud through
 * ISearchUtil.speek. Every later row renders its info through ISearchUtil.initPicInText and, when
 * a search term is set, paints each literal occurrence of it. setData and setHightText each store
 * their value and redraw the list. While the list holds fewer than two entries, the bound rows
 * also show an empty-state layout whose button asks ISearchUtil to request completion of the
 * entry.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 疾病详情的的adapter
 */
public class ISearchJiBingDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ISearchCommonResponseData> mDataList;
    /**
     * Search term to highlight; null or empty turns highlighting off, and row 0 ignores it either
     * way.
     */
    private String mHightText;

    public ISearchJiBingDetailAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given list itself rather than a copy; a null list gives zero rows.
     */
    public void setData(List<ISearchCommonResponseData> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setHightText(String hightText) {
        this.mHightText = hightText;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item is exposed here; getView reads beans straight from mDataList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled through the tag holder, so every branch below resets the description
        // text, or a reused row would keep the previous entry's spans.
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_isearch_jibing_detail, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Appending "" turns a null title into the literal text "null" instead of failing.
        viewHolder.mTvTitle.setText(classifyBean.getTitle() + "");
        // Without LinkMovementMethod, the ClickableSpan on row 0 would never receive taps.
        viewHolder.mTvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        if (position == 0) {
            if (!TextUtils.isEmpty(classifyBean.getInfo())) {
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        //播放
                        ISearchUtil.speek(mContext, classifyBean.getInfo());
                    }

                    // Left empty so the span skips ClickableSpan's default link colour and
                    // underline, and the text keeps its own styling.
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }
                };
                // The info text plus two spaces comes first, and the appended segment after it is
                // given the volume drawable and the speak span before the result is written into
                // the description view.
                RichTextTool.getBuilder("").append(classifyBean.getInfo() + "  ").setAlign(Layout.Alignment.ALIGN_CENTER).append("图片\n").setResourceId(R.drawable.volume_filled).setClickSpan(clickableSpan).into(viewHolder.mTvDesc);
            } else {
                // Empty info still clears the view, so a recycled row shows no old text.
                viewHolder.mTvDesc.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(mHightText)) {
                // Cleared first because append adds to whatever text the view already holds.
                viewHolder.mTvDesc.setText("");
                // Matching runs on this built string, so match offsets refer to its text, pictures
                // included.
                SpannableString spannableString = ISearchUtil.initPicInText(mContext, classifyBean.getInfo(), mContext.getResources().getColor(R.color.color_515151));
                // The highlight text is matched literally, not as a regular expression.
                // Every match gets red text on a yellow background.
                Pattern p = Pattern.compile(Pattern.quote(mHightText));
                Matcher m = p.matcher(spannableString);
                // Example: term "肺" in "肺炎与肺癌" finds ranges 0–1 and 3–4, and both get the two
                // spans.
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    // New span objects are made for each match, because setting a span object that
                    // is already attached moves it instead of adding a second copy.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D25A57")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new BackgroundColorSpan(Color.parseColor("#FFFF00")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.mTvDesc.append(spannableString);
            } else {
                viewHolder.mTvDesc.setText("");
                SpannableString spannableString = ISearchUtil.initPicInText(mContext, classifyBean.getInfo(), mContext.getResources().getColor(R.color.color_515151));
                viewHolder.mTvDesc.append(spannableString);
            }
        }
        // With one entry in the list, that single row shows the empty-state layout; the click
        // listener is set again on each bind.
        if (mDataList.size() < 2) {
            viewHolder.mLlEmptLayout.setVisibility(View.VISIBLE);
            viewHolder.mTvWanshanCitiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISearchUtil.requestFinishCiTiao(ISearchUtil.TCITIAO_YPE_WANSHAN_CITIAO);
                }
            });
        } else {
            // Hidden explicitly, since a recycled row may still have it visible.
            viewHolder.mLlEmptLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the four view lookups, so findViewById runs only when a row is inflated.
     */
    class ViewHolder {

        private TextView mTvTitle;
        private TextView mTvDesc;
        private final LinearLayout mLlEmptLayout;
        private final TextView mTvWanshanCitiao;

        public ViewHolder(View itemView) {
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
            mLlEmptLayout = (LinearLayout) itemView.findViewById(R.id.empty_view);
            mTvWanshanCitiao = (TextView) itemView.findViewById(R.id.tv_wanshan_citiao);
        }
    }
}
