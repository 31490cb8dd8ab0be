/*
 * Hosts a horizontal RecyclerView of category entries and leaves all item binding to
 * ISearchHeadCategoryAdapter. The list, its layout manager and the adapter are created once during
 * construction. setData only passes the category list on to that same adapter instance.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchHeadCategoryAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchHomeResponseVo;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;

import java.util.List;

/**
 * Describe:iSearch中间的大板块的父View
 */
public class ISearchFirstModelView extends RelativeLayout
{
    private       RecyclerView              mRvTupuContainer;
    private final Context                   mContext;
    private       ISearchHeadCategoryAdapter mISearchHeadCategoryAdapter;

    public ISearchFirstModelView(Context context)
    {
        this(context, null);
    }

    public ISearchFirstModelView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ISearchFirstModelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_isearch_first_model, this);
        initView();
    }

    private void initView()
    {
        mRvTupuContainer = (RecyclerView) findViewById(R.id.rv_tupu_container);
        // FullyLinearLayoutManager comes from the app's own customerview package and is set to
        // horizontal here, so the categories line up in one row.
        FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(mContext);
        linearLayoutManagerNassery.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvTupuContainer.setLayoutManager(linearLayoutManagerNassery);
        // setHasFixedSize tells RecyclerView that content changes do not alter its own size, so it
        // can skip a full relayout on adapter updates.
        mRvTupuContainer.setHasFixedSize(true);
        mISearchHeadCategoryAdapter = new ISearchHeadCategoryAdapter(mContext);
        mRvTupuContainer.setAdapter(mISearchHeadCategoryAdapter);
    }

    public void setData(List<ISearchHomeResponseVo.ResponseBean.ClassifyBean> classify)
    {
        // No null or empty check happens here; the list goes to the adapter exactly as given.
        mISearchHeadCategoryAdapter.setData(classify);
    }
}
