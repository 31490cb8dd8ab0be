/*
 * Drives the shopping cart list: presses are the groups and their books are the children, each
 * with a checkbox and each book with a quantity counter. Two id sets hold the selection, one for
 * presses and one for books. Ticking a press adds or removes all its books, and ticking a book
 * works out again whether its press is fully ticked. After these clicks the adapter redraws and
 * broadcasts whether everything is selected, so a select-all control can follow. Quantity changes
 * update the bean, send the new count to the server and report success to a
 * CartCountChangeListener.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.bookmarket.BookMarketCard;
import com.ralmetix.medicalimaging.bean.bookmarket.SelectedBook;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.ConvertDataUtil;
import com.ralmetix.medicalimaging.widget.AmountView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BookMarketCardAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Group rows, one per press, in the order passed to swapData.
     */
    private final List<BookMarketCard.SpidItemsBean> mPressList = new ArrayList<>();
    /**
     * Flat list of every book across all presses, rebuilt in swapData and used for id lookups and
     * for the select-all count.
     */
    private final List<BookMarketCard.SpidItemsBean.ItemListBean> mAllBookList = new ArrayList<>();
    /**
     * A press id in this set makes all of its child rows render as checked, whatever
     * bookIdsSelected holds.
     */
    private final Set<String> pressSelected = new HashSet<>();    //选中的出版社的id
    /**
     * May hold ids whose press is not in pressSelected. getBookSelected reads only this set.
     */
    private final Set<String> bookIdsSelected = new HashSet<>();    //选中的图书id
    private CartCountChangeListener countChangeListener;

    /**
     * Called with the code reported by AmountView once the server accepts a quantity change.
     */
    public interface CartCountChangeListener{
        void onCountChanged(int count);
    }

    public BookMarketCardAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * The selection sets keep the presses and books that the new data still holds; ids that left
     * it are no longer selected.
     */
    public void swapData (List<BookMarketCard.SpidItemsBean> bookMarketCards) {
        // Both lists are cleared and rebuilt from the argument, so the adapter never keeps the
        // caller's list itself.
        mPressList.clear();
        mAllBookList.clear();
        mPressList.addAll(bookMarketCards);
        Set<String> pressIds = new HashSet<>();
        Set<String> bookIds = new HashSet<>();
        // Collects every press id and book id in the new data so the two retainAll calls can drop
        // stale selections. Example: selected books {a,b} with new data holding b and c leaves the
        // selection as {b}.
        for (BookMarketCard.SpidItemsBean spidItemsBean : mPressList) {
            mAllBookList.addAll(spidItemsBean.getItem_list());
            pressIds.add(spidItemsBean.getSpid());
            for (BookMarketCard.SpidItemsBean.ItemListBean bookListBean : spidItemsBean.getItem_list()) {
                bookIds.add(bookListBean.getItem_id());
            }
        }
        pressSelected.retainAll(pressIds);
        bookIdsSelected.retainAll(bookIds);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mPressList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mPressList.get(groupPosition).getItem_list().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // An out-of-range group position gives null here, while getChild and the other lookups
        // index the lists directly.
        return groupPosition < 0 || groupPosition > mPressList.size() - 1 ? null : mPressList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mPressList.get(groupPosition).getItem_list().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition * childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String pressName = mPressList.get(groupPosition).getSpname();
        final String pressId = mPressList.get(groupPosition).getSpid();
        final GroupViewHolder viewHolder;
        // The holder is created once per inflated row and kept as the view's tag, so recycled rows
        // skip the findViewById calls.
        if (null == convertView){
            viewHolder = new GroupViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_marketcard_group,parent,false);
            viewHolder.isChecked = (ImageView) convertView.findViewById(R.id.iv_image);
            viewHolder.tvPress = (TextView) convertView.findViewById(R.id.tv_pressname);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        if (pressSelected.contains(pressId)) {
            viewHolder.isChecked.setImageResource(R.drawable.subscribe_yes);
        }else {
            viewHolder.isChecked.setImageResource(R.drawable.subscribe_no);
        }
        viewHolder.tvPress.setText(pressName);
        // The listener is set again on every bind because a recycled row would otherwise keep the
        // press id of the row it last showed. It toggles the press and its books, then broadcasts
        // the new overall state.
        viewHolder.isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allSelect(pressId);
                updateAllSelectedState();
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final BookMarketCard.SpidItemsBean bookMarketCard = mPressList.get(groupPosition);
        final String pressId = mPressList.get(groupPosition).getSpid();
        final BookMarketCard.SpidItemsBean.ItemListBean bookListBean = bookMarketCard.getItem_list().get(childPosition);
        final ChildViewHolder viewHolder;
        if (convertView==null){
            viewHolder = new ChildViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.item_marketcard_child,parent,false);
            viewHolder.isChecked = (ImageView) convertView.findViewById(R.id.iv_checked);
            viewHolder.isBookCover = (ImageView) convertView.findViewById(R.id.iv_book_cover);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_book_title);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_book_price);
            viewHolder.mAmountView = (AmountView) convertView.findViewById(R.id.mountview);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        //设置图书的图片标题和价格
        setBookData(bookListBean,viewHolder);
        //设置是否选中
        setIsSelectedBook(pressId,bookListBean,viewHolder);
        //设置选中的监听事件
        selectBookListener(bookListBean,viewHolder,groupPosition);
        // item_num is held as a string on the bean, so it is converted to an int before it is
        // shown on the counter, with 1 passed as the second argument of the conversion.
        viewHolder.mAmountView.setCount(ConvertDataUtil.convertToInt(
                bookListBean.getItem_num(),1));
        return convertView;
    }

    /**
     * 设置图书的图片标题和价格
     */
    private void setBookData(BookMarketCard.SpidItemsBean.ItemListBean bookListBean, ChildViewHolder viewHolder) {
        // Cover, title and price are set on every bind, since the holder may come from a row that
        // showed another book.
        ImageLoader.getInstance().displayImage(bookListBean.getItem_img(),
                viewHolder.isBookCover,
                AppUtils.optionsNoFade);
        viewHolder.tvName.setText(bookListBean.getItem_name());
        viewHolder.tvPrice.setText(bookListBean.getPrice_str());
    }

    /**
     * 设置监听事件
     * @param bookListBean  item Bean
     * @param viewHolder    item ViewHolder
     * @param groupPosition group position
     */
    private void selectBookListener(final BookMarketCard.SpidItemsBean.ItemListBean bookListBean,
                                    final ChildViewHolder viewHolder,
                                    final int groupPosition) {
        viewHolder.isChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove() both tests and clears membership, so one call decides the toggle. True
                // means the book was ticked and is now unticked; false means it was not ticked and
                // is added.
                boolean isExist = bookIdsSelected.remove(bookListBean.getItem_id());
                //如果集合中有选中的则不进行这个操作
                if (!isExist){
                    bookIdsSelected.add(bookListBean.getItem_id());
                    viewHolder.isChecked.setImageResource(R.drawable.subscribe_yes);
                }else {
                    viewHolder.isChecked.setImageResource(R.drawable.subscribe_no);
                }
                //图书选中时对出版社的状态进行判断，同时刷新BaseExpandableListAdapter
                booksAllSelectedViaPress(groupPosition);
            }
        });
        // Rebound on each bind so the counter acts on the book this row now shows.
        viewHolder.mAmountView.setViewClickListener(new AmountView.ViewClickListener() {

            @Override
            public void countChanged(final int count, final int code) {
                addBookToCard(count,code);
            }

            /**
             * 加入购物车
             * @param count 点击后的数量
             */
            private void addBookToCard(final int count, final int code) {

                // The count is written to the row's bean and to the bean getBookBeanById finds in
                // the flat list, which is the one getBookSelected reads. Both writes happen before
                // the request and stay as they are whatever the server answers.
                bookListBean.setItem_num(String.valueOf(count));
                //改变集合中bean的数量
                getBookBeanById(bookListBean.getItem_id())
                        .setItem_num(String.valueOf(count));
                // item_type is sent in its string form. A response code of "0" passes the
                // AmountView code to the listener, and any other code shows the response tips in a
                // toast.
                BookMarketParams.addBookToCard(
                        bookListBean.getItem_id(),
                        String.valueOf(bookListBean.getItem_type()),
                        count,
                        new ICallBack() {
                            @Override
                            public void onRespose(BaseParser baseParser) {
                                if (TextUtils.equals(baseParser.getCode(),"0")){
                                    if (countChangeListener!=null) {
                                        countChangeListener.onCountChanged(code);
                                    }
                                }else {
                                    new ToastView(baseParser.getTips()).show();
                                }
                            }
                        });

            }
        });
    }

    /**
     * 监听图书选择状态和出版社的状态
     * 1、若该出版社中的图书都被选中，则将该出版社选中，否则取消选中
     * 2、刷新列表
     * 3、发送广播，用于更新底部全选状态
     * @param groupPosition     当前更改的选中状态的出版社position
     */
    private void booksAllSelectedViaPress(int groupPosition) {
        // Counts how many of this press's books are in bookIdsSelected, and the press is ticked
        // only when that count equals its number of books. Example: 3 books with 2 ticked removes
        // the press, and ticking the third gives 3 == 3 and adds it. A press with no books counts
        // as fully ticked, since 0 == 0.
        int tempP = 0;
        final List<BookMarketCard.SpidItemsBean.ItemListBean> item_list =
                mPressList.get(groupPosition).getItem_list();
        for (BookMarketCard.SpidItemsBean.ItemListBean listBean : item_list) {
            if (bookIdsSelected.contains(listBean.getItem_id())) {
                tempP++;
            }
        }
        if (tempP==mPressList.get(groupPosition).getItem_list().size()) {
            pressSelected.add(mPressList.get(groupPosition).getSpid());
        }else {
            pressSelected.remove(mPressList.get(groupPosition).getSpid());
        }
        // Redraws every row so the press checkbox follows the book change, then broadcasts the
        // overall state.
        notifyDataSetChanged();
        updateAllSelectedState();
    }

    /**
     * 发送广播更新底部全选状态
     */
    private void updateAllSelectedState() {
        // Sends action "update_allselected_state" with the boolean extra "isAll" taken from
        // isAllSelected, through BroadCastManagerUtil.
        Intent intent = new Intent("update_allselected_state");
        intent.putExtra("isAll", isAllSelected());
        BroadCastManagerUtil.sendBroadCast(intent);
    }

    /**
     * Press state takes priority: a ticked press shows every child as ticked even when a book id
     * is missing from bookIdsSelected.
     */
    private void setIsSelectedBook(String pressId, BookMarketCard.SpidItemsBean.ItemListBean bookListBean, ChildViewHolder viewHolder) {

        //根据出版社是否选中开判断图书是否选中
        if (pressSelected.contains(pressId)) {
            viewHolder.isChecked.setImageResource(R.drawable.subscribe_yes);
        }else {
            if (bookIdsSelected.contains(bookListBean.getItem_id())) {
                viewHolder.isChecked.setImageResource(R.drawable.subscribe_yes);
            }else {
                viewHolder.isChecked.setImageResource(R.drawable.subscribe_no);
            }
        }

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 选择和非选择相应的出版社图书
     */
    public void allSelect(String pressId) {
        //如果已经包含了此id,则删除，改成未选状态
        if (pressSelected.remove(pressId)) {
            // When the press was already ticked it is unticked here and its books removed, and the
            // loop stops at the first group with a matching id.
            for (BookMarketCard.SpidItemsBean bookMarketCard : mPressList) {
                if (unSelectedBooks(pressId, bookMarketCard)) {
                    break;
                }
            }
        }else {
            //将此id加入
            pressSelected.add(pressId);
            //同时将出版社下所有书添加
            selectPressBooks(pressId);
        }
        // This public method only redraws and sends no broadcast; the group row listener sends one
        // itself after calling it.
        notifyDataSetChanged();
    }

    /**
     * 将选中的出版社中的图书全选
     * @param pressId   出版社id
     */
    private void selectPressBooks(String pressId) {
        // The label ends the loop after the first group whose id matches, so a later group with
        // the same id is left as it was.
        m:
        for (BookMarketCard.SpidItemsBean bookMarketCard : mPressList) {
            if (!TextUtils.equals(pressId, bookMarketCard.getSpid())) continue;
            for (BookMarketCard.SpidItemsBean.ItemListBean bookListBean : bookMarketCard.getItem_list()) {
                bookIdsSelected.add(bookListBean.getItem_id());
            }
            break m;
        }
    }

    /**
     * 去除未选中的出版社中的图书
     */
    private boolean unSelectedBooks(String pressId, BookMarketCard.SpidItemsBean bookMarketCard) {
        // Returns true when this group matched, so allSelect can stop looping.
        if (TextUtils.equals(pressId, bookMarketCard.getSpid())) {
            for (BookMarketCard.SpidItemsBean.ItemListBean bookListBean : bookMarketCard.getItem_list()) {
                bookIdsSelected.remove(bookListBean.getItem_id());
            }
            return true;
        }
        return false;
    }

    /**
     * Ticks every press and every book. Like unSelectAll, it redraws but sends no broadcast.
     */
    public void selectAll() {
        for (BookMarketCard.SpidItemsBean bookMarketCard : mPressList) {
            pressSelected.add(bookMarketCard.getSpid());
            for (BookMarketCard.SpidItemsBean.ItemListBean bookListBean : bookMarketCard.getItem_list()) {
                bookIdsSelected.add(bookListBean.getItem_id());
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        pressSelected.clear();
        bookIdsSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Both getters return the adapter's own sets, so changes made by a caller alter the selection
     * the rows show.
     */
    public Set<String> getPressSelected() {
        return pressSelected;
    }

    public Set<String> getBookIdsSelected() {
        return bookIdsSelected;
    }

    /**
     * 获取当前选中的图书bean
     */
    public ArrayList<SelectedBook> getBookSelected() {
        // The result follows HashSet iteration order, not list order. Each entry holds the id,
        // item_num and item_type in its string form.
        ArrayList<SelectedBook> selectedBooks = new ArrayList<>();
        // Ids with no bean are skipped. The selection is left as it is, so a second call returns
        // the same books.
        for (Iterator<String> iterator = bookIdsSelected.iterator(); iterator.hasNext(); ) {
            SelectedBook selectedBook = new SelectedBook();
            String id = iterator.next();
            BookMarketCard.SpidItemsBean.ItemListBean bookBeanById = getBookBeanById(id);
            if (bookBeanById!=null){
                selectedBook.setItem_id(id);
                selectedBook.setItem_num(bookBeanById.getItem_num());
                selectedBook.setItem_type(String.valueOf(bookBeanById.getItem_type()));
                selectedBooks.add(selectedBook);
            }
        }
        return selectedBooks;
    }

    /**
     * 根据id拿到当前图书的bean
     */
    public BookMarketCard.SpidItemsBean.ItemListBean getBookBeanById(String id) {
        // Linear scan of the flat list that returns the first book with a matching id, or null
        // when none matches.
        for (BookMarketCard.SpidItemsBean.ItemListBean bookListBean : mAllBookList) {
            if (TextUtils.equals(id,bookListBean.getItem_id())) {
                return bookListBean;
            }
        }
        return null;
    }

    /**
     * 是否点击了全选
     */
    public boolean isAllSelected() {
        // True when every press is ticked or when the number of ticked book ids equals the number
        // of books. Example: with 2 presses holding 5 books, a pressSelected size of 2 gives true,
        // and so do 5 ticked book ids alone.
        return pressSelected.size() == getGroupCount()||bookIdsSelected.size()==mAllBookList.size();
    }

    private static class ChildViewHolder {
        public ImageView isChecked;
        public TextView tvName;
        public TextView tvPrice;
        public ImageView isBookCover;
        public AmountView mAmountView;
    }

    private static class GroupViewHolder {
        public ImageView isChecked;
        public TextView tvPress;
    }

    /**
     * Without a listener, successful quantity updates are not reported to anyone.
     */
    public void setCountChangeListener(CartCountChangeListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }
}
