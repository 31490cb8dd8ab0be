/*
 * Shows one category tile. setData writes the category name, loads the category image by class
 * type, and makes the tile open that category's page when tapped. The progress bar stays visible
 * from inflation until setData hides it right after starting the image load.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchHomeResponseVo;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

/**
 * Describe: iSearch大板块条目
 */
public class ISearchFirstModelItemView extends RelativeLayout
{
    private       ImageView  mIvCover;
    private       TextView   mTvTypeName;
    private final Context    mContext;
    private       ProgressBar mPbLoadingBar;


    public ISearchFirstModelItemView(Context context)
    {
        this(context, null);
    }

    public ISearchFirstModelItemView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ISearchFirstModelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_isearch_first_model_item, this);
        initView();
    }


    private void initView()
    {
        // View references are looked up once after inflation, and setData depends on them already
        // being set.
        mIvCover = (ImageView) findViewById(R.id.iv_cover);
        mTvTypeName = (TextView) findViewById(R.id.tv_type_name);
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
    }

    public void setData(ISearchHomeResponseVo.ResponseBean.ClassifyBean classifyBean)
    {
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        mTvTypeName.setText("" + classifyBean.getName());
        // Captured as a final local so the click listener keeps the type from this call; calling
        // setData again replaces the listener with one for the new type.
        final String type = classifyBean.getClass_type();
        this.findViewById(R.id.ll_root_layout).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ISearchUtil.skipToBigCategoryPage(type, mContext);
            }
        });

        ISearchUtil.setCategoryImg(mContext,type,mIvCover);
        mPbLoadingBar.setVisibility(GONE);
    }


}
