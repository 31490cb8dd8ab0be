/*
 * Compound LinearLayout that inflates view_home_message into itself when it is built. The one- and
 * two-argument constructors chain to the three-argument one with a null attribute set and a zero
 * default style, so every constructor path inflates the layout exactly once.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchHomeResponseVo;

public class HomeMessageNoticeView extends LinearLayout{
    private final Context mContext;

    public HomeMessageNoticeView(Context context) {
        this(context,null);
    }

    public HomeMessageNoticeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HomeMessageNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Passing this as the root attaches the inflated views as children of this layout.
        inflate(mContext, R.layout.view_home_message,this);
        initView();
    }

    private void initView() {
        
    }

    public void setData(ISearchHomeResponseVo.ResponseBean.DataListBeanX dataListBeanX) {

    }
}
