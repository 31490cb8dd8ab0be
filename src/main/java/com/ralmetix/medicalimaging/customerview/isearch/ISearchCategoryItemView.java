/*
 * Row showing one category from the home response: a title, a horizontally scrolling list of items
 * and a see-all link. Construction inflates the layout and wires the RecyclerView to its adapter.
 * setData then hides the loading bar, sets the title and hands the item list to the adapter. The
 * see-all click opens the full listing using the class type of the first item, so it does nothing
 * until a non-empty list has arrived.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchHomeAllCategoryItemAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchHomeResponseVo;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

public class ISearchCategoryItemView extends LinearLayout implements View.OnClickListener{
    private final Context mContext;
    private RecyclerView mRvTupuContainer;
    private ISearchHomeAllCategoryItemAdapter mISearchHomeAllCategoryItemAdapter;
    private List<ISearchCommonResponseData> mDataList;
    private TextView mTvCategoryName;
    private ProgressBar mPbLoadingBar;

    public ISearchCategoryItemView(Context context) {
        this(context, null);
    }

    public ISearchCategoryItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISearchCategoryItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate(mContext, R.layout.view_isearch_category_item,this);
        initView();
    }

    private void initView() {
        mRvTupuContainer = (RecyclerView) findViewById(R.id.rv_tupu_container);
        // FullyLinearLayoutManager set to horizontal makes the items scroll sideways inside this
        // row.
        FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(mContext);
        linearLayoutManagerNassery.setOrientation(LinearLayout.HORIZONTAL);
        mRvTupuContainer.setLayoutManager(linearLayoutManagerNassery);
        // Declares that adapter changes do not alter the RecyclerView's own size.
        mRvTupuContainer.setHasFixedSize(true);
        mISearchHomeAllCategoryItemAdapter = new ISearchHomeAllCategoryItemAdapter(mContext);
        mRvTupuContainer.setAdapter(mISearchHomeAllCategoryItemAdapter);
        findViewById(R.id.tv_see_all).setOnClickListener(this);
        mTvCategoryName = (TextView) findViewById(R.id.tv_category_name);
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
    }

    public void setData(ISearchHomeResponseVo.ResponseBean.DataListBeanX dataListBeanX) {
        // The loading bar is hidden even when the list turns out empty.
        mPbLoadingBar.setVisibility(GONE);
        mTvCategoryName.setText(""+dataListBeanX.getTitle());
        mDataList = dataListBeanX.getData_list();
        // A null or empty list leaves the adapter with whatever it showed before, though mDataList
        // itself is replaced.
        if (mDataList != null && mDataList.size() > 0) {
            mISearchHomeAllCategoryItemAdapter.setData(mDataList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_see_all:
                // Only the first item's class type is read; with a null or empty list the tap is
                // ignored.
                if (mDataList != null && mDataList.size() > 0) {
                    ISearchUtil.launchAllAddToHomeActivity(mDataList.get(0).getClass_type(), mContext);
                }
                break;
            default:
                break;
        }
    }
}
