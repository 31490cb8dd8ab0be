/*
 * Shows related keyword suggestions, drawing the first occurrence of the current query inside each
 * tag_name in black. setData copies the given items into an adapter-owned list, stores the query
 * and refreshes the list. getView then builds a SpannableString per row, and markQueryData adds
 * the color span to it.
 */
package com.ralmetix.medicalimaging.adapter.search;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.search.RelativeKeyWords;
import com.ralmetix.medicalimaging.utils.L;

import java.util.ArrayList;
import java.util.List;

public class RelativeKeyWordsAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: setData clears it and copies the new references in, so later edits to
     * the caller's list have no effect here.
     */
    private final List<RelativeKeyWords> mRelativeKeyWordses = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private String mQueryData;

    public RelativeKeyWordsAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);

    }

    public void setData(List<RelativeKeyWords> list, String searchData) {
        mRelativeKeyWordses.clear();
        mRelativeKeyWordses.addAll(list);
        mQueryData = searchData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRelativeKeyWordses.size();
    }

    @Override
    public Object getItem(int position) {
        return mRelativeKeyWordses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the ID, so IDs are not stable when the data is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeKeyWords relativeKeyWord = mRelativeKeyWordses.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_relativewords_view, parent, false);
            viewHolder.mKeywordView = (TextView) convertView.findViewById(R.id.tv_keyword);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String text = relativeKeyWord.getTag_name();
        // markQueryData adds its span to this object in place, so the span must be applied before
        // setText.
        SpannableString spannableString = new SpannableString(text);
        markQueryData(text, spannableString);
        if (!TextUtils.isEmpty(spannableString.toString())) {
            viewHolder.mKeywordView.setText(spannableString);
        } else {
            viewHolder.mKeywordView.setText(text);
        }
        return convertView;
    }

    private void markQueryData(String text, SpannableString spannableString) {
        // If anything throws here, for example when the stored query is null and indexOf raises
        // NullPointerException, the error is swallowed and the row shows unstyled text.
        try {
            // Only the first match is colored. For example, text "lung ct" with query "ct" gives
            // startIndex 5 and endIndex 7, which equals the length, so characters 5 and 6 turn
            // black.
            int startIndex = text.indexOf(mQueryData);
            L.e("getView startIndex " + startIndex);
            if (startIndex >= 0) {
                int endIndex = startIndex + mQueryData.length();
                if (endIndex <= text.length()) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.BLACK);
                    spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }catch (Exception e){
        }
    }

    private static class ViewHolder {
        TextView mKeywordView;
    }
}
