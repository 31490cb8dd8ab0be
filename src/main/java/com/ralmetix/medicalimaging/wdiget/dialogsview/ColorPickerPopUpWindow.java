/*
 * Offers five colour swatches in a screen-wide PopupWindow near the bottom of the anchor view's
 * window. The layout and popup are built once in the constructor and reused by each show. A tap on
 * a swatch closes the popup, resolves that colour resource to a colour int, stores it, and passes
 * it to the listener. getColor returns the last choice, which starts as red.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;

public class ColorPickerPopUpWindow implements View.OnClickListener {
    View redColorView;
    View grayColorView;
    View blueColorView;
    View greenColorView;
    View blackColorView;


    PopupWindow mPopupWindow;
    ColorChangedListener mColorChangedListener;

    Context mContext;
    View mView;

    /**
     * A resolved colour value from getResources().getColor, not a resource id.
     */
    int color;

    View view;
    public  interface ColorChangedListener{
        public void colorChanged(int color);
    }

    public ColorPickerPopUpWindow(Context context, View view){

        mContext = context;
        this.view = view;

        initUI();

        // The default matches the red swatch, so getColor has a value before any tap.
        color = context.getResources().getColor(R.color.Red);

    }


    private void initUI() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_colorpicker_view, null);
        // Width is the full screen width from AppUtils, and height wraps the swatch row.
        mPopupWindow = new PopupWindow(mView, AppUtils.getWidth(mContext), FrameLayout.LayoutParams.WRAP_CONTENT);
        redColorView = mView.findViewById(R.id.red_color);
        grayColorView = mView.findViewById(R.id.gray_color);
        blueColorView = mView.findViewById(R.id.blue_color);
        greenColorView = mView.findViewById(R.id.green_color);
        blackColorView = mView.findViewById(R.id.black_color);

        redColorView.setOnClickListener(this);
        grayColorView.setOnClickListener(this);
        blueColorView.setOnClickListener(this);
        greenColorView.setOnClickListener(this);
        blackColorView.setOnClickListener(this);

    }




    public void setmColorChangedListener(ColorChangedListener aColorChangedListener) {
        mColorChangedListener = aColorChangedListener;
    }

    public void show() {
        // A background combined with outside-touchable and focusable lets a tap outside the popup
        // or the back key dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        // Gravity.BOTTOM with a y offset of 60dp puts the popup 60dp above the bottom edge of the
        // window that holds view.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, AppUtils.dip2px(mContext, 60));

    }

    public void dismiss() {
        if(mPopupWindow!=null){
            mPopupWindow.dismiss();
        }
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onClick(View view) {
        // The popup closes before the switch, so it closes even for an unknown id. In that case
        // the listener still gets the unchanged color.
        mPopupWindow.dismiss();
        switch(view.getId()){
            case R.id.red_color:
                color = mContext.getResources().getColor(R.color.Red);
                break;
            case R.id.gray_color:
                color = mContext.getResources().getColor(R.color.GrayDark);
                break;
            case R.id.blue_color:
                color = mContext. getResources().getColor(R.color.bule_overlay);
                break;

            case R.id.green_color:
                color = mContext.getResources().getColor(R.color.GreenDark);
                break;
            case R.id.black_color:
                color = mContext.getResources().getColor(R.color.black);
                break;
        }

        if(mColorChangedListener!=null){
            mColorChangedListener.colorChanged(color);
        }
    }
}
