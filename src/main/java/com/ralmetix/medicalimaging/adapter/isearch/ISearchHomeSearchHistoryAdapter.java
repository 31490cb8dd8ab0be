/*
 * Binds search-history words to rows. setData stores the current keyword together with a copy of
 * the list, then notifies. getView reuses or inflates a row, writes the word into it, and marks
 * the row selected when the word equals that keyword.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralmetix.medicalimaging.R;
import java.util.ArrayList;
import java.util.List;

/**
 * 检索首页的搜索历史：每行一个历史词，与当前输入相同的词标为主题色。
 */
public class ISearchHomeSearchHistoryAdapter extends BaseAdapter {
    protected Context mContext;
    private LayoutInflater mInflater;
    protected List<String> mList = new ArrayList<String>();
    /**
     * The keyword each history word is compared with; when it is null, no row is marked.
     */
    private String mKeyword;

    public ISearchHomeSearchHistoryAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Each call replaces both the keyword and the whole list, and a null list leaves the adapter
     * empty.
     */
    public void setData(List<String> list, String keyword) {
        mKeyword = keyword;
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are tagged with this class object. A null convertView, or one with a different tag,
        // is replaced by a freshly inflated history row.
        if (convertView == null || convertView.getTag() != ISearchHomeSearchHistoryAdapter.class) {
            convertView = mInflater.inflate(R.layout.item_isearch_search_history, parent, false);
            convertView.setTag(ISearchHomeSearchHistoryAdapter.class);
        }
        final String item = getItem(position);
        // The selected state is set on every bind, true or false, so a recycled row never keeps
        // the mark of its earlier word. The comparison is exact and case-sensitive. History words
        // must be non-null, because equals is called on them.
        text(convertView, R.id.tv_history, item);
        ((TextView) convertView.findViewById(R.id.tv_history)).setSelected(item.equals(mKeyword));
        return convertView;
    }

    /** 按 id 取行内的 TextView 并设文字 */
    private static void text(View row, int id, CharSequence text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    private static ImageView image(View row, int id) {
        return (ImageView) row.findViewById(id);
    }
}
