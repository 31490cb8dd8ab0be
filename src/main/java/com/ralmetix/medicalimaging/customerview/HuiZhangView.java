/*
 * Shows one group of badges as a title with an owned-out-of-total count above a grid filled by
 * HuiZhangItemAdapter. The constructor inflates the layout and binds the grid to an adapter that
 * starts empty; setData fills the title and the grid from one response group.
 */
package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.HuiZhangItemAdapter;
import com.ralmetix.medicalimaging.bean.GetAllBadgesResponseVo;

public class HuiZhangView extends RelativeLayout {

    private Context mContext;
    private TextView mIvTitle;
    private GridViewWithScroll mGvHuizhang;
    private HuiZhangItemAdapter mHuiZhangItemAdapter;

    public HuiZhangView(Context context) {
        this(context, null);
    }

    public HuiZhangView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiZhangView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_huizhang_item, this);
        initView();
    }

    private void initView() {
        mIvTitle = (TextView) findViewById(R.id.iv_title);
        mGvHuizhang = (GridViewWithScroll) findViewById(R.id.gv_huizhang);
        // Created once here; setData only swaps its content, so the grid keeps the same adapter.
        mHuiZhangItemAdapter = new HuiZhangItemAdapter(mContext, R.layout.item_huizhang);
        mGvHuizhang.setAdapter(mHuiZhangItemAdapter);

    }

    public void setData(GetAllBadgesResponseVo.ResponseBean responseBean) {
        // E.g. group name "Reading" with own 3 and all 10 gives the title "Reading(3/10)".
        mIvTitle.setText(responseBean.getGroup_name() + "(" + responseBean.getOwn() + "/" + responseBean.getAll() + ")");
        mHuiZhangItemAdapter.setData(responseBean.getContent());
    }
}
