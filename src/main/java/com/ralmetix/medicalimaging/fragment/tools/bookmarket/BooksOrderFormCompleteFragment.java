/*
 * Shows the details of a completed book order. Once the activity exists, it fetches the order by
 * the id passed in the fragment arguments. When the response code is "0", it adds a header with
 * status, price and address, then flattens each shop group into typed rows for one list adapter.
 * Express entries are indexed by shop id first, so each shop row can carry its matching express
 * info. The request needs the list view and inflater that onActivityCreated sets, because the
 * callback uses both.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.book.BookOrderDetailsAdapter;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.bookmarket.BookOrderDetailsBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BooksOrderFormCompleteFragment extends BaseFragment {

    private BookOrderDetailsAdapter adapter;
    private String trade_id;
    private ListView mListView;
    private View view;
    private LayoutInflater inflater;
    private BookOrderDetailsBean detailsBean;
    /**
     * Flat row list shared with the adapter: type 0 is a shop's express entry, type 1 a book item,
     * type 2 that shop's postage string.
     */
    private List<ObjectBean> objectList=new ArrayList<ObjectBean>();
    /**
     * Keyed by shop id; if two express entries share an id, the later one replaces the earlier.
     */
    private Map<String,BookOrderDetailsBean.ExpressInfoBean> expressMap=new HashMap<String, BookOrderDetailsBean.ExpressInfoBean>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order id comes from the "key_id" argument, so the fragment must be created with
        // arguments holding it.
        trade_id=getArguments().getString("key_id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bookorder_complete, container, false);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field because createHeadView runs later, inside the network callback.
        inflater = LayoutInflater.from(getActivity());
        mListView = (ListView)  view.findViewById(android.R.id.list);
        // Called last so that mListView is already found when the response arrives.
        requestData();
    }

    private void requestData() {
        showProgress();
        BookMarketParams.getBookOrderDetails(trade_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The progress indicator is dismissed before the code check, so a failed response
                // also clears it.
                dismissPD();
                // The bean is stored whatever the code is, but rows are only built for code "0".
                detailsBean= (BookOrderDetailsBean) parser.getTargetObject();
                if(TextUtils.equals("0",parser.getCode())){
                    filterData();
                }
            }
        });
    }

    private void filterData() {
        if(detailsBean!=null) {
            // Must run before the loop below, or every shop row would look up an empty map; a shop
            // with no express entry gets a null object.
            initExpressData();

            // Passing false keeps the header from being selected as a list item.
            mListView.addHeaderView(createHeadView(), mListView, false);
            List<BookOrderDetailsBean.SpidItemsBean> spidItemList = detailsBean.getSpid_items();
            if (spidItemList != null && spidItemList.size() != 0) {
                for (int i = 0; i < spidItemList.size(); i++) {
                    BookOrderDetailsBean.SpidItemsBean spidItemBean = spidItemList.get(i);
                    if (spidItemBean != null) {
                        // For two shops with 3 and 1 books, the rows are types 0,1,1,1,2,0,1,2,
                        // which is eight rows in all.
                        ObjectBean objectBean = new ObjectBean();
                        objectBean.setType(0);// 店铺名称标题 信息
                        objectBean.setObj(expressMap.get(spidItemBean.getSpid()));
                        objectList.add(objectBean);

                        List<BookOrderDetailsBean.SpidItemsBean.ItemListBean> itemList = spidItemBean.getItem_list();
                        if (itemList != null && itemList.size() > 0) {
                            for (BookOrderDetailsBean.SpidItemsBean.ItemListBean item : itemList) {
                                if (item != null) {
                                    ObjectBean objectBean1=new ObjectBean();
                                    objectBean1.setType(1);// 书籍 信息
                                    objectBean1.setObj(item);
                                    objectList.add(objectBean1);
                                }
                            }
                        }
                        // A postage row is added even when the shop has no items, so each shop
                        // contributes at least two rows.
                        ObjectBean objectBean1 = new ObjectBean();
                        objectBean1.setType(2); // 运费
                        objectBean1.setObj(spidItemBean.getPostage_str());
                        objectList.add(objectBean1);
                        // The adapter wraps the same objectList, so each new adapter sees all rows
                        // gathered so far.
                        adapter = new BookOrderDetailsAdapter(getActivity(),objectList);
                        mListView.setAdapter(adapter);
                    }
                }
            }



        }
    }

    private void initExpressData() {
        List<BookOrderDetailsBean.ExpressInfoBean> expressInfoList=detailsBean.getExpress_info();
        if (expressInfoList!=null&&expressInfoList.size()>0){
            for (BookOrderDetailsBean.ExpressInfoBean express:
                    expressInfoList) {
                if (express!=null){
                    expressMap.put(express.getSpid(),express);
                }
            }
        }
    }

    private View createHeadView() {
        // Inflated with no parent, since the list view takes it as a header rather than a child.
        View headView=inflater.inflate(R.layout.item_order_details_header,null);
        TextView tv_order_status= (TextView)headView.findViewById(R.id.tv_order_status);
        TextView tv_order_price= (TextView)headView.findViewById(R.id.tv_order_price);
        TextView tv_user_name= (TextView)headView.findViewById(R.id.tv_user_name);
        TextView tv_area= (TextView)headView.findViewById(R.id.tv_area);
        TextView tv_address= (TextView)headView.findViewById(R.id.tv_address);

        // The status text is fixed and not read from the bean, because this screen only shows
        // completed trades.
        tv_order_status.setText("订单："+"交易成功");
        tv_order_price.setText("金额："+detailsBean.getPrice_str());
        AddressBean addressBean=detailsBean.getAddr_info();
        // With no address, the name, area and address views keep their layout text.
        if(addressBean!=null){
            tv_user_name.setText(addressBean.getDl_name());
            // Joins the province, city and country with spaces, for example "P C N", and the
            // street is appended only when it is not empty, giving "P C N S".
            tv_area.setText(addressBean.getProvince_name()+" "+addressBean.getCity_name()+" "+addressBean.getCountry_name());
            if(!TextUtils.isEmpty(addressBean.getStreet_name()))
                tv_area.append(" "+addressBean.getStreet_name());
            tv_address.setText(addressBean.getDetail());
        }
        return headView;
    }
}
