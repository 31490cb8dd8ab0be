/*
 * Shows the book market home page as one flat list in which section headers and book entries share
 * the same row layout. Each ObjectBean carries a type: 0 for a header holding a
 * BookRecommend.Books and 1 for a book holding a BookRecommend.BookItems. getView shows either the
 * header part or the content part of the row by switching visibility. Tapping a header opens the
 * category screen for its tab, and tapping a book opens its detail page through JumpUtil.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.bookmarket.BookRecommend;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookMarketHomeAdapter extends BaseAdapter {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    /**
     * The list passed in is kept by reference, not copied, so changes made by the caller appear
     * after the next notify.
     */
    private List<ObjectBean> objectBeanList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public BookMarketHomeAdapter(List<ObjectBean> objectBeanList, Context context) {
        this.objectBeanList = objectBeanList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws at once.
     */
    public void updateAdapter(List<ObjectBean> objectBeanList){
        this.objectBeanList = objectBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objectBeanList.size();
    }

    @Override
    public ObjectBean getItem(int position) {
        return objectBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both types inflate the same layout, so one holder kind serves every row and is kept as
        // the view's tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bookmarket_home, parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The type decides how getObj is cast, so a bean's type must match the object it carries
        // or the cast fails.
        final int type = getItemViewType(position);
        ObjectBean objectBean = getItem(position);

        if (type == TYPE_TITLE) {
            final BookRecommend.Books books = (BookRecommend.Books) objectBean.getObj();
            holder.tv_header.setText(books.getHeader());

            // Every visibility is set in both branches because a recycled row may have last shown
            // the other type.
            holder.ll_content.setVisibility(View.GONE);
            holder.rl_head_title.setVisibility(View.VISIBLE);
            holder.view_space.setVisibility(View.VISIBLE);
            holder.view_divider.setVisibility(View.GONE);
            // The header at position 0 has no top line, and later headers show one to separate
            // them from the section above.
            if (position == 0) {
                holder.view_head_line.setVisibility(View.GONE);
            } else {
                holder.view_head_line.setVisibility(View.VISIBLE);
            }

            holder.rl_head_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the header text, the path "store/books/bookByTab" and the tab id to
                    // the category screen.
                    JumpUtil.intentBooksCategoryFragment(context, books.getHeader(), "store/books/bookByTab",books.getTab_id());
                }
            });
        } else if (type == TYPE_CONTENT) {
            final BookRecommend.BookItems items = (BookRecommend.BookItems) objectBean.getObj();
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.rl_head_title.setVisibility(View.GONE);
            holder.view_space.setVisibility(View.GONE);
            holder.view_head_line.setVisibility(View.GONE);
            // The divider follows a per-item flag set by whoever built the list.
            if (items.isShowDivider()) {
                holder.view_divider.setVisibility(View.VISIBLE);
            } else {
                holder.view_divider.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(items.getItem_img(), holder.image_view, AppUtils.options);
            holder.tv_title.setText(items.getItem_name());
            holder.tv_publishing_house.setText(items.getItem_desc());
            holder.tv_price.setText(items.getPrice_str());

            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.startBookDetailActivity(context, items.getItem_id(), items.getItem_type());
                }
            });
        }
        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        return objectBeanList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Views are looked up once per inflated row and reused on later binds.
     */
    private class ViewHolder {
        private View view_head_line;
        private View view_space;
        private View rl_head_title;
        private View view_divider;
        private TextView tv_header;
        private TextView tv_title;
        private TextView tv_publishing_house;
        private TextView tv_price;
        private ImageView image_view;
        private LinearLayout ll_content;

        public ViewHolder(View view) {
            view_head_line = view.findViewById(R.id.view_head_line);
            view_space = view.findViewById(R.id.view_space);
            rl_head_title = view.findViewById(R.id.rl_head_title);
            view_divider = view.findViewById(R.id.view_divider);
            tv_header = (TextView) view.findViewById(R.id.tv_header);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_publishing_house = (TextView) view.findViewById(R.id.tv_publishing_house);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            image_view = (ImageView) view.findViewById(R.id.image_view);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        }
    }
}
