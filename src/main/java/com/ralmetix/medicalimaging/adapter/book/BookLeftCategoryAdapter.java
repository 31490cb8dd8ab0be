/*
 * Shows book categories as a strip of names in which at most one row is highlighted. A row is
 * painted white when its position equals selectedPosition and #F1F1F1 otherwise. A click moves the
 * selection and repaints the clicked row at once. It then rebinds the previously selected row so
 * that row turns grey again, and passes the category, view and position to the registered
 * listener.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.graphics.Color;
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

public class BookLeftCategoryAdapter extends RecyclerView.Adapter<BookLeftCategoryAdapter.CategoryViewHolder> {

    private Context mContext;
    private final List<BookCategory> mBookCategoryList = new ArrayList<>();
    /**
     * -1 means no row is selected, and while it holds every row is painted grey.
     */
    private int selectedPosition = -1;   //当前被选中的position
    private int lastSelectedPosition = -1;  //最后一次被选中的postion
    private OnItemClickListener<BookCategory> mOnItemClickListener;


    public BookLeftCategoryAdapter(Context context) {
        mContext = context;
    }

    /**
     * Fills the adapter's own list from the argument instead of keeping the caller's list. No
     * change notification is sent here, so rows show the new data only after a notify call.
     */
    public void setData(List<BookCategory> bookCategories) {
        mBookCategoryList.clear();
        mBookCategoryList.addAll(bookCategories);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_left_bookcategory,parent,false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        final BookCategory bookCategory = mBookCategoryList.get(position);
        holder.mTextView.setText(bookCategory.getType_name());
        // Grey is set in both else branches because a recycled holder may still carry the white
        // background from an earlier bind.
        if (selectedPosition >= 0) {
            if (position==selectedPosition){
                holder.mTextView.setBackgroundColor(Color.WHITE);
            }else {
                holder.mTextView.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        }else {
            holder.mTextView.setBackgroundColor(Color.parseColor("#F1F1F1"));
        }
        holder.mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving the old position before overwriting it lets only that one row be rebound.
                // Example: with row 2 selected, tapping row 5 gives last=2 and selected=5; row 5
                // turns white now and row 2 rebinds to grey.
                lastSelectedPosition = selectedPosition;
                selectedPosition = position;
                holder.mTextView.setBackgroundColor(Color.WHITE);
                notifyItemChanged(lastSelectedPosition);
                if (mOnItemClickListener!=null) {
                    mOnItemClickListener.onItemClickListener(bookCategory,v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mBookCategoryList.size();
    }

    /**
     * 设置初始选中项的索引
     */
    public void initSelectedPosition () {
        // Expects at least one category, since it marks position 0 and rebinds that row.
        selectedPosition = 0;
        notifyItemChanged(selectedPosition);
    }

    public void setOnItemClickListener(OnItemClickListener<BookCategory> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static final class CategoryViewHolder extends RecyclerView.ViewHolder{
        public TextView mTextView;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.tv_category_name);
        }
    }
}
