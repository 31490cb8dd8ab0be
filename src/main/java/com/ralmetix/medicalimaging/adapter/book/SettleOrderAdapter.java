/*
 * Flattens a settle-order response into one RecyclerView list, grouped by each SpidItemsBean:
 * every group gets a name header, then its book items, then a price row. setData rebuilds the flat
 * list and the counters from scratch and refreshes the view. getItemViewType reads each entry's
 * stored item type, and onCreateViewHolder picks one of three layouts from it. onBindViewHolder
 * fills each row by holder class, reading group-level text from the group bean attached to header
 * and price entries.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConvertDataUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SettleOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types stored in each flat-list entry's item type. PRESS (0) is also the type reported
     * for an empty list, and the layout used for any unknown type in onCreateViewHolder.
     */
    public static final int PRESS = 0;
    public static final int BOOK = 1;
    public static final int PRICE = 2;
    

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * expressCount is the number of groups and booksCount is the total number of book entries.
     * getItemCount derives the row count from these two, so they must be reset and recomputed
     * together with allBookList.
     */
    private int expressCount;
    private int booksCount;
    /**
     * Book count per group, keyed by the group's spid converted to an int, with 0 passed as the
     * conversion default; a later group with the same key overwrites the earlier count.
     */
    private final SparseArray<Integer> expressBookCount = new SparseArray<>();
    /**
     * Flat list behind every row position, holding the synthetic header and price entries
     * interleaved with the real book entries.
     */
    private final List<SettleOrders.SpidItemsBean.ItemListBean> allBookList = new ArrayList<>();
    private final List<SettleOrders.SpidItemsBean> pressList = new ArrayList<>();

    public SettleOrderAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears and rebuilds all state from data, so each call replaces the previous content instead
     * of appending to it. For each group the order is header, books, then price. For example,
     * groups with 2 and 1 books give header, book, book, price, header, book, price: 7 rows, which
     * is 2*2 + 3.
     */
    public void setData(SettleOrders data) {
        this.pressList.clear();
        this.allBookList.clear();
        this.expressCount =0;
        this.booksCount = 0;

        this.pressList.addAll(data.getSpid_items());
        expressCount = this.pressList.size();
        for (SettleOrders.SpidItemsBean item : pressList) {

            List<SettleOrders.SpidItemsBean.ItemListBean> bookList = item.getItem_list();
            booksCount = booksCount + bookList.size();

            expressBookCount.put(ConvertDataUtil.convertToInt(item.getSpid(), 0), bookList.size());
            addExtraBean(item, PRESS);
            allBookList.addAll(bookList);
            addExtraBean(item, PRICE);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加额外的ViewType
     * @param item
     */
    private void addExtraBean(SettleOrders.SpidItemsBean item, int press) {
        // Synthetic entry with no book data of its own. It carries only its view type and a link
        // to its group, which onBindViewHolder reads for the name or price text.
        SettleOrders.SpidItemsBean.ItemListBean header = new SettleOrders.SpidItemsBean.ItemListBean() ;
        header.setItemType(press);
        header.setInnerSpidItem(item);
        allBookList.add(header);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == PRESS) {
            return new PressNameViewHolder(mLayoutInflater.inflate(R.layout.item_press_name, parent, false));

        } else if (viewType == BOOK) {
            return new BookViewHolder(mLayoutInflater.inflate(R.layout.item_booklist_detail, parent, false));
        } else if (viewType == PRICE) {
            return new PriceViewHolder(mLayoutInflater.inflate(R.layout.item_book_price, parent, false));
        } else {
            return new PressNameViewHolder(mLayoutInflater.inflate(R.layout.item_press_name, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding dispatches on the holder class, so a row's content follows the type that created
        // its holder. Header and price rows read their group through getInnerSpidItem; book rows
        // read their own fields.
        SettleOrders.SpidItemsBean.ItemListBean bean = allBookList.get(position);

        if (holder instanceof PressNameViewHolder) {
            PressNameViewHolder mHolder = (PressNameViewHolder) holder;
            mHolder.tvPressName.setText(bean.getInnerSpidItem().getSpname());

        } else if (holder instanceof BookViewHolder) {
            BookViewHolder mHolder = (BookViewHolder) holder;
            ImageLoader.getInstance().displayImage(bean.getItem_img(), mHolder.image_view, AppUtils.options);
            mHolder.tv_title.setText(bean.getItem_name());
            // Shows the quantity label followed by " X " and the item count.
            mHolder.tv_publishing_house.setText("数量" + " X " + bean.getItem_num());
            mHolder.tv_price.setText(bean.getPrice_str());


        } else if (holder instanceof PriceViewHolder) {
            PriceViewHolder mHolder = (PriceViewHolder) holder;
            mHolder.tv_price.setText(bean.getInnerSpidItem().getPrice_str());
            mHolder.tv_pastageprice.setText(bean.getInnerSpidItem().getPostage_str());

        }
    }

    @Override
    public int getItemCount() {

        // Two extra rows per group plus all the books. This equals allBookList.size() because
        // setData adds exactly one header and one price entry for each group.
        return expressCount*2+ booksCount;
    }

    @Override
    public int getItemViewType(int position) {

        // An empty list reports type 0 (PRESS); otherwise the entry's stored type decides the
        // layout.
        return allBookList.size() == 0 ? 0 : allBookList.get(position).getItemType();

    }

    public static final class PressNameViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPressName;

        public PressNameViewHolder(View itemView) {
            super(itemView);
            tvPressName = (TextView) itemView.findViewById(R.id.tv_pressname);
        }
    }

    public static final class BookViewHolder extends RecyclerView.ViewHolder {
        public ImageView image_view;
        public TextView tv_title;
        public TextView tv_publishing_house;
        public TextView tv_price;

        public BookViewHolder(View itemView) {
            super(itemView);
            image_view = (ImageView) itemView.findViewById(R.id.image_view);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_publishing_house = (TextView) itemView.findViewById(R.id.tv_publishing_house);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);

        }
    }

    public static final class PriceViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_price;
        public TextView tv_pastageprice;

        public PriceViewHolder(View itemView) {
            super(itemView);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_pastageprice = (TextView) itemView.findViewById(R.id.tv_postageprice);
        }
    }

}
