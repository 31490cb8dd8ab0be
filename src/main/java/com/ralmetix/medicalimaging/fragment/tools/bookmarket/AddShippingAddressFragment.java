/*
 * Shows a form for adding or editing one shipping address and sends it with
 * BookMarketParams.addAddress. If the arguments hold an AddressBean, its values fill the fields
 * and seed the region ids before the user edits anything. Tapping the location row opens a region
 * picker and clears the region text, street detail and ids until the picker reports a new choice.
 * Tapping add checks name, phone, region ids and detail in that order, then submits. On a "0"
 * reply it sets RESULT_OK and finishes the host activity. mAddressIds is shared by the prefill,
 * the picker callback and the submit check.
 */
package com.ralmetix.medicalimaging.fragment.tools.bookmarket;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.widget.ChooseAddressPopupWindow;
import com.ralmetix.medicalimaging.widget.ToastView;

public class AddShippingAddressFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private TextView tv_add;
    private TextView tv_location;

    private EditText et_name;
    private EditText et_postnum, et_phone, et_street_location;
    /**
     * Region ids keyed by level, as setEditAddressData fills them; the picker's callback replaces
     * the whole array rather than editing this one.
     */
    private SparseArray<Integer> mAddressIds = new SparseArray<>();
    /**
     * Built on the first tap of the location row and reused afterwards, so its selection listener
     * is set only once.
     */
    ChooseAddressPopupWindow chooseAddressPopupWindow = null;

    /**
     * Passed to addAddress with the form values; when it is null the form starts empty and no ids
     * are seeded.
     */
    private AddressBean addressBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments Bundle to exist; only the value stored under key_content may be
        // absent.
        addressBean = (AddressBean) getArguments().getSerializable("key_content");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_shipping_address, container, false);
        return mView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tv_location = (TextView) view.findViewById(R.id.tv_location);
        et_name= (EditText) view.findViewById(R.id.et_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_postnum = (EditText) view.findViewById(R.id.et_postnum);
        et_street_location = (EditText) view.findViewById(R.id.et_street_location);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        // mView is the view onCreateView returned, so this is the same tree as the view parameter.
        mView.findViewById(R.id.rl_location).setOnClickListener(this);
        tv_add.setOnClickListener(this);

        // Runs after every field is bound, because the prefill writes into those fields.
        setEditAddressData();
    }

    /**
     * 编辑地址时进行回显数据
     */
    private void setEditAddressData() {
        if (addressBean != null) {
            et_name.setText(addressBean.getDl_name());
            et_phone.setText(addressBean.getCellphone());
            // With province "A", city "B" and district "C" this shows "A-B-C"; a non-empty street
            // name makes it "A-B-C-D".
            tv_location.setText(addressBean.getProvince_name() +"-"+ addressBean.getCity_name()+"-"+
                    addressBean.getCountry_name());
            if (!TextUtils.isEmpty(addressBean.getStreet_name()))
                tv_location.append("-"+ addressBean.getStreet_name());
            et_street_location.setText(addressBean.getDetail());
            et_postnum.setText(addressBean.getZip_code());
            // 1-4: 省、市、区、街道
            mAddressIds.put(1, Integer.valueOf(addressBean.getProvince()));
            mAddressIds.put(2, Integer.valueOf(addressBean.getCity()));
            mAddressIds.put(3, Integer.valueOf(addressBean.getCountry()));
            mAddressIds.put(4, Integer.valueOf(addressBean.getStreet()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_location:
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before the popup opens so the keyboard does not cover it.
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                initAddressPop();
                chooseAddressPopupWindow.show(mView);

                // The old region text, street detail and ids are cleared, so submitting before the
                // picker calls back fails the region check.
                tv_location.setText("");
                et_street_location.setText("");
                mAddressIds.clear();
                break;
            case R.id.tv_add:
                // The values are trimmed, so a field holding only spaces counts as empty.
                final String dl_name = et_name.getText().toString().trim();
                String cellphone = et_phone.getText().toString().trim();
                String detail = et_street_location.getText().toString().trim();
                String zipCode = et_postnum.getText().toString().trim();
                // The first failing check shows a toast and returns before any request is made;
                // the zip code is never checked and may be sent empty.
                if (TextUtils.isEmpty(dl_name)) {
                    new ToastView("收货人姓名不能为空").showCenter();
                    return;
                }

                if (TextUtils.isEmpty(cellphone)) {
                    new ToastView("联系电话不能为空").showCenter();
                    return;
                }
                if (mAddressIds == null || mAddressIds.size() == 0) {
                    new ToastView("地址选择不能为空").showCenter();
                    return;
                }
                if (TextUtils.isEmpty(detail)) {
                    new ToastView("具体地址不能为空").showCenter();
                    return;
                }

                // The progress shown here is closed in the callback for every reply, success or
                // not.
                showProgress();
                BookMarketParams.addAddress(dl_name,cellphone,mAddressIds,detail,
                        addressBean,zipCode, new ICallBack() {
                            @Override
                            public void onRespose(BaseParser parser) {
                                dismissPD();
                                // On success the result is set before finish so the caller
                                // receives RESULT_OK. The activity is null-checked because the
                                // reply can arrive after the fragment has detached.
                                if (TextUtils.equals(parser.getCode(),"0")) {
                                    Activity activity = getActivity();
                                    if (activity != null) {
                                        activity.setResult(Activity.RESULT_OK);
                                    }
                                    new ToastView("地址保存成功").showCenter();
                                    if (activity != null) {
                                        activity.finish();
                                    }
                                } else {
                                    // On any other code the server's tips are shown and the form
                                    // stays open for another try.
                                    new ToastView(parser.getTips()).showCenter();
                                }
                            }
                        });
                break;
            default:
                break;
        }
    }
    private void initAddressPop() {
        if (chooseAddressPopupWindow == null) {
            // Built with the application context from App rather than the activity.
            chooseAddressPopupWindow = new ChooseAddressPopupWindow(App.getContext());
            chooseAddressPopupWindow.setAddressSelected(new ChooseAddressPopupWindow.AddressSelected() {
                @Override
                public void selected(String address, SparseArray<Integer> addressIds) {
                    tv_location.setText(address);
                    mAddressIds = addressIds;
                }
            });
        }
    }
}
