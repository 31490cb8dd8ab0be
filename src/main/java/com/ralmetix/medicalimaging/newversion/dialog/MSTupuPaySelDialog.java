/*
 * Shows a subscription plan picker with three price tiers taken from the item model. One index
 * field tracks the selected tier. The three tier click handlers set that index, and the
 * total-text, price and buy-type helpers all read it, so the displayed total and the values
 * reported on confirm come from the same tier. Tapping confirm passes the chosen price and a
 * buy-type code to the callback registered through the setter; with no callback registered, the
 * tap does nothing.
 */
package com.ralmetix.medicalimaging.newversion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

/**
 * 图谱订阅支付
 */
public class MSTupuPaySelDialog extends Dialog {

    private final Context mContext;
    private TupuPayCallback callback;
    /**
     * Source of all three prices, read each time text or a price is built, so it must be non-null
     * by the time onCreate runs.
     */
    private final MedStoreItemModel itemModel;
    //0:年 1:半年 2：季度
    private int currentIndex = 0;

    /**
     * The dialog starts with the yearly tier (index 0) selected. Tile backgrounds are only changed
     * in the tier click handlers, so the initial highlight comes from the layout.
     */
    public MSTupuPaySelDialog(@NonNull Context context, MedStoreItemModel itemModel) {
        super(context, R.style.CustomDialog_Filter);
        mContext = context;
        this.itemModel = itemModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ms_tupu_pay_sel);
        initDialogParams();
        initView();
    }

    private void initDialogParams() {
        Window window = getWindow();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams winLayoutParams = window.getAttributes();
        winLayoutParams.dimAmount = 0.8f;
        window.setAttributes(winLayoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setWindowAnimations(R.style.dialogWindowAnim);
    }

    private void initView() {
        RelativeLayout oneYear=(RelativeLayout)findViewById(R.id.one_year_bg);
        RelativeLayout sixMonth=(RelativeLayout)findViewById(R.id.six_month_bg);
        RelativeLayout threeMonth=(RelativeLayout)findViewById(R.id.three_month_bg);
        TextView one_year_tv=(TextView)findViewById(R.id.one_year_tv);
        one_year_tv.setText("￥"+itemModel.getAmount_12()+"/年");
        TextView six_month_tv=(TextView)findViewById(R.id.six_month_tv);
        six_month_tv.setText("￥"+itemModel.getAmount_6()+"/半年");
        TextView three_month_tv=(TextView)findViewById(R.id.three_month_tv);
        three_month_tv.setText("￥"+itemModel.getAmount_3()+"/季度");
        TextView total_money_tv=(TextView)findViewById(R.id.total_money_tv);
        // The initial total reflects index 0, the yearly price.
        total_money_tv.setText(getTotalStr());
        Button sureButton=(Button)findViewById(R.id.sureButton);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback the confirm tap is ignored. The dialog never
                // dismisses itself here, so the caller decides when to close it.
                if (callback!=null){
                    callback.surePay(getCurrentPrice(),getBuyType());
                }
            }
        });
        oneYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tier handler sets the index, gives its own tile the selected drawable,
                // resets the other two tiles, and then refreshes the total from the new index.
                currentIndex=0;
                oneYear.setBackgroundResource(R.drawable.ms_pay_sel_corner_bg);
                sixMonth.setBackgroundResource(R.drawable.ms_pay_sel_corner);
                threeMonth.setBackgroundResource(R.drawable.ms_pay_sel_corner);
                total_money_tv.setText(getTotalStr());
            }
        });
        sixMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex=1;
                oneYear.setBackgroundResource(R.drawable.ms_pay_sel_corner);
                sixMonth.setBackgroundResource(R.drawable.ms_pay_sel_corner_bg);
                threeMonth.setBackgroundResource(R.drawable.ms_pay_sel_corner);
                total_money_tv.setText(getTotalStr());
            }
        });
        threeMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex=2;
                oneYear.setBackgroundResource(R.drawable.ms_pay_sel_corner);
                sixMonth.setBackgroundResource(R.drawable.ms_pay_sel_corner);
                threeMonth.setBackgroundResource(R.drawable.ms_pay_sel_corner_bg);
                total_money_tv.setText(getTotalStr());
            }
        });
    }

    private String getTotalStr() {
        String resultStr;
        if (currentIndex==0){
            resultStr="总金额：￥"+itemModel.getAmount_12();
        }else if (currentIndex==1){
            resultStr="总金额：￥"+itemModel.getAmount_6();
        }else{
            resultStr="总金额：￥"+itemModel.getAmount_3();
        }
        return resultStr;
    }

    /**
     * Returns the raw amount string, with no currency sign, for the callback. Any index other than
     * 0 or 1 falls through to the quarterly price.
     */
    private String getCurrentPrice() {
        if (currentIndex==0){
            return itemModel.getAmount_12();
        }else if (currentIndex==1){
            return itemModel.getAmount_6();
        }else{
            return itemModel.getAmount_3();
        }
    }

    /**
     * Maps the index to the buy type sent to the callback: 0 (year) gives 3, 1 (half year) gives
     * 2, and 2 (quarter) keeps the default 1. The type therefore rises with the length of the
     * term.
     */
    private int getBuyType(){
        int type=1;
        if (currentIndex==0){
            type=3;
        }else if(currentIndex==1){
            type=2;
        }
        return type;
    }

    public void setTupuPayCallbackListenser(TupuPayCallback callback){
        this.callback=callback;
    }

    public interface TupuPayCallback{
        /**
         * price is the unformatted amount string from the model, and buyType is the 3/2/1 code
         * from getBuyType.
         */
        void surePay(String price, final int buyType);
    }

}
