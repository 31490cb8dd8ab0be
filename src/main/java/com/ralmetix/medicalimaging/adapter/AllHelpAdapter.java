/*
 * Help-centre list in which each row shows a question and can expand its answer. setData replaces
 * the rows. mExpanded records which items are open, and a row click toggles its item there and
 * refreshes the list, so getView decides answer visibility from membership alone.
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
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心：每行一个问题，点击展开/收起答案。
 */
public class AllHelpAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<ISearchCommonResponseData> mList = new ArrayList<ISearchCommonResponseData>();
    /**
     * Membership uses the items' equals. setData does not clear this list, so an item equal to one
     * that was open stays open after the data is replaced.
     */
    private List<ISearchCommonResponseData> mExpanded = new ArrayList<ISearchCommonResponseData>();

    public AllHelpAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ISearchCommonResponseData> list) {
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
    public ISearchCommonResponseData getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused only when tagged with this class, which guarantees the question and
        // answer views exist.
        if (convertView == null || convertView.getTag() != AllHelpAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_help, parent, false);
            convertView.setTag(AllHelpAdapter.class);
        }
        final ISearchCommonResponseData item = getItem(position);
        text(convertView, R.id.tv_question, item.getQuestion());
        final TextView tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
        tv_answer.setText(item.getAnswer());
        // Visibility is set both ways on every bind. Reused rows would otherwise keep the previous
        // item's open or closed state.
        tv_answer.setVisibility(mExpanded.contains(item) ? View.VISIBLE : View.GONE);
        // The listener is replaced on each bind so it refers to the item now shown in the row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true when the item was open, which closes it; otherwise the item
                // is added and opens. Two clicks on the same row therefore open and then close it.
                if (!mExpanded.remove(item)) {
                    mExpanded.add(item);
                }
                // A full refresh rebinds every visible row, which applies the new visibility.
                notifyDataSetChanged();
            }
        });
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
