/*
 * Shows one subscription package and lets the user renew it. newInstance stores the package id and
 * name, and onCreate reads them. loadDatas fetches the package by "part_id" into model, and
 * configureData then fills the image, title, dates and three price labels. The buy button opens
 * MSTupuPaySelDialog for model. Its chosen price and buy type go to startBuy, which fetches the
 * user's points and balance, then opens MSBuyDialog. A successful payment reloads the package.
 * Until the first load succeeds, model is null and the buy button does nothing.
 */
package com.ralmetix.medicalimaging.newversion.medstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.newversion.common.GlideRoundTransform;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreAtlasDetailBeanVo;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

public class MedStoreSubscribedDetailFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static String ARGS_ID = "MedStoreSubscribedDetailFragment.atlas_id";
    private static String ARGS_NAME = "MedStoreSubscribedDetailFragment.atlas_name";
    private ImageView atlasImageView;
    private TextView atlasTitle;
    private TextView atlasSubscribeTime;
    private TextView atlasNextTime;

    private TextView oneYear;
    private TextView sixMonth;
    private TextView threeMonth;


    /**
     * Package id from the arguments, sent as "part_id" by loadDatas.
     */
    private String id;
    private String name;


    /**
     * Package details from the last successful load. configureData and the buy flow both read it,
     * and a reload after payment replaces it.
     */
    private MedStoreItemModel model;
    private Button buyButton;


    public MedStoreSubscribedDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = (String) getArguments().getSerializable(ARGS_ID);
        name = (String) getArguments().getSerializable(ARGS_NAME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ms_scribed_detail_fragment, container, false);
        ImageView backImageView = v.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backClick(v);
            }
        });
        atlasImageView = v.findViewById(R.id.imageView);
        atlasTitle = v.findViewById(R.id.atlas_title);
        atlasSubscribeTime = v.findViewById(R.id.scribed_time);
        atlasNextTime = v.findViewById(R.id.next_time);

        oneYear = v.findViewById(R.id.one_year_tv);
        sixMonth = v.findViewById(R.id.six_month);
        threeMonth = v.findViewById(R.id.three_month);

        buyButton =  v.findViewById(R.id.buyButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //购买
                if (model == null) return;
                // model is passed to the selection dialog, which reports the user's chosen price
                // and buy type back through surePay.
                final MSTupuPaySelDialog dialog = new MSTupuPaySelDialog(getActivity(), model);
                dialog.setTupuPayCallbackListenser(new MSTupuPaySelDialog.TupuPayCallback()
                {
                    @Override
                    public void surePay(String price, int buy_type)
                    {
                        // The selection dialog is closed first. startBuy opens a second dialog
                        // only once the balance request returns.
                        dialog.dismiss();
                        startBuy(price, buy_type);
                    }
                });
                dialog.show();
            }
        });


        loadDatas();

        return v;
    }

    /**
     * Two-step purchase. First it requests the current user's points and balance, then it opens
     * MSBuyDialog with that balance, model's id, and the chosen price and buy type. price and
     * buy_type are final so the anonymous callback can capture them.
     */
    private void startBuy(final String price, final int buy_type) {

        JSONObject param = new JSONObject();
        try {
            // Only the user id is sent. If put fails, the exception is printed and the request
            // still goes out.
            param.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest mRequest = new SimpleRequest("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {

            @Override
            public void onRespose(BaseParser parser) {
                // A non-zero code skips the buy dialog and shows no message. No progress indicator
                // surrounds this request.
                if (TextUtils.equals(parser.getCode(), "0") ) {
                    UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
                    // The points cached in UserData are refreshed from this response before the
                    // dialog opens.
                    UserData.setJfpoints(balanceBean.getJfpoints());
                    // model is read inside the callback, so the dialog uses whichever package is
                    // loaded when the response arrives.
                    final MSBuyDialog dialog = new MSBuyDialog(getActivity(), balanceBean.getBalance(), model.getId(), price, buy_type);
                    dialog.setAtlasChoiceDownLoadListener(new MSBuyDialog.ZhuanLanCallback() {
                        @Override
                        public void useWalletBuy() {

                        }

                        @Override
                        public void useAlipayBuy() {

                        }

                        @Override
                        public void useWechatPay(String trade_id) {

                        }

                        @Override
                        public void paySuccess() {
                            // After a successful payment, the package is fetched again. That fetch
                            // calls configureData, which refreshes the dates and prices on screen.
                            dialog.dismiss();
                            loadDatas();
                            new ToastView("续费成功").showCenter();
                        }
                    });
                    dialog.show();
                }
            }
        });
        HttpUtil.addRequest(mRequest);
    }

    void backClick(View view) {
        getActivity().finish();
    }

    /**
     * Fills the views from model and does nothing while model is null. Each price label joins a
     * currency sign, the amount string and a period suffix, for the 12, 6 and 3 month amounts in
     * turn.
     */
    void configureData() {

        if ( model != null )
        {
            // Glide center-crops the image, then applies GlideRoundTransform with 10 as its
            // argument. The transforms run in the order given, so the rounding works on the
            // cropped bitmap.
            Glide.with(this).load(model.getImg_url())
                    .bitmapTransform(new CenterCrop(getActivity()),
                            new GlideRoundTransform( getActivity(), 10))
                    .into(atlasImageView);
            atlasTitle.setText(model.getTitle());
            atlasSubscribeTime.setText(model.getAlltime());
            atlasNextTime.setText(model.getEndtime());


            oneYear.setText("￥" + model.getAmount_12() + "/年");
            sixMonth.setText("￥" + model.getAmount_6() + "/半年");
            threeMonth.setText("￥" + model.getAmount_3() + "/季度");
        }
    }


    /**
     * The fragment must be created here, because onCreate reads id and name from the Bundle built
     * by this method.
     */
    public static MedStoreSubscribedDetailFragment newInstance(String id, String name) {
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ID, id);
        args.putSerializable(ARGS_NAME, name);
        MedStoreSubscribedDetailFragment fragment = new MedStoreSubscribedDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private void loadDatas() {
        // dismissPD at the start of the callback clears this, whether or not the code is "0".
        showProgress();

        JSONObject object = new JSONObject();
        try {
            object.put("part_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest("atlas/Atlas/getOnePackage", object,
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPD();
                if (TextUtils.equals("0", parser.getCode()) && !TextUtils.isEmpty(parser.getString())) {
                    String responseString = parser.getString();
                    MedStoreAtlasDetailBeanVo detailBeanVo = Json_U.json2Obj(responseString, MedStoreAtlasDetailBeanVo.class);
                    if (detailBeanVo != null) {
                        MedStoreItemModel response = detailBeanVo.getResponse();
                        if (response != null) {
                            // model is assigned before configureData, which reads it. The same
                            // field later feeds the buy button and startBuy.
                            model = response;
                            configureData();
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }
}
