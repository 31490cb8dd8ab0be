/*
 * Lists books as rows of cover image, name, description and price text, taken from
 * BookRecommend.BookItems. Pages are appended through updateAdapter and wiped by clear, and both
 * refresh the list view. getView reuses a row only when its tag is this class and loads the cover
 * through the shared ImageLoader with AppUtils.options.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.bookmarket.BookRecommend;
import com.ralmetix.medicalimaging.utils.AppUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍列表：封面、书名、简介、价格。
 */
public class BooksCategoryAdapter extends BaseAdapter {
    protected Context mContext;
    /**
     * Only grows by appending, so each call must pass just the new page: 10 items followed by a
     * page of 10 gives 20 rows, and passing all 20 again would give 30.
     */
    protected List<BookRecommend.BookItems> mList = new ArrayList<BookRecommend.BookItems>();

    public BooksCategoryAdapter(Context context) {
        mContext = context;
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    /** 追加一页书籍 */
    public void updateAdapter(List<BookRecommend.BookItems> list) {
        // A null page adds nothing but still refreshes.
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
    public BookRecommend.BookItems getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The tag check keeps rows from other layouts from being reused, so iv_cover and the text
        // views are always present.
        if (convertView == null || convertView.getTag() != BooksCategoryAdapter.class) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_books_category, parent, false);
            convertView.setTag(BooksCategoryAdapter.class);
        }
        final BookRecommend.BookItems item = getItem(position);
        // The cover is requested on every bind, so a reused row is given this book's image.
        ImageLoader.getInstance().displayImage(item.getItem_img(), image(convertView, R.id.iv_cover), AppUtils.options);
        text(convertView, R.id.tv_name, item.getItem_name());
        text(convertView, R.id.tv_desc, item.getItem_desc());
        text(convertView, R.id.tv_price, item.getPrice_str());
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
