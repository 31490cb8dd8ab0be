/*
 * A LinearLayout that inflates view_nv_common_pager into itself when built. The one- and
 * two-argument constructors chain to the three-argument one, so the inflate and initView run once
 * whichever constructor the framework uses.
 */
package com.ralmetix.medicalimaging.newversion.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmetix.medicalimaging.R;

/**
 * 通用的分页视图
 */

public class NV_CommonPagerView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    public NV_CommonPagerView(Context context) {
        this(context, null);
    }

    public NV_CommonPagerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NV_CommonPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Passing this as the root attaches the layout's views directly as children of this view.
        inflate(mContext, R.layout.view_nv_common_pager, this);
        initView();
    }

    private void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
