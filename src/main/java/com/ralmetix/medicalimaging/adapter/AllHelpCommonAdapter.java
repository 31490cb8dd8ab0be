/*
 * List of question titles. Tapping a row opens CommonQuestionActivity with that item's list id and
 * title, plus the detail endpoint passed to setData. The endpoint is stored once per setData call
 * and shared by every row, so all rows of one batch open their details through the same URL.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonQuestionActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import java.util.ArrayList;
import java.util.List;

/**
 * 常见问题/反馈列表：每行一个问题标题，点击用给定的详情接口打开问题详情。
 */
public class AllHelpCommonAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<ISearchCommonResponseData> mList = new ArrayList<ISearchCommonResponseData>();
    /**
     * Stays null until setData is called, and is put into the intent as it is.
     */
    private String mDetailUrl;

    public AllHelpCommonAdapter(Context context) {
        mContext = context;
    }

    /** detailUrl 为点击后取详情的接口 */
    public void setData(List<ISearchCommonResponseData> list, String detailUrl) {
        // The endpoint and the rows are replaced together, so rows from an earlier call never
        // point at the new URL by accident.
        mDetailUrl = detailUrl;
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
        // Rows are reused only when tagged with this class, so item_all_help_common is the layout
        // being bound.
        if (convertView == null || convertView.getTag() != AllHelpCommonAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_help_common, parent, false);
            convertView.setTag(AllHelpCommonAdapter.class);
        }
        final ISearchCommonResponseData item = getItem(position);
        text(convertView, R.id.tv_title, item.getTitle());
        // The listener is set again on every bind so a reused row opens the item it now shows.
        // mContext starts the activity without FLAG_ACTIVITY_NEW_TASK, so it needs to be an
        // Activity context.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonQuestionActivity.class);
                intent.putExtra("list_id", item.getList_id());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("url", mDetailUrl);
                mContext.startActivity(intent);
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
