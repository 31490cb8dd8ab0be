/*
 * Shows mView inside a Dialog sized almost to the screen, with a transparent background drawable.
 * initUI is an empty protected hook, so mView stays null unless it is assigned before show. show
 * passes mView to initAlert, which replaces any dialog opened earlier.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ColorPickerBuilder {

    public View mView;

    public Dialog alertDialog;

    public Context mContext;

    public DisplayImageOptions options;

    TextView mSuccessTip;
    ImageView mSuccessImg;
    TextView mSuccessGifDesc;
    TextView mSuccessGifInfo;


    public ColorPickerBuilder(Context context){
        mContext = context;
        initUI();
    }

    protected void initUI() {

    }


    public void show() {

        // Each call builds a new Dialog; initAlert dismisses the previous one first.
        initAlert(mView);

        if (alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
    }


    public void initAlert(final View view) {
        // 创建alertDialog对象
        if (!((Activity) mContext).isFinishing()) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            // A view can have only one parent, so it is detached from the previous dialog's
            // content before it is attached again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            alertDialog = new Dialog(mContext,R.style.signTipDialog);
            alertDialog.show();
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.ralmetix_alert_transparent_bg);
            // Sized to the screen width minus 16dp and the screen height minus 64dp, both taken
            // from AppUtils.
            alertDialog.setContentView(view, new ViewGroup.LayoutParams(AppUtils.getWidth(mContext) - AppUtils.dip2px(mContext, 16), AppUtils.getHeight(mContext)  - AppUtils.dip2px(mContext, 64)));

        }
    }



    public void dismiss() {
        if(alertDialog!=null){
            alertDialog.dismiss();
        }
    }
}
