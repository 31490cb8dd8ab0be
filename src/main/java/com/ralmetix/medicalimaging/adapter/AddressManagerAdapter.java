/*
 * Lists the user's shipping addresses, and each row can be deleted, edited or made the default.
 * Deletion runs through a dialog whose callback removes the row when the code is "0". If the
 * deleted address matches the one held for settlement, the callback first sends a local broadcast
 * so that screen reloads its address. Editing opens the add-address screen for result with request
 * code 100. Setting a default calls the server, then moves the item to the front of the list. Each
 * request callback dismisses the progress listener before acting.
 */
package com.ralmetix.medicalimaging.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerAdapter extends BaseAdapter {
    private ShowProgressListener progressListener;
    /**
     * Starts empty so getCount works before updateAdapter is called. Afterwards it is the caller's
     * list, changed in place by the delete and default callbacks.
     */
    private List<AddressBean> list = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * May be null, and then deleting never sends the refresh broadcast.
     */
    private SettleOrders.AddrInfoBean addrInfoBean;//用于解决，当删除的地址是结算页按钮时，会进行地址刷新
    private Activity activity;

    public AddressManagerAdapter(Activity activity, ShowProgressListener progressListener,
                                 SettleOrders.AddrInfoBean addrInfoBean) {
        this.activity = activity;
        this.progressListener = progressListener;
        this.addrInfoBean = addrInfoBean;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Takes the caller's list object as is, so later removals and reorders made here also change
     * that object.
     */
    public void updateAdapter(List<AddressBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AddressBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address_manager, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddressBean item = getItem(position);
        // An is_default value of "1" gets the red label and checked icon, and any other value gets
        // the gray "set as default" style.
        if (TextUtils.equals("1", item.getIs_default())) {
            setDefaultStatus(holder, true, "默认地址", activity.getResources().getColor(R.color.color_text_red));
        } else {
            setDefaultStatus(holder, false, "设为默认", activity.getResources().getColor(R.color.color_text_dark_gray));
        }
        holder.tv_name.setText(item.getDl_name());
        holder.tv_phone.setText(item.getCellphone());
        holder.tv_detail.setText(item.getComplete_address());
        // Listeners are set again on every bind because a reused row may show a different item.
        // Each listener captures the item bound at this position.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.dellAddressDialog(activity, item, progressListener,
                        new ICallBack() {
                            @Override
                            public void onRespose(BaseParser parser) {
                                progressListener.dismissProgess();
                                if (TextUtils.equals(parser.getCode(), "0")) {
                                    // Addresses are matched by Uaddid against the address the
                                    // settlement screen holds.
                                    if (addrInfoBean != null && TextUtils.equals(item.getUaddid(), addrInfoBean.getUaddid())) {
                                        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                                                new Intent("com.medicallighter.settlement_address_refresh"));
                                    }
                                    // The row is removed through the captured object, not the
                                    // position, and then the list is redrawn.
                                    list.remove(item);
                                    notifyDataSetChanged();
                                }
                            }
                        });
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 lets the activity tell this result apart from its others.
                activity.startActivityForResult(
                        JumpUtil.intentAddShippingAddressFragment(activity, item), 100);
            }
        });
        holder.tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an item flagged exactly "0" sends the request, so tapping the current
                // default does nothing.
                if (TextUtils.equals(item.getIs_default(), "0")) {
                    requestDefault(item);
                }
            }
        });
        return convertView;
    }

    /**
     * 设置默认地址
     */
    private void requestDefault(final AddressBean item) {
        progressListener.showProgressBar();
        BookMarketParams.setBookDefaultAddress(item.getUaddid(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                progressListener.dismissProgess();
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // Guards list.get(0) when the list is empty.
                    if (list.size() == 0) return;
                    // This treats the first item as the current default, and each new default is
                    // moved to the front to keep that true. For example, with [A(default), B, C],
                    // tapping C sets A to "0" and C to "1", and the list becomes [C, A, B].
                    list.get(0).setIs_default("0");
                    item.setIs_default("1");
                    list.remove(item);
                    list.add(0, item);
                    notifyDataSetInvalidated();
                }
            }
        });
    }

    /**
     * 设置默认地址状态
     */
    private void setDefaultStatus(ViewHolder holder, boolean status, String str, int color) {
        // Icon, label and colour are all set on every call, so a reused row never keeps the other
        // state.
        if (status) {
            AppUtils.setViewDrawableLeft(holder.tv_default, (activity.getResources().getDrawable(
                    R.drawable.ic_cb_address_checkted)));
        } else {
            AppUtils.setViewDrawableLeft(holder.tv_default, activity.getResources().getDrawable(
                    R.drawable.ic_cb_address_normal));
        }
        holder.tv_default.setText(str);
        holder.tv_default.setTextColor(color);
    }

    /**
     * Looked up once for each inflated row and stored in its tag.
     */
    private class ViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_detail;
        private TextView tv_edit;
        private TextView tv_delete;
        private TextView tv_default;

        public ViewHolder(View view) {
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            tv_edit = (TextView) view.findViewById(R.id.tv_edit);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_default = (TextView) view.findViewById(R.id.tv_default);
        }
    }
}
