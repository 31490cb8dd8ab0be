/*
 * Pairs a TabLayout with a ViewPager of fragments and adds a finish arrow whose tap is reported
 * through OnFinishListener. setData wires JiBingDetailPagerAdapter into the pager, links the tabs
 * to it and keeps all pages in memory. setOnFinishListener attaches the click handler to the arrow
 * image. Unlike ISearchTopTabPagerView, it applies no tab mode and no ISearchUtil styling.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.JiBingDetailPagerAdapter;

import java.util.ArrayList;

public class ISearchTopTabWithArrowPagerView extends RelativeLayout
{
    private final Context mContext;

    public ISearchTopTabWithArrowPagerView(Context context)
    {
        this(context, null);
    }

    public ISearchTopTabWithArrowPagerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ISearchTopTabWithArrowPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_isearch_top_tab_with_arrow_pager, this);
    }

    public void setData(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titleList)
    {
        TabLayout tl_indicator = (TabLayout) findViewById(R.id.tl_indicator);
        ViewPager vp_fragment_container = (ViewPager) findViewById(R.id.vp_fragment_container);
        JiBingDetailPagerAdapter jiBingDetailPagerAdapter = new JiBingDetailPagerAdapter(fm, fragments, titleList);
        vp_fragment_container.setAdapter(jiBingDetailPagerAdapter);
        // Every fragment stays loaded after it is first created, because the limit equals the page
        // count.
        vp_fragment_container.setOffscreenPageLimit(fragments.size());
        tl_indicator.setupWithViewPager(vp_fragment_container);
    }




    public interface OnFinishListener
    {
        void onFinishThis();
    }


    public void setOnFinishListener(final OnFinishListener onFinishListener)
    {
        // Each call replaces the arrow's previous click listener, and the listener passed in is
        // invoked on every tap of the arrow.
        this.findViewById(R.id.iv_finish).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onFinishListener.onFinishThis();
            }
        });
    }
}
