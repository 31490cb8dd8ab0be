/*
 * Feeds a RecyclerView with the right-hand list of book categories, one TextView per ItemListBean
 * showing its type name. swapData replaces the whole list and redraws it. A tap on a name passes
 * the category, the tapped view and its position to the OnItemClickListener, if one is set.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.bookmarket.BookCategory;
import com.ralmetix.medicalimaging.inter.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书超市-图书分类-右侧分类适配器
 */

public class BookRightCategoryAdapter extends RecyclerView.Adapter<BookRightCategoryAdapter.CategoryViewHolder> {

    /**
     * swapData clears and refills this final list, so the adapter never holds the caller's list
     * itself.
     */
    private final List<BookCategory.ItemListBean> mBookCategoryList = new ArrayList<>();
    private Context mContext;

    public BookRightCategoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * 替换数据
     */
    public void swapData(List<BookCategory.ItemListBean> itemListBeen) {
        mBookCategoryList.clear();
        mBookCategoryList.addAll(itemListBeen);
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the item's layout params are built for
        // the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_right_bookcategory, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        final BookCategory.ItemListBean bookCategory = mBookCategoryList.get(position);
        holder.mTextView.setText(bookCategory.getType_name());
        // The handler is reset on each bind and captures the bound position; with no listener set,
        // taps do nothing.
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(bookCategory, v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBookCategoryList.size();
    }

    private OnItemClickListener<BookCategory.ItemListBean> mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener<BookCategory.ItemListBean> onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_category_name);
        }

    }

}
