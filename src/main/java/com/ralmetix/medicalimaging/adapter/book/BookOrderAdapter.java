/*
 * Fills a ListView of book orders in which each order spans several rows: a header with the trade
 * id and delivery label, content rows for the ordered items, and a footer with the amount and
 * actions. Every row is an ObjectBean. Its getType() picks one of three layouts, and its getObj()
 * holds a BookOrderBean for header and footer rows or an OrderItem for content rows. getView
 * inflates or reuses a row, fetches its holder from the view tag, and hands it to the matching
 * bind method. Footer buttons open the settlement screen or a cancel dialog, or confirm receipt
 * over the network through the progress listener.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.bookmarket.BookOrderBean;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书订单列表的适配器
 */

public class BookOrderAdapter extends BaseAdapter {


    //顶部布局
    public static final int VIEW_HEADER = 0;
    //内容布局
    public static final int VIEW_CONTENT = 1;
    //底部布局
    public static final int VIEW_FOOTER = 2;
    /**
     * Wraps the confirm-receipt request with show and dismiss calls and is passed to the cancel
     * dialog; it stays null until setProgressListener is called.
     */
    private ShowProgressListener listener;
    /**
     * 适配器中的数据集合
     */
    private List<ObjectBean> objectList = new ArrayList<>();
    /**
     * Number of distinct row layouts; every getType() value must lie in 0..2 so ListView can keep
     * a separate recycling pool for each.
     */
    private static final int VIEW_COUNT = 3;
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * @param objectList 数据的集合
     */
    public BookOrderAdapter(Activity activity, List<ObjectBean> objectList) {
        this.activity = activity;
        // Keeps the caller's list itself rather than a copy, so clear() and any change the caller
        // makes act on the same list the adapter reads.
        this.objectList = objectList;
        inflater = LayoutInflater.from(activity);
    }

    public void setProgressListener(ShowProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新适配器
     */
    public void updateAdatper(List<ObjectBean> objectList) {
        // Swaps in the new list reference and tells the ListView to rebuild its visible rows.
        this.objectList = objectList;
        notifyDataSetChanged();
    }

    /**
     * 清除全部数据
     */
    public void clear() {
        // Empties the shared list in place without notifying, so the ListView keeps its old rows
        // until notifyDataSetChanged runs, for example through updateAdatper.
        if (objectList != null) {
            objectList.clear();
        }
    }

    @Override
    public int getCount() {
        return objectList.size();
    }

    @Override
    public ObjectBean getItem(int position) {
        return objectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the order when
        // data changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout kind comes straight from the bean; for example, a type of 1 selects the
        // content layout.
        return objectList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder matching this row's type gets set; the other two stay null and are never
        // read.
        HeaderHolder headerHolder = null;
        ContentHolder contentHolder = null;
        FooterHolder footerHolder = null;
        int type = getItemViewType(position);
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // holder cached in the tag so later reuses skip findViewById.
        if (convertView == null) {
            switch (type) {
                case BookOrderAdapter.VIEW_HEADER:
                    convertView = inflater.inflate(R.layout.item_book_order_header_view, null);
                    headerHolder = new HeaderHolder(convertView);
                    convertView.setTag(headerHolder);
                    break;

                case BookOrderAdapter.VIEW_CONTENT:
                    convertView = inflater.inflate(R.layout.item_book_order_content_view, null);
                    contentHolder = new ContentHolder(convertView);
                    convertView.setTag(contentHolder);

                    break;

                case BookOrderAdapter.VIEW_FOOTER:
                    convertView = inflater.inflate(R.layout.item_book_order_footer_view, null);
                    footerHolder = new FooterHolder(convertView);
                    convertView.setTag(footerHolder);

                    break;
            }

        } else {
            // ListView only passes back a view created for the same type, so the tag cast matches
            // the holder stored when the view was inflated.
            switch (type) {
                case BookOrderAdapter.VIEW_HEADER:
                    headerHolder = (HeaderHolder) convertView.getTag();
                    break;

                case BookOrderAdapter.VIEW_CONTENT:
                    contentHolder = (ContentHolder) convertView.getTag();
                    break;

                case BookOrderAdapter.VIEW_FOOTER:
                    footerHolder = (FooterHolder) convertView.getTag();
                    break;
            }

        }

        ObjectBean object = getItem(position);
        switch (type) {
            case BookOrderAdapter.VIEW_HEADER:

                bindHeaderData(headerHolder, object);

                break;
            case BookOrderAdapter.VIEW_CONTENT:
                bindContentData(contentHolder, object, convertView);

                break;
            case BookOrderAdapter.VIEW_FOOTER:

                bindFooterData(footerHolder, object);
                break;
        }

        return convertView;
    }

    private void bindContentData(ContentHolder contentHolder, ObjectBean object, View convertView) {
        // Content rows carry an OrderItem, and its getOrderStatus decides where a tap leads.
        final BookOrderBean.OrderItem item = (BookOrderBean.OrderItem) object.getObj();
        ImageLoader.getInstance().displayImage(item.getItem_img(), contentHolder.ivCover, AppUtils.options);
        contentHolder.tvTitle.setText(item.getItem_name());
        contentHolder.tvPrice.setText(item.getPrice_str());
        // Shows the quantity after a fixed prefix; for example, an item_num of 2 gives "数量X2".
        contentHolder.tvCount.setText("数量X" + item.getItem_num());

        // The listener is replaced on every bind, so a recycled row always opens the order it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*
                 1-待支付；
                 2-已付款；
                 3-已完成
                 */
                switch (item.getOrderStatus()) {
                    // Status 1 opens settlement for the trade id, and 2 and 3 open the
                    // completed-order screen; any other value does nothing.
                    case "1":
                        //打开结算界面
                        JumpUtil.intentSettleMentFragment(activity, item.getTrade_id());
                        break;
                    case "2":
                    case "3":
                        //已付款和已完成的跳转界面都一样
                        JumpUtil.intentBooksOrderFormCompleteFragment(activity, item.getTrade_id());
                        break;
                }
            }
        });

    }

    private void bindHeaderData(HeaderHolder headerHolder, ObjectBean object) {
        BookOrderBean orderBean = (BookOrderBean) object.getObj();
        headerHolder.tvOrderNum.setText("订单号：" + orderBean.getTrade_id());

        // Status 1 hides the delivery label, while 2 and 3 show it with in-delivery or finished
        // text; any other value leaves the label as the recycled row last set it.
        switch (orderBean.getOrderStatus()) {
            case "1":
                headerHolder.tvExpressStatus.setVisibility(View.GONE);
                break;

            case "2":
                headerHolder.tvExpressStatus.setText("派送中");
                headerHolder.tvExpressStatus.setVisibility(View.VISIBLE);

                break;

            case "3":
                headerHolder.tvExpressStatus.setText("已完成");
                headerHolder.tvExpressStatus.setVisibility(View.VISIBLE);

                break;
        }
    }

    private void bindFooterData(FooterHolder footerHolder, ObjectBean object) {
        final BookOrderBean orderBean = (BookOrderBean) object.getObj();

        // Both buttons are hidden first because the row may be recycled from an order in another
        // state; each case then shows only what it needs, and status 3 shows none.
        footerHolder.btnOrderAction.setVisibility(View.GONE);
        footerHolder.btnPay.setVisibility(View.GONE);

        switch (orderBean.getOrderStatus()) {
            case "1":
                // Unpaid orders show the amount due, a delete button that opens the cancel dialog
                // with the progress listener, and a pay button that goes to settlement.
                footerHolder.tvPriceStatus.setText("应付款：");
                footerHolder.tvPayMoney.setText(orderBean.getPrice_str());

                footerHolder.btnOrderAction.setVisibility(View.VISIBLE);
                footerHolder.btnOrderAction.setText("删除订单");
                footerHolder.btnOrderAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除订单
                        DialogUtil.cancelBookOrder(activity, orderBean, listener);
                    }
                });

                footerHolder.btnPay.setVisibility(View.VISIBLE);
                footerHolder.btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //打开结算界面
                        JumpUtil.intentSettleMentFragment(activity, orderBean.getTrade_id());

                    }
                });
                break;

            case "2":
                footerHolder.tvPriceStatus.setText("已付款：");
                footerHolder.tvPayMoney.setText(orderBean.getPrice_str());

                // Paid orders offer confirm-receipt, which shows progress, sends the
                // express-confirm request for the trade id, and dismisses progress when the
                // callback arrives.
                footerHolder.btnOrderAction.setVisibility(View.VISIBLE);
                footerHolder.btnOrderAction.setText("确认收货");
                footerHolder.btnOrderAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // listener is used without a null check here, so setProgressListener must
                        // have run before this button is tapped.
                        listener.showProgressBar();
                        BookMarketParams.bookExpressConfirm(orderBean.getTrade_id(), new ICallBack() {
                            @Override
                            public void onRespose(BaseParser parser) {
                                listener.dismissProgess();
                                // Code "0" counts as success: a local broadcast asks listening
                                // order screens to refresh, and a success toast appears; any other
                                // code shows the server's tips text.
                                if (TextUtils.equals(parser.getCode(), "0")) {
                                    LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                            new Intent("com.medicallighter.book_order_complete_refresh")
                                    );
                                    new ToastView("确认收货成功").showCenter();
                                } else {
                                    new ToastView(parser.getTips()).showCenter();
                                }
                            }
                        });
                    }
                });
                break;

            case "3":
                // Completed orders show the paid amount and no buttons.
                footerHolder.tvPriceStatus.setText("已付款：");
                footerHolder.tvPayMoney.setText(orderBean.getPrice_str());
                break;
        }

    }

    /**
     * Caches the header row's trade id and delivery label so recycled headers skip findViewById.
     */
    private class HeaderHolder {
        TextView tvOrderNum;
        TextView tvExpressStatus;

        public HeaderHolder(View view) {
            tvOrderNum = (TextView) view.findViewById(R.id.trade_id);
            tvExpressStatus = (TextView) view.findViewById(R.id.express_status);
        }
    }

    private class ContentHolder {
        TextView tvTitle, tvPrice, tvCount;
        ImageView ivCover;

        public ContentHolder(View view) {
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvCount = (TextView) view.findViewById(R.id.tv_count);
            ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        }
    }

    private class FooterHolder {
        /**
         * btnOrderAction and btnPay are TextViews used as clickable buttons, and btnOrderAction's
         * text and handler change with the order status.
         */
        TextView tvPayMoney, tvPriceStatus, btnOrderAction, btnPay;

        public FooterHolder(View view) {
            tvPayMoney = (TextView) view.findViewById(R.id.tv_price);
            tvPriceStatus = (TextView) view.findViewById(R.id.tv_price_status);
            btnOrderAction = (TextView) view.findViewById(R.id.tv_order_action);
            btnPay = (TextView) view.findViewById(R.id.tv_pay);
        }
    }
}
