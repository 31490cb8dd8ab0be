/*
 * Binds search results to list rows, each showing a name and a highlighted snippet, both parsed as
 * HTML. setData swaps in a new list and keyword and asks the list to redraw. getView reuses rows
 * through a holder kept in the view's tag, shows only the two text lines, and sets a tap handler
 * that opens the entry through ISearchUtil.launchActivity.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

/**
 * 百科搜索适配器
 */
public class ISearchBaiKeSearchAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Each adapter keeps its own Context for its click handlers.
     */
    private Context mContext;
    /**
     * Null until setData is first called; getCount then reports zero rows, so getView is not
     * reached.
     */
    private List<ISearchCommonResponseData> mDataList;
    private String keyWord;

    public ISearchBaiKeSearchAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * on the next redraw.
     */
    public void setData(List<ISearchCommonResponseData> dataList, String keyWord) {
        this.mDataList = dataList;
        this.keyWord = keyWord;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // No row object or stable id is exposed; code that needs the entry for a position must
        // read its own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Relies on position being below getCount(), which also means mDataList is non-null here.
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        ContentViewHolder viewHolder;
        // A null convertView means a fresh row: inflate it and cache the looked-up views in its
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.isearch_common_home_search_item, null);
            viewHolder = new ContentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) convertView.getTag();
        }

        // Visibility is set on every bind so each row shows only the Chinese and English name
        // lines and keeps the other four sections hidden.
        viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
        viewHolder.tv_name_en.setVisibility(View.VISIBLE);
        viewHolder.rl_container.setVisibility(View.GONE);
        viewHolder.iv_flag.setVisibility(View.GONE);
        viewHolder.ll_more.setVisibility(View.GONE);
        viewHolder.ll_container.setVisibility(View.GONE);

        // Appending "" turns a null name into the text "null" instead of passing null to
        // Html.fromHtml; markup in the strings is rendered, so highlighted terms appear styled.
        viewHolder.tv_name_cn.setText(Html.fromHtml(classifyBean.getName() + ""));
        viewHolder.tv_name_en.setText(Html.fromHtml(classifyBean.getHighlight_content() + ""));

        viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name made only of ASCII letters, such as "CT", counts as a word, while "CT-1"
                // does not. When the entry also has a non-empty Chinese name, the bean's name is
                // overwritten with it before launching. The bean is the one held in the list, so
                // later binds of this row also show the Chinese name.
                boolean isWord = classifyBean.getName() != null && classifyBean.getName().matches("[a-zA-Z]+");
                if (isWord && !TextUtils.isEmpty(classifyBean.getName_ch())) {
                    classifyBean.setName(classifyBean.getName_ch());
                }
                ISearchUtil.launchActivity(mContext, classifyBean);
            }
        });

        return convertView;
    }

    class ContentViewHolder {
        private LinearLayout ll_root_layout;
        private TextView tv_name_cn;
        private TextView tv_name_en;
        private RecyclerView rl_container;
        private TextView iv_flag;
        private TextView tv_more_text;
        private LinearLayout ll_more;
        private LinearLayout ll_container;


        public ContentViewHolder(View itemView) {
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
            tv_name_cn = (TextView) itemView.findViewById(R.id.tv_name_cn);
            tv_name_en = (TextView) itemView.findViewById(R.id.tv_name_en);
            rl_container = (RecyclerView) itemView.findViewById(R.id.rl_container);
            iv_flag = (TextView) itemView.findViewById(R.id.iv_flag);
            tv_more_text = (TextView) itemView.findViewById(R.id.tv_more_text);
            ll_more = (LinearLayout) itemView.findViewById(R.id.ll_more);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
        }
    }
}
