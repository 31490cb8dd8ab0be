/*
 * Lists the user's saved addresses, returns the one tapped to the caller, and opens the
 * add-address screen. onCreate reads a SettleOrders.AddrInfoBean from the arguments, which is
 * passed to the adapter. onActivityCreated builds the views and then loads the list, whose reply
 * fills the adapter and switches the empty view on or off. Tapping a row puts that AddressBean
 * under "address", sets RESULT_OK and finishes the activity. A RESULT_OK coming back with
 * REQUEST_CODE_ADDRESS reloads the list.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.AddressManagerAdapter;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import java.util.List;

public class AddressManagerFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View view;
    private ListView mListView;
    private AddressManagerAdapter adapter;
    /**
     * Used both when starting the add screen and when matching its result in onActivityResult.
     */
    public static final int REQUEST_CODE_ADDRESS = 100;
    /**
     * Lets the adapter show and close this fragment's progress indicator.
     */
    private ShowProgressListener progressListener;
    private SettleOrders.AddrInfoBean addr_info;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments Bundle; the value under key_content may be null and is still passed
        // on to the adapter.
        addr_info = (SettleOrders.AddrInfoBean) getArguments().getSerializable("key_content");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_address_manager, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first because the reply in requestData writes into the adapter it
        // creates.
        initView();
        requestData();
    }

    private void requestData() {
        showProgress();
        BookMarketParams.getBookAddressList(new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                // On a code other than "0" the list and empty state stay as they were, though the
                // progress is still closed.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // The cast relies on the parser's target object being a list of AddressBean.
                    List<AddressBean> dataList = (List<AddressBean>) parser.getTargetObject();
                    adapter.updateAdapter(dataList);
                    // Runs after updateAdapter so that isEmpty reflects the new data.
                    showEmptyStatus();
                }
            }
        });
    }

    private void showEmptyStatus() {
        if (adapter.isEmpty()) {
            showEmptyView();
            setTipsText("还没有添加收货地址");
        } else {
            hideEmptyView();
        }
    }

    private void initView() {
        progressListener = new ShowProgressListener() {
            @Override
            public void showProgressBar() {
                showProgress();
            }

            @Override
            public void dismissProgess() {
                dismissPD();
            }
        };
        // The list uses the platform id android.R.id.list.
        mListView = (ListView)view.findViewById(android.R.id.list);
        view.findViewById(R.id.btn_add).setOnClickListener(this);

        adapter = new AddressManagerAdapter(getActivity(),progressListener,addr_info);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // The empty view is bound to the list only after the adapter is set.
        initEmptyView(view,mListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                getActivity().startActivityForResult(JumpUtil.intentAddShippingAddressFragment(getActivity(),null),REQUEST_CODE_ADDRESS);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the chosen row's AddressBean from the "address" extra.
        bundle.putSerializable("address",adapter.getItem(position));
        intent.putExtras(bundle);
        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or a cancelled add, leave the list unchanged.
        if (requestCode == REQUEST_CODE_ADDRESS && resultCode == Activity.RESULT_OK)
            requestData();
    }
}
