/*
 * Fills the ListView on an order's detail screen with three row kinds chosen by each ObjectBean's
 * getType(): a delivery-status header, one row per ordered book, and a footer with the shipping
 * fee. getView reuses or inflates a row, caches its holder in the view tag, and passes the bean's
 * payload to the bind method for that type. The header payload is an ExpressInfoBean or null,
 * content payloads are ItemListBean entries, and the footer payload is a plain String. Tapping a
 * book opens its detail page, and tapping a header whose tracking status is not "0" opens a
 * logistics page.
 */
package com.ralmetix.medicalimaging.adapter.book;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.bookmarket.BookOrderDetailsBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BookOrderDetailsAdapter extends BaseAdapter {


    //顶部布局
    public static final int VIEW_HEADER = 0;
    //内容布局
    public static final int VIEW_CONTENT = 1;
    //底部布局
    public static final int VIEW_FOOTER = 2;
    private LayoutInflater inflater;
    private List<ObjectBean> dataList = new ArrayList<>();
    private static final int VIEW_COUNT = 3;
    private Context context;

    public BookOrderDetailsAdapter(Context context, List<ObjectBean> objectList) {
        this.context = context;
        // Copies the given entries into the adapter's own list, so later changes to the caller's
        // list don't reach the adapter; the class offers no method to replace them afterwards.
        this.dataList.addAll(objectList);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ObjectBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder = null;
        ContentHolder contentHolder = null;
        FooterHolder footerHolder = null;
        // Types must be 0..2 to match VIEW_COUNT, since ListView uses them to choose which
        // recycled view it passes in.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case BookOrderDetailsAdapter.VIEW_HEADER:
                    convertView = inflater.inflate(R.layout.item_book_order_details_header_view, null);
                    headerHolder = new HeaderHolder(convertView);
                    convertView.setTag(headerHolder);
                    break;

                case BookOrderDetailsAdapter.VIEW_CONTENT:
                    convertView = inflater.inflate(R.layout.item_book_order_content_view, null);
                    contentHolder = new ContentHolder(convertView);
                    convertView.setTag(contentHolder);

                    break;

                case BookOrderDetailsAdapter.VIEW_FOOTER:
                    convertView = inflater.inflate(R.layout.item_order_details_footer, null);
                    footerHolder = new FooterHolder(convertView);
                    convertView.setTag(footerHolder);

                    break;
            }

        } else {
            // A recycled view always has this position's type, so the tag cast matches the holder
            // stored at inflation.
            switch (type) {
                case BookOrderDetailsAdapter.VIEW_HEADER:
                    headerHolder = (HeaderHolder) convertView.getTag();
                    break;

                case BookOrderDetailsAdapter.VIEW_CONTENT:
                    contentHolder = (ContentHolder) convertView.getTag();
                    break;

                case BookOrderDetailsAdapter.VIEW_FOOTER:
                    footerHolder = (FooterHolder) convertView.getTag();
                    break;
            }

        }

        ObjectBean object = getItem(position);
        switch (type) {
            case BookOrderDetailsAdapter.VIEW_HEADER:

                bindHeaderData(headerHolder, object, convertView);

                break;
            case BookOrderDetailsAdapter.VIEW_CONTENT:
                bindContentData(contentHolder, object, convertView);

                break;
            case BookOrderDetailsAdapter.VIEW_FOOTER:

                bindFooterData(footerHolder, object);
                break;
        }

        return convertView;
    }

    private void bindFooterData(FooterHolder footerHolder, ObjectBean object) {
        // The footer payload is the shipping fee, already formatted as text and shown unchanged.
        String expressPrice = (String) object.getObj();
        footerHolder.tvExpressPrice.setText(expressPrice);

    }

    private void bindContentData(ContentHolder contentHolder, ObjectBean object, View convertView) {
        // Content rows reuse the order list's content layout and view ids, so ContentHolder
        // matches that layout.
        final BookOrderDetailsBean.SpidItemsBean.ItemListBean item = (BookOrderDetailsBean.SpidItemsBean.ItemListBean) object.getObj();
        ImageLoader.getInstance().displayImage(item.getItem_img(), contentHolder.ivCover, AppUtils.options);
        contentHolder.tvTitle.setText(item.getItem_name());
        contentHolder.tvPrice.setText(item.getPrice_str());
        contentHolder.tvCount.setText("数量X" + item.getItem_num());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.startBookDetailActivity(context, item.getItem_id(), item.getItem_type());

            }
        });
    }

    private void bindHeaderData(HeaderHolder headerHolder, ObjectBean object, View convertView) {
        final BookOrderDetailsBean.ExpressInfoBean expressInfoBean = (BookOrderDetailsBean.ExpressInfoBean) object.getObj();
        // A null payload means there is no tracking info yet, so the header shows the
        // awaiting-delivery text and gets no click handler.
        if (expressInfoBean == null) {
            headerHolder.tvExpressStatus.setText("待配送");
        } else {
            headerHolder.tvExpressStatus.setText(getExpressStatus(expressInfoBean));

            // Only a tracking status other than "0" makes the header clickable, opening a
            // logistics web page built from the tracking number with "物流详情" as the title.
            if (!TextUtils.equals(expressInfoBean.getTracking_status(), "0")) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.startCommonActivity(context, "物流详情", "http://www.books.example/book/express_info/" + expressInfoBean.getTracking_number());

                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }


    /**
     * Maps tracking status to header text: "0" is awaiting delivery, and "2" is received. For "1",
     * the carrier short name is followed by the number in brackets; for example, shortname EXP and
     * number 123 give "EXP(123)". Any other value returns an empty string.
     */
    private String getExpressStatus(BookOrderDetailsBean.ExpressInfoBean expressInfo) {

        String status = "";

        switch (expressInfo.getTracking_status()) {
            case "0":
                status = "待配送";
                break;
            case "1":

                status = expressInfo.getTracking_shortname() + "(" + expressInfo.getTracking_number() + ")";

                break;
            case "2":
                status = "已收货";
                break;
        }

        return status;
    }

    private class HeaderHolder {
        TextView tvExpressStatus;

        public HeaderHolder(View view) {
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
        TextView tvExpressPrice;

        public FooterHolder(View view) {
            tvExpressPrice = (TextView) view.findViewById(R.id.tv_express_price);

        }
    }
}
